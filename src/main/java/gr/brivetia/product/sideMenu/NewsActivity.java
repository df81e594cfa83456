/*
 * Asks the server, through Manager.get_side_news, for the side-menu documents of the "type" extra,
 * and lists them in a RecyclerView with PdfNewsAdapter. The adapter is set only when the answer
 * arrives, so the list stays empty until then.
 */
package gr.brivetia.product.sideMenu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.PdfNewsAdapter;
import gr.brivetia.product.objects.News;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;

/**
 * The side menu's news of the "type" extra (priceList, offers, point or motives), asked from the
 * server and listed with PdfNewsAdapter under the "title" extra.
 */
public class NewsActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_news);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is read as a CharSequence and turned into a String for both the window title
        // and colorActionBar.
        String title = String.valueOf(getIntent().getCharSequenceExtra("title"));
        setTitle(title);
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layout != null)
            new Utils().colorActionBar(layout, this, getSupportActionBar(), title);

        RecyclerView list = findViewById(R.id.side_news_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Manager turns the JSON into an ArrayList<News> on its background thread and calls back
        // on the main thread, so the cast and setAdapter run on the UI thread.
        new Manager().get_side_news(this, getIntent().getStringExtra("type"), (result, code) -> {
            // On any other status, including 0 for no connection, no adapter is set and the list
            // stays empty.
            if (code == 200)
                list.setAdapter(new PdfNewsAdapter(this, (ArrayList<News>) result));
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
