/*
 * Intent service whose background handler only logs each intent it receives; the no-argument
 * constructor passes a fixed name to the named one.
 */
package com.fenvevan.smsmars;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class HeadlessSmsSendService extends IntentService{

	/**
	 * The platform creates services through this no-argument constructor.
	 */
	public HeadlessSmsSendService() {
		this("HeadlessSmsSendService");
	}

	public HeadlessSmsSendService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("Gschickt", "handleIntent for headless sms sending");		

	}

}
