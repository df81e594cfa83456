/*
 * Shows either a product catalogue or a list of orders in one RecyclerView, chosen from the
 * fragment's arguments each time loadData runs. Product rows come from a JSON argument, a category
 * query, a text search or the paged all-gama listing, and go through setupList. Prices or balances
 * are then fetched window by window (pageStart to pageEnd) as the user scrolls, along the chain
 * loadBalances, applyBalances, loadPrices, showProducts. Order rows come from one of the AsyncTask
 * subclasses or from Manager, depending on openMode and connectivity, and are drawn by showOrders,
 * which also wires the search box and, for some modes, swipe-to-delete. The tasks and network
 * callbacks report back through shared fields such as rootView, context, products, pageStart and
 * pageEnd, so these must be set before the work they start finishes.
 */
package gr.brivetia.product.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters5.ProductListAdapter;
import gr.brivetia.product.orders.OrderAdapter;
import gr.brivetia.product.orders.OrderHistoryAdapter;
import gr.brivetia.product.interfaces.FragmentListener;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ProductListFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach and again by runSearch. The background tasks, the network callbacks and
     * SwipeDeleteCallback read it when they finish. The swipe code casts it to Activity, so it
     * must be one for deletes to reach the UI thread.
     */
    private Context context;
    private final Manager manager = new Manager();
    private final Utils utils = new Utils();
    private TextView emptyView;
    /**
     * Filled in onCreate from the "category", "mcategory" and "query" arguments. A non-empty
     * category makes loadData load or search products instead of orders.
     */
    private String category;
    private String mainCategory;
    private String searchQuery;
    /**
     * From the "all_gama" argument. When true, setupList skips sorting and rebuilds the rows from
     * getGamaProductsPage, adding a header row wherever the team changes, and the scroll listener
     * pages in more.
     */
    private boolean allGama;
    /**
     * From the "gama" argument. When true, LoadProductsTask queries getGamaProductByCategory
     * instead of getProductByCategory.
     */
    private boolean isGama;
    /**
     * Stays -1 until onCreateView reads the "open" argument. For order lists it picks the source:
     * 0 pending, 1 online, 2 favorites, 3 the orders read by CustomerOrdersTask and searched with
     * searchInSavedOrder. setupSearch overwrites it with the mode it was given.
     */
    private int openMode = -1;
    private SettingsO balanceSetting;
    private AppDatabase database;
    /**
     * Stays at its last value when no "balance" setting exists. When true, every price window is
     * fetched through loadBalances first.
     */
    private boolean balanceEnabled = false;
    private SettingsO layoutSetting;
    private SettingsO removeZeroSetting;
    /**
     * Exclusive end of the product window whose prices or balances are being fetched; setupList
     * starts it at min(list size, 10). markMissingPrice lowers it by one per dropped row and sets
     * it to 0 when the server returns nothing, which showProducts treats as a signal to restart
     * from the first page.
     */
    private int pageEnd = 10;
    /**
     * Start of the next window to fetch. The scroll listener moves it to the old pageEnd before
     * advancing pageEnd.
     */
    private int pageStart = 10;

    SearchView searchView;
    String order;

    /**
     * The rows currently bound to the list. setupList, showProducts, applyBalances and the scroll
     * listener all replace it, so code that reads it later sees whichever assignment came last.
     */
    List<Product> products = new ArrayList<>();
    /**
     * Raw all-gama rows without header rows, grown one page at a time. Its size is the offset for
     * the next getGamaProductsPage call.
     */
    List<Product> gamaProducts;
    private ProductListAdapter productAdapter;
    /**
     * Kept so that a later showOrders can detach the old helper before attaching a new one.
     */
    private ItemTouchHelper itemTouchHelper;


    /**
     * Stores the context used for the database, the tasks and the callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ListHost) {
            ListHost host = (ListHost) context;
        }
        this.context = context;
    }


    /**
     * Reads the product filters once. The "open" and "order" arguments are read later, in
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = utils.argumentNullCheker(getArguments().getString("category"));
            mainCategory = utils.argumentNullCheker(getArguments().getString("mcategory"));
            searchQuery = utils.argumentNullCheker(getArguments().getString("query"));

            allGama = getArguments().getBoolean("all_gama", false);
            isGama = getArguments().getBoolean("gama", false);
        }
        setHasOptionsMenu(true);
    }


    /**
     * Inflates the shared list layout, reads the mode and the order string, which is passed
     * through to Manager unchanged, and starts the first load.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        openMode = getArguments().getInt("open");
        order = getArguments().getString("order");

        SwipeRefreshLayout pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns loadData with the same arguments. The spinner is stopped
                // as soon as loadData returns, not when the tasks it started finish.
                loadData(category, mainCategory, openMode, order);
                pullToRefresh.setRefreshing(false);
            }
        });
        loadData(category, mainCategory, openMode, order);
        return rootView;
    }

    /**
     * Picks one data source, checked in this order: a "products" JSON argument, then a non-empty
     * category (a search if the query is non-empty), then allGama, then openMode 0 or 1 (local
     * tasks when offline, Manager when online), then 2 favorites and 3 customer orders. Any other
     * mode loads nothing. For example, a set category with an empty query runs LoadProductsTask,
     * whose onPostExecute calls setupList. Settings are reread on every call.
     */
    private void loadData(String category, String mainCategory, int openMode, String order) {

        LinearLayout linear = rootView.findViewById(R.id.linear);
        database = AppDatabase.getAppDatabase(context);

        balanceSetting = database.settingDao().getSetting("balance");
        if (balanceSetting != null)
            balanceEnabled = balanceSetting.getStatus();

        layoutSetting = database.settingDao().getSetting("layout");
        removeZeroSetting = database.settingDao().getSetting("remove-zero");

        // A list computed by the caller (search results) is shown as it is.
        String given = getArguments().getString("products");
        if (given != null) {
            // The TypeToken makes Gson build an ArrayList<Product>, which setupList can sort and
            // grow in place.
            setupList(new Gson().fromJson(given, new TypeToken<ArrayList<Product>>() {}.getType()), rootView, context);
        } else if (category != null && !category.equals("")) {
            Log.e("category in load", category);

            // A search wraps the query in percent signs for the DAO pattern. The category is not
            // passed to it.
            if (searchQuery.equals("")) {
                new LoadProductsTask().execute();
            } else {
                new SearchProductsTask().execute();
            }

        } else if (allGama) {
            new LoadProductsTask().execute();
        } else if (openMode == 1 || openMode == 0) {
            // Offline, both modes read from the local database. Online, Manager is given rootView
            // and openMode and fetches the list itself.
            if (!utils.isNetworkAvailable(context)) {
                if (openMode == 0) {
                    new PendingOrdersTask().execute();
                } else
                    new OnlineOrdersTask().execute();
            } else {
                if (openMode == 0) {
                    manager.get_pending_orders(context, rootView, order, openMode);
                } else {

                    manager.get_orders(context, rootView, order, openMode);
                }
            }
        } else if (openMode == 2) {
            new FavoriteOrdersTask().execute();
        } else if (openMode == 3) {
            new CustomerOrdersTask().execute();
        }


    }

    /**
     * Sorts orders newest first, binds an adapter for the mode, sets the empty state and hooks up
     * search. Every order task's onPostExecute calls it with isOnline false.
     */
    public void showOrders(List<Order> orders, View rootView, Context context, Boolean isOnline, int openMode) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);

        // The date part is parsed from the start of getTime_inserted as dd.MM.yyyy, and
        // SimpleDateFormat.parse ignores any trailing text. On equal dates, the text after the
        // last " | " is parsed as HH:mm. Comparing c2 against c1 gives descending order. Any parse
        // exception makes the pair compare equal.
        Collections.sort(orders, (o1, o2) -> {
            Date c1 = null;
            Date c2 = null;
            try {
                c1 = simpleDateFormat.parse(o1.getTime_inserted());
                c2 = simpleDateFormat.parse(o2.getTime_inserted());
                if (c2.compareTo(c1) == 0) {
                    String time1 = o1.getTime_inserted().substring(o1.getTime_inserted().lastIndexOf(" | ") + 3);
                    String time2 = o2.getTime_inserted().substring(o2.getTime_inserted().lastIndexOf(" | ") + 3);
                    Date d1 = simpleTimeFormat.parse(time1);
                    Date d2 = simpleTimeFormat.parse(time2);
                    return d2.compareTo(d1);
                } else
                    return c2.compareTo(c1);
            } catch (Exception e) {
            }

            return 0;
        });
        // Offline orders are appended after sorting, so they follow the sorted ones in the order
        // the database returns them.
        if (isOnline) {
            database = AppDatabase.getAppDatabase(context);
            orders.addAll(database.orderDao().getOfflineOrder());
        }

        RecyclerView list = rootView.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(context));
        ViewCompat.setNestedScrollingEnabled(list, false);

        // Mode 0 uses OrderAdapter with a divider; every other mode uses OrderHistoryAdapter.
        if (openMode != 0) {
            OrderHistoryAdapter adapter = new OrderHistoryAdapter(context, orders, openMode);
            list.setAdapter(adapter);
            // Swipe-to-delete is attached for every mode except 0 and 1. The callback gets this
            // same orders list, so its removals match what the adapter shows.
            if (openMode != 1) {
                // The swipe of an earlier showing would delete from its own, older list.
                if (itemTouchHelper != null)
                    itemTouchHelper.attachToRecyclerView(null);
                itemTouchHelper = new ItemTouchHelper(new SwipeDeleteCallback(adapter, orders));
                itemTouchHelper.attachToRecyclerView(list);
            }

        } else {

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.devider));
            // The divider is added only when the list has none, so repeated calls do not stack
            // dividers.
            if (list.getItemDecorationCount() == 0) list.addItemDecoration(dividerItemDecoration);

            list.setAdapter(new OrderAdapter(context, orders, openMode));
        }

        emptyView = rootView.findViewById(R.id.empty);
        if (orders.size() == 0) {
            list.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Runs on every showing, and the new query listener replaces the old one.
        setupSearch(rootView, openMode, context);
    }

    /**
     * Binds the search box to this mode. Each keystroke queries again. Clearing the text closes
     * the keyboard and reruns loadData to restore the full list. Both callbacks return false so
     * that SearchView still performs its default handling.
     */
    private void setupSearch(View rootView, int openMode, Context context) {
        searchView = rootView.findViewById(R.id.search);
        searchView.setIconifiedByDefault(false);

        searchView.setOnClickListener(v -> searchView.setIconified(false));

        // Stored because the tasks started from runSearch pass this field, not the parameter, to
        // showOrders.
        this.openMode = openMode;
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("query", query);
                runSearch(query, openMode, rootView, context);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("query newText", newText);
                if (newText.equals("")) {
                    utils.closeKeyboard(context);
                    loadData(category, mainCategory, openMode, order);
                } else {
                    runSearch(newText, openMode, rootView, context);

                }
                return false;
            }
        });
    }

    /**
     * Runs the database search for the given mode as a background task. rootView and context are
     * copied into fields because the task's onPostExecute reads the fields. Modes outside 0 to 3
     * do nothing.
     */
    private void runSearch(String query, int openMode, View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
        if (openMode == 0) {
            new SearchPendingOrdersTask().execute(query);
        } else if (openMode == 1) {
            new SearchOnlineOrdersTask().execute(query);
        } else if (openMode == 2) {
            new SearchFavoritesOrdersTask().execute(query);
        } else if (openMode == 3) {
            new SearchSavedOrdersTask().execute(query);
        }
    }


    /**
     * Removes in place every row whose code is "-", the marker set by markMissingPrice and the
     * offline paths, then tells the adapter to redraw. productAdapter must already exist, so this
     * works only after setupList.
     */
    public void showProducts(List<Product> products) {
        this.products = products;

        for (Iterator<Product> iterator = products.iterator(); iterator.hasNext(); ) {
            Product value = iterator.next();

            if (value.getCode().equals("-")) {
                iterator.remove();
            }
        }
        productAdapter.notifyDataSetChanged();
        // Example: the server answers with an empty array, so markMissingPrice marks every row of
        // the window and sets pageEnd to 0. Once those rows are removed, the window resets to
        // 0..10 and the fetch runs again on the remaining rows, but only when online.
        if (pageEnd == 0) {
            // Every item of the page was dropped; load the first page again.
            pageStart = 0;
            pageEnd = 10;
            if (balanceEnabled) {
                Log.e("size", String.valueOf(pageStart) + " " + pageEnd);
                if (utils.isNetworkAvailable(context))
                    loadBalances(context, pageStart, pageEnd, this.products);
            } else if (utils.isNetworkAvailable(context))
                loadPrices(context, pageStart, pageEnd, this.products);
        }
    }

    /**
     * Entry point for the balance callback. It keeps the parsed list and fetches prices for the
     * same window, so with balances on, each window costs two requests.
     */
    public void applyBalances(List<Product> products, int start, int end) {
        this.products = products;
        loadPrices(context, start, end, products);

    }


    /**
     * Binds product rows to the list and, once the list is laid out, starts price or balance
     * loading for the first window. Product rows are never searched here, so the search box is
     * hidden.
     */
    private void setupList(ArrayList<Product> data, View view, Context context) {
        database = AppDatabase.getAppDatabase(context);
        searchView = view.findViewById(R.id.search);
        searchView.setVisibility(View.GONE);

        // Sorted ascending by getOrder. All-gama rows keep query order so that each header row
        // stays next to its team.
        if (!allGama)
            Collections.sort(data, (o1, o2) -> o1.getOrder() - o2.getOrder());

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        // The rows passed in are replaced whenever the first page has rows. Example: teams A, A, B
        // give [header A, a1, a2, header B, b1], where each header is a Product built from the
        // category name that getCategoryByKeyId returns.
        if (allGama) {
            gamaProducts = database.productDao().getGamaProductsPage(true, 0);
            if (gamaProducts.size() > 0) {
                data.clear();
                data.add(new Product(database.categoryDao().getCategoryByKeyId(gamaProducts.get(0).getTeam()).getName()));
                data.add(gamaProducts.get(0));
                for (int j = 1; j < gamaProducts.size(); j++) {
                    if (!gamaProducts.get(j).getTeam().equals(gamaProducts.get(j - 1).getTeam())) {
                        data.add(new Product(database.categoryDao().getCategoryByKeyId(gamaProducts.get(j).getTeam()).getName()));
                        data.add(gamaProducts.get(j));
                    } else {
                        data.add(gamaProducts.get(j));
                    }
                }
            }

        }
        // The adapter and the products field share this list, so later removals and appends reach
        // the adapter once it is notified.
        products = data;
        productAdapter = new ProductListAdapter(context, data, false, false, false, allGama);
        recyclerView.setAdapter(productAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.devider_line));
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItemDecoration);

        // The first window covers rows 0 to min(size, 10). pageStart starts equal to pageEnd, so
        // the first scroll window begins where the initial one ends.
        if (data.size() < 10) {
            pageEnd = data.size();
            pageStart = data.size();
        } else {
            pageEnd = 10;
            pageStart = 10;
        }


        // Fetching waits for the first layout so the rows are bound. The listener removes itself
        // after one run, so later layouts do not fetch again.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        utils.hide_progressBar();

                        if (balanceEnabled) {
                            Log.e("size2", String.valueOf(pageStart) + " " + pageEnd);
                            loadBalances(context, 0, pageEnd, products);
                        } else {
                            loadPrices(context, 0, pageEnd, products);
                        }

                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                });

        // The paging of an earlier load would keep reading its own, older list.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls page. Example: with pageEnd 10 and row 10 fully visible,
                // pageStart becomes 10 and pageEnd 15, clamped to the row count, and that window
                // is fetched.
                if (dy > 0) {
                    try {
                        int pos = llm.findLastCompletelyVisibleItemPosition();

                        // middle is the row at which the next window is due. It falls back to the
                        // row count when the visible position is at or past the end.
                        int middle = pageEnd;
                        if (data.size() <= pos) {
                            middle = data.size();
                        }

                        Log.e("scrollPosition", String.valueOf(pos));
                        Log.e("middle", String.valueOf(middle));
                        if (gamaProducts != null) {
                            // When the last visible row is within three of the loaded gama count,
                            // the next page is read at offset gamaProducts.size(). Its rows are
                            // appended with headers, and each new row is compared with the one
                            // before it. pos counts header rows, while gamaProducts does not.
                            if (pos > gamaProducts.size() - 3 && allGama) {
                                int position = gamaProducts.size();
                                gamaProducts.addAll(database.productDao().getGamaProductsPage(true, gamaProducts.size()));
                                if (gamaProducts.size() > 0 && gamaProducts.size() != position) {

                                    for (int j = position; j < gamaProducts.size(); j++) {

                                        if (!gamaProducts.get(j).getTeam().equals(gamaProducts.get(j - 1).getTeam())) {
                                            data.add(new Product(database.categoryDao().getCategoryByKeyId(gamaProducts.get(j).getTeam()).getName()));
                                            data.add(gamaProducts.get(j));
                                        } else {
                                            data.add(gamaProducts.get(j));
                                        }
                                    }
                                }
                                // After appending, showProducts drops marked rows and refreshes
                                // the adapter.
                                products = data;
                                showProducts(products);
                            }
                        }

                        if (pos >= middle) {

                            pageStart = pageEnd;
                            pageEnd = pos + 5;

                            if (data.size() < pageEnd)
                                pageEnd = data.size();//just to make sure we not out of array
                            Log.e("loadItemAtScroll", String.valueOf(pageStart));
                            Log.e("globalPos", String.valueOf(pageEnd));
                            Log.e("globalPos", String.valueOf(products.size()));

                            if (balanceEnabled) {
                                Log.e("size", String.valueOf(pageStart) + " " + pageEnd);
                                loadBalances(context, pageStart, pageEnd, data);

                            } else
                                loadPrices(context, pageStart, pageEnd, data);
                        }
                    } catch (Exception e) {
                        // Any failure while paging is logged and swallowed so that scrolling keeps
                        // working. That window is simply not fetched.
                        Log.e("exception", e.toString());
                    }
                }

            }
        });

        // Product lists use their own empty message, replacing whatever an order list set.
        emptyView = view.findViewById(R.id.empty);
        emptyView.setText(R.string.empty_product);
        if (data.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Redraws whatever adapter the list holds, so changes made by other screens while this one was
     * paused show up. No data is reloaded.
     */
    public void onResume() {
        super.onResume();

        if (rootView != null) {
            RecyclerView list = rootView.findViewById(R.id.list);
            if (list.getAdapter() != null)
                list.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Loads product rows off the UI thread and hands them to setupList in onPostExecute. Its
     * products field shadows the fragment's, so the fragment's list changes only when setupList
     * assigns it.
     */
    private class LoadProductsTask extends AsyncTask<String, Void, String> {
        List<Product> products = new ArrayList<>();


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final String... strings) {

            AppDatabase db = AppDatabase.getAppDatabase(context);
            // For all-gama, builds header rows the same way setupList does. setupList then
            // rebuilds them from the first page when that page has rows.
            if (allGama) {
                List<Product> gamaProducts = db.productDao().getGamaProducts(allGama);
                products = new ArrayList<>();
                if (gamaProducts.size() > 0) {
                    products.add(new Product(db.categoryDao().getCategoryByKeyId(gamaProducts.get(0).getTeam()).getName()));
                    products.add(gamaProducts.get(0));
                    for (int i = 1; i < gamaProducts.size(); i++) {
                        if (!gamaProducts.get(i).getTeam().equals(gamaProducts.get(i - 1).getTeam())) {
                            products.add(new Product(db.categoryDao().getCategoryByKeyId(gamaProducts.get(i).getTeam()).getName()));
                            products.add(gamaProducts.get(i));
                        } else {
                            products.add(gamaProducts.get(i));
                        }
                    }
                }

            } else if (isGama) {
                products = db.productDao().getGamaProductByCategory(category, isGama);
            } else {
                products = db.productDao().getProductByCategory(category);
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            setupList((ArrayList<Product>) products, rootView, context);
        }
    }

    /**
     * Text search over products for searchQuery. The result is shown through setupList, like a
     * category load.
     */
    private class SearchProductsTask extends AsyncTask<String, Void, String> {
        List<Product> products = new ArrayList<>();


        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(final String... strings) {

            AppDatabase db = AppDatabase.getAppDatabase(context);
            products = db.productDao().search("%" + searchQuery + "%");

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            setupList((ArrayList<Product>) products, rootView, context);
        }
    }

    /**
     * Fetches prices for rows pageStart to pageEnd-1 when online, or falls back to stored clean
     * prices when offline. Here pageStart and pageEnd are parameters captured by the callback,
     * while markMissingPrice changes the field pageEnd.
     */
    private void loadPrices(Context context, int pageStart, int pageEnd, List<Product> products) {
        if (products.size() > 0) {
            // Joins the window's codes with a backslash followed by a comma, so A1 and B2 give
            // A1\,B2. If the list is shorter than pageEnd, the guard skips every row and no
            // request is made.
            String itemCodes = "";
            for (int i = pageStart; i < pageEnd; i++) {
                if (products.size() >= pageEnd) {
                    if (itemCodes.equals("")) {
                        itemCodes = products.get(i).getCode();
                    } else {
                        itemCodes += "\\," + products.get(i).getCode();
                    }
                }
            }
            if (!itemCodes.equals("")) {
                if (utils.isNetworkAvailable(context)) {
                    FragmentListener fragmentListener = new FragmentListener() {
                        @Override
                        public void onComplete(Object result, int responseCode) {

                            // Only status 200 is handled; any other answer leaves the rows as they
                            // are.
                            if (responseCode == 200) {

                                for (int i = pageStart; i < pageEnd; i++) {
                                    products.get(i).setAnimated(false);
                                    // With the remove-zero setting on, each row of the window is
                                    // checked against the response and marked "-" if it has no
                                    // priced entry.
                                    if (removeZeroSetting != null) {
                                        if (removeZeroSetting.getStatus())
                                            markMissingPrice(i, result);
                                    }

                                }

                                // An empty array leaves the rows as they are apart from the marks.
                                // Otherwise parse_for_prices applies the response, and
                                // showProducts then drops the marked rows.
                                JsonArray data = (JsonArray) result;
                                if (data.size() == 0) {
                                    showProducts(products

                                    );

                                } else {
                                    showProducts(utils.parse_for_prices(data, products

                                    ));

                                }
                            }
                        }

                        @Override
                        public void onCompleteAdapter(Object result, String imageUrl) {

                        }
                    };
                    new Manager().getPrices(context, itemCodes, products

                            , fragmentListener);
                } else {
                    // Offline, every row, not just the window, takes its stored clean price, and
                    // rows priced 0 are marked for removal.
                    for (int i = 0; i < products.size(); i++) {
                        products.get(i).setAnimated(false);
                        products.get(i).setPrice(products.get(i).getPrice_clean());
                        if (products.get(i).getPrice() == 0) {
                            products.get(i).setCode("-");
                        }
                    }
                    showProducts(products

                    );

                }
            }
        }
    }


    /**
     * Uses the same window and code string as loadPrices but fetches balances first. A 200 answer
     * is parsed and passed to applyBalances, which then fetches prices for the same window; any
     * other answer stops the chain.
     */
    private void loadBalances(Context context, int pageStart, int pageEnd, List<Product> products) {

        if (products.size() > 0) {
            String itemCodes = "";
            for (int i = pageStart; i < pageEnd; i++) {
                if (products.size() >= pageEnd) {
                    if (itemCodes.equals("")) {
                        itemCodes = products.get(i).getCode();
                    } else {
                        itemCodes += "\\," + products.get(i).getCode();
                    }
                }
            }
            if (!itemCodes.equals("")) {
                if (utils.isNetworkAvailable(context)) {
                    new Manager().getBalances(context, itemCodes, products

                            , (result, responseCode) -> {
                                if (responseCode == 200) {

                                    JsonArray data = (JsonArray) result;
                                    applyBalances(utils.parse_for_balance(data, products), pageStart, pageEnd);
                                }

                            });
                } else {

                    // Offline, each row uses its clean price when that is non-zero and otherwise
                    // keeps its current price. A row still at 0 is marked "-", and showProducts
                    // removes it.
                    for (int i = 0; i < products.size(); i++) {
                        products.get(i).setAnimated(false);
                        if (products.get(i).getPrice_clean() != 0) {
                            products.get(i).setPrice(products.get(i).getPrice_clean());

                        } else if (products.get(i).getPrice() != 0) {
                            products.get(i).setPrice(products.get(i).getPrice());

                        }
                        if (products.get(i).getPrice() == 0) {
                            products.get(i).setCode("-");
                        }
                    }
                    showProducts(products

                    );

                }
            }
        }
    }


    /**
     * Decides whether row i has a price in the server response. Entries without ItemCode are
     * skipped, and the scan stops at the first entry whose WholeSale_Price is 0, so only matching
     * entries before that one count. Example: with entries X priced 5, Y priced 0 and Z priced 3,
     * row X is kept, while row Z is marked "-" and pageEnd drops by one.
     */
    private void markMissingPrice(int i, Object result) {

        JsonArray data = (JsonArray) result;
        boolean isEmpty = false;
        if (data.size() != 0) {
            // Stays true unless a priced entry with this item's code is found first.
            boolean empty = true;
            for (JsonElement ele : data) {
                if (!ele.getAsJsonObject().has("ItemCode")) {
                    continue;
                }
                if (ele.getAsJsonObject().get("WholeSale_Price").getAsFloat() != 0) {
                    if (ele.getAsJsonObject().get("ItemCode").getAsString().equals(products.get(i).getCode())) {
                        empty = false;
                        break;
                    }
                } else
                    break;
            }
            isEmpty = empty ? true : false;

            if (isEmpty) {

                pageEnd--;

                products.get(i).setCode("-");

            }


        } else {
            // An empty response marks the row and sets pageEnd to 0, which makes showProducts
            // restart from the first page.
            pageEnd = 0;
            products.get(i).setCode("-");
        }
    }


    /**
     * Reads pending orders from the local database and is used for mode 0 when offline. Its
     * database field shadows the fragment's.
     */
    private class PendingOrdersTask extends AsyncTask<Integer, Void, String> {
        List<Order> orders;
        AppDatabase database;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final Integer... ints) {
            database = AppDatabase.getAppDatabase(context);
            orders = database.orderDao().getPendingOrders();

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            showOrders(orders, rootView, context, false, openMode);

        }
    }

    /**
     * Reads online orders from the local copy with getOnlineOrder and is used for mode 1 when
     * offline.
     */
    private class OnlineOrdersTask extends AsyncTask<Integer, Void, String> {
        List<Order> orders;
        AppDatabase database;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final Integer... ints) {
            database = AppDatabase.getAppDatabase(context);
            orders = database.orderDao().getOnlineOrder();

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            showOrders(orders, rootView, context, false, openMode);

        }
    }


    /**
     * Search task for mode 0. The query is the single execute argument.
     */
    private class SearchPendingOrdersTask extends AsyncTask<String, Void, String> {
        List<Order> orders;
        AppDatabase database;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final String... strings) {
            database = AppDatabase.getAppDatabase(context);
            orders = database.orderDao().searchPendingOrder(strings[0]);

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            showOrders(orders, rootView, context, false, openMode);

        }
    }

    /**
     * Search task for mode 1, matching locally stored online orders.
     */
    private class SearchOnlineOrdersTask extends AsyncTask<String, Void, String> {
        List<Order> orders;
        AppDatabase database;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final String... strings) {
            database = AppDatabase.getAppDatabase(context);
            orders = database.orderDao().searchOnlineOrder(strings[0]);

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            showOrders(orders, rootView, context, false, openMode);

        }
    }

    /**
     * Search task for mode 2, over favorite orders.
     */
    private class SearchFavoritesOrdersTask extends AsyncTask<String, Void, String> {
        List<Order> orders;
        AppDatabase database;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final String... strings) {
            database = AppDatabase.getAppDatabase(context);
            orders = database.orderDao().searchInFavoritesOrder(strings[0]);

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            showOrders(orders, rootView, context, false, openMode);

        }
    }

    /**
     * Search task for mode 3, using searchInSavedOrder.
     */
    private class SearchSavedOrdersTask extends AsyncTask<String, Void, String> {
        List<Order> orders;
        AppDatabase database;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final String... strings) {
            database = AppDatabase.getAppDatabase(context);
            orders = database.orderDao().searchInSavedOrder(strings[0]);

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            showOrders(orders, rootView, context, false, openMode);

        }
    }

    /**
     * Loader for mode 2. If a customer is picked (findIfHavePickUser(true)), only that customer's
     * favorites are read; otherwise getFavoritesOrderUser is used.
     */
    private class FavoriteOrdersTask extends AsyncTask<Integer, Void, String> {
        List<Order> orders;
        AppDatabase database;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final Integer... ints) {
            database = AppDatabase.getAppDatabase(context);
            Customer customer = database.customerDao().findIfHavePickUser(true);
            if (customer != null)
                orders = database.orderDao().getFavoritesOrder(customer.getId());
            else
                orders = database.orderDao().getFavoritesOrderUser();

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            showOrders(orders, rootView, context, false, openMode);

        }
    }

    /**
     * Loader for mode 3, with the same picked-customer rule, using getOrder or getOrdersUser.
     */
    private class CustomerOrdersTask extends AsyncTask<Integer, Void, String> {
        List<Order> orders;
        AppDatabase database;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(final Integer... ints) {
            database = AppDatabase.getAppDatabase(context);
            Customer customer = database.customerDao().findIfHavePickUser(true);
            if (customer != null)
                orders = database.orderDao().getOrder(customer.getId());
            else
                orders = database.orderDao().getOrdersUser();

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String s) {
            showOrders(orders, rootView, context, false, openMode);

        }
    }

    /**
     * Swipe-to-delete for order rows. It draws a red strip with a delete icon while a row is
     * dragged left, and on a full swipe deletes the order from the database and from the shared
     * list.
     */
    public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
        private OrderHistoryAdapter orderAdapter;
        private List<Order> orders;
        private final ColorDrawable background;
        private Drawable deleteIcon;


        public SwipeDeleteCallback(OrderHistoryAdapter adapter, List<Order> orders) {
            // No drag directions; swiping works to the left only.
            super(0, ItemTouchHelper.LEFT);
            this.orderAdapter = adapter;
            deleteIcon = ContextCompat.getDrawable(this.orderAdapter.getContext(), R.drawable.ic_delete_24);
            this.orders = orders;
            this.background = new ColorDrawable(Color.RED);
        }


        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            View itemView = viewHolder.itemView;

            // The strip's left edge sits 20 pixels left of the row's shifted right edge, so it
            // reaches under the row and no gap shows.
            if (dX < 0) { // Swiping to the left
                background.setBounds(itemView.getRight() + (int) dX - 20, itemView.getTop(),
                        itemView.getRight(), itemView.getBottom());
            } else {
                background.setBounds(0, 0, 0, 0);
            }
            background.draw(c);

            // The icon is centred vertically and inset from the right by the same margin. Example:
            // a row height of 100 and an icon of 24 give a margin of 38, so the icon spans
            // right-62 to right-38 and top+38 to top+62.
            int deleteIconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
            int deleteIconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
            int deleteIconBottom = deleteIconTop + deleteIcon.getIntrinsicHeight();
            if (dX < 0) { // Swiping to the left

                int deleteIconLeft = itemView.getRight() - deleteIconMargin - deleteIcon.getIntrinsicWidth();
                int deleteIconRight = itemView.getRight() - deleteIconMargin;
                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);

                background.setBounds(itemView.getRight() + (int) dX - 20, itemView.getTop(),
                        itemView.getRight(), itemView.getBottom());
            } else {

                background.setBounds(0, 0, 0, 0);

            }
            background.draw(c);
            deleteIcon.draw(c);
        }

        /**
         * Dragging is off, so every move is refused.
         */
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The order is read on the UI thread, before the work leaves it, so an earlier swipe's
            // removal cannot shift another order into its place. The delete runs on a background
            // thread because Room rejects main-thread queries by default.
            Order order = orders.get(viewHolder.getAdapterPosition());

            // Removes by object, not by position, because earlier swipes may have shifted
            // positions by the time this runs.
            Runnable uiUpdate = () -> {
                // Update the adapter
                orders.remove(order);
                orderAdapter.notifyDataSetChanged();
            };
            // Uses the fragment's database field, set by loadData. context must be an Activity for
            // the update to get back onto the UI thread.
            Runnable runnable = () -> {
                // Perform the deletion operation here
                database.orderDao().delete(order);
                ((Activity) context).runOnUiThread(uiUpdate);
            };
            // Each swipe starts its own thread.
            Thread backgroundThread = new Thread(runnable);
            backgroundThread.start();


        }
    }

    /**
     * onAttach checks the context for this type, which declares no methods.
     */
    interface ListHost {

    }
}
