/*
 * Checks the Builder factories. Each dialog must carry the given title and message, must not be
 * cancelable, must label its buttons as expected and must call the given listeners when pressed.
 * The button listeners must start the given activity, with a request code when one is given. Every
 * press appends the listener's name to one list, so the final comparison checks both that each
 * listener ran and the order in which they ran.
 */
package com.fenvevan.mylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvevan.smsbackup.AppTestRunner;
import com.fenvevan.smsbackup.Export;
import com.fenvevan.smsbackup.Phone;
import com.fenvevan.smsbackup.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class BuilderTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> pressed = new ArrayList<String>();

	private DialogInterface.OnClickListener listener(final String name) {
		// Records the name each time the listener runs; the dialog and which arguments are
		// ignored.
		return (dialog, which) -> pressed.add(name);
	}

	/**
	 * A null negative means only one button is checked. The positive button is always pressed
	 * before the negative one, which fixes the order of the entries in pressed.
	 */
	private void check(AlertDialog dialog, String message, String positive, String negative) {
		dialog.show();
		// Every dialog here is built with alert_error as its title, so this checks that the title
		// id reaches the dialog.
		assertEquals(activity.getString(R.string.alert_error), shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Phone.press(dialog, AlertDialog.BUTTON_POSITIVE);
		if (negative != null) {
			assertEquals(negative, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			Phone.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		}
	}

	@Test
	public void dialogsWithTitlesMessagesAndListeners() {
		String wait = activity.getString(R.string.progressWait);
		// No listener is passed, so pressing OK adds nothing to pressed.
		check(Builder.createOkDialog(activity, R.string.alert_error, R.string.progressWait, 0), wait, "OK", null);
		check(Builder.createOkDialog(activity, R.string.alert_error, "Text", 0, listener("ok1")), "Text", "OK", null);
		check(Builder.createOkDialog(activity, R.string.alert_error, R.string.progressWait, 0, listener("ok2")), wait, "OK", null);
		check(Builder.createYesNoDialog(activity, R.string.alert_error, R.string.progressWait, 0, listener("ja1"), listener("nein1")), wait, "Ja", "Nein");
		// Only a yes listener is given. The No button is still shown but records nothing, which is
		// why the expected list has no second no entry.
		check(Builder.createYesNoDialog(activity, R.string.alert_error, R.string.progressWait, 0, listener("ja2")), wait, "Ja", "Nein");
		check(Builder.createYesNoDialog(activity, R.string.alert_error, "Frage", 0, listener("ja3"), listener("nein3")), "Frage", "Ja", "Nein");
		check(Builder.createOkCancelDialog(activity, R.string.alert_error, R.string.progressWait, 0, listener("ok4"), listener("abbrechen4")), wait, "OK", "Abbrechen");
		// Seven dialogs give nine entries: the first adds none, the fifth adds only its yes, and
		// each of the others adds all its buttons.
		assertEquals(List.of("ok1", "ok2", "ja1", "nein1", "ja2", "ja3", "nein3", "ok4", "abbrechen4"), pressed);
	}

	@Test
	public void buttonListenersStartActivities() {
		// The listener ignores its view argument, so null is enough.
		Builder.buttonListenerForActivity(activity, Export.class).onClick(null);
		assertEquals(Export.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Builder.buttonListenerForActivityForResult(activity, Preferences.class, 4).onClick(null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Preferences.class.getName(), started.intent.getComponent().getClassName());
		// The request code passed in must reach startActivityForResult unchanged.
		assertEquals(4, started.requestCode);
	}
}
