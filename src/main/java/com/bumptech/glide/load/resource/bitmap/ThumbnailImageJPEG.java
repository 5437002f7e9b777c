/*
 * Pulls the small JPEG thumbnail out of a JPEG's Exif APP segment, reading the stream forward only
 * and never seeking back. Each public entry point opens or takes a stream and then runs checkSOI,
 * findAppX and getThumbnailImageInAPPx in that order. Each step consumes bytes and leaves the
 * stream where the next step expects it, so the order cannot change. All parsing reads through
 * readLengthData into one scratch buffer and tracks the position inside the TIFF block, so that
 * TIFF offsets become skip distances. A side result, the short-to-long side ratio of the main
 * image, is left in the static imageScaleValue.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ThumbnailImageJPEG {
    static private final String TAG = "ThumbnailImageJPEG";
    /**
     * Scratch buffer size, 255*255 = 65025 bytes; any skip longer than this is read in successive
     * chunks that overwrite the buffer.
     */
    private static final int INITBUFFERSIZE = (255*255);
    /**
     * Reset to 0 at the start of each extraction and set only when both PixelXDimension and
     * PixelYDimension are found. Being static, it holds the result of the most recent extraction
     * from any caller; for example, 4000 by 3000 gives 3000/4000 = 0.75.
     */
    public static double imageScaleValue = 0;

    /**
     * Opens the URL's stream; on IOException it prints the trace and returns null, so callers test
     * for null instead of catching. The caller owns the returned stream and must close it.
     */
    static public InputStream getInputStream(final URL url) {
        InputStream is = null;
        try {
            is = url.openStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return is;
    }

    /**
     * Same contract as the URL form: null when the file cannot be opened, otherwise an open
     * FileInputStream that the caller must close.
     */
    static public InputStream getInputStream(final File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return is;
    }

    /**
     * Returns null if the file cannot be opened; otherwise the InputStream overload parses the
     * stream and closes it on every path.
     */
    static public byte[] getJPEGThrmbnailImage(final File file) {
        final InputStream is = getInputStream(file);
        if (is == null) {
            return null;
        }

        return getJPEGThrmbnailImage(is);
    }

    /**
     * Returns null if the URL cannot be opened; otherwise the InputStream overload parses the
     * stream and closes it on every path.
     */
    static public byte[] getJPEGThrmbnailImage(final URL url) {
        final InputStream is = getInputStream(url);
        if (is == null) {
            return null;
        }

        return getJPEGThrmbnailImage(is);
    }


    // -------------------------------------------------------------------------
    // サムネイル画像の取得
    // -------------------------------------------------------------------------
    static public byte[] getJPEGThrmbnailImage(final InputStream is){
        // One buffer is shared by all the parsing steps below, so each read overwrites the bytes
        // of the previous one, and values must be decoded before the next read.
        byte[] buffer  = new byte[INITBUFFERSIZE];

        // A null stream returns null before anything is read.
        if (is == null) {
            return null;
        }

        // InputStreamがSOIからはじまるか確認
        int functionRet = checkSOI(is, buffer);
        // A nonzero code means the first two bytes are missing or are not FF D8. The stream is
        // closed here because this overload owns it on every exit path.
        if (functionRet != 0) {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        // APPxの捜索
        functionRet = findAppX(is, buffer);
        // Nonzero means no Exif APP segment was reached before a marker outside the APP range, a
        // short read or an undersized segment length.
        if (functionRet != 0) {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        // APPx内にあるサムネイル画像の抽出
        byte[] thumbJpeg = getThumbnailImageInAPPx(is, buffer);
        // A null here covers every TIFF parse failure, including Exif blocks with no IFD1 or no
        // thumbnail tags.
        if (thumbJpeg == null) {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        // The success path also closes the stream before handing back the thumbnail bytes.
        try {
            if (is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumbJpeg;
    }


    /**
     * Does the same as getJPEGThrmbnailImage(File) but opens the stream itself, catching only
     * FileNotFoundException. It returns null on any failure and closes the stream on every later
     * exit.
     */
    static public byte[] getFileJPEGThrmbnailImage(final File file) {

        byte[] buffer  = new byte[INITBUFFERSIZE];

        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // InputStreamがSOIからはじまるか確認
        int functionRet = checkSOI(is, buffer);
        if (functionRet != 0) {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        // APPxの捜索
        functionRet = findAppX(is, buffer);
        if (functionRet != 0) {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        // APPx内にあるサムネイル画像の抽出
        byte[] thumbJpeg = getThumbnailImageInAPPx(is, buffer);
        if (thumbJpeg == null) {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        try {
            if (is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumbJpeg;
    }



    // -------------------------------------------------------------------------
    // JPEG画像がSOIからはじまるか調べる
    // -------------------------------------------------------------------------
    static private int checkSOI(final InputStream is, byte[] buffer) {
        // Returns 0 when the first two bytes are FF D8, -1 for null arguments, -2 when fewer than
        // two bytes exist and -3 for any other pair; callers only test for zero.
        if (is == null  ||  buffer == null) {
            return -1;
        }

        // 先頭2byteを読み込む
        if (!readLengthData(is, buffer, 0, 2)) {
            return -2;
        }

        // 先頭2byteがFFD8(SOI)か調べる
        if ((buffer[0] & 0xff) != 0xFF  ||  (buffer[1] & 0xff) != 0xD8) {
            return -3;
        }
        return 0;
    }


    // -------------------------------------------------------------------------
    // APPxを捜す
    // -------------------------------------------------------------------------
    static private int findAppX(final InputStream is, byte[] buffer) {
        // Walks marker segments from the current position. It returns 0 with the stream just past
        // the six identifier bytes 'Exif' 00 00, which is the first byte of the TIFF header. Each
        // non-Exif APP segment is skipped and the search recurses, using one stack frame per
        // skipped segment.
        if (is == null  ||  buffer == null) {
            return -1;
        }

        // 先頭2byteを読み込む
        if (!readLengthData(is, buffer, 0, 2)) {
            return -2;
        }

        // 先頭2byteが"FFEx"か調べる
        if ((buffer[0] & 0xff) != 0xFF  ||
                (buffer[1] & 0xff & 0xE0) != 0xE0) {
            // The mask accepts any second marker byte from 0xE0 to 0xFF, so the first marker
            // outside that range, such as FF DB, ends the search with -8.
            return -8;
        }

        // 次の8byteを読み込み、先頭2byteからAPPxのサイズを取得
        if (!readLengthData(is, buffer, 0, 8)) return -4;
        // The big-endian length counts its own two bytes plus the payload, and the eight bytes
        // just read are those two length bytes and the six identifier bytes. For example, a length
        // of 0x0010 (16) leaves 16 - 8 = 8 bytes to skip.
        int app = ((buffer[0] & 0xff) << 8) + (buffer[1] & 0xff);
        // 最低8はないと困る
        if (app < 8) {
            return -5;
        }

        // APPxがExifの場合
        if ((buffer[2] & 0xff) == 0x45/*'E'*/ && (buffer[3] & 0xff) == 0x78/*'x'*/ &&
                (buffer[4] & 0xff) == 0x69/*'i'*/ && (buffer[5] & 0xff) == 0x66/*'f'*/ &&
                (buffer[6] & 0xff) == 0x00 && (buffer[7] & 0xff) == 0x00) {

            // Returns here with the stream positioned at the TIFF header that
            // getThumbnailImageInAPPx reads first.
            return 0;
        }
        // Exif以外の場合、更に読み飛ばし
        else {
            // Skips the rest of this segment, app - 8 bytes, so the next two bytes read are the
            // following marker.
            if (!readLengthData(is, buffer, 0, app - 8)) {
                return -6;
            }
            // これを再帰呼出
            return findAppX(is, buffer);
        }
    }


    // -------------------------------------------------------------------------
    // サムネイル画像の取得
    // -------------------------------------------------------------------------
    static private byte[] getThumbnailImageInAPPx(final InputStream is, byte[] buffer) {
        // Zero for an 'II' header and one for 'MM'. The nonzero branches below assemble values
        // most significant byte first, and the zero branches least significant byte first.
        int littleEndianFlag;
        // Number of bytes consumed since the start of the TIFF header. Every TIFF offset is
        // relative to that start, so offset minus romOffset is the number of bytes to skip to
        // reach it.
        int romOffset;
        int ifd0Offset;
        int segmentOffset;
        int pixelXDimension;
        int pixelYDimension;
        int orientation;
        int dataCount;
        int i;
        int ifd1Offset;
        int tableValue;
        int jpegFileOffset;
        int jpegDataLength;
        // Cleared before any check so that a failed parse leaves 0 rather than a previous image's
        // ratio.
        imageScaleValue = 0;

        if (is == null || buffer == null) {
            return null;
        }

        // 先頭8Byte読み込み
        romOffset = 8;
        // The eight header bytes are the byte-order mark, the fixed marker and the four-byte IFD0
        // offset, which is why romOffset starts at 8.
        if (!readLengthData(is, buffer, 0, romOffset)) {
            return null;
        }

        if ((buffer[0] & 0xff) == 0x49/*'I'*/ && (buffer[1] & 0xff) == 0x49/*'I'*/) {
            littleEndianFlag = 0;
        } else if ((buffer[0] & 0xff) == 0x4D/*'M'*/ && (buffer[1] & 0xff) == 0x4D/*'M'*/) {
            littleEndianFlag = 1;
        } else {
            // Any other byte-order mark returns null after only the header has been consumed.
            return null;
        }

        // 次のif内を通らない場合もある
        if (littleEndianFlag != 0) {
            // Example: an MM header ending in 00 00 00 08 gives 8, the case where IFD0 directly
            // follows the header.
            ifd0Offset = ((buffer[4]& 0xff) << 24) + ((buffer[5]& 0xff) << 16) +
                    ((buffer[6]& 0xff) <<  8) + (buffer[7]& 0xff);
        } else {
            ifd0Offset = ((buffer[7]& 0xff) << 24) + ((buffer[6]& 0xff) << 16) +
                    ((buffer[5]& 0xff) <<  8) + (buffer[4]& 0xff);
        }
        // Only an offset above 8 causes a skip; the first test adds nothing beyond the second, and
        // an offset of 8 or less leaves the stream at byte 8.
        if (ifd0Offset != 8/*TIFFの頭8Byteの分*/  &&  ifd0Offset > 8) {
            // オフセットが"8"でないときはオフセットの位置まで読み飛ばす。
            i = ifd0Offset - 8/*TIFFの頭8Byteの分*/;
            if (!readLengthData(is, buffer, 0, i)) return null;
            romOffset += i;
        }

        // IFD0構造の読み込み
        // オフセット2Byte分進める、エントリ数を読み込む
        if (!readLengthData(is, buffer, 0, 2)) {
            return null;
        }
        romOffset += 2;

        if (littleEndianFlag != 0) {
            // The entry count takes two bytes; each entry then occupies 12: tag (2), type (2),
            // count (4) and value or offset (4).
            dataCount = ((buffer[0]& 0xff) << 8) + (buffer[1] & 0xff);
        } else {
            dataCount = ((buffer[1]& 0xff) << 8) + (buffer[0] & 0xff);
        }

        segmentOffset = 0;
        // Every entry is consumed in order, but only tag 0x0112 (Orientation) and tag 0x8769 (the
        // Exif sub-IFD pointer) are kept. If a tag repeats, the last copy wins.
        for (i = 0; i < dataCount; i++) {
            // 各エントリを読み込む
            if (!readLengthData(is, buffer, 0, 12)) {
                return null;
            }
            romOffset += 12;
            // OrientationかExif IFDへのポインタかで格納先がかわる
            if (littleEndianFlag != 0) {
                if ((buffer[0]& 0xff) == 0x01 && (buffer[1]& 0xff) == 0x12) {
                    orientation = ((buffer[8]& 0xff) << 8) + (buffer[9]& 0xff);
                } else if ((buffer[0]& 0xff) == 0x87 && (buffer[1]& 0xff) == 0x69) {
                    segmentOffset = ((buffer[8] & 0xff) << 24) + ((buffer[9] & 0xff) << 16) +
                            ((buffer[10] & 0xff) << 8) + (buffer[11] & 0xff);
                }
            } else {
                if ((buffer[0]& 0xff) == 0x12 && (buffer[1]& 0xff) == 0x01) {
                    orientation = ((buffer[9]& 0xff) << 8) + (buffer[8]& 0xff);
                } else if ((buffer[0]& 0xff) == 0x69 && (buffer[1]& 0xff) == 0x87) {
                    segmentOffset = ((buffer[9] & 0xff) << 8) + (buffer[8] & 0xff);
                }
            }
        }

        // IFD0の最後
        if (!readLengthData(is, buffer, 0, 4)) {
            return null;
        }
        // The four bytes after the entries are the offset of IFD1, the next IFD, which holds the
        // thumbnail's location.
        romOffset += 4;
        if (littleEndianFlag != 0) {
            ifd1Offset = ((buffer[0]& 0xff) << 24) + ((buffer[1]& 0xff) << 16) +
                    ((buffer[2]& 0xff) <<  8) + (buffer[3]& 0xff);
        } else {
            ifd1Offset = ((buffer[3]& 0xff) << 24) + ((buffer[2]& 0xff) << 16) +
                    ((buffer[1]& 0xff) <<  8) + (buffer[0]& 0xff);
        }
        // Zero means there is no next IFD, so there is no thumbnail to read.
        if (ifd1Offset == 0) {
            return null;
        }

        // Reset so that an image without a sub-IFD leaves both at 0 and imageScaleValue at its
        // cleared value.
        pixelXDimension = 0;
        pixelYDimension = 0;

        // Skipped entirely when IFD0 had no Exif pointer; the stream then goes straight on to
        // IFD1.
        if (segmentOffset != 0) {
            // segmentOffsetに移動
            i = segmentOffset - romOffset;
            if (!readLengthData(is, buffer, 0, i)) return null;
            romOffset += i;

            // SUB-IFD読み込み
            if (!readLengthData(is, buffer, 0, 2)) {
                return null;
            }
            romOffset += 2;

            if (littleEndianFlag != 0) {
                dataCount = ((buffer[0]& 0xff) << 8) + (buffer[1]& 0xff);
            } else {
                dataCount = ((buffer[1]& 0xff) << 8) + (buffer[0]& 0xff);
            }

            // Only tags 0xA002 and 0xA003 are recorded, each read as a 16-bit value from the first
            // two bytes of the value field.
            for (i = 0; i < dataCount; i++) {
                // 各エントリを読み込む
                if (!readLengthData(is, buffer, 0, 12)) {
                    return null;
                }
                romOffset += 12;
                // PixelXDimension or PixelYDimensionを格納する
                if (littleEndianFlag != 0) {
                    if ((buffer[0]& 0xff) == 0xA0 && (buffer[1]& 0xff) == 0x02) {
                        pixelXDimension = ((buffer[8]& 0xff) << 8) + (buffer[9]& 0xff);
                    } else if ((buffer[0]& 0xff) == 0xA0 && (buffer[1]& 0xff) == 0x03) {
                        pixelYDimension = ((buffer[8]& 0xff) << 8) + (buffer[9]& 0xff);
                    }
                } else {
                    if ((buffer[0]& 0xff) == 0x02 && (buffer[1]& 0xff) == 0xA0) {
                        pixelXDimension = ((buffer[9]& 0xff) << 8) + (buffer[8] & 0xff);
                    } else if ((buffer[0]& 0xff) == 0x03 && (buffer[1]& 0xff) == 0xA0) {
                        pixelYDimension = ((buffer[9]& 0xff) << 8) + (buffer[8] & 0xff);
                    }
                }

                // Recomputed after every entry once both values are nonzero, so the final ratio
                // uses the last pair seen and is never above 1.
                if(pixelXDimension != 0 && pixelYDimension != 0){
                    imageScaleValue = (double) Math.min(pixelXDimension, pixelYDimension) / (double) Math.max(pixelXDimension,pixelYDimension);
                }
            }
        }

        // IFD1構造の読み込み
        i = ifd1Offset - romOffset;
        // Moves the stream to IFD1 with the same offset-minus-position skip; IFD1 must lie after
        // everything already read.
        if (!readLengthData(is, buffer, 0, i)) return null;
        romOffset += i;

        if (!readLengthData(is, buffer, 0, 2)) {
            return null;
        }
        romOffset += 2;
        if (littleEndianFlag != 0) {
            dataCount = ((buffer[0]& 0xff) << 8) + (buffer[1]& 0xff);
        } else {
            dataCount = ((buffer[1]& 0xff) << 8) + (buffer[0]& 0xff);
        }

        // Both stay 0 unless IFD1 holds tag 0x0201 (the thumbnail's offset) and tag 0x0202 (its
        // byte length).
        jpegFileOffset = 0;
        jpegDataLength = 0;
        // エントリ読み込み
        for (i = 0; i < dataCount; i++) {
            if (!readLengthData(is, buffer, 0, 12)) {
                return null;
            }
            // 読み込み位置を更新
            romOffset += 12;
            if (littleEndianFlag != 0) {
                if ((buffer[0]& 0xff) == 0x02 && (buffer[1]& 0xff) == 0x01) {
                    jpegFileOffset = ((buffer[8]& 0xff) << 24) + ((buffer[9]& 0xff) << 16) +
                            ((buffer[10]& 0xff) << 8) + (buffer[11]& 0xff);
                } else if ((buffer[0]& 0xff) == 0x02 && (buffer[1]& 0xff) == 0x02) {
                    jpegDataLength = ((buffer[8]& 0xff) << 24) + ((buffer[9]& 0xff) << 16) +
                            ((buffer[10]& 0xff) << 8) + (buffer[11]& 0xff);
                }
            } else {
                if ((buffer[0]& 0xff) == 0x01 && (buffer[1]& 0xff) == 0x02) {
                    jpegFileOffset = ((buffer[11]& 0xff) << 24) + ((buffer[10]& 0xff) << 16) +
                            ((buffer[9]& 0xff) << 8) + (buffer[8]& 0xff);
                } else if ((buffer[0]& 0xff) == 0x02 && (buffer[1]& 0xff) == 0x02) {
                    jpegDataLength = ((buffer[11]& 0xff) << 24) + ((buffer[10]& 0xff) << 16) +
                            ((buffer[9]& 0xff) << 8) + (buffer[8]& 0xff);
                }
            }
        }

        // A missing tag, or one present with the value 0, means there is no embedded JPEG
        // thumbnail.
        if (jpegFileOffset == 0 || jpegDataLength == 0) {
            return null;
        }

        // サムネイル画像を取得
        // jpegFileOffsetの位置に移動
        i = jpegFileOffset - romOffset;
        // Rejects lengths under 2, which are too short for the FF D8 check, and any case where the
        // skip plus the length reaches 65535. For example, i = 200 with a length of 10000 passes
        // at 10200.
        if (jpegDataLength < 2 || jpegDataLength >= 65535 || (i + jpegDataLength) >= 65535) {
            // JPEG_SIZEなのに、サムネイルが大きすぎます。
            return null;
        }
        if (!readLengthData(is, buffer, 0, i)) return null;
        romOffset += i;

        // jpegData領域の確保は最初の1回のみ
        byte[] jpegData  = new byte[jpegDataLength];

        // i counts the bytes copied and tableValue the bytes still requested. InputStream.read may
        // return fewer bytes than asked, so the loop repeats until the array is full or the stream
        // ends.
        i = 0;
        tableValue = jpegDataLength;
        // サムネイル画像読み込み
        while (i < jpegDataLength) {
            try {
                tableValue = is.read(jpegData, i, tableValue);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // 途中で終端に達した場合は中断
            if (tableValue <= 0) {
                break;
            }
            i += tableValue;
            tableValue = jpegDataLength - i;
        }
        // サムネイル画像読み込み失敗
        if (i != jpegDataLength) {
            return null;
        }

        // JPEGフラグのチェック
        if ((jpegData[0] & 0xff) != 0xFF || (jpegData[1] & 0xff) != 0xD8) {
            return null;
        }
        // The array holds exactly the thumbnail's bytes, starting with its own SOI marker. Nothing
        // after it is read, so the stream is left partway through the file.
        return jpegData;
    }


    // -------------------------------------------------------------------------
    // サムネイル画像の取得
    // -------------------------------------------------------------------------
    static private Pair<byte[],Integer> getThumbnailImageInAPPxWithRotation(final InputStream is, byte[] buffer) {
        // Same parse as getThumbnailImageInAPPx, except that the IFD0 Orientation value is also
        // turned into a rotation and returned with the thumbnail bytes in a Pair.
        int littleEndianFlag;
        int romOffset;
        int ifd0Offset;
        int segmentOffset;
        int pixelXDimension;
        int pixelYDimension;
        int orientation;
        int dataCount;
        int i;
        int ifd1Offset;
        int tableValue;
        int jpegFileOffset;
        int jpegDataLength;
        int rotation = 0;
        imageScaleValue = 0;

        if (is == null || buffer == null) {
            return null;
        }

        // 先頭8Byte読み込み
        romOffset = 8;
        if (!readLengthData(is, buffer, 0, romOffset)) {
            return null;
        }

        if ((buffer[0] & 0xff) == 0x49/*'I'*/ && (buffer[1] & 0xff) == 0x49/*'I'*/) {
            littleEndianFlag = 0;
        } else if ((buffer[0] & 0xff) == 0x4D/*'M'*/ && (buffer[1] & 0xff) == 0x4D/*'M'*/) {
            littleEndianFlag = 1;
        } else {
            return null;
        }

        // 次のif内を通らない場合もある
        if (littleEndianFlag != 0) {
            ifd0Offset = ((buffer[4]& 0xff) << 24) + ((buffer[5]& 0xff) << 16) +
                    ((buffer[6]& 0xff) <<  8) + (buffer[7]& 0xff);
        } else {
            ifd0Offset = ((buffer[7]& 0xff) << 24) + ((buffer[6]& 0xff) << 16) +
                    ((buffer[5]& 0xff) <<  8) + (buffer[4]& 0xff);
        }
        if (ifd0Offset != 8/*TIFFの頭8Byteの分*/  &&  ifd0Offset > 8) {
            // オフセットが"8"でないときはオフセットの位置まで読み飛ばす。
            i = ifd0Offset - 8/*TIFFの頭8Byteの分*/;
            if (!readLengthData(is, buffer, 0, i)) return null;
            romOffset += i;
        }

        // IFD0構造の読み込み
        // オフセット2Byte分進める、エントリ数を読み込む
        if (!readLengthData(is, buffer, 0, 2)) {
            return null;
        }
        romOffset += 2;

        if (littleEndianFlag != 0) {
            dataCount = ((buffer[0]& 0xff) << 8) + (buffer[1] & 0xff);
        } else {
            dataCount = ((buffer[1]& 0xff) << 8) + (buffer[0] & 0xff);
        }

        segmentOffset = 0;
        // Starts at 0, so an image without an Orientation tag falls to the default branch and
        // yields a rotation of 0.
        orientation = 0;
        rotation = 0;

        for (i = 0; i < dataCount; i++) {
            // 各エントリを読み込む
            if (!readLengthData(is, buffer, 0, 12)) {
                return null;
            }
            romOffset += 12;
            // OrientationかExif IFDへのポインタかで格納先がかわる
            if (littleEndianFlag != 0) {
                if ((buffer[0]& 0xff) == 0x01 && (buffer[1]& 0xff) == 0x12) {
                    orientation = ((buffer[8]& 0xff) << 8) + (buffer[9]& 0xff);
                } else if ((buffer[0]& 0xff) == 0x87 && (buffer[1]& 0xff) == 0x69) {
                    segmentOffset = ((buffer[8] & 0xff) << 24) + ((buffer[9] & 0xff) << 16) +
                            ((buffer[10] & 0xff) << 8) + (buffer[11] & 0xff);
                }
            } else {
                if ((buffer[0]& 0xff) == 0x12 && (buffer[1]& 0xff) == 0x01) {
                    orientation = ((buffer[9]& 0xff) << 8) + (buffer[8]& 0xff);
                } else if ((buffer[0]& 0xff) == 0x69 && (buffer[1]& 0xff) == 0x87) {
                    segmentOffset = ((buffer[9] & 0xff) << 8) + (buffer[8] & 0xff);
                }
            }
        }

        // Maps Orientation values 1, 6, 8 and 3 to 0, -90, 90 and 180 degrees. Any other value,
        // such as 2, passes through unchanged, so for those callers receive the raw tag value
        // rather than an angle.
        if(orientation == 1){
            rotation = 0;
        }else if(orientation == 6){
            rotation = -90;
        }else if(orientation == 8){
            rotation = 90;
        }else if(orientation == 3){
            rotation = 180;
        }else{
            // 上記以外のOrientation値はそのまま返す
            rotation = orientation;
        }

        // IFD0の最後
        if (!readLengthData(is, buffer, 0, 4)) {
            return null;
        }
        romOffset += 4;
        if (littleEndianFlag != 0) {
            ifd1Offset = ((buffer[0]& 0xff) << 24) + ((buffer[1]& 0xff) << 16) +
                    ((buffer[2]& 0xff) <<  8) + (buffer[3]& 0xff);
        } else {
            ifd1Offset = ((buffer[3]& 0xff) << 24) + ((buffer[2]& 0xff) << 16) +
                    ((buffer[1]& 0xff) <<  8) + (buffer[0]& 0xff);
        }
        if (ifd1Offset == 0) {
            return null;
        }

        pixelXDimension = 0;
        pixelYDimension = 0;

        if (segmentOffset != 0) {
            // segmentOffsetに移動
            i = segmentOffset - romOffset;
            if (!readLengthData(is, buffer, 0, i)) return null;
            romOffset += i;

            // SUB-IFD読み込み
            if (!readLengthData(is, buffer, 0, 2)) {
                return null;
            }
            romOffset += 2;

            if (littleEndianFlag != 0) {
                dataCount = ((buffer[0]& 0xff) << 8) + (buffer[1]& 0xff);
            } else {
                dataCount = ((buffer[1]& 0xff) << 8) + (buffer[0]& 0xff);
            }

            for (i = 0; i < dataCount; i++) {
                // 各エントリを読み込む
                if (!readLengthData(is, buffer, 0, 12)) {
                    return null;
                }
                romOffset += 12;
                // PixelXDimension or PixelYDimensionを格納する
                if (littleEndianFlag != 0) {
                    if ((buffer[0]& 0xff) == 0xA0 && (buffer[1]& 0xff) == 0x02) {
                        pixelXDimension = ((buffer[8]& 0xff) << 8) + (buffer[9]& 0xff);
                    } else if ((buffer[0]& 0xff) == 0xA0 && (buffer[1]& 0xff) == 0x03) {
                        pixelYDimension = ((buffer[8]& 0xff) << 8) + (buffer[9]& 0xff);
                    }
                } else {
                    if ((buffer[0]& 0xff) == 0x02 && (buffer[1]& 0xff) == 0xA0) {
                        pixelXDimension = ((buffer[9]& 0xff) << 8) + (buffer[8] & 0xff);
                    } else if ((buffer[0]& 0xff) == 0x03 && (buffer[1]& 0xff) == 0xA0) {
                        pixelYDimension = ((buffer[9]& 0xff) << 8) + (buffer[8] & 0xff);
                    }
                }

                if(pixelXDimension != 0 && pixelYDimension != 0){
                    imageScaleValue = (double) Math.min(pixelXDimension, pixelYDimension) / (double) Math.max(pixelXDimension,pixelYDimension);
                }
            }
        }

        // IFD1構造の読み込み
        i = ifd1Offset - romOffset;
        if (!readLengthData(is, buffer, 0, i)) return null;
        romOffset += i;

        if (!readLengthData(is, buffer, 0, 2)) {
            return null;
        }
        romOffset += 2;
        if (littleEndianFlag != 0) {
            dataCount = ((buffer[0]& 0xff) << 8) + (buffer[1]& 0xff);
        } else {
            dataCount = ((buffer[1]& 0xff) << 8) + (buffer[0]& 0xff);
        }

        jpegFileOffset = 0;
        jpegDataLength = 0;
        // エントリ読み込み
        for (i = 0; i < dataCount; i++) {
            if (!readLengthData(is, buffer, 0, 12)) {
                return null;
            }
            // 読み込み位置を更新
            romOffset += 12;
            if (littleEndianFlag != 0) {
                if ((buffer[0]& 0xff) == 0x02 && (buffer[1]& 0xff) == 0x01) {
                    jpegFileOffset = ((buffer[8]& 0xff) << 24) + ((buffer[9]& 0xff) << 16) +
                            ((buffer[10]& 0xff) << 8) + (buffer[11]& 0xff);
                } else if ((buffer[0]& 0xff) == 0x02 && (buffer[1]& 0xff) == 0x02) {
                    jpegDataLength = ((buffer[8]& 0xff) << 24) + ((buffer[9]& 0xff) << 16) +
                            ((buffer[10]& 0xff) << 8) + (buffer[11]& 0xff);
                }
            } else {
                if ((buffer[0]& 0xff) == 0x01 && (buffer[1]& 0xff) == 0x02) {
                    jpegFileOffset = ((buffer[11]& 0xff) << 24) + ((buffer[10]& 0xff) << 16) +
                            ((buffer[9]& 0xff) << 8) + (buffer[8]& 0xff);
                } else if ((buffer[0]& 0xff) == 0x02 && (buffer[1]& 0xff) == 0x02) {
                    jpegDataLength = ((buffer[11]& 0xff) << 24) + ((buffer[10]& 0xff) << 16) +
                            ((buffer[9]& 0xff) << 8) + (buffer[8]& 0xff);
                }
            }
        }

        if (jpegFileOffset == 0 || jpegDataLength == 0) {
            return null;
        }

        // サムネイル画像を取得
        // jpegFileOffsetの位置に移動
        i = jpegFileOffset - romOffset;
        if (jpegDataLength < 2 || jpegDataLength >= 65535 || (i + jpegDataLength) >= 65535) {
            // JPEG_SIZEなのに、サムネイルが大きすぎます。
            return null;
        }
        if (!readLengthData(is, buffer, 0, i)) return null;
        romOffset += i;

        // jpegData領域の確保は最初の1回のみ
        byte[] jpegData  = new byte[jpegDataLength];

        i = 0;
        tableValue = jpegDataLength;

        // サムネイル画像読み込み
        while (i < jpegDataLength) {
            try {
                tableValue = is.read(jpegData, i, tableValue);
                // The count is checked inside the try here, but the effect matches the other copy
                // loop: it stops on a non-positive count, and a short copy fails below.
                if(tableValue > 0) {
                    i += tableValue;
                    tableValue = jpegDataLength - i;
                }else{
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }
        // サムネイル画像読み込み失敗
        if (i != jpegDataLength) {
            return null;
        }

        // JPEGフラグのチェック
        if ((jpegData[0] & 0xff) != 0xFF || (jpegData[1] & 0xff) != 0xD8) {
            return null;
        }
        // The rotation is computed before IFD1 is read but is returned only when the thumbnail
        // bytes are complete and start with FF D8. Every failure gives null, never a Pair holding
        // a null array.
        return new Pair<byte[],Integer>(jpegData,rotation);
    }

    // -------------------------------------------------------------------------
    // データ読み込み
    // -------------------------------------------------------------------------
    static private boolean readLengthData(final InputStream is, byte[] buffer, int bufLen, int readLength) {
        // Reads exactly readLength bytes or reports false. Bytes land in the buffer from index 0
        // in chunks of at most buffer.length, each chunk overwriting the last, so callers use the
        // bytes only when readLength fits the buffer and otherwise use the call to skip. A
        // readLength of 0 or less returns true without reading.
        int remaining = readLength;

        while (remaining > 0) {
            int chunkLength = Math.min(remaining, buffer.length);
            int bufPos   = 0;
            int tableVal = chunkLength;

            while (bufPos < chunkLength) {
                try {
                    tableVal = is.read(buffer, bufPos, tableVal);
                    // Only -1 counts as the end of the stream; otherwise the chunk keeps filling
                    // from bufPos until it is full.
                    if(tableVal != -1) {
                        bufPos    += tableVal;
                        tableVal   = chunkLength - bufPos;
                    }else{
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // Counted down one chunk at a time; for example, a skip of 70000 bytes is read as
            // 65025 and then 4975.
            remaining -= chunkLength;
        }
        return true;
    }

    /**
     * Checks for SOI and an Exif APP segment but not for the thumbnail itself, and never closes
     * the stream. A null stream gives false through checkSOI. A true result leaves the stream at
     * the TIFF header, where the two AfterCheck methods begin parsing.
     */
    static public boolean hasThumbnailImage(InputStream is) {
        byte[] buffer = new byte[INITBUFFERSIZE];
        int functionRet;

        functionRet = checkSOI(is, buffer);
        if (functionRet != 0) {
            return false;
        }

        // APPxの捜索
        functionRet = findAppX(is, buffer);

        return (functionRet == 0);
    }

    /**
     * Requires a stream already positioned by a successful hasThumbnailImage. It runs only the
     * TIFF parse, returns null on any parse failure and leaves the stream open for the caller to
     * close.
     */
    static public byte[] getThumbnailImageAfterCheck(InputStream is) {
        byte[] buffer = new byte[INITBUFFERSIZE];

        // APPx内にあるサムネイル画像の抽出
        byte[] thumbJpeg = getThumbnailImageInAPPx(is, buffer);
        if (thumbJpeg == null) {
            return null;
        }

        return thumbJpeg;
    }
    /**
     * Rotation variant of the method above, with the same precondition and ownership; the Integer
     * in the Pair is the mapped Orientation angle or the raw tag value.
     */
    static public Pair<byte[],Integer> getThumbnailImageAfterCheckWithRotation(InputStream is) {
        byte[] buffer = new byte[INITBUFFERSIZE];

        // APPx内にあるサムネイル画像の抽出
        Pair<byte[],Integer> thumbJpegWithRotation = getThumbnailImageInAPPxWithRotation(is, buffer);

        if (thumbJpegWithRotation == null) {
            return null;
        }

        return thumbJpegWithRotation;
    }

}
