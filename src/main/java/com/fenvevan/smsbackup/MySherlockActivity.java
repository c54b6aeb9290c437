/*
 * Sets the back button id, the sync layout and Export as the main activity before the base class's
 * onCreate runs.
 */
package com.fenvevan.smsbackup;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.fenvevan.bosherlock.BoSherlockActivity;

public class MySherlockActivity extends BoSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.idBack = R.id.back;
		layoutMain = R.layout.sync;
		mainActivity = Export.class;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
