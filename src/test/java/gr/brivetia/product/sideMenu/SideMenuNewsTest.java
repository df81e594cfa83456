/*
 * Robolectric tests that start NewsActivity with a title and a news type against a StubServer,
 * wait for its RecyclerView to fill, and then check the rows and the activity each row starts.
 * setUp starts the server and logs in before each test, and tearDown stops it. The open helper
 * builds the activity, checks the action bar title and returns the list once it has rows; rowTitle
 * and pdfMarker read one row's views. In PAUSED looper mode, main-thread work runs only when the
 * looper is idled, so open waits with AppTestSupport.idleUntil before the list is read.
 */
package gr.brivetia.product.sideMenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.NewsDetailsActivity;
import gr.brivetia.product.activities.webview.WebviewActivity;
import gr.brivetia.product.objects.News;
import stubs.server.StubServer;

/** NewsActivity lists the side menu's news of its type; a PDF opens in the web view, other news in its page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SideMenuNewsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView open(String type, String title) throws InterruptedException {
        Context context = AppTestSupport.context();
        // The cast to CharSequence selects the CharSequence overload of putExtra for the title.
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the method returns.
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class,
                new Intent(context, NewsActivity.class).putExtra("title", (CharSequence) title).putExtra("type", type)).setup().get();
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.side_news_list);
        // Rows appear only after the looper runs the posted work, so reading the list before this
        // wait would find no children.
        AppTestSupport.idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    private static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title_news)).getText().toString();
    }

    /**
     * Returns a View visibility constant: VISIBLE for a row with a PDF and GONE for one without,
     * as the test expects.
     */
    private static int pdfMarker(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.download_pdf).getVisibility();
    }

    @Test
    public void eachTypeListsItsNewsAndOpensPdfOrNewsPage() throws Exception {
        RecyclerView list = open("priceList", "Price list");
        assertEquals(2, list.getChildCount());
        assertEquals("Price list 2025", rowTitle(list, 0));
        assertEquals(View.VISIBLE, pdfMarker(list, 0));
        assertEquals(View.GONE, pdfMarker(list, 1));

        list.getChildAt(0).performClick();
        // getNextStartedActivity removes and returns the oldest intent that was started from the
        // list's activity and not yet read. The list's context is cast because the list was
        // inflated by that activity.
        Intent pdf = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF address is URL-encoded and passed as the url parameter of a Google Docs viewer
        // address in the site_url extra.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fexample.com%2Ffiles%2Fpricelist-2025.pdf", pdf.getStringExtra("site_url"));

        list.getChildAt(1).performClick();
        Intent page = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), page.getComponent().getClassName());
        // The details extra holds the News as JSON, so Gson decodes it back before the title is
        // compared.
        assertEquals("Price changes", new Gson().fromJson(page.getStringExtra("details"), News.class).getTitle());

        String[][] others = {{"offers", "Offers leaflet"}, {"point", "Points programme"}, {"motives", "Sales incentives"}};
        for (String[] other : others) {
            // Here the type string is also passed as the title, so open's title check compares
            // against the type name.
            RecyclerView kind = open(other[0], other[0]);
            assertEquals(1, kind.getChildCount());
            assertEquals(other[1], rowTitle(kind, 0));
        }
    }
}
