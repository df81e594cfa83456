package gr.brivetia.product.search;

import android.graphics.Color;
import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.gson.Gson;

import me.itangqi.waveloadingview.WaveLoadingView;

// ----> class observes the progress of a work request
    // ----> changes the label to reflect the progress
 class  WorkProgressObserver implements Observer<WorkInfo> {
    final WaveLoadingView waveView ;
    final   WorkManager workManager;
    final   WorkRequest workRequest;
    final SyncProgressListener listener;


     /**
      * The observer keeps the manager and request so it can detach itself from that request's
      * LiveData.
      */
     WorkProgressObserver(SyncProgressListener listener, WaveLoadingView   waveView, WorkManager manager, WorkRequest request){
       this.listener = listener;
       this.waveView =  waveView;
        this.workManager = manager  ;
        this.workRequest = request ;


    }


    @Override
    public void onChanged(WorkInfo info) {
        Log.e("yyeee",new Gson().toJson(info));
        // A missing PROGRESS value reads as 0, or as 100 once the work has succeeded (finished work
        // carries no progress).
        int progress = info.getProgress().getInt("PROGRESS", info.getState() == WorkInfo.State.SUCCEEDED ? 100 : 0);

        Log.e("yyeee",String.valueOf(progress));

        waveView.setProgressValue(progress);
        waveView.setCenterTitle(progress+" %");
        // The title turns white at 50 and the top title at 80. Neither colour is reset if progress
        // drops.
        if (progress>=50){
            waveView.setCenterTitleColor(Color.WHITE);
        }
            if (progress>=80){
                waveView.setTopTitleColor(Color.WHITE);
            }
        // An exact 100 or the end of the work detaches the observer. Any other value keeps the
        // animation running.
        if (progress==100 || info.getState().isFinished())
        {      workManager.getWorkInfoByIdLiveData(workRequest.getId()).removeObserver(this) ;
            listener.onSyncFinished();

        }  else
            waveView.startAnimation();

    }

}
