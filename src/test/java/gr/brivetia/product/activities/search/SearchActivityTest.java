/*
 * Exercises SearchActivity end to end against a server started with a chosen data folder. prepare
 * logs in, stores the settings from sync_settings_for_login, then syncs the catalogue, so each
 * test starts with local products and settings. The helpers lay out the list, wait for a
 * ProductListAdapter holding an expected count, and find rows by the code shown in R.id.region,
 * while cart reads a code's stored quantity. The tests cover typed search with cart buttons and a
 * quantity dialog, kept recent queries, QR scanning through ScanQrActivity fed by CameraFrames,
 * voice search through RecognizerIntent, and a pick mode that returns the tapped product.
 */
package gr.brivetia.product.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.ScanQrActivity;
import gr.brivetia.product.activities.itemview.ItemView;
import gr.brivetia.product.adapters5.ProductListAdapter;
import gr.brivetia.product.adapters6.RecentSearchAdapter;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;
import stubs.camera.CameraFrames;
import stubs.server.StubServer;

/** The product search screen, each test from its start against a synced stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchActivityTest {

    private StubServer server;
    private final Context context = AppTestSupport.context();
    private final Utils utils = new Utils();

    /** Logs in, stores the settings as the login screen does, and syncs the catalogue. */
    private void prepare(Path data) throws Exception {
        // The server serves files from data, so a test can edit a copy of that folder before
        // calling this.
        server = AppTestSupport.startServer(data);
        AppTestSupport.login();
        // A one-element array, so the callback can set the flag.
        boolean[] done = {false};
        new Manager().sync_settings_for_login(context, (o, code) -> {
            // Settings are stored inside the callback before done is set, so waiting on done also
            // waits for them.
            utils.parse_settings(context, ((JsonObject) o).getAsJsonArray("settings"));
            done[0] = true;
        });
        AppTestSupport.idleUntil(() -> done[0]);
        // The catalogue sync runs last, after the settings are stored.
        AppTestSupport.sync();
    }

    @After
    public void tearDown() {
        // Clears any frame left for the camera, so it cannot carry into the next test.
        CameraFrames.show(null);
        // server is still null if prepare failed before starting it.
        if (server != null)
            server.stop();
    }

    private SearchActivity start(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private SearchActivity start() {
        return start(new Intent(context, SearchActivity.class));
    }

    private RecyclerView list(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.Searchlist);
        // Laid out tall on every call, so all rows are children and can be read.
        AppTestSupport.layOut(rv, 1080, 4000);
        return rv;
    }

    /** Waits until the screen lists products and returns the codes shown, in order. */
    private ArrayList<String> shownProducts(Activity activity, int count) throws InterruptedException {
        // The same list also shows recent searches through another adapter, so the wait checks the
        // adapter type as well as the count.
        AppTestSupport.idleUntil(() -> list(activity).getAdapter() instanceof ProductListAdapter
                && list(activity).getAdapter().getItemCount() == count);
        ArrayList<String> codes = new ArrayList<>();
        RecyclerView rv = list(activity);
        for (int i = 0; i < rv.getChildCount(); i++)
            codes.add(((TextView) rv.getChildAt(i).findViewById(R.id.region)).getText().toString());
        return codes;
    }

    private View row(Activity activity, String code) {
        RecyclerView rv = list(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.region)).getText().toString().equals(code))
                return row;
        }
        throw new AssertionError("no row " + code);
    }

    private int cart(String code) {
        // Reads the quantity from the cart table directly, not from the screen.
        return AppDatabase.getAppDatabase(context).productOrderDao().getProductPortion(code);
    }

    @Test
    public void typingListsMatchesWithCartQuantityAndTheRowsFillTheCart() throws Exception {
        prepare(AppTestSupport.copyServerData());
        AppDatabase db = AppDatabase.getAppDatabase(context);
        // P001 goes into the cart with quantity 3 before the screen opens, so its row must show 3.
        Product inCart = db.productDao().getProductByCode("P001");
        inCart.setPortion(3);
        db.productOrderDao().insert(utils.give_product_order(inCart));
        SearchActivity activity = start();
        SearchView searchView = activity.findViewById(R.id.search);

        // Submit false searches as if typed, without submitting the query.
        searchView.setQuery("Λάδι κινητήρα", false);
        // the list is in the products' order
        assertEquals(Arrays.asList("P001", "P002"), shownProducts(activity, 2));
        // The quantity is filled in after the list appears, so it is waited for; P002, not in the
        // cart, shows 0.
        AppTestSupport.idleUntil(() -> ((TextView) row(activity, "P001").findViewById(R.id.portion)).getText().toString().equals("3"));
        assertEquals("0", ((TextView) row(activity, "P002").findViewById(R.id.portion)).getText().toString());

        // + and - store the new quantity in the cart
        row(activity, "P001").findViewById(R.id.addportion).performClick();
        // The plus button raises 3 to 4 and minus lowers it back to 3; each write is asynchronous,
        // so each is waited for.
        AppTestSupport.idleUntil(() -> cart("P001") == 4);
        row(activity, "P001").findViewById(R.id.reduceportion).performClick();
        AppTestSupport.idleUntil(() -> cart("P001") == 3);

        // a typed quantity, through the dialog that SearchActivity hosts
        row(activity, "P002").findViewById(R.id.portion).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's field is found by walking its view tree rather than by id.
        editText(dialog.getWindow().getDecorView()).setText("7");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // P002 held no quantity, so after the positive button the cart must hold the typed 7.
        AppTestSupport.idleUntil(() -> cart("P002") == 7);

        // a tap on the name opens the product page with the product
        row(activity, "P001").findViewById(R.id.name).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemView.class.getName(), opened.getComponent().getClassName());
        // The item extra is the product as JSON; only its code is checked.
        assertEquals("P001", JsonParser.parseString(opened.getStringExtra("item")).getAsJsonObject().get("code").getAsString());

        // nothing found
        searchView.setQuery("ZZZ", false);
        TextView empty = activity.findViewById(R.id.empty);
        // With no match the list is hidden and the empty message is shown instead.
        AppTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.empty_product), empty.getText().toString());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    /**
     * Depth-first search for the first EditText in the tree; returns null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private ArrayList<String> shownRecent(Activity activity) {
        ArrayList<String> names = new ArrayList<>();
        RecyclerView rv = list(activity);
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    @Test
    public void submittedQueriesAreKeptShownWhenTheBoxIsEmptyAndSearchedAgainOnTap() throws Exception {
        prepare(AppTestSupport.copyServerData());
        SearchActivity activity = start();
        SearchView searchView = activity.findViewById(R.id.search);

        // Submits two letters, then eleven numbered queries Q01 to Q11, then one word, in that
        // order.
        searchView.setQuery("ab", true);
        for (int i = 1; i <= 11; i++)
            searchView.setQuery(String.format("Q%02d", i), true);
        searchView.setQuery("Φίλτρο", true);
        // Idles so that every submission is stored before the box is emptied.
        shadowOf(Looper.getMainLooper()).idle();

        // An empty box switches the list to the RecentSearchAdapter.
        searchView.setQuery("", false);
        AppTestSupport.idleUntil(() -> list(activity).getAdapter() instanceof RecentSearchAdapter);
        ArrayList<String> recent = shownRecent(activity);
        // newest first; "ab" is too short to keep and the oldest are dropped, ten at most
        assertEquals("Φίλτρο", recent.get(0));
        // Twelve queries were long enough to keep; with ten at most, the two oldest, Q01 and Q02,
        // drop out and Q03 stays.
        assertEquals(10, recent.size());
        assertFalse(recent.contains("ab"));
        assertFalse(recent.contains("Q02"));
        assertTrue(recent.contains("Q03"));

        // Tapping the newest entry searches it again and puts it back in the box.
        list(activity).getChildAt(0).performClick();
        // Sorted because only the set of matches matters here, not their order.
        assertEquals(Arrays.asList("P004", "P005", "P006", "P007"), sorted(shownProducts(activity, 4)));
        assertEquals("Φίλτρο", searchView.getQuery().toString());
    }

    private static ArrayList<String> sorted(ArrayList<String> list) {
        Collections.sort(list);
        return list;
    }

    /** A QR code of the text, as the camera would see it printed. */
    private static Bitmap qrCode(String text) throws Exception {
        // Encodes the text as a 240 by 240 matrix; each set bit becomes a black pixel and every
        // other bit a white one.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++)
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        // The stride equals the width, so the rows are packed one after another.
        bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
        return bitmap;
    }

    @Test
    public void barcodeSearchSearchesTheScannersAnswer() throws Exception {
        prepare(AppTestSupport.copyServerData());
        SearchActivity activity = start();
        View barcode = activity.findViewById(R.id.barcode);
        assertEquals(View.VISIBLE, barcode.getVisibility());

        barcode.performClick();
        // The scanner is started for a result, so its answer reaches the search screen through
        // receiveResult below.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanQrActivity.class.getName(), scan.intent.getComponent().getClassName());
        ActivityController<ScanQrActivity> scanner = Robolectric.buildActivity(ScanQrActivity.class, scan.intent).setup();
        // a frame without a code: the scanner keeps looking
        CameraFrames.show(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(scanner.get().isFinishing());

        CameraFrames.show(qrCode("P003"));
        // Advances the clock in 300 ms steps so timed frame checks keep running until the scanner
        // finishes.
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return scanner.get().isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        Intent answer = shadowOf(scanner.get()).getResultIntent();
        assertEquals("P003", answer.getStringExtra("result"));

        // Hands the scanner's answer back to the search screen as its activity result.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, answer);
        // The scanned text is searched, listing only P003.
        assertEquals(Collections.singletonList("P003"), shownProducts(activity, 1));
    }

    @Test
    public void voiceSearchSearchesTheSpokenWordsUpperCasedWithoutAccents() throws Exception {
        // a product named the way the spoken query is searched
        Path data = AppTestSupport.copyServerData();
        // Adds a product by copying the first one and changing its code and description, then
        // rewrites products.json before the server starts.
        JsonArray products = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("products.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject brakeFluid = products.get(0).getAsJsonObject().deepCopy();
        brakeFluid.addProperty("code", "P011");
        brakeFluid.addProperty("description", "ΥΓΡΟ ΦΡΕΝΩΝ DOT4");
        products.add(brakeFluid);
        Files.write(data.resolve("products.json"), products.toString().getBytes(StandardCharsets.UTF_8));
        prepare(data);
        // Grants audio recording so that the speech path can run.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchActivity activity = start();
        View speak = activity.findViewById(R.id.speak_button);
        assertEquals(View.VISIBLE, speak.getVisibility());

        speak.performClick();
        // no recogniser on this device: the system speech activity is asked
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Greek recognition is requested through EXTRA_LANGUAGE set to el_GR.
        assertEquals("el_GR", speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("υγρό φρένων")));
        // The recogniser answers in lower case with accents; the screen searches it upper-cased
        // without accents, matching the added description and showing that text in the box.
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, spoken);
        assertEquals(Collections.singletonList("P011"), shownProducts(activity, 1));
        assertEquals("ΥΓΡΟ ΦΡΕΝΩΝ", ((SearchView) activity.findViewById(R.id.search)).getQuery().toString());
    }

    @Test
    public void pickModeAnswersTheTappedProductAndCloses() throws Exception {
        prepare(AppTestSupport.copyServerData());
        // cameFromComplaintsForm turns on pick mode, and query makes the screen search P004 at
        // once.
        Intent intent = new Intent(context, SearchActivity.class)
                .putExtra("cameFromComplaintsForm", true)
                .putExtra("query", "P004");
        SearchActivity activity = start(intent);
        assertEquals(Collections.singletonList("P004"), shownProducts(activity, 1));
        // In pick mode the quantity field is hidden.
        assertEquals(View.GONE, row(activity, "P004").findViewById(R.id.portion).getVisibility());

        // Tapping the row layout ends the screen with RESULT_OK and the product as JSON in the
        // product extra.
        row(activity, "P004").findViewById(R.id.searchProductLayout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String product = shadowOf(activity).getResultIntent().getStringExtra("product");
        assertEquals("P004", JsonParser.parseString(product).getAsJsonObject().get("code").getAsString());
    }
}
