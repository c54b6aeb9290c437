package com.fenvevan.smsbackup;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: the launcher activity from the manifest, with a few messages in the SMS store;
 * prints what its main screen shows.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Phone.setUp();
		// Three messages from two senders, received (type 1) and sent (type 2).
		Phone.addSms("+491701234567", "Hallo, bist du schon da?", 1700000000000L, 1);
		Phone.addSms("+491701234567", "Gleich!", 1700000060000L, 2);
		Phone.addSms("+43660111222", "Danke für die Blumen.", 1700000120000L, 1);
		Activity main = Phone.launch().get();
		StringBuilder out = new StringBuilder("\n== " + main.getClass().getName() + " ==\n");
		out.append(((TextView) main.findViewById(R.id.backupinfo)).getText()).append('\n');
		for (int id : new int[] { R.id.Export, R.id.Import, R.id.bSMS }) {
			Button b = (Button) main.findViewById(id);
			out.append("[").append(b.getText()).append("] ").append(b.isEnabled() ? "aktiv" : "gesperrt").append('\n');
		}
		// Prints rather than asserts, so this test fails only if launching or a view lookup
		// throws.
		System.out.println(out);
	}
}
