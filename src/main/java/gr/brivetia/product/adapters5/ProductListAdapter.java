/*
 * Binds a list of Product entries to RecyclerView rows, where an entry with a null team becomes a
 * header row and every other entry becomes a product row. The constructor reads the display flags
 * once from the settings table. Editable rows reload their saved portion from the local database
 * on each bind and then hand off to ProductBindTask on the UI thread. The add and reduce buttons
 * and a manual entry dialog change the portion in the shared Product and queue an insert or delete
 * of the matching order row through AsyncTasks. In search mode the portion controls are hidden,
 * and tapping a row returns the product to the SearchActivity and closes it.
 */
package gr.brivetia.product.adapters5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.ItemView;
import gr.brivetia.product.activities.search.SearchActivity;
import gr.brivetia.product.fragments.SpecialOffersFragment;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

//adapter for the product list, with header rows and product rows
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy: the constructor may sort it in place, and binds write
     * portions into its Product objects. Header entries and product entries share it, so every
     * position indexes both kinds.
     */
    final List<Product> products;
    private final Context context;
    private final boolean readOnly;
    private final Utils utils = new Utils();
    private final AppDatabase database;
    /**
     * The four display flags start false and are set once in the constructor. Because they never
     * change afterwards, a view hidden because a flag is off stays correct when the row is
     * recycled.
     */
    private boolean showPrice = false;
    private boolean showPallet = false;
    private boolean showStockStatus = false;
    private boolean showTypeOfPricing = false;
    /**
     * Base address for the stock status icons, taken from the "balance" setting's logo; it stays
     * null when that setting is absent.
     */
    String logoUrl;
    private boolean searchMode;
    /**
     * Refilled on every product bind with that row's image URLs, so it only ever holds the URLs of
     * the row bound last.
     */
    private final ArrayList<String> urls = new ArrayList<>();
    /**
     * The "layout" setting; header binds read the main colour from it, so it must exist before any
     * header is shown.
     */
    private SettingsO settings;

    //class constructor
    public ProductListAdapter(Context context, List<Product> products, boolean keepAlphabeticOrder, boolean readOnly, boolean searchMode,boolean discountMode) {
        // Only the list reference is kept. The sort compares descriptions with String.compareTo,
        // which is case-sensitive and orders by character code. It also moves header entries along
        // with products, since both share the list.
        this.products = products;
        //when asked to keep the alphabetic order, unless discountMode is set, order by description
        if (keepAlphabeticOrder && !discountMode)
            Collections.sort(products, (c1, c2) -> c1.getDescription().compareTo(c2.getDescription()));
        this.context = context;
        this.readOnly = readOnly;
        // Each flag comes from its own setting row, and checkFoNotFoundSetting turns the looked-up
        // setting, or its absence, into the boolean.
        database = AppDatabase.getAppDatabase(context);
        settings = database.settingDao().getSetting("layout");
        showPrice = utils.checkFoNotFoundSetting(database.settingDao().getSetting("price"));
        showPallet = utils.checkFoNotFoundSetting(database.settingDao().getSetting("pallet"));
        showStockStatus = utils.checkFoNotFoundSetting(database.settingDao().getSetting("balance"));
        if(database.settingDao().getSetting("balance") != null) {
            logoUrl = database.settingDao().getSetting("balance").getLogo();
        }
        showTypeOfPricing = utils.checkFoNotFoundSetting(database.settingDao().getSetting("type-of-pricing"));
        this.searchMode = searchMode;
    }

    //when the user clicks on the product image or name,
    //open the product information screen
    private void openItemView(int position) {
        // The whole Product is passed as Gson JSON under the "item" extra; position is the one
        // captured when the row was bound.
        String strJson = new Gson().toJson(products.get(position));
        Intent intent = new Intent(context,ItemView.class);
        intent.putExtra("item",strJson);
        context.startActivity(intent);
    }


    //update the label that displays pallet information
    final void updatePalletLabel(ProductViewHolder holder, Product  product) {

        // The portion text is refreshed even when the pallet label ends up hidden.
        holder.portionText.setText(String.valueOf(product.getPortion()));
        @SuppressLint("StringFormatInvalid")
        String palletSum;
        // The label is shown only with a non-zero pallet, a non-zero portion and the pallet
        // setting on; otherwise it is taken out of the layout with GONE.
        if (product.getPallet() != 0 && product.getPortion() != 0 && showPallet) {
            holder.palletText.setVisibility(View.VISIBLE);
            // For box pricing, the bought quantity is portion times box size, and the pallet share
            // is that quantity over the pallet size. Portion 3 with boxes of 12 gives 36 units,
            // and a pallet of 72 gives 0.5, shown as "3x12=36" plus the unit string, then "0.5"
            // and the pallet string. The type alias must not be null here.
            if (product.getTypeAlias().equals("box")) {
                int qty_to_buy = product.getPortion() * product.getBox();

                float thesi = (float) qty_to_buy / product.getPallet();
                palletSum = product.getPortion() + "x" + product.getBox() + "=" + (qty_to_buy) + context.getResources().getString(R.string.tmx) +
                        ", " + String.format(Locale.getDefault(), "%.01f", thesi) + " " + (context.getResources().getString(R.string.pallet));
            } else {
                // Otherwise the portion itself is divided by the pallet: portion 12 and pallet 40
                // give 0.3. A negative pallet leaves an empty label. The decimal separator follows
                // the device locale, so 0.3 may show as "0,3".
                if (product.getPallet() > 0) {
                    float thesi = (float) product.getPortion() / product.getPallet();
                    palletSum = String.format(Locale.getDefault(), "%.01f", thesi) + " " + (context.getResources().getString(R.string.pallet));
                } else {
                    palletSum = "";
                }
            }

            holder.palletText.setText(palletSum);
        } else {
            holder.palletText.setVisibility(View.GONE);
        }

    }

    //function goes through a view and all its children,
    //enabling or disabling each element
    private static void setEnabledRecursive(
            View view,
            boolean enabled
    ) {

        // The parent is switched first and then each child, depth first, so a whole product row
        // can be locked or unlocked in one call.
        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {

            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount();
                 idx++) {

                setEnabledRecursive(group.getChildAt(idx), enabled);

            }

        }

    }

    //updates the displayed portion of the specified product
    //and saves product_order or deletes it if necessary
    private void changePortion(int position, boolean increase, ProductViewHolder holder){
        // checkForVariousPortionFields computes the next portion from the current one, the step
        // multiple and the minimum. The result is written into the shared Product before the order
        // row is saved.
        int portion = products.get(position).getPortion();
        int adjustedPortion = utils.checkForVariousPortionFields(increase,portion,products.get(position).getMultiplePortion(),products.get(position).getMinPortion());
        products.get(position).setPortion(adjustedPortion);
        holder.portionText.setText(String.valueOf(adjustedPortion));
        // requestLayout and invalidate make the row measure and draw again with the new text.
        holder.itemView.requestLayout();
        holder.itemView.invalidate();
        // A result of exactly 0 still goes to InsertOrderTask, so only a negative result deletes
        // the saved order row. Both tasks run on AsyncTask's serial executor, in the order the
        // clicks queue them.
        if (adjustedPortion >= 0) {
            new InsertOrderTask().execute(products.get(position));
        } else {
            new DeleteOrderTask().execute(products.get(position));
            // a reduce at 0 had nothing to take: the row stays at 0
            products.get(position).setPortion(0);
            holder.portionText.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    //every product item in the list is assigned to a
    //different view type which is used to apply
    //separate formatting to headers and product items
    @Override
    public int getItemViewType( final int position ){

        // Only the team field decides the type: a null team makes a header. onCreateViewHolder
        // maps the same numbers 0 and 1 to layouts, so the two must change together.
        if(products.get(position).getTeam() == null) {
            //header view
            return 0;
        } else {
            //product view
            return 1;
        }
    }

    /* updates and binds product data to the views during
       initialization and scroll refreshes */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The holder's class, fixed by the view type at creation, selects the binding.
        if(holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = ((HeaderViewHolder)holder);
            headerViewHolder.nameText.setText(utils.getTranlation(context,products.get(position).getCode(),true));
            // Color.parseColor throws IllegalArgumentException on a malformed colour string.
            headerViewHolder.nameText.setTextColor(Color.parseColor(settings.getColors().get(Utils.mainColor)));
        } else if(holder instanceof ProductViewHolder) {

            ProductViewHolder productViewHolder = ((ProductViewHolder)holder);
            // A comma-separated URL field is split into one entry per image; a single URL, or a
            // null one, becomes one entry.
            urls.clear();
            String product_url = products.get(position).getUrl();

            if(product_url != null) {
                if(product_url.contains(",")) {
                    List<String> img_urls = new ArrayList(Arrays.asList(product_url.split(",")));
                    urls.addAll(img_urls);
                } else {
                    urls.add(product_url);
                }
            } else {
                urls.add(product_url);
            }

            utils.setTitleColor(context, productViewHolder.region);
            utils.setTitleColor(context, productViewHolder.name);

            utils.setPortionColors(context, productViewHolder.reduceButton, productViewHolder.addButton, productViewHolder.portionText);

            //product information
            productViewHolder.name.setText(utils.getTranlation(context,products.get(position).getDescription(),true));
            // The raw pallet count is shown first; updatePalletLabel replaces this text with the
            // computed pallet share when it runs for the row.
            productViewHolder.palletText.setText("" + products.get(position).getPallet());
            Log.e(products.get(position).getCode()+" position holder",String.valueOf(position));

            if (products.get(productViewHolder.getAdapterPosition()).isByRequest()) {
                productViewHolder.requestText.setText(context.getResources().getString(R.string.requesttext));
            } else {
                productViewHolder.requestText.setText("");
            }

            productViewHolder.type.setText(products.get(position).getType());
            if (showPrice) {
                // Locale.GERMAN gives a comma decimal with two places, so a price of 12.5 shows as
                // "12,50", followed by the euro sign and the per-type suffix.
                productViewHolder.priceText.setText(context.getString(R.string.price) + " " + String.format(Locale.GERMAN, "%.2f", products.get(position) .getPrice()) + utils.euroSing() + products.get(position).getPricePerType());
            } else {
                productViewHolder.priceText.setVisibility(View.GONE);
            }

            if(products.get(position).isLowstock()) {
                productViewHolder.lowStockLabel.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.lowStockLabel.setVisibility(View.GONE);
            }

            if(showTypeOfPricing) {
                productViewHolder.typeOfPricingText.setVisibility(View.VISIBLE);
                productViewHolder.typeOfPricingText.setText(context.getString(R.string.type_of_pricing) + " "+products.get(position).getTypeAlias());
            } else {
                productViewHolder.typeOfPricingText.setVisibility(View.GONE);
            }

            RequestOptions options = new RequestOptions();

            // Availability codes 0 and 3 show green, 1 shows red and 2 shows yellow; any other
            // code leaves the icon as it is. The icon is fetched from logoUrl plus the colour's
            // file name. The bundled drawable of the same colour is shown while loading and when
            // the download fails.
            if(showStockStatus) {
                if(products.get(position).getAvail1() == 0) {
                    productViewHolder.stockStatusIcon.setVisibility(View.VISIBLE);
                    options.placeholder(R.drawable.status_green);
                    options.error(R.drawable.status_green);
                    Glide.with(this.context).load(logoUrl+"green.png").apply(options).into(productViewHolder.stockStatusIcon);
                }
                else if(products.get(position).getAvail1() == 1) {
                    productViewHolder.stockStatusIcon.setVisibility(View.VISIBLE);
                    options.placeholder(R.drawable.status_red);
                    options.error(R.drawable.status_red);
                    Glide.with(this.context).load(logoUrl+"red.png").apply(options).into(productViewHolder.stockStatusIcon);
                }
                else if(products.get(position).getAvail1() == 2) {
                    options.placeholder(R.drawable.status_yellow);
                    options.error(R.drawable.status_yellow);
                    productViewHolder.stockStatusIcon.setVisibility(View.VISIBLE);
                    Glide.with(this.context).load(logoUrl+"yellow.png").apply(options).into(productViewHolder.stockStatusIcon);
                }
                else if(products.get(position).getAvail1() == 3) {
                    options.placeholder(R.drawable.status_green);
                    options.error(R.drawable.status_green);
                    productViewHolder.stockStatusIcon.setVisibility(View.VISIBLE);
                    Glide.with(this.context).load(logoUrl+"green.png").apply(options).into(productViewHolder.stockStatusIcon);
                }

                productViewHolder.stockStatusIcon.setOnClickListener((v)->{
                    utils.showStatusAlert(context, R.layout.order_stock_info);
                });

            } else {
                productViewHolder.stockStatusIcon.setVisibility(View.GONE);
            }

            // The int cast drops the fraction, so a discount of 12.7 shows as "-12%".
            if(products.get(position).getDiscount() != 0) {
                productViewHolder.discountText.setVisibility(View.VISIBLE);
                productViewHolder.discountText.setText("-" + (int) (products.get(position).getDiscount()) + "%");
            } else {
                productViewHolder.discountText.setVisibility(View.GONE);
            }

            if (products.get(position).isSpecialOffer()) {
                productViewHolder.discountImage.setVisibility(View.VISIBLE);
                Glide.with(this.context).load(this.context.getDrawable(R.drawable.discount_greek)).into(productViewHolder.discountImage);
                // The badge opens the product's special offer, where the screen hosts the app's screens.
                if (((Activity) context).findViewById(R.id.fragment_container) != null)
                    productViewHolder.discountImage.setOnClickListener(v -> {
                        // The offer screen receives the product as Gson JSON under the "item"
                        // argument, and loadFragmentAdd shows it. The Activity cast above requires
                        // the adapter to be built with an Activity context.
                        Fragment offer = new SpecialOffersFragment();
                        Bundle args = new Bundle();
                        args.putString("item", new Gson().toJson(products.get(position)));
                        offer.setArguments(args);
                        utils.loadFragmentAdd(offer, context);
                    });
            } else {
                productViewHolder.discountImage.setVisibility(View.GONE);
            }

            if (products.get(position).isNew()) {
                productViewHolder.newProductImage.setVisibility(View.VISIBLE);
                Glide.with(this.context).load(this.context.getDrawable(R.drawable.new_product)).into(productViewHolder.newProductImage);
            } else {
                productViewHolder.newProductImage.setVisibility(View.GONE);
            }


            // The image is loaded from the raw URL field, not from the split list.
            utils.loadImageButton(this.context,productViewHolder.image, products.get(position).getUrl());

            productViewHolder.setIsRecyclable(true);

            // The region label shows the product code.
            productViewHolder.region.setText(products.get(position).getCode());

            //loading animation
            if(products.get(position).getAnimated()) {
                // While the product is still loading, a grey shimmer placeholder replaces the
                // content. INVISIBLE keeps the row's size, and every control in the row is
                // disabled so no portion can change. The else branch undoes each of these steps,
                // which a recycled row needs.
                productViewHolder.shimmerContainer.startShimmer();
                productViewHolder.loadingLayout.setBackgroundColor(Color.rgb(229 , 229 , 229 ));
                productViewHolder.searchLayout.setVisibility(View.INVISIBLE);
                setEnabledRecursive(productViewHolder.itemView,false);
            } else
            {
                productViewHolder.shimmerContainer.stopShimmer();
                productViewHolder.shimmerContainer.hideShimmer();
                productViewHolder.loadingLayout.setBackgroundColor(Color.WHITE);
                productViewHolder.searchLayout.setVisibility(View.VISIBLE);
                setEnabledRecursive(productViewHolder.itemView,true);
            }


            if (!searchMode)
            {
                if (!readOnly) {
                    // read the saved portion of the product from the local database asynchronously
                    // The saved portion is read off the main thread and written into the shared
                    // Product. Only then is ProductBindTask posted to the UI thread. The context
                    // must be an Activity for runOnUiThread. Every bind of an editable row repeats
                    // this read, so the stored portion replaces any portion already held in
                    // memory; it runs on AsyncTask's serial executor, after the insert and delete
                    // tasks already queued, so it reads the portion last set.
                    AsyncTask.execute(() -> {
                        // The portion is looked up by product code and written into the shared
                        // Product on the background thread, before ProductBindTask reads it on the
                        // UI thread.
                        int savedPortion = database.productOrderDao().getProductPortion(products.get(position).getCode());
                        products.get(position).setPortion(savedPortion);
                        // Run our code on main thread
                        ((Activity) context).runOnUiThread(new ProductBindTask(this,position,productViewHolder));
                    });
                }

                utils.setPortionColors(context, productViewHolder.reduceButton, productViewHolder.addButton, productViewHolder.portionText);

                if (showPrice) {
                    productViewHolder.priceText.setText(context.getString(R.string.price) + " " + String.format(Locale.GERMAN, "%.2f", products.get(position) .getPrice()) + utils.euroSing() + products.get(position).getPricePerType());
                } else {
                    productViewHolder.priceText.setVisibility(View.GONE);
                }

                if(products.get(position).isLowstock()) {
                    productViewHolder.lowStockLabel.setVisibility(View.VISIBLE);
                } else {
                    productViewHolder.lowStockLabel.setVisibility(View.GONE);
                }

                //open product information screen on image/name click
                productViewHolder.image.setOnClickListener(view->{
                    openItemView(position);
                });

                productViewHolder.name.setOnClickListener(view->{
                    openItemView(position);
                });

                //when user clicks on the product quantity display
                //open a text field dialog for manual quantity insertion
                productViewHolder.portionText.setOnClickListener(view->{
                    // The positive button parses the typed text with Integer.valueOf; an empty
                    // field changes nothing.
                    EditText portionEditText = utils.portionEditText(context);

                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setMessage(context.getResources().getString(R.string.prodsum))
                            .setView(portionEditText)
                            .setPositiveButton("\u039f\u039a", (dialog, whichButton) -> {
                                utils.closeKeyboard(context);
                                if(!portionEditText.getText().toString().isEmpty()) {
                                    int userQuantity = Integer.valueOf(portionEditText.getText().toString());
                                    // This overload adjusts a typed quantity to the multiple and
                                    // minimum rather than stepping it. Its result is always
                                    // inserted, never deleted, even when it is 0.
                                    int adjustedPortion = utils.checkForVariousPortionFields(userQuantity,products.get(position).getMultiplePortion(),products.get(position).getMinPortion());
                                    products.get(position) .setPortion(adjustedPortion);
                                    productViewHolder.portionText.setText(String.valueOf(adjustedPortion));
                                    new InsertOrderTask().execute(products.get(position));
                                }
                            })
                            .setNegativeButton("Cancel", (dialog, which) -> {
                                utils.closeKeyboard(context);
                            })
                            .create();

                    // The size is set after show so that it applies to the created window. On a
                    // 1080 by 1920 pixel display the dialog is 680 wide and 520 high.
                    alertDialog.show();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    alertDialog.getWindow().setLayout(width-400, height/4+40);
                });

                //buttons for updating the product quantity count
                productViewHolder.reduceButton.setOnClickListener(view -> changePortion(position, false,productViewHolder));
                productViewHolder.addButton.setOnClickListener(view -> changePortion(position, true,productViewHolder));
            } else {
                // Search mode hides every portion control and the price and stock labels. Tapping
                // the row instead returns the product as Gson JSON under "product" with RESULT_OK
                // and closes the screen, so the context must then be a SearchActivity.
                productViewHolder.reduceButton.setVisibility(View.GONE);
                productViewHolder.addButton.setVisibility(View.GONE);
                productViewHolder.portionText.setVisibility(View.GONE);
                productViewHolder.priceText.setVisibility(View.GONE);
                productViewHolder.lowStockLabel.setVisibility(View.GONE);
                productViewHolder.searchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SearchActivity) context).setResult(Activity.RESULT_OK,new Intent().
                                putExtra("product",new Gson().toJson(products.get(position),Product.class)));
                        ((SearchActivity) context).finish();
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Only view types 0 and 1 get a holder; getItemViewType produces no others.
        if (viewType == 1)
        {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_layout_order, viewGroup, false);
            holder =  new ProductViewHolder(v);
        } else if(viewType == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.headeritem, viewGroup, false);
            holder =  new HeaderViewHolder(v);
        }
        return holder;
    }

    //view holder for a product row
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView type;
        TextView lowStockLabel;
        ImageView stockStatusIcon;
        ImageView image;
        TextView reduceButton;
        TextView addButton;
        TextView portionText;
        TextView region;
        TextView priceText;
        TextView typeOfPricingText;
        TextView discountText;
        TextView palletText;
        TextView requestText;
        LinearLayout searchLayout;
        ShimmerFrameLayout shimmerContainer;
        ImageView discountImage;
        ImageView newProductImage;
        LinearLayout fullLayout;
        ImageView fullImage;
        TextView fullText;
        LinearLayout portionLayout;
        LinearLayout loadingLayout;

        //get the list layout objects
        ProductViewHolder(View v) {
            // Each view is looked up once per inflated row, so later binds reuse the references.
            super(v);
            name = v.findViewById(R.id.name);
            type = v.findViewById(R.id.type);
            lowStockLabel = v.findViewById(R.id.lowstock);
            stockStatusIcon = v.findViewById(R.id.stock_status);
            image = v.findViewById(R.id.img);
            reduceButton = v.findViewById(R.id.reduceportion);
            addButton = v.findViewById(R.id.addportion);
            portionText = v.findViewById(R.id.portion);
            region = v.findViewById(R.id.region);
            priceText = v.findViewById(R.id.price);
            typeOfPricingText = v.findViewById(R.id.typeOfPricing);
            discountText = v.findViewById(R.id.discount);
            palletText = v.findViewById(R.id.pallet);
            requestText = v.findViewById(R.id.request);
            searchLayout = v.findViewById(R.id.searchProductLayout);
            shimmerContainer = v.findViewById(R.id.shimmer_view_container);
            discountImage = v.findViewById(R.id.discount_image);
            newProductImage = v.findViewById(R.id.new_product);
            fullLayout = v.findViewById(R.id.full_layout);
            fullImage = v.findViewById(R.id.full_img);
            fullText = v.findViewById(R.id.full_txt);
            portionLayout = v.findViewById(R.id.portion_layout);
            loadingLayout = v.findViewById(R.id.loading_layout);
        }
    }

    // insert product_order to local database
    class InsertOrderTask extends AsyncTask<Product, Void, String > {

        protected void onPreExecute () {
        }

        /**
         * give_product_order reads the Product when the task runs, not when it was queued, so it
         * sees any portion set in between.
         */
        protected String doInBackground (Product... products){
            ProductOrder productOrder;
            productOrder = new Utils().give_product_order(products[0]);
            database.productOrderDao().insert(productOrder);
            return "";
        }

        protected void onProgressUpdate (Void...values){
        }

        protected void onPostExecute(String result){
        }

    }

    // delete product_order from local database
    private class DeleteOrderTask extends AsyncTask<Product, Void, String > {

        protected void onPreExecute () {
        }

        protected String doInBackground (Product... products){
            // The order row to delete is built from the product in the same way as for inserts.
            database.productOrderDao().delete(new Utils().give_product_order(products[0]));
            return "";
        }

        protected void onProgressUpdate (Void...values){
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Header rows show only a name, the translated code of the header entry.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
        }
    }
}
