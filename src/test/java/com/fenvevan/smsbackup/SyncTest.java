/*
 * Drives export and import end to end against the stub backup server. Each test starts the stub
 * servers and the phone, saves account settings, launches Export and clicks its buttons, then
 * waits on the main looper for result dialogs. The assertions check what the server received (its
 * request log and stored messages), the SMS store after an import, which buttons are enabled, and
 * the notification. Because the server state is shared by all tests, each test uses its own user
 * name.
 */
package com.fenvevan.smsbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.Button;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephony;

import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class SyncTest {
	/**
	 * Kept so a test can pause and resume the same activity instance.
	 */
	private ActivityController<? extends Activity> controller;
	private Export export;

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		Phone.setUp();
	}

	/**
	 * The account is written before launch, so Export finds it however early it reads the
	 * preferences.
	 */
	private void start(String user, String password, boolean https) throws Exception {
		Phone.settings(user, password, https);
		controller = Phone.launch();
		export = (Export) controller.get();
	}

	private void click(int id) {
		// Asserting enabled first keeps a click on a disabled button from silently doing nothing.
		assertTrue(export.findViewById(id).isEnabled());
		export.findViewById(id).performClick();
	}

	@Test
	public void exportSendsAllSmsInBatchesOf400() throws Exception {
		// 401 messages give one full batch of 400 and a remainder of 1; i % 2 alternates type
		// between 1 and 2, and every date differs by i.
		for (int i = 0; i < 401; i++) {
			Phone.addSms("+49170" + i, "Nachricht " + i + " äöü", 1700000000000L + i, 1 + i % 2);
		}
		start("anna", "geheim", true);
		synchronized (StubServers.BACKUP) { // holds the server's answer while the user leaves and comes back
			click(R.id.Export);
			// Leaving and returning while the answer is held checks that both buttons stay
			// disabled across the lifecycle with the export still running.
			controller.pause().resume();
			assertFalse(((Button) export.findViewById(R.id.Import)).isEnabled());
			assertFalse(((Button) export.findViewById(R.id.Export)).isEnabled());
		}
		Phone.dialog("SMS gespeichert.");
		assertTrue(((Button) export.findViewById(R.id.Import)).isEnabled());
		// The sublist starts at this user's first batch because the log is shared by all tests;
		// first=1 then first=0 shows the second request appended to the backup.
		assertEquals(Arrays.asList("anna first=1 400", "anna first=0 1"), StubServers.BACKUP.log.subList(StubServers.BACKUP.log.indexOf("anna first=1 400"), StubServers.BACKUP.log.size()));
		assertEquals(401, StubServers.BACKUP.messages("anna").size());
		// Index 400 is the last message; its date 1700000000000 + 400 comes back as text because
		// the server keeps form fields as strings.
		Map<String, String> last = StubServers.BACKUP.messages("anna").get(400);
		assertEquals("Nachricht 400 äöü", last.get("body"));
		assertEquals("1700000000400", last.get("date"));
		NotificationManager nm = (NotificationManager) export.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(8035);
		assertEquals("SMS gespeichert. Bitte online pruefen. / SMS saved. Please check online.",
				n.extras.getCharSequence("android.text").toString());
		assertEquals(Export.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void importReplacesStoreAfterBecomingDefault() throws Exception {
		Phone.addSms("+491701111", "Alt, gesichert", 1700000000000L, 1);
		Phone.addSms("+491702222", "Antwort", 1700000001000L, 2);
		start("bernd", "pass", false);
		click(R.id.Export);
		Phone.press(Phone.dialog("SMS gespeichert."), AlertDialog.BUTTON_POSITIVE);
		Phone.addSms("+491703333", "Neu, nicht gesichert", 1700000002000L, 1);

		click(R.id.Import);
		// Import first asks to become the default SMS app; pressing OK must start the system's
		// change-default request for this package.
		Phone.press(Phone.dialog("Backups koennen nur"), AlertDialog.BUTTON_POSITIVE);
		Intent change = shadowOf(export).getNextStartedActivity();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
		assertEquals("com.fenvevan.smsbackup", change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

		// Plays the user accepting: from here Robolectric reports this app as the default SMS
		// package.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.fenvevan.smsbackup");
		click(R.id.Import);
		Phone.press(Phone.dialog(export.getString(R.string.backupstart)), AlertDialog.BUTTON_POSITIVE);
		Phone.dialog(export.getString(R.string.ready));
		assertEquals(2, Phone.smsCount());
		// Sorted by date, the older received message comes first and the sent reply second.
		android.database.Cursor c = export.getContentResolver().query(Phone.SMS, null, null, null, "date");
		c.moveToFirst();
		assertEquals("Alt, gesichert", c.getString(c.getColumnIndex("body")));
		assertEquals(1700000000000L, c.getLong(c.getColumnIndex("date")));
		c.moveToNext();
		assertEquals(2, c.getInt(c.getColumnIndex("type")));
		assertTrue(((Button) export.findViewById(R.id.Export)).isEnabled());
	}

	@Test
	public void brokenBackupLeavesStoreAsItWas() throws Exception {
		// The body contains the separator the server writes after each record, so splitting the
		// import answer cuts this record's JSON inside the body string, and parsing fails with an
		// unterminated string.
		Phone.addSms("+491701111", "Text mit --Zeilenumbruch-- darin", 1700000000000L, 1);
		// Set before the import, so the default-app question is not asked.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.fenvevan.smsbackup");
		start("dora", "pass", true);
		click(R.id.Export);
		Phone.press(Phone.dialog("SMS gespeichert."), AlertDialog.BUTTON_POSITIVE);
		Phone.addSms("+491702222", "Neu", 1700000001000L, 1);
		click(R.id.Import);
		Phone.press(Phone.dialog(export.getString(R.string.backupstart)), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Fehler", shadowOf(Phone.dialog("Unterminated string")).getTitle().toString());
		// Both the old and the newly added message remain: the store is left unchanged when
		// parsing fails.
		assertEquals(2, Phone.smsCount());
	}

	@Test
	public void exportWithoutPasswordShowsServerText() throws Exception {
		Phone.addSms("+491701111", "Hallo", 1700000000000L, 1);
		// The empty password still reaches the server, whose refusal text must appear in an error
		// dialog.
		start("carla", "", true);
		click(R.id.Export);
		assertEquals("Fehler", shadowOf(Phone.dialog("Bitte Benutzername und Passwort angeben.")).getTitle().toString());
	}

	@Test
	public void importWithoutBackupShowsServerText() throws Exception {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.fenvevan.smsbackup");
		// No export ever ran for this user, so the server holds no backup and answers with its
		// not-found text.
		start("niemand", "x", true);
		click(R.id.Import);
		Phone.dialog("Keine Sicherung für diesen Benutzer");
	}
}
