/*
 * Shows offers in the news row layout, with a "from" date line, an "until" date line, a title, a
 * description and an optional image. Tapping an offer opens the news detail screen with an extra
 * that flags it as an offer. The holder looks up the same view ids as the news layout, so both
 * adapters depend on one layout file.
 */
package gr.brivetia.product.adapters6;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.NewsDetailsActivity;
import gr.brivetia.product.objects.Offers;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferHolder> {

    Utils utils;
    private final Gson gson;
    private final ArrayList<Offers> offers;
    private final Context context;


    public OffersAdapter(Context context, ArrayList<Offers> offers) {
        this.utils = new Utils();
        this.gson = new Gson();
        this.offers = offers;
        this.context = context;
        AppDatabase db = AppDatabase.getAppDatabase(context);
        db.settingDao().getSetting("order");

    }

    @Override
    public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // OfferHolder looks up date_news here as well as the ids NewsAdapter uses, so this layout
        // must contain every one of them.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_news, parent, false);
        return new OfferHolder(view);
    }

    public class OfferHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView descriptionView;
        final TextView dateView;
        final TextView untilView;
        public ImageView imageView;

        OfferHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_news);
            descriptionView = itemView.findViewById(R.id.desc_news);
            dateView = itemView.findViewById(R.id.date_news);
            imageView = itemView.findViewById(R.id.image_news);
            untilView = itemView.findViewById(R.id.until_news);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OfferHolder holder, int position) {
        // Joins the localized from_date label and the insert time with one space, so a label L and
        // a time T give "L T".
        holder.dateView.setText(String.format("%s %s", context.getResources().getString(R.string.from_date), offers.get(position).getTime_inserted()));
        holder.titleView.setText(Html.fromHtml(utils.getTranlation(context,offers.get(position).getTitle(),true)));
        holder.descriptionView.setText(Html.fromHtml(utils.getTranlation(context,offers.get(position).getDesciption(),true)));
        // Made visible on every bind, so the valid-until line shows whatever state that view was
        // in before.
        holder.untilView.setVisibility(View.VISIBLE);
        holder.untilView.setText(String.format("%s %s", context.getResources().getString(R.string.until_date), offers.get(position).getValid()));
        // getImage must not return null, because equals is called on it; "" means the offer has no
        // image.
        String imageUrl = offers.get(position).getImage();
        // An empty URL hides both the image and the from-date line. Each branch sets both views,
        // so a recycled holder does not keep the previous row's visibility.
        if(!imageUrl.equals("")){
            holder.imageView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            utils.loadImageButton(context,holder.imageView,imageUrl);
        }else{
            holder.imageView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, NewsDetailsActivity.class);
            intent.putExtra("details", gson.toJson(offers.get(position)));
            // The boolean "offer" extra, set to true, is the only extra this flow adds beyond the
            // "details" JSON that the news flow also sends.
            intent.putExtra("offer", true);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

}
