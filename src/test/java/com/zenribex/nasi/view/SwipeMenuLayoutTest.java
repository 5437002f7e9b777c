/*
 * Drives a SwipeMenuLayout row inflated from device_dialog_listview_item with synthetic touch
 * sequences, then checks its scroll offset, the static view cache and the close listener. setUp
 * lays the row out at 480 by 64 px inside a FrameLayout parent. swipe sends a down, two moves and
 * an up at y 30, then runs the main looper one second ahead so any settling scroll can finish
 * before the assertions.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.zenribex.nasi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuLayoutTest {
    private SwipeMenuLayout row;
    private int closed;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout list = new FrameLayout(context);
        row = (SwipeMenuLayout) LayoutInflater.from(context).inflate(R.layout.device_dialog_listview_item, list, false);
        list.addView(row);
        row.setSwipeSwitchListener(view -> closed++);
        // Without measure and layout every width is 0, so the menu width and the scroll the tests
        // compare would both be 0.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 480, 64);
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 30, 0));
        // idleFor moves the main looper's clock forward and runs what is due; without it the
        // scroll could be read before it settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeLeftOpensTheMenuAndQuickCloseShutsIt() {
        row.setIos(true).setLeftSwipe(true).setSwipeEnable(true);
        swipe(400, 250);
        int menuWidth = row.findViewById(R.id.btnDelete).getWidth();
        // Opened to the left, the row is expected to scroll by exactly the width of btnDelete.
        assertEquals(menuWidth, row.getScrollX());
        assertSame(row, SwipeMenuLayout.getViewCache());

        SwipeMenuLayout.getViewCache().quickClose();
        assertEquals(0, row.getScrollX());
        assertNull(SwipeMenuLayout.getViewCache());
        // quickClose is expected to call the close listener once.
        assertEquals(1, closed);
    }

    @Test
    public void shortOrDisabledSwipeLeavesTheMenuClosed() {
        // A 20 px move is expected to fall short of opening the menu; the row stays closed, yet
        // the listener still counts one close.
        swipe(400, 380);
        assertEquals(0, row.getScrollX());
        assertEquals(1, closed);

        row.setSwipeEnable(false);
        swipe(400, 250);
        assertEquals(0, row.getScrollX());
        // With swiping off, even a 150 px swipe neither scrolls the row nor sets the cache.
        assertNull(SwipeMenuLayout.getViewCache());
    }
}
