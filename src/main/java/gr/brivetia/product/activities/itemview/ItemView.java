/*
 * Displays one product passed as JSON in the "item" extra. onCreate parses it with Gson, fills an
 * image pager with badges, wires the continue button, colors the screen from the "layout" settings
 * row and builds tabs from the "item" category rows. These steps depend on their order: bindViews
 * supplies the views the others touch, and applyColors assigns the database field that setupTabs
 * reads. Every tab fragment gets the same raw JSON rather than the parsed Product. Tapping an
 * image opens ImageViewer, and the continue button closes the screen only once at least one
 * product order row is stored.
 */
package gr.brivetia.product.activities.itemview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters.TabPagerAdapter;
import gr.brivetia.product.itemview.AttributesFragment;
import gr.brivetia.product.itemview.GeneralFragment;
import gr.brivetia.product.itemview.PlacementFragment;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.HeightWrappingViewPager;
import gr.brivetia.product.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ItemView extends AppCompatActivity {

    private final Context context = this;
    HeightWrappingViewPager viewPager;
    Button continueButton;
    ImageView discountImage;
    ImageView newProductImage;
    TextView discountText;
    TabLayout tabLayout;
    /**
     * Image references shown by the pager. Its size drives both getCount and whether the circle
     * indicator is attached.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();
    private Product product;
    /**
     * Replaced in setupTabs by the database rows. addDetailsPage reads its size to decide whether
     * the tab strip is shown.
     */
    private List<Category> categories = new ArrayList<>();
    private final Utils utils = new Utils();
    String itemJson;
    Gson gson = new Gson();
    private AppDatabase database;

    private void setupContinueButton(){
        continueButton.setOnClickListener(view->{
            // The order count is read off the main thread, and the outcome is handled in
            // onPostExecute.
            new ProductOrderCheck().execute();
        });
    }

    private void bindViews(){
        continueButton = findViewById(R.id.contbutton);
        tabLayout = findViewById(R.id.tabsItemview);
        discountImage = findViewById(R.id.discount_image);
        newProductImage = findViewById(R.id.new_product);
        discountText = findViewById(R.id.discount);
    }

    /**
     * Adds the GeneralFragment tab, titled with the translated category name. The tab strip is
     * hidden when there are zero or one categories, since a single page needs no tabs. This relies
     * on categories having already been replaced before the call.
     */
    private void addDetailsPage(TabPagerAdapter adapter, String name){
        Fragment fragment = new GeneralFragment();
        Bundle bundle = new Bundle();
        bundle.putString("item", itemJson);
        fragment.setArguments(bundle);

        adapter.addFragment(fragment, utils.getTranlation(context,name,true));
        if (categories.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void applyColors(){
        // This is also the first assignment of the database field that setupTabs uses, so this
        // method must run before it.
        database = AppDatabase.getAppDatabase(context);

        SettingsO setting = database.settingDao().getSetting("layout");

        if(setting != null) {

            utils.changeDrawbleColor(continueButton, setting.getColors().get(Utils.general_button));
            utils.colorActionBar(setting, this, getSupportActionBar(), utils.getTranlation(context, product.getDescription(),true));

            utils.changeBackgroundColor(tabLayout, setting.getColors().get(Utils.mainColor));

        }

    }

    private void setupTabs(){

        viewPager = findViewById(R.id.viewpagerItemView);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Utils utils = new Utils();

        tabLayout.setupWithViewPager(viewPager);

        // Tabs follow the category list: index 0 gives the general page, 1 the attributes page and
        // 2 the placement page, and any further categories get no tab. With no categories a single
        // general page with an empty title is added, so the pager always has at least one page.
        categories = database.categoryDao().getAllCategories("item");

        if(categories.size() == 0){
            addDetailsPage(adapter,"");
        }

        for (int i = 0; i < categories.size(); i++) {
            if(i == 0){
                addDetailsPage(adapter,categories.get(i).getName());
            } else if(i == 1){
                Fragment fragment = new AttributesFragment();
                Bundle bundle = new Bundle();
                bundle.putString("item", itemJson);
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, utils.getTranlation(context,categories.get(i).getName(),true));
            } else if(i == 2){
                Fragment fragment = new PlacementFragment();
                Bundle bundle = new Bundle();
                bundle.putString("item", itemJson);
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, utils.getTranlation(context,categories.get(i).getName(),true));
            }
        }

        viewPager.setAdapter(adapter);
    }

    private void setupImages(){

        // The product's URL is appended. The indicator below is attached only when the list holds
        // more than one entry.
        imageUrls.add(product.getUrl());

        ViewPager pager = findViewById(R.id.pager);
        PagerAdapter pagerAdapter = new ImagePagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setAdapter(new ImagePagerAdapter());

        if (imageUrls.size() > 1) {
            CircleIndicator indicator = findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
        }

        if (product.isSpecialOffer()) {
            discountImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(context.getDrawable(R.drawable.discount_greek)).into(discountImage);
        } else {
            discountImage.setVisibility(View.GONE);
        }

        if (product.isNew()) {
            newProductImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(context.getDrawable(R.drawable.new_product)).into(newProductImage);
        } else {
            newProductImage.setVisibility(View.GONE);
        }

        if (product.getDiscount() != 0) {
            discountText.setVisibility(View.VISIBLE);

            // The cast truncates, so a discount of 15.7 shows as "-15%".
            discountText.setText("-" + (int) product.getDiscount() +"%");
        } else {
            discountText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_view);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();

        itemJson = getIntent().getStringExtra("item");

        Type itemTypeT = new TypeToken<Product>() {
        }.getType();

        // The product is parsed once here and shared by setTitle, setupImages and applyColors. The
        // raw string is kept for the fragments.
        product = gson.fromJson(itemJson, itemTypeT);

        setTitle(utils.getTranlation(context, product.getDescription(), true));

        setupImages();

        setupContinueButton();

        applyColors();

        setupTabs();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }





    /**
     * Counts stored product orders in the background. Back on the main thread it either finishes
     * the activity or shows the please_product message in an alert.
     */
    private class ProductOrderCheck extends AsyncTask<String, Void, String> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        boolean hasOrders;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            database = AppDatabase.getAppDatabase(context);

            hasOrders = database.productOrderDao().getRowCount() > 0;

            // The result string is not used; the outcome travels through hasOrders.
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (hasOrders) {
                finish();
            } else {
                utils.AlertDialog(context,getResources().getString(R.string.please_product));
            }
        }
    }

    class ImagePagerAdapter extends PagerAdapter {

        /**
         * Shared by every page. The view id set in instantiateItem is the position, so it indexes
         * imageUrls to pick the image to open in ImageViewer, with the translated product
         * description as its title.
         */
        final View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageIntent = new Intent(getApplicationContext(), ImageViewer.class);
                int imageViewId = v.getId();

                imageIntent.putExtra("name", imageUrls.get(imageViewId));
                imageIntent.putExtra("title", utils.getTranlation(context,product.getDescription(),true));
                startActivity(imageIntent);
            }
        };

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the ImageViews returned by instantiateItem, so the object can be removed
            // directly.
            container.removeView((ImageView) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // the position doubles as the view id so the click listener can find the image url
            imageView.setId(position);
            imageView.setOnClickListener(imageClickListener);

            utils.loadImageButtonPlaceHolder(context,imageView,imageUrls.get(position));
            container.addView(imageView);

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == o;
        }
    }

}
