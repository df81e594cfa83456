/*
 * Checks the filter screen and how a filter pick narrows search results. startWithSettings logs
 * in, fetches settings through Manager.sync_settings_for_login and stores settings, modules and
 * filters with Utils; it is public static so that other tests can reuse it. The first test toggles
 * checkboxes and reads back the comma-joined values stored under the alias; the second logs in
 * through LoginActivity, syncs, opens the search flow through SearchScreensTest helpers and
 * compares product codes before and after a filter pick. Each test assigns server so that tearDown
 * can stop it.
 */
package gr.brivetia.product.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.activities.LoginActivity;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.search.CatalogueTest;
import gr.brivetia.product.search.SearchScreensTest;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** The filter screen lists a category's stored filters and stores the picked values under each alias. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FiltersActivityTest {

    /**
     * Assigned by each test so that tearDown can stop it.
     */
    private StubServer server;
    private final Utils utils = new Utils();

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and stores settings, modules and filters as the home screen's settings sync does. */
    public static StubServer startWithSettings() throws Exception {
        StubServer server = AppTestSupport.startServer();
        AppTestSupport.login();
        // A one-element array lets the lambda hand the answer out, since captured locals must be
        // effectively final.
        JsonObject[] answer = new JsonObject[1];
        new Manager().sync_settings_for_login(AppTestSupport.context(), (o, code) -> answer[0] = (JsonObject) o);
        // The callback runs only when the paused looper handles the reply, so the looper is idled
        // until the answer is in.
        AppTestSupport.idleUntil(() -> answer[0] != null);
        Utils utils = new Utils();
        // The callback's JSON is stored here in three steps, each from its own array: settings,
        // modules, then filters.
        utils.parse_settings(AppTestSupport.context(), answer[0].getAsJsonArray("settings"));
        utils.parse_modules(answer[0].getAsJsonArray("modules"));
        utils.parse_filters(answer[0].getAsJsonArray("filters"));
        return server;
    }

    @Test
    public void showsTheCategoryFiltersAndStoresPickedValuesUnderTheAlias() throws Exception {
        server = startWithSettings();

        // The category extra names the stored filter set to list; the intent has no component of
        // its own, and buildActivity supplies the class.
        FiltersActivity activity = Robolectric.buildActivity(FiltersActivity.class,
                new Intent().putExtra("category", "filter")).setup().get();
        LinearLayout layout = activity.findViewById(R.id.filters_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        // Headers and checkboxes share one LinearLayout; children 1 and 2, cast to CheckBox below,
        // are the two values under the Category header.
        assertEquals(List.of("Category", "Oils", "Filters", "Offer", "Price"), texts);

        ((CheckBox) layout.getChildAt(1)).performClick();
        ((CheckBox) layout.getChildAt(2)).performClick();
        // Picked values are joined by commas in pick order under the alias "category", and the
        // search flag stays false.
        assertEquals("c1,c2", utils.getFromSharedPreferences(activity, "category"));
        assertFalse(utils.getFromSharedPreferencesBoolean(activity, "search"));

        ((CheckBox) layout.getChildAt(1)).performClick();
        // Unchecking removes only that value, so "c1,c2" becomes "c2".
        assertEquals("c2", utils.getFromSharedPreferences(activity, "category"));
    }

    @Test
    public void aPickOpenedFromTheSearchResultsNarrowsTheirList() throws Exception {
        server = AppTestSupport.startServer();
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        AppTestSupport.sync();
        ActivityController<MainActivity> controller = SearchScreensTest.open(2, 1);
        MainActivity main = controller.get();
        SearchScreensTest.click(main, "Spare parts");
        main.findViewById(R.id.order_button).performClick();
        // Lets the results load before their codes are read.
        SearchScreensTest.settle();
        assertEquals(List.of("P004", "P005", "P006", "P007"), SearchScreensTest.codes(main));

        SearchScreensTest.pickFilter(controller, "Set");
        // Picking Set narrows the four products to P005 alone.
        assertEquals(List.of("P005"), SearchScreensTest.codes(main));
    }
}
