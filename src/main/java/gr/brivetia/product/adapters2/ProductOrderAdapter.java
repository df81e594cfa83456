/*
 * Shows a list's order lines in a RecyclerView using the list_layout_search2 row. From each row
 * the user can open the product, change its quantity with the minus and plus buttons or a typed
 * value, or remove a line whose quantity reaches zero. Each quantity change updates the
 * ProductOrder held in the list, saves it with a background task, and has the hosting
 * OrderDetailsActivity recompute totals from that same list. Settings read once at construction
 * fix the quantity text color and whether prices show. The item setting is read on each open and
 * picks between two detail screens, so the context must be an OrderDetailsActivity.
 */
package gr.brivetia.product.adapters2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.activities.itemview.ItemView;
import gr.brivetia.product.activities.itemview.ItemView2;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class ProductOrderAdapter extends RecyclerView.Adapter<ProductOrderAdapter.ProductOrderHolder> {
    /**
     * The same list object the caller passed in: removals and portion changes here mutate it
     * directly, and it is the list updateTotals receives.
     */
    private final List<ProductOrder> orders;
    private final Context context;
    private final Utils utils = new Utils();
    /**
     * When false, a quantity that reaches zero keeps its line instead of deleting it.
     */
    private final boolean allowRemove;
    private final AppDatabase database;
    /**
     * Read once; its order button value must be a string Color.parseColor accepts, such as
     * "#RRGGBB", or every bind throws.
     */
    private final SettingsO layoutSetting;
    /**
     * Decides for every row whether the price block is visible, and stays fixed for the adapter's
     * lifetime.
     */
    private boolean listPriceVisible;

    public ProductOrderAdapter(Context context, List<ProductOrder> orders, boolean allowRemove) {
        this.orders = orders;
        this.context = context;
        this.allowRemove = allowRemove;
        database = AppDatabase.getAppDatabase(context);
        layoutSetting = database.settingDao().getSetting("layout");
        // The list-price setting must exist, since a null result makes getStatus throw and the
        // adapter cannot be built.
        SettingsO listPriceSetting = database.settingDao().getSetting("list-price");
        listPriceVisible = listPriceSetting.getStatus();

    }

    @NonNull
    @Override
    public ProductOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_search2, parent, false);
        return new ProductOrderHolder(itemView);
    }

    /**
     * The delete task gets the object before it leaves the list. Listeners capture their bind
     * position, so notifyItemRangeChanged rebinds the rows after the removed one with their
     * shifted positions.
     */
    private void removeOrder(int position) {
        new RemoveOrderTask().execute(orders.get(position));
        orders.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, orders.size());
    }

    /**
     * Serializes the whole order line to JSON and passes it as the item extra. An item setting
     * with layout 2 selects ItemView2; a missing setting or any other layout falls back to
     * ItemView.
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
     * Asks Utils for the next quantity, given the current one, the multiple and the minimum. A
     * positive result is stored, shown and saved. Zero with removal allowed may delete the line,
     * and any other result leaves the order unchanged. Totals are then recomputed. Any exception
     * is only logged, including a context that is not an OrderDetailsActivity.
     */
    private void changePortion(int position, boolean add, ProductOrderHolder holder) {

        try {

            int portion = orders.get(position).getPortion();
            int result=utils.checkForVariousPortionFields(add,portion,  orders.get(position).getMultiplePortion(), orders.get(position).getMinPortion());
            if (result > 0) {
                orders.get(position).setPortion(result);
                holder.portion.setText(String.valueOf(result));
                new InsertOrderTask().execute(orders.get(position));
            } else if (result == 0 && allowRemove) {
                // the last remaining order line is never removed
                if (database.productOrderDao().getRowCount() > 1) {
                    removeOrder(position);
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

    /**
     * Fills one row from the order at this position and wires its listeners, each of which
     * captures the position given here.
     */
    @Override
    public void onBindViewHolder(@NonNull ProductOrderHolder holder, int position) {

        holder.name.setText(utils.getTranlation(context, orders.get(position).getDescription(), false));
        holder.region.setText(orders.get(position).getCode());
        utils.loadImageButton(context, holder.image, orders.get(position).getUrl());
        holder.portion.setText(String.valueOf(orders.get(position).getPortion()));
        // Both branches set visibility because rows are recycled, and a block hidden for one bind
        // must not stay hidden for the next.
        if (!listPriceVisible) {
            holder.priceLayout.setVisibility(View.GONE);
        } else {
            holder.priceLayout.setVisibility(View.VISIBLE);
        }
        holder.unit.setText(orders.get(position).getType());
        // Tapping the stock icon shows the order_stock_info layout, whatever this row's
        // availability is.
        holder.stockStatus.setOnClickListener(v -> {
            utils.showStatusAlert(context, R.layout.order_stock_info);
        });

        // Visibility is set in both branches for the same recycling reason as the price block.
        if (orders.get(position).isSpecialOffer()) {
            holder.discountPrice.setText(orders.get(position).getSpecialOfferPercentage());
            holder.discountLayout.setVisibility(View.VISIBLE);
        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }
        if (orders.get(position).isNew()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // Availability code 0 maps to the truck icon, 1 to red, 2 to yellow and 3 to green; other
        // codes set no image here.
        if (orders.get(position).getAvail1() == 0) {
            holder.stockStatus.setImageDrawable(context.getDrawable(R.drawable.truck));
        } else if (orders.get(position).getAvail1() == 1) {
            holder.stockStatus.setImageDrawable(context.getDrawable(R.drawable.status_red));
        } else if (orders.get(position).getAvail1() == 2) {
            holder.stockStatus.setImageDrawable(context.getDrawable(R.drawable.status_yellow));
        } else if (orders.get(position).getAvail1() == 3) {
            holder.stockStatus.setImageDrawable(context.getDrawable(R.drawable.status_green));
        }

        // Built from the float price, but used only when no neto price applies and the price is
        // nonzero.
        String price = orders.get(position).getPrice() + utils.euroSing();

        String netoPrice = orders.get(position).getNeto();

        // A neto value other than "0" or empty replaces the displayed price and makes the
        // netoPrice view visible; neto "12.40" shows 12.40 followed by utils.euroSing(). getNeto
        // must not return null here.
        if (!netoPrice.equals("0") && !netoPrice.equals("")) {
            holder.netoPrice.setVisibility(View.VISIBLE);
            holder.price.setText(netoPrice + utils.euroSing());
        } else {
            holder.netoPrice.setVisibility(View.GONE);
            // A price of exactly 0.0 shows utils.noValue() instead of an amount.
            if (orders.get(position).getPrice() == 0.0f) {
                holder.price.setText(utils.noValue());
            } else {
                holder.price.setText(price);
            }
        }

        holder.image.setOnClickListener(v -> openItem(position));
        holder.name.setOnClickListener(v -> openItem(position));
        holder.calculatorButton.setOnClickListener(v -> {
            // Reads the portion at click time, so the calculation reflects earlier minus and plus
            // changes.
            new Manager().getSinglePrice(context, orders.get(position).getCode(), orders.get(position).getPortion() );
        });
        holder.portion.setTextColor(Color.parseColor(layoutSetting.getOrderButton()));
        holder.portion.setOnClickListener(v -> {

            EditText editText = utils.portionEditText(context);

            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.prodsum))
                    .setView(editText);
            // Input that is empty, not a number or outside int range throws NumberFormatException
            // and returns, so the dialog closes with nothing changed.
            dialog.setPositiveButton("ΟΚ", (dialog1, which) -> {
                utils.closeKeyboard(context);
                int portionTemp;
                try {
                    portionTemp = Integer.valueOf(editText.getText().toString());
                } catch (NumberFormatException ex) {
                    return;
                }
                // The typed number goes through the three-argument Utils check with the multiple
                // and minimum, and that adjusted value, not the raw input, is stored, shown and
                // saved.
                int result = utils.checkForVariousPortionFields(portionTemp, orders.get(position).getMultiplePortion(), orders.get(position).getMinPortion());
                orders.get(position).setPortion(result);
                holder.portion.setText(String.valueOf(result));

                new InsertOrderTask().execute(orders.get(position));
                ((OrderDetailsActivity) context).updateTotals(orders, (OrderDetailsActivity) context);
            });

            dialog.setNegativeButton("Cancel", (dialog12, which) -> {
                utils.closeKeyboard(context);
            });
            final AlertDialog alertDialog = dialog.create();


            alertDialog.show();
            // Sizing is applied after show(), and the cast needs an OrderDetailsActivity; a 1080
            // by 1920 pixel screen gives a 680 by 480 dialog.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((OrderDetailsActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            alertDialog.getWindow().setLayout(width - 400, height / 4);

        });
        // Minus and plus share changePortion and differ only in the add flag.
        holder.reduceButton.setOnClickListener(v -> {
            changePortion(position, false, holder);
        });
        holder.addButton.setOnClickListener(v -> {
            changePortion(position, true, holder);
        });
    }

    /**
     * Deletes the first order passed to it through the DAO on a background thread; the other
     * callbacks do nothing.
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
     * Saves the first order passed to it with the DAO's insert on a background thread, after every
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
     * Looks up the row's views once per inflated row, so a bind only sets values and listeners.
     */
    public class ProductOrderHolder extends RecyclerView.ViewHolder {
        final TextView region;
        final TextView name;
        final TextView price;
        final TextView discountPrice;
        final ImageView image;
        final ImageView addButton;
        final ImageView reduceButton;
        final TextView portion;
        final ImageView newBadge;
        final ImageView stockStatus;
        final TextView unit;
        final ImageView calculatorButton;

        final LinearLayout priceLayout;
        final TextView netoPrice;
        final LinearLayout discountLayout;

        ProductOrderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            TextView type = itemView.findViewById(R.id.type);
            image = itemView.findViewById(R.id.img);
            reduceButton = itemView.findViewById(R.id.reduceportion);
            addButton = itemView.findViewById(R.id.addportion);
            portion = itemView.findViewById(R.id.portion);
            region = itemView.findViewById(R.id.region);
            price = itemView.findViewById(R.id.price);
            discountPrice = itemView.findViewById(R.id.discountP);
            newBadge = itemView.findViewById(R.id.new_pro);
            stockStatus = itemView.findViewById(R.id.stock_status);
            unit = itemView.findViewById(R.id.unit);
            calculatorButton = itemView.findViewById(R.id.calculator);

            priceLayout = itemView.findViewById(R.id.priceLinear);
            netoPrice = itemView.findViewById(R.id.netoPrice);
            discountLayout = itemView.findViewById(R.id.discountLinear);


        }

    }
}
