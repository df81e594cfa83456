// Stand-in for com.github.chrisbanes.photoview.PhotoViewAttacher (PhotoView library, not served by
// the registries): adds pinch zoom, double-tap zoom and panning to a plain ImageView through its
// image matrix.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    // baseMatrix fits the drawable into the view; suppMatrix holds the user's zoom and pan.
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float minScale = 1f;
    // The sizes the base matrix was computed for; a new drawable or view size resets the zoom.
    private int fittedViewW, fittedViewH, fittedDrawableW, fittedDrawableH;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // No fling handler is set, so panning stops when the finger lifts; the library keeps a
        // flung image moving.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaleDetector.isInProgress()) return false;
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in: back to the fitted size; otherwise zoom in around the tapped point.
                float scale = getScale();
                // A double tap in this stub toggles between the fitted size and 2x; the library
                // steps from its minimum (1) to medium (1.75) to maximum (3) scale and then back
                // to the minimum.
                zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        // Any value is taken here, while the library throws IllegalArgumentException unless the
        // minimum stays below the medium scale.
        minScale = minimumScale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) return false;
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onPreDraw() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int dw = d == null ? 0 : d.getIntrinsicWidth();
        int dh = d == null ? 0 : d.getIntrinsicHeight();
        if (vw != fittedViewW || vh != fittedViewH || dw != fittedDrawableW || dh != fittedDrawableH) {
            fittedViewW = vw;
            fittedViewH = vh;
            fittedDrawableW = dw;
            fittedDrawableH = dh;
            baseMatrix.reset();
            if (dw > 0 && dh > 0 && vw > 0 && vh > 0) {
                baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
            }
            suppMatrix.reset();
            apply();
        }
        return true;
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        if (scale * factor < minScale) factor = minScale / scale;
        if (scale * factor > MAX_SCALE) factor = MAX_SCALE / scale;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    // Keeps the image on screen: centred along an axis where it is smaller than the view,
    // otherwise with no gap at either edge. Then hands the matrix to the view.
    private void apply() {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(r);
            suppMatrix.postTranslate(shift(r.left, r.right, fittedViewW), shift(r.top, r.bottom, fittedViewH));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float shift(float start, float end, int viewSize) {
        if (end - start <= viewSize) return (viewSize - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < viewSize) return viewSize - end;
        return 0;
    }
}
