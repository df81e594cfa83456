/*
 * Starts a one-time SyncWorker each time the button is pressed and follows it through
 * WorkManager's LiveData. The progress bar and percentage are updated from the worker's "PROGRESS"
 * value. When the work ends, the "syncDate" preference is shown again and the button is enabled
 * once more.
 */
package gr.brivetia.product.sideMenu;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.SyncWorker;
import gr.brivetia.product.utils.Utils;

/**
 * Runs a full sync (SyncWorker) on request, showing its "PROGRESS", and the "syncDate" of the last
 * one that finished.
 */
public class SyncActivity extends AppCompatActivity {

    private final Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        Button button = findViewById(R.id.sync_button);
        SettingsO layout = AppDatabase.getAppDatabase(this).settingDao().getSetting("layout");
        if (layout != null) {
            utils.colorActionBar(layout, this, getSupportActionBar(), title);
            button.setBackgroundColor(Color.parseColor(layout.getColors().get(Utils.general_button)));
        }
        showSyncDate();

        ProgressBar progressBar = findViewById(R.id.sync_progress);
        TextView percent = findViewById(R.id.sync_percent);
        button.setOnClickListener(v -> {
            // The button stays disabled until the observed work finishes, so only one sync is
            // started from this screen at a time.
            button.setEnabled(false);
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncWorker.class).build();
            WorkManager workManager = WorkManager.getInstance(this);
            workManager.enqueue(request);
            // The observer is tied to this activity's lifecycle; it stops when the activity is
            // destroyed, while the work itself keeps running.
            workManager.getWorkInfoByIdLiveData(request.getId()).observe(this, info -> {
                if (info == null)
                    return;
                // Progress data is only reported while the work runs and is empty once it ends, so
                // SUCCEEDED is forced to 100. Example: running at PROGRESS 40 shows "40 %",
                // success shows "100 %", and a failed or cancelled run falls back to 0.
                int progress = info.getState() == WorkInfo.State.SUCCEEDED ? 100 : info.getProgress().getInt("PROGRESS", 0);
                progressBar.setProgress(progress);
                percent.setText(progress + " %");
                // isFinished is true for SUCCEEDED, FAILED and CANCELLED alike.
                if (info.getState().isFinished()) {
                    // "syncDate" is read again, so a value stored during the run is shown.
                    showSyncDate();
                    button.setEnabled(true);
                }
            });
        });
    }

    private void showSyncDate() {
        // An empty "syncDate" shows sync_never; otherwise the date is formatted into sync_last.
        String date = utils.getFromSharedPreferences(this, "syncDate");
        ((TextView) findViewById(R.id.sync_date)).setText(date.isEmpty() ? getString(R.string.sync_never) : getString(R.string.sync_last, date));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
