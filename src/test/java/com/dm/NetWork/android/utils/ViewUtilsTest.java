/*
 * Lays out a 100 by 50 view at margins 30 and 40 inside a frame layout and checks that ViewUtils
 * gives a visible on-screen rect starting at the view's screen location with the full size kept,
 * since nothing clips the view.
 */
package com.dm.NetWork.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void theOnScreenRectOfAViewAwayFromTheCornerKeepsItsSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.leftMargin = 30;
        params.topMargin = 40;
        root.addView(view, params);
        activity.setContentView(root);
        // Idling the main looper runs the pending layout pass; before it the view has no position
        // or size.
        shadowOf(Looper.getMainLooper()).idle();

        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertEquals(new Rect(at[0], at[1], at[0] + 100, at[1] + 50), ViewUtils.getOnScreenVisibleRect(view));
    }
}
