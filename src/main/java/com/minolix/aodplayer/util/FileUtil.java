package com.minolix.aodplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import com.minolix.aodplayer.R;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class FileUtil {
    /**
     * Set once by decode: the charset named by file.encoding, or ISO-8859-1 when that lookup gives
     * none.
     */
    static Charset defaultCharset;


    public static String getFileNameFromPath(String path) {
        String name = path;
        if(path != null){
            int index = path.lastIndexOf("/");
            // Requires index > 0, so "dir/song.mp3" gives "song.mp3" but "/song.mp3" and
            // "song.mp3" come back unchanged; a null path returns null.
            if (index > 0) {
                name = path.substring(index + 1, path.length());
            }
        }
        return name;
    }

    public static String getFileParentAbsolutePath(String path){
        File file = new File(path);
        // Null when the path has no parent part, e.g. "song.mp3".
        return file.getParent();
    }

    public static String reName(String oldFName, String newFName) {
        String oldRet = oldFName;
        String newRet = newFName;
        int oldIndex = oldRet.lastIndexOf("/");
        int newIndex = newRet.lastIndexOf("/");
        String base = "";
        // With no slash in the old name the base stays empty, so "a" and "b" give
        // "b".
        if (oldIndex != -1) {
            base = base + oldRet.substring(0, oldIndex + 1);
        } else {
            base = "";
        }
        // Keeps the old directory and only the last segment of the new name, e.g. "music/a.mp3"
        // with "x/b.mp3" gives "music/b.mp3".
        if (newIndex != -1) {
            base = base + newRet.substring(newIndex + 1);
        } else {
            base = base + newRet;
        }
        return base;
    }

    public static String mainName(String path) {
        int dot = path.lastIndexOf(".");
        int sep = path.lastIndexOf("/");
        // A dot only counts if it follows the last slash: "dir.v2/song" gives end = length and
        // returns "song", while "a/b.mp3" returns "b".
        int end = dot > sep ? dot : path.length();
        if (sep < -1 || end <= -1) {
            return path;
        }
        return path.substring(sep + 1, end);
    }

    public static String extension(String path) {
        int sep = path.lastIndexOf("/");
        int dot = path.lastIndexOf(".");
        // Empty when the last dot sits in a directory or ends the string, e.g. "dir.v2/song" or
        // "song."; "a/b.mp3" gives "mp3".
        if (dot < sep || dot >= path.length() - 1) {
            return "";
        }
        if (dot == -1) {
            return "";
        }
        return path.substring(dot + 1, path.length());
    }

    public static String decode(String path) {
        if (defaultCharset == null) {
            try {
                defaultCharset = Charset.forName(System.getProperty("file.encoding"));
            } catch (IllegalCharsetNameException e) {
            } catch (UnsupportedCharsetException e2) {
            }
            if (defaultCharset == null) {
                defaultCharset = Charset.forName("ISO-8859-1");
            }
        }
        try {
            // Turns "%20" and "+" into spaces, so "a%20b+c" gives "a b c"; a malformed escape
            // throws and the raw path is returned.
            return URLDecoder.decode(path);
        } catch (IllegalArgumentException e3) {
            return path;
        }
    }

    public static String mimeType(String path) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path.toLowerCase()));
        if (mimeType == null) {
            return "*/*";
        }
        return mimeType;
    }

    public static String getSingerNameByPath(String path) {
        String singerName = null;
        if (path.startsWith("file://")) {
            path = path.substring(7, path.length());
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Stays null if the file can't be read or has no artist tag.
            singerName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (Exception e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return singerName;
    }

    public static Bitmap createAlbumArt(Context context, String path) {
    	Bitmap bitmap = null;
        if (path.startsWith("file://")) {
            path = path.substring(7, path.length());
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] arrayOfByte = retriever.getEmbeddedPicture();
            // With no embedded picture the array is null, so .length throws and the catch leads to
            // the default image.
            bitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
        	try {
        		retriever.release();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
        if (bitmap == null) {
            // Used whenever the file has no picture, can't be read, or its bytes don't decode.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_default);
        }
        return bitmap;
    }
}
