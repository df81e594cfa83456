/*
 * Checks push handling on MainActivity after a login through typeLogin. One product is stored so
 * opening the main screen does not start a first sync. The FirebaseInstanceId token must show up
 * in the server's device_tokens list. A MainActivity opened with notification extras must start
 * the item's details screen, or, when the item is empty JSON, switch to the news or offers tab.
 */
package gr.brivetia.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** Push: the device token reaches the server; a notification opens its item or a tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushTest {

    private StubServer server;
    private final Utils utils = new Utils();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        AppDatabase.getAppDatabase(AppTestSupport.context()).productDao().insertAll(Collections.singletonList(new Product("P001")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the screen with the given intent and idles the main looper, so work posted while
     * starting, such as a tab change, has run before the test looks.
     */
    private MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Builds an intent with the extras a notification brings: the "Notification" flag as the
     * string "true", the item as JSON text, its category and an empty "valid".
     */
    private static Intent notification(String item, String category) {
        Intent intent = new Intent(AppTestSupport.context(), MainActivity.class);
        intent.putExtra("Notification", "true");
        intent.putExtra("item", item);
        intent.putExtra("category", category);
        intent.putExtra("valid", "");
        return intent;
    }

    @Test
    public void theDeviceTokenIsSentToTheServer() throws Exception {
        open(new Intent(AppTestSupport.context(), MainActivity.class));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        String url = utils.getFromSharedPreferences(AppTestSupport.context(), "url") + "device_tokens";
        // get returns an empty string on any failure. Polling therefore keeps going until the list
        // served at url + "device_tokens" contains the token, instead of failing on the first
        // request.
        AppTestSupport.idleUntil(() -> get(url).contains(token));
    }

    @Test
    public void aNotificationWithAnItemOpensItsPage() {
        // The item's title holds two parts split by "|", and the details screen must take the part
        // after it, "New oils", as its title.
        MainActivity main = open(notification("{\"title\":\"Νέα λάδια|New oils\",\"desciption\":\"Summer range\"}", "news"));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("gr.brivetia.product.activities.itemview.NewsDetailsActivity", page.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(classOf(page), page).setup().get();
        assertEquals("New oils", details.getTitle().toString());
        // An offer's page shows until when it is valid.
        page = shadowOf(open(notification("{\"title\":\"Προσφορά|Offer\",\"valid\":\"31.12.2025\"}", "offers"))).getNextStartedActivity();
        details = Robolectric.buildActivity(classOf(page), page).setup().get();
        // For an offer, date_news must read "Until " followed by the item's own "valid" field, not
        // the empty extra.
        assertEquals("Until 31.12.2025", ((TextView) details.findViewById(R.id.date_news)).getText().toString());
    }

    @Test
    public void aNotificationWithoutAnItemSwitchesToTheNewsOrOffersTab() {
        MainActivity main = open(notification("{}", "news"));
        // With "{}" as the item, the category alone decides which tab fragment fills
        // fragment_container.
        assertEquals("NewsFragment", main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName());
        main = open(notification("{}", "offers"));
        assertEquals("OffersFragment", main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Sends the stored login token as a Bearer header and decodes the body as UTF-8.
            connection.setRequestProperty("Authorization", "Bearer " + utils.getFromSharedPreferences(AppTestSupport.context(), "token"));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
