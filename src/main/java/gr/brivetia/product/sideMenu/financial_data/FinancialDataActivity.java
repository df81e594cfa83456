/*
 * Fills the e-payment page for the customer stored under "client_code". The page is bound through
 * view binding, and its data is fetched with Manager.get_payment. When the answer arrives, every
 * label is filled from the returned JsonObject, and the PDF row is made clickable. With no
 * customer picked, or with a failed request, only an alert is shown and the page keeps its layout
 * defaults.
 */
package gr.brivetia.product.sideMenu.financial_data;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.webview.WebviewActivity;
import gr.brivetia.product.databinding.FragmentEpaymentBinding;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

/**
 * The e-payment page (fragment_epayment) for the picked customer ("client_code"): the customer's
 * details, the company's payment details and bank accounts, and the guide PDF opened in
 * WebviewActivity through the Google Docs viewer, as PdfNewsAdapter opens the side menu's PDFs.
 */
public class FinancialDataActivity extends AppCompatActivity {

    private final Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View binding gives typed access to every label in fragment_epayment without
        // findViewById.
        FragmentEpaymentBinding binding = FragmentEpaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layout != null)
            utils.colorActionBar(layout, this, getSupportActionBar(), title);

        String customer = utils.getFromSharedPreferences(this, "client_code");
        // With no picked customer, no request is made; the alert is the only feedback.
        if (customer.isEmpty()) {
            utils.AlertDialog(this, getString(R.string.please_customer));
            return;
        }
        new Manager().get_payment(this, customer, (result, code) -> {
            // Every status other than 200 stops here, including 0 when the server cannot be
            // reached, so no label is filled.
            if (code != 200) {
                utils.AlertDialog(this, getString(R.string.server_error));
                return;
            }
            // On 200 the answer is the parsed JSON body; get_payment passes no reader, so the body
            // arrives as a JsonObject.
            JsonObject payment = (JsonObject) result;
            binding.customerID.setText(R.string.epayment_customer);
            // Each field is read with get(...).getAsString(), so each of these keys must be
            // present as a string in the answer; each value fills its label's format string.
            binding.nameLabel.setText(getString(R.string.epayment_name, payment.get("name").getAsString()));
            binding.codeLabel.setText(getString(R.string.epayment_code, payment.get("code").getAsString()));
            binding.afmLabel.setText(getString(R.string.epayment_afm, payment.get("afm").getAsString()));
            binding.addressLabel.setText(getString(R.string.epayment_address, payment.get("address").getAsString()));
            binding.phoneLabel.setText(getString(R.string.epayment_phone, payment.get("phone").getAsString()));
            binding.titleAccounts.setText(R.string.epayment_accounts);
            binding.namePayment.setText(getString(R.string.epayment_beneficiary, payment.get("beneficiary").getAsString()));
            binding.codePayment.setText(getString(R.string.epayment_payment_code, payment.get("payment_code").getAsString()));
            // The cause and, below, the PDF title go through getTranlation before display; the
            // other fields are shown as sent.
            binding.causePayment.setText(getString(R.string.epayment_cause, utils.getTranlation(this, payment.get("cause").getAsString(), true)));
            binding.alphaPayment.setText(getString(R.string.epayment_alpha, payment.get("alpha").getAsString()));
            binding.ethinikiPayment.setText(getString(R.string.epayment_ethniki, payment.get("ethniki").getAsString()));
            binding.eurobankPayment.setText(getString(R.string.epayment_eurobank, payment.get("eurobank").getAsString()));
            binding.pireusPayment.setText(getString(R.string.epayment_piraeus, payment.get("piraeus").getAsString()));
            binding.pdfTitle.setText(utils.getTranlation(this, payment.get("pdf_title").getAsString(), true));
            // The row is made clickable only after a 200 answer, with the answer's "pdf" address
            // appended to the viewer prefix as the "site_url" extra for WebviewActivity.
            binding.pdfLayout.setOnClickListener(v ->
                    startActivity(new Intent(this, WebviewActivity.class).putExtra("site_url", "http://docs.google.com/gview?embedded=true&url=" + payment.get("pdf").getAsString())));
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
