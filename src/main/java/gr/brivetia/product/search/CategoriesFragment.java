/*
 * Shows a category list loaded from the local database on a background AsyncTask. When the
 * "level_1" argument is true, it loads mother categories for the key "product"; otherwise it loads
 * the categories for the "mcategory" code. onCreate starts the task. When the task finishes, it
 * hides the progress bar and binds a CategoryAdapter to the RecyclerView that onCreateView looked
 * up. The loaded lists are fields shared between the background step and the UI step.
 */
package gr.brivetia.product.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters5.CategoryAdapter;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class CategoriesFragment extends Fragment {

    private String categoryCode;
    private Context context;
    /**
     * This is boxed and set only when arguments exist. The task starts only in that case too, so
     * doInBackground's unboxing always finds a value.
     */
    private Boolean topLevel;
    private AppDatabase database;
    /**
     * Each load fills only one of these two lists. The other stays null, and both are passed to
     * the adapter.
     */
    private List<Category> categories;
    private List<MotherCategory> motherCategories;
    private Utils utils;
    private RecyclerView recyclerView;
    private View rootView;
    private LoadCategoriesTask loadTask;

    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread, so the database lookup and both queries stay off the UI
            // thread.
            database = AppDatabase.getAppDatabase(context);
            if (topLevel) {
                motherCategories = database.mcategoryDao().getCategories("product");
            } else {
                categories = database.categoryDao().getCategory(categoryCode);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread and uses the recyclerView field that
            // onCreateView set.
            utils.hide_progressBar();
            CategoryAdapter categoryAdapter = new CategoryAdapter(context, categories, motherCategories);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(categoryAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils();
        // Without arguments no task is started, and the list never gets an adapter.
        if (getArguments() != null) {
            // The "mcategory" argument is passed through utils.argumentNullCheker before it is
            // stored as the code to query.
            categoryCode = utils.argumentNullCheker(getArguments().getString("mcategory"));
            topLevel = getArguments().getBoolean("level_1");
            loadTask = new LoadCategoriesTask();
            loadTask.execute();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_categories, container, false);
        recyclerView = rootView.findViewById(R.id.productCategoriesRecyclerView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A load still running when the screen goes shows nothing (onPostExecute is skipped).
        if (loadTask != null) loadTask.cancel(false);
        // After detach, the fragment no longer keeps a reference to the context it was attached
        // to.
        this.context = null;
    }
}
