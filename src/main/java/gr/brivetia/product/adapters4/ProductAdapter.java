/*
 * Shows related products in a RecyclerView as rows with a code and an image, and opens a product's
 * detail screen when either is tapped. onBindViewHolder fills the holder and wires both views to
 * openItemView. openItemView serialises the whole Product with Gson and starts the ItemView
 * activity with it as the "item" extra. The list is held by reference, so the row count follows
 * its current size.
 */
package gr.brivetia.product.adapters4;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.ItemView;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
   Utils utils = new Utils();
   List<Product> products;
   private Context context;

        public ProductAdapter(List<Product> products, Context context){
                this.products = products;
                this.context = context;
        }

        @NonNull
        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_relative_products,parent,false);
            return new ProductAdapter.ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
            holder.codeView.setText(products.get(position).getCode());
            // The image is loaded through Utils into the image view, using the adapter's context
            // and the product's URL.
            utils.loadImageButton(context,holder.imageView,products.get(position).getUrl());
            // Both listeners capture the bind position, so they open whichever product was at that
            // index when the row was bound.
            holder.imageView.setOnClickListener(view -> openItemView(position));

            holder.codeView.setOnClickListener(view -> openItemView(position));

        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder{
          final TextView codeView;
          final ImageView imageView;

            ProductViewHolder(View itemView) {
                super(itemView);
                codeView=itemView.findViewById(R.id.code);
                imageView=itemView.findViewById(R.id.image);

            }
        }

    private void openItemView(int position){
        // The product travels as a JSON string, so every field Gson serialises reaches the
        // ItemView activity.
        String productJson = new Gson().toJson(products.get(position));
        Intent intent = new Intent(context, ItemView.class);
        intent.putExtra("item", productJson);
        // startActivity is called on the stored context. It should be an Activity, because
        // starting one from other contexts needs FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);
    }
}
