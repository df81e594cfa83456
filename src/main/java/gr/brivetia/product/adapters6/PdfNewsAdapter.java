/*
 * Lists news items in the side-menu row layout with a title and an image. A PDF marker shows only
 * when the item has a non-empty PDF address. Tapping an item with a PDF opens it in the web view
 * screen; any other item opens the news detail screen with the item as JSON. The same empty-string
 * test on getPdf decides both the marker and where a tap goes.
 */
package gr.brivetia.product.adapters6;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.NewsDetailsActivity;
import gr.brivetia.product.activities.webview.WebviewActivity;
import gr.brivetia.product.objects.News;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;

public class PdfNewsAdapter extends RecyclerView.Adapter<PdfNewsAdapter.PdfNewsHolder> {

    private final Utils utils;
    private final Gson gson;
    private final ArrayList<News> news;
    private final Context context;

    public PdfNewsAdapter(Context context, ArrayList<News> news) {
        this.utils = new Utils();
        this.gson = new Gson();
        this.news = news;
        this.context = context;
    }

    @Override
    public PdfNewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_side_menu, parent, false);
        return new PdfNewsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PdfNewsHolder holder, int position) {
        // The marker is hidden first and shown only for a non-empty PDF, so a recycled row never
        // keeps the marker of a previous item; getPdf must not return null.
        holder.pdfLayout.setVisibility(View.GONE);
        if(!news.get(position).getPdf().equals("")){
            holder.pdfLayout.setVisibility(View.VISIBLE);
        }
        // Unlike NewsAdapter, the title is not passed through translation, only through
        // Html.fromHtml.
        holder.titleView.setText(Html.fromHtml(news.get(position).getTitle()));
        utils.loadImageButton(context,holder.imageView, news.get(position).getImage());
        holder.itemView.setOnClickListener(v -> {
            // The test is repeated at tap time on the item at the captured position, so it reads
            // the item as it is then.
            if(!news.get(position).getPdf().equals("")){
                Intent intent = new Intent(context, WebviewActivity.class);
                // Wraps the PDF address in the Google Docs viewer URL so that WebviewActivity can
                // show it as a page; the address is encoded, so its own query stays in it.
                intent.putExtra("site_url","http://docs.google.com/gview?embedded=true&url="+Uri.encode(news.get(position).getPdf()));
                context.startActivity(intent);
            }
            else{
                // Without a PDF the tap matches NewsAdapter: the item goes as Gson JSON under
                // "details".
                Intent intent = new Intent(context, NewsDetailsActivity.class);
                intent.putExtra("details",gson.toJson(news.get(position)));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // news is final and must not be null.
        return news.size();
    }

    public class PdfNewsHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final ImageView imageView;
        final LinearLayout pdfLayout;

        PdfNewsHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_news);
            imageView = itemView.findViewById(R.id.image_news);
            pdfLayout = itemView.findViewById(R.id.download_pdf);
        }
    }

}
