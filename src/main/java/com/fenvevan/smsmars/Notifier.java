/*
 * Posts a status-bar notification that opens the Export activity when tapped, but only on API
 * levels above 18; on level 18 and below a call shows nothing. Every call uses the same
 * notification id.
 */
package com.fenvevan.smsmars;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvevan.smsbackup.Export;
import com.fenvevan.smsbackup.R;

public class Notifier {
	public static void notification(final Context context, final String title,final String text) {
		if (Build.VERSION.SDK_INT>18) {
			
			NotificationManager mNotificationManager = 
			        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent i=new Intent(context, Export.class);
			// The pending intent uses request code 0 and is immutable, so the tap always launches
			// Export unchanged.
			PendingIntent intent=PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
			Notification n = new Notification(R.drawable.notify,text,System.currentTimeMillis());
		    n.setLatestEventInfo(context,title,text,intent);
		    // With the fixed id 1, a later notification replaces the one already shown.
		    mNotificationManager.notify(1, n);
		}
  }	

}
