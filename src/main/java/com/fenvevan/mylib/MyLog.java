/*
 * Sends debug messages to Android's Log.d under one shared, reassignable tag.
 */
package com.fenvevan.mylib;

import android.util.Log;

public class MyLog {
	public static String TAG = "MyLog";
	public static void d(String message) {
		Log.d(TAG, message);
	}
}
