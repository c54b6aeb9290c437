/*
 * Exercises account creation against the StubServers CMS. Each test starts the servers, stores
 * settings, launches the main screen and opens the create-user screen from its account menu item.
 * One test fills the form and checks what the server recorded, and another leaves the terms
 * unchecked and expects the server's error in a dialog. A third opens the terms page in a web
 * view, and the last feeds BoCmsApi.parseApiResponseString a success, an error and a non-JSON
 * reply.
 */
package com.fenvevan.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.bosherlock.BoWebViewSherlock;
import com.fenvevan.cms.activity.CreateUserActivity;
import com.fenvevan.mylib.ApiException;
import com.fenvevan.smsbackup.AppTestRunner;
import com.fenvevan.smsbackup.Phone;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class CreateUserTest {
	private CreateUserActivity activity;

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		Phone.setUp();
		Phone.settings("anna", "geheim", true);
		android.app.Activity export = Phone.launch().get();
		shadowOf(export).clickMenuItem(R.id.menu_account);
		Intent intent = shadowOf(export).getNextStartedActivity();
		// Confirms the menu item opened the create-user screen before building that screen from
		// the same intent.
		assertEquals(CreateUserActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(CreateUserActivity.class, intent).setup().get();
	}

	/**
	 * gender is a spinner position and terms sets the terms checkbox, while the privacy checkbox
	 * is always ticked. The mail address is built from the user name, and the create item is
	 * clicked last, so the request goes out with every field set.
	 */
	private void fill(String username, int gender, boolean terms) {
		((EditText) activity.findViewById(R.id.editUsername)).setText(username);
		((EditText) activity.findViewById(R.id.editVorname)).setText("Jürgen");
		((EditText) activity.findViewById(R.id.editNachname)).setText("Maier");
		((EditText) activity.findViewById(R.id.editMailaddress)).setText(username + "@mail.example");
		((Spinner) activity.findViewById(R.id.spinnerGeschlecht)).setSelection(gender);
		((CheckBox) activity.findViewById(R.id.cbAgb)).setChecked(terms);
		((CheckBox) activity.findViewById(R.id.cbDatenschutz)).setChecked(true);
		shadowOf(activity).clickMenuItem(R.id.cms_createuser);
	}

	@Test
	public void createsAccountWithGenderKey() throws Exception {
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerGeschlecht);
		// Two gender entries, each labelled from its string resource; position 1 shows the second
		// label.
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("weiblich", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());
		fill("juergen" + System.nanoTime(), 1, true);
		Phone.press(Phone.dialog(activity.getString(R.string.cms_usercreated)), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		Map<String, String> account = StubServers.CMS.accounts.get(((EditText) activity.findViewById(R.id.editUsername)).getText().toString());
		// The server stores a key for the selected position, not the label: position 1 arrives as
		// w.
		assertEquals("w", account.get("geschlecht"));
		assertEquals("Jürgen", account.get("vorname"));
		assertEquals("1", account.get("bedingungen"));
		// woher_kennen is not a form field; the app sends a fixed value for it.
		assertEquals("SMS Backup App", account.get("woher_kennen"));
	}

	@Test
	public void refusedWithoutTermsShowsServerError() throws Exception {
		fill("ohneagb", 0, false);
		// The text comes from the server and appears under the generic alert_error title, and no
		// account is stored for the name.
		AlertDialog d = Phone.dialog("Bitte AGB und Datenschutzerklärung akzeptieren.");
		assertEquals(activity.getString(R.string.alert_error), shadowOf(d).getTitle().toString());
		assertTrue(!StubServers.CMS.accounts.containsKey("ohneagb"));
	}

	@Test
	public void agbOpensInWebViewAndAnyItemCloses() {
		shadowOf(activity).clickMenuItem(R.id.cms_agb);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		BoWebViewSherlock web = Robolectric.buildActivity(BoWebViewSherlock.class, intent).setup().get();
		// The terms item opens BoWebViewSherlock on a fixed page of the CMS host, and its back
		// item finishes that screen.
		assertEquals("http://www.cms-host.example/s/agb.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		shadowOf(web).clickMenuItem(R.id.back);
		assertTrue(web.isFinishing());
	}

	@Test
	public void parseApiResponseString() throws Exception {
		// An empty error field counts as success, and the parsed object is returned.
		assertEquals("", BoCmsApi.parseApiResponseString("{\"error\":\"\",\"id\":7}").getString("error"));
		try {
			BoCmsApi.parseApiResponseString("{\"error\":\"Der Benutzername ist bereits vergeben.\"}");
			fail();
		} catch (ApiException e) {
			assertEquals("Der Benutzername ist bereits vergeben.", e.getMessage());
		}
		try {
			// A reply that is not JSON fails with a fixed message rather than the parser's own
			// error.
			BoCmsApi.parseApiResponseString("<html>502</html>");
			fail();
		} catch (Exception e) {
			assertEquals("Unerwartete Server-Antwort.", e.getMessage());
		}
	}
}
