/*
 * Shows a list of photo bitmaps, each with a delete button tinted in the given color. Tapping that
 * button asks the hosting form activity to remove the photo at that row's position. The adapter
 * itself never changes the list, so any removal happens outside it.
 */
package gr.brivetia.product.adapters6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.R;
import gr.brivetia.product.sideMenu.ComplaintsFormActivity;

import java.util.ArrayList;

public class ComplaintImagesAdapter extends RecyclerView.Adapter<ComplaintImagesAdapter.ComplaintImageHolder> {

    private Context context;
    private ArrayList<Bitmap> bitmaps;
    /**
     * Color string passed to Color.parseColor on every bind, e.g. "#FF5722"; a string it cannot
     * parse throws IllegalArgumentException while binding.
     */
    private String color;

    public ComplaintImagesAdapter(Context context, ArrayList<Bitmap> bitmaps,String color) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.color = color;
    }

    @NonNull
    @Override
    public ComplaintImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_complaints_image, parent, false);
        return new ComplaintImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplaintImageHolder holder, int position) {
        holder.image.setImageBitmap(bitmaps.get(position));
        holder.deleteButton.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        // The cast requires the adapter's context to be a ComplaintsFormActivity; the position
        // passed to deletePhoto is the one captured when the row was bound.
        holder.deleteButton.setOnClickListener(view -> ((ComplaintsFormActivity)context).deletePhoto(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any photo exists.
        if(bitmaps != null){
            return bitmaps.size();
        }else{
            return 0;
        }
    }

    public class ComplaintImageHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView deleteButton;

        public ComplaintImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.complaintImage);
            deleteButton = itemView.findViewById(R.id.deletePhotoBtn);
        }
    }
}
