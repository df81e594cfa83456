/*
 * Shows order lines in a RecyclerView using the list_layout_search row: each line's brand image,
 * name, consumption, wet grip and noise values, with an optional price. The user can open the
 * product, step the quantity by one, or type a new quantity. Each change mutates the ProductOrder
 * held in the list, saves it with a background task, and calls updateTotals on the hosting
 * OrderDetailsActivity. A line stepped down to zero may be deleted when removal is allowed.
 */
package gr.brivetia.product.adapters2;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.activities.itemview.ItemView;
import gr.brivetia.product.activities.itemview.ItemView2;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

import java.util.List;
import java.util.Locale;

public class ProductSpecAdapter extends RecyclerView.Adapter<ProductSpecAdapter.ProductSpecHolder> {

    /**
     * The caller's list object, mutated in place by removals and quantity changes and passed to
     * updateTotals.
     */
    private final List<ProductOrder> orders;
    private final Context context;
    private final Utils utils = new Utils();
    private final boolean allowRemove;
    private final AppDatabase database;
    /**
     * When false the price view is never written and keeps whatever text it already holds.
     */
    private boolean showPrice;

    public ProductSpecAdapter(Context context, List<ProductOrder> mOrders, boolean allowRemove, boolean showPrice) {
        this.orders = mOrders;
        this.context = context;
        this.allowRemove = allowRemove;
        database = AppDatabase.getAppDatabase(context);
        this.showPrice = showPrice;

    }

    @NonNull
    @Override
    public ProductSpecHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_search, parent, false);
        return new ProductSpecHolder(itemView);
    }

    /**
     * The delete task gets the object before it leaves the list, and the range notify rebinds the
     * later rows so their listeners capture their new positions.
     */
    private void removeOrder(int position) {
        new RemoveOrderTask().execute(orders.get(position));
        orders.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, orders.size());
    }

    /**
     * Passes the order as JSON in the item extra; an item setting with layout 2 opens ItemView2,
     * and anything else, including no setting, opens ItemView.
     */
    private void openItem(int position) {
        String itemJson = new Gson().toJson(orders.get(position));
        SettingsO itemSettings = database.settingDao().getSetting("item");
        Intent itemIntent = new Intent(context, ItemView.class);
        if (itemSettings != null && itemSettings.getLayout() == 2) {
            itemIntent = new Intent(context, ItemView2.class);
        }
        itemIntent.putExtra("item", itemJson);
        context.startActivity(itemIntent);
    }

    /**
     * Steps by exactly one with no multiple or minimum rule, and reducing stops at zero so the
     * count never goes negative. Reducing portion 1 gives 0, which only leads to removal, so an
     * unremoved line keeps 1. Adding to portion 0 gives 1, which is stored and saved. Exceptions,
     * including the context cast, are only logged.
     */
    private void changePortion(int position, boolean add, ProductSpecHolder holder) {

        try {

            int portion = orders.get(position).getPortion();
            if (add) {
                portion++;
            } else {
                if (portion > 0) {
                    portion--;
                }
            }
            if (portion > 0) {
                orders.get(position).setPortion(portion);
                holder.portion.setText(String.valueOf(portion));

                new InsertOrderTask().execute(orders.get(position));
            } else if (portion == 0) {
                if (allowRemove) {

                    // the last remaining order line is never removed
                    if (database.productOrderDao().getRowCount()>1) {
                        removeOrder(position);
                    }
                }
            }
            holder.itemView.requestLayout();
            holder.itemView.invalidate();
            ((OrderDetailsActivity) context).updateTotals(orders, (OrderDetailsActivity) context);
        } catch (Exception ex) {
            Log.e("exception ", ex.toString());
        }

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductSpecHolder holder, int position) {
        // The description is shown as stored, and the image comes from the brand URL.
        holder.name.setText(orders.get(position).getDescription());
        utils.loadImageButton(context, holder.image, orders.get(position).getBrandUrl());
        if(showPrice){
            // German locale formatting to two decimals shows 12.5 as "12,50" after the price
            // label.
            holder.price.setText(context.getString(R.string.price) +" "+String.format(Locale.GERMAN,"%.2f",orders.get(position).getPrice())+utils.euroSing());
        }
        holder.portion.setText(String.valueOf(orders.get(position).getPortion()));
        holder.consumption.setText(orders.get(position).getConsumption());
        holder.wetGrip.setText(orders.get(position).getWetGrip());
        // Noise is rounded to the nearest whole number, so 71.5 shows as 72.
        holder.noise.setText(String.valueOf(Math.round(orders.get(position).getNoise())));

        holder.image.setOnClickListener(v -> openItem(position));
        holder.name.setOnClickListener(v -> openItem(position));
        // Opens a dialog for typing a quantity; input that is empty, not a number or outside int
        // range returns with nothing changed.
        holder.portion.setOnClickListener(v -> {

            EditText editText = utils.portionEditText(context);

            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.prodsum))
                    .setView(editText);
            dialog.setPositiveButton("ΟΚ", (dialog1, which) -> {
                utils.closeKeyboard(context);
                int portionTemp;
                try {
                    portionTemp = Integer.valueOf(editText.getText().toString());
                } catch (NumberFormatException ex) {
                    return;
                }
                // The parsed number is stored with no multiple or minimum adjustment, and the
                // field shows the typed text itself, so typing 007 displays 007 while 7 is stored.
                orders.get(position).setPortion(portionTemp);
                holder.portion.setText(editText.getText().toString());
                new InsertOrderTask().execute(orders.get(position));
                ((OrderDetailsActivity) context).updateTotals(orders, (OrderDetailsActivity) context);
            });

            dialog.setNegativeButton("Cancel", (dialog12, which) -> {
                utils.closeKeyboard(context);
            });
            final AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            // Only a plain Activity is needed to read the size, but updateTotals above still needs
            // an OrderDetailsActivity. A 1080 by 1920 pixel screen gives a 680 by 480 dialog.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((android.app.Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            alertDialog.getWindow().setLayout(width - 400, height / 4);

        });
        // Minus and plus both use the step-by-one changePortion.
        holder.reduceButton.setOnClickListener(v -> changePortion(position, false, holder));
        holder.addButton.setOnClickListener(v -> changePortion(position, true, holder));
    }

    /**
     * Deletes the first order passed to it through the DAO on a background thread.
     */
    private class RemoveOrderTask extends AsyncTask<ProductOrder, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(ProductOrder... orders) {
            database.productOrderDao().delete(orders[0]);
            return "";
        }

        @Override
        protected void onPostExecute(final String s) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Saves the first order passed to it with the DAO's insert on a background thread, after each
     * quantity change.
     */
    private class InsertOrderTask extends AsyncTask<ProductOrder, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(ProductOrder... orders) {
            database.productOrderDao().insert(orders[0]);
            return "";
        }

        @Override
        protected void onPostExecute(final String s) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Holds the views a bind writes to, looked up once per inflated row.
     */
    public class ProductSpecHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final ImageView image;
        final ImageView addButton;
        final ImageView reduceButton;
        final TextView portion;
        final TextView consumption;
        final TextView wetGrip;
        final TextView noise;

        ProductSpecHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            TextView type = itemView.findViewById(R.id.type);
            image = itemView.findViewById(R.id.img);
            reduceButton = itemView.findViewById(R.id.reduceportion);
            addButton = itemView.findViewById(R.id.addportion);
            portion = itemView.findViewById(R.id.portion);
            TextView region = itemView.findViewById(R.id.region);
            price = itemView.findViewById(R.id.price);
            TextView finalPrice = itemView.findViewById(R.id.final_price);
            consumption = itemView.findViewById(R.id.gas);
            wetGrip = itemView.findViewById(R.id.weather);
            noise = itemView.findViewById(R.id.sound);


        }

    }
}
