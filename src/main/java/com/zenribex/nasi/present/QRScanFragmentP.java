/*
 * Decodes a QR code from an image the user picked and returns the decoded text to the scan
 * fragment. The work runs on the io thread and the result arrives on the main thread as a
 * BcCodeResult. A new request clears the previous one, and stop() ends all requests for good.
 */
package com.zenribex.nasi.present;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.zenribex.nasi.ui.QRScanFragment;

import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class QRScanFragmentP extends SPresent<QRScanFragment> {
    public CompositeSubscription mSubscriptions = new CompositeSubscription();


    public void stop() {
        mSubscriptions.unsubscribe();
    }

    /**
     * Looks up the picked image's file path from MediaStore, decodes the file as a bitmap and runs
     * the QR decoder on it. ret is true only when the decoder returns non-null text.
     */
    public void reqestBcCode(final Uri selectedImage) {
        mSubscriptions.clear();
        Subscription s = Observable.fromCallable(new Callable<BcCodeResult>() {
            @Override
            public BcCodeResult call() throws Exception {
                BcCodeResult result = new BcCodeResult();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getV().getContext().getApplicationContext().getContentResolver().query(selectedImage, proj, null, null, null);
                if (cursor != null) {
                    // An empty cursor or a missing data column yields ret false instead of a read.
                    if (cursor.moveToFirst() && proj != null && proj.length > 0
                            && cursor.getColumnIndex(proj[0]) >= 0) {
                        int index;
                        index = cursor.getColumnIndex(proj[0]);
                        String path = cursor.getString(index);
                        Bitmap bitmap = null;
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = false;
                        o.inPreferredConfig = Bitmap.Config.RGB_565;
                        o.inDither = true;
                        bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            // When the decoder returns null, ret stays false, its default, and
                            // bcCode stays null.
                            result.bcCode = QRCodeDecoder.syncDecodeQRCode(bitmap);
                            if (result.bcCode != null) {
                                result.ret = true;
                            }
                        } else {
                            result.ret = false;
                        }

                    } else {
                        result.ret = false;
                    }
                    // The cursor is closed only after the path has been read. Every failed case
                    // returns a result with ret false, not an error.
                    cursor.close();
                } else {
                    result.ret = false;
                }
                return result;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BcCodeResult>() {
                    @Override
                    public void call(BcCodeResult bcCodeResult) {
                        getV().onRequeBcCode(bcCodeResult);
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * The view reads ret to tell success from failure, and bcCode carries the decoded text only
     * when ret is true.
     */
    public static class BcCodeResult {
        public boolean ret = false;
        public String bcCode;
    }
}
