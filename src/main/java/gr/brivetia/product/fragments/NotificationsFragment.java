/*
 * Shows the notifications list. After styling the toolbar and root background from the stored
 * "layout" setting, it picks a source by network state. Online it hands the root view to
 * Manager.get_notifications, and offline it reads the notifications table on a background task
 * that then calls showNotifications. showNotifications binds the rows to a divided RecyclerView
 * and switches to an empty message when there are none. The refreshLayout field is set in
 * onCreateView and set again in showNotifications, and pull-to-refresh reruns the load.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.NotificationsAdapter;
import gr.brivetia.product.objects.Notifications;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends Fragment
    {
        private Context context;
        private final Utils utils = new Utils();
        private SettingsO settings;
        private View rootView;
        /**
         * Package-private; assigned in onCreateView and reassigned from the given view in
         * showNotifications.
         */
        SwipeRefreshLayout refreshLayout;
        public NotificationsFragment ()
          {
          }

        @Override
        public void onAttach(Context context)
          {
            super.onAttach(context);
            this.context = context;
          }

        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            Bundle bundle = this.getArguments();
          }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
          {
            rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
            // Styling comes first, so the toolbar and background colors are applied before any
            // list content.
            styleToolbar();
            loadNotifications();
            refreshLayout = rootView.findViewById(R.id.pullToRefresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadNotifications();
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
            LinearLayout root = rootView.findViewById(R.id.linear);
            AppDatabase database = AppDatabase.getAppDatabase(context);
            settings = database.settingDao().getSetting("layout");
            if (settings != null) {
                utils.loadImageButton(context,logo,settings.getLogo());
                // Unlike the news and offers screens, the toolbar color comes from action_bar
                // here, and the menu is tinted with action_bar_item when that bar color counts as
                // white.
                toolbar.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar)));
                if (utils.checkForWhite(settings.getColors().get(Utils.action_bar))){
                    menu.setImageDrawable(getResources().getDrawable(R.drawable.menu_black));
                    menu.setColorFilter(Color.parseColor(settings.getColors().get(Utils.action_bar_item)), PorterDuff.Mode.SRC_ATOP);
                }
                // The LinearLayout with id linear takes the backgroundColor entry; without a
                // layout setting it keeps its layout-file background.
                root.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.backgroundColor)));
            }

        }
        private class NotificationsLoadTask extends AsyncTask <String, Void, String>{
            /**
             * Replaced in doInBackground by the DAO result.
             */
            List<gr.brivetia.product.objects.Notifications> notificationsList = new ArrayList<>();
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected String doInBackground(String... args) {
                AppDatabase database = AppDatabase.getAppDatabase(context);
                notificationsList = database.notificationsDao().getNotifications();
                return "";
            }
            @Override
            protected void onPostExecute(String result) {
                // The cast needs the DAO to return an ArrayList; any other List type throws
                // ClassCastException.
                ArrayList<Notifications> fromDB = (ArrayList<Notifications>) notificationsList;
                showNotifications(fromDB, rootView,context);
            }
            @Override
            protected void onProgressUpdate(Void... values) {
            }
        }
        private void loadNotifications(){
                // Online goes through a fresh Manager with the root view; offline goes through the
                // local table.
                if (utils.isNetworkAvailable(context)){
                    new Manager().get_notifications(context,rootView);
                }
                else {
                    new NotificationsLoadTask().execute();
                }
        }

        public void showNotifications(ArrayList<Notifications> results, View rootView, Context context){
            RecyclerView rv = rootView.findViewById(R.id.notificationsList);
            // Looks up the refresh layout again in the given view, replacing the field.
            refreshLayout = rootView.findViewById(R.id.pullToRefresh);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            DividerItemDecoration itemDecor = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            // The divider between rows is drawn with the devider drawable.
            itemDecor.setDrawable(ContextCompat.getDrawable(context,R.drawable.devider));
            // Adds the divider only when the list has no decoration yet, so repeated refreshes
            // keep exactly one divider instead of stacking them.
            if (rv.getItemDecorationCount() == 0) rv.addItemDecoration(itemDecor);
            rv.setLayoutManager(llm);
            rv.setAdapter(new NotificationsAdapter(context, results));
            TextView emptyView = rootView.findViewById(R.id.empty);
            // The empty message is set on every call, so the shared empty view always shows the
            // notifications wording here.
            emptyView.setText(R.string.empty_notifications);
            // No rows hides the list and shows the empty message; otherwise the list is shown and
            // the message hidden.
            if (results.size() == 0) {
                rv.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                rv.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }

    }
