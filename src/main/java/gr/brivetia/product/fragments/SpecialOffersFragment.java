/*
 * Shows one product passed in as JSON under the "item" argument, colours the screen from stored
 * layout settings, and lets the user continue to order details. onCreateView inflates the layout,
 * parses the product with Gson, sets up the toolbar, passes the view and product to
 * Manager.specialOffers, then wires the button, applies colours and fills the product text. The
 * continue button starts a background count of stored product orders. If any exist it opens the
 * order details activity with "specialOffers" set, otherwise it shows a prompt.
 */
package gr.brivetia.product.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters5.SpecialProductAdapter;
import gr.brivetia.product.activities.checkout.OrderDetailsActivity;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SpecialOffersFragment extends Fragment {
    /**
     * Captured in onAttach and used by every later step, so those steps need the fragment to be
     * attached first.
     */
    private Context context;
    private SettingsO settings;
    private Button contButton;
    private Product product;
    /**
     * Set once in onCreateView and shared by the helper methods, which all look up views through
     * it and so must run after inflation.
     */
    private View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the fragment layout
        rootView = inflater.inflate(R.layout.fragment_special_offers,
                container, false);

        Gson gson = new Gson();
        // The TypeToken gives Gson the Product type for fromJson; the parsed object is kept in
        // product for showProductInfo.
        Type type = new TypeToken<Product>() {}.getType();
        product = gson.fromJson(getArguments().getString("item"), type);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar2);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.white));
        toolbar.setTitle(context.getResources().getString(R.string.special_offers));
        toolbar.setNavigationOnClickListener(v -> {
            // popBackStackImmediate pops the back stack synchronously rather than scheduling the
            // pop.
            getFragmentManager().popBackStackImmediate();
        });
        Manager manager = new Manager();
        manager.specialOffers(context,rootView,product);

        // Order matters: initContinueButton assigns contButton, which applyLayoutColors then
        // recolours, so calling them the other way round would dereference a null button.
        initContinueButton();
        applyLayoutColors();
        showProductInfo();
        return rootView;
    }

    private void initContinueButton() {
        contButton = rootView.findViewById(R.id.contbutton);
        contButton.setOnClickListener(view -> new OrderCheckTask().execute());
    }

    private void applyLayoutColors() {

        ConstraintLayout mainLayout = rootView.findViewById(R.id.background);

        AppDatabase db = AppDatabase.getAppDatabase(context);
        // When no "layout" row is stored, settings stays null and the layout keeps its XML
        // colours.
        settings = db.settingDao().getSetting("layout");

        if (settings != null) {
            // Each colour is looked up by key in the settings map and parsed by Color.parseColor.
            // A value such as "#FF0000" gives red, while a malformed string throws
            // IllegalArgumentException.
            mainLayout.setBackgroundColor(Color.parseColor(settings.getColors()
                                                .get(Utils.backgroundColor)));
            contButton.setBackgroundColor(Color.parseColor(settings.getColors()
                    .get(Utils.general_button)));
        }
    }

    private void showProductInfo() {
        TextView name = rootView.findViewById(R.id.name);
        TextView dimension = rootView.findViewById(R.id.dimension);
        TextView gas = rootView.findViewById(R.id.gas);
        TextView weather = rootView.findViewById(R.id.weather);
        TextView sound = rootView.findViewById(R.id.sound);
        name.setText(product.getDescription());
        dimension.setText(product.getDimension());
        gas.setText(product.getConsumption());
        weather.setText(product.getWetGrip());
        // Noise is rounded to a whole number before display, e.g. 71.6 becomes 72 and is shown as
        // "72".
        sound.setText(String.valueOf(Math.round(product.getNoise())));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a vertical list, the LinearLayoutManager default, on the given view rather than
     * rootView, so it works on whatever view the caller passes.
     */
    public void setupOffersList(View view, ArrayList<Product> listedProducts) {
        RecyclerView special_offers = view.findViewById(R.id.special_offers_list);
        special_offers.setLayoutManager(new LinearLayoutManager(context));
        SpecialProductAdapter adapter = new SpecialProductAdapter(context, listedProducts, true);
        special_offers.setAdapter(adapter);
    }
    /**
     * Counts saved product orders off the main thread. found is written in doInBackground and read
     * in onPostExecute, which AsyncTask runs afterwards on the UI thread.
     */
    private class OrderCheckTask extends AsyncTask<String, Void, String> {
        boolean found;
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... strings) {
            found = AppDatabase.getAppDatabase(context).productOrderDao().getRowCount()>0;
            // The returned string carries nothing; onPostExecute decides using found.
            return "";
        }
        @Override
        protected void onProgressUpdate(Void... voids) {
        }
        @Override
        protected void onPostExecute(String message) {
            // getResources throws IllegalStateException if the fragment has detached before the
            // task finishes; such exceptions are caught and logged under the tag "e".
            try{
                if (found) {
                    Intent orderDetailsIntent = new Intent(context, OrderDetailsActivity.class);
                    // The "specialOffers" extra tells OrderDetailsActivity this checkout came from
                    // this screen.
                    orderDetailsIntent.putExtra("specialOffers",true);
                    context.startActivity(orderDetailsIntent);
                } else {
                    new Utils().AlertDialog(context, getResources().getString(R.string.please_product));
                }
            } catch (Exception e){
                Log.e("e",e.toString());
            }
        }
    }

}
