/*
 * Wraps a plain FrameLayout with a SlidingRootNav and uses the content's translationX as the
 * open/closed state. The test opens the menu by a call, closes it with a tap on the content and
 * reopens it with a swipe. touch sends a down, two moves and an up at a fixed height to the root
 * that inject places around the content.
 */
package com.yarolegovich.slidingrootnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenribex.nasi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingRootNavBuilderTest {

    @Test
    public void menuOpensByCallAndSwipeAndClosesOnATapOnTheContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new FrameLayout(activity);
        activity.setContentView(content);
        // The nav starts closed with no saved state. Content is not clickable while the menu is
        // open, so a tap on the content closes the menu instead.
        SlidingRootNav nav = new SlidingRootNavBuilder(activity)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(null)
                .withMenuLayout(R.layout.menu_frame)
                .inject();
        View menu = activity.findViewById(R.id.menu_frame);
        // After inject the content sits inside the nav's root, which receives the synthetic
        // touches.
        ViewGroup root = (ViewGroup) content.getParent();
        assertEquals(View.INVISIBLE, menu.getVisibility());

        nav.openMenu();
        assertEquals(View.VISIBLE, menu.getVisibility());
        float opened = content.getTranslationX();
        // The translation when open is recorded and used below as the target for the swipe.
        assertTrue(opened > 0);

        // Start and end points are equal, so this is a tap, landing on the shifted content 100 px
        // right of its left edge.
        touch(root, opened + 100, opened + 100);
        assertEquals(0f, content.getTranslationX(), 0f);

        touch(root, 50, 800);
        // A swipe from 50 to 800 ends exactly at the open translation, not at 750, so the drag
        // stops at the open position.
        assertEquals(opened, content.getTranslationX(), 0f);
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and an up over 150 ms, all at y = 500.
     * Passing equal x values produces a tap.
     */
    private static void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 500, 0));
    }
}
