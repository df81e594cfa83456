/*
 * Checks under Robolectric that the proof-of-delivery fragment's scan button starts ScanQrActivity
 * for a result, and that a returned "result" extra becomes the content text of a SweetAlertDialog
 * that is showing.
 */
package gr.brivetia.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.ScanQrActivity;

@RunWith(RobolectricTestRunner.class)
public class ProofOfDeliveryFragmentTest {

    /** The scan button opens the scanner for a result; the scanned text is shown in a dialog. */
    @Test
    public void scanShowsTheScannedText() {
        // TabHost.activity(true) leaves the network state as Robolectric sets it up, so the
        // fragment sees the device as online.
        AppCompatActivity activity = TabHost.activity(true);
        TabHost.show(activity, new ProofOfDeliveryFragment());
        activity.findViewById(R.id.scan_here).performClick();
        // The started-for-result request is read back so the same intent can go to receiveResult,
        // which routes the answer to the launcher that asked.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanQrActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "DELIVERY-0042"));
        // Idling the main looper runs whatever the result posted, so the dialog exists before
        // ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("DELIVERY-0042", dialog.getContentText());
    }
}
