package gr.brivetia.product.activities.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

/** Job 5: the checkout (OrderDetailsActivity) as the catalogue's Continue opens it, after a login and a sync. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckoutTest {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
    private final Context context = AppTestSupport.context();
    private final Utils utils = new Utils();
    private Path data;
    private StubServer server;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        data = AppTestSupport.copyServerData();
        server = AppTestSupport.startServer(data);
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        AppTestSupport.sync();
        db = AppDatabase.getAppDatabase(context);
        // the seller's customer, picked as CustomersActivity picks it
        Customer customer = db.customerDao().findCustomerWIthID("C001");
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

    private void cart(String code, int portion) {
        ProductOrder line = utils.give_product_order(db.productDao().getProductByCode(code));
        line.setPortion(portion);
        db.productOrderDao().insert(line);
    }

    /** Opens the checkout as the catalogue's Continue does and waits for the server's prices. */
    private OrderDetailsActivity open() throws InterruptedException {
        OrderDetailsActivity checkout = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(context, OrderDetailsActivity.class)).setup().get();
        AppTestSupport.idleUntil(() -> text(checkout, R.id.cleanSum).equals("36.30€"));
        return checkout;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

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
        AppTestSupport.idleUntil(() -> Start.shownDialog() != null);
        return Start.texts(Start.shownDialog().getWindow().getDecorView());
    }

    private static void press(int sweetAlertButton) {
        Start.shownDialog().findViewById(sweetAlertButton).performClick();
    }

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The orders the stand-in server has received. */
    private JsonArray serverOrders() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(utils.getFromSharedPreferences(context, "url") + "orders/pending").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + utils.getFromSharedPreferences(context, "token"));
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    @Test
    public void theOrderSettingPicksTheListAndTheTotalsComeOut() throws Exception {
        Class<?>[] adapters = {ProductSpecAdapter.class, OrderAdapter.class, ProductOrderAdapter.class};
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
            assertEquals("8.71€", text(checkout, R.id.vat));
            assertEquals("45.01€", text(checkout, R.id.sumV));
        }
    }

    @Test
    public void pricesAndStockComeFreshFromTheServer() throws Exception {
        cart("P002", 1);
        // the server no longer sells P003, and "remove-zero" drops what it does not price
        JsonArray products = JsonParser.parseString(Files.readString(data.resolve("products.json"))).getAsJsonArray();
        products.remove(2);
        Files.writeString(data.resolve("products.json"), products.toString());
        setStatus(db, "remove-zero", true);
        setLayout(db, "order", 3);

        OrderDetailsActivity checkout = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(context, OrderDetailsActivity.class)).setup().get();
        RecyclerView list = checkout.findViewById(R.id.order_products);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // and P003 leaves the cart too
        AppTestSupport.idleUntil(() -> db.productOrderDao().getRowCount() == 2);
        assertEquals(0, db.productOrderDao().getProductPortion("P003"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // P001 at its discounted price and in stock (25), P002 out of stock (0)
        assertEquals("7.65€", text(list.getChildAt(0), R.id.price));
        assertEquals(R.drawable.status_green, stock(list.getChildAt(0)));
        assertEquals(R.drawable.status_red, stock(list.getChildAt(1)));
        assertEquals("30.05€", text(checkout, R.id.cleanSum));
    }

    private static int stock(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.stock_status)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
