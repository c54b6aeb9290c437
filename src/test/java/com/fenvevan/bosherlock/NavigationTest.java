/*
 * Drives the shared activity base classes through Robolectric. It checks whether the up arrow is
 * shown, how home and back behave when a screen reports unsaved changes, how touches and the title
 * change while a refresh runs, and that a preference screen can choose its own layout. Phone.setUp
 * runs before each test, and the flow tests follow the intents each click starts.
 */
package com.fenvevan.bosherlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.fenvevan.cms.activity.CreateUserActivity;
import com.fenvevan.smsbackup.AppTestRunner;
import com.fenvevan.smsbackup.Export;
import com.fenvevan.smsbackup.Phone;
import com.fenvevan.smsbackup.Preferences;
import com.fenvevan.smsbackup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class NavigationTest {
	@Before
	public void setUp() {
		Phone.setUp();
	}

	/**
	 * Up counts as shown when the DISPLAY_HOME_AS_UP bit is set; masking keeps the other display
	 * option bits from counting.
	 */
	private static boolean upShown(BoSherlockActivity activity) {
		return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	/**
	 * Takes the next started intent, so it must follow the click that started it.
	 * FLAG_ACTIVITY_CLEAR_TOP means an existing main screen is brought back rather than stacked
	 * again.
	 */
	private static void assertStartedExport(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(Export.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void userNameTypedInSettingsEnablesButtons() throws Exception {
		ActivityController<? extends Activity> main = Phone.launch();
		Export export = (Export) main.get();
		// With no backup user stored, launching shows this error dialog and leaves the buttons
		// disabled.
		Phone.dialog(export.getString(R.string.errornobackupuser));
		assertFalse(export.findViewById(R.id.Export).isEnabled());
		// The main screen is the root, so it offers no up arrow.
		assertFalse(upShown(export));

		shadowOf(export).clickMenuItem(R.id.menu_settings);
		// Builds the settings screen from the very intent the menu click started.
		Preferences settings = Robolectric.buildActivity(Preferences.class, shadowOf(export).getNextStartedActivity()).setup().get();
		// HTTPS is checked by default.
		assertTrue(((CheckBoxPreference) settings.findPreference("HTTPS")).isChecked());
		((EditTextPreference) settings.findPreference("backupusername")).setText("anna");
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertStartedExport(settings);

		// Pausing and resuming the main screen makes it reread the stored user name, and only then
		// are both buttons enabled.
		main.pause().resume();
		assertTrue(export.findViewById(R.id.Export).isEnabled());
		assertTrue(export.findViewById(R.id.Import).isEnabled());
	}

	@Test
	public void backLeavesAtOnceOrAfterConfirmingLostChanges() throws Exception {
		BoSherlockActivity activity = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
		assertTrue(upShown(activity));
		activity.setChangedSomehting(true);
		shadowOf(activity).clickMenuItem(R.id.back);
		// No keeps the screen open, so a second back asks again.
		Phone.press(Phone.dialog(activity.getString(R.string.loose_changes)), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.back);
		Phone.press(Phone.dialog(activity.getString(R.string.loose_changes)), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Leaving by back gives RESULT_CANCELED, both after confirming and when nothing changed.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		BoSherlockActivity unchanged = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
		// Without changes, back finishes at once with no dialog.
		shadowOf(unchanged).clickMenuItem(R.id.back);
		assertTrue(unchanged.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
	}

	@Test
	public void homeAfterChangesGoesToExportOnYes() throws Exception {
		BoSherlockActivity activity = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
		activity.setChangedSomehting(true);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Phone.press(Phone.dialog(activity.getString(R.string.loose_changes)), AlertDialog.BUTTON_POSITIVE);
		assertStartedExport(activity);
	}

	@Test
	public void touchesAreHeldBackWhileRefreshing() {
		BoSherlockActivity activity = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
		final int[] touches = new int[1];
		View field = activity.findViewById(R.id.editUsername);
		// Counts each touch the field receives and consumes it; because the increment comes before
		// the comparison, it returns true from the first call.
		field.setOnTouchListener((v, e) -> ++touches[0] > 0);
		int[] at = new int[2];
		field.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// A down event five pixels inside the field, in window coordinates, so dispatching it to
		// the activity would hit the field.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0);
		CharSequence title = activity.getTitle();
		// While refreshing, the activity swallows the touch before the field sees it and shows the
		// waiting title. Clearing the refresh restores the earlier title and lets the same event
		// through.
		activity.setRefresh(true);
		activity.dispatchTouchEvent(down);
		assertEquals(0, touches[0]);
		assertEquals("Bitte warten...", activity.getTitle().toString());
		activity.setRefresh(false);
		assertEquals(title, activity.getTitle());
		activity.dispatchTouchEvent(down);
		assertEquals(1, touches[0]);
	}

	public static class ListSettings extends BoSherlockPreferenceActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Set before super.onCreate, which reads layoutView to pick the content layout.
			layoutView = android.R.layout.list_content;
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void settingsScreenKeepsItsOwnLayout() {
		ListSettings settings = Robolectric.buildActivity(ListSettings.class).setup().get();
		View list = settings.getListView();
		// The list's parent must be list_content's listContainer, which proves the given layout
		// was used instead of a default.
		assertEquals("listContainer", settings.getResources().getResourceEntryName(((View) list.getParent()).getId()));
	}
}
