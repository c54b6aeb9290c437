/*
 * Screen that picks the compose layout and main menu, setting both before handing creation to the
 * base activity.
 */
package com.fenvevan.smsmars;

import android.os.Bundle;

import com.fenvevan.smsbackup.MySherlockActivity;
import com.fenvevan.smsbackup.R;

public class ComposeSmsActivity extends MySherlockActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutView=R.layout.compose;
		optionsMenu=R.menu.main;
		
		super.onCreate(savedInstanceState);
	}
}
