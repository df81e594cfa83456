/*
 * Binds orders into rows showing the order id, quantity, creation and delivery dates and product
 * name. Tapping the status view shows a status info alert. Tapping the row, unless mode is 0,
 * serializes the whole order to JSON with Gson and starts OrderDetailsActivity with it under the
 * "orderDetails" extra.
 */
package gr.brivetia.product.orders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import gr.brivetia.product.R;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    private final List<Order> orders;
    private final Context context;
    Utils utils = new Utils();
    /**
     * Mode 0 makes rows display-only, and any other value lets a row tap open the details screen.
     * The -1 initializer is always overwritten by the constructor.
     */
    private int mode = -1;
    private final Gson gson = new Gson();

    public OrderAdapter(Context newContext, List<Order> items, int mode) {
        orders = items;
        context = newContext;
        this.mode = mode;
    }


    public class OrderViewHolder extends RecyclerView.ViewHolder {
        final TextView orderIdText, portionText, dateText, statusView, deliveryTimeText, descriptionText;

        OrderViewHolder(View view) {
            super(view);
            orderIdText = view.findViewById(R.id.order_id);
            portionText = view.findViewById(R.id.portion);
            dateText = view.findViewById(R.id.date);
            statusView = view.findViewById(R.id.status);
            deliveryTimeText = view.findViewById(R.id.delivery_time);
            descriptionText = view.findViewById(R.id.description);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        holder.orderIdText.setText(orders.get(position).getOrder_id());
        // String.valueOf turns the quantity into text. If the quantity is an int, passing it bare
        // to setText would be read as a string resource id.
        holder.portionText.setText(String.valueOf(orders.get(position).getQty()));
        holder.dateText.setText(orders.get(position).getCreated_date());
        holder.deliveryTimeText.setText(orders.get(position).getDelivery_date());
        holder.descriptionText.setText(orders.get(position).getProduct_name());
        // Every row's status view opens the same order_status_info layout; nothing about the bound
        // order is passed to it.
        holder.statusView.setOnClickListener(v -> utils.showStatusAlert(context, R.layout.order_status_info));
        holder.itemView.setOnClickListener(v -> {
            if(mode != 0){
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                // The order travels as a JSON string, so OrderDetailsActivity has to parse it back
                // into a matching model.
                intent.putExtra("orderDetails", gson.toJson(orders.get(position)));
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_order_2, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // orders is used without a null check, so the constructor must be given a non-null list.
        return orders.size();
    }

}
