/*
 * Gives preference screens the same back button id, sync layout and Export main activity before
 * the base class's onCreate runs.
 */
package com.fenvevan.smsbackup;

import android.os.Bundle;

import com.fenvevan.bosherlock.BoSherlockPreferenceActivity;

public class MySherlockPreferenceActivity extends BoSherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.idBack = R.id.back;
		layoutMain = R.layout.sync;
		mainActivity = Export.class;
		super.onCreate(savedInstanceState);
	}
	

}
