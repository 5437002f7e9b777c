/*
 * Checks the size and time formatters: byte counts with a chosen number of decimals, picture day
 * labels with the weekday, day comparison across midnight, and seconds as hours:minutes:seconds.
 */
package com.zenribex.nasi.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    @Test
    public void sizesShowWholeBytesThenTheLargestUnit() {
        // Under 1 KB the size is whole bytes with no decimals, whatever precision is passed.
        assertEquals("512B", ConvertUtil.convertFileSize(512, 2));
        assertEquals("1.50KB", FileInfoUtils.getLegibilityFileSize(1536));
        assertEquals("5.0MB", ConvertUtil.convertFileSize(5L * 1024 * 1024, 1));
        // 2L << 40 is 2 × 2^40 bytes, which is exactly 2 TB.
        assertEquals("2.00TB", ConvertUtil.byteConvert(2L << 40, false));
    }

    @Test
    public void picturesAreGroupedByDayWithTheWeekday() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar monday = Calendar.getInstance();
        // One minute before midnight, and below one minute after it, so the two instants fall on
        // different days only 2 minutes apart.
        monday.set(2024, Calendar.MARCH, 4, 23, 59);
        Calendar tuesday = Calendar.getInstance();
        tuesday.set(2024, Calendar.MARCH, 5, 0, 1);

        assertEquals("2024-3-4 Monday", TimeTool.formatPicDate(context, monday.getTimeInMillis()));
        assertFalse(TimeTool.isSameDayOfMillis(monday.getTimeInMillis(), tuesday.getTimeInMillis()));
        monday.set(Calendar.HOUR_OF_DAY, 0);
        // Starting at hour 0, adding one hour stays on the same day.
        assertTrue(TimeTool.isSameDayOfMillis(monday.getTimeInMillis(), monday.getTimeInMillis() + 3600_000));
        // 3725 s = 3600 + 2 × 60 + 5, so it reads 1:02:05.
        assertEquals("1:02:05", TimeTool.convertSeconds(context, 3725));
    }
}
