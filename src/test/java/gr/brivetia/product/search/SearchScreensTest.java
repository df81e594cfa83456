/*
 * Tests MainActivity's search home screens against a stub server that reads a data folder kept per
 * test, so a test can write files into it. Each test logs in and syncs. open() then stores the
 * "main" setting's mainScreen and tabs and builds MainActivity, and settle() idles the main looper
 * between short sleeps so background work can land. Choices are read back from shared preferences
 * through Utils, and results from the product codes in the list. pick() and pickFilter() complete
 * picker round trips by building DetailsPartsSearchActivity or FiltersActivity from the intent the
 * button sent.
 */
package gr.brivetia.product.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.activities.LoginActivity;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.activities.search.DetailsPartsSearchActivity;
import gr.brivetia.product.activities.search.FiltersActivity;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.search2.PartSearchFragment;
import gr.brivetia.product.search2.SearchResultsFragment;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** The advanced search (home screen 2), its parts search, and the dropdown search (home screen 3). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchScreensTest {

    private StubServer server;
    /**
     * The server's data folder; eachTabGetsItsOwnCategorysIcon writes icons.json into it.
     */
    private Path data;
    private AppDatabase db;
    private final Utils utils = new Utils();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(data = AppTestSupport.copyServerData());
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        // Every test starts after a full sync, so the local database is filled before any screen
        // opens.
        AppTestSupport.sync();
        db = AppDatabase.getAppDatabase(AppTestSupport.context());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main screen with the "main" setting's mainScreen and tabs as given. */
    public static ActivityController<MainActivity> open(int screen, int tabs) throws InterruptedException {
        AppDatabase db = AppDatabase.getAppDatabase(AppTestSupport.context());
        SettingsO main = db.settingDao().getSetting("main");
        // Stored before buildActivity, so the new activity starts with this screen and tab
        // setting.
        main.setMainScreen(screen);
        main.setTabs(tabs);
        db.settingDao().update(main);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return activity;
    }

    public static void settle() throws InterruptedException {
        // 25 rounds of idling and sleeping 20 ms, about half a second, give other threads time to
        // post back and let their posts run.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Fragment top(MainActivity main) {
        // The fragment in fragment_container is the current screen: a home screen, results or the
        // parts search.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<String> screen(MainActivity main) {
        return Start.texts(main.getWindow().getDecorView());
    }

    public static void click(MainActivity main, String text) throws InterruptedException {
        // Clicks by visible text, then settles so the click's effects are on screen before the
        // next check.
        CatalogueTest.click(main.getWindow().getDecorView(), text);
        settle();
    }

    /** The product codes that the results' list holds, sorted. */
    public static List<String> codes(MainActivity main) {
        // A tall 1080 by 8000 layout binds rows far down the list; only P-plus-three-digit texts
        // count, and sorting makes the check independent of list order.
        View list = main.findViewById(R.id.list);
        AppTestSupport.layOut(list, 1080, 8000);
        List<String> codes = new ArrayList<>();
        for (String text : Start.texts(list))
            if (text.matches("P\\d{3}"))
                codes.add(text);
        Collections.sort(codes);
        return codes;
    }

    /** Presses the button, opens the level picker it asks for, taps the name and hands its answer back. */
    private static void pick(MainActivity main, int button, String name) throws InterruptedException {
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        // The drain before the click makes sure the request read next is the one this button
        // makes.
        main.findViewById(button).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the button sent, so it gets the same extras.
        Activity picker = Robolectric.buildActivity(DetailsPartsSearchActivity.class, asked).setup().get();
        RecyclerView list = picker.findViewById(R.id.Searchlist);
        // Waits until the name is among the picker's laid-out rows; clicking it must then set
        // RESULT_OK.
        AppTestSupport.idleUntil(() -> {
            AppTestSupport.layOut(list, 1080, 4000);
            return CatalogueTest.find(list, name) != null;
        });
        CatalogueTest.click(list, name);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result intent back to MainActivity as if the picker had finished.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();
    }

    @Test
    public void advancedSearchNarrowsByMotherCategoryTabsBrandAndTypeThenShowsTheResults() throws Exception {
        // Screen 2 with tabs 1 is shown by MainScreenTwoFragment.
        MainActivity main = open(2, 1).get();
        assertEquals("MainScreenTwoFragment", top(main).getClass().getSimpleName());
        // the first mother category is picked, its subcategories are the tabs
        assertTrue(screen(main).containsAll(List.of("Lubricants", "Spare parts", "Oils")));

        click(main, "Spare parts");
        // A mother category's click stores its code as main_cat and its first subcategory's as
        // sub_cat, m2 and c2 here.
        assertEquals("m2", utils.getFromSharedPreferences(main, "main_cat"));
        assertEquals("c2", utils.getFromSharedPreferences(main, "sub_cat"));
        assertTrue(screen(main).toString(), screen(main).containsAll(List.of("Filters", "Batteries", "Bosch", "Brivetia", "Piece", "Set")));

        // a brand keeps the types it has products of; picking it again clears it
        click(main, "Bosch");
        assertEquals("Bosch", utils.getFromSharedPreferences(main, "search-brand"));
        assertFalse(screen(main).contains("Piece"));
        click(main, "Set");
        // The type is stored as σετ, not as its label Set.
        assertEquals("σετ", utils.getFromSharedPreferences(main, "search-type"));
        click(main, "Bosch");
        // A cleared brand is stored as an empty string.
        assertEquals("", utils.getFromSharedPreferences(main, "search-brand"));
        assertTrue(screen(main).contains("Piece"));

        // another tab has its own filters (none here)
        ((TabLayout) main.findViewById(R.id.playTabLayout)).getTabAt(1).select();
        // Selecting tab 1 moves sub_cat to c3, whose filters include no Bosch.
        settle();
        assertEquals("c3", utils.getFromSharedPreferences(main, "sub_cat"));
        assertFalse(screen(main).contains("Bosch"));

        // Search: the results' category tabs of the picked mother category, each with the part of
        // what was found in its category
        ((EditText) main.findViewById(R.id.searchText)).setText("95Ah");
        // Search opens SearchResultsFragment; for 95Ah its first tab holds no codes and its second
        // holds P010.
        main.findViewById(R.id.order_button).performClick();
        settle();
        assertTrue(top(main) instanceof SearchResultsFragment);
        assertTrue(screen(main).containsAll(List.of("Filters", "Batteries")));
        assertEquals(List.of(), codes(main));
        ((TabLayout) main.findViewById(R.id.playTabLayout)).getTabAt(1).select();
        settle();
        assertEquals(List.of("P010"), codes(main));

        // a brand and a type searched: the one product of both
        main.getSupportFragmentManager().popBackStackImmediate();
        // Popping back returns to the search screen, where Spare parts, Bosch and Set are picked
        // again before searching.
        settle();
        click(main, "Spare parts");
        click(main, "Bosch");
        click(main, "Set");
        main.findViewById(R.id.order_button).performClick();
        settle();
        // Only P005 is both a Bosch product and a Set.
        assertEquals(List.of("P005"), codes(main));
    }

    @Test
    public void partsSearchPicksLevelByLevelAndListsThePartsProducts() throws Exception {
        // The part_search module is made visible and saved before the screen is opened.
        Modules parts = db.modulesDao().getModuleAlias("part_search");
        parts.setVisible(true);
        db.modulesDao().insertAll(Collections.singletonList(parts));
        MainActivity main = open(2, 1).get();

        main.findViewById(R.id.parts_search).performClick();
        settle();
        assertTrue(top(main) instanceof PartSearchFragment);
        // Each pick fills one level in turn: group, make, model, engine size and year.
        pick(main, R.id.parts_groups, "Cars");
        pick(main, R.id.parts_factory, "Toyota");
        pick(main, R.id.parts_model, "Yaris");
        pick(main, R.id.parts_cc, "1300");
        pick(main, R.id.parts_year, "2015");
        assertTrue(screen(main).toString(), screen(main).containsAll(List.of("Group: Cars", "Make: Toyota")));

        main.findViewById(R.id.parts_search_button).performClick();
        // The search's codes land in the savedList preference, so waiting on it tells when the
        // results are ready.
        AppTestSupport.idleUntil(() -> utils.getFromSharedPreferences(main, "savedList").contains("P004"));
        assertTrue(top(main) instanceof SearchResultsFragment);
        assertFalse(utils.getFromSharedPreferences(main, "savedList").contains("P005"));
        settle();
        assertEquals(List.of("P004"), codes(main));
        // Parts results show no category tabs.
        assertEquals(View.GONE, main.findViewById(R.id.playTabLayout).getVisibility());
    }

    @Test
    public void dropdownSearchPicksTheLevelsClearsThemAndSearches() throws Exception {
        // Screen 3 with tabs 4 is shown by MainScreenThreeFragment.
        MainActivity main = open(3, 4).get();
        assertEquals("MainScreenThreeFragment", top(main).getClass().getSimpleName());

        pick(main, R.id.superMotherCategoryButton, "Lubricants");
        pick(main, R.id.motherCategoryButton, "Synthetic");
        pick(main, R.id.categoryButton, "Engine");
        pick(main, R.id.subCategoryButton, "4 litres");
        assertTrue(screen(main).containsAll(List.of("Lubricants", "Synthetic", "Engine", "4 litres")));
        // The four stored level codes are joined in order: mCategories, B, C and D.
        assertEquals("m1b1cc1d1", utils.getFromSharedPreferences(main, "mCategories") + utils.getFromSharedPreferences(main, "B")
                + utils.getFromSharedPreferences(main, "C") + utils.getFromSharedPreferences(main, "D"));

        // Clear sets the buttons back to their placeholder labels and empties the stored levels.
        main.findViewById(R.id.clearFiltersButton).performClick();
        assertTrue(screen(main).containsAll(List.of("Family", "Group", "Category", "Subcategory")));
        assertEquals("", utils.getFromSharedPreferences(main, "B"));

        pick(main, R.id.superMotherCategoryButton, "Spare parts");
        ((EditText) main.findViewById(R.id.searchEditText)).setText("95Ah");
        main.findViewById(R.id.searchButton).performClick();
        settle();
        List<String> results = screen(main);
        // A search under the family alone shows its category tabs and the 95Ah product P010.
        assertTrue(results.toString(), results.containsAll(List.of("Filters", "Batteries", "P010")));

        // the offer-products and new-products buttons open the results for their kind, shown whole
        // (back on the search screen its picks start afresh)
        String[] types = {"3", "2"};
        int[] buttons = {R.id.offerProductsButton, R.id.newProductsButton};
        List<List<String>> shown = List.of(List.of("P001", "P004", "P007", "P010"), List.of("P002", "P006", "P010"));
        for (int i = 0; i < buttons.length; i++) {
            // Each round pops back to the search screen first, so each button is pressed from
            // there.
            main.getSupportFragmentManager().popBackStackImmediate();
            settle();
            main.findViewById(buttons[i]).performClick();
            settle();
            // The results fragment's type argument is "3" for offer products and "2" for new
            // products.
            assertEquals(types[i], top(main).getArguments().getString("type"));
            assertTrue(screen(main).toString(), screen(main).contains("Lubricants"));
            assertEquals(shown.get(i), codes(main));
        }
    }

    @Test
    public void theSpeechActivitysWordsFillTheSearchBoxOfBothSearchScreens() throws Exception {
        // RECORD_AUDIO is granted before either screen opens, so the speak button finds the
        // permission already held.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int[] boxes = {R.id.searchText, R.id.searchEditText};
        // Screen 2 writes into searchText and screen 3 into searchEditText, indexed by screen - 2.
        for (int screen = 2; screen <= 3; screen++) {
            MainActivity main = open(screen, 4).get();
            while (shadowOf(main).getNextStartedActivityForResult() != null) ;
            // The drain before the click makes the request read next the speech one.
            main.findViewById(R.id.speak_button).performClick();
            Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("μπαταρία"))));
            // The recognised word comes back in upper case in the box.
            assertEquals("ΜΠΑΤΑΡΙΑ", ((EditText) main.findViewById(boxes[screen - 2])).getText().toString());
        }
    }

    @Test
    public void eachTabGetsItsOwnCategorysIcon() throws Exception {
        // With the layout setting's tabIcons on, the tabs load the icons named in icons.json.
        Files.write(data.resolve("icons.json"), "[\"Filters.png\", \"Batteries.png\"]".getBytes());
        SettingsO layout = db.settingDao().getSetting("layout");
        layout.setTabIcons(true);
        db.settingDao().update(layout);
        // Batteries' icon is at hand already (held here), so it arrives before Filters'
        Bitmap[] batteries = new Bitmap[1];
        // Loads Batteries.png from imagesUrl through Glide and keeps the target, so the bitmap
        // stays held while the tabs load theirs.
        SimpleTarget<Bitmap> held = Glide.with(AppTestSupport.context()).asBitmap().load(utils.getFromSharedPreferences(AppTestSupport.context(), "imagesUrl") + "Batteries.png")
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        batteries[0] = resource;
                    }
                });
        AppTestSupport.idleUntil(() -> batteries[0] != null);
        MainActivity main = open(2, 1).get();
        click(main, "Spare parts");
        TabLayout tabs = main.findViewById(R.id.playTabLayout);
        // Waits for tab 1's icon only; Filters' icon may still be loading.
        AppTestSupport.idleUntil(() -> tabs.getTabAt(1).getIcon() != null);
        assertEquals("Batteries", tabs.getTabAt(1).getText().toString());
        // assertSame shows the tab got the very bitmap held above.
        assertSame(batteries[0], ((BitmapDrawable) tabs.getTabAt(1).getIcon()).getBitmap());
        // Clearing the target releases the held bitmap to Glide.
        Glide.with(AppTestSupport.context()).clear(held);
    }

    @Test
    public void resultsThatLoadWhileTheAppIsAwayShowOnReturn() throws Exception {
        ActivityController<MainActivity> controller = open(2, 1);
        MainActivity main = controller.get();
        click(main, "Spare parts");
        main.findViewById(R.id.order_button).performClick();
        // Puts the results fragment in place before the pause, so its loading runs while the
        // activity is stopped.
        main.getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop();
        settle();
        controller.start().resume();
        settle();
        // With no search text, Spare parts' first tab lists P004 to P007 once the activity is
        // back.
        assertEquals(List.of("P004", "P005", "P006", "P007"), codes(main));
    }

    @Test
    public void aFilterPickedBeforeAnyListWasKeptFindsNothingInsteadOfFailing() throws Exception {
        ActivityController<MainActivity> controller = open(3, 2);
        MainActivity main = controller.get();
        // A mother category is picked without a family picked first.
        pick(main, R.id.motherCategoryButton, "Filters");
        main.findViewById(R.id.offerProductsButton).performClick();
        settle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The drain leaves the filter button's start as the next one, which pickFilter reads.
        pickFilter(controller, "Set");
        // The filter yields an empty list rather than an exception.
        assertEquals(List.of(), codes(main));
    }

    /** Picks a value in FiltersActivity, opened by the results' filter button, and returns to them. */
    public static void pickFilter(ActivityController<MainActivity> controller, String value) throws Exception {
        MainActivity main = controller.get();
        main.findViewById(R.id.filter).performClick();
        // Builds FiltersActivity from the intent the filter button started.
        ActivityController<FiltersActivity> filters = Robolectric.buildActivity(FiltersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Main is paused while the filters screen is in front and resumed after that screen is
        // destroyed, as on a real return.
        controller.pause();
        CatalogueTest.click(filters.get().findViewById(R.id.filters_layout), value);
        filters.pause().stop().destroy();
        controller.resume();
        settle();
    }
}
