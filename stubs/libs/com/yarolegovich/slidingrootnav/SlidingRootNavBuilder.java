// Stand-in for SlidingRootNav's SlidingRootNavBuilder and SlidingRootNavLayout
// (com.yarolegovich.slidingrootnav), which no registry serves.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private int menuLayoutRes;
    private boolean menuOpened;
    private boolean contentClickable = true;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickable = clickable;
        return this;
    }

    /** The menu starts as withMenuOpened says; nothing is read back from the saved state. */
    public SlidingRootNavBuilder withSavedState(Bundle state) {
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        this.menuLayoutRes = layoutRes;
        return this;
    }

    /** Moves the activity's content into a layout that holds the menu behind it, right away. */
    public SlidingRootNav inject() {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        SlidingRootNavLayout root = new SlidingRootNavLayout(activity, content, contentClickable);
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, root, false);
        root.addView(menu);
        root.addView(content);
        root.menu = menu;
        contentParent.addView(root);
        root.slide(menuOpened ? root.dragDistance : 0);
        return root;
    }

    /** Slides the content right by dragDistance to show the menu, by call or by a horizontal drag. */
    static class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
        final int dragDistance;
        private final int touchSlop;
        private final View content;
        private final boolean contentClickable;
        View menu;
        private boolean locked;
        private boolean dragging;
        private float downX, downY, startX;

        SlidingRootNavLayout(Context context, View content, boolean contentClickable) {
            super(context);
            this.content = content;
            this.contentClickable = contentClickable;
            dragDistance = (int) (180 * context.getResources().getDisplayMetrics().density);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /**
         * The content jumps straight to its new offset, and this holds for openMenu, closeMenu and
         * the snap on release. The library animates these moves by default.
         */
        void slide(float x) {
            content.setTranslationX(Math.max(0, Math.min(dragDistance, x)));
            menu.setVisibility(content.getTranslationX() > 0 ? VISIBLE : INVISIBLE);
        }

        @Override
        public void openMenu() {
            slide(dragDistance);
        }

        @Override
        public void closeMenu() {
            slide(0);
        }

        @Override
        public void setMenuLocked(boolean locked) {
            this.locked = locked;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                startX = content.getTranslationX();
                dragging = false;
                // A tap on the shifted content closes the menu instead of reaching the content.
                return startX > 0 && !contentClickable && downX >= startX;
            }
            return ev.getAction() == MotionEvent.ACTION_MOVE && startsDrag(ev);
        }

        private boolean startsDrag(MotionEvent ev) {
            float dx = ev.getX() - downX;
            dragging = dragging || !locked && Math.abs(dx) > touchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - downY) && (startX > 0 ? dx < 0 : dx > 0);
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (startsDrag(ev)) slide(startX + ev.getX() - downX);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // Letting go snaps at once to fully open or closed; the library animates
                        // this settle.
                        slide(content.getTranslationX() > dragDistance / 2 ? dragDistance : 0);
                    } else if (downX >= startX) {
                        closeMenu();
                    }
                    dragging = false;
                    break;
            }
            return true;
        }
    }
}
