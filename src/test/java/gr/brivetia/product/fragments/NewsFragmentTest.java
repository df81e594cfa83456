/*
 * Tests the news tab through a single scenario on an editable copy of the stub server's data. An
 * online host shows NewsFragment, which must load two items from the server and store them in the
 * database. The test then prepends an item to the server's news.json, pulls to refresh, and
 * expects it on top. Next, an offline host shows a new fragment, which must list the three stored
 * items. Tapping the top item opens NewsDetailsActivity.
 */
package gr.brivetia.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import gr.brivetia.product.activities.itemview.NewsDetailsActivity;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /**
     * Started inside the test, on the copied data, so that the data can be edited later; tearDown
     * stops it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Online the tab loads and stores the news, newest first; a pull reloads; offline shows the stored ones; a tap opens the news page. */
    @Test
    public void newsTab() throws Exception {
        Path data = AppTestSupport.copyServerData();
        server = AppTestSupport.startServer(data);
        AppTestSupport.login();
        TabHost.storeSettings();
        // true gives an online host; false, used further down, gives an offline one.
        AppCompatActivity activity = TabHost.activity(true);
        NewsFragment fragment = new NewsFragment();
        TabHost.show(activity, fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.list_news);
        AppTestSupport.idleUntil(() -> TabHost.count(list) == 2);
        assertEquals("01.02.2025 09:00", TabHost.text(TabHost.row(list, 0), R.id.until_news));
        // The loaded items are also in the database, which the offline part relies on.
        assertEquals(2, AppDatabase.getAppDatabase(activity).newsDao().getNews().size());

        // The server gets a newer item; a pull shows it on top.
        String news = new String(Files.readAllBytes(data.resolve("news.json")), StandardCharsets.UTF_8);
        // Replacing the first "[" puts the new item first in the JSON array; its time 02.04.2025
        // 08:00 is later than the stored ones.
        Files.write(data.resolve("news.json"), news.replaceFirst("\\[", "[{\"title\":\"Νέο|Newest\",\"desciption\":\"\",\"image\":\"\",\"time_inserted\":\"02.04.2025 08:00\",\"pdf\":\"\"},")
                .getBytes(StandardCharsets.UTF_8));
        TabHost.pullToRefresh(fragment.getView());
        // Two stored items plus the new one make three.
        AppTestSupport.idleUntil(() -> TabHost.count(list) == 3);
        assertEquals("02.04.2025 08:00", TabHost.text(TabHost.row(list, 0), R.id.until_news));

        // Offline: the stored three, newest first.
        AppCompatActivity offline = TabHost.activity(false);
        NewsFragment stored = new NewsFragment();
        TabHost.show(offline, stored);
        RecyclerView storedList = stored.getView().findViewById(R.id.list_news);
        AppTestSupport.idleUntil(() -> TabHost.count(storedList) == 3);
        View top = TabHost.row(storedList, 0);
        assertEquals("02.04.2025 08:00", TabHost.text(top, R.id.until_news));
        assertEquals(View.GONE, stored.getView().findViewById(R.id.empty).getVisibility());

        top.performClick();
        Intent intent = shadowOf(offline).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details extra carries the item's data, here checked by its time.
        assertEquals(true, intent.getStringExtra("details").contains("02.04.2025 08:00"));
    }
}
