/*
 * MainActivity hosts the app's home screen. It has a side drawer whose items open other
 * activities, and a bottom bar whose tabs swap fragments into the fragment container. onCreate
 * applies the stored language before the layout is inflated. If a token is stored, it then shows
 * the configured main screen and builds both menus from the module records in the local database,
 * colored from the "layout" setting record. Without a token it starts the login screen instead.
 * Notification data in the launching or a later intent opens a detail screen or switches tabs. The
 * fields currentFragment, settings and appDatabase are shared and rewritten by several methods.
 */
package gr.brivetia.product.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.NewsDetailsActivity;
import gr.brivetia.product.fragments.main.MainScreenThreeFragment;
import gr.brivetia.product.fragments.main.MainScreenTwoFragment;
import gr.brivetia.product.fragments.main.MainScreenOneFragment;
import gr.brivetia.product.fragments.HistoryFragment;
import gr.brivetia.product.fragments.NewsFragment;
import gr.brivetia.product.fragments.NotificationsFragment;
import gr.brivetia.product.fragments.OffersFragment;
import gr.brivetia.product.fragments.ProofOfDeliveryFragment;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.sideMenu.AboutActivity;
import gr.brivetia.product.sideMenu.ComplaintsFormActivity;
import gr.brivetia.product.sideMenu.ContactActivity;
import gr.brivetia.product.sideMenu.NewsActivity;
import gr.brivetia.product.sideMenu.QuestionsActivity;
import gr.brivetia.product.sideMenu.SyncActivity;
import gr.brivetia.product.sideMenu.financial_data.FinancialDataActivity;
import gr.brivetia.product.sideMenu.profile.ProfileActivity;
import gr.brivetia.product.sideMenu.settings.SettingsActivity;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity

{
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private BottomNavigationView bottomNavigation;
    /**
     * Fragment to show next. It is written by the tab listener, loadMainScreen and
     * handleNotification, and shown through utils.loadFragment. It stays null until something
     * assigns it.
     */
    private Fragment currentFragment = null;
    private final Utils utils = new Utils();
    /**
     * The activity itself, passed as the Context to every helper call.
     */
    private Context context = this;
    /**
     * Holds whichever setting record was read last. loadMainScreen stores the "main" record and
     * applyThemeColors the "layout" record, so its meaning depends on call order.
     */
    private SettingsO settings;
    private AppDatabase appDatabase;
    private final Manager manager = new Manager();
    // Tab ids are the ones given to the items in addBottomMenuItems
   private final BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener
            = item -> {
                // An id that is not listed leaves currentFragment as it was, so loadFragment is
                // handed the previous fragment again.
                switch (item.getItemId()) {
                    case 3:
                    {
                        utils.registerEventinCrashlytics(context, "Order Fragment");
                        utils.registerEventinAnalytics(context, "tabs", "tab", "order");
                        // The home tab builds no fragment here. loadMainScreen picks one of the
                        // three main-screen fragments from the "main" setting record and also
                        // replaces the settings field.
                        loadMainScreen();
                        break;
                    }
                    case 4:{
                        utils.registerEventinCrashlytics(context, "History Fragment");
                        utils.registerEventinAnalytics(context, "tabs", "tab", "history");
                        currentFragment = new HistoryFragment();
                        break;
                    }
                    case 1: {
                        utils.registerEventinCrashlytics(context, "Notifications Fragment");
                        utils.registerEventinAnalytics(context, "tabs", "tab", "notifications");
                        currentFragment = new NotificationsFragment();
                        break;
                    }
                    case 2: {
                        utils.registerEventinCrashlytics(context, "ProofOfDelivery Fragment");
                        utils.registerEventinAnalytics(context, "tabs", "tab", "ProofOfDelivery");
                        currentFragment = new ProofOfDeliveryFragment();
                        break;
                    }
                    case 0: {
                        utils.registerEventinCrashlytics(context, "Offers Fragment");
                        utils.registerEventinAnalytics(context, "tabs", "tab", "offers");
                        currentFragment = new OffersFragment();
                        break;
                    }
                    case 5: {
                        utils.registerEventinCrashlytics(context, "News Fragment");
                        utils.registerEventinAnalytics(context, "tabs", "tab", "news");
                        currentFragment = new NewsFragment();
                        break;
                    }
                }
                // The listener returns whatever utils.loadFragment returns, and the bottom bar
                // uses that value to decide whether to mark the tapped item as selected.
                return utils.loadFragment(currentFragment, context);
            };
    @Override
    public void  onBackPressed(){
        // The checks run in a fixed order: an open drawer is closed first, then the main-screen
        // fragments get the exit prompt, and only other fragments fall through to back-stack
        // handling.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {

            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // On any of the three main-screen fragments, back never leaves the activity directly;
            // the prompt shown by utils.AlertDialogCustom takes over.
            if (frag instanceof MainScreenOneFragment || frag instanceof MainScreenTwoFragment || frag instanceof MainScreenThreeFragment) {
                utils.AlertDialogCustom(context, getResources().getString(R.string.exit_now));
            } else {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event)
    {
       // The exit prompt is shown for the main screen fragments and the key is consumed there, so
       // the framework does not call onBackPressed too (a second prompt); otherwise it goes to super.
       if(keyCode== KeyEvent.KEYCODE_BACK){

           Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
           if(frag instanceof MainScreenOneFragment || frag instanceof MainScreenTwoFragment || frag instanceof MainScreenThreeFragment) {
               utils.AlertDialogCustom(context, getResources().getString(R.string.exit_now));
               return true;
           }
       }
       return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 500 ending in anything but OK, including cancel, finishes this activity.
        if(requestCode==500  &&  resultCode!=Activity.RESULT_OK){
            ((Activity) context) .finish();
        }
    }
    /**
     * Runs from onCreate before super.onCreate and setContentView, so the inflated layout and
     * every string resource resolve in the chosen locale.
     */
    private void setupLocale(Bundle savedInstanceState) {
        String local = utils.getFromSharedPreferences(context, "language");
        // With no stored "language", a Greek device gets "el" and any other device English (US). A
        // stored "0" means English (US) and "1" means "el"; any other stored value leaves the locale
        // unchanged.
        if (local.equals("")) {
            if (Locale.getDefault().getLanguage().equals("el")) {
                setLocale(new Locale("el"), savedInstanceState);
            } else {

                setLocale(new Locale("en", "US"), savedInstanceState);

            }
        } else {
            switch (local) {
                case "0":
                    setLocale(new Locale("en", "US"), savedInstanceState);
                    break;
                case "1":
                    setLocale(new Locale("el"), savedInstanceState);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must stay ahead of super.onCreate and setContentView; moved later, the views already
        // inflated would keep the previous language.
        setupLocale(savedInstanceState);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Initialized before the token check, so the FirebaseApp.getApps check further down finds
        // an app.
        FirebaseApp.initializeApp(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Each item logs to Crashlytics and Analytics and starts an activity with a "title" extra.
        // priceList, offers, point and motives all open NewsActivity and are told apart only by
        // the "type" extra. Logout shows a confirmation dialog instead of starting an activity.
        navigationView.setNavigationItemSelectedListener(
                item -> {
                    switch  (item.getItemId()) {
                        case R.id.priceList: {
                            utils.registerEventinCrashlytics(context, "priceList side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "priceList");
                            Intent intent = new Intent(context, NewsActivity.class);
                            // The title comes from the menu item, which setupMenuItem may have
                            // replaced with a translated module name. Most other cases use a fixed
                            // string resource.
                            intent.putExtra("title", item.getTitle());
                            intent.putExtra("type", "priceList");
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.contact: {
                            utils.registerEventinCrashlytics(context, "contact side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "contact");
                            Intent intent = new Intent(context, ContactActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.contact));
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.profile: {
                            utils.registerEventinCrashlytics(context, "profile side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "profile");
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra("title", item.getTitle());
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.about: {
                            utils.registerEventinCrashlytics(context, "about side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "about");
                            Intent intent = new Intent(context, AboutActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.about));
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.setting: {
                            utils.registerEventinCrashlytics(context, "setting side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "setting");
                            Intent intent = new Intent(context, SettingsActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.setting));
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.offers: {
                            utils.registerEventinCrashlytics(context, "offers side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "offers");
                            Intent intent = new Intent(context, NewsActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.offers));
                            intent.putExtra("type", "offers");
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.point: {
                            utils.registerEventinCrashlytics(context, "point side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "point");
                            Intent intent = new Intent(context, NewsActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.point));
                            intent.putExtra("type", "point");
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.motives: {
                            utils.registerEventinCrashlytics(context, "motives side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "motives");
                            Intent intent = new Intent(context, NewsActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.motives));
                            intent.putExtra("type", "motives");
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.financial_data: {
                            utils.registerEventinCrashlytics(context, "financial_data side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "financial_data");
                            Intent intent = new Intent(context, FinancialDataActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.financial_data));
                            intent.putExtra("type", "financial_data");
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.logout: {
                            utils.registerEventinCrashlytics(context, "logout side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "logout");
                            showLogoutDialog(context, getResources().getString(R.string.cancel_logout));
                            break;
                        }
                        case R.id.sync: {
                            utils.registerEventinCrashlytics(context, "sync side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "sync");
                            Intent intent = new Intent(context, SyncActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.sync));
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.questionList: {
                            utils.registerEventinCrashlytics(context, "question side menu");
                            // This item is logged under the "question" category, while the other
                            // items use "side_menu".
                            utils.registerEventinAnalytics(context, "question", "menu", "questions");
                            Intent intent = new Intent(context, QuestionsActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.questions));
                            intent.putExtra("type", "questions");
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.complains_form: {
                            utils.registerEventinCrashlytics(context, "complains form side menu");
                            utils.registerEventinAnalytics(context, "side_menu", "menu", "complains form");
                            Intent intent = new Intent(context, ComplaintsFormActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.complaints_form));
                            context.startActivity(intent);
                            break;
                        }
                    }

                    // Runs for every item, including ids with no case, and returning true marks
                    // the tapped item as selected.
                    drawerLayout.closeDrawers();

                    return true;
                });

        bottomNavigation =
                findViewById(R.id.navigation);
        // The listener is attached here, but the first fragment is loaded below by calling
        // utils.loadFragment directly, not by selecting a tab.
        bottomNavigation.setOnNavigationItemSelectedListener(bottomNavListener);

        // With a stored token, the main screen, menus and theme are built. Without one, only the
        // login screen is started and none of that setup runs.
        if (utils.check_for_token(context)) {



            appDatabase= AppDatabase.getAppDatabase(context);

            appDatabase.modulesDao().getModule("Customer");
            new Utils().getFromSharedPreferences(context, "type");
            new Utils().getFromSharedPreferencesBoolean(context, "seller");


            // loadMainScreen only chooses the fragment, and loadFragment then shows it. The order
            // matters because loadMainScreen stores the "main" record in settings, and
            // applyThemeColors then replaces it with the "layout" record before the menus are
            // tinted.
            loadMainScreen();
            utils.loadFragment(currentFragment, context);
            applyThemeColors();

            utils.checkForOffilenOrders(context);

        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }


        // The token is fetched asynchronously, so the listener runs after onCreate has returned.
        if (!FirebaseApp.getApps(context).isEmpty()) {

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        // On failure, the error is logged and no token is sent.
                        if (!task.isSuccessful()) {
                            Log.w("push", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // The device token is sent only when a non-empty "url" is stored in shared
                        // preferences.
                        if (!utils.getFromSharedPreferences(context, "url").equals("")) {
                            manager.sendDeviceToken(context, token);
                        }


                    });

        }


        utils.cancelSearch(context);


        // Runs on both branches above, including when the login screen was started.
        handleIntentNotification();


    }


    /**
     * Called once from onCreate. inflateHeaderView adds the header to the drawer and returns it so
     * the logo can be set on it. When there is no "layout" record, the views keep their resource
     * colors, but both menus are still built.
     */
    private void applyThemeColors() {
        View hView = navigationView.inflateHeaderView(R.layout.nav_header);
        appDatabase = AppDatabase.getAppDatabase(context);
        settings = appDatabase.settingDao().getSetting("layout");
        if (settings != null) {

            // ColorStateList uses the first row whose states match, so the checked row must come
            // before the unchecked row. Each colors array lines up with these rows by index.
            int[][] states = new int[][]
                    {
                            new int[]{android.R.attr.state_checked},
                            new int[]{-android.R.attr.state_checked},
                    };
            // Side-menu text is black whether or not an item is checked.
            int[] colors = new int[]{
                    Color.BLACK,
                    Color.BLACK,


            };
            ColorStateList navigationViewColorStateList = new ColorStateList(states, colors);

            ImageView logo = hView.findViewById(R.id.logo);
            utils.loadImageButton(context, logo, settings.getLogo());
            // Colors are read from the record's map by Utils key. Color.parseColor throws
            // IllegalArgumentException for a string it cannot read, which aborts the rest of this
            // method.
            hView.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.sidemenu)));
            navigationView.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.sidemenu)));
            navigationView.setItemTextColor(navigationViewColorStateList);


            // When utils.checkForWhite accepts the side-menu color, the icon tint is cleared so
            // drawer icons draw in their own colors.
            if (utils.checkForWhite(settings.getColors().get(Utils.sidemenu))) {
                navigationView.setItemIconTintList(null);
            }

            // Index 0 is the selected-tab text color and index 1 the color of every other tab,
            // matching the checked and unchecked rows.
            int[] colors2 = new int[]{
                    Color.parseColor(settings.getColors().get(Utils.tabs_text_selected)),
                    Color.parseColor(settings.getColors().get(Utils.tabs_text)),


            };
            ColorStateList navigationViewColorStateList2 = new ColorStateList(states, colors2);

            bottomNavigation.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.mainColor)));
            bottomNavigation.setItemTextColor(navigationViewColorStateList2);
            // The icon tint is cleared first and reapplied with the tab colors, unless
            // checkForWhite accepts the selected-text color; in that case icons keep their
            // drawable colors.
            bottomNavigation.setItemIconTintList(null);
            if (!utils.checkForWhite(settings.getColors().get(Utils.tabs_text_selected))) {
                bottomNavigation.setItemIconTintList(navigationViewColorStateList2);
            }

            // Window.setNavigationBarColor and setStatusBarColor exist only from API 21
            // (Lollipop), so older devices keep the default bar colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                getWindow().setNavigationBarColor(Color.parseColor(settings.getColors().get(Utils.action_bar)));

                getWindow().setStatusBarColor(Color.parseColor(settings.getColors().get(Utils.textColor)));
            }
        }


        // Both menus are built after settings holds the "layout" record, because
        // setupSideMenuItems and loadMenuItem tint icons from it.
        setupSideMenuItems();

        addBottomMenuItems();
    }


    /**
     * A hidden module hides its drawer item. A visible one gets a translated title and an icon
     * downloaded by loadMenuItem.
     */
    private void setupMenuItem(Menu menu, Modules modules, int id) {
        if (!modules.getVisible()) {
            hideMenuItem(menu, id);
        } else {
            String title = utils.getTranlation(context, modules.getName(), false);

            loadMenuItem(menu, id, title, modules.getAlias());
        }
    }

    /**
     * Tabs are appended in sorted order, and each alias has a fixed item id. The ids, not the
     * positions, are what bottomNavListener, handleNotification and selectHomeTab rely on.
     */
    private void addBottomMenuItems() {
        Menu menu = bottomNavigation.getMenu();
        List<Modules> mod = appDatabase.modulesDao().getModules();
        // Sorts by ascending ordering. For example, orderings news 1, order 2, history 3 give the
        // tab ids 5, 3, 4 from left to right.
        Collections.sort(mod, (o1, o2) -> o1.getOrdering() - o2.getOrdering());


        for (int j = 0; j < mod.size(); j++) {

            final Modules module = mod.get(j);

            // Switching on a String throws NullPointerException if getAlias returns null. Unknown
            // aliases and invisible modules add no tab.
            switch (module.getAlias()) {

                case "order":
                    if (module.getVisible()) {
                        menu.add(Menu.NONE, 3, Menu.NONE, getResources().getString(R.string.title_home)).setIcon(R.drawable.home_white);
                    }
                    break;
                case "history":
                    if (module.getVisible()) {
                        menu.add(Menu.NONE, 4, Menu.NONE, getResources().getString(R.string.title_dashboard)).setIcon(R.drawable.order_white);
                    }
                    break;
                case "notifications":
                    if (module.getVisible()) {
                        menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.notifications)).setIcon(R.drawable.notification_white);
                    }
                    break;
                case "proofOfDelivery":
                    if (module.getVisible()) {
                        menu.add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.proof)).setIcon(R.drawable.proof_white);
                    }
                    break;
                case "offersTab":
                    if (module.getVisible()) {
                        menu.add(Menu.NONE, 0, Menu.NONE, getResources().getString(R.string.offers)).setIcon(R.drawable.offer);
                    }
                    break;
                case "news":
                    if (module.getVisible()) {
                        menu.add(Menu.NONE, 5, Menu.NONE, getResources().getString(R.string.title_notifications)).setIcon(R.drawable.news_white);
                    }
                    break;
            }

        }


    }


    /**
     * Unlike the tabs, drawer items keep the order of the menu resource. Modules only show, hide,
     * retitle or re-icon items that already exist, and items with no matching module keep their
     * resource state.
     */
    private void setupSideMenuItems() {
        Menu menu = navigationView.getMenu();
        List<Modules> mod = appDatabase.modulesDao().getModules();


        for (int j = 0; j < mod.size(); j++) {

            final Modules module = mod.get(j);
            switch (module.getAlias()) {

                case "profile":
                    setupMenuItem(menu, module, R.id.profile);
                    break;
                case "motives":
                    setupMenuItem(menu, module, R.id.motives);
                    break;
                case "point_system":
                    setupMenuItem(menu, module, R.id.point);
                    break;
                case "priceList":
                    setupMenuItem(menu, module, R.id.priceList);
                    break;
                case "contact":
                    setupMenuItem(menu, module, R.id.contact);
                    break;
                case "financial_data":
                    setupMenuItem(menu, module, R.id.financial_data);
                    break;
                case "offers":
                    setupMenuItem(menu, module, R.id.offers);
                    break;
                case "questionnaire":
                    setupMenuItem(menu, module, R.id.questionList);
                    break;
                case "complaints_form":
                    setupMenuItem(menu, module, R.id.complains_form);
                    break;
            }

        }


        if (settings != null) {

            // The sync, setting, about and logout items have no module record. They are only
            // tinted here, and only when a "layout" record exists.
            menu.findItem(R.id.sync).getIcon().setTint(Color.parseColor(settings.getColors().get(Utils.icons_color)));
            menu.findItem(R.id.setting).getIcon().setTint(Color.parseColor(settings.getColors().get(Utils.icons_color)));
            menu.findItem(R.id.about).getIcon().setTint(Color.parseColor(settings.getColors().get(Utils.icons_color)));
            menu.findItem(R.id.logout).getIcon().setTint(Color.parseColor(settings.getColors().get(Utils.icons_color)));
        }


    }

    private void hideMenuItem(Menu menu, int id) {
        menu.findItem(id).setVisible(false);
    }

    @SuppressLint("ResourceType")
    private void handleNotification(JSONObject json) {
        try {
            // "item" holds a JSON object encoded as a string. When it is absent, optString returns
            // "", which the constructor rejects with a JSONException that is caught below and only
            // printed.
            JSONObject object = new JSONObject(json.optString("item"));
            // An item with a non-empty title opens the detail screen with the whole payload, as an
            // offer when the category is "offers".
            // Otherwise the payload only switches tabs: "news" selects tab 5 and any other
            // category selects tab 0, the offers tab.
            if (!object.optString("title").isEmpty()) {
                Intent resultIntent = null;


                resultIntent = new Intent(this, NewsDetailsActivity.class);

                resultIntent.putExtra("details", object.toString());
                // The "offer" extra is true only when the category is exactly "offers".
                resultIntent.putExtra("offer", json.optString("category").equals("offers"));
                resultIntent.putExtra("Notification", true);

                startActivity(resultIntent);
            } else {

                if (json.optString("category").equals("news")) {
                    try {
                        // The selection runs later on the UI thread. setSelectedItemId goes
                        // through bottomNavListener, which logs the event and loads the fragment
                        // for tab 5.
                        bottomNavigation.post(new Runnable() {
                            @Override
                            public void run()  {
                                bottomNavigation.setSelectedItemId(5);
                            }
                        });

                    } catch (IllegalArgumentException ex) {

                        currentFragment = new NewsFragment();
                    }
                } else {
                    try {
                        bottomNavigation.post(new Runnable() {
                            @Override
                            public void run()  {
                                // Tab 0 is the id addBottomMenuItems gives to the "offersTab"
                                // module.
                                bottomNavigation.setSelectedItemId(0);
                            }
                        });


                    } catch (IllegalArgumentException ex) {
                        currentFragment = new OffersFragment();
                    }
                }

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the icon address as the stored "imagesUrl" value followed by the alias and ".png";
     * for a stored base "B/" and alias "profile", that gives "B/profile.png". The download is
     * asynchronous, so the title, tint and visibility below are set first. The downloaded bitmap
     * replaces the tinted resource icon only when it arrives.
     */
    private void loadMenuItem(Menu menu, int id, String title, String alias) {
        String url = utils.getFromSharedPreferences(context, "imagesUrl") + alias + ".png";




        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The item is looked up again by id when the bitmap is ready, using the menu
                // captured by this callback.
                menu.findItem(id).setIcon(new BitmapDrawable(getResources(), resource));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });


        menu.findItem(id).setTitle(title);
        // Tinted with the layout record's icons_color; without a layout setting the icon keeps its colors.
        if (settings != null)
            menu.findItem(id).getIcon().setTint(Color.parseColor(settings.getColors().get(Utils.icons_color)));
        // Makes the item visible even if the menu resource or an earlier hide had it hidden.
        menu.findItem(id).setVisible(true);
    }



    /**
     * Reads the "main" setting record and stores it in settings. The values 1, 2 and 3 select the
     * three main-screen fragments. Any other value leaves currentFragment unchanged, which is
     * still null on the first call from onCreate. With no record, the first layout is used.
     */
    private void loadMainScreen() {
        appDatabase = AppDatabase.getAppDatabase(context);
        settings = appDatabase.settingDao().getSetting("main");
        if (settings!=null) {
            if (settings.getMainScreen() == 1) {

                currentFragment = new MainScreenOneFragment();
            }

            if (settings.getMainScreen() == 2) {

                currentFragment = new MainScreenTwoFragment();
            }

            if (settings.getMainScreen() == 3) {

                currentFragment = new MainScreenThreeFragment();
            }

        }else{
            currentFragment = new MainScreenOneFragment();
        }

    }


    // Empties the local database tables on logout
    class ClearDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {



        }
        @Override
        protected String doInBackground(String... params) {

            try{
                AppDatabase appDatabase = AppDatabase.getAppDatabase(context);
                appDatabase.productDao().cleanTable();
            appDatabase.productOrderDao().cleanTable();
            appDatabase.newsDao().cleanTable();
            appDatabase.offersDao().cleanTable();
            appDatabase.settingDao().cleanTable();
            appDatabase.modulesDao().cleanTable();
            appDatabase.categoryDao().cleanTable();
                appDatabase.mcategoryDao().cleanTable();
            appDatabase.customerDao().cleanTable();
            appDatabase.filtersDao().cleanTable();
            appDatabase.orderDao().cleanTable();
            appDatabase.recentSearchDao().cleanTable();

            }
            catch(Exception e){

                Log.e("log",e.toString());
            }


            return "";
        }
        @Override
        protected void onProgressUpdate(Void... values) {

        }
        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Confirming calls logout. The returned Dialog is made non-cancelable, so the back key and
     * taps outside it do not dismiss it.
     */
    private void showLogoutDialog(Context context, String msg) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(R.string.cancel))
                .setContentText(msg)
                .setCancelText(context.getResources().getString(R.string.no))
                .setConfirmText(context.getResources().getString(R.string.yes))
                .showCancelButton(true)
                .setConfirmClickListener(sweetAlertDialog -> logout());
        Dialog d = utils.setColorInSweetAlert(context, pDialog);

        d.setCancelable(false);
        d.show();


    }


    /**
     * Clearing runs in the background while the token is removed and the login screen starts at
     * once; nothing waits for the tables to be emptied.
     */
    public void logout() {

        new MainActivity.ClearDataTask().execute();



        utils.clean_temp("token", context);
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // This path reads "Notification" as a boolean extra and takes the whole payload from the
        // "data" string extra. handleIntentNotification instead expects the string "true" and
        // separate extras.
        if(newIntent.getBooleanExtra("Notification",false)) {
            handleNotification(new com.google.gson.Gson().fromJson (newIntent.getStringExtra ("data"),JSONObject.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        }

    /**
     * Rebuilds the payload shape that handleNotification expects from the separate extras "item",
     * "category" and "valid". For example, an item extra of {"title":"A"} with category "offers"
     * yields a payload whose "item" is that text. That payload opens the detail screen with
     * "offer" set to true.
     */
    void handleIntentNotification( ) {
        Intent intent=getIntent();
        if (intent.getStringExtra("Notification")!=null  && intent.getStringExtra("Notification").equals("true")) {
            try {
                // A non-null "item" extra that is not JSON object text throws JSONException, which
                // is caught below and only printed.
                JSONObject item = new JSONObject(intent.getStringExtra("item"));

                JsonObject payload = new JsonObject();

                payload.addProperty("item", item.toString());
                payload.addProperty("category", intent.getStringExtra("category"));
                payload.addProperty("valid", intent.getStringExtra("valid"));
                Log.e("test3",payload.toString());
                // The Gson JsonObject is turned into an org.json JSONObject through its string
                // form, because handleNotification takes the org.json type.
                handleNotification(new JSONObject(payload.toString()));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }



    /**
     * Changes the process-wide default locale and the configuration of this activity's Resources,
     * so later string lookups come from the matching resource folder.
     */
    public void setLocale( Locale locale, Bundle savedInstanceState) {

        Locale.setDefault(locale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

    }

    /**
     * Only the view with id R.id.menu is handled. It opens the drawer from the start edge, which
     * is the same edge onBackPressed checks.
     */
    public  void tabClick(View v){
        switch (v.getId()){

            case R.id.menu:
                drawerLayout.openDrawer(Gravity.START);
                break;
        }
    }

       /**
        * Selecting id 3 goes through bottomNavListener, which reloads the main screen through
        * loadMainScreen. That tab exists only when addBottomMenuItems added a visible "order"
        * module.
        */
       public void selectHomeTab(){
           bottomNavigation .setSelectedItemId(3);
        }




}
