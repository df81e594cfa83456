package gr.brivetia.product.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import gr.brivetia.product.AppDatabase;
import stubs.server.StubServer;

/** A whole sync through SyncWorker against the stand-in server, and an error answer through Manager. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SyncWorkerTest {

    private StubServer server;
    private Context context;
    private final Utils utils = new Utils();

    @Before
    public void setUp() throws Exception {
        // The stand-in's data, with products added so the sync takes three pages (200, 200, 50).
        Path data = Files.createTempDirectory("stub-data");
        for (File f : new File("stubs/server/data").listFiles())
            Files.copy(f.toPath(), data.resolve(f.getName()));
        JsonArray products = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("products.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        for (int i = products.size(); i < 450; i++) {
            JsonObject p = products.get(0).getAsJsonObject().deepCopy();
            p.addProperty("code", "X" + i);
            products.add(p);
        }
        Files.write(data.resolve("products.json"), products.toString().getBytes(StandardCharsets.UTF_8));
        server = new StubServer(data.toFile());
        int port = server.start(0);
        context = RuntimeEnvironment.getApplication();
        utils.saveInSharedPreferences("http://127.0.0.1:" + port + "/", "url", context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper (where Manager's answers arrive) until done says so. */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void syncFillsTheTables() throws Exception {
        Object[] answer = new Object[2];
        new Manager().login(context, "demo", "demo", (o, code) -> {
            answer[0] = o;
            answer[1] = code;
        });
        idleUntil(() -> answer[1] != null);
        assertEquals(200, answer[1]);
        utils.saveInSharedPreferences(((JsonObject) answer[0]).get("token").getAsString(), "token", context);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncWorker.class).addTag("sync_worker").build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueue(request);
        idleUntil(() -> {
            try {
                return workManager.getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                return false;
            }
        });

        AppDatabase db = AppDatabase.getAppDatabase(context);
        assertEquals(450, db.productDao().getAllProducts().size());
        assertEquals(3, db.customerDao().getCustomers().size());
        assertEquals(2, db.mcategoryDao().getCategories().size());
        assertEquals(3, db.categoryDao().getAllCategories("product").size());
        assertEquals(2, db.groupDao().getGroups().size());
        assertEquals(2, db.newsDao().getNews().size());
        assertEquals(2, db.offersDao().getOffers().size());
        assertTrue(!utils.getFromSharedPreferences(context, "syncDate").isEmpty());
    }

    @Test
    public void errorAnswerReachesTheListenerWithItsStatus() throws Exception {
        utils.saveInSharedPreferences("wrong", "token", context);
        Object[] answer = new Object[2];
        new Manager().validDate(context, "2030/1/2", (o, code) -> {
            answer[0] = o;
            answer[1] = code;
        });
        idleUntil(() -> answer[1] != null);
        assertEquals(401, answer[1]);
        assertEquals("Unauthorized", ((JsonObject) answer[0]).get("message").getAsString());
    }
}
