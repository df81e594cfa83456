/*
 * Lists a product's positions in a tab. The product arrives as JSON in the "item" argument, and
 * loadPositions splits its comma-separated position string into Characteristics entries whose
 * second value is empty. setupRecyclerView shows them with the same adapter used for
 * characteristics, or shows an empty text when there are none. loadPositions must run before
 * setupRecyclerView, because the adapter takes the positions list as it stands at that moment.
 */
package gr.brivetia.product.itemview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.R;
import gr.brivetia.product.adapters4.CharacteristicsAdapter;
import gr.brivetia.product.objects.Characteristics;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacementFragment extends Fragment {
    Context context;
    View rootView;
    Gson gson = new Gson();
    Product product = new Product();
    /**
     * Starts empty and is refilled by loadPositions.
     */
    ArrayList<Characteristics> positions = new ArrayList<>();
    public PlacementFragment() {
        new Utils();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.positionList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        CharacteristicsAdapter adapter = new CharacteristicsAdapter(positions, context);
        recyclerView.setAdapter(adapter);
        TextView textView = rootView.findViewById(R.id.empty);
        // When there are zero positions, the list is hidden and the empty text is shown.
        if (positions.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: "A,,B," splits into "A", "" and "B", because Java's split drops trailing empty
     * strings, and the empty check then drops the middle one, leaving two entries. Entries are not
     * trimmed, so "A, B" gives "A" and " B". Any exception, such as from a null position string,
     * is logged and leaves positions as the fresh empty list, so the tab shows the empty text.
     */
    private void loadPositions() {
        try {
            positions = new ArrayList<>();
            List<String> myList = new ArrayList<>(Arrays.asList(product.getPosition().split(",")));
            for (int i = 0; i < myList.size(); i++) {
                if (!myList.get(i).equals("")) {
                    positions.add(new Characteristics(myList.get(i), ""));
                }
            }
        }catch (Exception e){
            Log.e("exception", e.toString());
        }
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
        rootView = inflater.inflate(R.layout.fragment_placement_itemview, container, false);
        Type type = new TypeToken<Product>() {
        }.getType();
        product = gson.fromJson(getArguments().getString("item"), type);
        // Positions are loaded before the list is set up, because the adapter is built from the
        // positions field.
        loadPositions();
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
