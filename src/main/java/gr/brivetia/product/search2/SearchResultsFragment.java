/*
 * Shows product results under a toolbar, a search box, an optional horizontal row of mother
 * categories and a row of category tabs, each tab page being a ProductListFragment placed in
 * frame1. onResume picks one loader from shared preferences and arguments: saved filters, parts,
 * new products, special offers, a search, or the categories of the chosen mother category. Loaders
 * run as AsyncTasks that share and overwrite the products, categories and result fields. Their
 * onPostExecute hands a list to showResult or rebuilds the tabs through setupTabs, and
 * showCategoryPage turns the selected tab into a child fragment. A pick in the mother category row
 * comes back through CategoryAdapterListener into bindMotherCategory.
 */
package gr.brivetia.product.search2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters3.CategoryAdapter;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.activities.search.FiltersActivity;
import gr.brivetia.product.fragments.ProductListFragment;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.Filters;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.objects.Part;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment {
    /**
     * Internal codes for the filter aliases handled by filterProducts; each alias string is first
     * mapped to one of these, and an alias with no entry leaves the code at -1, so no product
     * matches it.
     */
    private static final int ACTION_CATEGORY = 0;
    private static final int ACTION_D_CATEGORY = 2;
    private static final int ACTION_FILTER10 = 1;
    private static final int ACTION_OFFER = 4;
    private static final int ACTION_PRICE = 6;
    private static final int ACTION_SPECIAL_OFFER = 5;
    private static final int ACTION_SPEED_INDEX = 3;
    /**
     * Package-visible so CategoryAdapterListener can pass them back into bindMotherCategory, which
     * overwrites both.
     */
    View rootView;
    Context context;
    private final Utils utils = new Utils();
    private TabLayout tabLayout;
    /**
     * Working list shared by the loader tasks; each of them replaces it rather than appending, and
     * saveProducts persists it for later filtering.
     */
    private List<Product> products = new ArrayList<>();
    private String query = "";
    private String type = "";
    private EditText searchText;
    private ImageView clearSearchImage;
    private AppDatabase database;
    private SettingsO settings;
    private CategoryAdapter mCategoriesAdapter;
    /**
     * Id of the mother category whose categories fill the tabs; CategoryLoadTask queries by it and
     * each tab page receives it as mcategory. It stays empty until a pick arrives through
     * bindMotherCategory.
     */
    private String selectedCategoryId = "";
    private Button continueButton;

    private Gson gson = new Gson();

    private String category = "";
    private String mainCategory;
    private int pageSize;
    private int pageLimit;
    private String categoryTitle = "";
    private boolean showCategoryImages = false;
    /**
     * Categories shown as tabs, in tab order, so a tab position indexes straight into this list.
     */
    private List<Category> categories = new ArrayList<>();
    private List<MotherCategory> motherCategories = new ArrayList<>();
    /**
     * A list computed here, or null while the tabs show their categories' own lists. It is shown
     * whole without tabs, or in the tabs by category when resultInTabs is set.
     */
    private List<Product> result;
    private boolean resultInTabs;

    /**
     * Shows the tab row now and lets CategoryLoadTask fetch the categories of selectedCategoryId,
     * then rebuild the tabs when it finishes.
     */
    private void loadCategories() {
        tabLayout.setVisibility(View.VISIBLE);
        new CategoryLoadTask().execute();
    }

    @SuppressLint("CommitTransaction")
    private void showCategoryPage(int currentPage) {
        // A load that ends after the screen was left shows nothing; one that ends while the app is
        // away still shows its page (in this screen's own child fragments, which go with it).
        if (!isAdded()) {
            return;
        }
        if (result != null && !resultInTabs) {
            // Offers, new products and parts have no categories: their list is shown whole.
            rootView.findViewById(R.id.playTabLayout).setVisibility(View.GONE);
            Fragment list = new ProductListFragment();
            Bundle extras = new Bundle();
            extras.putString("products", gson.toJson(result));
            list.setArguments(extras);
            getChildFragmentManager().beginTransaction().replace(R.id.frame1, list).commitAllowingStateLoss();
            return;
        }
        // Nothing is shown while categories is empty or shorter than the position; setupTabs calls
        // back here once categories load, and a stored result is split by category then.
        if (categories.size() > 0 && categories.size() > currentPage) {
            utils.registerEventinCrashlytics(context, "load_page with " + categories.get(currentPage) + " " + selectedCategoryId + " in OrderFragment");
            // Each page is a fresh fragment replacing the previous one in frame1, so switching
            // tabs rebuilds the list from its arguments.
            Fragment page = new ProductListFragment();
            Bundle extras = new Bundle();
            extras.putString("category", categories.get(currentPage).get_id());
            extras.putString("mcategory", selectedCategoryId);
            // The live text of the search box goes along, which is why the text watcher re-shows
            // the page on every change.
            if (searchText != null) {
                extras.putString("query", searchText.getText().toString());
            }
            // A search or filter result: the tab shows the part of it in its category.
            if (result != null) {
                // Example: a result of five products, two of them with a category code equal to
                // this tab's id, gives the tab those two; products whose code matches no tab
                // appear in none.
                List<Product> part = new ArrayList<>();
                for (Product product : result)
                    if (categories.get(currentPage).get_id().equals(product.getCategoryCode()))
                        part.add(product);
                extras.putString("products", gson.toJson(part));
            }
            page.setArguments(extras);
            getChildFragmentManager().beginTransaction().replace(R.id.frame1, page).commitAllowingStateLoss();

        }


    }

    /**
     * Rebuilds the tabs for a newly picked mother category: categories is cleared first, then
     * loaded again unless the category says it has no subcategories, in which case the tab row is
     * hidden. A null flag counts as having subcategories.
     */
    private void showMotherCategory(MotherCategory motherCategory) {
        final LinearLayout searchLinear = rootView.findViewById(R.id.searchLinear);
        Button contButton = rootView.findViewById(R.id.contbutton);
        tabLayout = rootView.findViewById(R.id.playTabLayout);
        utils.registerEventinCrashlytics(context, "lian in OrderAndSearchFragment");
        searchLinear.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        contButton.setVisibility(View.VISIBLE);
        categories = new ArrayList<>();
        if (motherCategory.getSubCategories() != null) {
            if (motherCategory.getSubCategories()) {
                loadCategories();
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            loadCategories();
        }

    }

    /** Shows a list computed here: whole, or by category in the tabs. */
    private void showResult(List<Product> list, boolean inTabs) {
        // result stays set after this, so later tab changes and text edits keep drawing from it
        // instead of from each category's own list.
        result = list;
        resultInTabs = inTabs;
        // The tabs may not be built yet (no tab selected): their first page then.
        showCategoryPage(tabLayout != null ? Math.max(0, tabLayout.getSelectedTabPosition()) : 0);
    }

    /**
     * Persists products as JSON under savedList; filterProducts reads only this copy, so filters
     * apply to the last list a search or parts load saved, not to offers or new products.
     */
    private void saveProducts() {
        String json = gson.toJson(products);
        utils.saveInSharedPreferences(json, "savedList", context);
    }

    /**
     * Colors the tab row from the layout settings read in setupSearchView; with no settings the
     * tab row keeps its default colors. Normal and selected tab text get the same color, so only
     * the indicator differs between them.
     */
    private void applyTabColors() {
        tabLayout = rootView.findViewById(R.id.playTabLayout);
        database = AppDatabase.getAppDatabase(context);
        if (settings != null) {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(settings.getColors().get(Utils.categories_text)));
            tabLayout.setTabTextColors(Color.parseColor(settings.getColors().get(Utils.categories_text)), Color.parseColor(settings.getColors().get(Utils.categories_text)));
            tabLayout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.categories_background)));
        }
    }

    /**
     * Reads the layout and search-filter settings synchronously. The filter icon is hidden only
     * when a search-filter setting exists and is off; title and colors are applied only when a
     * layout setting exists.
     */
    private void setupToolbar() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        LinearLayout mainLayout = rootView.findViewById(R.id.linear);
        AppDatabase db = AppDatabase.getAppDatabase(context);
        SettingsO settingsdb = db.settingDao().getSetting("layout");

        //check if filter option is available in settings
        SettingsO setting = db.settingDao().getSetting("search-filter");
        android.widget.ImageView imageButton = toolbar.findViewById(R.id.filter);
        if (setting != null) {
            if (!setting.getStatus()) {
                imageButton.setVisibility(View.GONE);
            }
        }
        // The filter screen receives the current sub_cat preference and the query; FilterLoadTask
        // later reads filter values from shared preferences keyed by each filter's alias.
        imageButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, FiltersActivity.class);
            intent.putExtra("category", utils.getFromSharedPreferences(context, "sub_cat"));
            intent.putExtra("query", query);
            context.startActivity(intent);
        });
        if (settingsdb != null) {
            // A null or empty categoryTitle falls back to the generic search result title.
            if (categoryTitle == null || categoryTitle.equals("")) {
                toolbar.setTitle(context.getResources().getString(R.string.search_result));
            } else {
                toolbar.setTitle(categoryTitle);
            }
            toolbar.setTitleTextColor(Color.parseColor(settingsdb.getColors().get(Utils.action_bar_item)));
            toolbar.setBackgroundColor(Color.parseColor(settingsdb.getColors().get(Utils.action_bar)));
            utils.changeDrawbleColor(continueButton, settingsdb.getColors().get(Utils.general_button));
            toolbar.getNavigationIcon().setColorFilter(Color.parseColor(settingsdb.getColors().get(Utils.action_bar_item)), PorterDuff.Mode.SRC_IN);
            mainLayout.setBackgroundColor(Color.parseColor(settingsdb.getColors().get(Utils.backgroundColor)));
            //Change the Filter icon when white
            if (utils.checkForWhite(settingsdb.getColors().get(Utils.action_bar))) {
                imageButton.setImageDrawable(getResources().getDrawable(R.drawable.filter, null));
            }
        }

        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }

    /**
     * Rebuilds the tab row from categories: old tabs and listeners are removed first, so repeated
     * calls neither duplicate tabs nor stack listeners. Each tab label is the translated category
     * name with its accents removed.
     */
    private void setupTabs() {

        tabLayout = rootView.findViewById(R.id.playTabLayout);
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();


        for (int i = 0; i < categories.size(); i++) {
            String tName = utils.getTranlation(context, categories.get(i).getName(), true);
            String tabName = utils.removeAccent(tName);
            if (settings != null) {
                if (settings.getTabIcons()) {

                    tabLayout.addTab(tabLayout.newTab().setText(tabName));
                } else {

                    tabLayout.addTab(tabLayout.newTab().setText(tabName));
                }
            } else {

                tabLayout.addTab(tabLayout.newTab().setText(tabName));
            }

        }

        // With no categories the tabs, the page frame and the continue button are hidden together,
        // since there is no page to show.
        if (categories.size() == 0) {
            tabLayout.setVisibility(View.GONE);
            FrameLayout mainframe = rootView.findViewById(R.id.frame1);
            mainframe.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE); // shown again, as the frame and the button
            FrameLayout mainframe = rootView.findViewById(R.id.frame1);
            mainframe.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            // TabLayout selects the first tab added, so this shows page 0; the listener is
            // attached only afterwards, so that automatic selection does not load the page a
            // second time.
            showCategoryPage(tabLayout.getSelectedTabPosition());

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    showCategoryPage(tabLayout.getSelectedTabPosition());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

    }

    /**
     * Returns the saved products that match one value for one filter alias; loadSavedProducts
     * reloads the saved list into products first on every call. Category, subcategory and speed
     * index need equal codes, filter10 needs the special category code to contain the value,
     * special_offer compares the flag with the value read as a boolean, and price keeps prices
     * strictly between two bounds.
     */
    private List<Product> filterProducts(String filterValue, String filterKey) {
        List<Product> productFilters = new ArrayList<>();
        loadSavedProducts();
        //loop through it to store the needed products in an arraylist
        for (int j = 0; j < products.size(); j++) {
            int action = -1;
            switch (filterKey) {
                case "category":
                    action = ACTION_CATEGORY;
                    break;
                case "filter10":
                    action = ACTION_FILTER10;
                    break;
                case "d_category":
                    action = ACTION_D_CATEGORY;
                    break;
                case "speed_index":
                    action = ACTION_SPEED_INDEX;
                    break;
                case "offer":
                    action = ACTION_OFFER;
                    break;
                case "special_offer":
                    action = ACTION_SPECIAL_OFFER;
                    break;
                case "price":
                    action = ACTION_PRICE;
                    break;
            }
            switch (action) {
                case ACTION_CATEGORY:
                    if (products.get(j).getCategoryCode().equals(filterValue)) {
                        productFilters.add(products.get(j));
                    }
                    break;
                case ACTION_FILTER10:
                    // contains is a substring test, so a value matches any special category code
                    // that includes it.
                    if (products.get(j).getSpecialCategoryCode().contains(filterValue)) {
                        productFilters.add(products.get(j));
                    }
                    break;
                case ACTION_D_CATEGORY:
                    if (products.get(j).getSubcategoryCode().equals(filterValue)) {
                        productFilters.add(products.get(j));
                    }
                    break;
                case ACTION_SPEED_INDEX:
                    if (products.get(j).getSpeedIndexCode().equals(filterValue)) {
                        productFilters.add(products.get(j));
                    }
                    break;
                case ACTION_OFFER:
                    break;
                case ACTION_SPECIAL_OFFER:
                    // Boolean.valueOf yields true only for the text true in any letter case, so
                    // any other value selects products that are not special offers.
                    if (products.get(j).isSpecialOffer() == Boolean.valueOf(filterValue)) {
                        productFilters.add(products.get(j));
                    }
                    break;
                case ACTION_PRICE:
                    // Example: the value 100-200 gives bounds 100 and 200; a price of 150 is kept,
                    // while exactly 100 or 200 is not. The value must be two numbers joined by a
                    // dash, or the split and parsing throw.
                    String[] priceRanges = filterValue.split("-");
                    float priceMin = Float.valueOf(priceRanges[0]);
                    float priceMax = Float.valueOf(priceRanges[1]);
                    if (products.get(j).getPrice() > priceMin && products.get(j).getPrice() < priceMax) {
                        productFilters.add(products.get(j));
                    }
                    break;
            }

        }


        return productFilters;
    }

    private void loadSavedProducts() {
        Type listType = new TypeToken<ArrayList<Product>>() {
        }.getType();
        // Replaces products with the deserialized list, so anything assigned to products without
        // saveProducts is lost here. Before any list was saved, it is empty.
        products = gson.fromJson(utils.getFromSharedPreferences(context, "savedList"), listType);
        if (products == null) {
            products = new ArrayList<>();
        }
    }

    /**
     * Setup Search view and load the mother categories; if there are none, load all product categories into the tabs
     */
    private void setupSearchView() {
        searchText = rootView.findViewById(R.id.searchText);
        searchText.setText(getArguments().getString("query")); // the tab pages search what was typed
        clearSearchImage = rootView.findViewById(R.id.clearSearchTextImg);
        clearSearchImage.setOnClickListener(v -> {
            searchText.setText("");
        });
        //listen for any changes
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches reload the current page so its list follows the new text; they
                // differ only in showing or hiding the clear icon.
                if (s.length() >= 1) {
                    showCategoryPage(tabLayout.getSelectedTabPosition());
                    clearSearchImage.setVisibility(View.VISIBLE);
                } else {
                    showCategoryPage(tabLayout.getSelectedTabPosition());
                    clearSearchImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        database = AppDatabase.getAppDatabase(context);

        // The categories_images setting decides whether the mother category row shows images;
        // without the setting it stays off.
        SettingsO setting_category_images = database.settingDao().getSetting("categories_images");
        if (setting_category_images != null) {
            showCategoryImages = setting_category_images.getStatus();
        }
        // Database reads run on a plain thread, and all view work is posted back to the UI thread
        // through this screen's view, so it is dropped once the screen is left.
        Runnable runnable = () -> {
            // Get data and setup the adapter
            settings = database.settingDao().getSetting("layout");
            motherCategories = database.mcategoryDao().getCategories("product");
            rootView.post(() -> {
                applyTabColors();
                if (motherCategories.size() != 0) {
                    RecyclerView recyclerView = rootView.findViewById(R.id.mcategories);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                    if (settings != null) {
                        recyclerView.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.mcategories_background)));
                    }
                    // Example: if mainCategory equals the third item's id, selected becomes 2;
                    // with no match or no mainCategory it stays 0, the first item.
                    int selected = 0;

                    for (int i = 0; i < motherCategories.size(); i++) {
                        if (mainCategory != null && mainCategory.equals(motherCategories.get(i).get_id())) {
                            selected = i;
                            break;
                        }
                    }
                    // The listener carries this fragment and the row, so adapter callbacks reach
                    // bindMotherCategory and scrollToPosition.
                    mCategoriesAdapter = new CategoryAdapter(context, motherCategories, settings, selected, 2, showCategoryImages, new CategoryAdapterListener(this, recyclerView));
                    recyclerView.setAdapter(mCategoriesAdapter);
                    mCategoriesAdapter.notifyDataSetChanged();
                } else {
                    // With no mother categories every product category goes into the tabs;
                    // AllCategoriesLoadTask hides this progress bar when it finishes.
                    utils.show_progressBar(context, context.getResources().getString(R.string.please_wait));
                    new AllCategoriesLoadTask().execute();
                }
            });
        };
        new Thread(runnable).start();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Kept for the loaders, which pass it to DAO and preference calls, including from their
        // background threads.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mainCategory is read only when no category is given. It only preselects an item in
            // the mother category row: the one given, else the one picked on the search screen.
            category = utils.argumentNullCheker(getArguments().getString("category"));
            if (category.isEmpty()) {
                mainCategory = utils.argumentNullCheker(getArguments().getString("mainCategory", utils.getFromSharedPreferences(context, "main_cat")));
            }
            categoryTitle = utils.argumentNullCheker(getArguments().getString("categoryTitle"));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_results, container, false);
        continueButton = rootView.findViewById(R.id.contbutton);
        setupToolbar();
        setupSearchView();

        // The continue button first checks for ordered products on a background thread before
        // leaving this screen.
        continueButton.setOnClickListener(v -> new CheckOrderTask().execute());
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The search preference decides the loader: when false, the saved filters are applied to
        // the saved list; when true, arguments and category preferences pick one of the other
        // loaders. This runs on every resume, so returning from another screen reloads the list.
        boolean filterApplied = utils.getFromSharedPreferencesBoolean(context, "search");
        if (!filterApplied) {
            utils.show_progressBar(context, context.getResources().getString(R.string.please_wait));
            new FilterLoadTask().execute();
        } else {
            // Parts mode takes precedence over query and type.
            if (getArguments().getBoolean("parts")) {
                new PartsLoadTask().execute("");
            } else {
                if (getArguments().getString("query") != null) {
                    query = getArguments().getString("query");
                }
                if (getArguments().getString("type") != null) {
                    type = getArguments().getString("type");
                    // Type 2 loads new products and type 3 special offers, both shown whole
                    // without tabs; any other type falls through to the category and query checks.
                    if (type.equals("2")) {
                        new NewProductsTask().execute();
                        return;
                    } else if (type.equals("3")) {
                        new SpecialOffersTask().execute();
                        return;
                    }
                }
                String mcategory_search = utils.getFromSharedPreferences(context, "mCategories");
                String subcategory_search = utils.getFromSharedPreferences(context, "B");
                String subsubcategory_search = utils.getFromSharedPreferences(context, "C");
                String item_search = utils.getFromSharedPreferences(context, "D");
                // When none of the category preferences and no category argument are set, the
                // query decides; otherwise CategoryLoadTask loads the categories of
                // selectedCategoryId into the tabs.
                if (mcategory_search.equals("") && subcategory_search.equals("") && subsubcategory_search.equals("") && item_search.equals("") && category.equals("")) {
                    type = getArguments().getString("type");
                    // All products are read here synchronously only when the query and the
                    // main_cat and categories preferences are all empty; otherwise SearchTask runs
                    // with the query.
                    if (query.equals("") && utils.getFromSharedPreferences(context, "main_cat").equals("") && utils.getFromSharedPreferences(context, "categories").equals("")) {
                        products = AppDatabase.getAppDatabase(context).productDao().getAllProducts();
                    } else {
                        new SearchTask().execute(query, type);
                    }
                } else {
                    new CategoryLoadTask().execute();
                }
            }
        }
    }


    /**
     * Called through CategoryAdapterListener when a mother category is picked: records its id as
     * selectedCategoryId and in the main_cat preference, which SearchTask reads, then rebuilds the
     * tabs only for an empty or product type. The view and context passed in replace the
     * fragment's own.
     */
    public void bindMotherCategory(Context context, View view, MotherCategory motherCategory, String type) {
        rootView = view;
        this.context = context;
        final LinearLayout searchLinear = rootView.findViewById(R.id.searchLinear);
        Button contButton = rootView.findViewById(R.id.contbutton);
        tabLayout = rootView.findViewById(R.id.playTabLayout);
        utils.registerEventinCrashlytics(this.context, "lian in OrderAndSearchFragment");
        selectedCategoryId = motherCategory.get_id();
        utils.saveInSharedPreferences(selectedCategoryId, "main_cat", this.context);
        if (type.equals("") || type.equals("product"))
            showMotherCategory(motherCategory);
    }

    private class FilterLoadTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            pageSize = 10;
            pageLimit = 10;
            List<Filters> filters = new ArrayList<>();
            List<Product> productFilters = new ArrayList<>();
            AppDatabase db = AppDatabase.getAppDatabase(context);

            //Collect the filters to apply
            filters.addAll(db.filtersDao().getFilters("filter"));
            filters.addAll(db.filtersDao().getFiltersDistinct(utils.getFromSharedPreferences(context, "sub_cat"), "text"));
            filters.addAll(db.filtersDao().getFilters(utils.getFromSharedPreferences(context, "search-type")));
            filters.addAll(db.filtersDao().getFilters("filter-category"));


            // Only the value last applied is remembered, whatever its alias. Example: if aliases A
            // and B come in a row with the same stored value, only A is applied.
            String cachedValue = "";
            for (int i = 0; i < filters.size(); i++) {
                String currentAlias = filters.get(i).getAlias();
                String filterValue = utils.getFromSharedPreferences(context, currentAlias);
                //Skip values that are not stored or equal to the value just filtered with
                if (!filterValue.equals("") && !cachedValue.equals(filterValue)) {
                    Log.e("filterKey", currentAlias);
                    Log.e("filterValue", filterValue);
                    //In case of ranges we have something like 50-250,400-500
                    //Explode it using comma
                    String[] filterValues = filterValue.split(",");
                    //Products contain all exploded values
                    for (int k = 0; k < filterValues.length; k++) {
                        // Matches from each piece are appended in turn without removing repeats,
                        // so a product matching two pieces or two filters appears twice. Example:
                        // price 50-250,400-500 runs filterProducts twice, keeping prices inside 50
                        // to 250 and then inside 400 to 500.
                        productFilters.addAll(filterProducts(filterValues[k], currentAlias));
                    }
                    //Set the current value to our cache
                    cachedValue = filterValue;
                }
            }
            // The collected matches replace products but are not saved, so savedList still holds
            // the list the filters started from.
            products = new ArrayList<>();
            products = productFilters;

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            utils.hide_progressBar();
            // Shown in the tabs, each tab keeping its own category's share of the matches.
            showResult(products, true);
        }
    }

    private class PartsLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            AppDatabase db = AppDatabase.getAppDatabase(context);
            products = new ArrayList<>();
            // The group preference is turned into a code by the group DAO; factory, model, cc and
            // year are passed as stored.
            String current_group = db.groupDao().searchCode(utils.getFromSharedPreferences(context, "groups"));
            String current_factory = utils.getFromSharedPreferences(context, "factory");
            String current_model = utils.getFromSharedPreferences(context, "model");
            String current_cc = utils.getFromSharedPreferences(context, "cc");
            String current_year = utils.getFromSharedPreferences(context, "year");
            List<Part> parts = db.partDao().getProducts(current_group, current_factory, current_model, current_cc, current_year);
            // Each part is mapped to the product with its item code; parts with no such product
            // are skipped, so products follows the order of the parts found.
            for (int i = 0; i < parts.size(); i++) {
                Product element = db.productDao().getProductByCode(parts.get(i).getItemCode());
                if (element != null) {
                    products.add(element);
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // Saved first so later filtering starts from these parts; then shown whole without
            // tabs.
            saveProducts();
            showResult(products, false);
        }
    }

    private class CategoryLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @SuppressWarnings("ConstantConditions")

        @Override
        protected String doInBackground(String... strings) {

            database = AppDatabase.getAppDatabase(context);

            // Replaces categories with those under selectedCategoryId; onPostExecute then rebuilds
            // the tabs from it on the UI thread.
            categories = database.categoryDao().getCategory(selectedCategoryId);

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            utils.hide_progressBar();

            setupTabs();
        }
    }


    private class SpecialOffersTask extends AsyncTask<String, Void, String> {
        /**
         * Own list, shadowing the fragment's, so the background read leaves the shared field
         * alone; onPostExecute copies it over on the UI thread.
         */
        List<Product> products = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            products = AppDatabase.getAppDatabase(context).productDao().getProductsInSpecialOffer(true);
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            // Not saved to savedList, so filters applied later still start from the last search or
            // parts list.
            SearchResultsFragment.this.products = products;
            showResult(products, false);
        }
    }


    private class NewProductsTask extends AsyncTask<String, Void, String> {
        /**
         * Own list shadowing the fragment's, filled in the background and copied over in
         * onPostExecute on the UI thread.
         */
        List<Product> products = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            products = AppDatabase.getAppDatabase(context).productDao().getNewProducts(true);

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String s) {
            SearchResultsFragment.this.products = products;
            showResult(products, false);
        }
    }

    /**
     * Runs with the query as its first argument; the type passed second is not read, and the
     * search-type preference is used instead.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @SuppressWarnings("ConstantConditions")

        @Override
        protected String doInBackground(String... strings) {
            AppDatabase db = AppDatabase.getAppDatabase(context);
            String current_brand = utils.getFromSharedPreferences(context, "search-brand");
            String type = utils.getFromSharedPreferences(context, "search-type");
            String current_category = utils.getFromSharedPreferences(context, "main_cat");
            String current_sub_category = utils.getFromSharedPreferences(context, "sub_cat");
            //if is empty search only with category
            if (strings[0].equals("")) {
                if (current_category.equals("")) {
                    products = db.productDao().searchWithCategories(strings[0], current_sub_category, current_brand, type);
                } else if (current_sub_category.equals("")) {
                    products = db.productDao().searchWithIxodes(strings[0], current_category, current_brand);
                } else {
                    products = db.productDao().searchWithCategoriesMCategories(strings[0], current_category, current_sub_category, current_brand, type);
                }
                //else search with the query
            } else {
                products = db.productDao().searchWithQuery(strings[0]);
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // Saved so filters applied later start from these results; then shown by category in
            // the tabs.
            saveProducts();
            showResult(products, true);
        }
    }


    private class CheckOrderTask extends AsyncTask<String, Void, String> {
        /**
         * Written on the background thread and read in onPostExecute, which runs after
         * doInBackground returns.
         */
        boolean hasOrders;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            hasOrders = AppDatabase.getAppDatabase(context).productOrderDao().getRowCount() > 0;
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Any row in the order table opens the order details with the current query and type;
            // an empty table shows the please_product message in an alert.
            if (hasOrders) {
                utils.registerEventinCrashlytics(context, "CheckOrderPortion AsyncTask in OrderAndSearchFragment");
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("query", query);
                intent.putExtra("type", type);
                context.startActivity(intent);
            } else {
                utils.AlertDialog(context, getResources().getString(R.string.please_product));
            }

        }
    }


    private class AllCategoriesLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(String... strings) {
            database = AppDatabase.getAppDatabase(context);

            // Every product category, not tied to any mother category, fills the tabs on this
            // path; onPostExecute hides the progress bar shown before this task started.
            categories = database.categoryDao().getAllCategories("product");


            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            utils.hide_progressBar();

            setupTabs();
        }
    }


}
