/*
 * Copies the frames of a given AnimationDrawable into a one-shot animation. start() calls
 * onAnimationStart and then posts onAnimationFinish on the main thread, after the sum of all frame
 * durations. The end is worked out from this timer, not from the drawing itself.
 */
package gr.brivetia.product.utils;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the frames of a one-shot AnimationDrawable and reports its start and its end, which a
 * plain AnimationDrawable does not.
 */
public abstract class CustomAnimationDrawableNew extends AnimationDrawable {

    /**
     * Main-looper handler, so onAnimationFinish runs on the UI thread whichever thread called
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CustomAnimationDrawableNew(AnimationDrawable drawable) {
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            addFrame(drawable.getFrame(i), drawable.getDuration(i));
        }
        // One-shot, so the last frame stays once the total duration has passed.
        setOneShot(true);
    }

    @Override
    public void start() {
        super.start();
        onAnimationStart();
        // Example: three frames of 100 ms each post the finish after 300 ms; each call to start
        // posts its own finish callback.
        handler.postDelayed(this::onAnimationFinish, totalDuration());
    }

    private int totalDuration() {
        int total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        return total;
    }

    public abstract void onAnimationStart();

    public abstract void onAnimationFinish();
}
