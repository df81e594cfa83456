/*
 * Collects one product, a comment and any number of camera photos for a complaint. SearchActivity
 * returns the picked product as JSON, and the camera returns each photo as a bitmap that is
 * appended to a list shared with ComplaintImagesAdapter. Both come back through onActivityResult.
 * On send, the fields are checked, each photo is encoded as JPEG and then base64, and the whole
 * complaint goes to Manager.sendComplaint. Success or failure is shown in a dialog.
 */
package gr.brivetia.product.sideMenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.ComplaintImagesAdapter;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A complaint about one product: the product is picked in SearchActivity's pick mode, photos are
 * taken with the camera (a tap on a photo's delete button removes it), and the product, comment
 * and photos (base64 JPEG) are sent to the server. A missing product or comment warns.
 */
public class ComplaintsFormActivity extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult whether a product pick or a camera photo came back.
     */
    private static final int PICK_PRODUCT = 1;
    private static final int TAKE_PHOTO = 2;

    private final Utils utils = new Utils();
    /**
     * The same list object is given to the adapter, so every add or remove here must be followed
     * by notifyDataSetChanged to refresh the strip.
     */
    private final ArrayList<Bitmap> photos = new ArrayList<>();
    private ComplaintImagesAdapter adapter;
    private Product product;
    private TextView productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        Button pick = findViewById(R.id.complaint_product);
        Button addPhoto = findViewById(R.id.complaint_add_photo);
        Button send = findViewById(R.id.complaint_send);
        // The adapter's colour when no "layout" setting is stored; otherwise it is replaced by the
        // layout's cancel-button colour.
        String color = "#C62828";
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layout != null) {
            utils.colorActionBar(layout, this, getSupportActionBar(), title);
            for (Button button : new Button[]{pick, addPhoto, send})
                button.setBackgroundColor(Color.parseColor(layout.getColors().get(Utils.general_button)));
            color = layout.getColors().get(Utils.cancel_button);
        }
        productName = findViewById(R.id.complaint_product_name);
        RecyclerView list = findViewById(R.id.complaint_photos);
        // Photos scroll sideways in a single row.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ComplaintImagesAdapter(this, photos, color);
        list.setAdapter(adapter);

        pick.setOnClickListener(v -> {
            // Started by class name; the "cameFromComplaintsForm" extra puts SearchActivity in
            // pick mode, which sends back a "product" extra.
            Intent intent = new Intent().setClassName(this, "gr.brivetia.product.activities.search.SearchActivity");
            intent.putExtra("cameFromComplaintsForm", true);
            intent.putExtra("title", getString(R.string.complaint_pick_product));
            startActivityForResult(intent, PICK_PRODUCT);
        });
        // With no output location given, the camera returns only a small bitmap in the "data"
        // extra, which is what onActivityResult reads.
        addPhoto.setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO));
        // The comment is trimmed, so a comment made only of spaces counts as empty in send.
        send.setOnClickListener(v -> send(((EditText) findViewById(R.id.complaint_comment)).getText().toString().trim()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or pick, or a missing result intent, changes nothing.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == PICK_PRODUCT) {
            // A new pick replaces any earlier product; the label shows the code and the translated
            // description.
            product = new Gson().fromJson(data.getStringExtra("product"), Product.class);
            productName.setText(product.getCode() + " " + utils.getTranlation(this, product.getDescription(), true));
        } else if (requestCode == TAKE_PHOTO && data.getExtras() != null && data.getExtras().get("data") != null) {
            photos.add((Bitmap) data.getExtras().get("data"));
            adapter.notifyDataSetChanged();
        }
    }

    /** Removes the photo at position (called by ComplaintImagesAdapter's delete button). */
    public void deletePhoto(int position) {
        // Removes by index, so the position must be the adapter's current position of that photo.
        photos.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void send(String comment) {
        // Both a picked product and a non-empty comment are required; otherwise only a warning is
        // shown and nothing is sent.
        if (product == null || comment.isEmpty()) {
            utils.AlertDialog(this, getString(R.string.not_fill));
            return;
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("product", product.getCode());
        complaint.addProperty("description", product.getDescription());
        complaint.addProperty("comment", comment);
        JsonArray images = new JsonArray();
        for (Bitmap photo : photos) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each photo is compressed as JPEG at quality 80 at send time; with no photos,
            // "photos" is sent as an empty array.
            photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // NO_WRAP keeps each base64 string on a single line inside the JSON.
            images.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        complaint.add("photos", images);
        // Manager delivers the result on the main thread; any status other than 200, including 0
        // when the server cannot be reached, shows the server error.
        new Manager().sendComplaint(complaint, this, (result, code) -> {
            if (code == 200)
                utils.AlertDialogSuccess(this, getString(R.string.complaint_sent));
            else
                utils.AlertDialog(this, getString(R.string.server_error));
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
