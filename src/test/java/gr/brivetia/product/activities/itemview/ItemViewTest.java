/*
 * Robolectric tests cover the product page ItemView, with its General, Attributes and Placement
 * tabs, and the ImageViewer opened from its picture. Most tests load the JSON files under
 * stubs/server/data straight into the database through Utils' parsers, then open ItemView with the
 * product serialised by Gson into the "item" extra. Only the quantity and price test starts a
 * StubServer and logs in. The tests tap rows of the General tab, found by their title through
 * row(), and check the cart lines and product fields that AppDatabase ends up holding. Some work
 * is timed with executors or looper time, as the page runs its database work in the background.
 */
package gr.brivetia.product.activities.itemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Semaphore;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** The product page (ItemView with its tabs) and the image viewer, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ItemViewTest {

    /**
     * Reads shared preferences and builds cart lines in the tests.
     */
    private final Utils utils = new Utils();

    /** Stores the stand-in's settings, modules, categories and products through Utils' parsers. */
    static void storeServerData(Context context) throws Exception {
        Utils utils = new Utils();
        // Each file is read as a JSON array; the same false flag is passed for both categories and
        // products.
        utils.parse_settings(context, read("settings"));
        utils.parse_modules(read("modules"));
        utils.parse_categories(context, read("categories"), false);
        utils.parse_products(read("products"), false, context);
    }

    private static JsonArray read(String name) throws Exception {
        // The path is relative to the working directory, so these tests must be run from the
        // project root or reading fails.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/" + name + ".json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /**
     * Loads the data on each call, reads the product back by code so the extra carries its stored
     * fields, and idles the main looper once so work the page posts is done before any asserts.
     */
    private ItemView open(String code) throws Exception {
        Context context = AppTestSupport.context();
        storeServerData(context);
        Product product = AppDatabase.getAppDatabase(context).productDao().getProductByCode(code);
        Intent intent = new Intent(context, ItemView.class).putExtra("item", new Gson().toJson(product));
        ItemView activity = Robolectric.buildActivity(ItemView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView fields(ItemView activity) {
        return activity.findViewById(R.id.itemfields);
    }

    /** The row of the General tab whose title starts with the given text. */
    private static View row(ItemView activity, int title) {
        RecyclerView list = fields(activity);
        // Exact width with unspecified height lets the RecyclerView lay out every row instead of
        // only one screenful, so rows far down the page become children that can be searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        String text = activity.getString(title);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            // startsWith allows titles that carry more text after the string; rows without a title
            // view are skipped.
            if (t != null && t.getText().toString().startsWith(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Opens P001 and checks its title, one image, the discount badge without the new badge, the
     * three tab names and the item counts of the Attributes and Placement lists.
     */
    @Test
    public void productPageShowsDescriptionImagesBadgesAndTabs() throws Exception {
        ItemView activity = open("P001");

        assertEquals("Λάδι κινητήρα 5W-30 4L", activity.getTitle().toString());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discount_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.new_product).getVisibility());
        assertEquals("-10%", ((TextView) activity.findViewById(R.id.discount)).getText().toString());

        TabLayout tabs = activity.findViewById(R.id.tabsItemview);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, tabs.getTabCount());
        assertEquals("General", tabs.getTabAt(0).getText().toString());
        assertEquals("Attributes", tabs.getTabAt(1).getText().toString());
        assertEquals("Placement", tabs.getTabAt(2).getText().toString());

        // The Attributes tab lists the characteristics, the Placement tab the positions "A0,B1".
        ViewPager pager = activity.findViewById(R.id.viewpagerItemView);
        // Each page's list only exists once its page is shown and the looper has run, so every
        // switch is followed by idle().
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.techicalList)).getAdapter().getItemCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.positionList)).getAdapter().getItemCount());
    }

    /**
     * With categories i2 and i3 left out, P002's page must hide the tab bar and hold a single
     * page.
     */
    @Test
    public void oneItemCategoryGivesOnePageAndNoTabBar() throws Exception {
        Context context = AppTestSupport.context();
        utils.parse_settings(context, read("settings"));
        utils.parse_products(read("products"), false, context);
        JsonArray categories = new JsonArray();
        for (com.google.gson.JsonElement c : read("categories"))
            if (!c.getAsJsonObject().get("_id").getAsString().matches("i[23]")) categories.add(c);
        utils.parse_categories(context, categories, false);
        Product product = AppDatabase.getAppDatabase(context).productDao().getProductByCode("P002");
        ItemView activity = Robolectric.buildActivity(ItemView.class,
                new Intent(context, ItemView.class).putExtra("item", new Gson().toJson(product))).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.tabsItemview).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpagerItemView)).getAdapter().getCount());
    }

    /**
     * Walks the General tab against a live server: the empty-cart warning, + and typed quantities,
     * comments that survive a sync, the server price, and Continue closing the page once the cart
     * holds a line.
     */
    @Test
    public void generalTabStoresQuantityAndCommentsAndAsksThePrice() throws Exception {
        StubServer server = AppTestSupport.startServer();
        try {
            AppTestSupport.login();
            ItemView activity = open("P001");
            AppDatabase db = AppDatabase.getAppDatabase(activity);

            // Continue with an empty cart warns and stays.
            activity.findViewById(R.id.contbutton).performClick();
            AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertFalse(activity.isFinishing());
            // Dismissed so the later waits are not satisfied by this dialog.
            ShadowDialog.getLatestDialog().dismiss();

            // + makes the quantity 2 and stores the line.
            row(activity, R.string.prodsum).findViewById(R.id.addportion).performClick();
            // The + tap stores its line in the background, so the test waits for the row.
            AppTestSupport.idleUntil(() -> db.productOrderDao().getRowCount() == 1);
            assertEquals(2, db.productOrderDao().getProductPortion("P001"));

            // A typed quantity replaces it.
            row(activity, R.string.prodsum).findViewById(R.id.portion).performClick();
            // The quantity prompt's EditText is found by walking the dialog's views, as the test
            // has no id for it.
            AlertDialog typed = (AlertDialog) ShadowDialog.getLatestDialog();
            findEditText(typed.getWindow().getDecorView()).setText("7");
            typed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.idleUntil(() -> db.productOrderDao().getProductPortion("P001") == 7);

            // Comments are written to the product and to the cart line.
            ((EditText) row(activity, R.string.commentstext).findViewById(R.id.editTextTextMultiLine)).setText("deliver early");
            // get(0) relies on the cart holding this single line.
            AppTestSupport.idleUntil(() -> "deliver early".equals(db.productDao().getComments("P001"))
                    && "deliver early".equals(db.productOrderDao().getProduct().get(0).getComments()));
            // and a product sync (as Home's resume runs it) keeps them
            int[] synced = {0};
            // Runs the same product sync as the one that follows a resume, to show it keeps the
            // comments typed on the page.
            new Manager().getProductsSyncNotification(0, activity, (o, code) -> synced[0] = code);
            AppTestSupport.idleUntil(() -> synced[0] == 200);
            assertEquals("deliver early", db.productDao().getComments("P001"));

            // The calculator asks the server for 7 pieces: 8.5 less 10% = 7.65 each, 53.55 in all.
            row(activity, R.string.priceS).findViewById(R.id.calculator).performClick();
            // The quantity dialog stays the latest recorded dialog until another appears, so the
            // wait also requires a different instance.
            AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog() != typed);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // The message has the form "Price: quantity x unit€" and "Total: total€" on two lines.
            assertEquals("Price: 7 x 7.65€\nTotal: 53.55€", message.getText().toString());

            // With a line in the cart, Continue closes the page.
            activity.findViewById(R.id.contbutton).performClick();
            AppTestSupport.idleUntil(activity::isFinishing);
        } finally {
            // Stops the server even when an assertion fails, as this test starts its own.
            server.stop();
        }
    }

    /**
     * With two lines in the cart, minus from the starting quantity must remove P001's line and
     * leave a single line.
     */
    @Test
    public void minusToZeroTakesTheLineOutOfACartWithOtherLines() throws Exception {
        ItemView activity = open("P001");
        AppDatabase db = AppDatabase.getAppDatabase(activity);
        for (String code : new String[]{"P001", "P002"})
            db.productOrderDao().insert(utils.give_product_order(db.productDao().getProductByCode(code)));
        // the page's database work waits until the tap is done, as on a busy device
        Semaphore busy = new Semaphore(0), done = new Semaphore(0);
        // A task blocked on the semaphore is queued first on AsyncTask's serial executor, so
        // anything the tap queues waits behind it and the tap finishes before that work starts.
        AsyncTask.SERIAL_EXECUTOR.execute(busy::acquireUninterruptibly);
        row(activity, R.string.prodsum).findViewById(R.id.reduceportion).performClick();
        // Releasing it lets the queued work run in order.
        busy.release();
        // what the page queued has run once this has
        AsyncTask.SERIAL_EXECUTOR.execute(done::release);
        // The serial executor runs tasks in queue order, so once this marker has run, everything
        // the tap queued is done.
        done.acquire();
        // Runs main-thread callbacks posted by that background work before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.productOrderDao().getRowCount());
        assertEquals(0, db.productOrderDao().getProductPortion("P001"));
    }

    /**
     * Only the third characteristic has a url; after AppTestSupport.recycle is given positions 0,
     * 1 and 2, the row at child 0 must show its picture view.
     */
    @Test
    public void anAttributeRowScrolledOntoOneWithAPictureShowsIt() throws Exception {
        Context context = AppTestSupport.context();
        storeServerData(context);
        Product product = AppDatabase.getAppDatabase(context).productDao().getProductByCode("P001");
        // Three characteristics in the JSON shape the page reads: name, value and an optional url.
        product.setCharacteristics("[{\"name\": \"a\", \"value\": \"1\"}, {\"name\": \"b\", \"value\": \"2\"}, "
                + "{\"name\": \"c\", \"value\": \"3\", \"url\": \"c.png\"}]");
        ItemView activity = Robolectric.buildActivity(ItemView.class,
                new Intent(context, ItemView.class).putExtra("item", new Gson().toJson(product))).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpagerItemView)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.techicalList);
        AppTestSupport.recycle(list, 0, 1, 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.url).getVisibility());
    }

    /**
     * Depth-first search returning the first EditText; it returns null when the view tree holds
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The truck row must animate, mark the product full, save its line with quantity 0 and hide
     * the quantity; a second tap shows the quantity again.
     */
    @Test
    public void truckToggleRunsItsAnimationAndEmptiesTheQuantity() throws Exception {
        ItemView activity = open("P001");
        RecyclerView list = fields(activity);
        // The page's "full" row comes right after the quantity row.
        View full = list.getChildAt(list.indexOfChild(row(activity, R.string.prodsum)) + 1);
        full.findViewById(R.id.full_layout).performClick();
        // The frame animation is set as soon as the row is tapped, before any looper time passes.
        assertTrue(((ImageView) full.findViewById(R.id.full_img)).getDrawable() instanceof android.graphics.drawable.AnimationDrawable);

        // The four frames take 600 ms; then the product is full and its line is saved with 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // 700 ms covers the 600 ms of frames with some spare time.
        assertEquals(Color.WHITE, ((TextView) full.findViewById(R.id.full_txt)).getCurrentTextColor());
        AppDatabase db = AppDatabase.getAppDatabase(activity);
        AppTestSupport.idleUntil(() -> db.productOrderDao().getRowCount() == 1);
        assertEquals(0, db.productOrderDao().getProductPortion("P001"));

        // The rebuilt page hides a full product's quantity; a second tap on the truck shows it again.
        View portion = row(activity, R.string.prodsum);
        assertEquals(View.INVISIBLE, portion.findViewById(R.id.portion_layout).getVisibility());
        // The page is rebuilt, so the truck row is found again next to the fresh quantity row
        // instead of reusing the old view.
        list.getChildAt(list.indexOfChild(portion) + 1).findViewById(R.id.full_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(activity, R.string.prodsum).findViewById(R.id.portion_layout).getVisibility());
    }

    /**
     * Tapping the pager's image must start ImageViewer with the image name, and a double tap there
     * doubles the fitted scale.
     */
    @Test
    public void tappingTheImageOpensTheZoomableViewer() throws Exception {
        ItemView activity = open("P001");
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.getChildAt(0).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), opened.getComponent().getClassName());
        // The name extra is the product code with ".png" added.
        assertEquals("P001.png", opened.getStringExtra("name"));

        ActivityController<ImageViewer> controller = Robolectric.buildActivity(ImageViewer.class, opened).setup();
        PhotoView image = controller.get().findViewById(R.id.viewed_image);
        assertNotNull(image);
        // This test starts no server: a 100x100 picture stands in for the loaded one.
        image.setImageDrawable(new BitmapDrawable(image.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // A 400x400 layout gives the image a size to be fitted into.
        AppTestSupport.layOut(image, 400, 400);
        // Pre-draw listeners are fired by hand because nothing is drawn here; the scale read next
        // is taken as the fitted scale.
        image.getViewTreeObserver().dispatchOnPreDraw();
        float fitted = scale(image);

        // A double tap zooms in twice.
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 150 ms apart at the same point make a double tap.
        tap(image, t, MotionEvent.ACTION_DOWN);
        tap(image, t + 50, MotionEvent.ACTION_UP);
        tap(image, t + 150, MotionEvent.ACTION_DOWN);
        tap(image, t + 200, MotionEvent.ACTION_UP);
        // Compared against the fitted scale, so the check does not depend on the view's size.
        assertEquals(2 * fitted, scale(image), 0.01f);
    }

    private static void tap(View view, long time, int action) {
        // The point (200, 200) is the centre of the 400x400 view; all pointers share the time
        // given for the down and the event itself.
        MotionEvent event = MotionEvent.obtain(time, time, action, 200, 200, 0);
        view.dispatchTouchEvent(event);
        // Returns the pooled event once it has been dispatched.
        event.recycle();
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        // Reads the x scale from a copy of the image matrix; the test uses it as the zoom factor.
        new Matrix(image.getImageMatrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
