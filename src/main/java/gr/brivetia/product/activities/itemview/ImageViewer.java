/*
 * Shows one image full screen with pinch zoom. The image reference comes from the "name" extra and
 * is loaded through Utils into the layout's ImageView, which PhotoViewAttacher then wraps for zoom
 * and pan. The "title" extra only reaches the action bar, and only when a "layout" settings row
 * exists.
 */
package gr.brivetia.product.activities.itemview;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

import java.util.Objects;

public class ImageViewer extends AppCompatActivity {

    private final Utils utils = new Utils();
    private final Context context = this;
    private AppDatabase database;

    /**
     * Reads the "layout" settings row. Without it the action bar keeps its default look and the
     * passed title is not applied here.
     */
    private void applyLayoutSettings() {
        database = AppDatabase.getAppDatabase(context);
        SettingsO settings = database.settingDao().getSetting("layout");

        if(settings != null) {
            utils.colorActionBar(settings, this, getSupportActionBar(), getIntent().getStringExtra("title"));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        String imageName = getIntent().getStringExtra("name");

        ImageView imageView = findViewById(R.id.viewed_image);
        utils.loadImageButton(context,imageView,imageName);

        PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
        // Lets the user zoom out to half the fitted size.
        mAttacher.setMinimumScale(0.5f);

        applyLayoutSettings();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
