/*
 * Lets the user pick the app language with a radio group. The choice is stored in the "language"
 * preference as "0" or "1", and the main screen is then reopened fresh through
 * Utils.openCleanMain.
 */
package gr.brivetia.product.sideMenu.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

/**
 * The language choice, stored under "language" ("0" English, "1" Greek); the main screen then
 * opens afresh, and MainActivity applies it.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        Utils utils = new Utils();
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layout != null)
            utils.colorActionBar(layout, this, getSupportActionBar(), title);

        RadioGroup group = findViewById(R.id.language_group);
        String language = utils.getFromSharedPreferences(this, "language");
        // Any other stored value, including empty, leaves both buttons unchecked.
        if (language.equals("0"))
            group.check(R.id.language_english);
        else if (language.equals("1"))
            group.check(R.id.language_greek);
        // The listener is attached after the initial check, so marking the stored choice does not
        // save again or restart the main screen.
        group.setOnCheckedChangeListener((radioGroup, id) -> {
            // Any checked id other than the Greek button stores "0".
            utils.saveInSharedPreferences(id == R.id.language_greek ? "1" : "0", "language", this);
            utils.openCleanMain(this);
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
