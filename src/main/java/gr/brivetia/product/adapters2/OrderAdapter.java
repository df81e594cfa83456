package gr.brivetia.product.adapters2;

import android.content.Context;

import java.util.List;

import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.objects.ProductOrder;

/** The checkout's cart list in the "order" setting's layout 2: the lines as ProductOrderAdapter shows them, under the code/description/quantity header. */
public class OrderAdapter extends ProductOrderAdapter {

    public OrderAdapter(Context context, OrderDetailsActivity activity, List<ProductOrder> orders, boolean allowRemove) {
        super(context, orders, allowRemove);
    }
}
