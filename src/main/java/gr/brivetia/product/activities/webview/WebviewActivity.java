/*
 * Colours the action bar from the stored "layout" setting, with an empty title, when that setting
 * exists. It then loads the intent's URL into a WebView with JavaScript enabled, and Up closes the
 * screen.
 */
package gr.brivetia.product.activities.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

/** Shows the page at the "site_url" extra (a PDF through a viewer page) inside the app. */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layout != null)
            new Utils().colorActionBar(layout, this, getSupportActionBar(), "");

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("site_url"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes, returning to whichever screen opened this one.
        finish();
        return true;
    }
}
