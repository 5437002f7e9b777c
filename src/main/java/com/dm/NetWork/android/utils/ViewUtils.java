/*
 * Android view helpers that measure visible rectangles in global, screen or local coordinates,
 * inflate layouts, create a full-size frame container, and capture a view's drawing cache as a
 * bitmap or JPEG bytes.
 */
package com.dm.NetWork.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class ViewUtils {

	public static Rect getGlobalVisibleRect(View view) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return rect;
	}

	/**
	 * The local visible rectangle moved by the view's on-screen position.
	 */
	public static Rect getOnScreenVisibleRect(View view) {
		// Example: local rect (0,0,100,50) for a view at screen position (20,300) becomes
		// (20,300,120,350).
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocalVisibleRect(rect);
		view.getLocationOnScreen(location);
		rect.offset(location[0], location[1]);
		return rect;
	}

	/**
	 * The rectangle is in the view's own coordinates, so an unscrolled, fully shown view starts at
	 * (0,0).
	 */
	public static Rect getLocalVisibleRect(View view) {
		Rect rect = new Rect();
		view.getLocalVisibleRect(rect);
		return rect;
	}
	
	/**
	 * With a null parent the inflated root gets no layout params from its XML attributes.
	 */
	public static View getLayoutFromRes(Context context,int res){
		LayoutInflater factory = LayoutInflater.from(context);
		return factory.inflate(res, null);
	}

	/**
	 * The frame is not attached anywhere; the MATCH_PARENT params only apply once a parent adds
	 * it.
	 */
	public static ViewGroup getRootView(Context context) {
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return frameLayout;
	}
	/**
	 * bitmapX is passed as the JPEG quality (0 to 100); the drawing cache stays enabled after the
	 * call.
	 */
	public static byte[] printScreen(View v,int bitmapX){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        v.setDrawingCacheEnabled(true);  
        v.buildDrawingCache(true);  
        v.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, bitmapX, baos);  
        return baos.toByteArray();
	}
	/**
	 * The returned bitmap is the view's own cache, so it may be rebuilt or recycled by the view.
	 */
	public static Bitmap printScreen(View v){
        v.setDrawingCacheEnabled(true);  
        v.buildDrawingCache();  
        return v.getDrawingCache(); 
	}
}
