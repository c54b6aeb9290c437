/*
 * Checks AboutInfo.show against a test activity that records acceptance. The first call shows the
 * asset text in a dialog and returns false. Accepting keeps that choice, so a later call returns
 * true without a dialog, while declining or cancelling finishes the activity.
 */
package com.fenvevan.bosherlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fenvevan.smsbackup.AppTestRunner;
import com.fenvevan.smsbackup.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class AboutInfoTest {
	public static class Screen extends BoSherlockActivity {
		boolean accepted = false;

		@Override
		public void acceptedAboutInfo() {
			accepted = true;
		}
	}

	private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

	@Test
	public void shownUntilAccepted() {
		assertFalse(AboutInfo.show(screen, "about.txt"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SMS Backup\nNutzung auf eigene Gefahr.\n", shadowOf(dialog).getMessage().toString());
		Phone.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.accepted);
		assertFalse(screen.isFinishing());
		// Reset so the following null check sees only dialogs shown after this point.
		ShadowAlertDialog.reset();
		assertTrue(AboutInfo.show(screen, "about.txt"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void declineOrBackFinishes() {
		AboutInfo.show(screen, "about.txt");
		Phone.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		// A fresh activity is needed because the first one is already finishing.
		Screen other = Robolectric.buildActivity(Screen.class).setup().get();
		AboutInfo.show(other, "about.txt");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Dialog.cancel delivers its cancel listener through a posted message, so the main looper
		// is idled before finishing is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
		assertFalse(other.accepted);
	}

	@Test
	public void missingAssetShowsEmptyText() {
		assertFalse(AboutInfo.show(screen, "fehlt.txt"));
		// A missing asset gives an empty message rather than an exception.
		assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
