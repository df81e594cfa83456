/*
 * Builds the contact page at run time. Each contact field of the stored "layout" setting becomes
 * one TextView that is appended to a LinearLayout, in a fixed order from email to LinkedIn.
 */
package gr.brivetia.product.sideMenu;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

/**
 * The company's contact details held by the "layout" setting (email, phone, fax, site, address,
 * map and social links), one line each with its links; empty ones are left out.
 */
public class ContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        // Without a "layout" setting the list stays empty and the action bar keeps its default
        // colours.
        if (layout == null)
            return;
        new Utils().colorActionBar(layout, this, getSupportActionBar(), title);

        LinearLayout list = findViewById(R.id.contact_list);
        // Lines appear in the order of these calls, because addLine appends each one to the end of
        // the list.
        addLine(list, R.string.contact_email, layout.getEmail());
        addLine(list, R.string.contact_phone, layout.getPhone());
        addLine(list, R.string.contact_fax, layout.getFax());
        addLine(list, R.string.contact_site, layout.getSite());
        addLine(list, R.string.contact_address, layout.getAddress());
        addLine(list, R.string.contact_map, layout.getMap());
        addLine(list, R.string.contact_facebook, layout.getFacebook());
        addLine(list, R.string.contact_youtube, layout.getYoutube());
        addLine(list, R.string.contact_instagram, layout.getInstagram());
        addLine(list, R.string.contact_linkedin, layout.getLinkedin());
    }

    private void addLine(LinearLayout list, int label, String value) {
        // A null or empty field adds no line, so only the details the company has filled in are
        // shown.
        if (value == null || value.isEmpty())
            return;
        TextView line = new TextView(this);
        line.setTextSize(16);
        line.setPadding(0, 8, 0, 8);
        // The label resource is a format string with one argument; the field's value fills it.
        line.setText(getString(label, value));
        // Emails, phone numbers and web addresses in the line become tappable, opening the
        // matching app.
        Linkify.addLinks(line, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
        list.addView(line);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
