/*
 * Shows a product's characteristics as a list in a tab. The product arrives as JSON under the
 * "item" argument, and its characteristics field is itself a JSON array string, so it is parsed a
 * second time into Characteristics objects. The result fills a RecyclerView, or an empty-state
 * text when there are none. onAttach stores the context that the layout manager and adapter use,
 * and onCreateView must inflate rootView before showCharacteristics looks up views in it.
 */
package gr.brivetia.product.itemview;

import android.content.Context;
import android.os.Bundle;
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
import java.util.List;

public class AttributesFragment extends Fragment {
    Context context;
    View rootView;
    Gson gson = new Gson();
    Product product = new Product();
    public AttributesFragment() {
        new Utils();
    }

    /**
     * A null list, as when the product has no characteristics string, is turned into an empty one.
     * The call then reaches the empty-state branch instead of failing at size().
     */
    public void showCharacteristics(List<Characteristics> characteristics) {
        if (characteristics == null) {
            characteristics = new ArrayList<>();
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.techicalList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list does not take part in nested scrolling with its
        // parent layout.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        CharacteristicsAdapter adapter = new CharacteristicsAdapter(characteristics, context);
        recyclerView.setAdapter(adapter);
        TextView textView = rootView.findViewById(R.id.empty);
        // Exactly one of the two views is visible: zero items shows the empty text, and one or
        // more shows the list.
        if (characteristics.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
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
        rootView = inflater.inflate(R.layout.fragment_attributes_itemview, container, false);
        Type type = new TypeToken<Product>() {
        }.getType();
        // The first stage of a two-stage parse: the whole Product here, then its characteristics
        // string just below.
        product = gson.fromJson(getArguments().getString("item"), type);
        String characteristics = product.getCharacteristics();
        type = new TypeToken<List<Characteristics>>() {
        }.getType();
        List<Characteristics> list = gson.fromJson(characteristics, type);
        showCharacteristics(list);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
