/*
 * Lets the user find products by typed text, a scanned barcode or speech, and shows saved recent
 * searches while the query is empty. onCreate looks up the views, installs the query listener,
 * loads recent searches, turns on the barcode and voice buttons according to stored settings,
 * colors the action bar and may submit a query passed in the intent. Each query change or submit
 * runs SearchProductsTask off the UI thread, and showProducts then fills the shared Searchlist
 * RecyclerView; an empty query puts the recent searches into that same list instead. Barcode
 * results (request code 1) and system speech results (request code 2) come back through
 * onActivityResult and are submitted with setQuery, so they follow the same search path.
 */
package gr.brivetia.product.activities.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters5.ProductListAdapter;
import gr.brivetia.product.adapters6.RecentSearchAdapter;
import gr.brivetia.product.activities.ScanQrActivity;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.RecentSearch;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    /**
     * The activity itself, used for database access, intents and toasts, including from the inner
     * AsyncTasks.
     */
    private final Context context = this;
    Utils utils = new Utils();
    private SearchView searchView;
    /**
     * Built only in setupVoiceSearch, so these exist only when the voiceSearch setting is on; the
     * dialog's touch handler uses both.
     */
    private Intent speechRecognizerIntent;
    private SpeechRecognizer speechRecognizer;
    /**
     * Replaced each time showSpeechDialog runs and dismissed from onResults.
     */
    private AlertDialog speechDialog;
    private ImageView barcode, speak_button;
    private AppDatabase db;
    /**
     * Read from the intent in onCreate; showProducts uses it to choose the adapter's fifth flag.
     */
    private boolean cameFromComplaintsForm = false;
    /**
     * Looked up once in onCreate; showRecentSearches hides it, while showProducts looks up the
     * same id again.
     */
    TextView emptyText;

    /**
     * Shows the barcode button and opens ScanQrActivity with request code 1; onActivityResult
     * reads that screen's "result" extra.
     */
    private void setupBarcodeButton() {
        barcode.setVisibility(View.VISIBLE);
        // Click on Barcode
        barcode.setOnClickListener(view -> {
            utils.registerEventinCrashlytics(context, "barcode in OrderAndSearchFragment");
            Intent intent = new Intent(context, ScanQrActivity.class);
            startActivityForResult(intent, 1);
        });
    }

    /**
     * Shows the microphone button, ties keyboard visibility to search focus, and creates the
     * recognizer that the speech dialog drives.
     */
    private void setupVoiceSearch() {
        speak_button.setVisibility(View.VISIBLE);
        // On focus change
        searchView.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            utils.registerEventinCrashlytics(context, "searchText in OrderAndSearchFragment");
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                inputMethodManager.showSoftInput(SearchActivity.this.searchView, 0);
            } else {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });
        // The microphone goes through the permission check before any dialog opens.
        speak_button.setOnClickListener(view -> checkRecordAudioPermission());
        // Speech recognizer
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        // One intent, free-form model with the el_GR locale, is reused on every startListening
        // call.
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR");
        // onResults is the only callback that affects the screen; onEndOfSpeech and onError only
        // log.
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float v) {
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
            }

            @Override
            public void onEndOfSpeech() {
                Log.e("error", "");
            }

            @Override
            public void onError(int i) {
                Log.e("error", "" + i);
            }

            @Override
            public void onResults(Bundle bundle) {
                // getting all the matches
                ArrayList<String> matches = bundle
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                // display the first match
                if (matches != null)
                    searchView.setQuery(utils.removeAccent(matches.get(0).toUpperCase()), true);
                // The dialog is dismissed whether or not any matches were returned.
                speechDialog.dismiss();
            }

            @Override
            public void onPartialResults(Bundle bundle) {

            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });
    }

    /**
     * Also sets the db field that saveRecentSearch relies on, so it must run before any query is
     * submitted; onCreate calls it before submitting the intent query. When a setting row is
     * missing, neither branch runs and the button keeps its layout visibility.
     */
    private void setupSearchOptions() {
        db = AppDatabase.getAppDatabase(context);
        // Check setting if visible
        SettingsO barcodeSettings = db.settingDao().getSetting("barcodeSearch");
        if (barcodeSettings != null) {
            if (barcodeSettings.getStatus()) {
                setupBarcodeButton();
            } else {
                barcode.setVisibility(View.GONE);
            }
        }

        SettingsO speakSettings = db.settingDao().getSetting("voiceSearch");
        if (speakSettings != null) {
            if (speakSettings.getStatus()) {
                setupVoiceSearch();
            } else {
                speak_button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When permission is granted the dialog opens at once. Otherwise a toast is shown, and on API
     * 23 and above a request with code 101 goes out; onRequestPermissionsResult answers it. Below
     * API 23 only the toast appears.
     */
    private void checkRecordAudioPermission() {
        int result = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            showSpeechDialog();
        } else {
            Toast.makeText(context, "This app needs to record audio through the microphone....", Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
            }
        }
    }

    /**
     * Builds the press-to-talk dialog from speak_custom. If on-device recognition is unavailable,
     * it first tries the system speech activity (request code 2). If no activity handles that
     * intent either, it opens the store page for the listed package, trying the market: scheme and
     * then the https address. The dialog is shown in every case.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showSpeechDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View speechDialogView = factory.inflate(R.layout.speak_custom, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        speechDialog = dialogBuilder.create();
        speechDialog.setView(speechDialogView);

        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            SpeechRecognizer speech = SpeechRecognizer.createSpeechRecognizer(context);
        } else {
            try {
                Intent searchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                searchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR");
                startActivityForResult(searchIntent, 2);
            } catch (ActivityNotFoundException e1) {
                String appPackageName = "com.google.android.googlequicksearchbox";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        }

        final ImageView speak = speechDialogView.findViewById(R.id.speak);
        // Returning true on ACTION_DOWN keeps the later ACTION_UP coming to this listener.
        // Pressing clears the query, which shows recent searches, and starts listening. Releasing
        // stops listening, and results then arrive in onResults.
        speak.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    searchView.setQuery("", true);
                    speechRecognizer.startListening(speechRecognizerIntent);
                    return true;
                case MotionEvent.ACTION_UP:
                    speechRecognizer.stopListening();
                    break;
            }
            return false;
        });
        final Button dimiss = speechDialogView.findViewById(R.id.dimiss);
        dimiss.setOnClickListener(view -> speechDialog.dismiss());
        speechDialog.show();
    }

    /**
     * Sets each product's portion from productOrderDao by product code (one lookup per product),
     * sorts by getOrder ascending, then binds the list.
     */
    private void showProducts(ArrayList<Product> Allproducts, Context context) {
        // fill in the ordered portion of each product
        AppDatabase db = AppDatabase.getAppDatabase(context);
        for (int index = 0; index < Allproducts.size(); index++) {
            Product product = Allproducts.get(index);
            int portion = db.productOrderDao().getProductPortion(product.getCode());
            Allproducts.get(index).setPortion(portion);
        }
        Collections.sort(Allproducts, new Comparator<Product>() {
            @Override
            public int compare(Product product1, Product product2) {
                // Example: orders 3 and 1 give 3 - 1 = 2, so the product with order 1 sorts first.
                return (product1.getOrder() - product2.getOrder());
            }
        });
        final RecyclerView rv = findViewById(R.id.Searchlist);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        ViewCompat.setNestedScrollingEnabled(rv, false);

        // The two adapters differ only in the fifth argument, which is true when the screen was
        // opened from the complaints form.
        if (cameFromComplaintsForm) {
            ProductListAdapter productListAdapter = new ProductListAdapter(context, Allproducts, false, false, true, false);
            rv.setAdapter(productListAdapter);
        } else {
            ProductListAdapter productListAdapter = new ProductListAdapter(context, Allproducts, false, false, false, false);
            rv.setAdapter(productListAdapter);
        }
        TextView emptyText = findViewById(R.id.empty);
        emptyText.setText(R.string.empty_product);
        // An empty result hides the list and shows the empty_product message.
        if (Allproducts.size() == 0) {
            rv.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the Searchlist adapter for recent searches and hides the empty text, even when there
     * are no recent searches.
     */
    private void showRecentSearches(ArrayList<RecentSearch> allRecentSearches, Context context) {
        emptyText.setVisibility(View.GONE);
        final RecyclerView rv = findViewById(R.id.Searchlist);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        ViewCompat.setNestedScrollingEnabled(rv, false);
        RecentSearchAdapter searchListAdapter = new RecentSearchAdapter(this, allRecentSearches);
        rv.setAdapter(searchListAdapter);
    }

    /**
     * Colors the action bar from the "layout" setting and titles it with the intent's "title"
     * extra; nothing changes when that setting is absent.
     */
    private void applyActionBarSettings() {
        SettingsO actionBarSettings = AppDatabase.getAppDatabase(context).settingDao().getSetting("layout");
        if (actionBarSettings != null) {
            Utils utils = new Utils();
            utils.colorActionBar(actionBarSettings, this, getSupportActionBar(), getIntent().getStringExtra("title"));
        }
    }

    /**
     * A fresh task is needed on every call because an AsyncTask instance can be executed only
     * once.
     */
    private void loadRecentSearches() {
        LoadRecentSearchesTask loadRecentSearchesTask = new LoadRecentSearchesTask();
        loadRecentSearchesTask.execute();
    }

    /**
     * setIconifiedByDefault(false) keeps the field expanded. The listener routes every query
     * change, so clearing the text always brings back recent searches.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnClickListener(view -> searchView.setIconified(false));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("query", query);
                SearchProductsTask searchProductsTask = new SearchProductsTask();
                searchProductsTask.execute(query);
                // save the query
                saveRecentSearch(query);
                // Returning false lets SearchView also carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("query newText", newText);
                // An empty query closes the keyboard and reloads recent searches. Any other text
                // starts a new search on every keystroke, and only submitted queries are saved.
                if (newText.equals("")) {
                    utils.closeKeyboard(context);
                    loadRecentSearches();
                } else {
                    SearchProductsTask searchProductsTask = new SearchProductsTask();
                    searchProductsTask.execute(newText);
                }
                return false;
            }
        });
    }

    /**
     * Both branches submit with setQuery(..., true), so scanned or spoken text is searched, and
     * saved if it has more than two characters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String resultBarcode = data.getStringExtra("result");
                searchView.setQuery(resultBarcode, true);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The system speech activity answers with its matches in EXTRA_RESULTS.
            String spoken = utils.spokenSearchText(data);
            if (spoken != null)
                searchView.setQuery(spoken, true);
        }
    }

    /**
     * setupSearchOptions runs before the intent query is submitted, so db is already set when
     * saveRecentSearch runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchView = findViewById(R.id.search);
        barcode = findViewById(R.id.barcode);
        speak_button = findViewById(R.id.speak_button);
        emptyText = findViewById(R.id.empty);
        setupSearchView();
        loadRecentSearches();
        setupSearchOptions();
        applyActionBarSettings();
        // cameFromComplaintsForm is read before the query is submitted, so the first results
        // already use the matching adapter; null or empty queries are skipped.
        if (getIntent().getExtras() != null) {
            cameFromComplaintsForm = getIntent().getBooleanExtra("cameFromComplaintsForm", false);
            String query = getIntent().getStringExtra("query");
            if (query != null) {
                if (!query.equals("")) {
                    searchView.setQuery(query, true);
                }
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    /**
     * Both complete and home close the screen. Filters opens FiltersActivity with category
     * "filter" and expects no result back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        if (id == R.id.action_complete) {
            finish();
            return true;
        } else if (id == R.id.action_filters) {
            Intent intent = new Intent(context, FiltersActivity.class);
            intent.putExtra("category", "filter");
            context.startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing focus hides the keyboard through the focus listener, which exists only when
        // voice search was set up.
        searchView.clearFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 101 is handled: a grant opens the speech dialog, and a denial does nothing
        // more.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSpeechDialog();
                }
                break;
        }
    }

    /**
     * Points searchView at the given activity's search view, submits the query there, then
     * installs this class's query listener on that view.
     */
    public void setSearchQuery(SearchActivity searchActivity, String query) {
        searchView = searchActivity.findViewById(R.id.search);
        searchView.setQuery(query, true);
        setupSearchView();
    }

    void saveRecentSearch(String query) {
        // Only queries of three or more characters are saved: "ab" is skipped and "abc" is stored.
        // Repeating a query adds another row.
        if (query.length() > 2) {
            try {
                Integer recentSearchesSize = db.recentSearchDao().getRowCount();
                RecentSearch recentSearch = db.recentSearchDao().getFirstRecentSearch();
                if (recentSearch != null) {
                    // The oldest row is dropped when 10 rows exist, before the insert, so the
                    // table keeps at most 10 rows.
                    if (recentSearchesSize >= 10) {
                        db.recentSearchDao().delete(recentSearch);
                    }
                }
            } catch (Exception e) {
                // A failure while trimming is only logged, and the insert below still runs.
                Log.e("error in delete recent", e.toString());
            }
            RecentSearch newRecentSearch = new RecentSearch(query);
            db.recentSearchDao().insert(newRecentSearch);
        }

    }

    // loads the recent searches from the database
    private class LoadRecentSearchesTask extends AsyncTask<String, Void, String> {

        /**
         * Filled on the background thread and read in onPostExecute, which casts it to ArrayList
         * for the adapter.
         */
        List<RecentSearch> recentSearches = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            recentSearches = AppDatabase.getAppDatabase(context).recentSearchDao().getRecentSearches();
            // The returned string is not used by onPostExecute.
            return "";

        }

        @Override
        protected void onPostExecute(String msg) {
            ArrayList<RecentSearch> allRecentSearches = (ArrayList<RecentSearch>) recentSearches;
            showRecentSearches(allRecentSearches, context);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    private class SearchProductsTask extends AsyncTask<String, Void, String> {

        List<Product> products = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // The query is wrapped in % wildcards, so "MIL" becomes "%MIL%", which in SQL LIKE
            // matches that text at any position.
            products = AppDatabase.getAppDatabase(context).productDao().search("%" + params[0] + "%");
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the UI thread after the query, handing the list to showProducts, which adds
            // portions, sorts and binds it.
            ArrayList<Product> allproducts = (ArrayList<Product>) products;
            showProducts(allproducts, context);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
