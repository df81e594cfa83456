package gr.brivetia.product.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;
import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.Filters;
import gr.brivetia.product.objects.Groups;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.objects.News;
import gr.brivetia.product.objects.Offers;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.objects.Part;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.objects.Translation;

/**
 * The app's shared helpers: preferences, colours, dialogs, translations, parsing of server data.
 */
public class Utils {

    private static final String PREFERENCES = "brivetia";

    // Keys of the colour map of the "layout" setting (SettingsO.getColors()).
    public static final String mainColor = "mainColor";
    public static final String textColor = "textColor";
    public static final String backgroundColor = "backgroundColor";
    public static final String action_bar = "action_bar";
    public static final String action_bar_item = "action_bar_item";
    public static final String icons_color = "icons_color";
    public static final String sidemenu = "sidemenu";
    public static final String tabs = "tabs";
    public static final String tabs_text = "tabs_text";
    public static final String tabs_text_selected = "tabs_text_selected";
    public static final String general_button = "general_button";
    public static final String order_button = "order_button";
    public static final String cancel_button = "cancel_button";
    public static final String save_button = "save_button";
    public static final String more_button = "more_button";
    public static final String categories_background = "categories_background";
    public static final String categories_text = "categories_text";
    public static final String mcategories_background = "mcategories_background";
    public static final String mcategories_text = "mcategories_text";
    public static final String level1_background = "level1_background";
    public static final String level1_text = "level1_text";

    /** A stored order handed to OrderDetailsActivity as JSON (the first letter is a Greek Omicron). */
    public static String OLD_ORDER_JSON_STRING = "";

    /** The part-search levels, in the order each narrows the next. */
    private static final List<String> PART_FILTERS = Arrays.asList("groups", "factory", "model", "cc", "year");

    /** One progress dialog for the whole app, so any Utils instance can hide it. */
    private static Dialog progressDialog;

    /** The application context last seen, for the parse methods that are given none. */
    private static Context appContext;

    private final Gson gson = new Gson();

    private SharedPreferences preferences(Context context) {
        appContext = context.getApplicationContext();
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private AppDatabase database(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return AppDatabase.getAppDatabase(appContext);
    }

    private SettingsO layoutSettings(Context context) {
        return database(context).settingDao().getSetting("layout");
    }

    // ---------------------------------------------------------------- shared preferences

    /** The stored string, or "" when there is none. */
    public String getFromSharedPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    /** The stored flag, true when there is none. */
    public boolean getFromSharedPreferencesBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, true);
    }

    /** The stored flag, false when there is none. */
    public boolean getFromSharedPreferencesBooleanFalse(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public int getFromSharedPreferencesInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public void saveInSharedPreferences(String value, String key, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    public void saveInSharedPreferences(int value, String key, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public void saveInSharedPreferencesBoolean(boolean value, String key, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public void removeFromSharedPreferences(String key, Context context) {
        preferences(context).edit().remove(key).apply();
    }

    /** Forgets a stored value; logout forgets the "token" this way. */
    public void clean_temp(String key, Context context) {
        removeFromSharedPreferences(key, context);
    }

    /** True once a login has stored a token. */
    public boolean check_for_token(Context context) {
        return !getFromSharedPreferences(context, "token").isEmpty();
    }

    /** Forgets the search and category choices of an earlier session. */
    public void cancelSearch(Context context) {
        for (String key : new String[]{"search", "search-brand", "search-type", "main_cat", "sub_cat",
                "mCategories", "B", "C", "D", "savedList"}) {
            removeFromSharedPreferences(key, context);
        }
    }

    /** Forgets the brand and type chosen in the filter grids. */
    public void cleanFilters(Context context) {
        removeFromSharedPreferences("search-brand", context);
        removeFromSharedPreferences("search-type", context);
    }

    /**
     * Forgets the part-search choices below the given level (groups, factory, model, cc, year),
     * and the level itself when including is true.
     */
    public void clearPartFilters(String filter, Context context, boolean including) {
        int level = PART_FILTERS.indexOf(filter);
        if (level < 0) {
            return;
        }
        for (int i = including ? level : level + 1; i < PART_FILTERS.size(); i++) {
            removeFromSharedPreferences(PART_FILTERS.get(i), context);
        }
    }

    // ---------------------------------------------------------------- settings and modules

    /**
     * True when an earlier sync has filled the database (settings and products stored), false
     * before the first full sync, which the login's settings alone don't make.
     */
    public boolean checkForEmptyDatabase(Context context) {
        AppDatabase db = database(context);
        return !db.settingDao().getSettings().isEmpty() && db.productDao().getRowCount() > 0;
    }

    /** Empties the tables that a settings answer fills. */
    public void cleanForSettingsStart(Context context) {
        AppDatabase db = database(context);
        db.settingDao().cleanTable();
        db.modulesDao().cleanTable();
        db.filtersDao().cleanTable();
    }

    /** True when the setting exists and is switched on. */
    public boolean checkFoNotFoundSetting(SettingsO setting) {
        return setting != null && Boolean.TRUE.equals(setting.getStatus());
    }

    /** The minimum order total of the "minimumOrder" setting (its discount field), 0 when off. */
    public int checkForMinimumOrderSetting(SettingsO setting) {
        if (!checkFoNotFoundSetting(setting) || setting.getDiscount() == null) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(setting.getDiscount());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the module exists and is visible. */
    public boolean checkForModuleStatus(String module, Context context) {
        Modules modules = database(context).modulesDao().getModuleAlias(module);
        return modules != null && modules.getVisible();
    }

    /** Once the app starts online, orders kept offline are sent; other waiting drafts (saved orders) are pointed out. */
    public void checkForOffilenOrders(Context context) {
        int count = database(context).orderDao().getOfflineOrderCount();
        if (isNetworkAvailable(context)) {
            for (Order order : database(context).orderDao().getOfflineOrder()) {
                new Manager().order_now(context, order);
                count--;
            }
        }
        if (count > 0) {
            AlertDialog(context, context.getResources().getQuantityString(R.plurals.utils_offline_orders, count, count));
        }
    }

    // ---------------------------------------------------------------- parsing of server data

    private <T> List<T> parse(JsonArray json, TypeToken<List<T>> type) {
        List<T> list = gson.fromJson(json, type.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void parse_settings(Context context, JsonArray json) {
        List<SettingsO> settings = parse(json, new TypeToken<List<SettingsO>>() {});
        database(context).settingDao().insert(settings.toArray(new SettingsO[0]));
    }

    public void parse_modules(JsonArray json) {
        database(null).modulesDao().insertAll(parse(json, new TypeToken<List<Modules>>() {}));
    }

    public void parse_filters(JsonArray json) {
        database(null).filtersDao().insertAll(parse(json, new TypeToken<List<Filters>>() {}));
    }

    /** gama marks the categories of the customer's range. */
    public void parse_categories(Context context, JsonArray json, boolean gama) {
        List<Category> categories = parse(json, new TypeToken<List<Category>>() {});
        for (Category category : categories) {
            category.setGama(gama);
        }
        database(context).categoryDao().insertAll(categories);
    }

    public void parse_mcategories(JsonArray json, boolean gama) {
        List<MotherCategory> categories = parse(json, new TypeToken<List<MotherCategory>>() {});
        for (MotherCategory category : categories) {
            category.setGama(gama);
        }
        database(null).mcategoryDao().insertAll(categories);
    }

    public void parse_products(JsonArray json, boolean gama, Context context) {
        List<Product> products = parse(json, new TypeToken<List<Product>>() {});
        for (Product product : products) {
            product.setGama(gama);
        }
        database(context).productDao().insertAll(products);
    }

    /**
     * The customer's range: "products" lists the codes of the stored products in it, "categories"
     * and "mcategories" the categories that group them.
     */
    public void parse_gama(Context context, JsonObject gama) {
        if (gama.has("products")) {
            List<String> codes = gson.fromJson(gama.get("products"), new TypeToken<List<String>>() {}.getType());
            List<Product> products = database(context).productDao().getProductsByCode(codes);
            for (Product product : products) {
                product.setGama(true);
            }
            database(context).productDao().insertAll(products);
        }
        if (gama.has("categories")) {
            parse_categories(context, gama.getAsJsonArray("categories"), true);
        }
        if (gama.has("mcategories")) {
            parse_mcategories(gama.getAsJsonArray("mcategories"), true);
        }
    }

    public void parse_news(Context context, JsonArray json) {
        database(context).newsDao().insertAll(parse(json, new TypeToken<List<News>>() {}));
    }

    /** The offers replace the stored ones, which the offers screen shows offline. */
    public ArrayList<Offers> parse_offers(Context context, JsonArray json) {
        ArrayList<Offers> offers = new ArrayList<>(parse(json, new TypeToken<List<Offers>>() {}));
        database(context).offersDao().cleanTable();
        database(context).offersDao().insert(offers.toArray(new Offers[0]));
        return offers;
    }

    /** The products of an offers answer, when offers are shown as products. */
    public ArrayList<Product> parse_products_offers(JsonArray json) {
        return new ArrayList<>(parse(json, new TypeToken<List<Product>>() {}));
    }

    public void parse_customers(JsonArray json) {
        database(null).customerDao().insertAll(parse(json, new TypeToken<List<Customer>>() {}));
    }

    /** Sent orders from the server replace the stored copies with the same order_id. */
    public void parse_orders(Context context, JsonArray json) {
        List<Order> orders = parse(json, new TypeToken<List<Order>>() {});
        for (Order order : orders) {
            database(context).orderDao().deleteOnline(order.getOrder_id());
        }
        database(context).orderDao().insert(orders.toArray(new Order[0]));
    }

    public void parse_groups(Context context, JsonArray json) {
        database(context).groupDao().insertAll(parse(json, new TypeToken<List<Groups>>() {}));
    }

    public void parse_parts(Context context, JsonArray json) {
        database(context).partDao().insertAll(parse(json, new TypeToken<List<Part>>() {}));
    }

    /**
     * Sets the price of each product that the price answer lists ("ItemCode", "WholeSale_Price").
     * Returns the same list.
     */
    public List<Product> parse_for_prices(JsonArray json, List<Product> products) {
        for (JsonElement element : json) {
            JsonObject item = element.getAsJsonObject();
            if (!item.has("ItemCode") || !item.has("WholeSale_Price")) {
                continue;
            }
            for (Product product : products) {
                if (product.getCode().equals(item.get("ItemCode").getAsString())) {
                    product.setPrice(item.get("WholeSale_Price").getAsFloat());
                }
            }
        }
        return products;
    }

    /**
     * Sets the stock status of each product that the balance answer lists ("ItemCode", "Balance",
     * the quantity in stock): 3 in stock, 2 in stock but low, 1 out of stock, 0 out of stock but
     * delivered on request. Returns the same list.
     */
    public List<Product> parse_for_balance(JsonArray json, List<Product> products) {
        for (JsonElement element : json) {
            JsonObject item = element.getAsJsonObject();
            if (!item.has("ItemCode") || !item.has("Balance")) {
                continue;
            }
            for (Product product : products) {
                if (product.getCode().equals(item.get("ItemCode").getAsString())) {
                    if (item.get("Balance").getAsDouble() > 0) {
                        product.setAvail1(product.isLowstock() ? 2 : 3);
                    } else {
                        product.setAvail1(product.isByRequest() ? 0 : 1);
                    }
                }
            }
        }
        return products;
    }

    // ---------------------------------------------------------------- cart

    /** The cart line of a product: the fields of the same name. */
    public ProductOrder give_product_order(Product product) {
        return gson.fromJson(gson.toJson(product), ProductOrder.class);
    }

    /** The product of a cart line: the fields of the same name. */
    public Product give_product(ProductOrder productOrder) {
        return gson.fromJson(gson.toJson(productOrder), Product.class);
    }

    /**
     * The portion after one tap on add or reduce, in steps of the multiple and never below the
     * minimum: a reduce below the minimum gives 0 (remove), a reduce from 0 gives -1 (nothing to do).
     */
    public int checkForVariousPortionFields(boolean add, int portion, int multiplePortion, int minPortion) {
        int step = multiplePortion > 0 ? multiplePortion : 1;
        if (add) {
            int next = Math.max(portion, 0) + step;
            return Math.max(next, minPortion);
        }
        if (portion <= 0) {
            return -1;
        }
        int next = portion - step;
        return next < Math.max(minPortion, 1) ? 0 : next;
    }

    /** A typed portion raised to the minimum and rounded up to the multiple; 0 stays 0. */
    public int checkForVariousPortionFields(int portion, int multiplePortion, int minPortion) {
        if (portion <= 0) {
            return 0;
        }
        int value = Math.max(portion, minPortion);
        if (multiplePortion > 0 && value % multiplePortion != 0) {
            value += multiplePortion - value % multiplePortion;
        }
        return value;
    }

    /** A number field for typing a portion. */
    public EditText portionEditText(Context context) {
        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setSingleLine(true);
        return editText;
    }

    /** Tells that no product is left in the cart and goes back to the main screen. */
    public void emptyCart(Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.utils_warning))
                .setContentText(context.getString(R.string.utils_empty_cart))
                .setConfirmText(context.getString(R.string.utils_ok))
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    openCleanMain(context);
                });
        Dialog d = setColorInSweetAlert(context, dialog);
        d.setCancelable(false);
        d.show();
    }

    /** Starts the main screen (the launcher activity) on a fresh task. */
    public void openCleanMain(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- dialogs

    /** Colours the dialog's buttons from the "layout" setting when they appear. */
    public Dialog setColorInSweetAlert(Context context, SweetAlertDialog dialog) {
        SettingsO settings = layoutSettings(context);
        if (settings != null && settings.getColors() != null) {
            dialog.setOnShowListener(d -> {
                changeDrawbleColor(dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM), settings.getColors().get(general_button));
                changeDrawbleColor(dialog.getButton(SweetAlertDialog.BUTTON_CANCEL), settings.getColors().get(cancel_button));
            });
        }
        return dialog;
    }

    private SweetAlertDialog sweetAlert(Context context, int type, String title, String message) {
        return new SweetAlertDialog(context, type)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText(context.getString(R.string.utils_ok));
    }

    /** A message with an OK button. */
    public void AlertDialog(Context context, String message) {
        setColorInSweetAlert(context, sweetAlert(context, SweetAlertDialog.WARNING_TYPE,
                context.getString(R.string.utils_warning), message)).show();
    }

    /** A success message; OK closes the screen that asked. */
    public void AlertDialogSuccess(Context context, String message) {
        SweetAlertDialog dialog = sweetAlert(context, SweetAlertDialog.SUCCESS_TYPE, context.getString(R.string.utils_success), message)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                });
        Dialog d = setColorInSweetAlert(context, dialog);
        d.setCancelable(false);
        d.show();
    }

    /** The exit prompt: yes closes the app. */
    public void AlertDialogCustom(Context context, String message) {
        SweetAlertDialog dialog = sweetAlert(context, SweetAlertDialog.WARNING_TYPE, context.getString(R.string.utils_exit), message)
                .setConfirmText(context.getString(R.string.utils_yes))
                .setCancelText(context.getString(R.string.utils_no))
                .showCancelButton(true)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    ((Activity) context).finishAffinity();
                });
        setColorInSweetAlert(context, dialog).show();
    }

    /** Asks before the order is cancelled: yes empties the cart and opens a clean main screen. */
    public void AlertDialogCancel(Context context, String message) {
        SweetAlertDialog dialog = sweetAlert(context, SweetAlertDialog.WARNING_TYPE, context.getString(R.string.utils_cancel_order), message)
                .setConfirmText(context.getString(R.string.utils_yes))
                .setCancelText(context.getString(R.string.utils_no))
                .showCancelButton(true)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    new Thread(() -> database(context).productOrderDao().cleanTable()).start();
                    openCleanMain(context);
                });
        Dialog d = setColorInSweetAlert(context, dialog);
        d.setCancelable(false);
        d.show();
    }

    /** The notice that the server moved the delivery date; the caller shows it. */
    public SweetAlertDialog AlertDialogDate(Context context, String message) {
        SweetAlertDialog dialog = sweetAlert(context, SweetAlertDialog.WARNING_TYPE, context.getString(R.string.utils_date), message);
        setColorInSweetAlert(context, dialog);
        return dialog;
    }

    /** The outcome of a stored order; OK opens a clean main screen. */
    public void AlertDialogOrderID(Context context, String message) {
        SweetAlertDialog dialog = sweetAlert(context, SweetAlertDialog.SUCCESS_TYPE, context.getString(R.string.utils_success), message)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    openCleanMain(context);
                });
        Dialog d = setColorInSweetAlert(context, dialog);
        d.setCancelable(false);
        d.show();
    }

    /** An info dialog holding the given layout (stock or order status legend). */
    public void showStatusAlert(Context context, int layoutResId) {
        new AlertDialog.Builder(context)
                .setView(layoutResId)
                .setPositiveButton(context.getString(R.string.utils_ok), null)
                .show();
    }

    public void SnackbarDialog(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /** Shows the app's one progress dialog with the message, replacing any shown before. */
    public void show_progressBar(Context context, String message) {
        hide_progressBar();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.utils_progress);
        ((TextView) dialog.findViewById(R.id.utils_progress_text)).setText(message);
        dialog.setCancelable(false);
        dialog.show();
        progressDialog = dialog;
    }

    public void hide_progressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity is gone already
                Log.e("progress", e.toString());
            }
        }
        progressDialog = null;
    }

    // ---------------------------------------------------------------- colours

    /** True for a light colour, on which dark icons and text are needed. */
    public boolean checkForWhite(String color) {
        return color != null && ColorUtils.calculateLuminance(Color.parseColor(color)) > 0.8;
    }

    /** Tints the view's background (a button's shape) with the colour. */
    public void changeDrawbleColor(View view, String color) {
        if (view == null || color == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        } else {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void changeBackgroundColor(View view, String color) {
        if (color != null) {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Colours the action bar from the setting's colours: background action_bar, title and back
     * arrow action_bar_item, status bar textColor (as MainActivity does). An empty title keeps the
     * current one.
     */
    public void colorActionBar(SettingsO settings, Activity activity, ActionBar actionBar, String title) {
        if (actionBar == null || settings.getColors() == null) {
            return;
        }
        String background = settings.getColors().get(action_bar);
        String item = settings.getColors().get(action_bar_item);
        if (background != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(background)));
        }
        CharSequence text = title == null || title.isEmpty() ? actionBar.getTitle() : title;
        if (text != null && item != null) {
            SpannableString span = new SpannableString(text.toString());
            span.setSpan(new ForegroundColorSpan(Color.parseColor(item)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(span);
        } else if (text != null) {
            actionBar.setTitle(text);
        }
        if (settings.getColors().get(textColor) != null) {
            activity.getWindow().setStatusBarColor(Color.parseColor(settings.getColors().get(textColor)));
        }
    }

    /** A title in the textColor of the "layout" setting. */
    public void setTitleColor(Context context, TextView textView) {
        SettingsO settings = layoutSettings(context);
        if (settings != null && settings.getColors() != null && settings.getColors().get(textColor) != null) {
            textView.setTextColor(Color.parseColor(settings.getColors().get(textColor)));
        }
    }

    /** The add and reduce buttons in the mainColor of the "layout" setting, the portion in its textColor. */
    public void setPortionColors(Context context, TextView reduce, TextView add, TextView portion) {
        SettingsO settings = layoutSettings(context);
        if (settings == null || settings.getColors() == null) {
            return;
        }
        String color = settings.getColors().get(mainColor);
        if (color != null) {
            reduce.setTextColor(Color.parseColor(color));
            add.setTextColor(Color.parseColor(color));
            reduce.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
            add.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        }
        setTitleColor(context, portion);
    }

    // ---------------------------------------------------------------- translations

    /** True when the app shows Greek (the locale MainActivity sets from "language"). */
    private boolean greek(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage().equals("el");
    }

    /** The value's name in the app's language, else in the other one, else "". */
    public String getTranslationObject(Context context, Translation translation) {
        String first = greek(context) ? translation.getEl() : translation.getEn();
        String second = greek(context) ? translation.getEn() : translation.getEl();
        if (first != null && !first.isEmpty()) {
            return first;
        }
        return second == null ? "" : second;
    }

    /**
     * A text from the server: either plain, or "Greek|English", which gives its half in the app's
     * language. With fallback the other half stands in for an empty one; without it an empty half
     * gives "". Never null.
     */
    public String getTranlation(Context context, String text, boolean fallback) {
        if (text == null) {
            return "";
        }
        int bar = text.indexOf('|');
        if (bar < 0) {
            return text;
        }
        String el = text.substring(0, bar).trim();
        String en = text.substring(bar + 1).trim();
        String first = greek(context) ? el : en;
        String second = greek(context) ? en : el;
        return !first.isEmpty() || !fallback ? first : second;
    }

    /** A characteristic's name or value in the app's language. */
    public String translateName(String text, Context context) {
        return getTranlation(context, text, true);
    }

    /** The server's notice in the app's language: "message_el" in Greek, "message" otherwise. */
    public String getTranslationMessage(Context context, JsonObject json) {
        String key = greek(context) || !json.has("message") ? "message_el" : "message";
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    /** The id by which the lower search levels refer to the category of this name, or "". */
    public String getFilterAlias(Context context, String name) {
        for (MotherCategory category : database(context).mcategoryDao().searchName(name)) {
            if (category.getName().equals(name)) {
                return category.get_id();
            }
        }
        for (Category category : database(context).categoryDao().searchName(name)) {
            if (category.getName().equals(name)) {
                return category.get_id();
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- text

    /** The text without accents and diaeresis (Greek tonos and dialytika included). */
    public String removeAccent(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * The first match that a speech activity answered with in EXTRA_RESULTS, upper-cased and
     * without accents, as the search boxes take it; null when it gave none.
     */
    public String spokenSearchText(Intent data) {
        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        return matches == null ? null : removeAccent(matches.get(0).toUpperCase());
    }

    /** Underscores become spaces, runs of spaces one, and the ends are trimmed. */
    public String cleanText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('_', ' ').replaceAll("\\s+", " ").trim();
    }

    public String argumentNullCheker(String text) {
        return text == null ? "" : text;
    }

    /** The text, or the no-value mark when there is none. */
    public String checkForNull(String text) {
        return text == null || text.isEmpty() ? noValue() : text;
    }

    /** The text, or the no-value mark when there is none. */
    public String checkForEmpty(String text) {
        return checkForNull(text);
    }

    public String noValue() {
        return "-";
    }

    public String euroSing() {
        return "€";
    }

    public String percentage() {
        return "%";
    }

    /** An order's time_inserted, as the history lists sort it: "dd.MM.yyyy | HH:mm". */
    public String format_date(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy | HH:mm", Locale.US).format(date);
    }

    /** True for a web address or an image file name. */
    public boolean checkForUrl(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.matches(".*\\.(png|jpe?g|gif|webp)$");
    }

    /**
     * Distance in km between the customer's "lat,lng" and the given point; 0 when either is
     * unknown, so such customers keep their order.
     */
    public Double distanceFromMeWithCord(String cord, Double latitude, Double longitude) {
        if (cord == null || latitude == null || longitude == null || !cord.contains(",")) {
            return 0.0;
        }
        String[] parts = cord.split(",");
        double lat = Math.toRadians(Double.parseDouble(parts[0].trim()));
        double lng = Math.toRadians(Double.parseDouble(parts[1].trim()));
        double myLat = Math.toRadians(latitude);
        double myLng = Math.toRadians(longitude);
        double a = Math.pow(Math.sin((lat - myLat) / 2), 2)
                + Math.cos(lat) * Math.cos(myLat) * Math.pow(Math.sin((lng - myLng) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- views

    /** Shows the fragment in the main screen's container. */
    public boolean loadFragment(Fragment fragment, Context context) {
        if (fragment == null) {
            return false;
        }
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        return true;
    }

    /** Shows the fragment in the main screen's container; back returns to the one before. */
    public void loadFragmentAdd(Fragment fragment, Context context) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** A full address, or an image name under the preference "imagesUrl". */
    private String imageUrl(Context context, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getFromSharedPreferences(context, "imagesUrl") + url;
    }

    public void loadImageButton(Context context, ImageView imageView, String url) {
        Glide.with(context).load(imageUrl(context, url)).into(imageView);
    }

    public void loadImageButtonPlaceHolder(Context context, ImageView imageView, String url) {
        Glide.with(context).load(imageUrl(context, url))
                .placeholder(R.drawable.utils_placeholder)
                .error(R.drawable.utils_placeholder)
                .into(imageView);
    }

    public void closeKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            view = new View(context);
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- analytics

    /** Analytics need Google's servers: the event is logged. */
    public void registerEventinAnalytics(Context context, String category, String key, String value) {
        Log.i("analytics", category + " " + key + "=" + value);
    }

    /** Crash reports need Google's servers: the breadcrumb is logged. */
    public void registerEventinCrashlytics(Context context, String message) {
        Log.i("crashlytics", message);
    }
}
