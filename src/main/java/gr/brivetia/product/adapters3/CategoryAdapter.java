/*
 * Binds a list of MotherCategory items into rows with a translated title and an optional
 * Glide-loaded image, highlighting one selected row. The constructor reports the initial selection
 * to the FragmentListener at once. Each click moves the selection, reports it the same way and
 * rebinds every row so the old highlight is cleared. Row colors come from the SettingsO color map
 * when settings exist. viewType chooses between the mcategories and level1 color sets, and between
 * alpha-based (types 1 and 2) and color-based highlighting.
 */
package gr.brivetia.product.adapters3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import gr.brivetia.product.R;
import gr.brivetia.product.interfaces.FragmentListener;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    private final Utils utils = new Utils();
    private boolean hideImages = false;
    private SettingsO settings;
    private final List<MotherCategory> categories;
    /**
     * Display mode supplied by the caller, separate from the viewType argument RecyclerView passes
     * to onCreateViewHolder.
     */
    int viewType;
    /**
     * Index of the highlighted row, replaced on each click; it must be a valid index for a
     * non-empty list because the constructor reads categories.get(selectedPosition).
     */
    private int selectedPosition = 0 ;
    private FragmentListener listener;

    public CategoryAdapter(Context ctx, List<MotherCategory> categories, SettingsO settings, int selectedPosition, int viewType, boolean hideImages, FragmentListener listener) {
        inflater = LayoutInflater.from(ctx);
        this.categories = categories;
        this.context = ctx;
        this.settings = settings;
        this.hideImages = hideImages;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.viewType = viewType;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        // An empty list skips every callback, so the listener hears of no selection until data
        // exists.
        if (categories.size() > 0) {
            String type = categories.get(0).getType();
            // The type comes from the first item, not the selected one. In mode 1 a blank or
            // "product" type is reported as "" and onComplete is skipped; every other case calls
            // onComplete before onCompleteAdapter.
            if (viewType == 1 && (type.equals("") || type.equals("product"))) {
                listener.onCompleteAdapter(categories.get(selectedPosition), "");
            } else {
                listener.onComplete(null, this.selectedPosition);
                listener.onCompleteAdapter(categories.get(selectedPosition), type);
            }
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Both listener methods return false, so Glide still delivers the bitmap or its error state to
     * the view itself.
     */
    private void loadImage(ImageView img, int position) {
        Glide.with(context)
                .asBitmap().load(categories.get(position).getImage())
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Hidden on failure so the row shows only its title; the next bind
                        // shows it again before it loads.
                        img.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(img);
    }

    /** Styles the selected category: full opacity for view types 1 and 2,
     * colors taken from the settings (or the default accent) otherwise.
     */
    private void applySelectedStyle(LinearLayout layout, TextView title, ImageView image) {
        if (viewType == 1 || viewType == 2) {
            layout.setAlpha((float) 1.0);
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            if (settings != null) {
                if (viewType == 3) {
                    // In mode 3 the selected row swaps the level1 pair: level1_background becomes
                    // tint and text color and level1_text the background. Color.parseColor throws
                    // if a map value is not a valid color string.
                    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(Color.parseColor(settings.getColors().get(Utils.level1_background))));
                    title.setTextColor(Color.parseColor(settings.getColors().get(Utils.level1_background)));
                    layout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.level1_text)));
                } else {
                    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(Color.parseColor(settings.getColors().get(Utils.mcategories_background))));
                    title.setTextColor(Color.parseColor(settings.getColors().get(Utils.mcategories_background)));
                }
            } else {
                title.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
        }
    }

    /**
     * Non-selected rows get half opacity in modes 1 and 2; otherwise white tint and text, then
     * mode 3 puts level1_text on level1_background, other modes keep white on
     * mcategories_background, and without settings the background falls back to colorAccent.
     */
    private void applyUnselectedStyle(LinearLayout layout, TextView title, ImageView image) {
        if (viewType == 1 || viewType == 2) {
            layout.setAlpha((float) 0.5);
        } else {
            ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
            title.setTextColor(context.getResources().getColor(R.color.white));
            if (settings != null) {
                if (viewType == 3) {
                    layout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.level1_background)));
                    title.setTextColor(Color.parseColor(settings.getColors().get(Utils.level1_text)));
                    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(Color.parseColor(settings.getColors().get(Utils.level1_text))));
                } else {
                    layout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.mcategories_background)));
                }
            } else {
                layout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(utils.getTranlation(context, categories.get(position).getName(), true));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width;
        // With up to three categories each row gets an equal share of the screen, e.g. 1080 px
        // across 3 rows gives 360 px each; with more, rows size to their content.
        if (categories.size() <= 3) {
            width = displayMetrics.widthPixels / categories.size();
        } else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        holder.layout.getLayoutParams().width = width;
        // If settings not null change colors from settings
        if (settings != null) {
            if (viewType != 3) {
                holder.title.setTextColor(Color.parseColor(settings.getColors().get(Utils.mcategories_text)));
                holder.layout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.mcategories_background)));
            } else {
                holder.title.setTextColor(Color.parseColor(settings.getColors().get(Utils.level1_text)));
                holder.layout.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.level1_background)));
            }
        }
// change colors on selected item.
        if (selectedPosition == position) {
            applySelectedStyle(holder.layout, holder.title, holder.image);
        } else {
            applyUnselectedStyle(holder.layout, holder.title, holder.image);
        }

        // Visibility is set on every path because holders are recycled and an earlier bind or
        // failed load may have hidden the image; hideImages applies to every mode except 3.
        if (!categories.get(position).getImage().isEmpty()) {
            if (hideImages && viewType != 3) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                loadImage(holder.image, position);
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }

        /* viewType 3 uses a compact row: no padding and a fixed height */
        if (viewType == 3) {
            holder.layout.setPadding(0, 0, 0, 0);
            // Layout params are in pixels, so this is 65 px regardless of screen density.
            holder.layout.getLayoutParams().height = 65;
            holder.layout.requestLayout();
        }

        String type = categories.get(position).getType();
        // The listener captures this bind's position and type. notifyDataSetChanged rebinds every
        // row so the previous highlight gets the unselected style. Unlike the constructor, a click
        // always calls onComplete, after onCompleteAdapter.
        holder.layout.setOnClickListener(v -> {
            selectedPosition = position;
            if (viewType == 1 && (type.equals("") || type.equals("product"))) {
                listener.onCompleteAdapter(categories.get(position), "");
            } else {
                listener.onCompleteAdapter(categories.get(position), type);
            }
            listener.onComplete(null, selectedPosition);
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every row; the viewType argument is not used.
        View mItemView = inflater.inflate(R.layout.recyclerview_gridview_cat_3, parent, false);
        return new CategoryViewHolder(mItemView);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;
        final LinearLayout layout;

        CategoryViewHolder(View itemView) {
            super(itemView);
            Button categoryButton = itemView.findViewById(R.id.category);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
