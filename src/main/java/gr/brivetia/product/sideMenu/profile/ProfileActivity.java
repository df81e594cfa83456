/*
 * Shows the profile layout through view binding. It sets the "title" extra as the window title and
 * colours the action bar from the stored "layout" setting when there is one.
 */
package gr.brivetia.product.sideMenu.profile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.databinding.ActivityProfileBinding;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

/** The profile page (activity_profile) under the "title" extra, the module's translated name. */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View binding inflates activity_profile and gives typed access to its views.
        ActivityProfileBinding binding = ActivityProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is read as a CharSequence and turned into a String, so a CharSequence extra is
        // accepted.
        String title = String.valueOf(getIntent().getCharSequenceExtra("title"));
        setTitle(title);
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layout != null)
            new Utils().colorActionBar(layout, this, getSupportActionBar(), title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
