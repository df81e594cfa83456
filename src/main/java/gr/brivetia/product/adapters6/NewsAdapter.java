/*
 * Renders news items as a time, a title, a description and an image, and opens a detail screen for
 * the tapped item. The title and description pass through utils.getTranlation and then
 * Html.fromHtml, so any markup in the text shows as styled text. The time is shown exactly as
 * stored.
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

import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.NewsDetailsActivity;
import gr.brivetia.product.objects.News;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    private final Utils utils;
    private final Gson gson;
    private final ArrayList<News> news;
    /**
     * Used both for the translation and image helpers and for starting the detail activity.
     */
    private final Context context;

    public NewsAdapter(Context context, ArrayList<News> news) {
        this.utils = new Utils();
        this.gson = new Gson();
        this.news = news;
        this.context = context;
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_news, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsHolder holder, int position) {
        holder.timeView.setText(news.get(position).getTime_inserted());
        holder.titleView.setText(Html.fromHtml(utils.getTranlation(context,news.get(position).getTitle(), true)));
        holder.descriptionView.setText(Html.fromHtml(utils.getTranlation(context,news.get(position).getDesciption(),true)));
        // Image loading is handed entirely to utils.loadImageButton, with the item's image value
        // as given.
        utils.loadImageButton(context,holder.imageView, news.get(position).getImage());

        // The whole item is sent as a Gson JSON string under "details"; no other extra is added.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, NewsDetailsActivity.class);
            intent.putExtra("details",gson.toJson(news.get(position)));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // news is final and must not be null, so the count is always that of the list passed to
        // the constructor.
        return news.size();
    }

    public class NewsHolder extends RecyclerView.ViewHolder {

        final TextView timeView;
        final TextView titleView;
        final ImageView imageView;
        final TextView descriptionView;

        NewsHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.until_news);
            titleView = itemView.findViewById(R.id.title_news);
            imageView = itemView.findViewById(R.id.image_news);
            descriptionView = itemView.findViewById(R.id.desc_news);
        }
    }

}
