/*
 * Renders a product's detail screen as a RecyclerView of typed fields. Each ItemViewFields type
 * string picks a view type and layout, and binding fills that layout and wires its actions. The
 * four-argument constructor reads the "main" and "layout" settings and the list-calculator module
 * status; the two-argument one sets only items and context and leaves product, database, settings
 * and listener unset. Portion edits and the full toggle change the shared product and save it
 * through SaveOrderTask, which inserts an order row and then refreshes the GeneralFragment
 * listener, while comments go straight to two DAOs. TruckAnimationCallback reaches into this
 * adapter's product and SaveOrderTask to finish marking a product full.
 */
package gr.brivetia.product.adapters4;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.itemview.ItemView;
import gr.brivetia.product.itemview.GeneralFragment;
import gr.brivetia.product.objects.ItemViewFields;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.CustomAnimationDrawableNew;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;

/*
* View types:
* 1 dropdown
* 2 text, text-price
* 3 portion
* 4 description
* 5 title
* 6 customerFields
* 7 comments
* 8 full
* */
public class ItemViewAdapter  extends RecyclerView.Adapter<ItemViewAdapter.ItemViewHolder> {
    Utils utils = new Utils();
    ArrayList<ItemViewFields> items;
    private Context context;
    /**
     * Shared with the binding lambdas, adjustPortion and TruckAnimationCallback. Their changes to
     * portion and full state all land on this one object before it is saved.
     */
    Product product;
    private AppDatabase database=null;
    private GeneralFragment listener;
    /**
     * A value of 1 selects the photo-catalog portion layout with TextView buttons; any other value
     * selects the categories layout with ImageView buttons. onCreateViewHolder, ItemViewHolder and
     * onBindViewHolder all test it the same way and must keep agreeing.
     */
    private int mainScreen = 1 ;
    /**
     * The "layout" setting. Its colour map supplies the portion text colours under the
     * Utils.mainColor and Utils.textColor keys.
     */
    private SettingsO settings;
    /**
     * Decides whether text-price rows show the calculator button. It stays false with the
     * two-argument constructor.
     */
    boolean calculatorEnabled = false ;

    public ItemViewAdapter(ArrayList<ItemViewFields> items, Context context, Product product, GeneralFragment listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.product = product;
        // These DAO reads return their results directly, so they run on whichever thread builds
        // the adapter.
        database = AppDatabase.getAppDatabase(context);
        mainScreen = database.settingDao().getSetting("main").getMainScreen();
        settings = database.settingDao().getSetting("layout");
        calculatorEnabled = utils.checkForModuleStatus("list-calculator",context);
    }

    public ItemViewAdapter(ArrayList<ItemViewFields> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position).getType().equals("text") || items.get(position).getType().equals("text-price")) {
            return 2;
        }
        else if(items.get(position).getType().equals("dropdown")) {
            return 1;
        }
        else if(items.get(position).getType().equals("portion")) {
            return 3;
        }
        else if(items.get(position).getType().equals("description")) {
            return 4;
        }
        else if(items.get(position).getType().equals("title")) {
            return 5;
        }
        else if(items.get(position).getType().equals("customerFields")) {
            return 6;
        }
        else if(items.get(position).getType().equals("comments")) {
            return 7;
        }
        else if(items.get(position).getType().equals("full")) {
            return 8;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewAdapter.ItemViewHolder holder, int position) {
        // Every field's title gets the annotation string appended. The title type builds this text
        // too, but it shows only its value.
        String title = items.get(position).getTitle()+ context.getResources().getString(R.string.annotation);
        if(items.get(position).getType().equals("text")){
            holder.titleView.setText(title);
            utils.setTitleColor(context,holder.valueView);
            holder.valueView.setText(utils.checkForEmpty(items.get(position).getValue()));
        }
        else  if(items.get(position).getType().equals("customerFields")){
            holder.titleView.setText(title);
            holder.valueView.setText(utils.checkForEmpty(items.get(position).getValue()));
        }
        else if(items.get(position).getType().equals("text-price")){
            holder.titleView.setText(title);
            utils.setTitleColor(context,holder.valueView);
            holder.valueView.setText(utils.checkForEmpty(items.get(position).getValue()));
            // Visibility is set in both branches because holders of type 2 are recycled between
            // text and text-price rows.
            if ( calculatorEnabled ){
                holder.calculatorButton.setVisibility(View.VISIBLE);
                holder.calculatorButton.setOnClickListener(view1 -> {
                    // Asks Manager for the price of the current product code at its current
                    // portion.
                    new Manager().getSinglePrice(context,product.getCode(),product.getPortion());
                });
            }
            else
                holder.calculatorButton.setVisibility(View.GONE);

        }
        else  if(items.get(position).getType().equals("dropdown")) {
            holder.titleView.setText(title);
            // A new ArrayAdapter is built on each bind from the field's option list, using the
            // platform's simple spinner dropdown row.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, items.get(position).getOptions());
            holder.optionsSpinner.setAdapter(adapter);
        }
        else if ( items.get(position).getType().equals("portion") ){
                holder.titleView.setText(title);
                // Shows the portion stored on the shared Product, not the field's own value.
                holder.portionText.setText(String.valueOf(product.getPortion()));
                // Only mainScreen 1 gets the portion layout styling and the TextView buttons. The
                // holder assigned the text or image button fields by the same test, so this branch
                // must stay in step with ItemViewHolder.
                if ( mainScreen == 1) {
                        // A full product hides the portion controls (INVISIBLE keeps their space)
                        // and disables and dims them. Otherwise they are restored, which a
                        // recycled holder needs.
                        if (product.getFull()) {
                            holder.portionLayout.setVisibility(View.INVISIBLE);
                            holder.portionLayout.setEnabled(false);
                            holder.portionLayout.setAlpha((float) 0.5);
                        } else {
                            holder.portionLayout.setVisibility(View.VISIBLE);
                            holder.portionLayout.setEnabled(true);
                            holder.portionLayout.setAlpha((float) 1);
                        }

                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, so the colour map entries must be colour strings such as
                        // "#RRGGBB".
                        holder.portionText.setTextColor(Color.parseColor(settings.getColors().get(Utils.mainColor)));
                        holder.reducePortionText.setTextColor(Color.parseColor(settings.getColors().get(Utils.textColor)));
                        holder.addPortionText.setTextColor(Color.parseColor(settings.getColors().get(Utils.textColor)));

                        // Both buttons delegate to adjustPortion, which steps the portion and
                        // saves it.
                        holder.reducePortionText.setOnClickListener(view -> {
                            adjustPortion(false,holder);
                        });
                        holder.addPortionText.setOnClickListener(view -> {
                            adjustPortion(true,holder);
                        });
                    }
                    else {
                        holder.reducePortionImage.setOnClickListener(view -> {
                            adjustPortion(false,holder);
                        });
                        holder.addPortionImage.setOnClickListener(view -> {
                            adjustPortion(true,holder);
                        });
                    }
                // Tapping the number opens a dialog for typing a portion directly instead of
                // stepping.
                holder.portionText.setOnClickListener(view -> {
                    EditText text = utils.portionEditText(context);
                    Dialog dialog=new AlertDialog.Builder(context)
                            .setMessage(context.getResources().getString(R.string.prodsum))
                            .setView(text)
                            .setPositiveButton("\u039f\u039a",(dialog1, which) -> {
                                utils.closeKeyboard(context);
                                // Empty input leaves the portion as it was; only the keyboard is
                                // closed.
                                if(!text.getText().toString().isEmpty()){
                                    int value = Integer.parseInt(text.getText().toString());
                                    // check for various fields
                                    value =  utils.checkForVariousPortionFields(value,product.getMultiplePortion(),product.getMinPortion());
                                    // Whatever Utils returns for the typed value, with the
                                    // product's multiple and minimum, is stored, shown and saved.
                                    product.setPortion(value);
                                    holder.portionText.setText(String.valueOf(value));
                                    new SaveOrderTask().execute(product);
                                }
                            })
                            .setNegativeButton("Cancel",(dialog12, which) -> {
                                        utils.closeKeyboard(context);
                                    } )
                            .create();
                    dialog.show();

                    // The dialog is sized after show(), from the display: 400 pixels narrower than
                    // the screen and a quarter of its height plus 40. For example, a 1080x1920
                    // display gives 680x520. The context must be an ItemView activity here, or the
                    // cast throws ClassCastException.
                    DisplayMetrics displayMetrics =  new DisplayMetrics();
                    ((ItemView)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int h = displayMetrics.heightPixels;
                    int w = displayMetrics.widthPixels;

                    dialog.getWindow().setLayout(w - 400, h/4 + 40);
                });
        } // end portion
        else if ( items.get(position).getType().equals("description")) {
            holder.titleView.setText(title);
            utils.setTitleColor(context,holder.valueView);
            // Html.fromHtml turns tags in the description value into formatted text.
            holder.valueView.setText(Html.fromHtml(utils.checkForEmpty(items.get(position).getValue())));
        }
        else if ( items.get(position).getType().equals("title")) {
            utils.setTitleColor(context,holder.valueView);
            holder.valueView.setText(utils.checkForEmpty(items.get(position).getValue()));
        }
        else if ( items.get(position).getType().equals("full")) {
            // Full shows white text and tint on the rounded background. Not full dims the image
            // and text to half alpha and clears the tint.
            if ( product.getFull() ){
                holder.fullImage.setAlpha(1f);
                holder.fullText.setAlpha(1f);
                holder.fullText.setTextColor(Color.WHITE);
                holder.fullLayout.setBackgroundResource(R.drawable.nice_ice_full_corners);
                holder.fullImage.setImageResource(R.drawable.load_truck4);
                ImageViewCompat.setImageTintList(
                        holder.fullImage,
                        ColorStateList.valueOf(Color.WHITE)
                );
            }
            else {
                holder.fullImage.setAlpha(0.5f);
                holder.fullText.setAlpha(0.5f);

                ImageViewCompat.setImageTintList(
                        holder.fullImage,
                        null
                );
                holder.fullImage.setImageResource(R.drawable.load_truck);
            }

            holder.fullLayout.setOnClickListener(view -> {
                // Marking a product full plays the truck animation first. TruckAnimationCallback
                // sets full, zeroes the portion and saves only when it ends, so until then only
                // the image alpha changes.
                if ( !product.getFull() ) {
                    holder.fullImage.setAlpha(1f);
                    // the callback marks the product as full when the truck animation ends
                    CustomAnimationDrawableNew truckAnimation =
                            new TruckAnimationCallback(this,
                                    (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_truck), holder, position);

                    holder.fullImage.setImageDrawable(truckAnimation);

                    truckAnimation.start();
                }
                else {
                    // Unmarking takes effect at once: the row returns to the dimmed look, full is
                    // cleared and saved, and the tint is removed.
                    holder.fullImage.setBackground(null);
                    holder.fullImage.setAlpha(0.5f);
                    holder.fullText.setAlpha(0.5f);
                    holder.fullText.setTextColor(Color.BLACK);
                    holder.fullLayout.setBackgroundResource(0);
                    product.setFull(false);
                    // Rebinds the row just before this one; for example, full at position 5
                    // rebinds 4. A portion row there redraws its hidden or shown controls from the
                    // new full state.
                    notifyItemChanged(position-1);
                    new SaveOrderTask().execute(product);

                    ImageViewCompat.setImageTintList(
                            holder.fullImage,
                            null
                    );
                    holder.fullImage.setImageDrawable(context.getDrawable(R.drawable.load_truck));
                }
            });


        }
        else if ( items.get(position).getType().equals("comments")) {
            holder.titleView.setText(title);
            // The stored comment is set before this watcher is attached, so loading it does not
            // trigger this watcher's save.
            holder.commentsEdit.setText(items.get(position).getValue());
            holder.commentsEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every text change queues its writes on AsyncTask's serial executor, off the main
                    // thread and in typing order. The same text is stored, keyed by product code, in
                    // both the product table and the order table.
                    AsyncTask.execute(() -> {
                        database.productDao().insertComments(product.getCode(), s.toString());
                        database.productOrderDao().insertComments(product.getCode(), s.toString());
                    });
                }
            });
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view;
        if ( viewType == 2 )
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_text,parent,false);
        else if( viewType == 1)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_dropdown,parent,false);
        else if (viewType == 3)
           view = mainScreen == 1?LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_portions_photocatalog,parent,false):
                   LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_portions_categories,parent,false);
        else if ( viewType == 4 )
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_description,parent,false);
        else if ( viewType == 5 )
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_title,parent,false);
        else if ( viewType == 6 )
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_text_customer,parent,false);
        else if ( viewType == 7 )
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_editext,parent,false);
        else if ( viewType == 8 )
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_itemview_full,parent,false);
        else
            return null;

        return new ItemViewHolder(view);
    }


    /**
     * One holder class serves all eight layouts. findViewById returns null for views the inflated
     * layout lacks, so only the fields that match the row's type are usable.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        final TextView titleView;
        final TextView valueView;
        final Spinner optionsSpinner;
        TextView reducePortionText;
        TextView addPortionText;
        ImageView reducePortionImage;
        ImageView addPortionImage;
        TextView portionText;
        EditText commentsEdit;
         LinearLayout fullLayout;
        ImageView fullImage;
        TextView fullText;

        final ImageView calculatorButton;
        LinearLayout portionLayout;


        ItemViewHolder(View itemView) {
            super(itemView);
            titleView=itemView.findViewById(R.id.title);
            valueView=itemView.findViewById(R.id.value);
            optionsSpinner=itemView.findViewById(R.id.options);
            // Both portion layouts use the same ids for reduce and add, but as different view
            // classes. mainScreen decides which pair of fields is set; the other pair stays null.
            if ( mainScreen == 1){
                reducePortionText=itemView.findViewById(R.id.reduceportion);
                addPortionText=itemView.findViewById(R.id.addportion);
            }
            else{
                reducePortionImage=itemView.findViewById(R.id.reduceportion);
                addPortionImage=itemView.findViewById(R.id.addportion);
            }
            portionText=itemView.findViewById(R.id.portion);
            calculatorButton=itemView.findViewById(R.id.calculator);
            commentsEdit=itemView.findViewById(R.id.editTextTextMultiLine);
            fullLayout = itemView.findViewById(R.id.full_layout);
            fullImage = itemView.findViewById(R.id.full_img);
            fullText = itemView.findViewById(R.id.full_txt);
            portionLayout = itemView.findViewById(R.id.portion_layout);

        }
    }

    /**
     * add true steps the portion up and false steps it down, within the product's multiple and
     * minimum. A positive result is stored and saved. A negative result changes nothing. Any
     * exception is logged and the portion stays as it was.
     */
    private void adjustPortion(boolean add, ItemViewHolder holder){
        try{
        // getting portion
        int value = product.getPortion();
        // check for portion interval
        value = utils.checkForVariousPortionFields(add,value,product.getMultiplePortion(),product.getMinPortion());
        if( value > 0 ) {
            product.setPortion(value);
            holder.portionText.setText(String.valueOf(value));
            new SaveOrderTask().execute(this.product);
        }
        else if ( value == 0 ) {
            // The order row count is read synchronously before the zero portion is saved. If it is
            // 1 or less, the row stays stored with portion 0 and is not deleted.
            int rows = database.productOrderDao().getRowCount();
            holder.portionText.setText(String.valueOf(value)); // 0
            product.setPortion(value);
            new SaveOrderTask().execute(this.product);
            // With other rows left, the fields are repopulated with 0 and this product's order row
            // is deleted, on AsyncTask's serial queue after the save above, which would otherwise
            // store the row again.
            if ( rows > 1 ) {// it's not last row
                listener.populateFields(value, context);
                product.setPortion(value);
                holder.portionText.setText(String.valueOf(value)); // 0
                // delete row
                AsyncTask.execute(() -> database.productOrderDao().delete(utils.give_product_order(product)));
            }
        }
        }catch ( Exception e){
            Log.e("exception ",e.toString());
        }
    }
    /**
     * Builds a ProductOrder from the product in the background and inserts it. Then, on the main
     * thread, it refreshes the GeneralFragment with the saved portion. An AsyncTask runs once, so
     * every save creates a new task, and execute() runs them one after another in call order. The
     * listener must be set, which only the four-argument constructor does.
     */
    class SaveOrderTask extends AsyncTask<Product, Void, String> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
         * This is how the saved order reaches the main thread.
         */
        ProductOrder productOrder;
        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(Product... products) {
           // Only the first product passed is saved.
           productOrder = new Utils().give_product_order(products[0]);
            database.productOrderDao().insert(productOrder);
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... voids) {  }

        @Override
        protected void onPostExecute(String result) {
            listener.populateFields(productOrder.getPortion(), context);

        }
    }
}
