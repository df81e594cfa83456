/*
 * Robolectric tests that run the app's sync against a StubServer started on a data folder from
 * AppTestSupport.copyServerData, which setUp edits first. setUp pads products.json to 450 products
 * before the server starts, and tearDown stops the server. One test runs a whole sync and counts
 * the rows in each table, two delete a data file and expect a SyncWorker enqueued through
 * WorkManager to end FAILED, and one checks that Manager passes an error status and body to its
 * listener.
 */
package gr.brivetia.product.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import stubs.server.StubServer;

/** A whole sync through SyncWorker against the stand-in server, and an error answer through Manager. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SyncWorkerTest {

    private StubServer server;
    private Path data;
    private Context context;
    private final Utils utils = new Utils();

    @Before
    public void setUp() throws Exception {
        // The stand-in's data, with products added so the sync takes three pages (200, 200, 50).
        data = AppTestSupport.copyServerData();
        JsonArray products = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("products.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        // The loop starts at the current size, so it adds 450 minus that many products, and
        // nothing at all if the file already holds 450 or more. With 3 products in the file it
        // adds codes X3 to X449.
        for (int i = products.size(); i < 450; i++) {
            // deepCopy gives each new product its own object; without it, addProperty would rename
            // the first product and the same object would be added over and over.
            JsonObject p = products.get(0).getAsJsonObject().deepCopy();
            p.addProperty("code", "X" + i);
            products.add(p);
        }
        // The padded list is written back before startServer is given the folder.
        Files.write(data.resolve("products.json"), products.toString().getBytes(StandardCharsets.UTF_8));
        server = AppTestSupport.startServer(data);
        context = AppTestSupport.context();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncFillsTheTables() throws Exception {
        AppTestSupport.login();

        AppTestSupport.sync();

        AppDatabase db = AppDatabase.getAppDatabase(context);
        // 450 is the padded product count; the other counts come from the server's data files.
        assertEquals(450, db.productDao().getAllProducts().size());
        assertEquals(3, db.customerDao().getCustomers().size());
        assertEquals(2, db.mcategoryDao().getCategories().size());
        assertEquals(3, db.categoryDao().getAllCategories("product").size());
        assertEquals(2, db.groupDao().getGroups().size());
        assertEquals(2, db.newsDao().getNews().size());
        assertEquals(2, db.offersDao().getOffers().size());
        assertTrue(!utils.getFromSharedPreferences(context, "syncDate").isEmpty());
    }

    /** A sync whose requests the stand-in answers with an error (it lacks the data file) ends as failed. */
    private void syncFailsWithout(String file) throws Exception {
        // The file is deleted after setUp has started the server and before login and the sync
        // run.
        Files.delete(data.resolve(file));
        AppTestSupport.login();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncWorker.class).build();
        WorkManager.getInstance(context).enqueue(request);
        // getWorkInfoById returns a future whose get can throw, and a throw counts here as not
        // finished yet. isFinished is true for SUCCEEDED, FAILED and CANCELLED, so the assertion
        // below still has to check for FAILED.
        AppTestSupport.idleUntil(() -> {
            try {
                return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState());
    }

    @Test
    public void aFailingRemainingDataRequestEndsTheSync() throws Exception {
        syncFailsWithout("parts.json");
    }

    @Test
    public void aFailingProductPageEndsTheSync() throws Exception {
        syncFailsWithout("products.json");
    }

    @Test
    public void errorAnswerReachesTheListenerWithItsStatus() throws Exception {
        // A wrong token is saved so that the server rejects the request.
        utils.saveInSharedPreferences("wrong", "token", context);
        Object[] answer = new Object[2];
        new Manager().validDate(context, "2030/1/2", (o, code) -> {
            answer[0] = o;
            answer[1] = code;
        });
        // The wait is on the status code, the second value the listener stores.
        AppTestSupport.idleUntil(() -> answer[1] != null);
        // The expected 401 is boxed to an Integer, which equals the Integer code the listener
        // stored.
        assertEquals(401, answer[1]);
        assertEquals("Unauthorized", ((JsonObject) answer[0]).get("message").getAsString());
    }
}
