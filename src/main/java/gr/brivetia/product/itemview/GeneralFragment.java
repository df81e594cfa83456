/*
 * Builds the general-information tab for one product. onCreateView parses the product from the
 * "item" JSON argument, and loadModuleStatus reads which optional modules are switched on.
 * populateFields then turns the product into an ordered list of label, value and kind rows, which
 * ItemViewAdapter renders. The module flags are plain fields shared between these two methods, so
 * they must be loaded before populateFields runs, because they decide which optional rows are
 * appended. The adapter also receives the product and this fragment.
 */
package gr.brivetia.product.itemview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters4.ItemViewAdapter;
import gr.brivetia.product.objects.ItemViewFields;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GeneralFragment extends Fragment {
    View rootView;
    Context context;
    /**
     * Module flags stay false until loadModuleStatus runs. populateFields reads them to decide
     * which optional rows to add.
     */
    boolean hasComments = false;
    /**
     * Holds the rows in display order. Each populateFields call replaces it with a new list, which
     * is then handed to a new adapter.
     */
    ArrayList<ItemViewFields> fields = new ArrayList<>();
    Utils utils = new Utils();
    boolean hasPrice = false;
    boolean hasExtraCharacteristics = false;
    boolean hasItemPrice = false;
    Gson gson = new Gson();
    private Product product;
    private AppDatabase database;

    /**
     * Each flag comes from Utils.checkForModuleStatus with a fixed key. The database handle is
     * opened here because the comments row in populateFields reads from it.
     */
    private void loadModuleStatus() {
        database = AppDatabase.getAppDatabase(context);
        hasPrice = utils.checkForModuleStatus("price", context);
        hasItemPrice = utils.checkForModuleStatus("item-price", context);
        hasExtraCharacteristics = utils.checkForModuleStatus("extra-characteristics", context);
        hasComments = utils.checkForModuleStatus("comments_itemview", context);
    }

    /**
     * A new adapter is built from the current fields list on every call. Running populateFields
     * again therefore replaces what is shown rather than adding to it.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.itemfields);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        ItemViewAdapter itemViewAdapter = new ItemViewAdapter(fields, context, product, this);
        recyclerView.setAdapter(itemViewAdapter);
    }

    /**
     * The first five rows are always present: a title with the translated description, code, type,
     * a "portion" row with an empty value, and a "full" row with an empty label and value. The
     * third string tells the adapter how to render each row. Example: with only item-price on, an
     * empty detail description and a by-request product, the result is seven rows: the five fixed
     * ones, then "text-price", then the availability "text" row.
     */
    public void populateFields(int portion, Context context) {
        fields = new ArrayList<>();
        fields.add(
                new ItemViewFields(
                        "",
                        utils.getTranlation(context, product.getDescription(), false),
                        "title"));
        fields.add(
                new ItemViewFields(
                        getResources().getString(R.string.codeT),
                        product.getCode(),
                        "text"));
        fields.add(
                new ItemViewFields(
                        getResources().getString(R.string.tmx_mm),
                        product.getType(),
                        "text"));
        fields.add(
                new ItemViewFields(
                        getResources().getString(R.string.prodsum),
                        "",
                        "portion"));
        fields.add(new ItemViewFields("", "", "full"));

        // The price value joins getPrice(), utils.euroSing() and getPricePerType() with no
        // separators between them.
        if (hasItemPrice) {
            fields.add(
                    new ItemViewFields(
                            getResources().getString(R.string.priceS),
                            product.getPrice() + utils.euroSing() + product.getPricePerType(),
                            "text-price"));
        }

        // These four rows are added together or not at all. The bulk-price row shows the same
        // getPrice() value as the price row above, but without the per-type suffix.
        if (hasExtraCharacteristics) {
            fields.add(
                    new ItemViewFields(
                            getResources().getString(R.string.bulk_price),
                            product.getPrice() + utils.euroSing(),
                            "text"));
            fields.add(
                    new ItemViewFields(
                            getResources().getString(R.string.proposed_retail_price),
                            product.getPrice_clean() + utils.euroSing(),
                            "text"));
            fields.add(
                    new ItemViewFields(
                            getResources().getString(R.string.recycle_offer),
                            product.getExtraCharges() + utils.euroSing(),
                            "text"));
            fields.add(
                    new ItemViewFields(
                            getResources().getString(R.string.accepted_date),
                            product.getDeliveryDate(),
                            "text"));
        }
        // The description row is added only when the translated detail text is non-empty. The
        // translation is computed twice: once for this test and once for the row's value.
        if(!utils.getTranlation(context, product.getDetailDescription(), true).isEmpty()){
            fields.add(
                    new ItemViewFields(
                            getResources().getString(R.string.desc),
                            utils.getTranlation(context, product.getDetailDescription(), true),
                            "description"));
        }
        // Comments are read from the database by product code and stored on the product before the
        // row is built. The row therefore shows the stored comments, not any that came with the
        // JSON argument. The query runs synchronously inside populateFields.
        if (hasComments) {
            product.setComments(database.productDao().getComments(product.getCode()));
            fields.add(
                    new ItemViewFields(
                            getResources().getString(R.string.commentstext),
                            product.getComments(),
                            "comments"));
        }
        // By-request products get an availability row that shows the fixed request text.
        if (product.isByRequest()) {
            fields.add(
                    new ItemViewFields(
                            getResources().getString(R.string.available),
                            getResources().getString(R.string.requesttext),
                            "text"));
        }
        // The adapter is set up only after every row has been added.
        setupRecyclerView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_itemview, container, false);
        Type type = new TypeToken<Product>() {
        }.getType();
        product = gson.fromJson(getArguments().getString("item"), type);
        // The product must be parsed first, and the flags loaded next, because populateFields
        // reads both.
        loadModuleStatus();
        populateFields(product.getPortion(), context);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
