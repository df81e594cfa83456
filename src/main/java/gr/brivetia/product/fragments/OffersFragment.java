/*
 * Shows offers in one of two modes, chosen by the status of the stored "offers_products" setting.
 * When the status is true it shows products parsed from the server, sorted by order, in a
 * ProductListAdapter. When it is false it shows offer entries from the server or the local offers
 * table, sorted newest first, in an OffersAdapter. initSettings must run before loadOffers,
 * because it sets offersSettings, which both the server callback and showOffers read. A missing
 * setting row defaults to status false, so offer mode is used.
 */
package gr.brivetia.product.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.OffersAdapter;
import gr.brivetia.product.adapters5.ProductListAdapter;
import gr.brivetia.product.objects.Offers;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OffersFragment extends Fragment
    {
        public OffersFragment ()
          {
          }
        private final Manager manager = new Manager();
        private final Utils utils = new Utils();
        /**
         * The "layout" setting, used only to style the toolbar; may be null.
         */
        private SettingsO settings;
        private Context context;
        private View rootView;
        private AppDatabase database;
        /**
         * Never null after initSettings, which substitutes a status-false default when no row
         * exists.
         */
        private SettingsO offersSettings;
        @Override
        public void onAttach(Context context)
          {
            super.onAttach(context);
            this.context = context;
          }

        @Override
        public void onCreate(Bundle savedInstanceState)
          {
            super.onCreate(savedInstanceState);
          }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState)
          {
            rootView = inflater.inflate(R.layout.fragment_offers, container, false);
            // Called first, so offersSettings is set before loadOffers or its callback reads it.
            initSettings();
            loadOffers();
            SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.pullToRefresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadOffers();
                    // The spinner is cleared right away rather than when the load completes.
                    refreshLayout.setRefreshing(false);
                }
            });
            return rootView;
          }
        @Override
        public void onDetach()
          {
            super.onDetach();
          }
        private void  loadOffers (){
            if( utils.isNetworkAvailable(context)) {
                // The callback gets the parsed response as result and a status code as error; 200
                // means success, and the result is then cast to JsonArray.
                manager.get_offers(context, (result, error) -> {
                    // The mode is read when the response arrives, not when the request was sent.
                    if (offersSettings.getStatus()){
                        if (error == 200) {
                            ArrayList<Product> results = utils.parse_products_offers((JsonArray) result);
                            // Only the products list is passed; offers is null, and showOffers
                            // reads only the list for the current mode.
                            showOffers(null,results, rootView,context);
                        }
                        else {
                            // Any code other than 200 shows the server-error dialog and leaves the
                            // list as it was.
                            utils.AlertDialog(context, context.getResources().getString(R.string.server_error));
                        }
                    }else {
                        if (error == 200) {
                            ArrayList<Offers> results = utils.parse_offers(context, (JsonArray) result);
                            // Only the offers list is passed; products is null.
                            showOffers(results,null, rootView,context);

                        }
                        else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.server_error));
                        }
                    }
                });
            }
            else {
                // Offline, only offer mode reads the local table; in product mode nothing is
                // loaded and the list keeps its current state.
                if (!offersSettings.getStatus()) {
                    new OffersLoadTask().execute();
                }
            }
        }

        private void initSettings(){
            database = AppDatabase.getAppDatabase(context);
            settings = database.settingDao().getSetting("layout");
            offersSettings = database.settingDao().getSetting("offers_products");
            // With no stored row, the default has status false and the same name, so the rest of
            // the class sees offer mode.
            if (offersSettings == null){
                offersSettings = new SettingsO();
                offersSettings.setStatus(false);
                offersSettings.setName("offers_products");
            }

            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            ImageView logo = rootView.findViewById(R.id.logo);
            ImageView menu = rootView.findViewById(R.id.menu);
            if (settings != null) {
                utils.loadImageButton(context,logo,settings.getLogo());
                // The toolbar uses action_bar_item; the menu is darkened and tinted with
                // icons_color when that color counts as white.
                toolbar.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar_item)));
                if (utils.checkForWhite(settings.getColors().get(Utils.action_bar_item))){
                    menu.setImageDrawable(getResources().getDrawable(R.drawable.menu_black));
                    menu.setColorFilter(Color.parseColor(settings.getColors().get(Utils.icons_color)), PorterDuff.Mode.SRC_ATOP);
                }
            }

        }
        private class OffersLoadTask extends AsyncTask <String, Void, String>{
            List<Offers> offersList = new ArrayList<>();
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected String doInBackground(String... args) {
                AppDatabase database = AppDatabase.getAppDatabase(context);
                offersList = database.offersDao().getOffers();
                return "";
            }
            @Override
            protected void onPostExecute(String result) {
                // The cast needs the DAO to return an ArrayList; any other List type throws
                // ClassCastException.
                ArrayList<Offers> fromDB = (ArrayList<Offers>) offersList;
                showOffers(fromDB,null, rootView,context);
            }
            @Override
            protected void onProgressUpdate(Void... values) {
            }
        }
        /**
         * Exactly one list is expected to be non-null, matching offersSettings.getStatus(); that
         * list is sorted in place and bound, and the other is not touched.
         */
        public void showOffers(ArrayList<Offers> offers, ArrayList<Product> products,View rootView, Context context) {
                RecyclerView rv = rootView.findViewById(R.id.list_offers);
                rv.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(context);
                rv.setLayoutManager(llm);
                ViewCompat.setNestedScrollingEnabled(rv, false);
                TextView emptyView = rootView.findViewById(R.id.empty);
                // The empty view always uses the empty_product string, in both modes.
                emptyView.setText(R.string.empty_product);
                if (offersSettings.getStatus()){
                        // Ascending by order: orders 3 and 1 give 3 − 1 = 2, which is positive, so
                        // the product with order 1 comes first.
                        Collections.sort(products, (s1, s2) -> s1.getOrder()-(s2.getOrder()));
                            rv.setAdapter(new ProductListAdapter(context, products, false,false,false,false));
                            if (products.size() == 0) {
                                rv.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                rv.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                }else {
                    final SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
                     // Newest first; an offer whose date does not parse counts as the oldest
                     Collections.sort(offers, (o1, o2) -> {
                         // When both offers fail to parse, both sit at the epoch and compare
                         // equal; Collections.sort is stable, so they keep their relative order.
                         Date d1 = new Date(0), d2 = new Date(0);
                         try {
                             d1 = f.parse(o1.getTime_inserted());
                         }catch (Exception e){
                         }
                         try {
                             d2 = f.parse(o2.getTime_inserted());
                         }catch (Exception e){
                         }
                         return d2.compareTo(d1);
                     });

                        rv.setAdapter(new OffersAdapter(context, offers));
                        if (offers.size() == 0) {
                            rv.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            rv.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                }
                DividerItemDecoration itemDecor = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                itemDecor.setDrawable(ContextCompat.getDrawable(context,R.drawable.devider_line));
                // The divider uses devider_line and is added only when the list has no decoration
                // yet, so switching modes or refreshing keeps a single divider.
                if (rv.getItemDecorationCount() == 0) rv.addItemDecoration(itemDecor);
            }
    }
