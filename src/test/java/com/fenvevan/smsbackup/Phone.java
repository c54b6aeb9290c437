/*
 * Test helpers that play the phone around the app. setUp must run first in each test: it registers
 * SmsProvider under authority sms and routes bindService for SyncService to a service Robolectric
 * built, so the activity from launch finds both. addSms, settings and smsCount read and write the
 * store and preferences the app uses. waitFor, dialog and press drive the main looper, so that
 * work background threads post to it actually runs and its dialogs can be read.
 */
package com.fenvevan.smsbackup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.SmsProvider;

/**
 * What Android does around the app: the SMS store, the service that bindService reaches, and the
 * launcher that starts the activity the manifest names.
 */
public class Phone {
	/**
	 * Matches the authority setUp registers the provider under, so inserts and queries reach its
	 * table.
	 */
	public static final Uri SMS = Uri.parse("content://sms");

	public static void setUp() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Application app = RuntimeEnvironment.getApplication();
		SyncService service = Robolectric.setupService(SyncService.class);
		// Any bindService call for this component then gets the binder of the service created
		// above, so Robolectric does not build a second instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SyncService.class), service.onBind(null));
	}

	/**
	 * type follows Android's SMS store: the tests use 1 for received and 2 for sent messages.
	 */
	public static void addSms(String address, String body, long date, int type) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		values.put("type", type);
		RuntimeEnvironment.getApplication().getContentResolver().insert(SMS, values);
	}

	public static void settings(String user, String password, boolean https) {
		// commit writes synchronously, so the values are stored before launch is called.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("backupusername", user).putString("backuppasswort", password).putBoolean("HTTPS", https).commit();
	}

	public static int smsCount() {
		// No selection, so every row in the table is counted.
		return RuntimeEnvironment.getApplication().getContentResolver().query(SMS, null, null, null, null).getCount();
	}

	/** Runs the main looper until done holds, while background threads work. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The 30 second limit turns a hang in the app into a failed test.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeping lets background threads progress; idle then runs whatever they posted to
			// the main thread, such as a dialog being shown.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The message of the latest dialog once one shows whose message starts with start. */
	public static AlertDialog dialog(String start) throws InterruptedException {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Requires the dialog to be showing and its text to match, so an older dialog from
			// earlier in the test is not taken.
			return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(start);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button (AlertDialog.BUTTON_POSITIVE, ...) and runs what it posts. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// AlertDialog buttons deliver their listener through a Handler message, so without idle
		// the listener would not have run when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static ActivityController<? extends Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's MAIN and LAUNCHER entry; setup then takes
		// the activity through create, start, resume and makes it visible.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
