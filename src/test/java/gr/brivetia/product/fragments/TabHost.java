/*
 * Helpers that host a fragment in a bare AppCompatActivity instead of MainActivity and then work
 * its views. They store the server's settings, build an optionally offline activity, commit the
 * fragment synchronously, fire pull-to-refresh, and read RecyclerView rows and texts.
 */
package gr.brivetia.product.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

/** Hosts a bottom-tab fragment in a plain activity (MainActivity's part) and drives its views. */
final class TabHost {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TabHost() {
    }

    /** Stores the server's settings as the login screen does, so the tabs colour their toolbars. */
    static void storeSettings() throws InterruptedException {
        JsonObject[] answer = new JsonObject[1];
        // The callback arrives on a later turn of the loop, so a one-slot array carries the answer
        // out of the lambda and the wait polls it.
        new Manager().sync_settings_for_login(AppTestSupport.context(), (o, code) -> answer[0] = (JsonObject) o);
        AppTestSupport.idleUntil(() -> answer[0] != null);
        new Utils().parse_settings(AppTestSupport.context(), answer[0].getAsJsonArray("settings"));
    }

    static AppCompatActivity activity(boolean online) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Clearing the active network makes the connectivity service report no connection for this
        // activity.
        if (!online)
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return activity;
    }

    static void show(AppCompatActivity activity, Fragment fragment) {
        // commitNow attaches the fragment synchronously, so its views exist as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** What the user's pull does: the SwipeRefreshLayout's listener. */
    static void pullToRefresh(View root) throws Exception {
        SwipeRefreshLayout layout = root.findViewById(R.id.pullToRefresh);
        // No gesture is simulated: the private mListener field is read by reflection and its
        // onRefresh is called directly. This throws if the fragment set no listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static int count(RecyclerView list) {
        // -1 tells "no adapter yet" apart from an empty list, which gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // Lays the list out at 480 by 2000 first so the holder can exist;
        // findViewHolderForAdapterPosition gives null for an unbound position, and itemView then
        // throws.
        AppTestSupport.layOut(list, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
