// Stand-in for me.itangqi.waveloadingview.WaveLoadingView (WaveLoadingView library, not served by
// the registries): a circle filled up to the progress level with a moving wave on top, a bordered
// outline, a top title and a centre title.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    /**
     * This stub offers only CIRCLE, so setShapeType ignores its argument and always draws a
     * circle. The library's ShapeType also has TRIANGLE, SQUARE and RECTANGLE, and the view draws
     * whichever shape is set.
     */
    public enum ShapeType { CIRCLE }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int progress;
    private int amplitudeRatio = 50;
    private int waveColor = Color.BLUE;
    private int borderColor = Color.BLUE;
    private float borderWidth;
    private String topTitle = "";
    private String centerTitle = "";
    private int topTitleColor = Color.BLACK;
    private int centerTitleColor = Color.BLACK;
    private int centerTitleStrokeColor = Color.BLACK;
    private float centerTitleStrokeWidth;
    // Horizontal phase of the wave, 0..1 of one wave length.
    private float phase;
    private ValueAnimator animator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The circle is the only shape there is. */
    public void setShapeType(ShapeType shapeType) { invalidate(); }

    /** Progress in percent, 0..100. */
    public void setProgressValue(int progress) { this.progress = Math.max(0, Math.min(100, progress)); invalidate(); }

    /** Wave height in thousandths of the shape's size. */
    public void setAmplitudeRatio(int amplitudeRatio) { this.amplitudeRatio = amplitudeRatio; invalidate(); }

    public void setWaveColor(int color) { waveColor = color; invalidate(); }

    public void setBorderColor(int color) { borderColor = color; invalidate(); }

    public void setBorderWidth(float width) { borderWidth = width; invalidate(); }

    public void setTopTitle(String title) { topTitle = title; invalidate(); }

    public void setTopTitleColor(int color) { topTitleColor = color; invalidate(); }

    public void setCenterTitle(String title) { centerTitle = title; invalidate(); }

    public void setCenterTitleColor(int color) { centerTitleColor = color; invalidate(); }

    public void setCenterTitleStrokeColor(int color) { centerTitleStrokeColor = color; invalidate(); }

    public void setCenterTitleStrokeWidth(float width) { centerTitleStrokeWidth = width; invalidate(); }

    /** Sets the wave moving; a running animation goes on as it is. */
    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> { phase = (float) a.getAnimatedValue(); invalidate(); });
        }
        if (!animator.isStarted()) animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = size / 2f - borderWidth / 2f;
        float top = cy - radius, bottom = cy + radius, left = cx - radius, right = cx + radius;

        // The water: a sine wave at the progress level, filled down to the bottom, clipped to the shape.
        float level = bottom - (bottom - top) * progress / 100f;
        float amplitude = size * amplitudeRatio / 1000f;
        float waveLength = right - left;
        wavePath.reset();
        wavePath.moveTo(left, bottom);
        for (float x = left; x <= right; x += 2) {
            double angle = 2 * Math.PI * ((x - left) / waveLength + phase);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(right, bottom);
        wavePath.close();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        if (progress > 0) {
            canvas.save();
            canvas.clipPath(clipPath);
            wavePaint.setColor(waveColor);
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }

        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(size / 10f);
        textPaint.setColor(topTitleColor);
        canvas.drawText(topTitle, cx, top + (bottom - top) * 0.25f, textPaint);

        textPaint.setTextSize(size / 7f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        if (centerTitleStrokeWidth > 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(centerTitleStrokeWidth);
            textPaint.setColor(centerTitleStrokeColor);
            canvas.drawText(centerTitle, cx, baseline, textPaint);
            textPaint.setStyle(Paint.Style.FILL);
        }
        textPaint.setColor(centerTitleColor);
        canvas.drawText(centerTitle, cx, baseline, textPaint);
    }
}
