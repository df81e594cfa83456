/*
 * Checks the news and offer detail screen in two ways: built from an offer passed as JSON in the
 * intent, and loaded by id from the StubServer after a login. The first test stores local data
 * through ItemViewTest.storeServerData, waits for the product list to get an adapter, checks the
 * header texts, then lays the list out so that a row exists to tap and checks the ItemView intent
 * carries that row's product. The second test stops its server in finally, so a failed assertion
 * still releases it.
 */
package gr.brivetia.product.activities.itemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.Product;
import stubs.server.StubServer;

/** The news or offer page, given as JSON or fetched by id from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsDetailsActivityTest {

    /**
     * Casts the found view to TextView, so the id must name a TextView or the cast throws.
     */
    private static String text(NewsDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void offerGivenAsJsonListsItsProductsWhichOpenTheirPage() throws Exception {
        Context context = AppTestSupport.context();
        // The offer's product codes are resolved against locally stored data, so that data must be
        // in place before the activity starts.
        ItemViewTest.storeServerData(context);
        JsonObject offer = new JsonObject();
        // The title holds two parts split by a pipe; the assertions below expect both the window
        // title and the title view to show the second part.
        offer.addProperty("title", "Προσφορά λαδιών|Oil offer");
        // The HTML bold tags are expected to be rendered away, leaving the plain text "10% off
        // oils".
        offer.addProperty("desciption", "<b>10%</b> off oils");
        offer.addProperty("image", "");
        offer.addProperty("time_inserted", "2025-03-01 09:00:00");
        offer.addProperty("valid", "2026-12-31");
        // Three comma-separated codes, which the assertion below expects to become exactly three
        // adapter items.
        offer.addProperty("codesProducts", "P001,P002,P003");
        Intent intent = new Intent(context, NewsDetailsActivity.class)
                .putExtra("details", offer.toString()).putExtra("offer", true);

        NewsDetailsActivity activity = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        RecyclerView products = activity.findViewById(R.id.relative_products_layout);
        // The adapter is attached asynchronously, so the paused main looper is idled until it
        // appears; asserting at once would find null.
        AppTestSupport.idleUntil(() -> products.getAdapter() != null);

        assertEquals("Oil offer", activity.getTitle().toString());
        assertEquals("Oil offer", text(activity, R.id.title_news));
        assertEquals("10% off oils", text(activity, R.id.desc_news));
        // The valid field is expected in date_news with an "Until" prefix, and the insertion time
        // in until_news with a "From" prefix.
        assertEquals("Until 2026-12-31", text(activity, R.id.date_news));
        assertEquals("From 2025-03-01 09:00:00", text(activity, R.id.until_news));
        assertEquals(3, products.getAdapter().getItemCount());

        // Rows become children only after a layout pass; without it getChildAt(0) would return
        // null.
        AppTestSupport.layOut(products, 1080, 400);
        products.getChildAt(0).findViewById(R.id.code).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemView.class.getName(), opened.getComponent().getClassName());
        Product product = new Gson().fromJson(opened.getStringExtra("item"), Product.class);
        // Compares with the code shown in the first row rather than a fixed code, so the test does
        // not depend on the adapter's order.
        assertEquals(((TextView) products.getChildAt(0).findViewById(R.id.code)).getText().toString(), product.getCode());
    }

    @Test
    public void newsFetchedByIdIsShownAndAnUnknownIdClosesThePage() throws Exception {
        StubServer server = AppTestSupport.startServer();
        try {
            AppTestSupport.login();
            Context context = AppTestSupport.context();
            // Passing item_id and category instead of details makes the screen fetch the item,
            // which is why the login above is needed.
            NewsDetailsActivity activity = Robolectric.buildActivity(NewsDetailsActivity.class,
                    new Intent(context, NewsDetailsActivity.class).putExtra("item_id", "n1").putExtra("category", "news")).setup().get();
            // The title is set only once the fetch answers, so waiting on it also waits for the
            // other fields.
            AppTestSupport.idleUntil(() -> "New catalogue".equals(activity.getTitle().toString()));
            assertEquals("10.01.2025 10:00", text(activity, R.id.date_news));
            // For fetched news the start-time line and the product section are both hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.until_news).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.relative_layout).getVisibility());

            NewsDetailsActivity missing = Robolectric.buildActivity(NewsDetailsActivity.class,
                    new Intent(context, NewsDetailsActivity.class).putExtra("item_id", "o9").putExtra("category", "offers")).setup().get();
            // An id the server does not know makes the activity finish itself; the looper is idled
            // until then because the fetch completes asynchronously.
            AppTestSupport.idleUntil(missing::isFinishing);
            assertTrue(missing.isFinishing());
        } finally {
            server.stop();
        }
    }
}
