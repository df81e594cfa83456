/*
 * Checks the main screen after a real login through typeLogin, which stores the settings and
 * modules the screen is built from. Each test opens a fresh MainActivity with open(), which also
 * runs the main looper. It then reads the fragment in fragment_container, the tab and side menus,
 * or the dialog shown. Settings are changed in the database before open(), so the new screen reads
 * them.
 */
package gr.brivetia.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import stubs.server.StubServer;

/** The main screen after a login (settings and modules as the login stores them). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

    private StubServer server;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        db = AppDatabase.getAppDatabase(AppTestSupport.context());
        // A stored product stands for an earlier sync, so the home screen does not start one.
        db.productDao().insertAll(Collections.singletonList(new Product("P001")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this idle, work posted during setup, such as the first fragment change, may not
        // have run yet, and home() would see the earlier state.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theMainSettingPicksTheHomeScreen() {
        String[] homes = {"MainScreenOneFragment", "MainScreenTwoFragment", "MainScreenThreeFragment"};
        // Each pass writes the stored "main" setting and opens a new screen. Setting 1 gives
        // MainScreenOneFragment, 2 gives the Two fragment and 3 the Three, read from homes[screen
        // - 1].
        for (int screen = 1; screen <= 3; screen++) {
            SettingsO main = db.settingDao().getSetting("main");
            main.setMainScreen(screen);
            db.settingDao().update(main);
            assertEquals(homes[screen - 1], home(open()).getClass().getSimpleName());
        }
    }

    @Test
    public void menusComeFromTheModulesAndOpenTheirScreens() {
        MainActivity main = open();
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        // the modules' ordering; proofOfDelivery is hidden
        assertEquals("[Home, History, Offers, News, Notifications]", titles(tabs.getMenu()).toString());
        // the "layout" colours
        assertEquals(0xFF1565C0, ((ColorDrawable) tabs.getBackground()).getColor());

        String[] screens = {"HistoryFragment", "OffersFragment", "NewsFragment", "NotificationsFragment", "MainScreenOneFragment"};
        // Tab item ids are selected in turn and paired by index with screens. The last one brings
        // back the home fragment, MainScreenOneFragment under the main setting 1 the login left.
        int[] ids = {4, 0, 5, 1, 3};
        for (int i = 0; i < ids.length; i++) {
            tabs.setSelectedItemId(ids[i]);
            // The looper is idled after each selection so the fragment change has run before
            // home() is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], home(main).getClass().getSimpleName());
        }

        Menu side = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertFalse(side.findItem(R.id.motives).isVisible());
        assertFalse(side.findItem(R.id.point).isVisible());
        // Only visible items are listed, so motives and point are absent; the titles keep the
        // menu's order.
        assertEquals("[Profile, Price list, Offers, Financial data, Questionnaire, Complaints, Contact, Synchronisation, Settings, About, Log out]",
                titles(side).toString());
        String[] activities = {"ProfileActivity", "NewsActivity", "NewsActivity", "FinancialDataActivity", "QuestionsActivity",
                "ComplaintsFormActivity", "ContactActivity", "SyncActivity", "SettingsActivity", "AboutActivity"};
        int[] items = {R.id.profile, R.id.priceList, R.id.offers, R.id.financial_data, R.id.questionList, R.id.complains_form,
                R.id.contact, R.id.sync, R.id.setting, R.id.about};
        // Each side item except Log out must start an activity whose class name ends in the paired
        // simple name; Price list and Offers both open NewsActivity. getNextStartedActivity
        // consumes the intent it returns, so each check sees only its own item's start.
        for (int i = 0; i < items.length; i++) {
            side.performIdentifierAction(items[i], 0);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertTrue(started.getComponent().getClassName().endsWith("." + activities[i]));
        }
    }

    @Test
    public void withNoLayoutSettingTheMenusAreStillBuilt() {
        // With the "layout" row deleted, the menus must still be built and keep their titles.
        db.settingDao().delete(db.settingDao().getSetting("layout"));
        Menu side = ((NavigationView) open().findViewById(R.id.nav_view)).getMenu();
        assertEquals("Price list", side.findItem(R.id.priceList).getTitle().toString());
    }

    @Test
    public void backOnTheHomeScreenAsksBeforeLeaving() {
        MainActivity main = open();
        // The first back on the home screen only shows the exit_now dialog, and the activity must
        // not start finishing.
        main.onBackPressed();
        assertTrue(Start.texts(Start.shownDialog().getWindow().getDecorView()).contains(main.getString(R.string.exit_now)));
        assertFalse(main.isFinishing());
    }

    /**
     * Works like the printing helper in Start but keeps the visible titles as a list, so toString
     * gives the bracketed, comma-separated form compared above.
     */
    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
        return titles;
    }
}
