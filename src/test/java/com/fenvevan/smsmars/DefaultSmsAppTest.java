/*
 * Checks the parts that make the app usable as the default SMS app, resolving through the manifest
 * as Robolectric parses it: the WAP push receivers, the button that hands the default role back,
 * the headless send service for RESPOND_VIA_MESSAGE and the SENDTO compose screen. Only the
 * change-default test needs Phone.setUp, as it is the only one that launches Export.
 */
package com.fenvevan.smsmars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.view.Window;

import com.fenvevan.smsbackup.AppTestRunner;
import com.fenvevan.smsbackup.Export;
import com.fenvevan.smsbackup.Phone;
import com.fenvevan.smsbackup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class DefaultSmsAppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Notification notification() {
		// Looks up the notification posted with id 1; null means none was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void mmsPushPostsNotificationOtherTypeNone() throws Exception {
		Intent other = new Intent("android.provider.Telephony.WAP_PUSH_DELIVER").setType("application/vnd.wap.sic");
		// Called directly with a non-MMS MIME type, the receiver must post nothing.
		new MmsReceiver().onReceive(app, other);
		assertNull(notification());
		// delivered as Android does to the receivers the manifest registers for it
		Intent push = new Intent("android.provider.Telephony.WAP_PUSH_DELIVER").setType("application/vnd.wap.mms-message");
		// queryBroadcastReceivers matches the manifest's intent filters, MIME type included, so
		// this also checks that a receiver is declared for MMS pushes; each is built through its
		// no-argument constructor.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, push);
		}
		Notification n = notification();
		assertEquals("MMS nicht empfangbar", n.extras.getCharSequence("android.title").toString());
		assertEquals(R.drawable.notify, n.icon);
		// Tapping the notification must open the Export screen.
		assertEquals(Export.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void changeDefaultButtonAsksForStockApp() throws Exception {
		Phone.setUp();
		Export export = (Export) Phone.launch().get();
		export.findViewById(R.id.bSMS).performClick();
		Intent intent = shadowOf(export).getNextStartedActivity();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, intent.getAction());
		// The button hands the default role to the stock messaging package named in the extra.
		assertEquals("com.android.mms", intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
	}

	@Test
	public void headlessSendServiceStartsFromManifestIntent() throws Exception {
		Intent intent = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:+491701234567"));
		// Resolving proves the manifest declares a service for this action and the smsto scheme.
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		// waitFor polls the log for up to 30 seconds, running the main looper meanwhile, until the
		// service reports it handled the intent.
		Phone.waitFor(() -> ShadowLog.getLogsForTag("Gschickt").stream()
				.anyMatch(l -> l.msg.equals("handleIntent for headless sms sending")));
	}

	@Test
	public void composeScreenTakesSendTo() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+491701234567"));
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(ComposeSmsActivity.class.getName(), info.activityInfo.name);
		ComposeSmsActivity compose = Robolectric.buildActivity(ComposeSmsActivity.class, intent).setup().get();
		// Exactly one child in the content frame shows the layout was set once.
		assertEquals(1, ((android.view.ViewGroup) compose.findViewById(android.R.id.content)).getChildCount());
		// RoboMenu lets onCreatePanelMenu inflate the options menu without a real window, so the
		// item titles can be read.
		RoboMenu menu = new RoboMenu(compose);
		compose.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Einstellungen", menu.findItem(R.id.menu_settings).getTitle().toString());
	}
}
