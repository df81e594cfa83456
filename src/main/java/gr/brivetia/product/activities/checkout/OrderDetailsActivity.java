/*
 * Shows the cart as a checkout screen where the user picks a delivery date, address and delivery
 * mode and then sends, saves or cancels the order. onCreate binds views and reads settings from
 * Room. onResume either restores a stored order from the shared JSON string or loads the cart
 * table, then wires the buttons and applies setting-driven visibility, while background tasks
 * apply colors and load the lines. Loading the lines fetches prices, and optionally balances, in
 * batches of ten. Lines that come back unavailable are removed, and updateTotals recomputes the
 * totals that the order button checks against minimumOrder.
 */
package gr.brivetia.product.activities.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters2.OrderAdapter;
import gr.brivetia.product.adapters2.ProductOrderAdapter;
import gr.brivetia.product.adapters2.ProductSpecAdapter;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.databinding.ActivityOrderDetailsBinding;
import gr.brivetia.product.interfaces.FragmentListener;
import gr.brivetia.product.objects.Address;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class OrderDetailsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Starts as this activity; initDateViews may replace it with the context it is given. Several
     * dialogs cast it to Activity, so it must stay an activity context.
     */
    private Context context = OrderDetailsActivity.this;
    private final Utils utils = new Utils();
    private final Manager manager = new Manager();
    private RecyclerView productsRecycler;
    private Switch fromAddressSwitch, fromStorageSwitch;
    private Spinner addressSpinner;
    private EditText commentsEdit;
    private TextView dateView, cityView, placeView, tkView, phoneView, sumView, customerNameView, vatView, cleanSumView;
    private ImageView dateCalendarView;
    private ActivityOrderDetailsBinding binding;
    private Button orderButton, saveButton, moreProductsButton, cancelButton;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private Order order;
    /**
     * Cart lines shown in the list. LoadProductsTask, LoadCartTask and restoreOrder each replace
     * the whole list, and applyPrices removes lines from it in place.
     */
    private List<ProductOrder> productOrders;
    private DatePicker datePicker;
    private AppDatabase database;
    private SettingsO orderSettings, removeZeroSettings, layoutSettings;
    private boolean balanceEnabled = false;
    private String offlineMessage = "";
    /**
     * Built by fetchProductInfo with one entry per line of productOrders, in the same order, so
     * index i names the same line in both lists. A code of "-" marks a product that the price
     * response did not confirm.
     */
    private List<Product> products;
    /**
     * Taken from the "order" setting. setupProductList picks the adapter with it, and applyColors
     * and the more-products button branch on it.
     */
    private int layoutType;
    boolean showPrices;
    /**
     * Stays empty until a delivery mode is chosen; buildOrder only sets a receipt when it is
     * non-empty.
     */
    private String receiptType = "";
    private boolean specialOffers = false;
    /**
     * Read from the intent. When true, prices are never fetched and the more-products button is
     * hidden.
     */
    boolean history = false;
    Customer customer;
    /**
     * Starts as an empty Address, so buildOrder serializes this empty object when the spinner
     * exists but nothing was ever selected.
     */
    Address selectedAddress = new Address();
    /**
     * onResume can run setupProductList many times, and this flag keeps the divider from being
     * added once per run.
     */
    private boolean decorationAdded = false;

    /**
     * total includes VAT, cleanTotal excludes it and vatAmount is their difference; updateTotals
     * resets and rebuilds all three.
     */
    double total = 0;
    double cleanTotal = 0;
    double vatAmount = 0;
    /**
     * Compared with total before the send dialog opens; at 0 any total passes.
     */
    private int minimumOrder = 0;

    /**
     * Kept so checkTodayDate opens a second date notice only after the previous one has closed.
     */
    private SweetAlertDialog alertDialog = null;

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the screen is in
     * front. When the network comes back, visibility is re-applied and prices are fetched again,
     * unless the screen shows history.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (utils.isNetworkAvailable(context)) {
                refreshVisibility();
                if (!history) {
                    fetchProductInfo();
                }
            }

        }
    };

    /**
     * Checks whether the product at index i appears with a non-zero WholeSale_Price in the price
     * response o, which must be a JsonArray. If it does not, the product's code becomes "-" and
     * the line's price becomes 0, and applyPrices later drops that line. An empty response marks
     * every index it is called with. Index i must be valid in both products and productOrders.
     */
    private void markUnavailable(int i, Object o) {
        boolean available = false;
        if (((JsonArray) o).size() != 0) {
            JsonArray jArray = (JsonArray) o;
            for (JsonElement entry : jArray) {
                // Entries without an ItemCode cannot be matched and are passed over.
                if (!entry.getAsJsonObject().has("ItemCode"))
                    continue;
                // Entries with a WholeSale_Price of 0 are skipped too, so a product priced at 0 is
                // marked unavailable and the other products are still matched.
                if (entry.getAsJsonObject().get("WholeSale_Price").getAsFloat() == 0)
                    continue;
                // Matches against the code in products, which give_product built from the line,
                // not against productOrders directly.
                if (entry.getAsJsonObject().get("ItemCode").getAsString().equals(products.get(i).getCode())) {
                    available = true;
                    break;
                }
            }
            if (!available) {
                products.get(i).setCode("-");
                productOrders.get(i).setPrice(0);
            }
        } else {
            products.get(i).setCode("-");
            productOrders.get(i).setPrice(0);
        }
    }

    /**
     * Returns false when the setting row is missing, so absent settings count as off.
     */
    private boolean isSettingEnabled(String alias) {
        database = AppDatabase.getAppDatabase(context);

        SettingsO setting = database.settingDao().getSetting(alias);
        if (setting != null) return setting.getStatus();
        else return false;
    }

    /**
     * Returns true only when the module row exists and is visible. The layout is hidden only for
     * an existing row marked invisible; a missing row returns false and leaves the layout as it
     * is, so callers must hide it themselves.
     */
    private boolean applyModuleVisibility(String alias, LinearLayout layout) {
        database = AppDatabase.getAppDatabase(context);
        Modules module = database.modulesDao().getModuleAlias(alias);
        if (module != null) {
            if (!module.getVisible()) {
                layout.setVisibility(View.GONE);
                return false;
            } else return true;
        } else return false;
    }

    /**
     * Same rule as applyModuleVisibility, but for settings, and the layout may be null. A missing
     * row returns false without touching the layout.
     */
    private boolean applySettingVisibility(String alias, LinearLayout layout) {
        database = AppDatabase.getAppDatabase(context);

        SettingsO setting = database.settingDao().getSetting(alias);
        if (setting != null) {
            if (!setting.getStatus()) {
                if (layout != null)
                    layout.setVisibility(View.GONE);
                return false;
            } else return true;
        } else return false;
    }

    /**
     * Takes a snapshot of the screen into a new, unsaved Order. Nothing stored changes here, and
     * later edits to the screen do not affect the returned object. Example: a total of 24.8
     * becomes "24.80" followed by the euro sign, since Locale.ENGLISH always uses a dot.
     */
    private Order buildOrder() {
        Order order = new Order();
        // The address is the JSON of selectedAddress, whatever the spinner shows, and it is only
        // an empty string when the spinner view does not exist.
        if (addressSpinner != null) {
            Gson gson = new Gson();
            order.setAddress(gson.toJson(selectedAddress));
        } else
            order.setAddress("");

        if (commentsEdit != null)
            order.setComments(commentsEdit.getText().toString());
        else
            order.setComments("");

        if (dateView != null)
            order.setDate(dateView.getText().toString());
        else
            order.setDate("");

        // With no customer, the customer field of the order is left at its default.
        if (customer != null)
            order.setCustomer(customer.getId());

        if (!receiptType.equals(""))
            order.setReceipt(receiptType);
        if (showPrices)
            order.setTotal(String.format(Locale.ENGLISH, "%.02f", total) + utils.euroSing());

        // Serializes productOrders as it is at this moment, including prices filled in by the
        // batch responses so far.
        order.setProducts(new Gson().toJson(productOrders));
        order.setTime_inserted(utils.format_date(new Date()));
        return order;
    }

    /**
     * Empties the cart table and deletes the loaded order on two separate background tasks. With
     * cancel set, the main screen opens at once without waiting for those tasks to finish.
     */
    private void resetOrder(boolean cancel) {
        new ClearCartTask().execute();
        new DeleteOrderTask().execute(order);
        if (cancel)
            utils.openCleanMain(context);
    }


    /**
     * Fills the four detail fields from the chosen address; it is called on every spinner
     * selection.
     */
    private void showAddress(Address address) {
        cityView.setText(address.getCity());
        placeView.setText(address.getPlace());
        tkView.setText(address.getTk());
        phoneView.setText(address.getPhone());
    }

    /**
     * Runs from LoadOrderSettingsTask.onPostExecute. It looks the date views up again and resets
     * the calendar to now. The date field is only set up and made clickable when the "order"
     * setting exists.
     */
    private void initDateViews(SettingsO orderSettings, Context activityContext) {
        dateView = findViewById(R.id.date);
        dateCalendarView = findViewById(R.id.date_calendar);
        calendar = Calendar.getInstance();
        if (orderSettings != null) {
            context = activityContext;
            this.orderSettings = orderSettings;
            initDateField();
        }
    }

    /**
     * A fresh cart uses the customer flagged as picked, while a restored order looks up its stored
     * customer id. The name field is left unchanged when no customer is found.
     */
    private void loadCustomer() {
        database = AppDatabase.getAppDatabase(context);
        if (order == null) {
            customer = database.customerDao().findIfHavePickUser(true);
        } else
            customer = database.customerDao().findCustomerWIthID(order.getCustomer());
        if (customer != null)
            customerNameView.setText(customer.getName());

    }

    /**
     * Runs on the main thread from onCreate. It expects the "order" setting row to exist because
     * getLayout is called on it directly; a missing balance row leaves balanceEnabled false.
     */
    private void loadSettings() {
        database = AppDatabase.getAppDatabase(context);
        SettingsO setting = database.settingDao().getSetting("order");
        layoutType = setting.getLayout();
        SettingsO balanceSetting = database.settingDao().getSetting("balance");
        if (balanceSetting != null)
            balanceEnabled = balanceSetting.getStatus();
    }

    /**
     * Rebuilds products so it stays index-aligned with productOrders, then requests data in ranges
     * of at most ten lines. Example: with 23 lines, j takes the values 0, 10 and 20, giving the
     * ranges 0..10, 10..20 and 20..23, because the last range is cut off at the list size. With
     * balances enabled, each range first asks for balances, and applyBalances then asks for prices
     * for the same range.
     */
    private void fetchProductInfo() {
        products = new ArrayList<>();
        Log.e("test", new Gson().toJson(productOrders));
        for (int i = 0; i < productOrders.size(); i++) {
            Product product = utils.give_product(productOrders.get(i));
            products.add(product);
        }
        // Requests are sent in batches of 10 product codes
        for (int j = 0; j < productOrders.size(); j = j + 10) {
            if (j + 10 > productOrders.size()) {
                if (balanceEnabled)
                    fetchBalances(OrderDetailsActivity.this, j, productOrders.size());
                else
                    fetchPrices(OrderDetailsActivity.this, j, productOrders.size());
            } else {
                if (balanceEnabled)
                    fetchBalances(OrderDetailsActivity.this, j, j + 10);
                else
                    fetchPrices(OrderDetailsActivity.this, j, j + 10);
            }
        }
    }


    /**
     * Joins the codes of lines fromPosition up to toPosition (exclusive) with a backslash followed
     * by a comma, so codes A and B give "A\,B". If the list has shrunk below toPosition, no code
     * is added and no request is sent. The request also needs a network.
     */
    private void fetchBalances(Context context, int fromPosition, int toPosition) {
        if (productOrders.size() > 0) {
            String codes = "";
            for (int i = fromPosition; i < toPosition; i++) {
                if (productOrders.size() >= toPosition) {
                    if (codes.equals(""))
                        codes = productOrders.get(i).getCode();
                    else
                        codes = codes + "\\," + productOrders.get(i).getCode();
                }
            }
            if (!codes.equals("") && utils.isNetworkAvailable(context))
                new Manager().getBalances(context, codes, products, (o, status) -> {
                    if (status == 200) {
                        // Inside the lambda, this.products is the field and the local products
                        // holds the parsed result, which applyBalances then reads by index.
                        List<Product> products = utils.parse_for_balance((JsonArray) o, this.products);
                        applyBalances(products, fromPosition, toPosition);
                    }
                });
        }
    }

    /**
     * Builds the code string the same way as fetchBalances. On a 200 response, each line in the
     * range is first checked against the response when the remove-zero setting is on, and then the
     * prices are applied. An empty response applies the current products, which by then carry any
     * "-" markings.
     */
    private void fetchPrices(Context context, int fromPosition, int toPosition) {
        if (productOrders.size() > 0) {
            String codes = "";
            for (int i = fromPosition; i < toPosition; i++) {
                if (productOrders.size() >= toPosition) {
                    if (codes.equals(""))
                        codes = productOrders.get(i).getCode();
                    else
                        codes = codes + "\\," + productOrders.get(i).getCode();
                }
            }
            if (!codes.equals("") && utils.isNetworkAvailable(context)) {
                new Manager().getPrices(context, codes, products, new FragmentListener() {
                    @Override
                    public void onComplete(Object resultObject, int responseCode) {
                        if (responseCode == 200) {
                            // removeZeroSettings is only loaded by LoadOrderSettingsTask, which
                            // refreshVisibility starts only when the date setting is on; otherwise
                            // it is null here and no line is marked.
                            if (removeZeroSettings != null) {
                                if (removeZeroSettings.getStatus())
                                    for (int i = fromPosition; i < toPosition; i++) {
                                        markUnavailable(i, resultObject);
                                    }
                            }
                            if (((JsonArray) resultObject).size() == 0) {
                                applyPrices(products, fromPosition, toPosition);
                            } else {
                                applyPrices(utils.parse_for_prices((JsonArray) resultObject, products), fromPosition, toPosition);

                            }
                        }
                    }

                    @Override
                    public void onCompleteAdapter(Object o, String s) {

                    }
                });
            }
        }
    }

    /**
     * Opens a single-date picker limited to today through two years ahead, with non-working days
     * disabled. The picker is only built after the first holiday response arrives. A tapped day is
     * sent to the server, and the date the server returns is what the field shows, so it can
     * differ from the tapped day. With no network, only a snackbar appears.
     */
    private void showDatePicker() {

        DatePickerBuilder builder = new DatePickerBuilder(OrderDetailsActivity.this, list -> {
            if (utils.isNetworkAvailable(OrderDetailsActivity.this)) {
                // Calendar.MONTH is zero-based, hence the +1, and none of the parts are
                // zero-padded, so a single-digit month or day is sent as one digit.
                manager.validDate(OrderDetailsActivity.this, list.get(0).get(Calendar.YEAR) + "/" + (list.get(0).get(Calendar.MONTH) + 1) + "/" + list.get(0).get(Calendar.DAY_OF_MONTH),
                        (o, status) -> {
                            if (status == 200) {
                                JsonObject jsonObject = (JsonObject) o;
                                if (jsonObject.get("date") != null) {
                                    dateView.setText(jsonObject.get("date").getAsString());
                                    // A non-empty message_el means the server has a notice about
                                    // this date; the returned date is shown either way.
                                    if (!jsonObject.get("message_el").getAsString().isEmpty())
                                        utils.AlertDialog(context, utils.getTranslationMessage(OrderDetailsActivity.this, jsonObject));
                                }
                            } else {
                                JsonObject jsonObject = (JsonObject) o;
                                if (jsonObject.get("message") != null) {
                                    utils.AlertDialog(context, jsonObject.get("message").getAsString());
                                }
                            }
                        });
            } else {
                utils.SnackbarDialog((Activity) context, context.getResources().getString(R.string.no_internet_connection));
            }

        })
                .setPickerType(1);
        // Runs when the user pages forward. It asks for the non-working days of the first day of
        // the new month and replaces the disabled days in the open picker with them. When the
        // returned list is empty, the server's message is shown instead. When offline, the picker
        // is closed.
        builder.setForwardPageChangeListener(calendar -> {
            if (utils.isNetworkAvailable(OrderDetailsActivity.this)) {
                manager.checkHolidaysForMonth(OrderDetailsActivity.this,
                        calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/01",
                        (o, status) -> {
                            if (status == 200) {
                                JsonObject jsonObject = (JsonObject) o;
                                if (jsonObject.get("no_working_days") != null) {
                                    JsonArray jsonArray = jsonObject.get("no_working_days").getAsJsonArray();
                                    int arraySize = jsonArray.size();
                                    if (arraySize > 0) {
                                        String[] noWorkingDays = new String[arraySize];
                                        for (int i = 0; i < arraySize; i++) {
                                            noWorkingDays[i] = jsonArray.get(i).getAsString();
                                        }
                                        ArrayList<Calendar> calendars = new ArrayList<>();
                                        for (String dateString : noWorkingDays) {
                                            // Holiday strings are read as dd-MM-yyyy; any entry
                                            // that fails to parse is skipped, and the rest are
                                            // still used.
                                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN);
                                            try {
                                                Date date = formatter.parse(dateString);
                                                Calendar holiday = Calendar.getInstance();
                                                holiday.setTime(date);
                                                calendars.add(holiday);
                                            } catch (java.text.ParseException e) {
                                                Log.e("error", "");
                                            }
                                        }
                                        // datePicker is assigned when the first holiday response
                                        // builds the picker, which happens before any page change
                                        // can fire this listener.
                                        datePicker.reloadTable(calendars);
                                    } else {
                                        if (!jsonObject.get("message_el").getAsString().isEmpty())
                                            utils.AlertDialog(context, utils.getTranslationMessage(OrderDetailsActivity.this, jsonObject));
                                    }
                                }
                            } else {
                                JsonObject jsonObject = (JsonObject) o;
                                if (jsonObject.get("message") != null) {
                                    utils.AlertDialog(context, jsonObject.get("message").getAsString());
                                }
                            }
                        });

            } else {
                if (datePicker != null)
                    datePicker.dismiss();
                utils.SnackbarDialog((Activity) context, context.getResources().getString(R.string.no_internet_connection));
            }
        });

        // min and max both start at now: min becomes the opening and earliest date, and max is
        // moved two years ahead.
        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        builder.setDate(min);
        builder.setMinimumDate(min);
        max.add(Calendar.YEAR, 2);
        builder.setMaximumDate(max);
        // layoutSettings comes from LoadLayoutSettingsTask; the header takes the main color from
        // it.
        builder.setHeaderColor(Color.parseColor(layoutSettings.getColors().get(Utils.mainColor)));
        if (utils.isNetworkAvailable(OrderDetailsActivity.this)) {
            manager.checkHolidaysForMonth(OrderDetailsActivity.this,
                    min.get(Calendar.YEAR) + "/" + (min.get(Calendar.MONTH) + 1) + "/01",
                    (o, status) -> {
                        if (status == 200) {
                            JsonObject jsonObject = (JsonObject) o;
                            if (jsonObject.get("no_working_days") != null) {
                                JsonArray jsonArray = jsonObject.get("no_working_days").getAsJsonArray();
                                Log.e("heee", new Gson().toJson(jsonArray));

                                int arraySize = jsonArray.size();
                                if (arraySize > 0) {
                                    String[] noWorkingDays = new String[arraySize];
                                    for (int i = 0; i < arraySize; i++) {
                                        noWorkingDays[i] = jsonArray.get(i).getAsString();
                                    }
                                    ArrayList<Calendar> calendars = new ArrayList<>();
                                    for (String dateString : noWorkingDays) {
                                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN);
                                        try {
                                            Date date = formatter.parse(dateString);
                                            Calendar holiday = Calendar.getInstance();
                                            holiday.setTime(date);
                                            calendars.add(holiday);
                                        } catch (java.text.ParseException e) {
                                            Log.e("error", "");
                                        }
                                    }
                                    // Only a non-empty parsed list is passed, so a response made
                                    // entirely of bad date strings leaves every day enabled.
                                    if (calendars.size() != 0)
                                        builder.setDisabledDays(calendars);
                                }
                                // The picker is built and shown only inside this callback, and
                                // only when no_working_days is present, so a non-200 status shows
                                // at most the server message and no picker.
                                datePicker = builder.build();
                                datePicker.show();
                            }
                        } else {
                            JsonObject jsonObject = (JsonObject) o;
                            if (jsonObject.get("message") != null) {
                                utils.AlertDialog(context, jsonObject.get("message").getAsString());
                            }
                        }

                    });

        } else {
            utils.SnackbarDialog((Activity) context, context.getResources().getString(R.string.no_internet_connection));

        }
    }

    /**
     * Warning dialog that back and outside touches cannot close. Confirming removes the loaded
     * order and the cart and then opens the main screen through resetOrder(true).
     */
    private void showCancelDialog(Context context, String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(R.string.deleteOffline))
                .setContentText(message)
                .setCancelText(context.getResources().getString(R.string.no))
                .setConfirmText(context.getResources().getString(R.string.yes))
                .showCancelButton(true)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    resetOrder(true);
                });
        Dialog dialog_object = utils.setColorInSweetAlert(context, dialog);
        dialog_object.setCancelable(false);
        dialog_object.show();


    }

    /**
     * Confirming sends the order when online; offline it keeps it as a saved offline order, which
     * the next start sends. The cart table is then read and emptied by LoadCartTask on both paths,
     * and only then: a date the server moves or refuses sends nothing and keeps the cart.
     */
    private void showOrderDialog(Context context, String message) {
        // Records the dialog opening as a Crashlytics event before it is shown.
        utils.registerEventinCrashlytics(context, "AlertDialogOrder in OrderDetailsFragment");
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(context.getResources().getString(R.string.ordernow))
                .setContentText(message)
                .setCancelText(context.getResources().getString(R.string.no))
                .setConfirmText(context.getResources().getString(R.string.yes))
                .showCancelButton(true)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    // An empty cart only shows an alert, and nothing is built or sent.
                    if (productOrders.size() > 0) {
                        // The order is built now, before the date check, so it carries the date
                        // text as it was at confirmation.
                        Order order = buildOrder();
                        if (utils.isNetworkAvailable(context)) {
                            // The field shows dd.MM.yyyy; it is re-encoded as zero-padded
                            // yyyy/MM/dd for the server. Text that does not parse leads to the
                            // server_error alert below.
                            SimpleDateFormat displayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.GERMAN);
                            try {

                                String date_string = serverFormat.format(displayFormat.parse(dateView.getText().toString()));

                                manager.validDate(OrderDetailsActivity.this, date_string, (o, status) -> {
                                    if (status == 200) {
                                        JsonObject jsonObject = (JsonObject) o;
                                        if (jsonObject.get("date") != null) {
                                            // When a notice comes back, the field takes the
                                            // server's date and nothing is sent. A later
                                            // confirmation rebuilds the order with that new date,
                                            // because the order built above still holds the old
                                            // one.
                                            if (!jsonObject.get("message_el").getAsString().isEmpty()) {
                                                dateView.setText(jsonObject.get("date").getAsString());
                                                utils.AlertDialog(context, utils.getTranslationMessage(OrderDetailsActivity.this, jsonObject));
                                            } else {
                                                // The stored copy being sent is deleted only when it
                                                // is offline, or saved but not a favorite, so
                                                // favorites stay in storage after sending.
                                                if (this.order != null)
                                                    if (this.order.isOffline() || (this.order.isSaved() && !this.order.isFavorite()))
                                                        new DeleteOrderTask().execute(this.order);
                                                // LoadCartTask reads and empties the cart table,
                                                // while order_now sends the snapshot built above, so
                                                // the two do not depend on each other's data.
                                                new LoadCartTask().execute();
                                                manager.order_now(context, order);
                                            }
                                        }
                                    } else {
                                        JsonObject jsonObject = (JsonObject) o;
                                        if (jsonObject.get("message") != null) {
                                            utils.AlertDialog(context, jsonObject.get("message").getAsString());
                                        }
                                    }
                                });

                            } catch (ParseException e) {
                                utils.AlertDialog(context, context.getString(R.string.server_error));
                            }

                        } else {
                            // With no network the order is stored locally, marked both saved and
                            // offline.
                            order.setSaved(true);
                            order.setOffline(true);

                            // offlineMessage must be set before SaveOrderTask starts, because the
                            // task shows it in onPostExecute.
                            offlineMessage = context.getResources().getString(R.string.offline_order);
                            new SaveOrderTask().execute(order);
                            new LoadCartTask().execute();
                        }
                    } else {
                        utils.AlertDialog(context, getString(R.string.no_product));
                    }
                });
        Dialog dialog_object = utils.setColorInSweetAlert(context, dialog);
        dialog_object.setCancelable(false);
        dialog_object.show();
    }


    /**
     * Offers two ways to save: the neutral button stores the order as a favorite, and the confirm
     * button stores it as saved. When the updateOrderDetails flag is set, the order with the
     * stored order_id is deleted before the new one is inserted. SaveOrderTask also empties the
     * cart table. Unlike the other dialogs, an outside touch closes this one.
     */
    private void showSaveDialog(Context context, String message) {
        utils.registerEventinCrashlytics(context, "AlertDialogSave in OrderDetailsFragment");
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(context.getResources().getString(R.string.save))
                .setContentText(message)
                .setConfirmText(context.getResources().getString(R.string.save_option_2))
                .setNeutralText(context.getResources().getString(R.string.save_option_1))
                .showCancelButton(true)
                .setNeutralClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    // An empty cart returns early with an alert, so no empty favorite is stored.
                    if (productOrders.size() == 0) {
                        utils.AlertDialog(context, getString(R.string.no_product));
                        return;
                    }
                    Order order = buildOrder();
                    order.setFavorite(true);

                    offlineMessage = context.getResources().getString(R.string.favorite_order);
                    Log.e("eee", String.valueOf(utils.getFromSharedPreferencesBoolean(context, "updateOrderDetails")));

                    if (utils.getFromSharedPreferencesBoolean(context, "updateOrderDetails"))
                        new DeleteOrderByIdTask().execute(utils.getFromSharedPreferencesInt(context, "order_id"));
                    new SaveOrderTask().execute(order);
                })
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    if (productOrders.size() > 0) {
                        Order order = buildOrder();
                        order.setSaved(true);

                        offlineMessage = context.getResources().getString(R.string.saved_order);
                        Log.e("eee", String.valueOf(utils.getFromSharedPreferencesBoolean(context, "updateOrderDetails")));

                        if (utils.getFromSharedPreferencesBoolean(context, "updateOrderDetails")) {
                            Log.e("eee", String.valueOf(utils.getFromSharedPreferencesInt(context, "order_id")));

                            new DeleteOrderByIdTask().execute(utils.getFromSharedPreferencesInt(context, "order_id"));

                        }
                        new SaveOrderTask().execute(order);
                    } else {
                        utils.AlertDialog(context, getString(R.string.no_product));
                    }
                });
        Dialog dialog_object = utils.setColorInSweetAlert(context, dialog);
        dialog_object.setCanceledOnTouchOutside(true);
        dialog_object.show();
    }


    /**
     * Applies the stored color scheme; a null setting leaves the default look. Each color is a
     * string from the colors map, keyed by a Utils constant and read by Color.parseColor. The
     * buttons must already be found, which setupButtons does in onResume before this task's
     * onPostExecute can run.
     */
    private void applyColors(SettingsO setting) {
        LinearLayout linearLayout = findViewById(R.id.linear);

        if (setting != null) {
            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(setting.getColors().get(Utils.mainColor))));
            this.getWindow().setStatusBarColor(Color.parseColor(setting.getColors().get(Utils.mainColor)));


            utils.changeDrawbleColor(orderButton, setting.getColors().get(Utils.order_button));
            // On a button whose fill checkForWhite accepts, the text switches to the scheme's text
            // color.
            if (utils.checkForWhite(setting.getColors().get(Utils.order_button))) {
                orderButton.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            }
            utils.changeDrawbleColor(cancelButton, setting.getColors().get(Utils.cancel_button));
            if (utils.checkForWhite(setting.getColors().get(Utils.cancel_button))) {
                cancelButton.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            }
            utils.changeDrawbleColor(saveButton, setting.getColors().get(Utils.save_button));
            if (utils.checkForWhite(setting.getColors().get(Utils.save_button))) {
                saveButton.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            }
            utils.changeDrawbleColor(moreProductsButton, setting.getColors().get(Utils.more_button));
            if (utils.checkForWhite(setting.getColors().get(Utils.more_button))) {
                moreProductsButton.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            }

            linearLayout.setBackgroundColor(Color.parseColor(setting.getColors().get(Utils.backgroundColor)));
            // When the background is not white, the comments box is painted white.
            if (!utils.checkForWhite(setting.getColors().get(Utils.backgroundColor)))
                utils.changeDrawbleColor(commentsEdit, "#ffffff");

            // Layout type 3 overrides the background with a fixed light grey and a white comments
            // box, whatever the scheme says.
            if (layoutType == 3) {
                linearLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
                utils.changeDrawbleColor(commentsEdit, "#ffffff");

            }


            TextView products_title = findViewById(R.id.products_title);
            TextView customer_title = findViewById(R.id.customer_title);
            TextView shipping_title = findViewById(R.id.shipping_title);
            TextView delivery_title = findViewById(R.id.delivery_title);
            TextView comments_title = findViewById(R.id.comments_title);
            TextView send_title = findViewById(R.id.send_title);
            send_title.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            comments_title.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            delivery_title.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            shipping_title.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            customer_title.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            products_title.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            binding.suppliersTitle.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));

            TextView address_label = findViewById(R.id.address_label);
            TextView city_label = findViewById(R.id.city_label);
            TextView tk_label = findViewById(R.id.tk_label);
            TextView place_label = findViewById(R.id.place_label);
            TextView telephone_label = findViewById(R.id.telephone_label);


            address_label.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            city_label.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            tk_label.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            place_label.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            telephone_label.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));

            cityView.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            tkView.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            placeView.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            phoneView.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            ImageViewCompat.setImageTintList(binding.dateCalendar, ColorStateList.valueOf(Color.parseColor(setting.getColors().get(Utils.icons_color))));

            binding.codeTitle.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            binding.descriptionTitle.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));
            binding.quantityTitle.setTextColor(Color.parseColor(setting.getColors().get(Utils.textColor)));

            binding.viewTitle.setBackgroundColor(Color.parseColor(setting.getColors().get(Utils.mainColor)));
            binding.truckImageButton.setColorFilter(Color.parseColor(setting.getColors().get(Utils.mainColor)));
            binding.warehouseImageButton.setColorFilter(Color.parseColor(setting.getColors().get(Utils.mainColor)));


        }
    }

    /**
     * Loads a stored order from its JSON into the order field and fills the screen from it. The
     * lines are then written into the cart table by SyncCartTask, which reloads them through
     * LoadProductsTask, so productOrders ends up being the table's contents. It uses the database
     * field that onCreate has already set.
     */
    private void restoreOrder(String json) {
        Gson gson = new Gson();
        order = gson.fromJson(json, new TypeToken<Order>() {
        }.getType());

        // Turns on the storage switch only when checkFoNotFoundSetting accepts the deliveryOptions
        // setting and the stored receipt equals the accept_store text.
        if (utils.checkFoNotFoundSetting(database.settingDao().getSetting("deliveryOptions")) && order.getReceipt().equals(getString(R.string.accept_store))) {
            binding.fromAddress.setChecked(false);
            binding.fromStorage.setChecked(true);
        }

        dateView.setText(order.getDate());
        commentsEdit.setText(order.getComments());
        try {
            List<Address> addresses = new ArrayList<>();
            // Slashes are removed and spaces become underscores before parsing; setAddressList
            // turns underscores back into spaces for display. A parse failure is only logged and
            // leaves the spinner unchanged.
            Address address = gson.fromJson(order.getAddress().replaceAll("/", "").replaceAll(" ", "_"), new TypeToken<Address>() {
            }.getType());
            addresses.add(address);
            setAddressList(addresses);
        } catch (Exception e) {

            Log.e("exception", e.toString());
        }
        Type listType = new TypeToken<ArrayList<ProductOrder>>() {
        }.getType();
        productOrders = gson.fromJson(order.getProducts(), listType);
        new SyncCartTask().execute();
    }

    /**
     * Recomputes the totals, then sets up the list. Layout 1 uses ProductSpecAdapter, 2 uses
     * OrderAdapter and 3 uses ProductOrderAdapter; 1 and 3 also hide the header row. Any other
     * value leaves the list without an adapter, which later notify calls check for.
     */
    private void setupProductList(int layout_type) {
        updateTotals(productOrders, this);
        productsRecycler = findViewById(R.id.order_products);
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // Layouts 1 and 3 use the devider drawable, and all others use devider_line.
        if (layout_type == 1 || layout_type == 3) {
            decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.devider));
        } else decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.devider_line));
        if (!decorationAdded) {
            productsRecycler.addItemDecoration(decoration);
            decorationAdded = true;
        }

        LinearLayout headers = findViewById(R.id.header);
        productsRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        productsRecycler.setLayoutManager(linearLayoutManager);
        ViewCompat.setNestedScrollingEnabled(productsRecycler, false);
        if (layout_type == 1) {
            headers.setVisibility(View.GONE);
            ProductSpecAdapter productSpecAdapter = new ProductSpecAdapter(context, productOrders, true, showPrices);
            productsRecycler.setAdapter(productSpecAdapter);
        } else if (layout_type == 2) {
            // Only this adapter is handed the activity itself as well as the context.
            OrderAdapter orderAdapter = new OrderAdapter(context, this, productOrders, true);
            productsRecycler.setAdapter(orderAdapter);
        } else if (layout_type == 3) {
            headers.setVisibility(View.GONE);
            ProductOrderAdapter orderAdapter = new ProductOrderAdapter(context, productOrders, true);
            productsRecycler.setAdapter(orderAdapter);
        }

        // Each line's own comment is appended as "CODE: text" on its own line. refreshVisibility
        // clears the box in onResume before this runs, because this task's onPostExecute cannot
        // run until onResume has returned.
        if (commentsEdit != null) {
            for (ProductOrder productOrder : productOrders) {
                if (productOrder.getComments() != null)
                    if (!productOrder.getComments().isEmpty())
                        commentsEdit.append(productOrder.getCode() + ": " + productOrder.getComments() + "\n");

            }
        }

        // Loading the lines is what starts the price fetch, so the prices always match the list
        // just shown.
        if (!history) {
            fetchProductInfo();
        }
    }

    /**
     * Finds the four buttons and sets their labels and listeners; it runs on every resume, and
     * each setOnClickListener replaces the previous one. For a loaded order, an offline, saved or
     * favorite order gets the send-offline and delete labels, while any other loaded order gets
     * the order-again label and loses the cancel button. Every loaded order hides save.
     */
    private void setupButtons() {
        orderButton = findViewById(R.id.order_button);
        saveButton = findViewById(R.id.save_button);
        moreProductsButton = findViewById(R.id.more_products);
        cancelButton = findViewById(R.id.order_cancel);
        if (order != null) {
            if (order.isOffline() || order.isSaved() || order.isFavorite()) {
                orderButton.setText(context.getResources().getString(R.string.sendoffline));
                cancelButton.setText(context.getResources().getString(R.string.deleteOffline));
            } else {
                orderButton.setText(context.getResources().getString(R.string.orderagain));
                cancelButton.setVisibility(View.GONE);
            }
            saveButton.setVisibility(View.GONE);

        }
        if (history) {
            moreProductsButton.setVisibility(View.GONE);
        }

        if (specialOffers)
            moreProductsButton.setVisibility(View.GONE);
        else {
            moreProductsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.registerEventinCrashlytics(context, "more_products in OrderDetailsFragment");
                    // Layout type 2 opens MainActivity on top of this screen; other layouts reset
                    // to a clean main screen for a loaded order, or just close this screen for a
                    // fresh cart.
                    if (layoutType == 2) {
                        Intent main = new Intent(context, MainActivity.class);
                        context.startActivity(main);
                    } else {
                        if (order != null) {
                            utils.openCleanMain(context);
                        } else {
                            finish();
                        }
                    }
                }
            });
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.registerEventinCrashlytics(context, "order_cancel in OrderDetailsFragment");
                // Stored offline, saved or favorite orders get the dialog that deletes them; a
                // fresh cart or a sent order only gets the generic cancel confirmation.
                if (order != null) {
                    if (order.isOffline() || order.isSaved()) {
                        showCancelDialog(context, getResources().getString(R.string.cancel_que));
                    } else {
                        if (order.isFavorite()) {
                            showCancelDialog(context, getResources().getString(R.string.cancel_que));
                        } else {
                            utils.AlertDialogCancel(context, getResources().getString(R.string.cancel_que));
                        }
                    }
                } else {
                    utils.AlertDialogCancel(context, getResources().getString(R.string.cancel_que));
                }
            }
        });
        saveButton.setOnClickListener(v -> showSaveDialog(context, getResources().getString(R.string.save_que)));
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // total includes VAT. Example: with minimumOrder 50, a total of 49.99 shows
                // order_limit with "50" instead of the send dialog.
                if (total >= minimumOrder)
                    showOrderDialog(context, getResources().getString(R.string.send_que));
                else
                    utils.AlertDialog(context, getString(R.string.order_limit, Integer.toString(minimumOrder)));
            }
        });
    }

    /**
     * Sends today, formatted as zero-padded yyyy/MM/dd in the default locale, for validation, and
     * shows the date the server returns. A notice opens only when no earlier notice is still
     * showing. A non-200 response with a null body is ignored.
     */
    private void checkTodayDate() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String strDate = formatter.format(date);
        Log.e("jee", strDate);

        manager.validDate(OrderDetailsActivity.this, strDate, (o, status) -> {
            if (status == 200) {
                JsonObject jsonObject = (JsonObject) o;
                if (jsonObject.get("date") != null) {
                    dateView.setText(jsonObject.get("date").getAsString());
                    if (!jsonObject.get("message_el").getAsString().isEmpty()) {
                        if (alertDialog == null) {
                            alertDialog = utils.AlertDialogDate(context, utils.getTranslationMessage(OrderDetailsActivity.this, jsonObject));
                            alertDialog.show();
                        } else {
                            if (!alertDialog.isShowing()) {
                                alertDialog = utils.AlertDialogDate(context, utils.getTranslationMessage(OrderDetailsActivity.this, jsonObject));
                                alertDialog.show();
                            }
                        }
                    }
                }
            } else {
                if (o != null) {
                    JsonObject jsonObject = (JsonObject) o;
                    if (jsonObject.get("message") != null) {
                        utils.AlertDialog(context, jsonObject.get("message").getAsString());
                    }
                }
            }
        });
    }

    /**
     * Shows the calendar's date as dd.MM.yyyy. When first is true, the order's stored date is
     * split on dots into day, month and year first; the month is made zero-based, and fewer than
     * three parts leave the calendar at its current value. Any parse error is logged, and the
     * field is left unchanged.
     */
    private void setDateFromOrder(boolean first) {
        try {

            dateFormat = new SimpleDateFormat("dd.MM.yyyy");

            if (first) {
                String[] dateParts = order.getDate().split("\\.");

                if (dateParts.length >= 3) {
                    int day = Integer.parseInt(dateParts[0]);
                    int month = Integer.parseInt(dateParts[1]) - 1;
                    int year = Integer.parseInt(dateParts[2]);

                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                }
            }
            dateView.setText(dateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            Log.e("e", e.toString());
        }
    }

    private void initDateField() {
        // Favorite or saved orders show their stored date, and a fresh cart asks the server about
        // today. Other loaded orders keep the date restoreOrder already put in the field.
        if (order != null && (order.isFavorite() || order.isSaved())) {
            DateTime dateTime = new DateTime();
            setDateFromOrder(true);
        } else if (order == null) {
            checkTodayDate();
        }

        // The text and the calendar icon both open the same picker.
        dateView.setOnClickListener(v -> showDatePicker());

        dateCalendarView.setOnClickListener(v -> showDatePicker());
    }

    /**
     * Applies the stored settings and modules to the screen; it runs on every resume and whenever
     * the network comes back. When the date setting is on, the order settings load in the
     * background and the date field is set up afterwards. When it is off, the field is hidden and
     * holds tomorrow's date.
     */
    void refreshVisibility() {
        LinearLayout datelayout = findViewById(R.id.datelayout);
        LinearLayout commentsLayout = findViewById(R.id.commentsLayout);
        LinearLayout addressLayout = findViewById(R.id.addressLayout);
        LinearLayout deliveryOptionsLayout = findViewById(R.id.deliveryOptionsLayout);
        LinearLayout pricelayout = findViewById(R.id.pricelayout);
        LinearLayout customerlayout = findViewById(R.id.customerlayout);
        LinearLayout suppliersLayout = findViewById(R.id.suppliersLayout);

        calendar = Calendar.getInstance();

        // The helper only hides on an explicit invisible row, so a missing suppliers module row is
        // hidden here as well.
        if (applyModuleVisibility("suppliers", suppliersLayout)) suppliersLayout.setVisibility(View.VISIBLE);
        else suppliersLayout.setVisibility(View.GONE);

        if (applySettingVisibility("date", datelayout))
            new LoadOrderSettingsTask().execute();
        else {
            dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            dateView.setText(dateFormat.format(tomorrow.getTime()));

            datelayout.setVisibility(View.GONE);
        }
        if (!applySettingVisibility("comments", commentsLayout)) {
            commentsLayout.setVisibility(View.GONE);
        } else {
            // Clears the comments on every run; setupProductList adds the line comments back
            // afterwards.
            if (commentsEdit != null)
                commentsEdit.setText("");
        }

        // Addresses are only loaded for a fresh cart, from the server when online and from the
        // Room cache when offline; a restored order keeps the single address restoreOrder set.
        if (applySettingVisibility("address", addressLayout)) {
            if (order == null) {
                if (utils.isNetworkAvailable(context)) {
                    manager.getAddresses(context, this);

                } else {
                    setAddressList(database.addressDao().getAddresses());
                }
            }
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        if (!applySettingVisibility("deliveryOptions", deliveryOptionsLayout)) {
            deliveryOptionsLayout.setVisibility(View.GONE);
        } else {
            // The receipt follows the switch that is on, so a resume keeps the user's choice.
            receiptType = context.getResources().getString(fromStorageSwitch != null && fromStorageSwitch.isChecked() ? R.string.accept_store : R.string.accept_address);
        }
        // showPrices also decides whether buildOrder writes a total.
        showPrices = applySettingVisibility("price", pricelayout);
        if (!showPrices) {
            pricelayout.setVisibility(View.GONE);
        }

        boolean customerModule = applyModuleVisibility("customer_module", customerlayout);
        // The customer block needs both a visible customer module and the seller flag in shared
        // preferences.
        boolean isSeller = new Utils().getFromSharedPreferencesBooleanFalse(context, "seller");

        if (customerModule && isSeller) {
            customerlayout.setVisibility(View.VISIBLE);
            loadCustomer();
        } else
            customerlayout.setVisibility(View.GONE);

        // A missing or disabled orderButton setting disables and dims the button; nothing in this
        // class enables it again.
        if (!isSettingEnabled("orderButton")) {
            orderButton.setEnabled(false);
            orderButton.setAlpha(0.4f);
        }
    }

    /**
     * Rebuilds total, cleanTotal and vatAmount from the lines and writes them to the views. A
     * line's price is divided by its clean price when pricePerType is set. Example: price 10, fpa
     * "24" and quantity 2 add 20 to cleanTotal and (10 + 2.4) * 2 = 24.8 to total, so vatAmount is
     * 4.8. An unparsable fpa throws, which is logged, and the views keep their old text.
     */
    public void updateTotals(List<ProductOrder> productOrders, OrderDetailsActivity checkoutActivity) {
        try {
            total = 0;
            cleanTotal = 0;
            vatAmount = 0;

            sumView = checkoutActivity.findViewById(R.id.sumV);
            cleanSumView = checkoutActivity.findViewById(R.id.cleanSum);
            vatView = checkoutActivity.findViewById(R.id.vat);

            for (int i = 0; i < productOrders.size(); i++) {
                float price = productOrders.get(i).getPrice();
                String fpa = productOrders.get(i).getFpa();
                int quantity = productOrders.get(i).getPortion();
                if (!productOrders.get(i).getPricePerType().isEmpty())
                    price = productOrders.get(i).getPrice() / productOrders.get(i).getPrice_clean();

                cleanTotal += (price * quantity);
                // A null or empty fpa counts as no VAT.
                if (fpa != null) {
                    if (!fpa.isEmpty())
                        total += ((price + (price * Float.parseFloat(fpa) / 100.0)) * quantity);
                    else
                        total += (price * quantity);
                } else {
                    total += (price * quantity);
                }
            }

            vatAmount = total - cleanTotal;
            sumView.setText(String.format(Locale.ENGLISH, "%.02f", total) + utils.euroSing());
            cleanSumView.setText(String.format(Locale.ENGLISH, "%.02f", cleanTotal) + utils.euroSing());

            // The VAT text is only written when the net total is positive.
            if (cleanTotal > 0)
                vatView.setText(String.format(Locale.ENGLISH, "%.02f", vatAmount) + utils.euroSing());

            // Both breakdown rows are made visible only when there is VAT, and they are not hidden
            // again here.
            if (vatAmount != 0) {
                checkoutActivity.findViewById(R.id.total_without_sum_layout).setVisibility(View.VISIBLE);
                checkoutActivity.findViewById(R.id.vat_layout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("exc", e.toString());
        }
    }


    void bindViews() {
        commentsEdit = findViewById(R.id.comments);
        dateView = findViewById(R.id.date);
        dateCalendarView = findViewById(R.id.date_calendar);
        fromStorageSwitch = findViewById(R.id.from_storage);
        fromAddressSwitch = findViewById(R.id.from_address);
        sumView = findViewById(R.id.sumV);
        cleanSumView = findViewById(R.id.cleanSum);
        vatView = findViewById(R.id.vat);
        cityView = findViewById(R.id.city);
        placeView = findViewById(R.id.place);
        tkView = findViewById(R.id.tk);
        phoneView = findViewById(R.id.phone);
        addressSpinner = findViewById(R.id.address_spinner);
        fromAddressSwitch = findViewById(R.id.from_address);
        customerNameView = findViewById(R.id.customerName);
        // Both switches report to onCheckedChanged, which keeps them exclusive; this is only done
        // when the storage switch exists in the layout.
        if (fromStorageSwitch != null) {
            fromStorageSwitch.setOnCheckedChangeListener(this);
            fromAddressSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Fills the spinner with the address names, showing underscores as spaces and a null name as
     * an empty entry. The spinner reports its first item as selected once the adapter is set, so
     * selectedAddress follows the first entry unless the user picks another. An empty list leaves
     * selectedAddress unchanged.
     */
    public void setAddressList(List<Address> addresses) {
        List<String> addressNames = new ArrayList<String>();
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getName() != null)
                addressNames.add(addresses.get(i).getName().replaceAll("_", " "));
            else addressNames.add("");
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, addressNames);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        addressSpinner.setAdapter(dataAdapter);
        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAddress = addresses.get(position);
                showAddress(addresses.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Coming from order details, back clears both update flags and the cart table and leaves;
        // otherwise the cancel confirmation appears instead of leaving.
        if (getIntent().getBooleanExtra("orderDetails", false)) {
            utils.saveInSharedPreferencesBoolean(false, "updateOrder", context);
            utils.saveInSharedPreferencesBoolean(false, "updateOrderDetails", context);
            new ClearCartTask().execute();
            super.onBackPressed();
        } else {
            utils.AlertDialogCancel(context, getResources().getString(R.string.cancel_que));
        }
    }

    /**
     * Keeps exactly one switch on. Example: the user turns storage on, so address is set off, and
     * its callback sets storage on again, which is already on and fires nothing further;
     * receiptType ends up as accept_store. Turning a switch off turns the other one on.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == fromAddressSwitch) {
            if (isChecked) {
                fromStorageSwitch.setChecked(false);
                receiptType = context.getResources().getString(R.string.accept_address);
            } else {
                fromStorageSwitch.setChecked(true);
            }
        } else if (buttonView == fromStorageSwitch) {
            if (isChecked) {
                fromAddressSwitch.setChecked(false);
                receiptType = context.getResources().getString(R.string.accept_store);
            } else {
                fromAddressSwitch.setChecked(true);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the layout, reads the intent flags, finds the views and loads the layout type,
        // balance flag and minimum order from Room on the main thread.
        super.onCreate(savedInstanceState);
        binding = ActivityOrderDetailsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView((view));

        if (getIntent() != null) {
            getIntent().getStringExtra("query");
            getIntent().getStringExtra("type");
            specialOffers = getIntent().getBooleanExtra("specialOffers", false);
            history = getIntent().getBooleanExtra("history", false);
            // execute() runs AsyncTasks one at a time in the order they are started, so this clear
            // finishes before the SyncCartTask started from onResume writes the restored lines.
            if (getIntent().getBooleanExtra("orderDetails", false)) {
                new ClearCartTask().execute();
            }
        }
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(getResources().getString(R.string.checkout_title));
        bindViews();

        loadSettings();
        database = AppDatabase.getAppDatabase(context);
        SettingsO setting = database.settingDao().getSetting("minimumOrder");
        // checkForMinimumOrderSetting turns the setting into the integer limit the order button
        // compares against.
        minimumOrder = utils.checkForMinimumOrderSetting(setting);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button: from order details it clears the flags and
        // the cart and closes, and otherwise it asks for confirmation.
        if (item.getItemId() == android.R.id.home) {
            if (getIntent() != null) {
                if (getIntent().getBooleanExtra("orderDetails", false)) {
                    utils.saveInSharedPreferencesBoolean(false, "updateOrder", context);
                    new ClearCartTask().execute();
                    utils.saveInSharedPreferencesBoolean(false, "updateOrderDetails", context);
                    finish();
                } else {
                    utils.AlertDialogCancel(context, getResources().getString(R.string.cancel_que));
                }
            } else {
                utils.AlertDialogCancel(context, getResources().getString(R.string.cancel_que));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume.
        unregisterReceiver(networkReceiver);
    }


    @Override
    protected void onResume() {
        // Registers for connectivity changes, then loads either the shared stored order or the
        // cart table. setupButtons and refreshVisibility run right away, before any background
        // result arrives.
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("orderDetails", false)) {
                // The shared JSON is consumed once and then emptied; a later resume keeps the
                // order already restored.
                if (!Utils.OLD_ORDER_JSON_STRING.isEmpty())
                    restoreOrder(Utils.OLD_ORDER_JSON_STRING);
                // The shared JSON is consumed once and then emptied, so a later resume keeps the
                // order already restored.
                Utils.OLD_ORDER_JSON_STRING = "";
                new LoadLayoutSettingsTask().execute();
            } else {
                // Outside the order-details flow, the updateOrder flag is reset and the lines come
                // from the cart table.
                utils.saveInSharedPreferencesBoolean(false, "updateOrder", context);
                new LoadProductsTask().execute();
                new LoadLayoutSettingsTask().execute();

            }
        } else {
            utils.saveInSharedPreferencesBoolean(false, "updateOrder", context);
            new LoadProductsTask().execute();
            new LoadLayoutSettingsTask().execute();
        }

        setupButtons();
        refreshVisibility();
    }


    /**
     * Copies the availability for each index in the range whose codes match, refreshes the list,
     * and then asks for prices for the same range, which chains the two requests for each batch.
     * fetchedProducts must reach toPosition.
     */
    public void applyBalances(List<Product> fetchedProducts, int fromPosition, int toPosition) {
        for (int i = fromPosition; i < toPosition; i++) {
            if (fetchedProducts.get(i).getCode().equals(productOrders.get(i).getCode())) {
                productOrders.get(i).setAvail1(fetchedProducts.get(i).getAvail1());
            }
        }
        if (productsRecycler.getAdapter() != null)
            productsRecycler.getAdapter().notifyDataSetChanged();

        fetchPrices(context, fromPosition, toPosition);
    }

    /**
     * Copies the fetched price into each line in the range whose code matches. It then deletes the
     * cart rows of products marked "-" on a worker thread, and back on the UI thread removes
     * marked products and zero-price lines from the lists.
     */
    public void applyPrices(List<Product> fetchedProducts, int fromPosition, int toPosition) {
        for (int i = fromPosition; i < toPosition; i++) {
            if (productOrders.size() != 0 && fetchedProducts.size() != 0)
                if (fetchedProducts.get(i).getCode().equals(productOrders.get(i).getCode())) {
                    productOrders.get(i).setPrice(fetchedProducts.get(i).getPrice());
                }
        }

        // Runs on the UI thread once the Room deletions are done. It removes every line priced 0,
        // including lines outside this batch and lines that were never marked.
        Runnable dropUnpricedLines = () -> {
            Iterator<Product> productIterator = products.iterator();
            while (productIterator.hasNext()) {
                Product product = productIterator.next();
                if (product.getCode().equals("-"))
                    productIterator.remove();
            }
            Iterator<ProductOrder> iterator = productOrders.iterator();

            while (iterator.hasNext()) {
                ProductOrder order = iterator.next();
                if (order.getPrice() == 0)
                    iterator.remove();
            }
            if (productOrders.size() == 0) {
                // When no line is left, the cart and the loaded order are removed without
                // navigating, and emptyCart handles the empty screen.
                resetOrder(false);
                utils.emptyCart(this);
            }
            // Totals are only recomputed when the list has an adapter.
            if (productsRecycler.getAdapter() != null) {
                productsRecycler.getAdapter().notifyDataSetChanged();
                updateTotals(productOrders, this);
            }
        };

        // Runs on a worker thread because it deletes rows through Room. It reads copies of both
        // lists taken here on the UI thread, so the UI runnables of other batches, which shrink
        // the lists, cannot move position j under it. It assumes fetchedProducts is at least as
        // long as productOrders.
        List<Product> fetched = new ArrayList<>(fetchedProducts);
        List<ProductOrder> lines = new ArrayList<>(productOrders);
        Runnable deleteMarkedLines = () -> {
            for (int j = 0; j < lines.size(); j++) {
                Log.e("heee", fetched.get(j).getCode());
                if (fetched.get(j).getCode().equals("-"))
                    database.productOrderDao().deleteItem(lines.get(j).getCode());
            }
            ((Activity) context).runOnUiThread(dropUnpricedLines);
        };
        Thread thread = new Thread(deleteMarkedLines);
        thread.start();
    }


    /**
     * Reads the order and remove-zero settings off the main thread; onPostExecute then sets up the
     * date field with them. It is started by refreshVisibility only when the date setting is on.
     */
    private class LoadOrderSettingsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                database = AppDatabase.getAppDatabase(context);
                orderSettings = database.settingDao().getSetting("order");
                removeZeroSettings = database.settingDao().getSetting("remove-zero");
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {
            initDateViews(orderSettings, context);

        }
    }

    /**
     * Reads the layout color scheme in the background and applies it on the UI thread;
     * showDatePicker also reads the stored scheme for its header.
     */
    private class LoadLayoutSettingsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                database = AppDatabase.getAppDatabase(context);
                layoutSettings = database.settingDao().getSetting("layout");
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {
            applyColors(layoutSettings);
        }
    }

    /**
     * Inserts the order and then empties the cart table in one background run. The confirmation
     * with offlineMessage is shown in onPostExecute even when the insert failed, because the error
     * is only logged.
     */
    class SaveOrderTask extends AsyncTask<Order, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Order... orders) {
            try {
                database = AppDatabase.getAppDatabase(context);
                database.orderDao().insert(orders[0]);
                database.productOrderDao().cleanTable();
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {
            utils.AlertDialogOrderID(context, offlineMessage);
        }
    }

    /**
     * Removes the given order row and shows nothing; any failure is only logged.
     */
    class DeleteOrderTask extends AsyncTask<Order, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Order... order) {
            try {
                AppDatabase appDatabase = AppDatabase.getAppDatabase(context);
                appDatabase.orderDao().delete(order[0]);
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {
        }
    }

    /**
     * Removes the stored order with the given id and then shows the confirmation with
     * offlineMessage.
     */
    class DeleteOrderByIdTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... orderId) {
            try {
                database = AppDatabase.getAppDatabase(context);
                database.orderDao().deleteById(orderId[0]);
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {
            utils.AlertDialogOrderID(context, offlineMessage);
        }
    }

    /**
     * Empties the cart table in the background without any visible result.
     */
    private class ClearCartTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                database = AppDatabase.getAppDatabase(context);
                database.productOrderDao().cleanTable();
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {

        }
    }


    /**
     * Replaces productOrders with the cart table's rows, then rebuilds the list on the UI thread,
     * which also starts the price fetch.
     */
    private class LoadProductsTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                database = AppDatabase.getAppDatabase(context);
                productOrders = database.productOrderDao().getProduct();
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {
            setupProductList(layoutType);


        }
    }

    /**
     * Deletes and re-inserts each restored line so its row in the cart table matches the restored
     * data, then reloads the lines from the table.
     */
    private class SyncCartTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                database = AppDatabase.getAppDatabase(context);
                for (int i = 0; i < productOrders.size(); i++) {
                    database.productOrderDao().delete(productOrders.get(i));
                    database.productOrderDao().insert(productOrders.get(i));
                }
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {
            new LoadProductsTask().execute();

        }
    }

    /**
     * Replaces productOrders with the cart table's rows and then empties the table, all on the
     * worker thread; onPostExecute does nothing.
     */
    private class LoadCartTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                database = AppDatabase.getAppDatabase(context);
                productOrders = database.productOrderDao().getProduct();
                database.productOrderDao().cleanTable();
            } catch (Exception e) {
                Log.e("log", e.toString());
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String data) {

        }
    }

}
