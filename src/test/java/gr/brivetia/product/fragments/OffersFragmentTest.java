/*
 * Tests the offers tab, each test against its own stub server. The open helper shows a fresh
 * OffersFragment in a host and waits for a given row count. With "offers_products" off, the tab
 * lists the stored offers, a tap opens the offer page, and a refresh keeps one divider. A
 * prepended offer without an image checks that a reused row shows the image of the offer it is
 * bound to next. With the flag turned on in settings.json, the tab lists products with prices
 * instead, and + adds one to the cart. An invalid token makes the server answer with an error, and
 * the tab shows the server_error message.
 */
package gr.brivetia.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import cn.pedant.SweetAlert.SweetAlertDialog;
import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.NewsDetailsActivity;
import gr.brivetia.product.adapters5.ProductListAdapter;
import gr.brivetia.product.adapters6.OffersAdapter;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OffersFragmentTest {

    /**
     * Each test starts it with its own data; tearDown stops it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates a new fragment each call; count is the row total to wait for: 2 offers by default, 3
     * with an added offer, or 4 products with the flag on.
     */
    private RecyclerView open(AppCompatActivity activity, int count) throws InterruptedException {
        OffersFragment fragment = new OffersFragment();
        TabHost.show(activity, fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.list_offers);
        AppTestSupport.idleUntil(() -> TabHost.count(list) == count);
        return list;
    }

    /** "offers_products" off: the offers, newest first and stored; a tap opens the offer page. */
    @Test
    public void offersOpenTheOfferPage() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login();
        TabHost.storeSettings();
        AppCompatActivity activity = TabHost.activity(true);
        RecyclerView list = open(activity, 2);
        assertEquals(OffersAdapter.class, list.getAdapter().getClass());
        View top = TabHost.row(list, 0);
        // Offer rows prefix the start time with "From ".
        assertEquals("From 05.03.2025 09:00", TabHost.text(top, R.id.date_news));
        assertEquals(2, AppDatabase.getAppDatabase(activity).offersDao().getOffers().size());

        top.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The offer flag marks the page as an offer, while the details extra carries its data.
        assertTrue(intent.getBooleanExtra("offer", false));
        assertTrue(intent.getStringExtra("details").contains("05.03.2025 09:00"));

        // A refresh keeps one divider.
        RecyclerView.Adapter<?> first = list.getAdapter();
        // The list's parent is passed as the view that takes the pull.
        TabHost.pullToRefresh((View) list.getParent());
        // A refresh installs a new adapter, so waiting for the change means the reload has
        // finished.
        AppTestSupport.idleUntil(() -> list.getAdapter() != first);
        assertEquals(1, list.getItemDecorationCount());
    }

    /** A row that showed an offer without image, scrolled onto one with an image, shows its image and start. */
    @Test
    public void aRowScrolledOntoAnOfferWithAnImageShowsIt() throws Exception {
        Path data = AppTestSupport.copyServerData();
        String offers = new String(Files.readAllBytes(data.resolve("offers.json")), StandardCharsets.UTF_8);
        // Offer o3 is prepended with an empty image and the newest time, so it is row 0 and the
        // two existing offers follow.
        Files.write(data.resolve("offers.json"), offers.replaceFirst("\\[", "[{\"id\": \"o3\", \"title\": \"New\", \"desciption\": \"\", "
                + "\"image\": \"\", \"time_inserted\": \"06.03.2025 09:00\", \"valid\": \"2026-12-31\", \"codesProducts\": \"P001\"},")
                .getBytes(StandardCharsets.UTF_8));
        server = AppTestSupport.startServer(data);
        AppTestSupport.login();
        TabHost.storeSettings();
        RecyclerView list = open(TabHost.activity(true), 3);
        // Scrolling rebinds the rows, so row 0 now shows an offer with an image after having shown
        // o3.
        AppTestSupport.recycle(list, 0, 1, 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image_news).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.date_news).getVisibility());
    }

    /** "offers_products" on: the products on offer with their prices; + puts one in the cart. */
    @Test
    public void productsOnOfferGoIntoTheCart() throws Exception {
        Path data = AppTestSupport.copyServerData();
        String settings = new String(Files.readAllBytes(data.resolve("settings.json")), StandardCharsets.UTF_8);
        // The regex captures the text up to the status and puts it back via $1, so only the false
        // after "offers_products" becomes true.
        Files.write(data.resolve("settings.json"), settings.replaceFirst("(\"offers_products\",\\s*\"status\": )false", "$1true")
                .getBytes(StandardCharsets.UTF_8));
        server = AppTestSupport.startServer(data);
        AppTestSupport.login();
        TabHost.storeSettings();
        AppCompatActivity activity = TabHost.activity(true);
        // With the flag on, the list shows four product rows through ProductListAdapter instead of
        // OffersAdapter.
        RecyclerView list = open(activity, 4);
        assertEquals(ProductListAdapter.class, list.getAdapter().getClass());
        View row = TabHost.row(list, 0);
        // The price text is also the assertion's message, so a failure shows what was displayed.
        assertTrue(TabHost.text(row, R.id.price), TabHost.text(row, R.id.price).contains("€"));

        row.findViewById(R.id.addportion).performClick();
        // One tap on + must add exactly one product row to the cart table, and the row's portion
        // must read 1.
        AppTestSupport.idleUntil(() -> AppDatabase.getAppDatabase(activity).productOrderDao().getRowCount() == 1);
        assertEquals("1", TabHost.text(row, R.id.portion));
    }

    /** An answer other than 200 shows the server-error message. */
    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        server = AppTestSupport.startServer();
        // The stored token is one the server refuses, and no login happens, so the request fails.
        new Utils().saveInSharedPreferences("not-a-token", "token", AppTestSupport.context());
        AppCompatActivity activity = TabHost.activity(true);
        TabHost.show(activity, new OffersFragment());
        // Waits for the dialog the failed load shows, then checks that its text is server_error.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.server_error), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }
}
