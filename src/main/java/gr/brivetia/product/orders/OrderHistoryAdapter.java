/*
 * Lists order history rows and separates orders still held on the device (offline, saved or
 * favorite) from sent ones. Local orders show a red status with their local id. Sent orders show a
 * green status with their order id, or orange when they have no ERP id, plus an optional total, a
 * customer name looked up in the app database, and an ERP code. A non-empty status from the order
 * overrides that text, and favorites are reworded last. Tapping a row, unless mode is 0, stores
 * the order JSON in a static field on Utils and opens OrderDetailsActivity; a seller with no
 * picked customer gets an alert instead.
 */
package gr.brivetia.product.orders;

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

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.HistoryViewHolder> {
    private final List<Order> orders;
    private final Context context;
    Utils utils = new Utils();
    /**
     * The database is used while binding, to resolve customer names, and in the click handler, to
     * check for a picked customer.
     */
    private AppDatabase database;
    /**
     * 0 disables row taps, and 1 opens details flagged as history. Any other value opens details
     * and records the order id in shared preferences for updating.
     */
    private final int mode;
    private final Gson gson = new Gson();

    public OrderHistoryAdapter(Context newContext, List<Order> items, int mode) {
        orders = items;
        context = newContext;
        this.mode = mode;
        // database
        database = AppDatabase.getAppDatabase(context);
    }

    public Context getContext() {
        return context;
    }


    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText, orderCodeText, statusText, erpCodeText, customerText, totalText;
        final ImageView indicatorImage;

        HistoryViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.date);
            orderCodeText = view.findViewById(R.id.order_code);
            statusText = view.findViewById(R.id.status);
            erpCodeText = view.findViewById(R.id.order_code_erp);
            customerText = view.findViewById(R.id.customer);
            totalText = view.findViewById(R.id.total);
            indicatorImage = view.findViewById(R.id.order_indicator);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        holder.dateText.setText(orders.get(position).getTime_inserted());
        // Hidden first, as a recycled row may show another order's; only a sent order's own
        // total, customer and ERP id show again below.
        holder.totalText.setVisibility(View.GONE);
        holder.customerText.setVisibility(View.GONE);
        holder.erpCodeText.setVisibility(View.GONE);
        // Any of the three flags marks the order as not yet sent, so its local id is shown.
        if(orders.get(position).isOffline() || orders.get(position).isSaved() || orders.get(position).isFavorite()){
            holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
            holder.statusText.setText(context.getResources().getString(R.string.status_1));
            holder.orderCodeText.setText(context.getResources().getString(R.string.mobile_id) + " " + orders.get(position).getId());
        }else{
            holder.statusText.setTextColor(context.getResources().getColor(R.color.green));
            holder.statusText.setText(context.getResources().getString(R.string.status_2));
            // Sent orders show their server order id under the same mobile id label that local
            // orders use.
            holder.orderCodeText.setText(context.getResources().getString(R.string.mobile_id) + " " + orders.get(position).getOrder_id());
            // A null or empty total leaves the total row hidden.
            if(orders.get(position).getTotal() != null && !orders.get(position).getTotal().equals("")){
                holder.totalText.setVisibility(View.VISIBLE);
                holder.totalText.setText(context.getResources().getString(R.string.sum) + " " + orders.get(position).getTotal());
            }

            if(orders.get(position).getCustomer() != null){
                holder.customerText.setVisibility(View.VISIBLE);
                // The order's customer field holds an id. If no customer matches, the row still
                // shows, using the placeholder from utils.noValue().
                Customer customer = database.customerDao().findCustomerWIthID(orders.get(position).getCustomer());
                if(customer != null){
                    holder.customerText.setText(customer.getName());
                }else{
                    holder.customerText.setText(utils.noValue());
                }
            }

            // With an ERP id the status becomes status_3 and stays green. Without one it keeps
            // status_2 but turns orange.
            if(orders.get(position).getErp_id() != null){
                holder.erpCodeText.setVisibility(View.VISIBLE);
                holder.erpCodeText.setText(context.getResources().getString(R.string.erp_code) + " " + orders.get(position).getErp_id());
                holder.statusText.setText(context.getResources().getString(R.string.status_3));
            }else{
                holder.statusText.setTextColor(context.getResources().getColor(R.color.orange));
            }

            // A status string carried by the order replaces whichever status text was set above,
            // but keeps the colour chosen there.
            if(orders.get(position).getOrderStatus() != null && !orders.get(position).getOrderStatus().isEmpty())
                holder.statusText.setText(orders.get(position).getOrderStatus());
        }

        // This runs after both branches, so a favorite's status is cleared and its code text
        // replaced, whatever was set before. The else clears the drawable so a recycled row
        // doesn't keep a favorite's icon.
        if(orders.get(position).isFavorite()){
            holder.indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
            holder.statusText.setText("");
            holder.orderCodeText.setText(context.getResources().getString(R.string.ordernow) + " " + orders.get(position).getId());
        } else {
            holder.indicatorImage.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(view -> {
            if(mode != 0){
                // A non-null result here counts as a picked customer. Non-sellers skip this
                // requirement entirely.
                Customer customer = database.customerDao().findIfHavePickUser(true);
                boolean seller = new Utils().getFromSharedPreferencesBooleanFalse(context, "seller");
                // a seller must pick a customer before opening an order
                if(customer != null || !seller){
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    // The JSON goes through a static field, while the extra only flags that
                    // details are present. The receiving screen therefore depends on this field
                    // being set before it starts.
                    Utils.OLD_ORDER_JSON_STRING = gson.toJson(orders.get(position));
                    intent.putExtra("orderDetails", true);
                    if(mode == 1)
                        intent.putExtra("history", true);
                    // Outside history mode, shared preferences tell the details screen to update
                    // an existing order, keyed by the order's local id.
                    if(mode != 1){
                        utils.saveInSharedPreferencesBoolean(true, "updateOrderDetails", context);
                        utils.saveInSharedPreferences(orders.get(position).getId(), "order_id", context);
                    }
                    context.startActivity(intent);
                }else{
                    utils.AlertDialog(context, context.getResources().getString(R.string.choose_client));
                }
            }
        });
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // orders is used without a null check, so the constructor must be given a non-null list.
        return orders.size();
    }


}
