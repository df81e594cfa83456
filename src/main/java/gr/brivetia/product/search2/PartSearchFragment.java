/*
 * Shows a five-level parts filter (group, make, model, engine size, year) and opens the matching
 * results. Tapping a level starts DetailsPartsSearchActivity with that level's title and key. When
 * a pick comes back, the filters are updated and every label is redrawn from shared preferences. A
 * level is enabled only while every level above it has a stored value, so the choices are made in
 * order from the top.
 */
package gr.brivetia.product.search2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import gr.brivetia.product.R;
import gr.brivetia.product.activities.search.DetailsPartsSearchActivity;
import gr.brivetia.product.utils.Utils;

/**
 * The parts search that the advanced search opens: group, make, model, engine and year are picked
 * one after the other in DetailsPartsSearchActivity (which stores each choice under its level's
 * preference), and Search lists the products of the matching parts in SearchResultsFragment.
 */
public class PartSearchFragment extends Fragment {

    /**
     * Keys of the five levels, from top to bottom; each is both the "filter" extra and the
     * shared-preference key for that level's choice.
     */
    private static final String[] LEVELS = {"groups", "factory", "model", "cc", "year"};
    /**
     * Parallel to LEVELS: IDS[i] and TITLES[i] belong to LEVELS[i], so the three arrays must keep
     * the same length and order.
     */
    private static final int[] IDS = {R.id.parts_groups, R.id.parts_factory, R.id.parts_model, R.id.parts_cc, R.id.parts_year};
    private static final int[] TITLES = {R.string.parts_group, R.string.parts_factory, R.string.parts_model, R.string.parts_cc, R.string.parts_year};
    /**
     * Request code that onActivityResult uses to recognise the answer from the level picker.
     */
    private static final int PICK = 300;

    private final Utils utils = new Utils();
    /**
     * Kept from onAttach so the click listeners and showChoices can build intents and read
     * preferences.
     */
    private Context context;
    private View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_part_search, container, false);
        for (int i = 0; i < LEVELS.length; i++) {
            // Copied into per-iteration finals so each listener captures its own level and title,
            // not the loop index.
            String level = LEVELS[i];
            int title = TITLES[i];
            rootView.findViewById(IDS[i]).setOnClickListener(v -> {
                Intent intent = new Intent(context, DetailsPartsSearchActivity.class);
                intent.putExtra("title", getString(title));
                intent.putExtra("filter", level);
                startActivityForResult(intent, PICK);
            });
        }
        rootView.findViewById(R.id.parts_search_button).setOnClickListener(v -> {
            // Stores "search" = true before the results open.
            utils.saveInSharedPreferencesBoolean(true, "search", context);
            Bundle bundle = new Bundle();
            // The "parts" argument has SearchResultsFragment list products by the chosen part
            // filters.
            bundle.putBoolean("parts", true);
            Fragment fragment = new SearchResultsFragment();
            fragment.setArguments(bundle);
            utils.loadFragmentAdd(fragment, context);
        });
        // Runs on every view creation, so labels and enabled states reflect choices already stored
        // from an earlier visit.
        showChoices();
        return rootView;
    }

    /** Each level shows its title and the stored choice; a level opens only once the one above it is chosen. */
    private void showChoices() {
        // Stays true only while every level above the current one has a value; once a level is
        // empty, every level below it is disabled.
        boolean open = true;
        for (int i = 0; i < LEVELS.length; i++) {
            String value = utils.getFromSharedPreferences(context, LEVELS[i]);
            TextView view = rootView.findViewById(IDS[i]);
            // An empty value shows the bare title; otherwise the label reads "title: value".
            view.setText(value.isEmpty() ? getString(TITLES[i]) : getString(TITLES[i]) + ": " + value);
            view.setEnabled(open);
            // Example: groups "A" and factory "" leave groups and factory enabled (open is still
            // true at factory), then open turns false, so model, cc and year are disabled.
            open = open && !value.isEmpty();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == Activity.RESULT_OK) {
            // Passes the picked level from the "filter" extra to Utils.clearPartFilters, then
            // redraws the labels and enabled states.
            utils.clearPartFilters(data.getStringExtra("filter"), context, false);
            showChoices();
        }
    }
}
