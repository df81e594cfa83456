/*
 * Shows the app's name and its installed version name under the "title" extra, with the action bar
 * coloured from the stored "layout" setting.
 */
package gr.brivetia.product.sideMenu;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

/** The app's name and version. */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        // Without a stored "layout" setting the action bar keeps its default look, and the page is
        // still filled.
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layout != null)
            new Utils().colorActionBar(layout, this, getSupportActionBar(), title);

        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        try {
            // The version name is read from the package manager for the app's own package and
            // formatted into the about_version string.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
