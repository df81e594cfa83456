/*
 * Builds an order-history screen of category tabs. It first styles the toolbar from the stored
 * "layout" setting on the calling thread, which also fills the settings field that later colors
 * the tabs. It then loads categories on a background task. Once the load completes, it fills a
 * ViewPager2 with one ProductListFragment per category, each tab titled with the translated
 * category name. setupPager depends on categories and tabTitles being filled, so it is called only
 * from the task's onPostExecute.
 */
package gr.brivetia.product.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters.TabsPagerAdapter;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment
    {
        /**
         * Set in onAttach; used for database access, translation, image loading and shared
         * preferences.
         */
        private Context context;
        private final Utils utils = new Utils();
        private AppDatabase database;
        /**
         * Null when no "layout" row exists, in which case the toolbar and tabs keep the colors
         * from the layout files.
         */
        private SettingsO settings;
        private View rootView;
        /**
         * Holds the categories of the latest completed load; assigned in onPostExecute before
         * setupPager reads it by index.
         */
        private List<Category> categories;
        /**
         * Parallel to categories by index: title i belongs to category i.
         */
        private final ArrayList<String> tabTitles = new ArrayList<>();
        public HistoryFragment ()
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
          }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
          {
            // Kept in a field because the background task later builds the pager into this same
            // view.
            rootView = inflater.inflate(R.layout.fragment_history, container, false);
            styleToolbar();
            // The load is asynchronous, so the view is returned before any tabs exist.
            loadCategories();
            return rootView;
          }


        private void styleToolbar(){
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            ImageView logo = rootView.findViewById(R.id.logo);
            ImageView menu = rootView.findViewById(R.id.menu);
            database = AppDatabase.getAppDatabase(context);
            settings = database.settingDao().getSetting("layout");
            if (settings != null) {
                utils.loadImageButton(context, logo, settings.getLogo());
                // Colors are looked up by Utils keys; Color.parseColor throws
                // IllegalArgumentException on a value it cannot parse, so each stored value must
                // be a color string such as "#RRGGBB".
                toolbar.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar_item)));
                // When Utils.checkForWhite judges the bar color white, the menu icon is swapped
                // for the dark drawable and tinted with icons_color; SRC_ATOP keeps the icon's
                // shape.
                if (utils.checkForWhite(settings.getColors().get(Utils.action_bar_item))) {
                    menu.setImageDrawable(getResources().getDrawable(R.drawable.menu_black));
                    menu.setColorFilter(Color.parseColor(settings.getColors().get(Utils.icons_color)), PorterDuff.Mode.SRC_ATOP);
                }
            }

        }

        private void loadCategories(){
            // doInBackground runs off the main thread, and onPostExecute runs back on the main
            // thread, where touching views is allowed.
            new CategoryLoadTask().execute();
        }
        private class CategoryLoadTask extends AsyncTask <String, Void, String>{
            /**
             * The task keeps its own list, so the fragment's list changes only in onPostExecute,
             * on the main thread.
             */
            List<Category> categories;

            @Override
          protected void onPreExecute() {
          }
          @Override
          protected String doInBackground(String... args) {
            database = AppDatabase.getAppDatabase(context);
            categories = database.categoryDao().getOrderCategory("order");
            // The return value is not read; onPostExecute uses the task's list field.
            return "";
          }
          @Override
          protected void onPostExecute(String result) {
                // A screen the user already left builds no pager.
                if (!isAdded())
                    return;
                HistoryFragment.this.categories = categories;
                // Each completed load titles the tabs afresh, as its categories are.
                tabTitles.clear();
                for (int i = 0; i < categories.size(); i++){
                    tabTitles.add(utils.getTranlation(context,categories.get(i).getName(),true));
                }
                setupPager();
          }
          @Override
          protected void onProgressUpdate(Void... values) {
          }
        }
        private void setupPager(){
            ViewPager2 viewPager2 = rootView.findViewById(R.id.viewpagerorder);
            TabsPagerAdapter adapter = new TabsPagerAdapter(getActivity());
            viewPager2.setUserInputEnabled(false);
            for (int i = 0; i < tabTitles.size(); i++) {
                Fragment fragment = new ProductListFragment();
                Bundle bundle = new Bundle();
                // Both lists are filled together, so they have equal length and the break is not
                // reached in that case; for example, 4 categories give 4 pages.
                if (categories.size() > i) {
                    // Each page receives the category's "open" value under the key "open" as its
                    // only argument.
                    bundle.putInt("open", categories.get(i).getOpen());
                    fragment.setArguments(bundle);
                    adapter.addFragment(fragment, tabTitles.get(i));
                }else {
                    break;
                }
            }
            viewPager2.setAdapter(adapter);
            TabLayout tabLayout = rootView.findViewById(R.id.tabsOrder);
            if (settings != null) {
                // The indicator and both the normal and selected text colors use tabs_text, so
                // selected and unselected tabs share one text color.
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(settings.getColors().get(Utils.tabs_text)));
                tabLayout.setTabTextColors(Color.parseColor(settings.getColors().get(Utils.tabs_text)), Color.parseColor(settings.getColors().get(Utils.tabs_text)));
                tabLayout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.tabs)));

            }
            // attach requires the pager to already have an adapter, so this must follow
            // setAdapter; it creates one tab per page, titled from tabTitles at the same position.
            new TabLayoutMediator(tabLayout, viewPager2,
                    (tab, position) -> tab.setText(tabTitles.get(position))
            ).attach();
            // A pending "saved" flag is consumed once and opens the third tab
            if (!utils.getFromSharedPreferences(context,"saved").equals("")){
                try {
                    utils.removeFromSharedPreferences("saved", context);
                    // With fewer than three tabs, getTabAt(2) returns null and select() throws;
                    // the catch logs it, and because the flag was already removed the selection is
                    // not retried.
                    tabLayout.getTabAt(2).select();
                }catch (Exception e){
                    Log.e("error", e.toString());
                }
            }

        }

    @Override
        public void onDetach()
          {
            super.onDetach();
          }
    }
