/*
 * Renders filter options (Translation items) as single-select chips, showing an image instead of
 * text for "images" filters whose translated value is a URL. Selection lives in selectedPosition
 * (-1 for none) and in "on"/"off" tags on the title or image view, which the click handler reads
 * to toggle a chip. Selecting stores the choice in shared preferences under "search-brand" for
 * images or "search-type" otherwise, and brand changes also go to
 * OrderAndSearchFragment.loadTextFilters. Deselecting removes the key.
 */
package gr.brivetia.product.adapters3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.R;
import gr.brivetia.product.search.OrderAndSearchFragment;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.objects.Translation;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final  Utils utils = new Utils();

    private final ArrayList<Translation> items;
    private final String type;
    private final String prefix;
    /**
     * -1 means no chip is selected, so every row starts grey.
     */
    int selectedPosition = -1 ;
    SettingsO settings;
    OrderAndSearchFragment listener;

    public FilterAdapter(Context ctx, ArrayList<Translation> filterItems, String type, SettingsO settings, String prefix, OrderAndSearchFragment listener) {
        inflater = LayoutInflater.from(ctx);
        this.items = filterItems;
        this.type = type;
        this.context = ctx;
        this.settings = settings;
        this.prefix = prefix;
        this.listener = listener;
    }

    // Strips the prefix and the ".png" extension from an image alias and cleans the rest.
    private String toDisplayName(String alias) {
        // replace removes every occurrence, not only a leading prefix or trailing extension; e.g.
        // with prefix "logo_", "logo_acme.png" becomes "acme" before cleanText.
        String alt = alias.replace(prefix, "").replace(".png", "");
        return utils.cleanText(alt);
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The translated value decides the content: a URL is loaded as an image and the title
        // hidden, anything else is shown as text.
        if(type.equals("images")) {
            String alt = utils.getTranslationObject(context,items.get(position));
            if(utils.checkForUrl(alt)) {
                utils.loadImageButton(context,holder.image,alt);
                holder.title.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
            }else{
                holder.title.setText(utils.getTranslationObject(context,items.get(position)));
                holder.image.setVisibility(View.GONE);
            }
        }else{
            holder.title.setText(utils.getTranslationObject(context,items.get(position)));
            holder.image.setVisibility(View.GONE);
        }
        // Both drawables are fetched on every bind and captured by this row's click listener for
        // toggling.
        Drawable imageDrawBlue = context.getResources().getDrawable(R.drawable.rounded_corner_blue);
        Drawable imageDrawGrey = context.getResources().getDrawable(R.drawable.rounded_corner_grey);

        if(type.equals("images")) {
            // Here the URL test runs on the item's toString(), while the block above tested the
            // translated value and the click handler tests the alias.
            String alt = items.get(position).toString();
            if(position == selectedPosition){
                if(utils.checkForUrl(alt)) {
                    holder.image.setBackground(imageDrawBlue);
                    holder.image.setTag("on");
                }else{
                    holder.title.setTag("on");
                    holder.title.setBackground(imageDrawBlue);
                    holder.title.setTextColor(Color.WHITE);
                }
            }else {
                if (utils.checkForUrl(alt)) {
                    holder.image.setBackground(imageDrawGrey);
                    holder.image.setTag("off");
                } else {
                    holder.title.setBackground(imageDrawGrey);
                    holder.title.setTextColor(context.getResources().getColor(R.color.text_grey));
                    holder.title.setTag("off");
                }
            }
        }else{
            if(position == selectedPosition) {
                holder.title.setBackground(imageDrawBlue);
                holder.title.setTextColor(Color.WHITE);
                holder.title.setTag("on");
            }else {
                holder.title.setBackground(imageDrawGrey);
                holder.title.setTextColor(context.getResources().getColor(R.color.text_grey));
                holder.title.setTag("off");
            }
        }

        holder.itemView.setOnClickListener(v -> {
            // The toggle direction comes from the view's tag, not from selectedPosition: an "on"
            // chip is turned off in place, an "off" chip turned on.
            String alt = items.get(position).getAlias();
            if (utils.checkForUrl(alt)) {
                if (holder.image.getTag().equals("on")) {
                    holder.image.setBackground(imageDrawGrey);
                    holder.image.setTag("off");
                    // Deselecting restyles only this row and does not notify the adapter.
                    selectedPosition = -1;
                    utils.removeFromSharedPreferences("search-brand", context);
                    listener.loadTextFilters("");
                } else {
                    holder.image.setBackground(imageDrawBlue);
                    // Needs non-null settings; the blue background is tinted with the main color.
                    // The preference stores the cleaned display name, while loadTextFilters
                    // receives the raw alias.
                    utils.changeDrawbleColor(holder.image, settings.getMainColor());
                    holder.image.setTag("on");
                    utils.saveInSharedPreferences(toDisplayName(alt), "search-brand", context);
                    listener.loadTextFilters(alt);

                    selectedPosition = position;
                    // Rebinding every row turns the previously selected chip grey.
                    notifyDataSetChanged();
                }
            } else {
                Log.e("tag", holder.title.getTag().toString());
                if (holder.title.getTag().equals("on")) {
                    holder.title.setBackground(imageDrawGrey);
                    holder.title.setTextColor(context.getResources().getColor(R.color.text_grey));
                    holder.title.setTag("off");
                    selectedPosition = -1;

                    // Text chips of an "images" filter still count as brands and refresh the
                    // fragment's filters; other types only clear "search-type".
                    if(type.equals("images")) {
                        utils.removeFromSharedPreferences("search-brand", context);
                        listener.loadTextFilters("");
                    }else{
                        utils.removeFromSharedPreferences("search-type", context);
                    }
                } else {

                    holder.title.setBackground(imageDrawBlue);
                    // This tint reads Utils.mainColor from the settings color map rather than
                    // getMainColor().
                    utils.changeDrawbleColor(holder.title, settings.getColors().get(Utils.mainColor));
                    holder.title.setTextColor(Color.WHITE);
                    holder.title.setTag("on");
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if(type.equals("images")) {
                        utils.saveInSharedPreferences(alt, "search-brand", context);
                        listener.loadTextFilters(alt);
                    }else{
                        utils.saveInSharedPreferences(alt, "search-type", context);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout for every chip; the viewType argument is unused.
        View mItemView = inflater.inflate(R.layout.recyclerview_gridview, parent, false);
        return new FilterViewHolder(mItemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        FilterViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.info_text);
            image = itemView.findViewById(R.id.info_image);
        }
    }
}
