// Stand-in for the SlidingMenu fork's NavigationTool (com.jeremyfeinstein.slidingmenu.lib), which no
// registry serves.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Point;

public class NavigationTool {

    /** The whole display, system bars included. */
    public static Point getRealScreenSize(Activity activity) {
        Point real = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        return real;
    }

    /** A soft navigation bar takes room when the app's display area is smaller than the display. */
    public static boolean NavigationBarIsExits(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Point real = getRealScreenSize(activity);
        return size.x < real.x || size.y < real.y;
    }
}
