/*
 * Shares content through the system chooser. A type constant picks the MIME type, and then either
 * the string itself is sent as text or a URI for the file at that path is attached as a stream.
 */
package com.zenribex.nasi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenribex.nasi.R;

import java.io.File;

public class IntentShare {
    public static final int VIDEO = 0;
    public static final int IMAGE = 1;
    public static final int TEXT  = 2;
    public static final int MUSIC = 3;
    public static final int OTHER = 4;
    public static final int ZIP = 5;


    /**
     * @param filePath 文件路径
     * @param type type类型
     */
    public static void shareFile(String filePath,int type, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if(type==VIDEO){
            intent.setType("video/*");// 设置分享内容的类型
        }else if(type ==IMAGE){
            intent.setType("image/*");
        }else if(type ==TEXT){//分享文本
            intent.setType("text/plain");
        }else if(type ==MUSIC){//分享音频
            intent.setType("audio/*");
        }else if(type ==ZIP){//分享压缩包
            intent.setType("application/zip");
        }else{
            // OTHER, and any value not listed above, ends up here.
            intent.setType("*/*");
        }
        if(type==TEXT){
            // For TEXT, filePath holds the text to share, not a path.
            intent.putExtra(Intent.EXTRA_TEXT,filePath);
        }else{
            //添加分享内容
            Uri uri = FileUtil.getConfigUir(context,new File(filePath),intent);
            intent.putExtra(Intent.EXTRA_STREAM,uri);
        }

        //系统的分享
        intent = Intent.createChooser(intent, context.getString(R.string.DM_Share_Share_To));
        // Needed because context may not be an Activity, and starting an activity from any other
        // kind of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
