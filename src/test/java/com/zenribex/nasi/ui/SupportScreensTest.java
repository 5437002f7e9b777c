/*
 * Builds single activities with Robolectric, without the app's real Application, and drives their
 * fragments by clicks. After each step, idle runs the pending main-looper tasks, because fragment
 * transactions and click handling are posted rather than run at once.
 */
package com.zenribex.nasi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenribex.nasi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screens and fragments run through the fragmentation fork's activity and fragment bases. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportScreensTest {

    /**
     * Runs every task queued on the main looper, including posted fragment transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void troubleShootingScreenBindsItsViewsAndBackClosesIt() {
        // The screen reads TYPE as an int, so the enum is passed by its ordinal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TroubleShootingActivity.class)
                .putExtra("TYPE", TroubleShootingActivity.TroubleType.Disk_RO_Help.ordinal());
        // setup() takes the activity through create, start and resume, so its views are bound
        // before they are looked up.
        TroubleShootingActivity activity = Robolectric.buildActivity(TroubleShootingActivity.class, intent)
                .setup().get();
        TextView title = activity.findViewById(R.id.titlebar_title);
        assertEquals(activity.getString(R.string.DM_MDNS_how_to_check_Troubleshooti), title.getText().toString());

        activity.findViewById(R.id.layout_back).performClick();
        // Lets ButterKnife's click debounce re-enable clicks for the next test.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manualInputStartsOverTheScannerAndPopsBackToIt() {
        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        idle();
        QRScanFragment scan = (QRScanFragment) activity.findFragment(QRScanFragment.class);

        scan.getView().findViewById(R.id.btn_manual_input_bc).performClick();
        idle();
        assertTrue(activity.getTopFragment() instanceof QRManulInputFragment);
        // The scanner fragment stays attached but hidden under the manual-input fragment.
        assertTrue(scan.isHidden());

        activity.getTopFragment().getView().findViewById(R.id.layout_back).performClick();
        idle();
        assertFalse(scan.isHidden());
        // Back pops the manual-input fragment off entirely and shows the scanner again.
        assertNull(activity.findFragment(QRManulInputFragment.class));
    }
}
