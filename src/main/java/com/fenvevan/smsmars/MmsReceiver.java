/*
 * Broadcast receiver that logs every incoming action. For a WAP push delivery carrying the MMS
 * message type, it posts a notification telling the user that receiving MMS is not supported.
 */
package com.fenvevan.smsmars;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MmsReceiver extends BroadcastReceiver{
	/**
	 * The action and MIME type that onReceive checks the intent against.
	 */
	static final String ACTION = "android.provider.Telephony.WAP_PUSH_DELIVER";
  static final String DATA_TYPE = "application/vnd.wap.mms-message";
  
	@Override
	public void onReceive(final Context context, final Intent intent) {
    Log.d("Gschickt","MmsReceiver: "+intent.getAction());
    
    if (intent.getAction().equals(ACTION) && intent.getType().equals(DATA_TYPE)) {
    	Notifier.notification(context,"MMS nicht empfangbar","Das SMS-Backuptool unterstuetzt den Empfang von MMS nicht!");
    }
  }
}
