/*
 * Shows the details of a news item or offer, followed by a horizontal list of the products an
 * offer names by code. With an "item_id" extra the record is fetched through Manager according to
 * the "category" extra, and an offer is copied into the News fields; otherwise the "details" extra
 * is parsed as JSON. Each path ends with setTitle, showNews and loadRelatedProducts, in that
 * order. The order matters because showNews reads validUntil and loadRelatedProducts reads
 * productCodes, and both are filled beforehand. A fetch that returns no record closes the screen.
 */
package gr.brivetia.product.activities.itemview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters4.ProductAdapter;
import gr.brivetia.product.objects.News;
import gr.brivetia.product.objects.Offers;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class NewsDetailsActivity extends AppCompatActivity {

    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView dateView;
    private TextView untilView;
    /**
     * Starts empty so the offers path can fill it field by field; the other paths replace it.
     */
    private News news = new News();
    /**
     * Offer validity text, shown after the until_date label in offer mode. It stays empty unless
     * an offer supplies it.
     */
    private String validUntil = "";
    private final Manager manager = new Manager();
    private final Context context = this;
    RecyclerView productsRecycler;
    private AppDatabase database;
    Utils utils = new Utils();
    LinearLayout relativeLayout;

    /**
     * Offer product codes. It stays null for news and for offers with no codes, which hides the
     * related-products section.
     */
    String[] productCodes;

    private void showNews(){

        dateView.setText(news.getTime_inserted());

        // A null or empty image shrinks the image view instead of hiding it.
        if (news.getImage() == null) {
            hideImage();
        } else if(news.getImage().equals("")){
            hideImage();
        } else{
            utils.loadImageButton(context,imageView,news.getImage());
        }

        if (news.getTitle() == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(utils.getTranlation(context,news.getTitle(),true));
        }

        // The description is translated first, then rendered as HTML so that markup in it shows as
        // formatting.
        descriptionView.setText(Html.fromHtml(utils.getTranlation(context,news.getDesciption(),true)));

        // Offer mode is set by either the "offer" flag or the "offers" category. In that mode
        // dateView shows the until date and untilView shows the insertion date as the from date.
        if(getIntent().getBooleanExtra("offer",false) || "offers".equals(getIntent().getStringExtra("category"))){
            untilView.setVisibility(View.VISIBLE);
            dateView.setText(String.format("%s %s", context.getResources().getString(R.string.until_date), validUntil));
            untilView.setText(String.format("%s %s", context.getResources().getString(R.string.from_date), news.getTime_inserted()));
        }
    }


    private void loadRelatedProducts(){

        // Colors the action bar only when the "layout" settings row exists.
        SettingsO settings = AppDatabase.getAppDatabase(context).settingDao().getSetting("layout");

        if(settings != null) {
            utils.colorActionBar(settings, this, getSupportActionBar(), "");
        }

        productsRecycler = findViewById(R.id.relative_products_layout);
        // The product lookup runs in the background. With no codes the related block is hidden
        // without querying.
        if (productCodes != null) {
            new ProductsLoader().execute();
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    void hideImage(){
        // The height is in pixels, so the image area shrinks to a thin strip.
        imageView.getLayoutParams().height = 20;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        titleView = findViewById(R.id.title_news);
        dateView = findViewById(R.id.date_news);
        imageView = findViewById(R.id.image_news);
        descriptionView = findViewById(R.id.desc_news);
        relativeLayout = findViewById(R.id.relative_layout);
        untilView = findViewById(R.id.until_news);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();


        // Only an extras bundle containing "item_id" triggers a fetch, and categories other than
        // "news" or "offers" do nothing.
        if(intent.getExtras() != null && intent.getExtras().containsKey("item_id")){
            if (intent.getStringExtra("category").equals("news")) {
                // The callback receives the fetched object or null, and null closes the screen.
                manager.get_item_new(context, intent.getStringExtra("item_id"), (o,e)->{
                    if (o == null) {
                        finish();
                    } else {
                        news = (News) o;
                        setTitle(utils.getTranlation(context,news.getTitle(),true));

                        showNews();
                        loadRelatedProducts();
                    }
                });
            } else if(intent.getStringExtra("category").equals("offers")){
                manager.get_item_offer(context, intent.getStringExtra("item_id"), (o,e)->{
                    if (o == null) {
                        finish();
                    } else {
                        Offers offer = (Offers) o;
                        validUntil = offer.getValid();

                        // Only these four fields are copied, so showNews works the same way for
                        // news and offers.
                        news.setImage(offer.getImage());
                        news.setTitle(offer.getTitle());
                        news.setDesciption(offer.getDesciption());
                        news.setTime_inserted(offer.getTime_inserted());

                        if (offer.getCodesProducts() != null && offer.getCodesProducts().length() != 0) {
                            // Codes are split on commas without trimming: "A1,B2" gives "A1" and
                            // "B2", while "A1, B2" keeps the leading space in " B2".
                            productCodes = offer.getCodesProducts().split(",");
                        }

                        Log.e("title",String.valueOf(offer.getTitle()));

                        setTitle(utils.getTranlation(context,news.getTitle(),true));
                        showNews();
                        loadRelatedProducts();
                    }
                });
            }
        } else {
            Type itemTypeT;
            // With the "offer" flag the same JSON is parsed twice: first as Offers for the
            // validity and product codes, then as News for display.
            if (intent.getBooleanExtra("offer", false)) {
                itemTypeT = new TypeToken<Offers>() {}.getType();

                Offers offer = new Gson().fromJson(intent.getStringExtra("details"), itemTypeT);
                validUntil = offer.getValid();
                Log.e("neee",new Gson().toJson(offer));
                if (offer.getCodesProducts() != null && offer.getCodesProducts().length() != 0) {
                    productCodes = offer.getCodesProducts().split(",");
                }
            }

            itemTypeT = new TypeToken<News>() {}.getType();
            news = new Gson().fromJson(intent.getStringExtra("details"), itemTypeT);
            setTitle(utils.getTranlation(context,news.getTitle(),true));
            showNews();
            loadRelatedProducts();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    private class ProductsLoader extends AsyncTask<String, Void, String> {

        List<Product> products;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            database = AppDatabase.getAppDatabase(context);

            // Runs on a background thread. productCodes was checked as non-null before execute.
            products = database.productDao().getProductsByCode(Arrays.asList(productCodes));

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread, so the recycler can be shown and given a horizontal list of
            // the products found.
            productsRecycler.setHasFixedSize(true);
            productsRecycler.setVisibility(View.VISIBLE);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            productsRecycler.setLayoutManager(mLayoutManager);

            ProductAdapter productAdapter = new ProductAdapter(products, context);
            productsRecycler.setAdapter(productAdapter);

        }
    }

}
