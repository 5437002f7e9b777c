/*
 * Launches the given activity class from a context through an explicit intent, with no extras.
 */
package com.dm.NetWork.android.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

	public static void gotoActivity(Context content,Class cls){
		Intent intent  = new Intent(content,cls);
		content.startActivity(intent);
	}
}
