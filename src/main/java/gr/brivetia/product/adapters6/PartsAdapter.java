/*
 * Lists parts by their translated name and works as a picker. Tapping a part stores its name in
 * shared preferences together with the filter key. It then returns the choice to the calling
 * activity as a RESULT_OK Intent and closes that activity. For this to work, the context must be
 * the Activity that was started for a result.
 */
package gr.brivetia.product.adapters6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.R;
import gr.brivetia.product.objects.PartsObject;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class PartsAdapter extends RecyclerView.Adapter<PartsAdapter.PartHolder> {

    private final Utils utils = new Utils();
    private final List<PartsObject> parts;
    private final Context context;
    private final String filterKey;


    public PartsAdapter(Context context, List<PartsObject> parts, String filterKey) {
        this.parts = parts;
        this.context = context;
        this.filterKey = filterKey;
    }

    @Override
    public PartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.part_list, parent, false);
        return new PartHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PartHolder holder, int position) {
        // The name is translated once and checkForNull guards the title; the same translated value
        // is sent back as searchCategoryName.
        String name = utils.getTranlation(context,parts.get(position).getName(), true);
        holder.titleView.setText(utils.checkForNull(name));
        holder.itemView.setOnClickListener(v -> {
            utils.saveInSharedPreferences(utils.getTranlation(context,parts.get(position).getName(), true),filterKey,context);
            // The result Intent has no target, and setResult runs before finish so that the caller
            // gets it when this activity closes.
            Intent intent = new Intent();
            intent.putExtra("filter",filterKey);
            intent.putExtra("searchCategoryName", name);
            intent.putExtra("id", parts.get(position).getId());
            // parentCode comes from the untranslated name through utils.getFilterAlias, while the
            // other name fields carry the translation.
            intent.putExtra("parentCode", utils.getFilterAlias(context, parts.get(position).getName()));


            ((Activity)context).setResult(Activity.RESULT_OK, intent);
            ((Activity)context).finish();
        });
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    public class PartHolder extends RecyclerView.ViewHolder {

        final TextView titleView;

        PartHolder(View itemView) {
            super(itemView);
            titleView  = itemView.findViewById(R.id.part_title);
        }
    }

}
