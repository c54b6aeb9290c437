/*
 * Base activity that runs its run method on a new thread behind an optional modal progress dialog,
 * and can install a custom title bar. The dialog and the activity live in static fields, so the
 * most recently created instance owns them. The base run only dismisses the dialog. The handler
 * shows an error dialog on that activity when a message's bundle carries an "error" entry.
 */
package com.fenvevan.mylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class ThreadActivity extends Activity implements Runnable {

	/**
	 * Because this field is static, startThread on any instance replaces the dialog that run later
	 * dismisses.
	 */
	protected static ProgressDialog mProgress = null;
	protected static ThreadActivity threadActivity = null;
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			AlertDialog alert;
			// Messages without an "error" key are ignored.
			if (bundle.containsKey("error")) {
				String errorMessage = bundle.getString("error");
				alert = Builder.createOkDialog(threadActivity, 
						R.string.alert_error, errorMessage, 0, Builder.emptyListener());
				alert.show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		threadActivity = this;
		// requestWindowFeature must come before setContentView, and the one-argument
		// setContentView relies on this request. Use the boolean overloads of onCreate and
		// setContentView with the same flag.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}
	
	public void onCreate(Bundle savedInstanceState, boolean titleVisible) {
		super.onCreate(savedInstanceState);
		threadActivity = this;
		if (titleVisible) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
	}
	
	@Override
	public void run() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}
	
	/**
	 * Starts the thread and shows the default progress dialog
	 */
	protected void startThread() {
		startThread(true);
	}
	
	/**
	 * 
	 * @param showDialog true: shows default progress dialog, false no dialog
	 */
	protected void startThread(boolean showDialog) {	
		if (showDialog) {
			mProgress = ProgressDialog.show(this, getString(R.string.progressWait), getString(R.string.progressLoad), false, false);
		}
		else {
			mProgress = null;
		}
		Thread thread = new Thread(this);
		thread.start();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitle);
	}	
	
	public void setContentView(int layoutResID, boolean titleVisible) {
		super.setContentView(layoutResID);
		if (titleVisible) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitle);
		}
	}	
}
