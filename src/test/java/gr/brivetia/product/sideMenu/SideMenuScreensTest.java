/*
 * Robolectric tests that start each side-menu screen with a title extra (and, for financial data,
 * a type extra) against a StubServer, then drive its views and check what it shows, what it stores
 * in shared preferences, or what it sends to the server. Before each test the server is started,
 * the app logs in, and the settings and modules answer from Manager.sync_settings_for_login is
 * parsed through Utils, so screens that read settings or modules find them. Helpers start a
 * screen, read its action bar title, idle the paused main looper, read the latest
 * SweetAlertDialog's text, and fetch what the server stored with a GET that carries the saved
 * token.
 */
package gr.brivetia.product.sideMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.pedant.SweetAlert.SweetAlertDialog;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.activities.webview.WebviewActivity;
import gr.brivetia.product.sideMenu.financial_data.FinancialDataActivity;
import gr.brivetia.product.sideMenu.profile.ProfileActivity;
import gr.brivetia.product.sideMenu.settings.SettingsActivity;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** The side-menu screens, each started with what MainActivity's side menu hands it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h1200dp")
public class SideMenuScreensTest {

    private StubServer server;
    private Context context;
    /**
     * One Utils instance is used to parse the login answer and to read and write shared
     * preferences in the tests.
     */
    private final Utils utils = new Utils();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        context = AppTestSupport.context();
        AppTestSupport.login();
        // The settings and modules, as the login screen stores them.
        JsonObject[] answer = new JsonObject[1];
        // A one-element array lets the listener lambda hand back its result, because a captured
        // local variable must be effectively final. The listener receives the answer object and a
        // status code, and only the object is kept.
        new Manager().sync_settings_for_login(context, (o, code) -> answer[0] = (JsonObject) o);
        // The callback runs only as the paused looper is idled, so this wait must come before
        // answer[0] is read.
        AppTestSupport.idleUntil(() -> answer[0] != null);
        utils.parse_settings(context, answer[0].getAsJsonArray("settings"));
        utils.parse_modules(answer[0].getAsJsonArray("modules"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity has
     * its layout in place.
     */
    private <T extends Activity> T start(Class<T> screen, String title) {
        return Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("title", title)).setup().get();
    }

    private static String title(AppCompatActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * Runs the tasks already queued on the paused main looper, for example the posted work that
     * fills a RecyclerView, before its children are counted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in server has stored at path (GET, with the app's token). */
    private JsonArray stored(String path) throws Exception {
        // The base address and the token are the ones login saved in shared preferences under url
        // and token, so the request goes to the same server the app uses, with the app's
        // credentials.
        HttpURLConnection c = (HttpURLConnection) new URL(utils.getFromSharedPreferences(context, "url") + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + utils.getFromSharedPreferences(context, "token"));
        // The whole body is read as UTF-8 text and must be a JSON array; getAsJsonArray throws for
        // any other JSON value.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static String dialogText() {
        // Fails with a ClassCastException if the latest dialog is not a SweetAlertDialog, and with
        // a NullPointerException if no dialog has been shown.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    @Test
    public void contactShowsTheCompanysDetails() {
        ContactActivity activity = start(ContactActivity.class, "Contact");
        assertEquals("Contact", title(activity));
        LinearLayout list = activity.findViewById(R.id.contact_list);
        StringBuilder shown = new StringBuilder();
        // Each child of contact_list is read as a TextView, and a newline follows every row, so
        // the expected text ends with a newline.
        for (int i = 0; i < list.getChildCount(); i++)
            shown.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        // Both the rows and their order must match exactly, because the whole joined text is
        // compared.
        assertEquals("Email: info@example.com\nPhone: 2100000000\nFax: 2100000001\nWebsite: https://example.com\n"
                + "Address: Odos 1, Athina\nMap: 37.9838,23.7275\nFacebook: https://www.facebook.com/example\n"
                + "YouTube: https://www.youtube.com/@example\nInstagram: https://www.instagram.com/example\n"
                + "LinkedIn: https://www.linkedin.com/company/example\n", shown.toString());
    }

    @Test
    public void profileShowsItsLayoutUnderItsTitle() {
        ProfileActivity activity = start(ProfileActivity.class, "Profile");
        assertEquals("Profile", title(activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the type of the layout's root is checked, as the first child of the activity's
        // content frame.
        assertTrue(content.getChildAt(0) instanceof ConstraintLayout);
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity activity = start(AboutActivity.class, "About");
        assertEquals("About", title(activity));
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void settingsStoresTheLanguage() {
        SettingsActivity activity = start(SettingsActivity.class, "Settings");
        assertEquals("Settings", title(activity));
        // Choosing Greek stores "1" under the language key, and choosing English below stores "0".
        activity.findViewById(R.id.language_greek).performClick();
        assertEquals("1", utils.getFromSharedPreferences(context, "language"));
        // The main screen opens afresh, with the app's own texts in Greek.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The sync menu item's title is read from the newly started main screen, so the check
        // covers resources loaded after the language change.
        assertEquals("Συγχρονισμός", ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.sync).getTitle().toString());
        activity.findViewById(R.id.language_english).performClick();
        assertEquals("0", utils.getFromSharedPreferences(context, "language"));
        // Opened again, the screen shows the stored choice.
        assertTrue(((RadioButton) start(SettingsActivity.class, "Settings").findViewById(R.id.language_english)).isChecked());
    }

    @Test
    public void syncRunsAFullSyncAndShowsItsDate() throws Exception {
        SyncActivity activity = start(SyncActivity.class, "Sync");
        // Before any sync the date label shows the sync_never text.
        assertEquals(activity.getString(R.string.sync_never), ((TextView) activity.findViewById(R.id.sync_date)).getText().toString());
        activity.findViewById(R.id.sync_button).performClick();
        View button = activity.findViewById(R.id.sync_button);
        // The wait ends when the sync button is enabled again, which the test treats as the end of
        // the sync; the progress must then read 100 %.
        AppTestSupport.idleUntil(button::isEnabled);
        assertEquals("100 %", ((TextView) activity.findViewById(R.id.sync_percent)).getText().toString());
        String date = utils.getFromSharedPreferences(context, "syncDate");
        // The label must show exactly the syncDate value that the sync stored in shared
        // preferences.
        assertEquals("Last synchronisation: " + date, ((TextView) activity.findViewById(R.id.sync_date)).getText().toString());
        // A full sync must have put products into the local Room database.
        assertTrue(gr.brivetia.product.AppDatabase.getAppDatabase(context).productDao().getAllProducts().size() > 0);
    }

    @Test
    public void questionnaireAnswersAreStoredOnTheServer() throws Exception {
        QuestionsActivity activity = start(QuestionsActivity.class, "Questionnaires");
        // Idling lets the questions list lay out its rows before they are counted.
        idle();
        RecyclerView list = activity.findViewById(R.id.questions_list);
        // The five questions are, in order, a rating, a yes/no radio, a checkbox, a single-line
        // text and a multi-line comment, and the answers below follow that order.
        assertEquals(5, list.getChildCount());
        ((RatingBar) list.getChildAt(0).findViewById(R.id.smile_rating)).setRating(4);
        ((RadioButton) list.getChildAt(1).findViewById(R.id.radioyes)).setChecked(true);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) list.getChildAt(3).findViewById(R.id.editext)).setText("Maria");
        ((EditText) list.getChildAt(4).findViewById(R.id.multine_comment)).setText("All fine");
        activity.findViewById(R.id.questions_send).performClick();
        // Sending is asynchronous, so the wait ends when a result dialog appears.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.questions_sent), dialogText());
        JsonArray answers = stored("questionnaires").get(0).getAsJsonObject().getAsJsonArray("answers");
        // Every answer is stored as a string: the rating of 4 becomes "4.0", the checked radio
        // becomes "YES", and the checked box becomes "true".
        String[] expected = {"4.0", "YES", "true", "Maria", "All fine"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], answers.get(i).getAsJsonObject().get("answer").getAsString());
    }

    @Test
    public void complaintWithPickedProductAndPhotoIsStoredOnTheServer() throws Exception {
        ComplaintsFormActivity activity = start(ComplaintsFormActivity.class, "Complaints form");
        // Nothing filled in: a warning, and nothing sent.
        activity.findViewById(R.id.complaint_send).performClick();
        // The warning appears without idling the looper, which shows the empty-form check happens
        // on the click itself, before any request.
        assertEquals(activity.getString(R.string.not_fill), dialogText());

        activity.findViewById(R.id.complaint_product).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // The search screen is named by its class name string, and the cameFromComplaintsForm flag
        // marks that it was opened to pick a product.
        assertEquals("gr.brivetia.product.activities.search.SearchActivity", search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("cameFromComplaintsForm", false));
        // The product comes back as a JSON string in the product extra, with a description made of
        // two halves joined by a bar.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("product", "{\"code\":\"P001\",\"description\":\"Λάδι|Engine oil\"}"));
        // The code, a space and the half of the description after the bar are shown, for example
        // "P001" with "Engine oil".
        assertEquals("P001 Engine oil", ((TextView) activity.findViewById(R.id.complaint_product_name)).getText().toString());

        // Two photos are taken. Each click starts an ACTION_IMAGE_CAPTURE intent, and its result
        // returns an 8 by 8 bitmap in the data extra.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.complaint_add_photo).performClick();
            Intent camera = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
        idle();
        RecyclerView photos = activity.findViewById(R.id.complaint_photos);
        assertEquals(2, photos.getChildCount());
        // Deleting the first photo must leave one row after the looper is idled again.
        photos.getChildAt(0).findViewById(R.id.deletePhotoBtn).performClick();
        idle();
        assertEquals(1, photos.getChildCount());

        ((EditText) activity.findViewById(R.id.complaint_comment)).setText("Leaking bottle");
        activity.findViewById(R.id.complaint_send).performClick();
        // The warning shown earlier is still the latest dialog until sending ends, so the wait is
        // for the complaint_sent text itself rather than for any dialog.
        AppTestSupport.idleUntil(() -> activity.getString(R.string.complaint_sent).equals(dialogText()));
        JsonObject complaint = stored("complaints").get(0).getAsJsonObject();
        assertEquals("P001", complaint.get("product").getAsString());
        assertEquals("Leaking bottle", complaint.get("comment").getAsString());
        // Only the photo that was not deleted is sent, together with the picked product's code and
        // the comment.
        assertEquals(1, complaint.getAsJsonArray("photos").size());
    }

    @Test
    public void financialDataShowsTheEPaymentPageOfThePickedCustomer() throws Exception {
        // The screen's customer comes from the client_code preference, which must be saved before
        // the activity is started.
        utils.saveInSharedPreferences("C001", "client_code", context);
        FinancialDataActivity activity = Robolectric.buildActivity(FinancialDataActivity.class,
                new Intent(context, FinancialDataActivity.class).putExtra("title", "Financial data").putExtra("type", "financial_data")).setup().get();
        TextView name = activity.findViewById(R.id.name_label);
        // The customer's details arrive asynchronously, so the wait ends when the name label has
        // text.
        AppTestSupport.idleUntil(() -> name.getText().length() > 0);
        assertEquals("Financial data", title(activity));
        assertEquals("Name: Συνεργείο Παπαδόπουλος", name.getText().toString());
        assertEquals("Phone: 2101234567", ((TextView) activity.findViewById(R.id.phone_label)).getText().toString());
        // A regular expression is used because the two digits after RF are not fixed by the test;
        // the code must end with the client code.
        assertTrue(((TextView) activity.findViewById(R.id.code_payment)).getText().toString().matches("Payment code: RF\\d\\dC001"));
        assertEquals("Alpha Bank: GR16 0140 1010 1010 0000 0000 001", ((TextView) activity.findViewById(R.id.alpha_payment)).getText().toString());

        activity.findViewById(R.id.pdf_layout).performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pdf.getComponent().getClassName());
        // The started intent is replayed into a real WebviewActivity so the test can check the URL
        // its WebView last loaded. Unlike the news list, this address carries the PDF link without
        // URL-encoding.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, pdf).setup().get();
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://example.com/files/epayment-guide.pdf", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
