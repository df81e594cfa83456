package gr.brivetia.product.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.fragments.NewsFragment;
import gr.brivetia.product.fragments.NotificationsFragment;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.fragments.ProductListFragment;
import gr.brivetia.product.fragments.SpecialOffersFragment;
import gr.brivetia.product.interfaces.FragmentListener;
import gr.brivetia.product.interfaces.ManagerCompleteListener;
import gr.brivetia.product.objects.Address;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.objects.News;
import gr.brivetia.product.objects.Notifications;
import gr.brivetia.product.objects.Offers;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.objects.Product;

/**
 * Talks to the company's server at the base address in the preference "url", sending the stored
 * "token" as a bearer token. Each request runs on a background thread; its answer (the JSON body,
 * or the object its callers read) reaches the listener on the main thread with the HTTP status,
 * 0 when the server could not be reached. The requests and their JSON are listed in
 * stubs/server/README.md.
 */
public class Manager {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Utils utils = new Utils();

    /** Turns a successful answer into what the callers read, on the background thread. */
    private interface Reader {
        Object read(JsonElement body);
    }

    private void request(Context context, String method, String path, JsonObject body, Reader reader, ManagerCompleteListener listener) {
        Context app = context.getApplicationContext();
        executor.execute(() -> {
            Object result = null;
            int status = 0;
            try {
                String base = utils.getFromSharedPreferences(app, "url");
                HttpURLConnection connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod(method);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Authorization", "Bearer " + utils.getFromSharedPreferences(app, "token"));
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in == null ? "" : readAll(in);
                connection.disconnect();
                JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
                result = status == 200 && reader != null ? reader.read(json) : json;
            } catch (Exception e) {
                Log.e("Manager", path + ": " + e);
            }
            Object answer = result;
            int code = status;
            if (listener != null)
                mainHandler.post(() -> listener.onComplete(answer, code));
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    private static JsonObject json(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return object;
    }

    /** Logs in; on 200 the answer is {"token", "seller", "type"}, otherwise {"message"}. */
    public void login(Context context, String user, String password, ManagerCompleteListener listener) {
        request(context, "POST", "login", json("username", user, "password", password), null, listener);
    }

    /** Registers the device's push token; a failure is only logged. */
    public void sendDeviceToken(Context context, String token) {
        request(context, "POST", "device_token", json("token", token), null,
                (o, code) -> Log.i("Manager", "device token: " + code));
    }

    /** The answer is a JsonObject with the arrays "settings", "modules" and "filters". */
    public void sync_settings_for_login(Context context, ManagerCompleteListener listener) {
        request(context, "GET", "settings", null, null, listener);
    }

    /** Refreshes the non-product data in place (no table is cleared); the answer is as getOthersSyncNotification's. */
    public void auto_sync(Context context, ManagerCompleteListener listener) {
        request(context, "GET", "sync/others", null, body -> storeOthers(context, body), listener);
    }

    /** Stores one page of up to 200 products; the answer is {"products": [...], "count": n on page 0}. */
    public void getProductsSyncNotification(int page, Context context, ManagerCompleteListener listener) {
        request(context, "GET", "sync/products?page=" + page, null, body -> {
            List<Product> products = gson.fromJson(body.getAsJsonObject().getAsJsonArray("products"), new TypeToken<List<Product>>() {}.getType());
            // comments and the customer's range (gama) are the device's own: a stored product keeps them
            for (Product product : products) {
                Product kept = AppDatabase.getAppDatabase(context).productDao().getProductByCode(product.getCode());
                if (kept != null) {
                    product.setComments(kept.getComments());
                    product.setGama(kept.isGama());
                }
            }
            AppDatabase.getAppDatabase(context).productDao().insertAll(products);
            return body;
        }, listener);
    }

    /** Fetches and stores every product page in turn (each as getProductsSyncNotification), until a page comes back short. */
    public void get_products_sync(Context context) {
        get_products_sync(context, (o, code) -> {
        });
    }

    /** As get_products_sync, then tells done once the last page is stored. */
    public void get_products_sync(Context context, ManagerCompleteListener done) {
        getProductsSyncNotification(0, context, new ManagerCompleteListener() {
            int page = 0;

            @Override
            public void onComplete(Object o, int code) {
                if (code == 200 && ((JsonObject) o).getAsJsonArray("products").size() >= 200)
                    getProductsSyncNotification(++page, context, this);
                else if (code == 200)
                    done.onComplete(o, code);
            }
        });
    }

    /** Stores customers, categories, mother categories, groups, parts, news and offers. */
    public void getOthersSyncNotification(Context context, ManagerCompleteListener listener) {
        request(context, "GET", "sync/others", null, body -> storeOthers(context, body), listener);
    }

    private Object storeOthers(Context context, JsonElement body) {
        JsonObject object = body.getAsJsonObject();
        AppDatabase db = AppDatabase.getAppDatabase(context);
        if (object.has("customers")) {
            List<Customer> customers = gson.fromJson(object.get("customers"), new TypeToken<List<Customer>>() {}.getType());
            // the picked customer (a local flag) stays picked through an auto_sync
            Customer picked = db.customerDao().findIfHavePickUser(true);
            for (Customer customer : customers)
                customer.setChecked(picked != null && picked.getId().equals(customer.getId()));
            db.customerDao().insertAll(customers);
        }
        if (object.has("categories"))
            db.categoryDao().insertAll(gson.fromJson(object.get("categories"), new TypeToken<List<Category>>() {}.getType()));
        if (object.has("mcategories"))
            db.mcategoryDao().insertAll(gson.fromJson(object.get("mcategories"), new TypeToken<List<MotherCategory>>() {}.getType()));
        if (object.has("groups"))
            utils.parse_groups(context, object.getAsJsonArray("groups"));
        if (object.has("parts")) {
            db.partDao().cleanTable();
            utils.parse_parts(context, object.getAsJsonArray("parts"));
        }
        if (object.has("news"))
            utils.parse_news(context, object.getAsJsonArray("news"));
        if (object.has("offers"))
            utils.parse_offers(context, object.getAsJsonArray("offers"));
        return body;
    }

    /** Stores the news the server lists and shows them newest first in NewsFragment's rootView; without an answer, the stored ones. */
    public void get_news(Context context, View rootView) {
        request(context, "GET", "news", null, body -> {
            List<News> news = gson.fromJson(body, new TypeToken<ArrayList<News>>() {}.getType());
            AppDatabase.getAppDatabase(context).newsDao().cleanTable();
            AppDatabase.getAppDatabase(context).newsDao().insertAll(news);
            return news;
        }, (result, code) -> new NewsFragment().showNews(code == 200 ? (ArrayList<News>) result
                : new ArrayList<>(AppDatabase.getAppDatabase(context).newsDao().getNews()), rootView, context));
    }

    /** Stores the notifications the server lists and shows them in NotificationsFragment's rootView; without an answer, the stored ones. */
    public void get_notifications(Context context, View rootView) {
        request(context, "GET", "notifications", null, body -> {
            List<Notifications> notifications = gson.fromJson(body, new TypeToken<ArrayList<Notifications>>() {}.getType());
            AppDatabase.getAppDatabase(context).notificationsDao().cleanTable();
            AppDatabase.getAppDatabase(context).notificationsDao().insertAll(notifications);
            return notifications;
        }, (result, code) -> new NotificationsFragment().showNotifications(code == 200 ? (ArrayList<Notifications>) result
                : new ArrayList<>(AppDatabase.getAppDatabase(context).notificationsDao().getNotifications()), rootView, context));
    }

    /** The answer is a JsonArray: offers, or products when the "offers_products" setting is on. */
    public void get_offers(Context context, ManagerCompleteListener listener) {
        request(context, "GET", "offers", null, null, listener);
    }

    /** The answer is the News, or null when it could not be had. */
    public void get_item_new(Context context, String itemId, ManagerCompleteListener listener) {
        request(context, "GET", "news/item?id=" + encode(itemId), null, body -> gson.fromJson(body, News.class),
                (o, code) -> listener.onComplete(code == 200 ? o : null, code));
    }

    /** The side menu's news of one type (priceList, offers, point, motives); the answer is an ArrayList<News>. */
    public void get_side_news(Context context, String type, ManagerCompleteListener listener) {
        request(context, "GET", "side_news?type=" + encode(type), null,
                body -> gson.fromJson(body, new TypeToken<java.util.ArrayList<News>>() {}.getType()), listener);
    }

    /** The answer is the Offers, or null when it could not be had. */
    public void get_item_offer(Context context, String itemId, ManagerCompleteListener listener) {
        request(context, "GET", "offers/item?id=" + encode(itemId), null, body -> gson.fromJson(body, Offers.class),
                (o, code) -> listener.onComplete(code == 200 ? o : null, code));
    }

    /** Fills the product's offer list in SpecialOffersFragment with the products that share its offer. */
    @SuppressWarnings("unchecked")
    public void specialOffers(Context context, View rootView, Product product) {
        request(context, "POST", "special_offers", json("code", product.getCode()), body -> {
                    List<Product> products = gson.fromJson(body, new TypeToken<ArrayList<Product>>() {}.getType());
                    // each row starts at the product's quantity in the cart (0 when it isn't there)
                    for (Product offered : products)
                        offered.setPortion(AppDatabase.getAppDatabase(context).productOrderDao().getProductPortion(offered.getCode()));
                    return products;
                },
                (o, code) -> {
                    if (code == 200 && rootView.isAttachedToWindow())
                        ((SpecialOffersFragment) FragmentManager.findFragment(rootView)).setupOffersList(rootView, (ArrayList<Product>) o);
                });
    }

    /** Lists the server's pending (sent) orders in the history tab of rootView. */
    public void get_pending_orders(Context context, View rootView, String order, int openMode) {
        showOrders(context, "orders/pending", rootView, openMode);
    }

    /** Lists the server's orders (past, then sent) in the history tab of rootView. */
    public void get_orders(Context context, View rootView, String order, int openMode) {
        showOrders(context, "orders", rootView, openMode);
    }

    @SuppressWarnings("unchecked")
    private void showOrders(Context context, String path, View rootView, int openMode) {
        request(context, "GET", path, null, body -> gson.fromJson(body, new TypeToken<List<Order>>() {}.getType()),
                (o, code) -> {
                    if (rootView.isAttachedToWindow())
                        ((ProductListFragment) FragmentManager.findFragment(rootView)).showOrders(code == 200 ? (List<Order>) o : new ArrayList<>(), rootView, context, true, openMode);
                });
    }

    /**
     * Sends the order; once stored, it is kept as a pending order (in place of the row of an order
     * kept offline) and its number shown. The checkout has emptied the cart already.
     */
    public void order_now(Context context, Order order) {
        // sent as a sent order, not with the saved and offline flags of an order kept offline
        order.setSaved(false);
        order.setOffline(false);
        request(context, "POST", "orders", gson.toJsonTree(order).getAsJsonObject(), null, (o, code) -> {
            if (code == 200) {
                AppDatabase db = AppDatabase.getAppDatabase(context);
                order.setOrder_id(((JsonObject) o).get("order_id").getAsString());
                order.setPending(true);
                db.orderDao().insert(order);
                utils.AlertDialogOrderID(context, context.getString(R.string.order_sent, order.getOrder_id()));
            } else {
                String message = o instanceof JsonObject ? utils.getTranslationMessage(context, (JsonObject) o) : "";
                utils.AlertDialog(context, message.isEmpty() ? context.getString(R.string.server_error) : message);
            }
        });
    }

    /** Fills the checkout's address list with the picked customer's addresses. */
    @SuppressWarnings("unchecked")
    public void getAddresses(Context context, OrderDetailsActivity activity) {
        request(context, "GET", "addresses?customer=" + encode(utils.getFromSharedPreferences(context, "client_code")), null,
                body -> gson.fromJson(body, new TypeToken<List<Address>>() {}.getType()),
                (o, code) -> activity.setAddressList(code == 200 ? (List<Address>) o : new ArrayList<>()));
    }

    /** Codes joined with "\,"; the answer is a JsonArray of {"ItemCode", "WholeSale_Price", "Price", "Discount"}. */
    public void getPrices(Context context, String codes, List<Product> products, FragmentListener listener) {
        request(context, "POST", "prices", json("codes", codes, "customer", utils.getFromSharedPreferences(context, "client_code")), null,
                listener::onComplete);
    }

    /**
     * The price calculator: asks the price of the given quantity of one product and shows the
     * answer ({"ItemCode", "portion", "WholeSale_Price", "total"}) in a dialog on the calling screen;
     * a failure shows the server's message, or the connection or server error.
     */
    public void getSinglePrice(Context context, String code, int portion) {
        JsonObject body = json("code", code);
        body.addProperty("portion", portion);
        request(context, "POST", "price", body, null, (o, status) -> {
            if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing())
                return;
            if (status == 200) {
                JsonObject answer = ((JsonElement) o).getAsJsonObject();
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.priceS) + " " + answer.get("ItemCode").getAsString())
                        .setMessage(context.getString(R.string.price) + " " + answer.get("portion").getAsInt() + " x "
                                + answer.get("WholeSale_Price").getAsString() + utils.euroSing() + "\n"
                                + context.getString(R.string.sum) + " " + answer.get("total").getAsString() + utils.euroSing())
                        .setPositiveButton(context.getString(R.string.utils_ok), null)
                        .show();
            } else if (o instanceof JsonObject && ((JsonObject) o).has("message")) {
                utils.AlertDialog(context, utils.getTranslationMessage(context, (JsonObject) o));
            } else {
                utils.AlertDialog(context, context.getString(status == 0 ? R.string.no_internet_connection : R.string.server_error));
            }
        });
    }

    /** Codes joined with "\,"; the answer is a JsonArray of {"ItemCode", "Balance"}. */
    public void getBalances(Context context, String codes, List<Product> products, ManagerCompleteListener listener) {
        request(context, "POST", "balances", json("codes", codes), null, listener);
    }

    /** Date "yyyy/M/d"; the answer is {"date": "dd.MM.yyyy", "message", "message_el"}, or {"message"} on an error. */
    public void validDate(Context context, String date, ManagerCompleteListener listener) {
        request(context, "POST", "valid_date", json("date", date), null, listener);
    }

    /** Date "yyyy/M/01"; the answer is {"no_working_days": ["dd-MM-yyyy", ...], "message", "message_el"}. */
    public void checkHolidaysForMonth(Context context, String date, ManagerCompleteListener listener) {
        request(context, "POST", "holidays", json("date", date), null, listener);
    }

    /** The answer is a JsonObject with "gama" ({"customer", "products": [codes]}). */
    public void get_customer_gama(Context context, String clientCode, ManagerCompleteListener listener) {
        request(context, "GET", "customer_gama?code=" + encode(clientCode), null, null, listener);
    }

    /** The company's payment details for the customer; the answer is a JsonObject (see the server's README). */
    public void get_payment(Context context, String clientCode, ManagerCompleteListener listener) {
        request(context, "GET", "payment?customer=" + encode(clientCode), null, null, listener);
    }

    /** Sends the questionnaire's answers {"answers": [Question]}; the answer is {"message"}. */
    public void sendQuestions(JsonObject answers, Context context, ManagerCompleteListener listener) {
        request(context, "POST", "questionnaire", answers, null, listener);
    }

    /** Sends a complaint {"product", "description", "comment", "photos"}; the answer is {"id", "message"}. */
    public void sendComplaint(JsonObject complaint, Context context, ManagerCompleteListener listener) {
        request(context, "POST", "complaint", complaint, null, listener);
    }

    /** Sends the new-customer form (field name to value); the answer is {"message"}. */
    public void newCustomer(JsonObject formData, Context context, ManagerCompleteListener listener) {
        request(context, "POST", "new_customer", formData, null, listener);
    }
}
