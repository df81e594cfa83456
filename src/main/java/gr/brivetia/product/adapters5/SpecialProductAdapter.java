/*
 * Shows products with editable portions, and each row displays the unit price, the discount and a
 * computed total. The add and reduce buttons change the portion in the shared Product. A positive
 * portion is inserted as an order row at once, while a portion of zero queues a delete and, when
 * editable is set, removes the row from the list. The portion dialog stores the typed value and
 * inserts or deletes it through AsyncTasks.
 */
package gr.brivetia.product.adapters5;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.utils.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for the special product list with editable portions.
 */
public class SpecialProductAdapter extends RecyclerView.Adapter<SpecialProductAdapter.SpecialViewHolder> {

    private final List<Product> products;
    private final Context context;
    /**
     * Set from discount_check; it only decides whether a row that reaches portion 0 is taken out
     * of the list.
     */
    private final boolean editable;
    /**
     * Used by the background tasks; changePortion fetches its own instance for the immediate
     * insert.
     */
    private final AppDatabase database;
    private final Utils utils = new Utils();

    public SpecialProductAdapter(Context context, List<Product> products, boolean discount_check) {
        this.products = products;
        this.context = context;
        editable = discount_check;
        database = AppDatabase.getAppDatabase(context);
    }

    //remove the product row from the list
    private void removeItem(int position) {
        // notifyItemRangeChanged rebinds the rows after the removed one. Their portion dialogs hold
        // the position from their last bind, so without a rebind they would act one row too far.
        products.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, products.size());
    }


    // the row's total: price times portion, less the discount percentage
    private String totalPrice(Product product) {
        // Locale.ENGLISH gives a point decimal with two places. Price 10, portion 3 and discount
        // 20 give 10 times 3 times 80 over 100 = 24, shown as "24.00" and then the euro sign.
        return String.format(Locale.ENGLISH, "%.02f", product.getPrice() * product.getPortion() * (100 - product.getDiscount()) / 100) + utils.euroSing();
    }

    //update the displayed portion of the specified product and save product_order to db
    private void changePortion(int position, boolean increase, SpecialViewHolder holder) {
        // Any exception, such as one from a position of -1 that getAdapterPosition gives for a row
        // no longer bound, is logged and the change is dropped.
        try {
            int portion = products.get(position).getPortion();
            // Increasing has no upper limit; reducing stops at 0.
            if (increase) {
                portion++;
            } else if (portion > 0) {
                portion--;
            }
            products.get(position).setPortion(portion);
            holder.portionText.setText(String.valueOf(portion));
            holder.totalPriceText.setText(totalPrice(products.get(position)));
            holder.itemView.requestLayout();
            holder.itemView.invalidate();

            // A positive portion is inserted right away on the calling thread, which for the
            // button clicks is the UI thread; a portion of 0 queues the delete instead.
            if (portion > 0) {
                AppDatabase database = AppDatabase.getAppDatabase(context);
                ProductOrder productOrder;
                productOrder = new Utils().give_product_order(products.get(position));
                Log.e("product1", productOrder.getCode());
                database.productOrderDao().insert(productOrder);
            } else {
                new SpecialDeleteOrderTask().execute(products.get(position));
            }

            // The delete task holds the Product itself, so removing the row from the list
            // afterwards does not affect the delete.
            if (portion == 0) {
                if (editable) removeItem(position);
            }
        } catch (Exception e){
            Log.e("exception ",e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialViewHolder viewHolder, final int position) {
        // Price and discount are shown as their default number text, while the total goes through
        // totalPrice.
        viewHolder.portionText.setText(String.valueOf(products.get(position).getPortion()));
        viewHolder.priceText.setText(products.get(position).getPrice()+utils.euroSing());
        viewHolder.discountText.setText(products.get(position).getDiscount()+utils.percentage());
        viewHolder.totalPriceText.setText(totalPrice(products.get(position)));
        // This listener keeps the position from the bind, which removeItem's range rebind
        // refreshes.
        viewHolder.portionText.setOnClickListener(view -> {
            EditText portionEditText = utils.portionEditText(context);

            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.prodsum))
                    .setView(portionEditText)
                    .setPositiveButton("\u039f\u039a", (dialog, whichButton) -> {
                        utils.closeKeyboard(context);
                        // The entered value is stored without adjustment and shown exactly as
                        // typed, so "007" displays "007" while 7 is saved. A 0 entered here
                        // deletes the order row, as the reduce button does, but the row is not
                        // removed.
                        if (!portionEditText.getText().toString().isEmpty()) {
                            products.get(position).setPortion(Integer.valueOf(portionEditText.getText().toString()));
                            viewHolder.portionText.setText(portionEditText.getText().toString());
                            viewHolder.totalPriceText.setText(totalPrice(products.get(position)));
                            if (products.get(position).getPortion() > 0)
                                new SpecialInsertOrderTask().execute(products.get(position));
                            else
                                new SpecialDeleteOrderTask().execute(products.get(position));
                        }
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        utils.closeKeyboard(context);
                    })
                    .create();

            alertDialog.show();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // The context is cast to MainActivity above, so the dialog only works there. On a 1080
            // by 1920 pixel display the window is 680 by 480.
            alertDialog.getWindow().setLayout(width-400, height/4);

        });
        // The holder's current position, as a removed row above shifts this one before it is rebound.
        viewHolder.reduceButton.setOnClickListener(view -> changePortion(viewHolder.getAdapterPosition(), false, viewHolder));

        viewHolder.addButton.setOnClickListener(view -> changePortion(viewHolder.getAdapterPosition(), true, viewHolder));

    }

    @NonNull
    @Override
    public SpecialViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_layout_special_product, viewGroup, false);
        return new SpecialViewHolder(view);
    }

    public class SpecialViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per row; the buttons here are images, unlike the text buttons of the product
         * list.
         */
        final ImageView reduceButton;
        final ImageView addButton;
        final TextView portionText;
        final TextView priceText;
        final TextView discountText;
        final TextView totalPriceText;

        SpecialViewHolder(View v) {
            super(v);
            reduceButton = v.findViewById(R.id.reduceportion);
            addButton = v.findViewById(R.id.addportion);
            portionText = v.findViewById(R.id.portion);
            priceText = v.findViewById(R.id.price);
            discountText = v.findViewById(R.id.discount);
            totalPriceText = v.findViewById(R.id.total_price);
        }
    }

    // insert product_order to local database
    class SpecialInsertOrderTask extends AsyncTask<Product, Void, String > {

        protected void onPreExecute () {
        }

        /**
         * The order is built from the Product when the task runs, so it carries the portion set
         * last.
         */
        protected String doInBackground (Product... products){
            ProductOrder productOrder;
            productOrder = new Utils().give_product_order(products[0]);
            database.productOrderDao().insert(productOrder);
            return "";
        }

        protected void onProgressUpdate (Void...values){
        }

        protected void onPostExecute(String result){
        }

    }



    // delete product_order from local database
    private class SpecialDeleteOrderTask extends AsyncTask<Product, Void, String > {

        protected void onPreExecute () {
        }

        protected String doInBackground (Product... products){
            // The order row to delete is built from the product in the same way as for an insert.
            database.productOrderDao().delete(new Utils().give_product_order(products[0]));
            return "";
        }

        protected void onProgressUpdate (Void...values){
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
