package gr.brivetia.product;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * Initialises WorkManager, which runs utils.SyncWorker (its own initialiser is not merged in).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // What WorkManager.initialize does, but a new instance on every start: under Robolectric each
        // test starts a new Application in the same process, where initialize would refuse or
        // keep the instance bound to the earlier Application.
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }
}
