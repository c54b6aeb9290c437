/*
 * Settings screen: sets no layout view, uses the settings menu, then loads its preferences from
 * R.layout.settings.
 */
package com.fenvevan.smsbackup;

import android.os.Bundle;

public class Preferences extends MySherlockPreferenceActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutView = 0;
		optionsMenu = R.menu.settings;
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.settings);
		
	}

}
