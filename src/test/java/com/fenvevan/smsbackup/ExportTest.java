/*
 * Launches the app's start activity with two stored messages and checks that the Export screen's
 * info line counts both.
 */
package com.fenvevan.smsbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ExportTest {
	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void launcherStartsExportWithSmsCount() throws Exception {
		Phone.addSms("+491701234567", "Hallo", 1700000000000L, 1);
		Phone.addSms("+491701234567", "Hi", 1700000060000L, 2);
		// The cast holds only while the manifest's launcher activity is Export.
		Export export = (Export) Phone.launch().get();
		assertEquals("SMS auf dem Gerät: 2", ((TextView) export.findViewById(R.id.backupinfo)).getText().toString());
	}
}
