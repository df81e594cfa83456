/*
 * Builds a product search screen that is set up at once when utils.checkForEmptyDatabase returns
 * true, or else after a product sync followed by an auto sync. Setup reads the layout settings
 * from AppDatabase and styles the toolbar. It then either lists the mother categories and selects
 * the first one, or loads every "product" category as tabs. Choosing a mother category or a tab
 * stores its id under "main_cat" or "sub_cat" in shared preferences and runs FiltersTask. The
 * result fills a brand grid from "images" filters and a type grid from "text" filters, and
 * loadTextFilters can later narrow the type grid to one brand. Barcode results, speech results and
 * typing all end up in searchEditText, whose text the search button sends to
 * SearchResultsFragment. Fields such as rootView, context, categories and tabLayout are shared and
 * reassigned along the way, and the background tasks assign categories before their onPostExecute
 * builds the tabs.
 */
package gr.brivetia.product.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters3.CategoryAdapter;
import gr.brivetia.product.adapters3.FilterAdapter;
import gr.brivetia.product.activities.ScanQrActivity;
import gr.brivetia.product.activities.customers.CustomersActivity;
import gr.brivetia.product.interfaces.FragmentListener;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.Filters;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.objects.Translation;
import gr.brivetia.product.search2.PartSearchFragment;
import gr.brivetia.product.search2.SearchResultsFragment;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps its views, settings and category lists in fields so that background task callbacks and
 * view listeners can reach them after setup has returned.
 */
public class OrderAndSearchFragment extends Fragment {
    private Context context;
    private View rootView;
    /**
     * Sub-categories shown as tabs; index i here is tab position i, so the list must be replaced
     * before setupTabs rebuilds the tabs.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Id of the selected mother category, read by SubCategoriesTask when it queries its
     * sub-categories.
     */
    private String mainCategoryId = "";
    private AppDatabase database;
    private final Utils utils = new Utils();
    private final Manager productManager = new Manager();
    private TabLayout tabLayout;
    private EditText searchEditText;
    private ImageView clearSearchButton;
    private SettingsO settings;
    /**
     * "0" when the selected mother category has sub-categories and "1" when it does not; passed as
     * the "type" argument of SearchResultsFragment.
     */
    private String categoryType;
    private List<MotherCategory> motherCategories = new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * Number of tab icons whose bitmap has arrived so far; setupTabs resets it to 0 for each new
     * set of tabs.
     */
    private int loadedTabCount = 0;
    private AlertDialog speechDialog;
    private ImageView speakButton;
    private ImageView customerView;
    private ImageView barcodeButton;
    private Intent recognizerIntent;
    private SpeechRecognizer speech;
    private boolean categoryImages = false;
    /**
     * One slot per tab, null until that tab's icon bitmap has loaded.
     */
    private ArrayList<Drawable> tabIcons = new ArrayList<>();
    /**
     * Gson type used to decode a filter row's tdata JSON into a list of Translation.
     */
    java.lang.reflect.Type translationListType = new TypeToken<ArrayList<Translation>>(){}.getType();

    /**
     * Runs a product query for the given brand and type within the categories stored under
     * "main_cat" and "sub_cat", and returns true when it finds no rows. For example, when a brand
     * has no product of some type in the current sub-category, that type counts as missing.
     */
    private boolean isItemMissing(String brand, String type){
        AppDatabase appDatabase = AppDatabase.getAppDatabase(context);
        String mcat = utils.getFromSharedPreferences(context,"main_cat");
        String cat = utils.getFromSharedPreferences(context,"sub_cat");
        return appDatabase.productDao().searchExistingItems(brand,type,mcat,cat).size() <= 0;
    }

    /**
     * Without microphone permission it shows a toast and requests it with code 101, and
     * onRequestPermissionsResult opens the dialog once the permission is granted; with permission
     * it opens the dialog directly.
     */
    private void checkAudioPermission(){
        int permission = getActivity().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        if(permission!= PackageManager.PERMISSION_GRANTED){
            Toast.makeText(getActivity(),"This app needs to record audio through the microphone....", Toast.LENGTH_SHORT).show();
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
        }else{
            showSpeechDialog();
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    private void showSpeechDialog(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.speak_custom,null);
        speechDialog = new AlertDialog.Builder(context).create();
        speechDialog.setView(dialogView);
        if(SpeechRecognizer.isRecognitionAvailable(context)) {
            SpeechRecognizer.createSpeechRecognizer(context);
        }else{
            try{
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR");
                startActivityForResult(i, 2);
            }catch(ActivityNotFoundException error){
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox")));
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox")));
                }
            }

        }
        ImageView speak = dialogView.findViewById(R.id.speak);
        // Pressing clears the search text and starts the recognizer created in setupVoiceSearch,
        // and releasing stops it; the words then arrive in that recognizer's onResults. Returning
        // true on ACTION_DOWN consumes the press, so the rest of the gesture, including ACTION_UP,
        // keeps coming to this listener.
        speak.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    searchEditText.setText("");
                    speech.startListening(recognizerIntent);
                    return true;
                case MotionEvent.ACTION_UP:
                    speech.stopListening();
                    break;
            }
            return false;
        });
        Button dimiss = dialogView.findViewById(R.id.dimiss);
        dimiss.setOnClickListener(v -> speechDialog.dismiss());
        speechDialog.show();
    }
    /**
     * Called once for each icon that finishes loading and returns the count as it was before this
     * call. With 4 tabs, the fourth call sees loadedTabCount 3, which equals 4-1, so setTabIcons
     * applies all icons before the counter moves to 4. Loads that fail never call it, so in that
     * case the icons are not applied.
     */
    private int incrementTabCounter(int categoriesCount){
        if(loadedTabCount == categoriesCount-1){
            setTabIcons();
        }
        return loadedTabCount++;
    }
    /**
     * The "layout" setting must be read before setupToolbarAndColors, because that method colours
     * the views from it. speakButton and barcodeButton are also looked up first, since the voice
     * and barcode setup there shows or hides them. When mother categories exist they are listed
     * and the first one is selected. Otherwise CategoriesTask builds tabs from all product
     * categories.
     */
    private void initSearchView(Context context, View contextView){
        speakButton = contextView.findViewById(R.id.speak_button);
        barcodeButton = contextView.findViewById(R.id.barcode);
        this.context = context;
        rootView = contextView;
        database = AppDatabase.getAppDatabase(context);
        settings = database.settingDao().getSetting("layout");
        SettingsO imagesSettings = database.settingDao().getSetting("categories_images");
        if(imagesSettings!=null){
            categoryImages = imagesSettings.getStatus();
        }
        setupToolbarAndColors();
        motherCategories = database.mcategoryDao().getCategories();
        if(motherCategories.size()>0) {
            utils.show_progressBar(context, context.getResources().getString(R.string.get_filter));
            checkGroupsPreference();
            setupMotherCategories();
            onMotherCategorySelected(context, contextView, motherCategories.get(0));
        }else {
            loadCategories();
        }
    }

    /**
     * Shows the mother categories in a horizontal list. The adapter reports a tapped item through
     * onCompleteAdapter, which passes it to onMotherCategorySelected as a MotherCategory;
     * onComplete is left empty.
     */
    private void setupMotherCategories() {
        RecyclerView cats = rootView.findViewById(R.id.mcategories);
        cats.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        cats.setLayoutManager(layoutManager);
        CategoryAdapter catsAdapter = new CategoryAdapter(context,motherCategories,settings,0,1,categoryImages,new FragmentListener() {
            @Override
            public void onComplete(Object object, int index) {

            }

            @Override
            public void onCompleteAdapter(Object object, String catType) {
                onMotherCategorySelected(context,rootView,(MotherCategory)object);
            }
        });
        cats.setAdapter(catsAdapter);
    }

    /**
     * The customer icon stays visible only when the "customer_module" module exists and is marked
     * visible. In that case, if any customer is stored, CustomersActivity opens straight away, and
     * tapping the icon opens it again. onCreateView calls this method, and the post-sync callback
     * calls it too, so each of those calls can open the activity. The method also refreshes
     * categoryImages from the "categories_images" setting.
     */
    private void setupCustomerView(){
        customerView = rootView.findViewById(R.id.customer_view);
        database = AppDatabase.getAppDatabase(context);
        Modules customerModule = database.modulesDao().getModuleAlias("customer_module");
        if(customerModule!=null) {
            if (customerModule.getVisible()) {
                if(database.customerDao().getCustomerCount() > 0){
                    openCustomers();
                }
                customerView.setOnClickListener (v -> openCustomers());
            } else {
                customerView.setVisibility(View.GONE);
            }
        }else{
            customerView.setVisibility(View.GONE);
        }
        SettingsO imagesSettings = database.settingDao().getSetting("categories_images");
        if(imagesSettings!=null){
            categoryImages = imagesSettings.getStatus();
        }
    }

    /**
     * The filter query runs on a background thread in FiltersTask, and its onPostExecute passes
     * the rows to showFilters on the main thread.
     */
    private void loadFilters(String id) {
        new FiltersTask().execute(id);
    }

    /**
     * Both grids start hidden, and utils.cleanFilters is called before the new filters are shown.
     * A filter row of type "images" shows the brand grid and one of type "text" shows the type
     * grid. Each row's tdata is decoded and sorted by its translated text, and rows of any other
     * type are ignored. The brand sort treats a pair as equal when translating throws, while an
     * exception in the type sort is not caught here.
     */
    private void showFilters(List<Filters> filtersArrayList) {
        LinearLayout brandLayout = rootView.findViewById(R.id.brandLayout);
        LinearLayout typeLayout = rootView.findViewById(R.id.typeLayout);
        brandLayout.setVisibility(View.GONE);
        typeLayout.setVisibility(View.GONE);
        utils.cleanFilters(context);
        for(int i = 0; i < filtersArrayList.size(); i++) {
            if(filtersArrayList.get(i).getType().equals("images")){
                brandLayout.setVisibility(View.VISIBLE);
                ArrayList<Translation> translations = new Gson().fromJson(filtersArrayList.get(i).getTdata(),translationListType);
                Collections.sort(translations, (o1, o2) -> {
                    try {
                        return utils.getTranslationObject(context,o1).compareTo(utils.getTranslationObject(context,o2));
                    } catch (Exception e) {
                        return 0;
                    }

                });
                setupFilterList(translations,"images",3,R.id.brand_rv);
            }else if(filtersArrayList.get(i).getType().equals("text")){
                typeLayout.setVisibility(View.VISIBLE);
                ArrayList<Translation> translations = new Gson().fromJson(filtersArrayList.get(i).getTdata(),translationListType);
                Collections.sort(translations, (o1, o2) -> utils.getTranslationObject(context, o1).compareTo(utils.getTranslationObject(context,o2)));
                setupFilterList(translations,"text",3,R.id.type);
            }
        }
    }

    /**
     * Clears the stored brand and type choices, loads the filters of the category behind the
     * selected tab and saves that category's id as "sub_cat". A failure, such as a position of -1
     * when no tab is selected, is caught and logged.
     */
    private void onSubCategorySelected() {
        try {
            utils.removeFromSharedPreferences("search-brand", context);
            utils.removeFromSharedPreferences("search-type", context);
            loadFilters(categories.get(tabLayout.getSelectedTabPosition()).get_id());
            utils.saveInSharedPreferences(categories.get(tabLayout.getSelectedTabPosition()).get_id(),"sub_cat", context);
        } catch (Exception ex) {
            Log.e("exception", ex.toString());
        }
    }

    /**
     * Sets up a grid with spanCount columns inside a scroll parent, which is why nested scrolling
     * is off and auto-measure is on. The logo field of the "path" setting is passed to
     * FilterAdapter as its path, and entries whose translation is empty are dropped first. Ends by
     * hiding the progress bar that loadTextFilters or initSearchView showed.
     */
    private void setupFilterList(ArrayList<Translation> translations,String type,int spanCount,int viewId) {
        RecyclerView view = rootView.findViewById(viewId);
        view.setHasFixedSize(true);
        database = AppDatabase.getAppDatabase(context);
        SettingsO imagePath = database.settingDao().getSetting("path");
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setAutoMeasureEnabled(true);
        view.setLayoutManager(gridLayoutManager);
        view.setNestedScrollingEnabled(false);
        String path = imagePath.getLogo();
        database = AppDatabase.getAppDatabase(context);
        settings = database.settingDao().getSetting("layout");
        FilterAdapter filterAdapter = new FilterAdapter(context,removeEmptyTranslations(translations),type,settings,path,this);
        view.setAdapter(filterAdapter);
        utils.hide_progressBar();
    }


    /**
     * The image URL is the "imagesUrl" preference followed by the tab's accent-free name and
     * ".png"; a tab named "FILTERS" loads imagesUrl + "FILTERS.png". The callback stores the
     * bitmap at the tab's own index and then counts it through incrementTabCounter.
     */
    private void loadTabIcon(String name, int size, int index){
        String path = utils.getFromSharedPreferences(context, "imagesUrl")+name+".png";
        Glide.with(this).asBitmap().
                load(path).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try{
                            tabLayout = rootView.findViewById(R.id.playTabLayout);
                            Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                            // Each drawable goes to its tab's place, whatever order the loads
                            // complete in.
                            tabIcons.set(index, drawable);
                            incrementTabCounter(size);
                        }catch (Exception e){
                            Log.e("error", e.toString());
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Decodes the filter's tdata and drops entries without an alias. The loop runs from the end so
     * that each removal leaves the indexes still to be visited unchanged.
     */
    private ArrayList<Translation> getAliasedTranslations(Filters filters){
        java.lang.reflect.Type listType = new TypeToken<ArrayList<Translation>>(){}.getType();
        ArrayList<Translation> translations = gson.fromJson(filters.getTdata(),listType);
        for(int i = translations.size()-1; i >= 0; i--){

            if(translations.get(i).getAlias()==null){
                translations.remove(i);
            }
        }
        return translations;
    }
    /**
     * The parts icon is shown only when the "part_search" module exists and is visible. A tap
     * clears the part filters under "groups" and then opens PartSearchFragment.
     */
    private void setupPartsSearch() {
        ImageView parts_view = rootView.findViewById(R.id.parts_search);
        database = AppDatabase.getAppDatabase(context);
        Modules partModule = database.modulesDao().getModuleAlias("part_search");
        if (partModule != null) {
            if (partModule.getVisible()) {
                parts_view.setOnClickListener (v -> {
                    utils.clearPartFilters("groups",context,true);
                    utils.loadFragment(new PartSearchFragment(),context);
                });
            } else {
                parts_view.setVisibility(View.GONE);
            }
        }else{
            parts_view.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only the type entries that have an alias and at least one product for the given brand,
     * as checked by isItemMissing. For example, if types A and B are listed but the current
     * categories hold products of this brand only with type A, then only A is returned. The loop
     * goes backwards so removals don't skip entries.
     */
    private ArrayList<Translation> getAvailableTranslations(Filters filters,String brand){
        java.lang.reflect.Type listType = new TypeToken<ArrayList<Translation>>(){}.getType();
        ArrayList<Translation> translations = gson.fromJson(filters.getTdata(), listType);
        for(int i = translations.size()-1; i >= 0; i--){

            if(translations.get(i).getAlias() == null){
                translations.remove(i);
            }else{
                if(isItemMissing(brand,translations.get(i).getAlias())){
                    translations.remove(i);
                }
            }
        }
        return translations;
    }
    /**
     * The icon is tinted with the main colour from the "layout" setting, and shown only when the
     * "simple_search" module exists and is visible. A tap opens OrderFragment.
     */
    private void setupSimpleSearch() {
        ImageView simple_view = rootView.findViewById(R.id.simple_view);
        database = AppDatabase.getAppDatabase(context);
        Modules simpleModule = database.modulesDao().getModuleAlias("simple_search");
        SettingsO nSettings = database.settingDao().getSetting("layout");
        if(nSettings!=null) {
            simple_view.setColorFilter(Color.parseColor(nSettings.getColors().get(Utils.mainColor)), PorterDuff.Mode.SRC_ATOP);
        }
        if(simpleModule!=null) {
            if (simpleModule.getVisible()) {
                simple_view.setOnClickListener (v -> utils.loadFragment(new OrderFragment(),context));
            } else {
                simple_view.setVisibility(View.GONE);
            }
        }else{
            simple_view.setVisibility(View.GONE);
        }
    }
    private void openCustomers() {
        Intent i = new Intent(context, CustomersActivity.class);
        startActivity(i);
    }

    /**
     * The query is the search text with accents removed and then passed through utils.cleanText,
     * sent together with categoryType. loadFragmentAdd is used to open the results, rather than
     * loadFragment as the other screens use.
     */
    private void startSearch() {
        utils.registerEventinCrashlytics(context,"search in OrderAndSearchFragment");
        Bundle bundle = new Bundle();
        Fragment fr = new SearchResultsFragment();
        bundle.putString("query", utils.cleanText(utils.removeAccent(searchEditText.getText().toString())));
        bundle.putString("type",categoryType);
        fr.setArguments(bundle);
        utils.loadFragmentAdd(fr, context);
    }

    /**
     * Used when there are no mother categories: CategoriesTask loads every "product" category and
     * builds tabs from them.
     */
    private void loadCategories(){
        utils.show_progressBar(context,context.getResources().getString(R.string.please_wait));
        new CategoriesTask().execute();
    }

    /**
     * Needs settings to be loaded and speakButton and barcodeButton to be looked up first, as
     * initSearchView does. Colours come from settings.getColors() under the Utils keys. When the
     * action bar colour passes utils.checkForWhite, a dark menu icon and tints are used. The
     * barcode and voice buttons are set up or hidden according to their settings, and when a
     * setting row is missing the button's visibility is left as it is.
     */
    private void setupToolbarAndColors(){
        searchEditText = rootView.findViewById(R.id.searchText);
        clearSearchButton = rootView.findViewById(R.id.clearSearchTextImg);
        clearSearchButton.setOnClickListener(view -> searchEditText.setText(""));
        customerView = rootView.findViewById(R.id.customer_view);

        //Toolbar
        ImageView logoNavigation = rootView.findViewById(R.id.logo);
        ImageView menuButton = rootView.findViewById(R.id.menu);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.playTabLayout);
        Button searchButton = rootView.findViewById(R.id.order_button);

        if(settings!=null) {
            tabLayout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.tabs)));
            utils.loadImageButton(context, logoNavigation, settings.getLogo());
            utils.changeDrawbleColor(searchButton, settings.getColors().get(Utils.general_button));
            toolbar.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar_item)));
            if (utils.checkForWhite(settings.getColors().get(Utils.action_bar_item))) {
                menuButton.setImageDrawable(getResources().getDrawable(R.drawable.menu_black));
                menuButton.setColorFilter(Color.parseColor(settings.getColors().get(Utils.mainColor)), PorterDuff.Mode.SRC_ATOP);
                customerView.setColorFilter(Color.parseColor(settings.getColors().get(Utils.icons_color)),PorterDuff.Mode.SRC_ATOP);
            }
        }

        searchButton.setOnClickListener(v -> {
            utils.removeFromSharedPreferences("search", context);  //remove old search
            startSearch();
        });
        SettingsO barcodeSearch = database.settingDao().getSetting("barcodeSearch");
        if (barcodeSearch != null) {
            if (barcodeSearch.getStatus()) {
                setupBarcodeSearch();
            } else {
                barcodeButton.setVisibility(View.GONE);
            }
        }
        SettingsO voiceSearch = database.settingDao().getSetting("voiceSearch");
        if (voiceSearch != null) {
            if (voiceSearch.getStatus()) {
                setupVoiceSearch();
            } else {
                speakButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the tabs from scratch. Old tabs and listeners are removed so that a reload doesn't
     * stack listeners, the icon counter is reset, and tabIcons is filled with one null per
     * category so that icon loads can store by index. Tab text is the translated name with accents
     * removed, and icons are loaded only when the layout setting enables tab icons.
     */
    private void setupTabs(){
        tabLayout = rootView.findViewById(R.id.playTabLayout);
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        loadedTabCount = 0;
        tabIcons = new ArrayList<>(Collections.nCopies(categories.size(), null));
        settings = database.settingDao().getSetting("layout");
        for (int i = 0; i < categories.size(); i++) {
            String tranlation = utils.getTranlation(context,categories.get(i).getName(),true);
            String tab = utils.removeAccent(tranlation);
            if(settings != null) {
                if(settings.getTabIcons()){
                    loadTabIcon(tab,categories.size(),i);
                    tabLayout.addTab(tabLayout.newTab().setText(tab));
                }else{
                    tabLayout.addTab(tabLayout.newTab().setText(tab));
                }
            }else{
                tabLayout.addTab(tabLayout.newTab().setText(tab));
            }
        }
        if(settings != null) {
            try {
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(settings.getColors().get(Utils.categories_text)));
                tabLayout.setTabTextColors(Color.parseColor(settings.getColors().get(Utils.categories_text)), Color.parseColor(settings.getColors().get(Utils.categories_text)));
                tabLayout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.categories_background)));
            } catch (Exception e) {
                Log.e("exception", e.toString());
            }
        }

        // The first added tab is already selected, and the listener is added only after that.
        // onSubCategorySelected is therefore called directly so that the first tab's filters load.
        // With no categories, no filters are loaded and no listener is added.
        if (categories.size() > 0) {
            onSubCategorySelected();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    onSubCategorySelected();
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
     * The scanner is started with request code 1, and onActivityResult puts its "result" extra
     * into the search text.
     */
    private void setupBarcodeSearch() {
        barcodeButton.setVisibility(View.VISIBLE);
        barcodeButton.setOnClickListener(view -> {
            utils.registerEventinCrashlytics(context,"barcode in OrderAndSearchFragment");
            Intent intent = new Intent(context, ScanQrActivity.class);
            startActivityForResult(intent, 1);
        });
    }
    /**
     * Gives tab i the drawable stored at index i. This relies on categories, tabIcons and the tabs
     * all having the same size, which setupTabs sets up.
     */
    private void setTabIcons(){
        for(int i =0;i<categories.size();i++){
            tabLayout.getTabAt(i).setIcon(tabIcons.get(i));
        }
    }
    /**
     * The focus listener shows the soft keyboard when the search text gains focus and hides it
     * when focus leaves. The recognizer asks for free-form Greek ("el_GR") speech. onResults puts
     * the first match, upper-cased and with accents removed, into the search text and closes the
     * dialog. onError only logs the error code.
     */
    private void setupVoiceSearch(){
        speakButton.setVisibility(View.VISIBLE);
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            utils.registerEventinCrashlytics(context,"searchText in OrderAndSearchFragment");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                imm.showSoftInput(searchEditText, 0);
            } else {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        });
        speakButton.setOnClickListener(v -> checkAudioPermission());
        if (speech != null) speech.destroy(); // the recognizer of an earlier view
        speech = SpeechRecognizer.createSpeechRecognizer(context);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR");
        speech.setRecognitionListener(new RecognitionListener() {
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
                Log.e("error","");
            }

            @Override
            public void onError(int i) {
                Log.e("error",""+i);
            }

            @Override
            public void onResults(Bundle bundle) {
                ArrayList<String> matches = bundle
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if(matches!=null) {
                    searchEditText.setText(utils.removeAccent(matches.get(0).toUpperCase()));
                }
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
     * Removes, in place, entries whose translated text is empty, and returns the same list.
     */
    private ArrayList<Translation> removeEmptyTranslations(ArrayList<Translation> translations){
        for(int i = translations.size()-1; i >= 0; i--){
            if(utils.getTranslationObject(context,translations.get(i)).equals("")){
                translations.remove(i);
            }
        }
        return translations;
    }

    private void checkGroupsPreference() {
        String groups = utils.getFromSharedPreferences(context,"groups");
        for(int i = 0; i < motherCategories.size(); i++){
            if(!groups.contains(motherCategories.get(i).getGroups())){
                break;
            }
        }
    }
    /**
     * Public so that the mother category adapter's callback can call it; it refreshes context,
     * rootView and the views it needs. It saves the id under "main_cat", clears the search text
     * and empties categories. With sub-categories, the tabs are shown and SubCategoriesTask builds
     * them, which also loads the first tab's filters. Without sub-categories, the filters load for
     * the mother category itself, the tabs are hidden and "sub_cat" is removed so that no earlier
     * sub-category stays stored.
     */
    public void onMotherCategorySelected(Context context,View rootView,MotherCategory motherCategory) {
        this.rootView = rootView;
        this.context = context;
        searchEditText = rootView.findViewById(R.id.searchText);
        tabLayout = this.rootView.findViewById(R.id.playTabLayout);
        utils.registerEventinCrashlytics(context,"lian in OrderAndSearchFragment");
        mainCategoryId = motherCategory.get_id();
        utils.saveInSharedPreferences(mainCategoryId,"main_cat", context);
        searchEditText.setText("");
        categories = new ArrayList<>();
        if(motherCategory.getSubCategories()) {
            tabLayout.setVisibility(View.VISIBLE);
            new SubCategoriesTask().execute();
            categoryType = "0";
        }else{
            loadFilters(mainCategoryId);
            tabLayout.setVisibility(View.GONE);
            categoryType = "1";
            utils.removeFromSharedPreferences("sub_cat", context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("resultCode", "" + resultCode);
        // Request code 1 is the barcode scanner, which answers in the "result" extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            searchEditText.setText(data.getStringExtra("result"));
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The system speech activity answers with its matches in EXTRA_RESULTS.
            String spoken = utils.spokenSearchText(data);
            if (spoken != null)
                searchEditText.setText(spoken);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_and_search, container, false);
        // The search view is built only when checkForEmptyDatabase returns true. Otherwise a
        // product sync is started instead, then the rest of the data, and then the screen is built.
        if(utils.checkForEmptyDatabase(context)){
            initSearchView(context,rootView); //search module
        }else{
            // The product sync runs first and the auto sync runs in its callback. The screen is
            // built only in the innermost callback, and only if the fragment is still attached,
            // because views and context are used there.
            productManager.get_products_sync(context, (o, code) -> productManager.auto_sync(context, (o2, code2) -> {
                if (isAdded()) {
                    initSearchView(context, rootView);
                    setupCustomerView();
                }
            })); //sync
        }

        // The setup calls below run on both paths, so the module icons are set up even while the
        // sync is still running. The stored brand and type choices are cleared for each new view.
        tabLayout = rootView.findViewById(R.id.playTabLayout);

        setupSimpleSearch();
        setupCustomerView();
        setupPartsSearch();
        utils.removeFromSharedPreferences("search-brand", context);
        utils.removeFromSharedPreferences("search-type", context);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (speech != null) speech.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 101){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showSpeechDialog();
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(utils.checkForEmptyDatabase(context)){
            productManager.auto_sync(context, (o, code) -> {
                productManager.get_products_sync(context);
            });
        }
    }


    /**
     * doInBackground replaces the shared categories list off the main thread, and onPostExecute,
     * on the main thread, hides the progress bar and builds the tabs from that list.
     */
    private class CategoriesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... id) {
            database = AppDatabase.getAppDatabase(context);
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

    /**
     * Loads the sub-categories of mainCategoryId as it stands when the background step runs, then
     * builds the tabs on the main thread.
     */
    private class SubCategoriesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected String doInBackground(String... id) {
            database = AppDatabase.getAppDatabase(context);
            categories = database.categoryDao().getCategory(mainCategoryId);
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

    /**
     * The filters field carries the query result from doInBackground to onPostExecute, which shows
     * it and hides the progress bar.
     */
    private class FiltersTask extends AsyncTask<String, Void, String> {
        List<Filters> filters = new ArrayList<>();
        @Override
        protected void onPreExecute(){

        }

        @Override
        protected String doInBackground(String... id) {
            filters = AppDatabase.getAppDatabase(context).filtersDao().getFilters(id[0]);
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            showFilters(filters);
            utils.hide_progressBar();
        }
    }

    /**
     * Public entry for reloading the type grid; its argument is used as a brand alias by
     * TextFiltersTask, and an empty string means no brand. The progress bar it shows is hidden by
     * setupFilterList.
     */
    public void loadTextFilters(String categoryId) {
        utils.show_progressBar(context,context.getResources().getString(R.string.get_filter));
        new OrderAndSearchFragment.TextFiltersTask().execute(categoryId);
    }

    /**
     * Reads the "text" filter row of the category stored under "sub_cat". With an empty alias the
     * type grid gets every aliased type; otherwise it gets only the types that have products for
     * that brand.
     */
    private class TextFiltersTask extends AsyncTask<String, Void, String> {
        Filters filters;
        String alias = "";
        @Override
        protected void onPreExecute(){

        }

        @Override
        protected String doInBackground(String... id) {
            alias = id[0];
            String cat = utils.getFromSharedPreferences(context,"sub_cat");
            filters = AppDatabase.getAppDatabase(context).filtersDao().getFiltersByCategoryAndType(cat,"text");
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if(alias.equals("")){
                setupFilterList(getAliasedTranslations(filters),"text",3,R.id.type);
            }else{
                setupFilterList(getAvailableTranslations(filters,alias),"text",3,R.id.type);
            }
        }
    }

}
