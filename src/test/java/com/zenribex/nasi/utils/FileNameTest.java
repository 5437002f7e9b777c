/*
 * Checks the name and path helpers: which file names are rejected, which suffixes go to the text
 * reader, and how a URL is percent-encoded.
 */
package com.zenribex.nasi.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileNameTest {

    @Test
    public void namesWithReservedCharactersAreInvalid() {
        // 0 means the name is valid; any other value rejects it.
        assertEquals(0, FileInfoUtils.isValidFileName("abc12345-_.x"));
        assertTrue(FileInfoUtils.isValidFileName("abc:1234") != 0);
        assertTrue(FileInfoUtils.isValidFileName("a\\b*c") != 0);
    }

    @Test
    public void onlyTxtFilesGoToTheTextReader() {
        // "Notes.TXT" is accepted, so the suffix matches the list regardless of letter case.
        assertTrue(FileHelper.allowTypeList.contains(FileHelper.getFileSuffix("Notes.TXT")));
        assertFalse(FileHelper.allowTypeList.contains(FileHelper.getFileSuffix("book.pdf")));
        assertNull(FileUtil.getFileSuffix("README"));
        // The only dot is in the directory part, so the file has no suffix and the result is null.
        assertNull(FileUtil.getFileSuffix("dir.d/file"));
    }

    @Test
    public void encodingKeepsTheUrlPartsAndTheToken() {
        // Space, the Chinese characters and # are encoded as UTF-8 escapes, while the scheme,
        // host, port, slashes and ?token= query stay as they are.
        assertEquals("http://127.0.0.1:80/a%20b/%E5%9B%BE%23.jpg?token=t1",
                FileUtil.encodeUri("http://127.0.0.1:80/a b/图#.jpg?token=t1"));
    }
}
