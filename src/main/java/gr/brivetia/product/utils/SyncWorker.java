/*
 * Clears the local product, customer, category, mcategory, part and group tables, then requests
 * data page by page through Manager while a notification shows progress. doWork calls download
 * after the foreground notification is set up, then polls a flag once a second, since each request
 * reports back through a callback. Each product page callback either requests the next page or,
 * once a page holds fewer than 200 products, requests the remaining data with page -1. Success
 * stores the sync time in shared preferences, and any failure goes through failSync, which sets
 * the returned Result.
 */
package gr.brivetia.product.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonObject;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncWorker extends Worker {
    private static final String KEY_INPUT_URL = "KEY_INPUT_URL";
    private static final String KEY_OUTPUT_FILE_NAME = "KEY_OUTPUT_FILE_NAME";
    private final NotificationManager notificationManager;
    private Manager manager;
    /**
     * Created in createForegroundInfo and reused by the syncManager callbacks to update the
     * progress bar, so createForegroundInfo must run before download starts.
     */
    private NotificationCompat.Builder builder;
    private Context context;

    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager = new Manager();
    }


    @RequiresApi(26)
    private void createChannel() {
        // The id "992" must match the channel id given to the builder, or the notification has no
        // channel on API 26 and above.
        NotificationChannel notificationChannel = new NotificationChannel("992",
                "Sync", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @NonNull
    private ForegroundInfo createForegroundInfo(@NonNull String progress) {
        Context context = getApplicationContext();
        String title = context.getString(R.string.sync);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }


        builder = new NotificationCompat.Builder(context, "992")
                .setContentTitle(title).setTicker(title).setSmallIcon(R.drawable.ic_baseline_cloud_download_24).setOngoing(true);


        // This notification is built before the progress bar is set, so the foreground
        // notification has none. The notify call below posts a copy with 0 of 100 under the same
        // id 992, and later notify calls update that same notification.
        Notification notification = builder.build();
        builder.setProgress(100, 0, false);
        notificationManager.notify(Integer.parseInt("992"), builder.build());

        return new ForegroundInfo(992, notification);
    }

    /**
     * Volatile so that a change made inside a callback is seen by the polling loop in doWork.
     */
    private volatile boolean download_flag = true;
    /** Set when a request fails for good; the work then ends as failed. */
    private boolean sync_failed = false;
    /**
     * Counts failed requests for the remaining data (page -1) only. Product page failures end the
     * sync at once.
     */
    private int others_tries = 0;

    private void download() {
        AppDatabase db = AppDatabase.getAppDatabase(context);
        db.productDao().cleanTable();
        db.customerDao().cleanTable();
        db.categoryDao().cleanTable();
        db.mcategoryDao().cleanTable();
        db.partDao().cleanTable();
        db.groupDao().cleanTable();
        int product_page = 0;
        syncManager(product_page);

    }


    /**
     * Starts at 1 so the percentage below never divides by zero. Only page 0 replaces it, and only
     * when the answer has a count.
     */
    private int count_products = 1;

    // A page of -1 requests the remaining (non-product) data after all product pages
    private void syncManager(int product_page) {
        if (product_page == -1) {
            manager.getOthersSyncNotification(context, (result, status) -> {
                if (status == 200) {
                    // Formats the current local time with a numeric zone offset, for example
                    // 2024-05-01T10:15:30+0300.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    String currentDateandTime = sdf.format(new Date());
                    new Utils().saveInSharedPreferences(currentDateandTime, "syncDate", context);
                    setProgressAsync(new Data.Builder().putInt("PROGRESS", 100).build());
                    // The sync is complete here, so the notification is removed and clearing the
                    // flag lets doWork return success.
                    notificationManager.cancel(992);
                    download_flag = false;


                } else {
                    Log.e("he", "FAILED");
                    // Any status other than 200 repeats the request, up to three tries in all; then
                    // the sync ends as failed.
                    if (++others_tries < 3) {
                        syncManager(-1);
                    } else {
                        failSync();
                    }
                }

            });

        } else {
            manager.getProductsSyncNotification(product_page, context, (result, status) -> {
                // A failed page (no stored products in the answer) ends the sync as failed.
                if (status != 200 || result == null) {
                    failSync();
                    return;
                }
                JsonObject json = (JsonObject) result;
                int size = json.getAsJsonArray("products").size();
                // A page shorter than 200 is taken as the last product page. Progress stops at 99
                // until the remaining data arrives, and only that success reaches 100.
                if (size < 200) {
                    builder.setProgress(100, 99, false);
                    notificationManager.notify(992, builder.build());
                    setProgressAsync(new Data.Builder().putInt("PROGRESS", 99).build());
                    syncManager(-1);
                } else {
                    if (product_page == 0 && json.has("count")) {
                        count_products = json.get("count").getAsInt();
                    }
                    int next_page = product_page + 1;
                    // pages of 200 products, expressed as a percentage of the total count
                    int per = (next_page * 20000) / count_products;
                    builder.setProgress(100, per, false);
                    notificationManager.notify(992, builder.build());
                    Log.e("yyeee", String.valueOf(per));
                    setProgressAsync(new Data.Builder().putInt("PROGRESS", per).build());
                    syncManager(next_page);

                }
            });

        }

    }

    /** Ends the sync as failed: its notification goes and doWork stops polling. */
    private void failSync() {
        sync_failed = true;
        notificationManager.cancel(992);
        download_flag = false;
    }

    @NonNull
    @Override
    public Result doWork() {
        // Must come before download, because it creates the builder that the callbacks use.
        setForegroundAsync(createForegroundInfo("Starting Download"));
        download();
        // doWork must not return while the callbacks are still running, so it polls every second
        // until the final callback clears download_flag, or the work is interrupted.
        while (download_flag) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return Result.failure();
            }

        }

        // When sync_failed is set, the work fails even though the loop ended normally.
        return sync_failed ? Result.failure() : Result.success();
    }
}
