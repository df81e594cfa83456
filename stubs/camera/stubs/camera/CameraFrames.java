// Stand-in for the device's camera preview (the phone camera that activities.ScanQrActivity reads
// codes from, which this host does not have): it holds the picture the camera sees now. A run or
// a test hands it a picture of a code with show(Bitmap); the scanner asks for currentFrame().
package stubs.camera;

import android.graphics.Bitmap;

public final class CameraFrames {

    private static Bitmap frame;

    private CameraFrames() {
    }

    /** Puts a picture in front of the camera; null takes it away. */
    public static synchronized void show(Bitmap picture) {
        frame = picture;
    }

    /** What the camera sees now, or null when it sees nothing yet. */
    public static synchronized Bitmap currentFrame() {
        return frame;
    }
}
