/*
 * Checks that SPUtils.get gives the default for a key never stored, and that after put it gives
 * the stored value back in the type of the default passed: a boolean, an int, a long beyond int
 * range and a String.
 */
package com.zenribex.nasi.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void valuesComeBackWithTheirTypeAndDefaultsWhenAbsent() {
        Context context = RuntimeEnvironment.getApplication();
        // This runs before any put, so the 3 can only come from the default.
        assertEquals(3, (int) SPUtils.get(context, "DMFILE_SORT_KEY", 3));

        SPUtils.put(context, "MobileNetworkTip", false);
        SPUtils.put(context, "DMFILE_SORT_KEY", 4);
        SPUtils.put(context, "baidu_vip_close_time", 1234567890123L);
        SPUtils.put(context, "access_token", "tok");

        assertFalse(SPUtils.get(context, "MobileNetworkTip", true));
        assertEquals(4, SPUtils.get(context, "DMFILE_SORT_KEY", 3).intValue());
        assertEquals(1234567890123L, (long) SPUtils.get(context, "baidu_vip_close_time", 0L));
        assertEquals("tok", SPUtils.get(context, "access_token", "0"));
    }
}
