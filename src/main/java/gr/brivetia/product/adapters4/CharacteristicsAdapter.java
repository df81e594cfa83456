/*
 * Shows a list of Characteristics entries in a RecyclerView, one row each with a name, a value and
 * an optional image. onCreateViewHolder inflates the row layout, and the holder looks up its three
 * views once. onBindViewHolder then fills them from the entry at the given position, passing the
 * name and value through Utils.translateName with the stored context. The list is held by
 * reference, so the row count follows the list's current size.
 */
package gr.brivetia.product.adapters4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.R;
import gr.brivetia.product.objects.Characteristics;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class CharacteristicsAdapter extends RecyclerView.Adapter<CharacteristicsAdapter.CharacteristicsViewHolder> {
   /**
    * Helper used for translation, URL checks and image loading; each adapter instance has its own.
    */
   Utils utils = new Utils();
   List<Characteristics> characteristics;
   /**
    * Kept from the constructor because translateName and loadImageButton are given this context,
    * not the parent view's.
    */
   private Context context;

        public CharacteristicsAdapter(List<Characteristics> characteristics, Context context){
                this.characteristics = characteristics;
                this.context = context;
        }

        @NonNull
        @Override
        public CharacteristicsAdapter.CharacteristicsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself. The
            // parent is still passed so the row's layout params are resolved against it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_characteristics,parent,false);
            return new CharacteristicsAdapter.CharacteristicsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CharacteristicsAdapter.CharacteristicsViewHolder holder, int position) {
            holder.nameView.setText(utils.translateName(characteristics.get(position).getName(),context));
            holder.valueView.setText(utils.translateName(characteristics.get(position).getValue(),context));
            // The image is shown only for a non-null URL that Utils.checkForUrl accepts. Every
            // other row sets GONE, so a recycled holder that showed an image for an earlier entry
            // does not keep it.
            if(characteristics.get(position).getUrl() != null && utils.checkForUrl(characteristics.get(position).getUrl())) {
                holder.urlView.setVisibility(View.VISIBLE);
                utils.loadImageButton(context,holder.urlView,characteristics.get(position).getUrl());
            }
            else
                holder.urlView.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return characteristics.size();
        }

        public class CharacteristicsViewHolder extends RecyclerView.ViewHolder{
          final  TextView nameView;
          final ImageView urlView;
          final TextView valueView;

            /**
             * The views are looked up once per inflated row, so binding does not search the view
             * tree again.
             */
            CharacteristicsViewHolder(View itemView) {
                super(itemView);
                nameView=itemView.findViewById(R.id.name);
                valueView=itemView.findViewById(R.id.value);
                urlView = itemView.findViewById(R.id.url);
            }
        }
}
