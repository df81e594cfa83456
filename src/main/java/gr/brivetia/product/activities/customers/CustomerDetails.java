/*
 * Decodes the customer from the intent with Gson and colours the action bar from the stored
 * "layout" setting when one exists, else just titles the screen with the name. It then appends
 * four rows in fixed order: name, code, afm, city. Up closes the screen.
 */
package gr.brivetia.product.activities.customers;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.databinding.ListLayoutItemviewTextCustomerBinding;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

/**
 * Shows the fields of the customer passed as JSON in the extra "customer", one title and value
 * row each.
 */
public class CustomerDetails extends AppCompatActivity {

    Utils utils = new Utils();
    LinearLayout detailsLayout;

    private void addRow(int title, String value) {
        // Inflates straight into detailsLayout with attachment, so each call appends a row below
        // the previous one.
        ListLayoutItemviewTextCustomerBinding row = ListLayoutItemviewTextCustomerBinding.inflate(getLayoutInflater(), detailsLayout, true);
        row.title.setText(title);
        // A null or empty value shows utils.noValue() instead of a blank row.
        row.value.setText(value == null || value.equals("") ? utils.noValue() : value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        detailsLayout = findViewById(R.id.customer_details);

        Customer customer = new Gson().fromJson(getIntent().getStringExtra("customer"), Customer.class);

        // The setting is read on the main thread, which the shared database allows.
        SettingsO layoutSet = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layoutSet != null) {
            utils.colorActionBar(layoutSet, this, getSupportActionBar(), customer.getName());
        } else {
            setTitle(customer.getName());
        }

        addRow(R.string.customer_name, customer.getName());
        addRow(R.string.customer_code, customer.getCode());
        addRow(R.string.customer_afm, customer.getAfm());
        addRow(R.string.customer_city, customer.getCity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up arrow closes the screen like Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
