/*
 * Shows the stored customers in a list, lets the user search them and, once one is picked, fetches
 * that customer's product range from the server and saves it locally before closing. onResume
 * loads every customer on a background task and rebuilds the search listener. Every load or search
 * result passes through showCustomers, which reorders the list and builds a fresh adapter. The
 * continue button saves the picked customer's code. ProductGamaTask then clears the range flag on
 * all products, asks the server for the range and hands a usable answer to SyncTask, which writes
 * it to the database and finishes the activity.
 */
package gr.brivetia.product.activities.customers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.CustomersAdapter;
import gr.brivetia.product.activities.search.FiltersActivity;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomersActivity extends AppCompatActivity {

    Context context = this;
    Utils utils = new Utils();
    SearchView searchView;
    /**
     * Handed to SyncTask, which checks it for null before updating or dismissing it.
     */
    ProgressDialog progressDialog;
    AppDatabase database;
    Button contButton;
    /**
     * Set by the continue button just before ProductGamaTask starts; that task's onPostExecute
     * sends it with the range request.
     */
    String clientCode = "";
    /**
     * Reference point passed to the distance sort in showCustomers, together with myLongitude.
     */
    Double myLatitude;
    Double myLongitude;

    /**
     * Called with the result of each load or search; it reorders the given list in place and
     * replaces the adapter rather than updating the old one.
     */
    private void showCustomers(List<Customer> customers){

        moveSelectedToTop(customers);

        //Sort this customers from nearest from me to more far
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer c1, Customer c2) {
                return utils.distanceFromMeWithCord(c1.getCord(),myLatitude,myLongitude).compareTo(utils.distanceFromMeWithCord(c2.getCord(),myLatitude,myLongitude));
            }
        });


        //RecyclerView to show customers
        RecyclerView recyclerView = findViewById(R.id.customerRecyclerView);
        // Fixed size lets RecyclerView skip re-measuring when items change; nested scrolling is
        // off so an enclosing scroll view handles the scroll.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        // A new adapter each time, so the list shown is exactly the list passed in.
        CustomersAdapter adapter = new CustomersAdapter(customers, this);
        recyclerView.setAdapter(adapter);
    }



    private void setupContinueButton(){
        contButton = findViewById(R.id.contbutton);
        contButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picked customer is the one the DAO finds with the pick flag set; with none
                // picked the alert below is shown instead of a fetch.
                Customer customer = database.customerDao().findIfHavePickUser(true);

                if(customer!=null)
                {

                    // The code is stored under "client_code" in shared preferences, and RESULT_OK
                    // is set so the caller sees success once this activity finishes.
                    utils.saveInSharedPreferences(customer.getCode(), "client_code",context);
                    setResult(RESULT_OK);

                    // The progress bar stays up until SyncTask finishes or the range request
                    // fails; both paths hide it.
                    utils.show_progressBar(context,context.getResources().getString(R.string.please_wait));

                    // Must be set before ProductGamaTask runs, since its onPostExecute reads this
                    // field for the request.
                    clientCode = customer.getCode();

                    //Fetch Data
                    new ProductGamaTask().execute();
                }
                else
                {
                    utils.AlertDialog(context, getResources().getString(R.string.please_customer));
                }

            }
        });
    }

    private void setupSearch(){
        // Expanded by default and on tap, so the query field is open for typing.
        searchView.setIconifiedByDefault(false);
        searchView.setOnClickListener(v -> {
            searchView.setIconified(false);
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                Log.e("query",s);
                // Submitting and every text change each start a new SearchTask; returning false
                // leaves the default SearchView handling in place.
                new SearchTask().execute(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                Log.e("query newText",newText);

                // An empty text still runs a search, with the pattern "%%".
                new SearchTask().execute(newText);

                return false;
            }
        });
    }


    private void openFilters(){
        Intent intent = new Intent(context, FiltersActivity.class);
        // Passes "filter-user" under the "category" extra for FiltersActivity to read.
        intent.putExtra("category","filter-user");
        startActivity(intent);
    }

    private void openNewCustomer(){
        Intent intent = new Intent(context, NewCustomerActivity.class);
        startActivity(intent);
    }

    /**
     * Moves each checked customer to index 0 as the loop meets it, so several checked ones end up
     * in reverse order: [A*, B, C*] becomes [C, A, B]. Removing at i and inserting at 0 shifts
     * only the earlier items, so i+1 still points to the next unvisited customer.
     */
    private void moveSelectedToTop(List<Customer> customers){

        for(int i=0; i<customers.size(); i++)
        {
            Customer customer = customers.get(i);

            if(customer.isChecked())
            {
                customers.add(0,customers.remove(i));
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Hides any progress bar left by the continue flow before closing, the same as the home
        // button does.
        utils.hide_progressBar();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);

        ActionBar actionBar = getSupportActionBar();
        // Home-as-up is enabled here already; LoadCustomersTask enables it again when a picked
        // customer exists.
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Must run before the layout colours below, which use the contButton it assigns.
        setupContinueButton();

        database = AppDatabase.getAppDatabase(context);

        // The stored "layout" setting, when present, colours the continue button and the action
        // bar; without it the defaults stay.
        SettingsO layoutSet = database.settingDao().getSetting("layout");
        if(layoutSet!=null) {

            contButton.setBackgroundColor(Color.parseColor(layoutSet.getColors().get(Utils.general_button)));

            utils.colorActionBar(layoutSet,CustomersActivity.this,getSupportActionBar(),getResources().getString(R.string.customer));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       getMenuInflater().inflate(R.menu.add_new,menu);
       // Both entries are hidden, so the filter and new-customer cases in onOptionsItemSelected
       // are reached only if these items are shown again.
       menu.findItem(R.id.filter).setVisible(false);
        menu.findItem(R.id.newCustomer).setVisible(false);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                utils.hide_progressBar();
                finish();
                return true;
            case R.id.filter:
                openFilters();
                return true;
            case R.id.newCustomer:
                openNewCustomer();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // searchView is assigned in onResume, which runs before every onPause.
        searchView.clearFocus();

    }

    @Override
    protected void onResume() {
        super.onResume();

        //Load customers from db
        new LoadCustomersTask().execute();


        searchView = findViewById(R.id.searchCustomerView);
        // Runs on each resume and replaces the previous listeners.
        setupSearch();
    }


    /**
     * Reads all customers and the picked one off the main thread and displays them in
     * onPostExecute.
     */
    private class LoadCustomersTask extends AsyncTask<String, Void, String> {

        List<Customer> customers = new ArrayList<>();
        Customer pickedCustomer;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {

            AppDatabase db = AppDatabase.getAppDatabase(context);
            customers = db.customerDao().getCustomers();

            pickedCustomer = db.customerDao().findIfHavePickUser(true);


            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String s) {

            showCustomers(customers);

            if(pickedCustomer!=null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private class SearchTask extends AsyncTask<String, Void, String> {

        List<Customer> customers = new ArrayList<>();
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {

            AppDatabase db = AppDatabase.getAppDatabase(context);
            // Wraps the query in percent signs, the SQL LIKE wildcard, so "nik" is looked up as
            // "%nik%".
            customers = db.customerDao().search("%"+strings[0]+"%");


            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String s) {

            // Each search replaces the whole list and goes through the same reordering and sort as
            // a full load.
            showCustomers(customers);
        }
    }

    /**
     * Clears the range flag on every stored product and writes them back in the background, then
     * requests the range for clientCode from the server.
     */
    private class ProductGamaTask extends AsyncTask<String, Void, String> {

        List<Product> products = new ArrayList<>();
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {

            AppDatabase db = AppDatabase.getAppDatabase(context);
            products = db.productDao().getAllProducts();

            for(Product product:products)
            {
                product.setGama(false);
            }

            // Writing back the whole list is how the cleared flags are persisted.
            db.productDao().insertAll(products);



            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String s) {

            Manager manager = new Manager();
            // The callback receives the parsed answer and the HTTP status code.
            manager.get_customer_gama(context, clientCode, (response,code)->{

                if (response != null) {

                    // Any non-200 code, a null response or an answer without a range closes the
                    // activity without syncing.
                    if (code == 200) {

                        // The answer is cast to JsonObject, so a 200 response is expected to be a
                        // JSON object.
                        JsonObject object = (JsonObject) response;

                        if (object.get("gama") != null) {
                            // Save to database
                            new SyncTask(object, progressDialog, context, false).execute();

                        } else {
                            utils.hide_progressBar();
                            finish();
                        }
                    }
                    else
                    {
                        utils.hide_progressBar();
                        finish();
                    }
                }
                else
                {
                    utils.hide_progressBar();
                    finish();
                }
            });


        }
    }


    /**
     * Applies each section present in syncData through the matching Utils parser, in a fixed
     * order, and reports progress to the dialog.
     */
    class SyncTask extends AsyncTask<Void, Integer, String> {

        JsonObject syncData;
        ProgressDialog progressDialog;

        Context context;

        private String tag = SyncTask.class.getSimpleName();

        private String[] messages;

        boolean keepOpen;

        public SyncTask(JsonObject syncData, ProgressDialog progressDialog, Context c, boolean keepOpen) {

            this.progressDialog = progressDialog;
            this.syncData = syncData;
            this.context = c;
            this.keepOpen = keepOpen;

            // The array needs at least ten entries, since progress indices run from 0 to 9.
            messages = context.getResources().getStringArray(R.array.sync_messages);
        }

        @Override
        protected String doInBackground(Void... params) {

            Log.d(tag + " DoINBackGround", "On doInBackground...");


            // Each progress update carries the message index and the percentage
            publishProgress(0, 10);



            // Missing sections are skipped along with their progress step, so the percentage can
            // jump, e.g. from 10 straight to 60 when only products is present.
            if(syncData.has("categories")) {
                JsonArray categoriesJson = syncData.getAsJsonArray("categories");
                utils.parse_categories(context,categoriesJson, false);
                publishProgress(1, 20);
            }
            if(syncData.has("mcategories")){
                JsonArray mcategoriesJson = syncData.getAsJsonArray("mcategories");
                utils.parse_mcategories(mcategoriesJson, false);
                publishProgress(2, 30);
            }

            if(syncData.has("news")) {
                JsonArray newsJson = syncData.getAsJsonArray("news");
                utils.parse_news(context,newsJson);
                publishProgress(3, 40);

            }
            if(syncData.has("offers")) {

                JsonArray offersJson = syncData.getAsJsonArray("offers");
                utils.parse_offers(context,offersJson);
                publishProgress(4, 50);
            }

            if(syncData.has("products")) {

                JsonArray productsJson = syncData.getAsJsonArray("products");
                utils.parse_products(productsJson, false, context);
                publishProgress(5, 60);

            }

            if(syncData.has("customers")) {

                JsonArray custJson = syncData.getAsJsonArray("customers");
                utils.parse_customers(custJson);
                publishProgress(6, 70);

            }

            if(syncData.has("orders")) {

                JsonArray ordersJson = syncData.getAsJsonArray("orders");
                utils.parse_orders(context, ordersJson);
                publishProgress(7, 80);
            }
            if(syncData.has("groups")) {

                JsonArray groupsJson = syncData.getAsJsonArray("groups");
                utils.parse_groups(context, groupsJson);
                publishProgress(8, 90);
            }
            // parts and gama publish no step of their own; the final 100% covers them.
            if(syncData.has("parts")) {

                JsonArray partsJson = syncData.getAsJsonArray("parts");
                utils.parse_parts(context, partsJson);
            }

            if(syncData.has("gama")) {

                JsonObject gamaJson = syncData.getAsJsonObject("gama");

                if(gamaJson!=null)
                    utils.parse_gama(context, gamaJson);

            }




            publishProgress(9, 100);


            return "You are at PostExecute";
        }

        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
            // Update the progress dialog message
            if(progressDialog!=null) {
                // values[0] picks the message and values[1] is the percentage: 3 and 40 show
                // messages[3] + " - 40%".
                progressDialog.setMessage(messages[values[0]] + " - " + values[1] + "%");
            }

            Log.d(tag + " onProgressUpdate", "You are in progress update ... " + values[0]);
        }


        protected void onPostExecute(String result) {

            super.onPostExecute(result);


            // Hide the progress indicators
            utils.hide_progressBar();
            // Both indicators are hidden, since the continue button showed the Utils progress bar
            // and a dialog may also have been passed in.
            if(progressDialog!=null)
                progressDialog.dismiss();


            // Only finishes the activity when keepOpen is false.
            if(!keepOpen)
                finish();

            Log.d(tag + " onPostExecute", "" + result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d(tag + " PreExceute", "On pre Exceute......");
        }

    }


}
