/*
 * Robolectric tests of the main screen's history tab, run with a paused main looper, so posted
 * work runs only when the looper is idled or its clock advanced. setUp must run first. It logs in
 * against a stub server, syncs, and picks customer C001. It then stores three orders, starts
 * MainActivity, waits for the offline order to be sent, and opens the history tab with its four
 * tabs. The open and list helpers find the RecyclerView shown in the ViewPager2's current page.
 * The swipe and swipedAway helpers fake a left drag, then advance the clock until the list
 * empties. tearDown stops the server each test started.
 */
package gr.brivetia.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.activities.LoginActivity;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** The history tab (HistoryFragment) with its order lists. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HistoryTest {

    /**
     * Fresh per test: started in setUp, stopped in tearDown.
     */
    private StubServer server;
    private AppDatabase db;
    private MainActivity main;

    /** Logged in and synced, customer C001 picked, a favourite and a draft kept, one order kept offline and sent at the main screen's start; the history tab open. */
    @Before
    public void setUp() throws Exception {
        // Started before the login, because the login and the sync both talk to it.
        server = AppTestSupport.startServer();
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        AppTestSupport.sync();
        db = AppDatabase.getAppDatabase(AppTestSupport.context());
        // Marking C001 as checked makes it the picked customer, whose favourite and draft fill
        // tabs 2 and 3.
        Customer customer = db.customerDao().findCustomerWIthID("C001");
        customer.setChecked(true);
        db.customerDao().update(customer);
        // Only this order is stamped with the current time via Utils.format_date; the other two
        // get fixed times, which the tests assert as shown text.
        Order sent = order("17.03.2025", false, true, new Utils().format_date(new Date()));
        sent.setOffline(true);
        // Inserted in this order, so the favourite gets id 1 and the draft id 2, the numbers the
        // tab assertions expect.
        db.orderDao().insert(order("15.03.2025", true, false, "13.03.2025 | 10:00"), order("16.03.2025", false, true, "14.03.2025 | 10:00"), sent);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a paused looper, the activity's posted start-up work runs only here.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls until the DAO reports exactly one pending order, i.e. the offline order has been
        // sent by the main screen's start.
        AppTestSupport.idleUntil(() -> db.orderDao().getPendingOrders().size() == 1);
        // Forgets the dialogs shown so far, so the back-key test counts only the one its key
        // opens.
        ShadowDialog.reset();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(4);
        // The tabs appear only after asynchronous loading, so tabs() can still be null here and
        // must be checked first.
        AppTestSupport.idleUntil(() -> tabs() != null && tabs().getTabCount() == 4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an order for C001 with one product line of 2 × 7.65, matching its total of 15.30€;
     * only the flags, date and insertion time vary.
     */
    private static Order order(String date, boolean favorite, boolean saved, String time) {
        Order order = new Order();
        order.setCustomer("C001");
        order.setFavorite(favorite);
        order.setSaved(saved);
        order.setDate(date);
        order.setComments("");
        order.setAddress("");
        order.setTotal("15.30€");
        order.setReceipt(AppTestSupport.context().getString(R.string.accept_address));
        order.setProducts("[{\"code\":\"P001\",\"description\":\"Λάδι κινητήρα 5W-30 4L\",\"portion\":2,\"price\":7.65}]");
        order.setTime_inserted(time);
        return order;
    }

    /**
     * Null until the history layout is inflated.
     */
    private TabLayout tabs() {
        return main.findViewById(R.id.tabsOrder);
    }

    /** Selects the tab and waits until its list shows (or its empty text does). */
    private RecyclerView open(int tab) throws InterruptedException {
        // Tab indexes are 0 Pending, 1 Sent, 2 Favourites and 3 Saved, as the first test asserts.
        tabs().getTabAt(tab).select();
        // A page's list exists only once ViewPager2 has bound that page, hence the null check
        // before the adapter check.
        AppTestSupport.idleUntil(() -> list() != null && list().getAdapter() != null);
        return list();
    }

    private RecyclerView list() {
        // ViewPager2's child 0 is its internal RecyclerView of pages; the current item's view
        // holder holds that page's list, and it is null while the page is unbound.
        ViewPager2 pager = main.findViewById(R.id.viewpagerorder);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : holder.itemView.findViewById(R.id.list);
    }

    /**
     * Opens the tab, then collects the texts shown in its list through Start.texts.
     */
    private List<String> texts(int tab) throws InterruptedException {
        return Start.texts(open(tab));
    }

    @Test
    public void theTabsListPendingSentFavouriteAndSavedOrders() throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs().getTabCount(); i++)
            titles.add(String.valueOf(tabs().getTabAt(i).getText()));
        // The order of the titles is also the order of the indexes used by open.
        assertEquals("[Pending, Sent, Favourites, Saved]", titles.toString());
        // pending: the sent order's lines from the server
        assertTrue(texts(0).containsAll(List.of("1001", "Λάδι κινητήρα 5W-30 4L", "2", "17.03.2025")));
        // the order kept offline shows as sent, with its total
        assertTrue(texts(1).containsAll(List.of(main.getString(R.string.status_2), main.getString(R.string.sum) + " 15.30€")));
        // sent: the server's past order and the one sent
        String number = main.getString(R.string.mobile_id);
        // Order numbers are shown as the mobile_id string plus the number: 900 is the server's
        // past order and 1001 the one just sent.
        assertTrue(texts(1).containsAll(List.of(number + " 900", "Εκτελέστηκε", number + " 1001")));
        // kept on the device: the favourite (id 1) and the draft (id 2) of the picked customer
        assertEquals(List.of(main.getString(R.string.ordernow) + " 1", "13.03.2025 | 10:00"), texts(2));
        assertEquals(List.of(number + " 2", "14.03.2025 | 10:00", main.getString(R.string.status_1)), texts(3));
    }

    @Test
    public void aRowScrolledOntoAnOrderKeptOfflineShowsNoSentOrdersFields() throws Exception {
        // A second offline order, so the Sent tab has three rows: 900, 1001 and this one.
        Order kept = order("18.03.2025", false, true, "15.03.2025 | 10:00");
        kept.setOffline(true);
        db.orderDao().insert(kept);
        RecyclerView list = open(1);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // the row of sent order 1001 (total, customer) is bound again to the one kept offline, listed last
        AppTestSupport.recycle(list, 0, 1, 2);
        View row = list.getChildAt(0);
        // Bound to the offline order, the reused row must show status_1 and hide the total,
        // customer and ERP code it held for order 1001.
        assertEquals(main.getString(R.string.status_1), ((android.widget.TextView) row.findViewById(R.id.status)).getText().toString());
        for (int id : new int[]{R.id.total, R.id.customer, R.id.order_code_erp})
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
    }

    @Test
    public void searchFindsTheOrderByItsNumber() throws Exception {
        open(3);
        SearchView search = main.findViewById(R.id.search);
        // "9" matches nothing, so the list empties and the empty text shows; "2" then brings the
        // draft back and hides that text.
        search.setQuery("9", false);
        AppTestSupport.idleUntil(() -> list().getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        search.setQuery("2", false);
        AppTestSupport.idleUntil(() -> list().getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
    }

    /**
     * Fakes a right-to-left drag across the row's vertical middle. The finger goes down 5 px
     * inside the right edge, moves ten times at 10 ms steps, and lifts at x 0 after 110 ms. For a
     * 1000 px row, the moves go to x 900, 800, … 0.
     */
    private static void swipe(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 5, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, row.getWidth() * (1 - i / 10f), y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
    }

    /** Runs the swipes' animations on the clock until the list is empty (at most 10 s). */
    private void swipedAway(RecyclerView list) throws InterruptedException {
        // At most 100 rounds of 100 ms of looper clock, i.e. 10 s; the 20 ms real sleep gives
        // background work time to finish between rounds.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // After the list empties, no favourite remains in the database, and getOrdersUser returns
        // exactly one order.
        assertTrue(db.orderDao().getFavoritesOrderUser().isEmpty());
        assertEquals(1, db.orderDao().getOrdersUser().size());
    }

    @Test
    public void theSearchKeepsOneDividerInThePendingList() throws Exception {
        RecyclerView list = open(0);
        // Each query must install a new adapter before the next one is typed, so both refilters
        // really ran.
        for (String query : List.of("1", "10")) {
            RecyclerView.Adapter<?> shown = list.getAdapter();
            ((SearchView) main.findViewById(R.id.search)).setQuery(query, false);
            AppTestSupport.idleUntil(() -> list.getAdapter() != shown);
        }
        // After two refilters, the list still has exactly one decoration, i.e. a search does not
        // add another divider.
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void leavingHistoryBeforeItsTabsLoadIsNoCrash() {
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // Starts on item 3 so that item 4, the history tab, is entered fresh below.
        navigation.setSelectedItemId(3);
        shadowOf(Looper.getMainLooper()).idle();
        List<Runnable> tasks = new ArrayList<>();
        // From here, AsyncTasks are queued in tasks instead of run, so the history tab's loading
        // is held back.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        navigation.setSelectedItemId(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Leaves history while its loading is still queued.
        navigation.setSelectedItemId(3);
        shadowOf(Looper.getMainLooper()).idle();
        tasks.forEach(Runnable::run); // the categories' task ends after the user left
        // The test passes if running the late task and idling the looper throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingLeftDeletesTheOrder() throws Exception {
        // The Favourites tab holds one order at first; the swipe must delete it from both the list
        // and the database.
        RecyclerView list = open(2);
        swipe(list, list.getChildAt(0));
        swipedAway(list);
    }

    @Test
    public void twoQuickSwipesDeleteBothOrders() throws Exception {
        // A second favourite, so two rows can be swiped one right after the other, before any
        // swipe animation has run.
        db.orderDao().insert(order("18.03.2025", true, false, "15.03.2025 | 10:00"));
        RecyclerView list = open(2);
        assertEquals(2, list.getAdapter().getItemCount());
        swipe(list, list.getChildAt(0));
        swipe(list, list.getChildAt(1));
        swipedAway(list);
    }

    @Test
    public void aSwipeAfterASearchDeletesTheShownOrder() throws Exception {
        RecyclerView list = open(2);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        ((SearchView) main.findViewById(R.id.search)).setQuery("1", false);
        AppTestSupport.idleUntil(() -> list.getAdapter() != shown && list.getChildCount() == 1);
        swipe(list, list.getChildAt(0));
        swipedAway(list);
    }

    @Test
    public void aTapReopensTheOrderInCheckout() throws Exception {
        RecyclerView list = open(3);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the login's start of the main screen
        // The tab's only row is the draft; tapping it should store its id and start checkout.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("orderDetails", false));
        // The tapped draft's id 2 is saved under order_id, which the checkout screen is started
        // after.
        assertEquals(2, new Utils().getFromSharedPreferencesInt(main, "order_id"));
        // Builds the checkout from the captured intent, as the system would start it.
        OrderDetailsActivity checkout = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        AppTestSupport.idleUntil(() -> Start.texts(checkout.getWindow().getDecorView()).contains("Λάδι κινητήρα 5W-30 4L"));
        // the draft's date, and its buttons to send or delete it
        assertTrue(Start.texts(checkout.getWindow().getDecorView()).containsAll(List.of("16.03.2025",
                "[button] " + checkout.getString(R.string.sendoffline), "[button] " + checkout.getString(R.string.deleteOffline))));
    }

    /** A real Back key on a home screen (down, then up as the framework sends it) asks once. */
    @Test
    public void aBackKeyOnTheHomeScreenAsksOnce() {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(3);
        // Runs the navigation change before the key events are sent.
        shadowOf(Looper.getMainLooper()).idle();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press are sent, as the framework sends them; exactly one dialog
        // must result.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // That dialog carries the exit_now text.
        assertTrue(Start.texts(Start.shownDialog().getWindow().getDecorView()).contains(main.getString(R.string.exit_now)));
    }
}
