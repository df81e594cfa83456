/*
 * Finishes marking a product full after the truck animation that ItemViewAdapter's full row
 * starts. When the wrapped animation ends, it styles the row as full, sets the shared product to
 * full with portion 0, rebinds the row before it and saves through the adapter's SaveOrderTask. It
 * keeps the adapter, holder and bind position it was created with.
 */
package gr.brivetia.product.adapters4;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;

import androidx.core.widget.ImageViewCompat;

import gr.brivetia.product.R;
import gr.brivetia.product.utils.CustomAnimationDrawableNew;

class TruckAnimationCallback extends CustomAnimationDrawableNew {

    final ItemViewAdapter adapter;
    final ItemViewAdapter.ItemViewHolder viewHolder;
    final int position;
    TruckAnimationCallback(ItemViewAdapter adapter, AnimationDrawable drawable, ItemViewAdapter.ItemViewHolder viewHolder, int position) {
        super(drawable);
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }


    @Override
    public void onAnimationFinish() {
        ImageViewCompat.setImageTintList(
                viewHolder.fullImage,
                ColorStateList.valueOf(Color.WHITE)
        );
        viewHolder.fullText.setAlpha(1.0f);
        viewHolder.fullText.setTextColor(Color.WHITE);
        viewHolder.fullLayout.setBackgroundResource(R.drawable.nice_ice_full_corners);
        // The product is changed through the adapter's field, so the adapter's later binds and
        // saves see full set and the portion at 0.
        adapter.product.setFull(true);
        adapter.product.setPortion(0);
        adapter.notifyItemChanged(position-1);
        // SaveOrderTask is an inner class, so it is created through the adapter instance.
        adapter.new SaveOrderTask().execute(adapter.product);

    }

    @Override
    public void onAnimationStart() {
    }
}
