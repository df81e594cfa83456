/*
 * Checks OrderDetailsActivity, the checkout, against a StubServer that serves a copy of its data
 * files. Each test starts after a real login, a sync, picking customer C001 and filling the cart
 * with P001 x2 and P003 x1. Tests change stored settings or rewrite the copied products.json and
 * holidays.json. They then open the checkout with open(net), which waits until the net sum shows
 * the expected text as the sign that the server's prices have arrived. Dialogs are read with
 * dialog() or shown() and answered with press(), and serverOrders() reads back what was sent.
 */
package gr.brivetia.product.activities.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.activities.LoginActivity;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.adapters2.OrderAdapter;
import gr.brivetia.product.adapters2.ProductOrderAdapter;
import gr.brivetia.product.adapters2.ProductSpecAdapter;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** The checkout (OrderDetailsActivity) as the catalogue's Continue opens it, after a login and a sync. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckoutTest {

    /**
     * This is the format of the checkout's date field, with two-digit day and month, so a
     * formatted day has exactly ten characters. Locale.ROOT keeps the digits and separators
     * independent of the default locale.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
    private final Context context = AppTestSupport.context();
    private final Utils utils = new Utils();
    private Path data;
    private StubServer server;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        // Tests rewrite files under this path after the server has started and expect its later
        // answers to follow the new contents.
        data = AppTestSupport.copyServerData();
        server = AppTestSupport.startServer(data);
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        // The sync fills the product and customer tables that the next lines and cart() read from.
        AppTestSupport.sync();
        db = AppDatabase.getAppDatabase(context);
        // the seller's customer, picked as CustomersActivity picks it
        Customer customer = db.customerDao().findCustomerWIthID("C001");
        // Marking C001 checked and saving its code as client_code together pick it as the order's
        // customer. C001 is also what the sent order's "customer" field must carry.
        customer.setChecked(true);
        db.customerDao().update(customer);
        utils.saveInSharedPreferences(customer.getCode(), "client_code", context);
        // the cart, as the catalogue's quantity buttons fill it
        cart("P001", 2);
        cart("P003", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds one cart row for a stored product with the given quantity. setUp's P001 x2 and P003 x1
     * give the 36.30€ net that most tests wait for.
     */
    private void cart(String code, int portion) {
        ProductOrder line = utils.give_product_order(db.productDao().getProductByCode(code));
        line.setPortion(portion);
        db.productOrderDao().insert(line);
    }

    /** Opens the checkout as the catalogue's Continue does and waits for the server's prices. */
    private OrderDetailsActivity open() throws InterruptedException {
        // The default net is 2 x 7.65 + 1 x 21.00 = 36.30 for the setUp cart.
        return open("36.30€");
    }

    private OrderDetailsActivity open(String net) throws InterruptedException {
        OrderDetailsActivity checkout = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(context, OrderDetailsActivity.class)).setup().get();
        // The net sum must match the expected text exactly, currency sign and two decimals
        // included, before the screen is handed back.
        AppTestSupport.idleUntil(() -> text(checkout, R.id.cleanSum).equals(net));
        return checkout;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the named setting row, changes its layout and writes it back, so screens opened
     * afterwards read the new value.
     */
    private static void setLayout(AppDatabase db, String name, int layout) {
        SettingsO setting = db.settingDao().getSetting(name);
        setting.setLayout(layout);
        db.settingDao().update(setting);
    }

    private static void setStatus(AppDatabase db, String name, boolean status) {
        SettingsO setting = db.settingDao().getSetting(name);
        setting.setStatus(status);
        db.settingDao().update(setting);
    }

    /** The texts of the dialog on top. */
    private static List<String> dialog() throws InterruptedException {
        // Waits until a dialog other than the progress dialog shows, then lists its texts in view
        // order.
        AppTestSupport.idleUntil(() -> Start.shownDialog() != null);
        return Start.texts(Start.shownDialog().getWindow().getDecorView());
    }

    /** The texts of the dialog on top, if one is showing. */
    private static List<String> shown() {
        // Does not wait, and gives an empty list while no answer dialog shows, so it can be polled
        // inside idleUntil.
        return Start.shownDialog() == null ? java.util.Collections.emptyList() : Start.texts(Start.shownDialog().getWindow().getDecorView());
    }

    private static void press(int sweetAlertButton) {
        // A non-progress dialog must already be showing, or shownDialog gives null and the click
        // fails. The id is one of the SweetAlert buttons.
        Start.shownDialog().findViewById(sweetAlertButton).performClick();
    }

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null, no network is active, which the offline test needs for the order to be kept.
        // With true, a connected Wi-Fi network is reported.
        shadowOf(manager).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The orders the stand-in server has received (GET /orders lists them, pending, after its past ones). */
    private JsonArray serverOrders() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(utils.getFromSharedPreferences(context, "url") + "orders").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + utils.getFromSharedPreferences(context, "token"));
        // The server lists every order with a "pending" flag. Keeping only those set to true drops
        // the ones it held before the test, so a count of 0 means nothing was sent.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonArray sent = new JsonArray();
            for (JsonElement order : JsonParser.parseReader(in).getAsJsonArray())
                if (order.getAsJsonObject().get("pending").getAsBoolean()) sent.add(order);
            return sent;
        }
    }

    @Test
    public void theOrderSettingPicksTheListAndTheTotalsComeOut() throws Exception {
        Class<?>[] adapters = {ProductSpecAdapter.class, OrderAdapter.class, ProductOrderAdapter.class};
        // The order setting's layout picks the adapter: 1 gives ProductSpecAdapter, 2 OrderAdapter
        // and 3 ProductOrderAdapter, each showing the two cart rows.
        for (int layout = 1; layout <= 3; layout++) {
            setLayout(db, "order", layout);
            OrderDetailsActivity checkout = open();
            RecyclerView list = checkout.findViewById(R.id.order_products);
            assertEquals(adapters[layout - 1], list.getAdapter().getClass());
            assertEquals(2, list.getAdapter().getItemCount());
            // only layout 2 keeps the code/description/quantity header
            assertEquals(layout == 2, checkout.findViewById(R.id.header).getVisibility() == View.VISIBLE);
            // 2 x 7.65 + 1 x 21.00 at the server's prices, VAT 24%
            assertEquals("36.30€", text(checkout, R.id.cleanSum));
            // VAT at 24% of 36.30 is 8.712, shown as 8.71€, and 36.30 + 8.71 gives 45.01€.
            assertEquals("8.71€", text(checkout, R.id.vat));
            assertEquals("45.01€", text(checkout, R.id.sumV));
            // + on P003 (x1 to x2) recomputes them: 2 x 7.65 + 2 x 21.00 with VAT; − puts it back for the next layout
            AppTestSupport.layOut(list, 1080, 4000);
            list.getChildAt(1).findViewById(R.id.addportion).performClick();
            // With P003 at two, 2 x 7.65 + 2 x 21.00 = 57.30; adding 24% VAT of 13.752 gives
            // 71.052, shown as 71.05€.
            assertEquals("71.05€", text(checkout, R.id.sumV));
            // The − button brings P003 back to one because the cart rows in the database carry
            // over to the next pass of the loop.
            list.getChildAt(1).findViewById(R.id.reduceportion).performClick();
        }
    }

    @Test
    public void pricesAndStockComeFreshFromTheServer() throws Exception {
        // P003's line carries a net price; once P003 leaves, its row is bound again to P002
        ProductOrder net = utils.give_product_order(db.productDao().getProductByCode("P003"));
        net.setNeto("19.00");
        db.productOrderDao().insert(net);
        // With P002 x1 added, the cart holds four rows: P001 x2, P003 x1, the P003 row with its
        // net price, and P002.
        cart("P002", 1);
        // the server no longer sells P003, and "remove-zero" drops what it does not price
        JsonArray products = JsonParser.parseString(Files.readString(data.resolve("products.json"))).getAsJsonArray();
        // Index 2 is the third product in the file, which the expectations below take to be P003.
        products.remove(2);
        Files.writeString(data.resolve("products.json"), products.toString());
        // Turns "remove-zero" on and sets order layout 3, ProductOrderAdapter, whose rows carry
        // the price, stock icon and net price views read below.
        setStatus(db, "remove-zero", true);
        setLayout(db, "order", 3);

        OrderDetailsActivity checkout = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(context, OrderDetailsActivity.class)).setup().get();
        RecyclerView list = checkout.findViewById(R.id.order_products);
        // The list is laid out on every poll, so its rows exist as soon as the adapter holds the
        // two products left, P001 and P002.
        AppTestSupport.idleUntil(() -> {
            AppTestSupport.layOut(list, 1080, 4000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        // and P003 leaves the cart too
        AppTestSupport.idleUntil(() -> db.productOrderDao().getRowCount() == 2);
        // Both P003 rows are gone from the cart, so its quantity reads 0.
        assertEquals(0, db.productOrderDao().getProductPortion("P003"));
        // Lays out once more so the children read below are bound to the final rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // P001 at its discounted price and in stock (25), P002 out of stock (0)
        assertEquals("7.65€", text(list.getChildAt(0), R.id.price));
        assertEquals(R.drawable.status_green, stock(list.getChildAt(0)));
        assertEquals(R.drawable.status_red, stock(list.getChildAt(1)));
        // P002's row is bound where P003's priced line was, and its net price view must now be
        // hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.netoPrice).getVisibility());
        // The net is 2 x 7.65 for P001 plus 1 x 14.75 for P002, which gives 30.05; the dropped
        // P003 no longer counts.
        assertEquals("30.05€", text(checkout, R.id.cleanSum));
    }

    /**
     * The text replace depends on the exact form "price": 8.5 in the file, which is P001's entry.
     * If it matched nothing, P001 would stay priced and the list would still hold two rows.
     */
    @Test
    public void aZeroPriceForOneProductLeavesTheOthersPriced() throws Exception {
        // the server prices P001 at 0, and "remove-zero" drops it alone
        Files.writeString(data.resolve("products.json"), Files.readString(data.resolve("products.json")).replace("\"price\": 8.5", "\"price\": 0"));
        setStatus(db, "remove-zero", true);
        // Only P003 remains, so the net is 1 x 21.00 = 21.00€ and the list holds one row.
        assertEquals(1, ((RecyclerView) open("21.00€").findViewById(R.id.order_products)).getAdapter().getItemCount());
    }

    @Test
    public void aDeliveryDayTheServerMovesSendsNothingAndKeepsTheCart() throws Exception {
        OrderDetailsActivity checkout = open();
        // The date field holds a full dd.MM.yyyy day once its ten characters are in.
        AppTestSupport.idleUntil(() -> text(checkout, R.id.date).length() == 10);
        // The first five characters of this day are the day and month; below, their dot becomes a
        // dash to match the dd-MM form that holidays.json uses.
        String day = text(checkout, R.id.date);
        // the shown day has since become a holiday
        Files.writeString(data.resolve("holidays.json"), "[\"" + day.substring(0, 5).replace('.', '-') + "\"]");
        // Confirming the order sends the shown day, which is now a holiday. The server moves it,
        // so the field changes and both cart rows stay.
        checkout.findViewById(R.id.order_button).performClick();
        dialog();
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        AppTestSupport.idleUntil(() -> !text(checkout, R.id.date).equals(day));
        assertEquals(2, db.productOrderDao().getRowCount());
    }

    @Test
    public void theDeliveryDateSkipsHolidaysAndTheServerChecksIt() throws Exception {
        // today is a holiday, and so is a weekday of next month
        Calendar holiday = Calendar.getInstance();
        // The second holiday is next month's 10th, moved forward to the first weekday; the first
        // holiday is today's day and month.
        holiday.add(Calendar.MONTH, 1);
        holiday.set(Calendar.DAY_OF_MONTH, 10);
        while (!weekday(holiday))
            holiday.add(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat dayMonth = new SimpleDateFormat("dd-MM", Locale.ROOT);
        Files.writeString(data.resolve("holidays.json"), "[\"" + dayMonth.format(new java.util.Date()) + "\", \"" + dayMonth.format(holiday.getTime()) + "\"]");

        // on opening, the server moves today to the next working day and says so
        OrderDetailsActivity checkout = open();
        Calendar next = Calendar.getInstance();
        // The expected day is the first weekday after today, since today is listed as a holiday.
        // The do-while always advances at least one day.
        do next.add(Calendar.DAY_OF_MONTH, 1); while (!weekday(next));
        assertEquals(DAY.format(next.getTime()), text(checkout, R.id.date));
        // dialog() is called twice here, once for the failure message and once for the check, and
        // both calls read the same dialog.
        assertTrue(dialog().toString(), dialog().contains("The delivery date was moved to the next working day, " + DAY.format(next.getTime())));
        // Dismissed so that the date picker opened next is the dialog shownDialog finds.
        Start.shownDialog().dismiss();

        // the picker greys out today; next month's holiday is greyed out once paged to
        checkout.findViewById(R.id.date).performClick();
        // The picker is ready once its calendar TableLayout exists.
        AppTestSupport.idleUntil(() -> Start.shownDialog() != null && table(Start.shownDialog()) != null);
        Dialog picker = Start.shownDialog();
        // cell matches the first TextView in the table whose text is the day number, so this is
        // today's cell in the shown month.
        assertFalse(cell(picker, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).isEnabled());
        // The ">" text view pages the picker to the next month, where the holiday's cell must turn
        // disabled.
        find(picker.getWindow().getDecorView(), ">").performClick();
        AppTestSupport.idleUntil(() -> !cell(picker, holiday.get(Calendar.DAY_OF_MONTH)).isEnabled());

        // the day after it, picked, goes through the server's check into the date field
        Calendar picked = (Calendar) holiday.clone();
        // This is the first weekday after the holiday. It is not a listed holiday, so the server's
        // check keeps it.
        do picked.add(Calendar.DAY_OF_MONTH, 1); while (!weekday(picked));
        cell(picker, picked.get(Calendar.DAY_OF_MONTH)).performClick();
        ((androidx.appcompat.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The picker is an androidx AlertDialog whose positive button confirms the pick, after
        // which the date field must show the picked day.
        AppTestSupport.idleUntil(() -> text(checkout, R.id.date).equals(DAY.format(picked.getTime())));
    }

    @Test
    public void theCustomersAddressesAndTheReceiptSwitches() throws Exception {
        OrderDetailsActivity checkout = open();
        Spinner spinner = checkout.findViewById(R.id.address_spinner);
        // C001's two addresses from the server
        AppTestSupport.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
        // Once the server's two addresses for C001 are in, selecting the second must fill the
        // postcode and place.
        spinner.setSelection(1);
        AppTestSupport.idleUntil(() -> text(checkout, R.id.tk).equals("10446"));
        assertEquals("Άγιος Νικόλαος", text(checkout, R.id.place));

        // one switch at a time
        Switch address = checkout.findViewById(R.id.from_address);
        Switch storage = checkout.findViewById(R.id.from_storage);
        // The two switches exclude each other: checking one unchecks the other, in both
        // directions.
        storage.setChecked(true);
        assertFalse(address.isChecked());
        address.setChecked(true);
        assertFalse(storage.isChecked());
        storage.setChecked(true);
        checkout.refreshVisibility(); // as each resume does: the choice stays

        // the order made from the screen carries both
        checkout.findViewById(R.id.save_button).performClick();
        // Confirming the save dialog stores a draft. With storage checked last, its receipt is
        // accept_store, and its address still carries the selected street.
        dialog();
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        AppTestSupport.idleUntil(() -> db.orderDao().getOrdersUser().size() == 1);
        Order draft = db.orderDao().getOrdersUser().get(0);
        assertEquals(checkout.getString(R.string.accept_store), draft.getReceipt());
        assertTrue(draft.getAddress().contains("Αχαρνών 200"));
    }

    @Test
    public void sentOnlineTheOrderIsStoredOnTheServer() throws Exception {
        OrderDetailsActivity checkout = open();
        String date = text(checkout, R.id.date);
        checkout.findViewById(R.id.order_button).performClick();
        // send_que is the question in the confirmation dialog that the order button opens.
        assertTrue(dialog().contains(checkout.getString(R.string.send_que)));
        press(cn.pedant.SweetAlert.R.id.confirm_button);

        // The success dialog names the order number the server gives, 1001 here.
        AppTestSupport.idleUntil(() -> shown().contains(checkout.getString(R.string.order_sent, "1001")));
        // The first pending order is the one just sent. Its date, total and customer must match
        // the screen, and its products field is JSON text holding P003.
        JsonObject sent = serverOrders().get(0).getAsJsonObject();
        assertEquals(date, sent.get("date").getAsString());
        assertEquals("45.01€", sent.get("total").getAsString());
        assertTrue(sent.get("products").getAsString().contains("\"code\":\"P003\""));
        assertEquals("C001", sent.get("customer").getAsString());
        // kept as a pending order; the cart is empty
        assertEquals("1001", db.orderDao().getPendingOrders().get(0).getOrder_id());
        assertEquals(0, db.productOrderDao().getRowCount());
    }

    @Test
    public void offlineTheOrderIsKeptAndSentWhenTheAppNextStarts() throws Exception {
        OrderDetailsActivity checkout = open();
        // The network is switched off after open(), so prices were already fetched and only the
        // sending sees no network.
        network(false);
        checkout.findViewById(R.id.order_button).performClick();
        dialog();
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        AppTestSupport.idleUntil(() -> shown().contains(checkout.getString(R.string.offline_order)));
        assertEquals(1, db.orderDao().getOfflineOrder().size());
        assertEquals(0, db.productOrderDao().getRowCount());
        // Nothing is pending on the server; the order exists only as an offline order in the
        // database.
        assertEquals(0, serverOrders().size());

        // online again, the next start of the app sends it
        network(true);
        // Only starting MainActivity happens here. The wait below shows that it sends the offline
        // order, which then becomes a pending order numbered 1001.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntil(() -> db.orderDao().getPendingOrders().size() == 1);
        assertEquals(0, db.orderDao().getOfflineOrder().size());
        assertEquals(1, serverOrders().size());
        assertEquals("1001", db.orderDao().getPendingOrders().get(0).getOrder_id());
    }

    @Test
    public void savedAsAFavouriteOrAsADraft() throws Exception {
        OrderDetailsActivity checkout = open();
        checkout.findViewById(R.id.save_button).performClick();
        // Kept to check that the save dialog closes after the neutral button, which saves a
        // favourite.
        Dialog save = Start.shownDialog();
        press(cn.pedant.SweetAlert.R.id.neutral_button);
        AppTestSupport.idleUntil(() -> shown().contains(checkout.getString(R.string.favorite_order)));
        assertFalse(save.isShowing());
        assertEquals(1, db.orderDao().getFavoritesOrderUser().size());
        assertEquals(0, db.productOrderDao().getRowCount());

        cart("P002", 3);
        // The cart now holds only P002 x3, and 3 x 14.75 gives 44.25€.
        OrderDetailsActivity again = open("44.25€");
        again.findViewById(R.id.save_button).performClick();
        dialog();
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        // Confirm in the same save dialog stores a draft, not a favourite, with the P002 row in
        // its products JSON.
        AppTestSupport.idleUntil(() -> shown().contains(checkout.getString(R.string.saved_order)));
        Order draft = db.orderDao().getOrdersUser().get(0);
        assertFalse(draft.isFavorite());
        assertTrue(draft.getProducts().contains("\"code\":\"P002\""));

        // with the cart now empty, no favourite is saved
        open("0.00€").findViewById(R.id.save_button).performClick();
        // There is no wait for the save dialog, so it must already show when the click returns. On
        // an empty cart, the neutral button brings up no_product instead of saving.
        press(cn.pedant.SweetAlert.R.id.neutral_button);
        assertTrue(dialog().contains(checkout.getString(R.string.no_product)));
        assertEquals(1, db.orderDao().getFavoritesOrderUser().size());
    }

    @Test
    public void cancelEmptiesTheCartAndDeletesAStoredDraft() throws Exception {
        // a new checkout: Cancel asks, then empties the cart and opens a clean main screen
        OrderDetailsActivity checkout = open();
        checkout.findViewById(R.id.order_cancel).performClick();
        assertTrue(dialog().contains(checkout.getString(R.string.cancel_que)));
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        AppTestSupport.idleUntil(() -> db.productOrderDao().getRowCount() == 0);
        // After the cancel, the started screen must be the package's launch activity, compared by
        // component.
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(),
                shadowOf(checkout).getNextStartedActivity().getComponent());

        // a stored draft, reopened as the history opens it: its Cancel deletes it
        cart("P001", 1);
        checkout = open("7.65€");
        checkout.findViewById(R.id.save_button).performClick();
        dialog();
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        AppTestSupport.idleUntil(() -> db.orderDao().getOrdersUser().size() == 1);
        // The stored order, turned into JSON with Gson and put in this static field, is what the
        // checkout reopened with the "orderDetails" extra must show.
        Utils.OLD_ORDER_JSON_STRING = new com.google.gson.Gson().toJson(db.orderDao().getOrdersUser().get(0));
        ActivityController<OrderDetailsActivity> reopened = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(context, OrderDetailsActivity.class).putExtra("orderDetails", true)).setup();
        OrderDetailsActivity stored = reopened.get();
        AppTestSupport.idleUntil(() -> text(stored, R.id.cleanSum).equals("7.65€"));
        reopened.pause().resume(); // a second resume keeps the restored order
        AppTestSupport.idleUntil(() -> text(stored, R.id.cleanSum).equals("7.65€"));
        // For a stored order, the cancel button reads deleteOffline.
        assertEquals(checkout.getString(R.string.deleteOffline), text(stored, R.id.order_cancel));
        stored.findViewById(R.id.order_cancel).performClick();
        assertTrue(dialog().contains(checkout.getString(R.string.cancel_que)));
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        // Cancel on a stored draft deletes that order and empties the cart, and the wait covers
        // both.
        AppTestSupport.idleUntil(() -> db.orderDao().getOrdersUser().isEmpty() && db.productOrderDao().getRowCount() == 0);
        assertNotNull(shadowOf(stored).getNextStartedActivity());
    }

    @Test
    public void moreProductsGoesBackToTheCatalogue() throws Exception {
        // layouts 1 and 3 close the checkout, back to the catalogue under it
        OrderDetailsActivity checkout = open();
        checkout.findViewById(R.id.more_products).performClick();
        // With the setUp layout, more_products only finishes the checkout.
        assertTrue(checkout.isFinishing());

        // layout 2 opens the main screen over it and keeps it
        setLayout(db, "order", 2);
        OrderDetailsActivity kept = open();
        kept.findViewById(R.id.more_products).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(kept).getNextStartedActivity().getComponent().getClassName());
        assertFalse(kept.isFinishing());
    }

    /**
     * Saturday and Sunday are the only days treated as non-working here; holidays come separately
     * through holidays.json.
     */
    private static boolean weekday(Calendar day) {
        return day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
    }

    private static TableLayout table(Dialog picker) {
        return (TableLayout) first(picker.getWindow().getDecorView(), v -> v instanceof TableLayout);
    }

    /** The picker's cell of that day of the shown month. */
    private static View cell(Dialog picker, int day) {
        // Compares the cell text with the plain number, so day 7 matches "7" and not "07".
        return first(table(picker), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(String.valueOf(day)));
    }

    private static View find(View root, String text) {
        return first(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /**
     * Searches depth-first in child order, testing the view itself first, and gives null if
     * nothing under it matches.
     */
    private static View first(View view, java.util.function.Predicate<View> match) {
        if (match.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static int stock(View row) {
        // Robolectric's shadow tells which drawable resource the icon was created from, compared
        // with status_green or status_red.
        return shadowOf(((ImageView) row.findViewById(R.id.stock_status)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Works like text(Activity, int) but searches inside one list row, so each row's own price
     * view is read.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
