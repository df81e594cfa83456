/*
 * Drives the level-by-level picker DetailsPartsSearchActivity against groups, parts and categories
 * synced from a fresh StubServer before each test. Each level is opened with a filter extra naming
 * it; names() waits for the list and reads the shown titles, and pick() taps a row and returns the
 * result intent. In the parts chain (groups, factory, model, cc, year) the screen itself saves
 * each choice in SharedPreferences for the next level, while in the category chain the test saves
 * the picked codes, as a caller would, before opening the next level. Searching goes through the
 * SearchView, and reopening a higher level clears the choices below it.
 */
package gr.brivetia.product.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** The drill-down picker, level by level, on the synced groups, parts and categories. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DetailsPartsSearchActivityTest {

    private StubServer server;
    /**
     * Shared by the helpers and assertions; Utils reads and writes the same SharedPreferences keys
     * the activity uses, as the "groups" check shows.
     */
    private final Context context = AppTestSupport.context();
    private final Utils utils = new Utils();

    @Before
    public void setUp() throws Exception {
        // Every test gets a new server, a login and a full sync, so each level starts from the
        // same names.
        server = AppTestSupport.startServer();
        AppTestSupport.login();
        AppTestSupport.sync();
    }

    @After
    public void tearDown() {
        // Stops the server after each test, including a failing one, so no server outlives its
        // test.
        server.stop();
    }

    private DetailsPartsSearchActivity open(String filter) {
        // Each call builds a new activity through its whole lifecycle; the filter extra selects
        // the level.
        return Robolectric.buildActivity(DetailsPartsSearchActivity.class,
                new Intent(context, DetailsPartsSearchActivity.class).putExtra("filter", filter)).setup().get();
    }

    private RecyclerView list(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.Searchlist);
        // Lays the list out on a large area on every call, so all rows of a level become children;
        // without a layout pass getChildCount would be zero.
        AppTestSupport.layOut(rv, 1080, 4000);
        return rv;
    }

    /** Waits until the level shows this many names and returns them. */
    private List<String> names(Activity activity, int count) throws InterruptedException {
        // The level loads asynchronously, so this polls until the adapter exists and holds exactly
        // count items.
        AppTestSupport.idleUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        RecyclerView rv = list(activity);
        // Reads only laid-out children, so the returned order is the on-screen order.
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.part_title)).getText().toString());
        return names;
    }

    /** Taps the name and returns the answer the screen closes with. */
    private Intent pick(Activity activity, String name) {
        RecyclerView rv = list(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.part_title)).getText().toString().equals(name)) {
                row.performClick();
                // A row tap is expected to close the picker at once with RESULT_OK, so every pick
                // also asserts both.
                assertTrue(activity.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
                return shadowOf(activity).getResultIntent();
            }
        }
        // Reached only when no row shows the name, turning a missing choice into a failure.
        throw new AssertionError("no " + name);
    }

    @Test
    public void partLevelsNarrowByTheChoicesAboveAndSearchWithinTheLevel() throws Exception {
        DetailsPartsSearchActivity groups = open("groups");
        assertEquals(Arrays.asList("Cars", "Trucks"), names(groups, 2));
        Intent answer = pick(groups, "Cars");
        // The answer carries the level name back, so the caller can tell which level replied.
        assertEquals("groups", answer.getStringExtra("filter"));
        assertEquals("Cars", answer.getStringExtra("searchCategoryName"));
        // The screen itself stored the choice under the level's key, where the next level reads
        // it.
        assertEquals("Cars", utils.getFromSharedPreferences(context, "groups"));

        DetailsPartsSearchActivity factory = open("factory");
        assertEquals(Arrays.asList("Fiat", "Toyota"), names(factory, 2));
        // three letters or more search within the level; fewer leave the list as it is
        ((SearchView) factory.findViewById(R.id.search)).setQuery("to", false);
        ((SearchView) factory.findViewById(R.id.search)).setQuery("toy", false);
        // Only the three-letter query narrowed the list; lower-case "toy" still matches "Toyota".
        assertEquals(Arrays.asList("Toyota"), names(factory, 1));
        pick(factory, "Toyota");

        DetailsPartsSearchActivity model = open("model");
        assertEquals(Arrays.asList("Yaris"), names(model, 1));
        pick(model, "Yaris");
        DetailsPartsSearchActivity cc = open("cc");
        assertEquals(Arrays.asList("1300"), names(cc, 1));
        pick(cc, "1300");
        // With Cars, Toyota, Yaris and 1300 chosen above, the year level lists a single name.
        assertEquals(Arrays.asList("2015"), names(open("year"), 1));

        // going back up a level forgets the choices below it
        open("factory");
        // Reopening factory clears cc and model; the wait covers clearing that happens after the
        // activity starts.
        AppTestSupport.idleUntil(() -> utils.getFromSharedPreferences(context, "cc").isEmpty());
        assertEquals("", utils.getFromSharedPreferences(context, "model"));
    }

    @Test
    public void categoryLevelsListTheChildrenOfTheChoiceAbove() throws Exception {
        DetailsPartsSearchActivity mothers = open("mCategories");
        assertEquals(Arrays.asList("Lubricants", "Spare parts"), names(mothers, 2));
        Intent answer = pick(mothers, "Lubricants");
        // For a mother category both id and parentCode carry the picked category's code, here m1.
        assertEquals("m1", answer.getStringExtra("id"));
        assertEquals("m1", answer.getStringExtra("parentCode"));
        // the caller keeps the code of the choice where the next level reads it
        utils.saveInSharedPreferences(answer.getStringExtra("parentCode"), "mCategories", context);
        utils.saveInSharedPreferences(answer.getStringExtra("id"), "main_cat", context);

        // The categories level lists the children of m1, read from the two keys saved above.
        assertEquals(Arrays.asList("Oils"), names(open("categories"), 1));

        DetailsPartsSearchActivity b = open("B");
        assertEquals(Arrays.asList("Synthetic", "Mineral"), names(b, 2));
        ((SearchView) b.findViewById(R.id.search)).setQuery("Min", false);
        // "Min" is three letters, so it narrows this level to one name.
        assertEquals(Arrays.asList("Mineral"), names(b, 1));
        // Saves Mineral's code under B, which level C reads to list its children.
        utils.saveInSharedPreferences(pick(b, "Mineral").getStringExtra("parentCode"), "B", context);

        DetailsPartsSearchActivity c = open("C");
        assertEquals(Arrays.asList("Gearbox"), names(c, 1));
        // The picked Gearbox answers its own code as parentCode.
        assertEquals("cc2", pick(c, "Gearbox").getStringExtra("parentCode"));
    }
}
