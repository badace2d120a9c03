// Stand-in for xUtils 2 (not served here): logging through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void e(String message, Throwable t) {
		// The tag is fixed in this stub; xUtils 2 builds it from the calling class and method.
		Log.e("xUtils", String.valueOf(message), t);
	}
}
