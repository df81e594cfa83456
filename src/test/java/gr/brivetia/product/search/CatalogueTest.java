/*
 * Exercises MainActivity's first run against a stub server after a login with the demo account.
 * The first test follows the initial sync behind the wave-loading dialog, then the customer icon
 * and Continue's two refusals (no customer, then an empty cart). It goes on to a category's
 * product list and the step into checkout. The second test sets the "main" setting's mainScreen to
 * 2 and then 3 and checks each screen comes up. The third stops the activity while the sync worker
 * finishes. find and click, also used by other tests, locate views by their exact trimmed text.
 */
package gr.brivetia.product.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.activities.LoginActivity;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.activities.customers.CustomersActivity;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.SettingsO;
import stubs.server.StubServer;

/** The catalogue home screen (OrderFragment) from its first run. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CatalogueTest {

    /**
     * Started before each test and stopped after it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * True while any dialog that is still showing holds a waveLoadingView.
     */
    private static boolean waveShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.waveLoadingView) != null)
                return true;
        return false;
    }

    @Test
    public void firstRunSyncsThenTheCategoriesListProductsForTheCart() throws Exception {
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDatabase db = AppDatabase.getAppDatabase(main);

        // the wave dialog stands over the first sync and closes at 100
        AppTestSupport.idleUntil(CatalogueTest::waveShowing);
        AppTestSupport.idleUntil(() -> !waveShowing());
        // After the first sync the local products table holds ten rows from the stub server's
        // data.
        assertEquals(10, db.productDao().getRowCount());
        AppTestSupport.idleUntil(() -> Start.texts(main.getWindow().getDecorView()).contains("Lubricants"));

        // the seller's customer icon opens the customers
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.customer_view).performClick();
        assertEquals(CustomersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Continue: a seller picks a customer first, then needs lines in the cart
        main.findViewById(R.id.contbutton).performClick();
        AppTestSupport.idleUntil(() -> Start.shownDialog() != null);
        assertTrue(Start.texts(Start.shownDialog().getWindow().getDecorView()).contains(main.getString(R.string.choose_client)));
        Start.shownDialog().dismiss();
        // Marks the first stored customer as checked in the database, and the second Continue then
        // gets past the customer check.
        Customer customer = db.customerDao().getCustomers().get(0);
        customer.setChecked(true);
        db.customerDao().update(customer);
        main.findViewById(R.id.contbutton).performClick();
        AppTestSupport.idleUntil(() -> Start.shownDialog() != null);
        assertTrue(Start.texts(Start.shownDialog().getWindow().getDecorView()).contains(main.getString(R.string.please_product)));
        Start.shownDialog().dismiss();

        // the strip opens its categories' product lists with prices
        click(main.getWindow().getDecorView(), "Lubricants");
        // Waits for any text containing €, which appears once priced product rows are bound.
        AppTestSupport.idleUntil(() -> Start.texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("€")));
        List<String> screen = Start.texts(main.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.contains("Oils"));
        // the list follows the products' order
        View list = main.findViewById(R.id.list);
        AppTestSupport.layOut(list, 1080, 4000);
        // Keeps only texts that are exactly P plus three digits, in the order the laid-out list
        // yields them.
        assertEquals(List.of("P001", "P002", "P003"), Start.texts(list).stream().filter(t -> t.matches("P\\d{3}")).collect(Collectors.toList()));

        // − on a row at 0 leaves it at 0
        View minus = find(main.getWindow().getDecorView(), "-");
        minus.performClick();
        assertEquals("0", ((TextView) ((View) minus.getParent()).findViewById(R.id.portion)).getText().toString());

        // a quantity goes into the cart, and Continue opens the checkout
        click(main.getWindow().getDecorView(), "+");
        // A productOrder row count of 1 means the + click put one line into the cart.
        AppTestSupport.idleUntil(() -> db.productOrderDao().getRowCount() == 1);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the login's start of this screen
        main.findViewById(R.id.contbutton).performClick();
        // peek rather than get, so the intent stays queued for the next line.
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), checkout.getComponent().getClassName());
        // Starting the checkout does not finish the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstRunOfTheSearchScreensEndsInTheirWorkingScreens() throws Exception {
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        AppDatabase db = AppDatabase.getAppDatabase(AppTestSupport.context());
        // mainScreen chooses the home screen the next MainActivity shows; screen 2 is recognised
        // by its two mother categories.
        SettingsO setting = db.settingDao().getSetting("main");
        setting.setMainScreen(2);
        db.settingDao().update(setting);
        MainActivity advanced = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> Start.texts(advanced.getWindow().getDecorView()).containsAll(List.of("Lubricants", "Spare parts")));

        // the dropdown screen's family button lists the mother categories
        db.productDao().cleanTable();
        setting.setMainScreen(3);
        db.settingDao().update(setting);
        MainActivity dropdown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each poll clicks the family button and drains every started activity, succeeding once
        // one carries the filter extra "mCategories".
        AppTestSupport.idleUntil(() -> {
            dropdown.findViewById(R.id.superMotherCategoryButton).performClick();
            for (Intent asked; (asked = shadowOf(dropdown).getNextStartedActivity()) != null; )
                if ("mCategories".equals(asked.getStringExtra("filter")))
                    return true;
            return false;
        });
    }

    @Test
    public void aFirstSyncThatEndsWhileTheScreenIsAwayClosesItsDialogOnReturn() throws Exception {
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        // The controller is kept so the activity can be paused, stopped and brought back.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntil(CatalogueTest::waveShowing);
        // The activity is stopped while the wave dialog is up, so the sync ends while it is away.
        main.pause().stop();
        WorkManager workManager = WorkManager.getInstance(main.get());
        AppTestSupport.idleUntil(() -> {
            try {
                // Polls the first WorkInfo tagged sync_worker; get() waits on the future, and any
                // exception, including an empty list, counts as not finished yet.
                return workManager.getWorkInfosByTag("sync_worker").get().get(0).getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });
        // On return the dialog must close even though the sync ended while the screen was stopped.
        main.start().resume();
        AppTestSupport.idleUntil(() -> !waveShowing());
    }

    /** Clicks the view showing the text (or the nearest clickable view around it). */
    public static void click(View root, String text) {
        View view = find(root, text);
        // Climbs parents until one is clickable; if none is, the topmost view is clicked. With no
        // view showing the text, find returns null and this throws.
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Depth-first over children in index order; returns the first TextView whose trimmed text
     * equals the given text exactly, or null.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))
            return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
