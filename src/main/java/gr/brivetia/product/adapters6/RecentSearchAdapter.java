/*
 * Lists recent search names; tapping one passes its name back to the hosting SearchActivity
 * through setSearchQuery, with the activity itself as the first argument. The adapter only reads
 * the list it was given.
 */
package gr.brivetia.product.adapters6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.R;
import gr.brivetia.product.activities.search.SearchActivity;
import gr.brivetia.product.objects.RecentSearch;

import java.util.List;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.RecentSearchHolder> {

    SearchActivity activity;
    private final List<RecentSearch> recentSearches;

    public RecentSearchAdapter(SearchActivity activity, List<RecentSearch> recentSearches) {
        this.activity = activity;
        this.recentSearches = recentSearches;
    }

    @Override
    public RecentSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_recent, parent, false);
        return new RecentSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentSearchHolder holder, int position) {
        holder.nameView.setText(recentSearches.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind; the name is read from the list entry at
                // that index when the tap happens.
                activity.setSearchQuery(activity,recentSearches.get(position).getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // recentSearches is final and must not be null, so the adapter always counts the list
        // handed to its constructor.
        return recentSearches.size();
    }

    public class RecentSearchHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        RecentSearchHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }

}
