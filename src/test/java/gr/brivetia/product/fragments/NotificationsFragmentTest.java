/*
 * Tests the notifications tab on an editable copy of the stub server's data. An online host shows
 * NotificationsFragment, which must fill NotificationsAdapter with two notifications, newest
 * first, and store them. After a notification with id 3 is prepended to the server's
 * notifications.json, a pull-to-refresh must show three rows, the new one on top, and still
 * exactly one divider. A new fragment on an offline host must then list the three stored rows.
 */
package gr.brivetia.product.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.NotificationsAdapter;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /**
     * Started in the test on the copied data, so that the data can be edited; tearDown stops it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Online the tab loads and stores the notifications, newest first; a pull reloads with the same row spacing; offline shows the stored ones. */
    @Test
    public void notificationsTab() throws Exception {
        Path data = AppTestSupport.copyServerData();
        server = AppTestSupport.startServer(data);
        AppTestSupport.login();
        TabHost.storeSettings();
        AppCompatActivity activity = TabHost.activity(true);
        NotificationsFragment fragment = new NotificationsFragment();
        TabHost.show(activity, fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.notificationsList);
        AppTestSupport.idleUntil(() -> TabHost.count(list) == 2);
        assertEquals(NotificationsAdapter.class, list.getAdapter().getClass());
        assertEquals("01.03.2025 09:00", TabHost.text(TabHost.row(list, 0), R.id.date_notification));
        assertEquals(2, AppDatabase.getAppDatabase(activity).notificationsDao().getNotifications().size());

        String notifications = new String(Files.readAllBytes(data.resolve("notifications.json")), StandardCharsets.UTF_8);
        // The new entry goes first in the array; id 3 follows the two existing notifications.
        Files.write(data.resolve("notifications.json"), notifications.replaceFirst("\\[", "[{\"id\":3,\"title\":\"Νέο|Newest\",\"time_inserted\":\"02.04.2025 08:00\",\"message\":\"Νέο.\"},")
                .getBytes(StandardCharsets.UTF_8));
        TabHost.pullToRefresh(fragment.getView());
        AppTestSupport.idleUntil(() -> TabHost.count(list) == 3);
        assertEquals("Νέο.", TabHost.text(TabHost.row(list, 0), R.id.message_notification));
        // After the reload, the list still has one decoration, so a refresh does not stack another
        // divider.
        assertEquals(1, list.getItemDecorationCount());

        // false gives an offline host, so the rows must come from the database filled above.
        AppCompatActivity offline = TabHost.activity(false);
        NotificationsFragment stored = new NotificationsFragment();
        TabHost.show(offline, stored);
        RecyclerView storedList = stored.getView().findViewById(R.id.notificationsList);
        AppTestSupport.idleUntil(() -> TabHost.count(storedList) == 3);
        assertEquals("02.04.2025 08:00", TabHost.text(TabHost.row(storedList, 0), R.id.date_notification));
        assertEquals(View.GONE, stored.getView().findViewById(R.id.empty).getVisibility());
    }
}
