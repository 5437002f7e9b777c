/*
 * Date and time text for the lists, computed by Calendar in the phone's default time zone.
 */
package com.zenribex.nasi.utils;

import android.content.Context;

import com.zenribex.nasi.R;

import java.util.Calendar;
import java.util.Locale;

public class TimeTool {
    /**
     * Sunday comes first to match Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
     * Saturday.
     */
    private static final int[] WEEK_DAYS = {R.string.DM_Sunday, R.string.DM_Monday, R.string.DM_Tuesday,
            R.string.DM_Wednesday, R.string.DM_Thursday, R.string.DM_Friday, R.string.DM_Saturday};

    /**
     * Remaining time as "h:mm:ss", e.g. 3725 gives "1:02:05".
     */
    public static String convertSeconds(Context context, int seconds) {
        // Hours are not capped, so 90000 gives "25:00:00".
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static boolean isSameDayOfMillis(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // Year and day of year must both match; DAY_OF_YEAR alone would also match the same date
        // in different years.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Day header of the picture list: "2024-3-5" and the weekday.
     */
    public static String formatPicDate(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // MONTH counts from 0, hence the +1; DAY_OF_WEEK counts from 1, hence the -1 into
        // WEEK_DAYS.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + " "
                + context.getString(WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    }
}
