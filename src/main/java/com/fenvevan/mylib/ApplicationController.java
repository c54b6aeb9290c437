package com.fenvevan.mylib;

import android.app.Application;

/**
 * At app start installs MyExceptionHandler, given the package name, as default handler for
 * uncaught exceptions on threads without their own; setup failures are only logged.
 */
public class ApplicationController extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		try {
			String packageName = getApplicationInfo().packageName;
			Thread.setDefaultUncaughtExceptionHandler(
					new MyExceptionHandler(null, "http://m.crash-reports.example/exception/upload.php", packageName));
		} catch (Exception e) {
			MyLog.d("Logfile-Error: " + e.getMessage());
		}
	}
}
