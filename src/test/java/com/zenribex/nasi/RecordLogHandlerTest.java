/*
 * Checks that the log recorder writes to its folder only between start and stop, using a shell
 * loop that prints a line every 0.05 s in place of logcat: half a second of recording must leave a
 * non-empty folder, and the size must not change in the 300 ms after stop.
 */
package com.zenribex.nasi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordLogHandlerTest {

    private static long logSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    @Test
    public void theLogIsWrittenIntoItsFolderWhileStartedOnly() throws Exception {
        // No logcat on this machine: a process printing lines stands in for it.
        RecordLogHandler.LOGCAT_COMMAND = new String[]{"sh", "-c", "while true; do echo log line; sleep 0.05; done"};
        RecordLogHandler handler = RecordLogHandler.getInstance(RuntimeEnvironment.getApplication());
        handler.stop();
        assertNotNull(RecordLogHandler.PATH_LOGCAT);
        File dir = new File(RecordLogHandler.PATH_LOGCAT);

        handler.start();
        Thread.sleep(500);
        handler.stop();
        long size = logSize(dir);
        assertTrue(size > 0);

        Thread.sleep(300);
        // Had the loop kept writing, 300 ms at one line per 50 ms would have added about six
        // lines.
        assertEquals(size, logSize(dir));
    }
}
