/*
 * Shows the news list. After inflation it picks a source by network state: online it hands the
 * root view to Manager.get_news, and offline it reads the local news table on a background task.
 * The offline task passes the rows to showNews, which sorts them newest first and binds them to a
 * RecyclerView. Separately, the toolbar is styled from the stored "layout" setting, and
 * pull-to-refresh repeats the same load. rootView must be set before loadNews runs, since both
 * paths use it.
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
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.NewsAdapter;
import gr.brivetia.product.objects.News;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NewsFragment extends Fragment
    {
        public NewsFragment ()
          {
          }
        /**
         * One Manager per fragment, used only for the online fetch.
         */
        private final Manager manager = new Manager();
        private final Utils utils = new Utils();
        private SettingsO settings;
        private Context context;
        private View rootView;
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
            rootView = inflater.inflate(R.layout.fragment_news, container, false);
            // loadNews and styleToolbar do not depend on each other's results, so their order here
            // does not matter.
            loadNews();
            //get the toolbar
            styleToolbar();
            SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.pullToRefresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadNews();
                    // The spinner is cleared as soon as loadNews returns; the offline task
                    // finishes later, so the indicator does not track its completion.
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
        private void styleToolbar(){
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            ImageView logo = rootView.findViewById(R.id.logo);
            ImageView menu = rootView.findViewById(R.id.menu);
            AppDatabase database = AppDatabase.getAppDatabase(context);
            settings = database.settingDao().getSetting("layout");
            if (settings != null) {
                new Utils().loadImageButton(context,logo,settings.getLogo());
                // Color.parseColor throws on a stored value it cannot parse, so the
                // action_bar_item entry must be a valid color string.
                toolbar.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar_item)));
                if (utils.checkForWhite(settings.getColors().get(Utils.action_bar_item))){
                    menu.setImageDrawable(getResources().getDrawable(R.drawable.menu_black));
                    menu.setColorFilter(Color.parseColor(settings.getColors().get(Utils.icons_color)), PorterDuff.Mode.SRC_ATOP);

                }
            }
        }
        private void  loadNews (){
             // The network check selects the source: the server through Manager when online,
             // otherwise the stored news table.
             if (utils.isNetworkAvailable(context)) {
                 manager.get_news(context, rootView);
             } else {
                 new NewsLoadTask().execute();
             }
        }

        private class NewsLoadTask extends AsyncTask <String, Void, String>{
            /**
             * Replaced in doInBackground by the DAO result.
             */
            List<gr.brivetia.product.objects.News> newsList = new ArrayList<>();
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected String doInBackground(String... args) {
                AppDatabase database = AppDatabase.getAppDatabase(context);
                newsList = database.newsDao().getNews();
                return "";
            }
            @Override
            protected void onPostExecute(String result) {
                // The cast needs the DAO to return an ArrayList; any other List type throws
                // ClassCastException here.
                ArrayList<News> fromDB = (ArrayList<News>) newsList;
                showNews(fromDB, rootView,context);
            }
            @Override
            protected void onProgressUpdate(Void... values) {
            }
        }

        public void showNews(ArrayList<News> results, View rootView, Context context) {
            // Parses day, month and four-digit year separated by dots; it is created per call and
            // used only inside this sort.
            final SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
            // Newest first
            Collections.sort(results, (o1, o2) -> {
                try {
                    Date d1 = f.parse(o1.getTime_inserted());
                    Date d2 = f.parse(o2.getTime_inserted());
                    // Reversing d1 and d2 puts later dates first, so an item inserted a day later
                    // sorts ahead; a parse failure returns 0, treating that pair as equal.
                    return d2.compareTo(d1);
                }catch (Exception e){
                    return 0;
                }
            });
            RecyclerView rv = rootView.findViewById(R.id.list_news);
            // Tells the RecyclerView that adapter content changes do not alter its own size, so it
            // can skip some layout passes.
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            rv.setLayoutManager(llm);
            // Stops the list from passing scroll events to an enclosing scrolling parent.
            ViewCompat.setNestedScrollingEnabled(rv, false);
            // Each call installs a new adapter, replacing any list shown before.
            rv.setAdapter(new NewsAdapter(context, results));
            TextView emptyView = rootView.findViewById(R.id.empty);
            // An empty result shows the empty-text view and hides the list; otherwise the list is
            // shown and the text hidden.
            if (results.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
            }
        }
    }
