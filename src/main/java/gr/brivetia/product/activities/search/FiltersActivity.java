/*
 * Builds the list once in onCreate: for each stored filter, a bold translated heading and one
 * checkbox per value decoded from the filter's tdata JSON. Each tick or untick writes the filter's
 * preference at once, so there is no separate save step. Up closes the screen.
 */
package gr.brivetia.product.activities.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.Filters;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.objects.Translation;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the stored filters of the category in the extra "category", each with its values to tick.
 * The aliases of the ticked values of a filter are stored joined by commas in the shared
 * preference named by the filter's alias, and "search" is set to false, which is where and how
 * SearchResultsFragment's FilterLoadTask reads them.
 */
public class FiltersActivity extends AppCompatActivity {

    Utils utils = new Utils();
    LinearLayout filtersLayout;

    private void addFilter(Filters filter) {
        TextView title = new TextView(this);
        title.setText(utils.getTranlation(this, filter.getName(), true));
        title.setTextSize(18);
        title.setTypeface(null, Typeface.BOLD);
        title.setPadding(0, 24, 0, 8);
        filtersLayout.addView(title);

        // tdata holds a JSON list of Translation; when it decodes to null the filter shows only
        // its heading.
        List<Translation> values = new Gson().fromJson(filter.getTdata(), new TypeToken<List<Translation>>(){}.getType());
        if (values == null) {
            return;
        }
        // Read once here only to set the initial ticks; the listener below reads the preference
        // again.
        List<String> stored = new ArrayList<>(Arrays.asList(utils.getFromSharedPreferences(this, filter.getAlias()).split(",")));
        for (Translation value : values) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(utils.getTranslationObject(this, value));
            checkBox.setChecked(stored.contains(value.getAlias()));
            checkBox.setOnCheckedChangeListener((button, checked) -> {
                // Re-reads the preference on every change, so ticks on other values of the same
                // filter are kept. Example: stored "a,b", untick b gives "a"; then tick c gives
                // "a,c".
                List<String> picked = new ArrayList<>(Arrays.asList(utils.getFromSharedPreferences(this, filter.getAlias()).split(",")));
                // Splitting an empty string yields one empty entry, which would otherwise be saved
                // as a leading comma.
                picked.remove("");
                // Removing first means a repeated tick never stores the same alias twice.
                picked.remove(value.getAlias());
                if (checked) {
                    picked.add(value.getAlias());
                }
                // When nothing is ticked the key is removed rather than stored as an empty string.
                if (picked.isEmpty()) {
                    utils.removeFromSharedPreferences(filter.getAlias(), this);
                } else {
                    utils.saveInSharedPreferences(TextUtils.join(",", picked), filter.getAlias(), this);
                }
                // Every change sets "search" to false, whether a value was ticked or unticked.
                utils.saveInSharedPreferencesBoolean(false, "search", this);
            });
            filtersLayout.addView(checkBox);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        filtersLayout = findViewById(R.id.filters_layout);

        AppDatabase db = AppDatabase.getAppDatabase(this);
        SettingsO layoutSet = db.settingDao().getSetting("layout");
        if (layoutSet != null) {
            utils.colorActionBar(layoutSet, this, getSupportActionBar(), getString(R.string.action_filters));
        } else {
            setTitle(R.string.action_filters);
        }

        // The filters shown are those the filters DAO returns for the category passed in the
        // intent.
        for (Filters filter : db.filtersDao().getFilters(getIntent().getStringExtra("category"))) {
            addFilter(filter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
