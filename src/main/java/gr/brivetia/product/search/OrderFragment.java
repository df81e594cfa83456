/*
 * Runs the ordering screen, made of a mother-category strip, a row of category tabs and a child
 * product list in R.id.frame that follows the selected tab and the search text. When
 * checkForEmptyDatabase returns true, initialize reads the layout setting and mother categories on
 * a worker thread and builds the views on the UI thread. Otherwise syncSettings stores server
 * settings, runs a SyncWorker behind a progress dialog, and onSyncFinished then runs the same
 * build. A tap on any strip entry goes through onCategorySelected, whose type string picks tabs, a
 * CategoriesFragment or a single gama product list. AsyncTasks load the shared categories field,
 * and initViewPage then rebuilds the tabs from it. Typed text, barcode scans and voice results all
 * land in searchText, whose watcher reopens the selected tab with that text as the query.
 */
package gr.brivetia.product.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.activities.ScanQrActivity;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.activities.customers.CustomersActivity;
import gr.brivetia.product.activities.search.SearchActivity;
import gr.brivetia.product.adapters3.CategoryAdapter;
import gr.brivetia.product.fragments.ProductListFragment;
import gr.brivetia.product.interfaces.FragmentListener;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.SyncWorker;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Implements SyncProgressListener: syncSettings passes this fragment to WorkProgressObserver, and
 * the build resumes in onSyncFinished once the first sync ends.
 */
public class OrderFragment extends Fragment implements SyncProgressListener {

    /**
     * The inflated fragment_order layout. Every findViewById here goes through it, and initialize
     * and onCategorySelected may replace it with the view they are given.
     */
    private View rootView;
    /**
     * Set in onAttach and reassigned by initialize and onCategorySelected. Some paths cast it to
     * MainActivity or Activity, so they depend on the host being that activity.
     */
    private Context context;
    private ImageView searchView, speakButton, barcodeView, customerView;
    private TabLayout tabLayout;
    private AppDatabase database;
    /**
     * Tab i opens categories.get(i), so this list must match the tabs by position. The load tasks
     * replace it on a background thread, and initViewPage rebuilds the tabs from it afterward.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Id of the last tapped mother category. It goes to product lists as mcategory and is read by
     * the load tasks, and it stays empty until onCategorySelected runs.
     */
    private String motherCategoryId = "";
    private final Utils utils = new Utils();
    private final Manager manager = new Manager();
    /**
     * Read from the categories_images setting in setupCustomerView. onCreateView runs that before
     * initViews, so the adapters built later see the value.
     */
    private boolean showCategoryImages = false;
    private EditText searchText;
    /**
     * Filled by initialize from getCategories. setupMainCategories moves top-level entries out of
     * it, and loadSubCategories replaces it with the level-1 list.
     */
    private List<MotherCategory> motherCategories = new ArrayList<>();
    /**
     * Number of tab icons counted since the last initViewPage, which resets it to zero.
     */
    private int tabsLoaded = 0;
    /**
     * One slot per tab, so icons can be stored by position whatever order they arrive in.
     */
    private ArrayList<Drawable> tabIcons = new ArrayList<>();
    /**
     * True while a gama-type category is shown. It selects the gama queries in loadTabCategories
     * and loadSubCategories, and it goes into each product list's arguments.
     */
    private boolean gamaMode = false;
    /**
     * The layout setting, read by initialize and null until then. Each colour use checks it for
     * null first.
     */
    private SettingsO settings;
    /**
     * Built only on the first sync of this instance and dismissed in onSyncFinished.
     */
    Dialog syncDialog = null;
    private AlertDialog speechDialog;
    private Intent speechIntent;
    private SpeechRecognizer speechRecognizer;
    private CategoryAdapter firstLevelAdapter,mainCategoryAdapter;
    private ImageView clearSearchView;
    /**
     * Kept so that a later setupSearch can remove the watcher added on an earlier run.
     */
    private TextWatcher searchWatcher;

    /**
     * Shows the advance-search icon only when the advance_search module exists and is visible, and
     * a tap loads OrderAndSearchFragment through utils.loadFragment. When a layout setting is
     * stored, the icon is tinted with its mainColor.
     */
    private void setupAdvanceSearch() {
        ImageView advanceView = rootView.findViewById(R.id.advance_view);
        database = AppDatabase.getAppDatabase(context);
        Modules modules = database.modulesDao().getModuleAlias("advance_search");
        SettingsO layout_settings = database.settingDao().getSetting("layout");

        if (layout_settings != null) {
            advanceView.setColorFilter(Color.parseColor(layout_settings.getColors().get(Utils.mainColor)), PorterDuff.Mode.SRC_ATOP);

        }
        if (modules != null) {
            if (modules.getVisible()) {
                advanceView.setOnClickListener(view -> utils.loadFragment(new OrderAndSearchFragment(), context));
            } else {
                advanceView.setVisibility(View.GONE);
            }
        } else {
            advanceView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the mother-category strip in one of two places. If the level_3 setting exists with
     * status true, entries whose mother is null or empty go to first_level_categories, and
     * CountGamaProductsTask sets that strip's visibility. With no level_3 setting, every mother
     * category goes to mcategories. A level_3 setting with status false builds neither strip.
     */
    private void setupMainCategories() {
        List<MotherCategory> motherCategoriesFirstLevel = new ArrayList<>();
        SettingsO settingsO = database.settingDao().getSetting("level_3");
        if (settingsO != null) {
            if (settingsO.getStatus()) {
                // Runs in the background while the strip below is built. It also reloads
                // categories for the current motherCategoryId.
                new CountGamaProductsTask().execute();

                // Stepping i back after each removal rechecks the entry that slid into slot i.
                // With mothers null, empty and x, the null entry is removed at index 0. The empty
                // one then sits at 0, is checked again and is removed, which leaves only x.
                for (int i = 0; i < this.motherCategories.size(); i++) {
                    if (this.motherCategories.get(i).getMother() == null) {
                        motherCategoriesFirstLevel.add(this.motherCategories.get(i));
                        this.motherCategories.remove(i);
                        i--;
                    } else if (this.motherCategories.get(i).getMother().isEmpty()) {
                        motherCategoriesFirstLevel.add(this.motherCategories.get(i));
                        this.motherCategories.remove(i);
                        i--;
                    }

                }
                RecyclerView mcategories = rootView.findViewById(R.id.first_level_categories);
                mcategories.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                mcategories.setHasFixedSize(true);
                mcategories.setNestedScrollingEnabled(false);
                if (settings != null) {
                    mcategories.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.backgroundColor)));
                }

                // A tap on an entry reaches onCategorySelected with the entry and its type string.
                // onComplete scrolls the strip to the position it reports.
                firstLevelAdapter = new CategoryAdapter(context, motherCategoriesFirstLevel, settings, 0, 3, this.showCategoryImages, new FragmentListener() {
                    @Override
                    public void onComplete(Object o, int pos) {
                        mcategories.scrollToPosition(pos);
                    }

                    @Override
                    public void onCompleteAdapter(Object o, String type) {
                        onCategorySelected(context, rootView, (MotherCategory) o, type);
                    }
                });
                mcategories.setAdapter(firstLevelAdapter);

            }
        } else {
            RecyclerView mcategories = rootView.findViewById(R.id.mcategories);
            mcategories.setVisibility(View.VISIBLE);
            mcategories.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (settings != null) {
                mcategories.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.mcategories_background)));
            }
            // No split is made on this path, so the full motherCategories list fills the strip.
            mainCategoryAdapter = new CategoryAdapter(context, motherCategories, settings, 0, 2, this.showCategoryImages, new FragmentListener() {
                @Override
                public void onComplete(Object o, int pos) {
                    mcategories.scrollToPosition(pos);
                }

                @Override
                public void onCompleteAdapter(Object o, String type) {
                    onCategorySelected(context, rootView, (MotherCategory) o, type);
                }
            });
            mcategories.setAdapter(mainCategoryAdapter);
            mainCategoryAdapter.notifyDataSetChanged();

        }
    }

    /**
     * The customer icon is shown and clickable only when the customer_module module is visible and
     * at least one customer is stored. With a visible module but no customers, the icon keeps its
     * layout visibility. onSyncFinished runs this again once synced data is stored.
     */
    private void setupCustomerView() {
        customerView = rootView.findViewById(R.id.customer_view);
        database = AppDatabase.getAppDatabase(context);
        Modules modules = database.modulesDao().getModuleAlias("customer_module");
        if (modules != null) {
            if (modules.getVisible()) {
                if (database.customerDao().getCustomerCount() > 0) {
                    customerView.setVisibility(View.VISIBLE);
                    customerView.setOnClickListener(view -> openCustomers());
                }
            } else {
                customerView.setVisibility(View.GONE);
            }
        } else {
            customerView.setVisibility(View.GONE);
        }

        SettingsO settingsO = database.settingDao().getSetting("categories_images");
        if (settingsO != null) {
            showCategoryImages = settingsO.getStatus();
        }
    }

    /**
     * The icon URL is the imagesUrl preference, then the tab's translated, accent-free name, then
     * .png. For a tab named SOAP the request is that prefix followed by SOAP.png. Each icon
     * arrives on its own callback and is counted by onTabIconLoaded.
     */
    private void loadTabIcon(String url, int size, int position) {

        url = utils.getFromSharedPreferences(context, "imagesUrl") + url + ".png";

        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            // The tab row is looked up again on each arrival, so applyTabIcons
                            // works on the current row.
                            tabLayout = rootView.findViewById(R.id.playTabLayout);
                            Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                            tabIcons.set(position, drawable); // its tab's place, whatever the order of arrival
                            onTabIconLoaded(size);
                        } catch (Exception e) {
                            // A failure here is only logged, and this arrival is then not counted
                            // toward the total.
                            Log.e("error", e.toString());
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Wires the search field, the clear icon, and the barcode, voice and simple-search controls,
     * each shown or hidden by its own setting or module. When that setting or module row is
     * absent, the control keeps its layout visibility.
     */
    private void setupSearch() {
        searchText = rootView.findViewById(R.id.searchText);
        clearSearchView = rootView.findViewById(R.id.clearSearchTextImg);
        clearSearchView.setOnClickListener(view -> {
            // Clearing the text fires the watcher, which hides this icon and reopens the tab with
            // an empty query.
            searchText.setText("");
        });
        // initViews runs again after a customer is picked: the watcher of the last run goes first.
        searchText.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both branches reopen the selected tab, so each edit replaces the product list
                // with one built from the new text, and only the clear icon's visibility differs.
                // With no tabs the position is -1, which sends openCategory to the home tab.
                if (charSequence.length() >= 1) {
                    openCategory(tabLayout.getSelectedTabPosition());
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    openCategory(tabLayout.getSelectedTabPosition());
                    clearSearchView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        searchText.addTextChangedListener(searchWatcher);
        speakButton = rootView.findViewById(R.id.speak_button);
        barcodeView = rootView.findViewById(R.id.barcode);

        //barcode
        SettingsO barcodeSettings = database.settingDao().getSetting("barcodeSearch");
        if (barcodeSettings != null) {
            if (barcodeSettings.getStatus()) {
                setupBarcode();
            } else {
                barcodeView.setVisibility(View.GONE);
            }
        }
        //speech
        SettingsO voiceSettings = database.settingDao().getSetting("voiceSearch");
        if (voiceSettings != null) {
            if (voiceSettings.getStatus()) {
                setupVoiceSearch();
            } else {
                speakButton.setVisibility(View.GONE);
            }
        }
        // The search icon follows the simple_search module here. setupToolbar runs later, posted
        // from initialize's worker thread, and hides the icon again when the action bar colour is
        // white.
        Modules searchModule = database.modulesDao().getModuleAlias("simple_search");
        if (searchModule != null) {
            if (searchModule.getVisible()) {
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the task that fills categories for the current mode, and that task's onPostExecute
     * rebuilds the tabs through initViewPage. In gama mode the mcategories strip is hidden.
     * Otherwise it is shown only when motherCategories holds entries.
     */
    private void loadTabCategories() {
        RecyclerView m_cat = rootView.findViewById(R.id.mcategories);
        tabLayout.setVisibility(View.VISIBLE);
        if (gamaMode) {
            new LoadGamaCategoriesTask().execute();
            m_cat.setVisibility(View.GONE);
        } else {
            new LoadMotherCategoryTask().execute();
            if (motherCategories.size() > 0) {
                m_cat.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * -1 means no tab is selected and returns to the host's home tab. Positions beyond categories
     * are ignored, so taps do nothing while a load task is still replacing the list, and so is a
     * load that ends after another tab removed this screen. Otherwise R.id.frame (through this
     * screen's own child fragments, which go with it when another tab replaces it) is replaced
     * with a product list for that category, the current mother id, the
     * gama flag and the search text.
     */
    private void openCategory(int position) {
        if (position == -1) {
            ((MainActivity) context).selectHomeTab();
        } else if (isAdded() && categories.size() > 0 && categories.size() > position) {
            utils.registerEventinCrashlytics(context, "load_page with " + categories.get(position) + " " + motherCategoryId + " in OrderFragment");
            Fragment selectedFragment = new ProductListFragment();

            Bundle bundle = new Bundle();
            bundle.putString("category", categories.get(position).get_id());
            bundle.putString("mcategory", motherCategoryId);
            bundle.putBoolean("gama", gamaMode);
            if (searchText != null) {
                // Inside onTextChanged the field already holds the new text, so the query read
                // here is current.
                bundle.putString("query", searchText.getText().toString());

            }
            selectedFragment.setArguments(bundle);
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame, selectedFragment).commit();
        }

    }

    /**
     * Starts SearchActivity as a separate screen titled with the search string, and no result is
     * awaited.
     */
    private void openSearch() {
        utils.registerEventinCrashlytics(context, "load_search in OrderFragment");
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("title", getResources().getString(R.string.search));
        context.startActivity(intent);
    }

    /**
     * Request code 600 is matched in onActivityResult, where an OK result runs initViews again.
     */
    private void openCustomers() {
        Intent intent = new Intent(context, CustomersActivity.class);
        this.startActivityForResult(intent, 600);
    }

    /**
     * motherCategories is reloaded here with the level-1 list, while motherCategory is the tapped
     * category. If level-1 rows exist outside gamaMode they fill the mcategories strip. Otherwise
     * tabs are built, unless the tapped category reports getSubCategories() false, which hides the
     * tab row; a null there counts as true.
     */
    private void loadSubCategories(MotherCategory motherCategory) {
        if (gamaMode) {
            this.motherCategories = database.mcategoryDao().getAllCategoriesByLevel1Gama();
        } else {
            this.motherCategories = database.mcategoryDao().getAllCategoriesByLevel1("product");
        }

        if (this.motherCategories.size() != 0 && !gamaMode) {
            RecyclerView mcategories = rootView.findViewById(R.id.mcategories);
            mcategories.setVisibility(View.VISIBLE);
            mcategories.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (settings != null) {
                mcategories.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.mcategories_background)));
            }
            mainCategoryAdapter = new CategoryAdapter(context, this.motherCategories, settings, 0, 2, showCategoryImages, new FragmentListener() {
                @Override
                public void onComplete(Object o, int pos) {
                    // Scrolls one past the reported position, unlike the other strips, which
                    // scroll to the position itself.
                    mcategories.smoothScrollToPosition(pos + 1);
                }

                @Override
                public void onCompleteAdapter(Object o, String type) {
                    onCategorySelected(context, rootView, (MotherCategory) o, type);
                }
            });
            mcategories.setAdapter(mainCategoryAdapter);
        } else {
            categories = new ArrayList<>();
            // This is the tapped category, not the list reloaded above.
            if (motherCategory.getSubCategories() != null) {
                if (motherCategory.getSubCategories()) {
                    loadTabCategories();

                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            } else {
                loadTabCategories();
            }
        }
    }

    /**
     * Used for the empty and product types. It shows the search row, tabs and continue button,
     * then loads tabs unless the category reports getSubCategories() false. A null counts as true.
     */
    private void showTabsForCategory(MotherCategory category) {
        LinearLayout searchLinear = rootView.findViewById(R.id.searchLinear);
        Button button = rootView.findViewById(R.id.contbutton);
        tabLayout = rootView.findViewById(R.id.playTabLayout);

        utils.registerEventinCrashlytics(context, "lian in OrderAndSearchFragment");

        searchLinear.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        // Emptying categories first makes openCategory ignore taps until the load task has filled
        // the list again.
        categories = new ArrayList<>();
        if (category.getSubCategories() != null) {
            if (category.getSubCategories()) {
                loadTabCategories();
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            loadTabCategories();
        }
    }

    /**
     * Used when initialize finds no mother categories: every product category is loaded straight
     * into tabs. The progress bar stays up until LoadCategoriesTask's onPostExecute hides it.
     */
    private void loadAllCategories() {
        utils.show_progressBar(context, context.getResources().getString(R.string.please_wait));
        new LoadCategoriesTask().execute();
    }

    /**
     * Writes the shared categories field on the background thread. initViewPage reads it only in
     * onPostExecute, after doInBackground has returned.
     */
    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... strings) {
            database = AppDatabase.getAppDatabase(context);
            categories = database.categoryDao().getAllCategories("product");
            // The returned string carries nothing, because the result travels through the
            // categories field.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            utils.hide_progressBar();
            initViewPage();
        }

    }

    /**
     * The continue button opens order details through CheckOrderTask. When the seller preference
     * is true, a customer must have been picked first. Without one, the choose_client alert shows
     * and no task runs.
     */
    private void setupContinueButton() {
        Button newOrder = rootView.findViewById(R.id.contbutton);
        newOrder.setOnClickListener(view -> {
            if (new Utils().getFromSharedPreferencesBooleanFalse(context, "seller")) {
                if (database.customerDao().findIfHavePickUser(true) != null) {
                    new CheckOrderTask().execute();
                } else {
                    utils.AlertDialog(context, context.getResources().getString(R.string.choose_client));
                }
            } else {
                new CheckOrderTask().execute();
            }

        });
        if (settings != null) {
            utils.changeDrawbleColor(newOrder, settings.getColors().get(Utils.general_button));
        }
    }

    /**
     * Colours the toolbar, logo and tab row from the layout setting, and nothing changes when
     * settings is null. When checkForWhite reports the action bar colour as white, the menu and
     * search icons switch to their black drawables tinted with icons_color, and the search icon is
     * hidden.
     */
    private void setupToolbar() {
        ImageView logo = rootView.findViewById(R.id.logo);
        tabLayout = rootView.findViewById(R.id.playTabLayout);
        database = AppDatabase.getAppDatabase(context);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ImageView menu = rootView.findViewById(R.id.menu);

        if (settings != null) {
            utils.loadImageButton(context, logo, settings.getLogo());
            toolbar.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar_item)));

            if (utils.checkForWhite(settings.getColors().get(Utils.action_bar_item))) {
                menu.setImageDrawable(getResources().getDrawable(R.drawable.menu_black));
                menu.setColorFilter(Color.parseColor(settings.getColors().get(Utils.icons_color)), PorterDuff.Mode.SRC_ATOP);
                searchView.setImageDrawable(getResources().getDrawable(R.drawable.search_black));
                searchView.setVisibility(View.GONE);
                searchView.setColorFilter(Color.parseColor(settings.getColors().get(Utils.icons_color)), PorterDuff.Mode.SRC_ATOP);
                customerView.setColorFilter(Color.parseColor(settings.getColors().get(Utils.icons_color)), PorterDuff.Mode.SRC_ATOP);
            }
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(settings.getColors().get(Utils.categories_text)));
            // Selected and unselected tab text share one colour, so only the indicator shows which
            // tab is selected.
            tabLayout.setTabTextColors(Color.parseColor(settings.getColors().get(Utils.categories_text)), Color.parseColor(settings.getColors().get(Utils.categories_text)));
            tabLayout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.categories_background)));
        }
    }

    /**
     * Rebuilds the tab row from categories. Tabs, listeners, the icon counter and the icon slots
     * are reset first, so a rebuild starts from zero. With at least one category the selected tab
     * opens once here and afterward through the listener. With none, the row is hidden.
     */
    private void initViewPage() {
        tabLayout = rootView.findViewById(R.id.playTabLayout);
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        tabsLoaded = 0;
        // nCopies gives categories.size() null placeholders. ArrayList.set throws on an index past
        // the end, so every slot must exist before icons arrive.
        tabIcons = new ArrayList<>(Collections.nCopies(categories.size(), null));
        for (int i = 0; i < categories.size(); i++) {
            String name = utils.getTranlation(context, categories.get(i).getName(), true);
            name = utils.removeAccent(name);
            if (settings != null) {
                if (settings.getTabIcons()) {
                    loadTabIcon(name, categories.size(), i);
                    tabLayout.addTab(tabLayout.newTab().setText(name));
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText(name));
                }
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(name));
            }
        }

        if (categories.size() == 0) {
            tabLayout.setVisibility(View.GONE);
        } else {
            // addTab selects the first tab added to an empty TabLayout, so this opens position 0.
            // The listener is added only after this call, so that first open is not repeated.
            openCategory(tabLayout.getSelectedTabPosition());
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    openCategory(tabLayout.getSelectedTabPosition());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Exactly two categories get fixed, evenly filled tabs. A tab whose category has a
            // non-empty image gets the nav_tab custom view, with that image tinted in
            // categories_text.
            if (categories.size() == 2) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                boolean changeTabs = false;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    LinearLayout tabCustomView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nav_tab, null);
                    TextView nav_label = tabCustomView.findViewById(R.id.nav_label);
                    ImageView nav_icon = tabCustomView.findViewById(R.id.nav_icon);
                    String name = utils.getTranlation(context, categories.get(i).getName(), true);

                    nav_label.setText(utils.removeAccent(name));
                    if (settings != null) {
                        if (categories.get(i).getImage() != null) {
                            if (!categories.get(i).getImage().equals("")) {
                                nav_label.setTextColor(Color.parseColor(settings.getColors().get(Utils.categories_text)));
                                Glide.with(context).
                                        load(categories.get(i).getImage()).
                                        into(nav_icon);
                                ImageViewCompat.setImageTintList(nav_icon, ColorStateList.valueOf(Color.parseColor(settings.getColors().get(Utils.categories_text))));

                                tabLayout.getTabAt(i).setCustomView(tabCustomView);
                                changeTabs = true;
                            }
                        }
                    }

                }
                if (changeTabs) {

                    float scale = context.getResources().getDisplayMetrics().density;
                    // 70dp in pixels: at density 2.0 the row becomes 140 pixels tall.
                    int dpAsPixels = (int) (scale * 70);

                    TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, dpAsPixels);
                    tabLayout.setLayoutParams(params);

                }
            } else {
                // MODE_AUTO lets the row scroll when the tabs do not fit its width.
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_AUTO);
            }
        }


    }

    /**
     * Used when checkForEmptyDatabase returns false. The settings request answers first, and
     * network availability is checked inside its callback. After cleanForSettingsStart, settings,
     * modules and filters are parsed on a worker thread, and the sync dialog then appears on the
     * UI thread.
     */
    private void syncSettings() {
        manager.sync_settings_for_login(context, (o, code) -> {
            if (utils.isNetworkAvailable(context)) {
                utils.show_progressBar(context, context.getResources().getString(R.string.please_wait));
                Runnable showSyncDialog = () -> {
                    utils.hide_progressBar();
                    // Only the first call on this instance builds the dialog and enqueues the
                    // worker, since syncDialog is not set back to null after it is dismissed.
                    if (syncDialog == null) {
                        syncDialog = new Dialog(context, android.R.style.Theme_Light);
                        syncDialog.setContentView(R.layout.wave_loading);
                        syncDialog.setCancelable(false);
                        SettingsO layout_settings = database.settingDao().getSetting("layout");
                        WaveLoadingView waveLoadingView = syncDialog.findViewById(R.id.waveLoadingView);
                        waveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
                        waveLoadingView.setProgressValue(0);
                        waveLoadingView.setTopTitle(getString(R.string.sync));
                        waveLoadingView.setBorderWidth(10);
                        waveLoadingView.setCenterTitleStrokeWidth(0);
                        waveLoadingView.setAmplitudeRatio(60);
                        if (layout_settings != null) {
                            waveLoadingView.setWaveColor(Color.parseColor(layout_settings.getColors().get(Utils.mainColor)));
                            waveLoadingView.setCenterTitleColor(Color.BLACK);
                            waveLoadingView.setCenterTitleStrokeColor(Color.BLACK);
                            waveLoadingView.setBorderColor(Color.parseColor(layout_settings.getColors().get(Utils.mainColor)));
                        } else {
                            waveLoadingView.setWaveColor(Color.BLUE);
                            waveLoadingView.setCenterTitleColor(Color.WHITE);
                            waveLoadingView.setCenterTitleStrokeColor(Color.WHITE);
                            waveLoadingView.setBorderColor(Color.BLUE);
                        }

                        // The worker is tagged sync_worker and enqueued once. WorkProgressObserver
                        // watches its WorkInfo for as long as this fragment's view lives, and it
                        // is given this fragment, since this inside the lambda is the fragment,
                        // and the wave view.
                        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncWorker.class)
                                .addTag("sync_worker")
                                .build();
                        WorkManager workManager = WorkManager.getInstance(context);
                        workManager.enqueue(oneTimeWorkRequest);
                        workManager.getWorkInfoByIdLiveData(oneTimeWorkRequest.getId()).observe(getViewLifecycleOwner(), new WorkProgressObserver(this, waveLoadingView, workManager, oneTimeWorkRequest));
                        waveLoadingView.startAnimation();
                        waveLoadingView.setVisibility(View.VISIBLE);
                        syncDialog.show();

                    }
                };
                Runnable storeSettings = () -> {
                    // Parse errors are logged and skipped, and a code other than 200 stores
                    // nothing. Either way the dialog and worker still start.
                    if (code == 200) {
                        utils.cleanForSettingsStart(context);
                        try {
                            utils.parse_settings(context, ((JsonObject) o).getAsJsonArray("settings"));
                            JsonArray modules = ((JsonObject) o).getAsJsonArray("modules");
                            utils.parse_modules(modules);
                            JsonArray filters = ((JsonObject) o).getAsJsonArray("filters");
                            utils.parse_filters(filters);
                            Log.e("settings", o.toString());
                        } catch (Exception e) {
                            Log.e("exc", e.toString());
                        }
                    }
                    ((Activity) context).runOnUiThread(showSyncDialog);
                };
                // Parsing runs off the main thread and hands showSyncDialog back to the UI thread
                // when it finishes.
                new Thread(storeSettings).start();
            } else {
                utils.SnackbarDialog((MainActivity) context, context.getResources().getString(R.string.no_internet_connection));
            }
        });
    }

    /**
     * A tap starts ScanQrActivity with request code 1. onActivityResult puts its result extra into
     * the search field.
     */
    private void setupBarcode() {
        barcodeView.setVisibility(View.VISIBLE);
        barcodeView.setOnClickListener(view -> {
            utils.registerEventinCrashlytics(context, "barcode in OrderAndSearchFragment");
            Intent intent = new Intent(context, ScanQrActivity.class);
            startActivityForResult(intent, 1);
        });
    }

    // Applies the icons once the last one of the given count has been loaded.
    private int onTabIconLoaded(int count) {
        // tabsLoaded counts earlier arrivals. With count 3, the first two arrivals see 0 and 1 and
        // only raise the counter. The third sees 2, which equals count - 1, and applies all icons.
        if (tabsLoaded == count - 1) {
            applyTabIcons();
        }
        return tabsLoaded++;
    }

    /**
     * Each tab gets the drawable stored in its own slot, so icons land by position whatever order
     * they arrived in.
     */
    private void applyTabIcons() {
        for (int i = 0; i < categories.size(); i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons.get(i));

        }
    }

    /**
     * Shows the microphone button and makes focus on the search field show or hide the soft
     * keyboard. It also prepares a recognizer for free-form speech in el_GR. Listening itself
     * starts only from the speech dialog.
     */
    private void setupVoiceSearch() {
        speakButton.setVisibility(View.VISIBLE);
        searchText.setOnFocusChangeListener((view, b) -> {
            utils.registerEventinCrashlytics(context, "searchText in OrderAndSearchFragment");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (b) {
                imm.showSoftInput(searchText, 0);
            } else {
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

            }
        });
        speakButton.setOnClickListener(view -> checkAudioPermission());

        if (speechRecognizer != null) speechRecognizer.destroy(); // the one of an earlier setup
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR");
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                Log.e("error", "");
            }

            @Override
            public void onError(int error) {
                Log.e("error", "" + error);
            }

            @Override
            public void onResults(Bundle results) {
                // Only the first match is used, upper-cased and stripped of accents. Setting it
                // fires the watcher, which reopens the tab with that text as the query.
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                if (matches != null) {
                    searchText.setText(utils.removeAccent(matches.get(0).toUpperCase()));

                }
                // Results close the dialog. onError only logs, so after an error the dialog stays
                // open for another try.
                speechDialog.dismiss();

            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
    }

    /**
     * The speech dialog opens only when RECORD_AUDIO is already granted. Otherwise a toast shows
     * and the permission is requested with code 101.
     */
    private void checkAudioPermission() {
        if (getActivity().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            showSpeechDialog();
        } else {
            Toast.makeText(getActivity(), "This app needs to record audio through the microphone....", Toast.LENGTH_SHORT).show();
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
        }
    }

    /**
     * Builds a dialog around speak_custom in which holding the image records speech and releasing
     * it stops.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showSpeechDialog() {
        View customSpeachView = LayoutInflater.from(context).inflate(R.layout.speak_custom, null);
        speechDialog = new AlertDialog.Builder(context).create();
        speechDialog.setView(customSpeachView);
        // Without an on-device recognition service, the recognizer activity is launched under
        // request code 2. If no such activity exists, the store page of the recognizer app opens,
        // first through the market scheme, then through the web.
        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            SpeechRecognizer.createSpeechRecognizer(context);
        } else {
            try {
                Intent listenIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                listenIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR");
                startActivityForResult(listenIntent, 2);
            } catch (ActivityNotFoundException e) {
                final String appPackageName = "com.google.android.googlequicksearchbox";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        }

        ImageView img = customSpeachView.findViewById(R.id.speak);

        // Returning true on ACTION_DOWN keeps the gesture with this view, so ACTION_UP is
        // delivered. UP stops listening and falls through to return false.
        img.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Clearing the text fires the watcher, so the tab reloads with an empty query
                    // before anything is spoken.
                    searchText.setText("");
                    // speechRecognizer and speechIntent come from setupVoiceSearch, the only place
                    // the speak button that leads here is wired.
                    speechRecognizer.startListening(speechIntent);

                    return true;
                }
                case MotionEvent.ACTION_UP: {

                    speechRecognizer.stopListening();
                }
            }
            return false;

        });


        Button dismiss = customSpeachView.findViewById(R.id.dimiss);
        dismiss.setOnClickListener(view -> speechDialog.dismiss());
        speechDialog.show();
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
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        this.rootView = view;
        // Runs before initViews, so showCategoryImages is read before any category adapter is
        // built.
        setupCustomerView();
        initViews();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("resultCode", "" + resultCode);
        // setText fires the TextWatcher, so the tab opens a second time, now with the returned
        // text as the query.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check, so an OK result from ScanQrActivity must
                // carry an intent.
                String scanned = data.getStringExtra("result");
                openCategory(tabLayout.getSelectedTabPosition());
                searchText.setText(scanned);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The system speech activity answers with its matches in EXTRA_RESULTS.
            String spoken = utils.spokenSearchText(data);
            if (spoken != null)
                searchText.setText(spoken);
        } else if (requestCode == 600) {
            if (resultCode == Activity.RESULT_OK) {
                // tabLayout is set by initViews, so a null here means the views were never built
                // and there is nothing to redo.
                if (tabLayout != null) {
                    // Runs the whole build again, re-reading settings and categories after a
                    // customer has been picked.
                    initViews();
                }
            }
        }

    }

    @Override
    public void onDetach() {
        // Releases the recognizer created in setupVoiceSearch before the context goes away.
        super.onDetach();
        if (speechRecognizer != null) speechRecognizer.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (utils.checkForEmptyDatabase(context)) {
            manager.auto_sync(context, (o, code2) -> {
                if (code2 == 200) {
                    manager.get_products_sync(context);
                }
            });
        }
    }

    /**
     * checkForEmptyDatabase decides between building from stored data and syncing first.
     * setupAdvanceSearch and setupSearch run at once. The category views wait for a worker thread
     * or for the sync to finish.
     */
    private void initViews() {
        tabLayout = rootView.findViewById(R.id.playTabLayout);
        searchView = rootView.findViewById(R.id.search);
        searchView.setOnClickListener(view -> openSearch());

        if (utils.checkForEmptyDatabase(context)) {
            initialize(context, rootView);
        } else {
            syncSettings();
        }
        setupAdvanceSearch();
        setupSearch();
    }

    /**
     * Reads the layout setting and mother categories on a worker thread, then builds the toolbar,
     * continue button and category strip on the UI thread from what was read. Called from
     * initViews and from onSyncFinished.
     */
    private void initialize(Context _context, View v) {
        this.context = _context;
        this.rootView = v;
        this.database = AppDatabase.getAppDatabase(_context);
        Runnable buildViews = () -> {
            setupToolbar();
            setupContinueButton();
            // Mother categories fill the strip. With none, every product category is loaded
            // straight into tabs.
            if (motherCategories.size() > 0) {
                setupMainCategories();
            } else {
                loadAllCategories();
            }
        };
        Runnable readSettings = () -> {
            settings = database.settingDao().getSetting("layout");
            motherCategories = database.mcategoryDao().getCategories();
            // getActivity() is read when the thread finishes, so the fragment must still be
            // attached then.
            getActivity().runOnUiThread(buildViews);
        };
        new Thread(readSettings).start();

    }


    /**
     * Entry point for a tap on any mother-category strip. It resets gamaMode and keeps the id in
     * motherCategoryId and in the main_cat preference. Then empty or product shows tabs, gama or
     * level_1 with ordering 1 enters gama mode, categories shows a CategoriesFragment, and other
     * level_1 entries get a CategoriesFragment or sub-categories. Any other type changes nothing
     * beyond the stored id.
     */
    public void onCategorySelected(Context context, View view, MotherCategory motherCategory, String type) {
        rootView = view;
        this.context = context;
        gamaMode = false;
        LinearLayout searchLinear = rootView.findViewById(R.id.searchLinear);
        Button button = rootView.findViewById(R.id.contbutton);
        tabLayout = rootView.findViewById(R.id.playTabLayout);

        utils.registerEventinCrashlytics(this.context, "lian in OrderAndSearchFragment");
        motherCategoryId = motherCategory.get_id();
        utils.saveInSharedPreferences(motherCategoryId, "main_cat", context);
        if (type.equals("") || type.equals("product")) {
            /* TAB */
            showTabsForCategory(motherCategory);
        } else if (type.equals("gama") || (type.equals("level_1") && motherCategory.getOrdering() == 1)) {
            gamaMode = true;
            Log.e("hee", String.valueOf(database.productDao().getGamaProductsCount(true)));
            // More than 50 gama products get sub-categories and tabs. With 50 or fewer, for
            // example exactly 50, the search row, strip and tabs are hidden and one list with
            // all_gama set fills the frame.
            if (database.productDao().getGamaProductsCount(true) > 50) {
                searchLinear.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                loadSubCategories(motherCategory);
            } else {
                searchLinear.setVisibility(View.GONE);
                rootView.findViewById(R.id.mcategories).setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                Fragment selectedFragment = new ProductListFragment();

                Bundle bundle = new Bundle();
                bundle.putBoolean("all_gama", true);
                selectedFragment.setArguments(bundle);
                FragmentManager fragmentManager = getChildFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame, selectedFragment).commit();
            }
        } else if (type.equals("categories")) {
            searchLinear.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            Fragment selectedFragment = new CategoriesFragment();

            Bundle bundle = new Bundle();
            bundle.putString("mcategory", this.motherCategoryId);
            selectedFragment.setArguments(bundle);
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame, selectedFragment).commit();
        } else if (type.equals("level_1")) {
            // With category images on and ordering 0, a level-1 entry opens a CategoriesFragment
            // with level_1 set instead of sub-category tabs.
            if (showCategoryImages && motherCategory.getOrdering() == 0) {


                RecyclerView recyclerView = rootView.findViewById(R.id.mcategories);
                recyclerView.setVisibility(View.GONE);
                searchLinear.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                Fragment selectedFragment = new CategoriesFragment();

                Bundle bundle = new Bundle();
                bundle.putString("mcategory", motherCategoryId);
                bundle.putBoolean("level_1", true);
                selectedFragment.setArguments(bundle);
                FragmentManager fragmentManager = getChildFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame, selectedFragment).commit();
            } else {
                if (motherCategory.getOrdering() == 1) {
                    gamaMode = true;
                    loadSubCategories(motherCategory);
                } else {
                    loadSubCategories(motherCategory);
                }
            }

        }
    }

    /**
     * Counts product order rows off the main thread. At least one row opens OrderDetailsActivity,
     * and none shows the please_product alert.
     */
    private class CheckOrderTask extends AsyncTask<String, Void, String> {
        boolean hasOrders;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... params) {
            database = AppDatabase.getAppDatabase(context);

            hasOrders = database.productOrderDao().getRowCount() > 0;
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (hasOrders) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                context.startActivity(intent);
            } else {
                utils.AlertDialog(context, getResources().getString(R.string.please_product));
            }
        }

    }

    /**
     * Loads the gama categories into the shared categories field, then hides the progress bar and
     * rebuilds the tabs.
     */
    private class LoadGamaCategoriesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... strings) {
            database = AppDatabase.getAppDatabase(context);
            categories = database.categoryDao().getGamaCategory(true);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            utils.hide_progressBar();
            initViewPage();
        }

    }

    /**
     * Loads the categories under motherCategoryId as it stands when doInBackground runs, then
     * hides the progress bar and rebuilds the tabs.
     */
    private class LoadMotherCategoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... strings) {
            database = AppDatabase.getAppDatabase(context);
            categories = database.categoryDao().getCategory(motherCategoryId);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            utils.hide_progressBar();
            initViewPage();
        }

    }

    /**
     * Shows first_level_categories only when at least one gama product exists. It also reloads
     * categories for motherCategoryId but does not rebuild the tabs.
     */
    private class CountGamaProductsTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected Integer doInBackground(String... strings) {
            database = AppDatabase.getAppDatabase(context);
            categories = database.categoryDao().getCategory(motherCategoryId);
            return database.productDao().getGamaProductsCount(true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            RecyclerView firstLevelCategories = rootView.findViewById(R.id.first_level_categories);
            if (result > 0) {
                firstLevelCategories.setVisibility(View.VISIBLE);
            } else {
                firstLevelCategories.setVisibility(View.GONE);
            }

        }

    }

    /** The first sync has reached 100: its dialog closes and the catalogue and customer icon are built from what it stored. */
    @Override
    public void onSyncFinished() {
        // syncDialog is assigned before the worker is enqueued, so it exists by the time
        // completion is reported.
        syncDialog.dismiss();
        // Runs again because the sync may have stored customers and the categories_images setting.
        setupCustomerView();
        initialize(context, rootView);
    }
}
