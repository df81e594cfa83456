package gr.brivetia.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.SyncWorker;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/**
 * What the tests share: the stand-in server on a copy of its data, the app pointed at it and
 * logged in, a full sync, and idling the main looper (where Manager's answers arrive).
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Copies the stand-in's data to a temporary folder, which a test may change before start. */
    public static Path copyServerData() throws IOException {
        Path data = Files.createTempDirectory("stub-data");
        for (File f : new File("stubs/server/data").listFiles())
            Files.copy(f.toPath(), data.resolve(f.getName()));
        return data;
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and stores its address in "url". */
    public static StubServer startServer(Path data) throws IOException {
        StubServer server = new StubServer(data.toFile());
        int port = server.start(0);
        new Utils().saveInSharedPreferences("http://127.0.0.1:" + port + "/", "url", context());
        return server;
    }

    public static StubServer startServer() throws IOException {
        return startServer(copyServerData());
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the stand-in's user in through Manager and stores the token, as the login screen does. */
    public static void login() throws InterruptedException {
        Object[] answer = new Object[2];
        new Manager().login(context(), "demo", "demo", (o, code) -> {
            answer[0] = o;
            answer[1] = code;
        });
        idleUntil(() -> answer[1] != null);
        assertEquals(200, answer[1]);
        new Utils().saveInSharedPreferences(((JsonObject) answer[0]).get("token").getAsString(), "token", context());
    }

    /** Runs a whole sync through SyncWorker, as the catalogue's first run does. */
    public static void sync() throws InterruptedException {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncWorker.class).build();
        WorkManager workManager = WorkManager.getInstance(context());
        workManager.enqueue(request);
        idleUntil(() -> {
            try {
                return workManager.getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Measures and lays out a view at the given size, as a screen of that size would. */
    public static void layOut(android.view.View view, int width, int height) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Scrolls the list, one pixel high and keeping no scrolled-off rows aside, to row from, then
     * mid, then to: as on a long list, the holder that showed row from is bound again to row to.
     */
    public static void recycle(androidx.recyclerview.widget.RecyclerView list, int from, int mid, int to) {
        list.setItemViewCacheSize(0);
        for (int row : new int[]{from, mid, to}) {
            list.scrollToPosition(row);
            layOut(list, 1080, 1);
        }
    }

    /** Idles the main looper until done says so, at most a minute. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
