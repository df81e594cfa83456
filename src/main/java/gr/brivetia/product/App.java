package gr.brivetia.product;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

/**
 * Initialises WorkManager, which runs utils.SyncWorker (its own initialiser is not merged in).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Under Robolectric every test starts a new Application in the same process, where
        // WorkManager keeps its instance: it is dropped so the new one belongs to this Application.
        // On a device there is none yet and this does nothing.
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(this, new Configuration.Builder().build());
    }
}
