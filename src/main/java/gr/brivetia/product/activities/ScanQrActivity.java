/*
 * Polls camera frames on the main thread, starting in onResume and stopping in onPause, and
 * decodes each frame with ZXing. Each pass either returns the decoded text and finishes, or
 * reposts itself after the frame interval. The reader and its hints are reused for every frame and
 * reset after each attempt.
 */
package gr.brivetia.product.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import gr.brivetia.product.R;
import stubs.camera.CameraFrames;

/**
 * The barcode/QR scanner: shows what the camera sees and looks for a code in each frame. The
 * first code read goes back to the caller with RESULT_OK and its text in the extra "result";
 * Back or Up closes it without a result.
 */
public class ScanQrActivity extends AppCompatActivity {
    /**
     * Wait between polls when there is no frame yet or no code was found in the last one.
     */
    private static final long FRAME_INTERVAL_MS = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * One Runnable instance, so removeCallbacks in onPause matches and cancels the pending post.
     */
    private final Runnable scan = this::scanFrame;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preview = findViewById(R.id.scan_preview);
        // TRY_HARDER trades decoding speed for a better chance of finding a code in a frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the loop; each run schedules the next, so only onPause or a found code stops it.
        handler.post(scan);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(scan);
    }

    // Reads the camera's current frame; answers with the code found, else looks again a bit later.
    private void scanFrame() {
        Bitmap frame = CameraFrames.currentFrame();
        // No frame yet: skip decoding and try again after the interval.
        if (frame != null) {
            preview.setImageBitmap(frame);
            String text = decode(frame);
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra("result", text));
                finish();
                return;
            }
        }
        handler.postDelayed(scan, FRAME_INTERVAL_MS);
    }

    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One packed colour int per pixel, e.g. a 640 by 480 frame needs 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return reader.decode(image, hints).getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Clears the reader's state after every attempt, found or not, so one frame does not
            // affect the next.
            reader.reset();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
