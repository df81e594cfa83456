/*
 * Drives the special-offer screen against a stub server. After a login, a sync fills the local
 * database and the catalogue's Lubricants category lists product P001. Its discount badge puts an
 * offer screen in fragment_container. The test then checks the offer's list, that Continue refuses
 * an empty cart, that + writes quantities to the database and updates the row total, and that
 * Continue with lines in the cart starts OrderDetailsActivity.
 */
package gr.brivetia.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.activities.LoginActivity;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.search.CatalogueTest;
import stubs.server.StubServer;

/** The special offer of a product, opened from its offer badge in the catalogue. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SpecialOffersTest {

    /**
     * Started before each test and stopped after it, so every test gets its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Logging in with the demo account runs before each test, so the main screen starts as a
        // logged-in user.
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOfferBadgeOpensTheOfferWhoseProductsGoToTheCartAndContinueOpensTheCheckout() throws Exception {
        AppTestSupport.sync();
        AppDatabase db = AppDatabase.getAppDatabase(AppTestSupport.context());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // The category strip loads asynchronously, and the wait polls until its Lubricants text is
        // on screen.
        AppTestSupport.idleUntil(() -> Start.texts(screen).contains("Lubricants"));
        CatalogueTest.click(screen, "Lubricants");
        // Each poll lays the list out at 1080 by 4000 pixels, so that its rows are bound and P001
        // can be found among their texts.
        AppTestSupport.idleUntil(() -> {
            View list = main.findViewById(R.id.list);
            if (list != null)
                AppTestSupport.layOut(list, 1080, 4000);
            return list != null && CatalogueTest.find(list, "P001") != null;
        });
        View product = CatalogueTest.find(main.findViewById(R.id.list), "P001");
        // Climbs from the code's TextView to the row view that is a direct child of the
        // RecyclerView, so the row's own discount_image can be found.
        while (!(product.getParent() instanceof RecyclerView))
            product = (View) product.getParent();
        while (shadowOf(main).getNextStartedActivity() != null) ;

        product.findViewById(R.id.discount_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The offer screen is whatever fragment now sits in fragment_container; requireView throws
        // if it has no view yet.
        View root = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        // the other products of its offer, from the server
        RecyclerView list = root.findViewById(R.id.special_offers_list);
        // The adapter is set only once the offer's products have arrived from the server.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null);
        AppTestSupport.layOut(list, 1080, 2000);
        List<String> shown = Start.texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("Special offers", "14.75€", "21.0€")));
        assertEquals(2, list.getAdapter().getItemCount());

        // Continue needs lines in the cart
        root.findViewById(R.id.contbutton).performClick();
        AppTestSupport.idleUntil(() -> Start.shownDialog() != null);
        assertTrue(Start.texts(Start.shownDialog().getWindow().getDecorView()).contains(main.getString(R.string.please_product)));
        Start.shownDialog().dismiss();

        // a row starts at the product's quantity in the cart, so one + puts 1 in it
        View row = list.getChildAt(0);
        // Row 0's quantity mirrors the cart, which is empty here, so both it and its total start
        // at zero.
        assertEquals("0", ((TextView) row.findViewById(R.id.portion)).getText().toString());
        assertEquals("0.00€", ((TextView) row.findViewById(R.id.total_price)).getText().toString());
        row.findViewById(R.id.addportion).performClick();
        // The first + stores quantity 1 for P002 in the productOrder table, so row 0 is P002.
        assertEquals(1, db.productOrderDao().getProductPortion("P002"));
        // the row's total follows its quantity
        row.findViewById(R.id.addportion).performClick();
        // Two clicks give quantity 2, and 29.50€ is 2 × 14.75€, one of the prices shown above,
        // written with two decimals.
        assertEquals("29.50€", ((TextView) row.findViewById(R.id.total_price)).getText().toString());
        root.findViewById(R.id.contbutton).performClick();
        // peek leaves the intent queued, so the next getNextStartedActivity still returns it.
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), checkout.getComponent().getClassName());
        View moreProducts = Robolectric.buildActivity(OrderDetailsActivity.class, checkout).setup().get().findViewById(R.id.more_products);
        // The checkout built from that very intent hides its more_products view.
        assertEquals(View.GONE, moreProducts.getVisibility());
    }
}
