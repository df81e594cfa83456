/*
 * Shows one level of a drill-down filter, chosen by the "filter" intent extra, as a tappable list,
 * and lets the user narrow it by typing. Each level's rows are loaded from AppDatabase in an
 * AsyncTask, and the selections already made at higher levels are read back through Utils shared
 * preferences under keys named after those levels. Every load task first calls
 * utils.clearPartFilters for the current level, queries on the background thread, then on the main
 * thread turns the rows into PartsObject items via buildItems and sets a new PartsAdapter on the
 * RecyclerView. Typed text goes through runQuery, which reloads the full list or starts a
 * SearchTask.
 */
package gr.brivetia.product.activities.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.PartsAdapter;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.GroupDao;
import gr.brivetia.product.objects.Groups;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.objects.Part;
import gr.brivetia.product.objects.PartsObject;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The level key in filter decides which task loads the list, which DAO query a search uses, which
 * Part column buildItems shows, and it is handed to every PartsAdapter.
 */
public class DetailsPartsSearchActivity extends AppCompatActivity {
    /**
     * Set once in onCreate and read by every task through the outer instance, so the tasks and the
     * adapter always work on the same level.
     */
    String filter;
    Context context = this;
    Utils utils = new Utils();
    /**
     * Written by LoadCategoriesTask on the background thread and read by its onPostExecute on the
     * main thread; each load replaces the whole list.
     */
    List<Category> categories = new ArrayList<>();
    /**
     * Replaced by each LoadMotherCategoriesTask run rather than appended to, so repeated reloads
     * do not duplicate rows.
     */
    List<MotherCategory> motherCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any task starts, because onPostExecute looks up
        // R.id.Searchlist in it.
        setContentView(R.layout.activity_details_parts_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is required: switching on a null String throws, so the activity cannot open
        // without it.
        filter = getIntent().getStringExtra("filter");

        // Example: "B" starts a LoadCategoriesTask, while "model" matches no case and falls to
        // LoadPartsTask.
        switch (filter) {
            case "groups": {
                new LoadGroupsTask().execute(filter);
                break;
            }
            case "mCategories": {
                new LoadMotherCategoriesTask().execute(filter);
                break;
            }
            case "categories":
            case "B":
            case "C":
            case "D":{
                new LoadCategoriesTask().execute(filter);
                break;
            }
            // Every other key is treated as a part level; LoadPartsTask only knows factory, model,
            // cc and year, and any other key yields an empty list.
            default:
                new LoadPartsTask().execute(filter);
                break;
        }

        // Setup can follow the task start because onPostExecute runs on the main thread only after
        // onCreate has returned.
        applyActionBarLayout();
        setupSearchView();
    }

    /**
     * Loads every group for the top level; the rows go into a list owned by this task instance, so
     * each run starts empty.
     */
    private class LoadGroupsTask extends AsyncTask<String, Void, String> {
        final List<Groups> groups = new ArrayList<>();

        @Override
        protected String doInBackground(String... filter) {

            // Called on the background thread before the query, the same as in the other load
            // tasks.
            utils.clearPartFilters(filter[0],context,false);
            AppDatabase db = AppDatabase.getAppDatabase(context);
            groups.addAll(db.groupDao().getGroups());

            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            // The null parts argument makes showItems build rows from groups only.
            showItems(groups,null);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Loads all mother categories into the activity's motherCategories field and shows them with
     * their ids.
     */
    private class LoadMotherCategoriesTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... filter) {

            utils.clearPartFilters(filter[0],context,false);
            AppDatabase db = AppDatabase.getAppDatabase(context);
            motherCategories = db.mcategoryDao().getCategories();

            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            // Only the mother-category argument is non-null, so only those rows are built.
            showResults(buildItems(null,null,motherCategories,null,null));
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Loads the category level named by filter, restricted to children of the item picked one
     * level up when that pick is stored.
     */
    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... filter) {

            utils.clearPartFilters(filter[0],context,false);
            AppDatabase db = AppDatabase.getAppDatabase(context);
            // For "categories" this "main_cat" value is kept; the lettered levels overwrite it
            // with their parent level's stored choice.
            String searchKey = utils.getFromSharedPreferences(context,"main_cat");
            // Parent mapping: B reads "mCategories", C reads "B", D reads "C". Example: at level C
            // with "B" stored as X, the query becomes getCategoriesByKeyIdAndParentCode("C", X).
            switch (DetailsPartsSearchActivity.this.filter) {
                case "B":{
                    searchKey=utils.getFromSharedPreferences(context,"mCategories");
                    break;
                }
                case "C":{
                    searchKey=utils.getFromSharedPreferences(context,"B");
                    break;
                }
                case "D":{
                    searchKey=utils.getFromSharedPreferences(context,"C");
                    break;
                }
            }
            // Lettered levels use the level key as key id; an empty parent key means no parent was
            // chosen, so every category of that key id is listed.
            if (!DetailsPartsSearchActivity.this.filter.equals("categories")) {
                if (searchKey.equals(""))
                    categories = db.categoryDao().getCategoriesByKeyId(DetailsPartsSearchActivity.this.filter);
                else{
                    categories = db.categoryDao().getCategoriesByKeyIdAndParentCode(DetailsPartsSearchActivity.this.filter,searchKey);
                }
            } else {
                // With no stored main category every "product" category is listed; otherwise the
                // query is done with the stored main category value.
                if (searchKey.equals("")) categories = db.categoryDao().getAllCategories("product");
                else categories = db.categoryDao().getCategoryOrderByName(searchKey);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            showResults(buildItems(null,null,null,categories,null));
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Each part level is filtered by all choices made above it: factory by the group code, model
     * adds factory, cc adds model, year adds cc.
     */
    private class LoadPartsTask extends AsyncTask<String, Void, String> {
        final List<Part> parts = new ArrayList<>();

        @Override
        protected String doInBackground(String... filter) {

            AppDatabase db = AppDatabase.getAppDatabase(context);
            utils.clearPartFilters(filter[0],context,false);

            // Switches on the argument, which callers always set to the activity's filter; unknown
            // keys add nothing.
            switch (filter[0]) {
                case "factory": {
                    // The stored value under "groups" is mapped to a code through
                    // groupDao().searchCode, and that code, not the stored value, filters the
                    // parts.
                    String code = db.groupDao().searchCode(utils.getFromSharedPreferences(context, "groups"));
                    parts.addAll(db.partDao().getFactory(code));
                    break;
                }
                case "model": {
                    String code = db.groupDao().searchCode(utils.getFromSharedPreferences(context, "groups"));
                    String factory = utils.getFromSharedPreferences(context, "factory");
                    parts.addAll(db.partDao().getModel(code, factory));
                    break;
                }
                case "cc": {
                    String code = db.groupDao().searchCode(utils.getFromSharedPreferences(context, "groups"));
                    String factory = utils.getFromSharedPreferences(context, "factory");
                    String model = utils.getFromSharedPreferences(context, "model");
                    parts.addAll(db.partDao().getCC(code, factory, model));
                    break;
                }
                case "year": {
                    String code = db.groupDao().searchCode(utils.getFromSharedPreferences(context, "groups"));
                    String factory = utils.getFromSharedPreferences(context, "factory");
                    String model = utils.getFromSharedPreferences(context, "model");
                    String cc = utils.getFromSharedPreferences(context, "cc");
                    parts.addAll(db.partDao().getYear(code, factory, model, cc));
                    break;
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            // buildItems then shows only the Part column matching the current level.
            showItems(null,parts);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Runs a text search within the current level. query[0] is the typed text, while the
     * level comes from the activity's filter field.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {
        /**
         * These lists shadow the activity fields of the same names, so a search never overwrites
         * the rows of the last full load.
         */
        final List<Groups> groups = new ArrayList<>();
        final List<Part> parts = new ArrayList<>();
        final List<MotherCategory> motherCategories = new ArrayList<>();
        List<Category> categories = new ArrayList<>();

        @Override
        protected String doInBackground(String... query) {

            AppDatabase db = AppDatabase.getAppDatabase(context);
            // All stored selections are read up front whatever the level, and only the ones the
            // chosen search case needs are used.
            String code = db.groupDao().searchCode(utils.getFromSharedPreferences(context, "groups"));
            String factory = utils.getFromSharedPreferences(context, "factory");
            String model = utils.getFromSharedPreferences(context, "model");
            String cc = utils.getFromSharedPreferences(context, "cc");
            utils.getFromSharedPreferences(context, "mCategories");

            // Each case repeats the restrictions of the matching load task and adds the typed
            // text; query[0] is always the text passed to execute.
            switch (DetailsPartsSearchActivity.this.filter) {
                case "groups": {
                    groups.addAll(db.groupDao().searchName(query[0]));
                    break;
                }
                case "factory": {
                    parts.addAll(db.partDao().searchFactory(query[0], code));
                    break;
                }
                case "model": {
                    parts.addAll(db.partDao().searchModel(query[0], code, factory));
                    break;
                }
                case "cc": {
                    parts.addAll(db.partDao().searchCC(query[0], code, factory, model));
                    break;
                }
                case "year": {
                    parts.addAll(db.partDao().searchYear(query[0], code, factory, model, cc));
                    break;
                }
                case "mCategories": {
                    motherCategories.addAll(db.mcategoryDao().searchName(query[0]));
                    break;
                }
                case "categories":{
                    categories.addAll(db.categoryDao().searchName(query[0]));
                    break;
                }
                // Unlike the load task, the lettered levels here use plain searchByNameAndKeyId
                // when no parent is stored, and assign the returned list instead of appending.
                case "B":{
                    String parentCode = utils.getFromSharedPreferences(context,"mCategories");
                    if (!parentCode.equals(""))
                        categories=db.categoryDao().searchByNameAndKeyIdAndParentCode(query[0],DetailsPartsSearchActivity.this.filter,parentCode);
                    else categories=db.categoryDao().searchByNameAndKeyId(query[0],DetailsPartsSearchActivity.this.filter);
                    break;
                }
                case "C":{
                    String parentCode = utils.getFromSharedPreferences(context,"B");
                    if (!parentCode.equals(""))
                        categories=db.categoryDao().searchByNameAndKeyIdAndParentCode(query[0],DetailsPartsSearchActivity.this.filter,parentCode);
                    else categories=db.categoryDao().searchByNameAndKeyId(query[0],DetailsPartsSearchActivity.this.filter);
                    break;
                }
                case "D":{
                    String parentCode = utils.getFromSharedPreferences(context,"C");
                    if (!parentCode.equals(""))
                        categories=db.categoryDao().searchByNameAndKeyIdAndParentCode(query[0],DetailsPartsSearchActivity.this.filter,parentCode);
                    else categories=db.categoryDao().searchByNameAndKeyId(query[0],DetailsPartsSearchActivity.this.filter);
                    break;
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String data) {

            // Category levels show rows with ids; the remaining levels go through showItems
            // without ids.
            if (DetailsPartsSearchActivity.this.filter.equals("mCategories")) {
                showResults(buildItems(null,null,motherCategories,null,null));
            } else if (DetailsPartsSearchActivity.this.filter.equals("categories")){
               showResults(buildItems(null,null,null,categories,null));
            }else if (DetailsPartsSearchActivity.this.filter.equals("B")
                    ||DetailsPartsSearchActivity.this.filter.equals("C")
                    ||DetailsPartsSearchActivity.this.filter.equals("D")){
               showResults(buildItems(null,null,null,categories,null));
            } else {
                // Only the "groups" case fills groups, so an empty group result falls to the parts
                // branch and shows an empty list.
                if (groups.size() > 0) {
                    showItems(groups,null);
                } else {
                    showItems(null,parts);
                }
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Appends rows in a fixed order, subcategories, mother categories, categories, groups, parts,
     * skipping any null list; callers pass one non-null list, so each list has one kind of row.
     */
    private List<PartsObject> buildItems(List<Groups> groups, List<Part> parts, List<MotherCategory> motherCategories, List<Category> categories,List<Category> subcategories) {
        List<PartsObject> items = new ArrayList<>();

        if (subcategories != null) {
            for (int i = 0; i < subcategories.size(); i++) {
                items.add(new PartsObject(subcategories.get(i).getName(),categories.get(i).get_id()));
            }
        }

        // Category-type rows carry the row's _id, which the adapter receives with the name.
        if (motherCategories != null) {
            for (int i = 0; i < motherCategories.size(); i++) {
                items.add(new PartsObject(motherCategories.get(i).getName(), motherCategories.get(i).get_id()));
            }
        }

        if (categories != null){
            for (int i = 0; i < categories.size(); i++) {
                items.add(new PartsObject(categories.get(i).getName(), categories.get(i).get_id()));
            }
        }

        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                // Group and part rows carry an empty id; only the name is shown.
                items.add(new PartsObject(groups.get(i).getName(), ""));
            }
        }

        if (parts != null) {
            // The shown column of a part depends on the current filter
            for (int i = 0; i < parts.size(); i++) {
                // Example: at level "cc" each part shows getCc(); a level outside these four cases
                // adds no row.
                switch (filter) {
                    case "factory": {
                        items.add(new PartsObject(parts.get(i).getFactory(), ""));
                        break;
                    }
                    case "model": {
                        items.add(new PartsObject(parts.get(i).getModel(), ""));
                        break;
                    }
                    case "cc": {
                        items.add(new PartsObject(parts.get(i).getCc(), ""));
                        break;
                    }
                    case "year": {
                        items.add(new PartsObject(parts.get(i).getYear(), ""));
                        break;
                    }
                }
            }
        }

        return items;
    }

    /**
     * Wires the search field: focus shows or hides the soft keyboard, and both submit and each
     * text change go through runQuery.
     */
    private void setupSearchView() {
        searchView = findViewById(R.id.search);
        // Every focus change is logged through utils.registerEventinCrashlytics before the
        // keyboard is toggled.
        searchView.setOnFocusChangeListener((v, hasFocus) -> {
            utils.registerEventinCrashlytics(context,"searchText in OrderAndSearchFragment");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                imm.showSoftInput(searchView, 0);
            }
            else {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });
        // Keeps the field expanded; the click listener also re-expands it if it was iconified.
        searchView.setIconifiedByDefault(false);
        searchView.setOnClickListener(v -> searchView.setIconified(false));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("query", query);
                if (query.length() > 2) {
                    runQuery(query);
                } else if (query.length() <= 1) {
                    runQuery(query);
                }

                // Returning false leaves the SearchView's default handling of the event in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                Log.e("query newText", newText);
                // Two-character text is not passed on at all, and runQuery ignores one-character
                // text, so only empty text or three or more characters change the list.
                if (newText.length() > 2) {
                    runQuery(newText);
                } else if (newText.length() <= 1) {
                    runQuery(newText);
                }

                return false;
            }
        });

    }

    // Empty text reloads the full list; a search needs at least three characters
    void runQuery(String text){
       // Empty text closes the keyboard and reruns the same load task onCreate chose for this
       // level, restoring the unfiltered list.
       if(text.equals("")){
           utils.closeKeyboard(context);
           switch (filter) {
               case "groups": {
                   new DetailsPartsSearchActivity.LoadGroupsTask().execute(filter);
                   break;
               }
               case "mCategories": {
                   new DetailsPartsSearchActivity.LoadMotherCategoriesTask().execute(filter);
                   break;
               }
               case "categories":{
                   new DetailsPartsSearchActivity.LoadCategoriesTask().execute(filter);
                   break;

               }
               case "B":
               case "C":
               case "D":{
                   new DetailsPartsSearchActivity.LoadCategoriesTask().execute(filter);
                   break;

               }
               default:
                   new DetailsPartsSearchActivity.LoadPartsTask().execute(filter);
                   break;
           }
       }else{
           // Text of one or two characters falls through here and leaves the current list
           // unchanged.
           if (text.length() > 2)
               new DetailsPartsSearchActivity.SearchTask().execute(text);
       }
    }

    /**
     * Used for rows already built by buildItems; each call replaces the adapter and therefore the
     * whole visible list.
     */
    private void showResults(List<PartsObject> items) {

        RecyclerView searchList = findViewById(R.id.Searchlist);
        searchList.setHasFixedSize(true);
        searchList.setLayoutManager(new LinearLayoutManager(context));
        ViewCompat.setNestedScrollingEnabled(searchList, false);

        // The adapter gets the level key so that handling a row can depend on the level.
        searchList.setAdapter(new PartsAdapter(context, items,filter));

    }

    /**
     * Reads the "layout" setting on the calling thread; without it the action bar keeps its
     * default look and no title from the intent is applied.
     */
    private void applyActionBarLayout() {
        AppDatabase db = AppDatabase.getAppDatabase(context);
        SettingsO layout=db.settingDao().getSetting("layout");
        if (layout!=null){
           new Utils().colorActionBar(layout,this,getSupportActionBar(),getIntent().getStringExtra("title"));
        }

    }

    /**
     * Builds rows for groups or parts and shows them with the same RecyclerView setup as
     * showResults.
     */
    private void showItems(List<Groups> groups, List<Part> parts) {


        List<PartsObject> items = new ArrayList<>();
        if (groups != null)
            items = buildItems(groups, null, null, null,null);

        // If both lists were non-null the parts rows would replace the group rows, since this
        // assignment comes second.
        if (parts != null)
            items = buildItems(null, parts, null, null,null);

        RecyclerView searchList = findViewById(R.id.Searchlist);
        searchList.setHasFixedSize(true);
        searchList.setLayoutManager(new LinearLayoutManager(context));
        ViewCompat.setNestedScrollingEnabled(searchList, false);

        searchList.setAdapter(new PartsAdapter(context, items,filter));

    }



    /**
     * Assigned in setupSearchView and read by the focus and click listeners.
     */
    private SearchView searchView;


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The Up arrow enabled in onCreate closes this screen instead of navigating to a
            // parent activity.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
