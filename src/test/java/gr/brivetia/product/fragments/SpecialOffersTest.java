package gr.brivetia.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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

import java.util.Collections;
import java.util.List;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.activities.LoginActivity;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/**
 * Job 7: the special offer of a product. No screen of the app opens SpecialOffersFragment, so the
 * test loads it into the main screen as the app loads its screens (Utils.loadFragmentAdd), with the
 * product as JSON under "item".
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SpecialOffersTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOffersProductsGoToTheCartAndContinueOpensTheCheckout() throws Exception {
        AppDatabase db = AppDatabase.getAppDatabase(AppTestSupport.context());
        Product product = new Product("P001");
        product.setDescription("Engine oil 5W-30 4L");
        // a stored product stands for an earlier sync, so the home screen does not start one
        db.productDao().insertAll(Collections.singletonList(product));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;

        SpecialOffersFragment offer = new SpecialOffersFragment();
        Bundle args = new Bundle();
        args.putString("item", new Gson().toJson(product));
        offer.setArguments(args);
        new Utils().loadFragmentAdd(offer, main);
        shadowOf(Looper.getMainLooper()).idle();
        View root = offer.requireView();
        // the other products of its offer, from the server
        RecyclerView list = root.findViewById(R.id.special_offers_list);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null);
        AppTestSupport.layOut(list, 1080, 2000);
        List<String> shown = Start.texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("Special offers", "Engine oil 5W-30 4L", "14.75€", "21.0€")));
        assertEquals(2, list.getAdapter().getItemCount());

        // Continue needs lines in the cart
        root.findViewById(R.id.contbutton).performClick();
        AppTestSupport.idleUntil(() -> Start.shownDialog() != null);
        assertTrue(Start.texts(Start.shownDialog().getWindow().getDecorView()).contains(main.getString(R.string.please_product)));
        Start.shownDialog().dismiss();

        // + puts the row's product into the cart with the quantity it shows
        View row = list.getChildAt(0);
        row.findViewById(R.id.addportion).performClick();
        String portion = ((TextView) row.findViewById(R.id.portion)).getText().toString();
        assertEquals(Integer.parseInt(portion), db.productOrderDao().getProductPortion("P002"));
        root.findViewById(R.id.contbutton).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getBooleanExtra("specialOffers", false));
    }
}
