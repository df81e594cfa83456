/*
 * Binds each entry of the list given at construction to a row of list_layout_notifications. The
 * title and message are translated with getTranlation and then parsed as HTML; the insertion time
 * is shown as the string stored.
 */
package gr.brivetia.product.adapters6;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.R;
import gr.brivetia.product.objects.Notifications;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;

/**
 * Lists notifications: translated title, message and the time each came.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationHolder> {

    private final Utils utils;
    /**
     * Held by reference, so changes the caller makes to the list show only once the adapter is
     * notified.
     */
    private final ArrayList<Notifications> notifications;
    private final Context context;

    public NotificationsAdapter(Context context, ArrayList<Notifications> notifications) {
        this.utils = new Utils();
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_notifications, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        Notifications notification = notifications.get(position);
        // Translating before parsing lets HTML tags inside the translated text render as
        // formatting.
        holder.titleView.setText(Html.fromHtml(utils.getTranlation(context, notification.getTitle(), true)));
        holder.messageView.setText(Html.fromHtml(utils.getTranlation(context, notification.getMessage(), true)));
        // The stored string is shown as it is, with no date formatting.
        holder.timeView.setText(notification.getTime_inserted());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView messageView;
        final TextView timeView;

        NotificationHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_notification);
            messageView = itemView.findViewById(R.id.message_notification);
            timeView = itemView.findViewById(R.id.date_notification);
        }
    }
}
