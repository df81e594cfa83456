/*
 * Robolectric tests drive CustomersActivity, CustomerDetails and NewCustomerActivity against a
 * local StubServer and check both what the screens show and what they store. Most tests sync
 * server data into AppDatabase, build the activity, tap its views and then wait with
 * AppTestSupport.idleUntil, because the main looper is paused and the screens do their database
 * work asynchronously. Results are read back from several places: the database, the "client_code"
 * shared preference, the activity's started intents and result code, the latest visible
 * SweetAlertDialog, and the server's own new_customers endpoint. tearDown stops whichever server
 * the field holds at the end of the test, including one a test started itself.
 */
package gr.brivetia.product.activities.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.search.FiltersActivityTest;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** Picking the customer to order for, the customer's details, and the new-customer request. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CustomersTest {

    /**
     * Set in setUp and reassigned by a test that restarts the server, so tearDown always stops the
     * most recent one.
     */
    private StubServer server;
    /**
     * Used only to read shared preferences the screens wrote.
     */
    private final Utils utils = new Utils();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server from FiltersActivityTest's starter.
        server = FiltersActivityTest.startWithSettings();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads R.id.name from each row the RecyclerView currently has as a child, in screen order;
     * rows not yet bound are missing, so callers first wait for the expected child count.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /**
     * Returns the first attached row whose name matches exactly; a missing row fails the test with
     * an AssertionError naming it, also when called inside an idleUntil condition.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /**
     * Counts rows with a visible check mark, so a test can prove that only one customer is shown
     * as picked.
     */
    private static int checkedShown(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.checked_customer).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /**
     * Null unless the last dialog Robolectric recorded is a SweetAlertDialog that is still
     * showing, so a dismissed alert never satisfies a wait for a new one.
     */
    private static SweetAlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? (SweetAlertDialog) dialog : null;
    }

    /**
     * Picks C001 while C002 is already marked, then checks list order, search filtering, the
     * single check mark, the stored client code, the result code and the range flags, which must
     * survive a later product sync.
     */
    @Test
    public void pickACustomerStoresItsCodeAndRange() throws Exception {
        AppTestSupport.sync();
        AppDatabase db = AppDatabase.getAppDatabase(AppTestSupport.context());
        // C002 was picked before.
        Customer before = db.customerDao().findCustomerWIthID("C002");
        // Marking C002 in the database before the activity opens means the click on C001 must move
        // the mark; checkedShown being 1 later proves the old mark was cleared.
        before.setChecked(true);
        db.customerDao().update(before);

        CustomersActivity activity = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.customerRecyclerView);
        // The synced data holds three customers; the list fills asynchronously, so the test waits
        // for the rows rather than asserting at once.
        AppTestSupport.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("Ανταλλακτικά Γεωργίου", names(list).get(0));

        SearchView search = activity.findViewById(R.id.searchCustomerView);
        // The query is not submitted (false), so the one-row result shows the list filters as the
        // text changes.
        search.setQuery("Παπαδ", false);
        AppTestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertEquals(List.of("Συνεργείο Παπαδόπουλος"), names(list));
        // Clearing the query brings back all three rows; row() only sees attached children, so the
        // picked row must be listed again before it is clicked.
        search.setQuery("", false);
        AppTestSupport.idleUntil(() -> list.getChildCount() == 3);

        row(list, "Συνεργείο Παπαδόπουλος").performClick();
        // Polls the DAO until the picked customer is C001, because the click's database update is
        // not finished when performClick returns.
        AppTestSupport.idleUntil(() -> {
            Customer picked = db.customerDao().findIfHavePickUser(true);
            return picked != null && picked.getCode().equals("C001");
        });
        AppTestSupport.idleUntil(() -> row(list, "Συνεργείο Παπαδόπουλος").findViewById(R.id.checked_customer).getVisibility() == View.VISIBLE);
        assertEquals(1, checkedShown(list));

        activity.findViewById(R.id.contbutton).performClick();
        AppTestSupport.idleUntil(activity::isFinishing);
        // Continue copies the picked customer's code into shared preferences and finishes with
        // RESULT_OK.
        assertEquals("C001", utils.getFromSharedPreferences(activity, "client_code"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> inRange = new ArrayList<>();
        // Collects the codes of products flagged as in range, sorted because the DAO's order is
        // not part of the check.
        for (Product p : db.productDao().getAllProducts())
            if (p.isGama()) inRange.add(p.getCode());
        inRange.sort(null);
        assertEquals(List.of("P001", "P002", "P004", "P008"), inRange);
        // a product sync (as Home's resume runs it) keeps the range
        int[] synced = {0};
        // The callback's code is written into a one-element array because a lambda can only
        // capture effectively final locals; 200 marks a finished sync.
        new Manager().getProductsSyncNotification(0, activity, (o, code) -> synced[0] = code);
        AppTestSupport.idleUntil(() -> synced[0] == 200);
        assertEquals(4, db.productDao().getGamaProductsCount(true));
    }

    /**
     * After a sync with no customer picked, Continue must show the please_customer alert, keep the
     * screen open and leave client_code empty.
     */
    @Test
    public void continueWithNoCustomerWarns() throws Exception {
        AppTestSupport.sync();
        CustomersActivity activity = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.customerRecyclerView)).getChildCount() == 3);

        activity.findViewById(R.id.contbutton).performClick();
        AppTestSupport.idleUntil(() -> latestAlert() != null);
        assertEquals(activity.getString(R.string.please_customer), latestAlert().getContentText());
        assertFalse(activity.isFinishing());
        assertEquals("", utils.getFromSharedPreferences(activity, "client_code"));
    }

    /**
     * Restarts the server on edited data, logs in and syncs again, marks C002, and expects
     * Continue to finish.
     */
    @Test
    public void aCustomerWithNoRangeStillClosesTheScreen() throws Exception {
        // the server keeps no range for C002, so its answer has no range section
        server.stop();
        // The edit goes into a copy of the server data, so other tests keep the unedited files.
        java.nio.file.Path data = AppTestSupport.copyServerData();
        // String.replace changes every occurrence of that exact cord text, spacing included; if
        // the JSON were formatted differently nothing would change and the null-range case would
        // go untested.
        java.nio.file.Files.writeString(data.resolve("customers.json"), java.nio.file.Files.readString(data.resolve("customers.json"))
                .replace("\"cord\": \"40.63,22.94\"", "\"gama\": null, \"cord\": \"40.63,22.94\""));
        // Assigned to the field so tearDown stops this server and not the one stopped above.
        server = AppTestSupport.startServer(data);
        AppTestSupport.login();
        AppTestSupport.sync();
        AppDatabase db = AppDatabase.getAppDatabase(AppTestSupport.context());
        Customer picked = db.customerDao().findCustomerWIthID("C002");
        picked.setChecked(true);
        db.customerDao().update(picked);

        CustomersActivity activity = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        // Continue is tapped without waiting for the list: the pick comes from the database row
        // updated above.
        activity.findViewById(R.id.contbutton).performClick();
        AppTestSupport.idleUntil(activity::isFinishing);
    }

    /**
     * The "more" button on a row must start CustomerDetails, which then lists that customer's
     * values in the order asserted.
     */
    @Test
    public void moreOpensTheCustomerDetails() throws Exception {
        AppTestSupport.sync();
        CustomersActivity activity = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.customerRecyclerView);
        AppTestSupport.idleUntil(() -> list.getChildCount() == 3);

        row(list, "Ανταλλακτικά Γεωργίου").findViewById(R.id.more).performClick();
        // getNextStartedActivity only hands back the intent, so the test builds CustomerDetails
        // from it itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetails.class.getName(), intent.getComponent().getClassName());

        CustomerDetails details = Robolectric.buildActivity(CustomerDetails.class, intent).setup().get();
        // Each child of customer_details is one label/value row; only the R.id.value texts are
        // compared.
        LinearLayout rows = details.findViewById(R.id.customer_details);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            values.add(((TextView) rows.getChildAt(i).findViewById(R.id.value)).getText().toString());
        assertEquals(List.of("Ανταλλακτικά Γεωργίου", "C002", "088888888", "Θεσσαλονίκη"), values);
    }

    /**
     * With the modules table emptied there is no sign-up form, and Save must answer with the
     * not_fill alert.
     */
    @Test
    public void saveWithNoSignupFormWarns() throws Exception {
        AppDatabase.getAppDatabase(AppTestSupport.context()).modulesDao().cleanTable();
        NewCustomerActivity activity = Robolectric.buildActivity(NewCustomerActivity.class).setup().get();
        activity.findViewById(R.id.save_button).performClick();
        AppTestSupport.idleUntil(() -> latestAlert() != null);
        assertEquals(activity.getString(R.string.not_fill), latestAlert().getContentText());
    }

    /**
     * The tall screen qualifier gives the form room for all four rows, so all four are attached
     * and getChildAt can reach each of them.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void newCustomerFormIsSentAndStored() throws Exception {
        NewCustomerActivity activity = Robolectric.buildActivity(NewCustomerActivity.class).setup().get();
        RecyclerView form = activity.findViewById(R.id.recycler_view);
        AppTestSupport.idleUntil(() -> form.getChildCount() == 4);
        assertEquals("Company", ((TextView) form.getChildAt(0).findViewById(R.id.signup_title)).getText().toString());

        String[] typed = {"Νέα Εταιρεία", "012345678", "info@example.com", "2101234567"};
        // Only the first three fields are filled, so the first Save must be refused with not_fill.
        for (int i = 0; i < 3; i++)
            ((EditText) form.getChildAt(i).findViewById(R.id.signup_value)).setText(typed[i]);
        activity.findViewById(R.id.save_button).performClick();
        AppTestSupport.idleUntil(() -> latestAlert() != null);
        assertEquals(activity.getString(R.string.not_fill), latestAlert().getContentText());
        // Dismissing it makes latestAlert return null until a new alert shows.
        latestAlert().dismiss();

        ((EditText) form.getChildAt(3).findViewById(R.id.signup_value)).setText(typed[3]);
        activity.findViewById(R.id.save_button).performClick();
        // Waits for the success alert type in particular, not just any showing alert.
        AppTestSupport.idleUntil(() -> latestAlert() != null && latestAlert().getAlerType() == SweetAlertDialog.SUCCESS_TYPE);

        // Asks the server itself what it stored, using the url and token the app saved, with the
        // token as a Bearer header.
        HttpURLConnection connection = (HttpURLConnection) new URL(utils.getFromSharedPreferences(activity, "url") + "new_customers").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + utils.getFromSharedPreferences(activity, "token"));
        JsonArray stored;
        try (InputStream in = connection.getInputStream()) {
            stored = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
        // Exactly one record: the refused first Save sent nothing.
        assertEquals(1, stored.size());
        JsonObject sent = stored.get(0).getAsJsonObject();
        assertEquals("Νέα Εταιρεία", sent.get("company").getAsString());
        assertEquals("012345678", sent.get("vat").getAsString());
        assertEquals("info@example.com", sent.get("email").getAsString());
        assertEquals("2101234567", sent.get("phone").getAsString());
        // The success alert is still open after the server check.
        assertTrue(latestAlert().isShowing());
    }
}
