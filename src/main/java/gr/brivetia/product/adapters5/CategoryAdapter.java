/*
 * Shows a list of category tiles, each with an image and a translated name, and opens a
 * SearchResultsFragment when a tile is tapped. The adapter works in one of two modes, chosen by
 * which list is non-null. With categories it binds categories and passes the category id under
 * "category". Otherwise it binds mother categories, passing their id under "mainCategory" with an
 * empty "category". getItemCount makes the same choice, so binding and counting always agree on
 * which list is in use.
 */
package gr.brivetia.product.adapters5;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.R;
import gr.brivetia.product.search2.SearchResultsFragment;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    private Utils utils;
    private List<Category> categories;
    private List<MotherCategory> motherCategories;
    /**
     * Either list may be null; a non-null categories list takes precedence over motherCategories
     * in both binding and counting.
     */
    public CategoryAdapter(Context context, List<Category> categories, List<MotherCategory> motherCategories) {
        this.context = context;
        this.categories = categories;
        this.motherCategories = motherCategories;
        utils = new Utils();
    }
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryImage;
        TextView categoryName;
        ConstraintLayout categoryLayout;
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.productCategoryImage);
            categoryName = itemView.findViewById(R.id.productCategoryName);
            categoryLayout = itemView.findViewById(R.id.categoryLayout);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // This is the same test getItemCount uses, so position always indexes the list whose size
        // was reported.
        if(categories != null) {
            utils.loadImageButton(context, holder.categoryImage, categories.get(position).getImage());
            // The translated name is computed once and reused both as the row label and as the
            // title handed to the results screen.
            String tranlation = utils.getTranlation(context, categories.get(position).getName(), false);
            holder.categoryName.setText(tranlation);
            holder.categoryLayout.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("category", categories.get(position).get_id());
                bundle.putString("categoryTitle", tranlation);
                Fragment fragment = new SearchResultsFragment();
                fragment.setArguments(bundle);
                utils.loadFragmentAdd(fragment, context);
            });
        } else {
            // Reaching this branch with a row to bind means motherCategories is non-null, since
            // getItemCount returns 0 when both lists are null.
            utils.loadImageButton(context, holder.categoryImage, motherCategories.get(position).getImage());
            String tranlation = utils.getTranlation(context, motherCategories.get(position).getName(), false);
            holder.categoryName.setText(tranlation);
            holder.categoryLayout.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The category key is set to an empty string here, and the mother category's id
                // goes under mainCategory instead.
                bundle.putString("category", "");
                bundle.putString("categoryTitle", tranlation);
                bundle.putString("mainCategory", motherCategories.get(position).get_id());
                Fragment fragment = new SearchResultsFragment();
                fragment.setArguments(bundle);
                utils.loadFragmentAdd(fragment, context);
            });
        }
    }
    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_order_product_category, parent, false);
        return new CategoryViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // With both lists null the count is 0, so onBindViewHolder is never called and neither
        // null list is indexed.
        if(categories != null) {
            return categories.size();
        } else if(motherCategories != null) {
            return motherCategories.size();
        } else {
            return 0;
        }
    }
}
