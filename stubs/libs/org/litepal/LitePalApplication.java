// Stand-in for LitePal's LitePalApplication (org.litepal), which no registry serves.
package org.litepal;

import android.content.Context;

/**
 * Unlike LitePal's class, this one does not extend Application.
 */
public class LitePalApplication {
    static Context sContext;

    /** Keeps the application context for LitePal; the app's own databases use SQLiteOpenHelper. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
