package com.fenvevan.smsbackup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.SmsProvider;

/**
 * What Android does around the app: the SMS store, the service that bindService reaches, and the
 * launcher that starts the activity the manifest names.
 */
public class Phone {
	public static final Uri SMS = Uri.parse("content://sms");

	public static void setUp() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Application app = RuntimeEnvironment.getApplication();
		SyncService service = Robolectric.setupService(SyncService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SyncService.class), service.onBind(null));
	}

	public static void addSms(String address, String body, long date, int type) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		values.put("type", type);
		RuntimeEnvironment.getApplication().getContentResolver().insert(SMS, values);
	}

	public static ActivityController<? extends Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
