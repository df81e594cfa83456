/*
 * Builds a sign-up form for a new customer from the field list stored in the "signup" module and
 * sends the filled form to the server. onCreate inflates the view binding before setupViews runs.
 * setupViews wires the save button and applies the stored layout colours. When the module exists,
 * it parses the module's JSON into SignupData items for the adapter. SignupCompleteListener
 * reports a successful submission.
 */
package gr.brivetia.product.activities.customers;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters.SignupAdapter;
import gr.brivetia.product.databinding.ActivityNewCustomerBinding;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.objects.SignupData;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class NewCustomerActivity extends AppCompatActivity {

    ActivityNewCustomerBinding binding;
    Context context = this;
    private List<SignupData> signupFields;
    private SignupAdapter adapter;


    /**
     * The form's adapter is created only when a "signup" module is stored; without it the save
     * button only shows the not-filled alert.
     */
    private void setupViews(){

        // The adapter checks that every field is filled and builds the form data; a 200 reply
        // brings up the success alert in SignupCompleteListener.
        binding.saveButton.setOnClickListener(v -> {
            if (adapter != null && adapter.allFieldsFilled()) {
                new Manager().newCustomer(adapter.getFormData(),context,new SignupCompleteListener(this));
            } else {


                new Utils().AlertDialog(this,getString(R.string.not_fill));
            }

        });


        AppDatabase db = AppDatabase.getAppDatabase(context);
        SettingsO layoutSet = db.settingDao().getSetting("layout");

        if(layoutSet!=null){

            new Utils().colorActionBar(layoutSet,NewCustomerActivity.this,getSupportActionBar(),getResources().getString(R.string.newcustomer_title));
            binding.saveButton.setBackgroundColor(Color.parseColor(layoutSet.getColors().get(Utils.general_button)));

        }

        Modules signupModule = db.modulesDao().getModuleAlias("signup");

        if(signupModule!=null){
            // The module data is a JSON array, parsed with a TypeToken so Gson builds a
            // List<SignupData> rather than raw maps.
            signupFields = new Gson().fromJson(signupModule.getData(), new TypeToken<List<SignupData>>(){}.getType());
            setupRecycler();
        }

    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new SignupAdapter(context, signupFields);
        binding.recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewCustomerBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        // binding must exist before setupViews, which reads its save button and recycler view.
        setContentView(view);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
