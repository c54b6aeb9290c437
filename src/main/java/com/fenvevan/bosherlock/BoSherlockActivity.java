/*
 * Base activity for ActionBarSherlock screens. Subclasses assign layoutView, optionsMenu,
 * layoutMain and mainActivity before calling super.onCreate, and the class then sets the layout,
 * inflates the menu and decides whether the action bar shows the up arrow. Home and back menu
 * items go through onOptionsItemSelected, which asks for confirmation while changedSomething is
 * set. setRefresh toggles displayBlocked, which dispatchTouchEvent reads to swallow touches and
 * swap the title until the block is lifted. Dialogs shown through showDialog are kept in
 * openDialogs so that onDestroy can dismiss them.
 */
package com.fenvevan.bosherlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.fenvevan.mylib.Builder;
import com.fenvevan.mylib.MyLog;
import com.fenvevan.mysherlock.R;

import java.util.Vector;

public class BoSherlockActivity extends SherlockActivity {

	/**
	 * Default shared preferences, available to subclasses once onCreate has run.
	 */
	protected SharedPreferences pref;
	private static final String DEBUG = "MySherlockActivity";
	protected int layoutView = 0;
	protected int optionsMenu= 0;
	protected int idHome = android.R.id.home;
	/**
	 * Back handling runs only for a menu item whose id equals this value.
	 */
	protected int idBack = -2;

	protected int layoutMain= 0; // Main Layout, which displays, when this Activity is at the Top-level
	
	protected boolean striped = true; // ActionBar background
	
	protected Class mainActivity = null; // Level 0 Activity
	protected boolean displayBlocked = false;
	/**
	 * Title saved by the first blocked touch, then restored and cleared by setRefresh(false).
	 */
	private CharSequence titleBeforeBlocked = null;
	/**
	 * Holds dialogs added by showDialog; onDestroy dismisses the ones still showing.
	 */
	protected Vector<Dialog> openDialogs = new Vector<Dialog>();
	
	
	/**
	 * When true, the home and back items ask for confirmation before leaving.
	 */
	protected boolean changedSomething = false;  // Button Back/Home check
	protected boolean disableHomeButton = false;
	protected void setChangedSomehting(boolean changedSomething)
	{
		this.changedSomething = changedSomething;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, so layoutView must already be set; a value of 0 or less
		// leaves the content view unset here.
		if ( layoutView > 0 )
			setContentView(layoutView);
	    
		super.onCreate(savedInstanceState);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		// Below API 14 the action bar and the split bar get striped backgrounds; REPEAT tiles the
		// bitmap in both directions instead of stretching it.
		if ( Build.VERSION.SDK_INT < 14 && striped ) {
			BitmapDrawable bgSpan = (BitmapDrawable) getResources().getDrawable(
					R.drawable.bg_striped);
			bgSpan.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setBackgroundDrawable(bgSpan);

			BitmapDrawable bgTop = (BitmapDrawable) getResources().getDrawable(
					R.drawable.bg_striped_split_img);
			bgTop.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setSplitBackgroundDrawable(bgTop);
		}		
	}


	@Override
	protected void onResume() {
	    Log.d(DEBUG,"Main? "+layoutView+" != "+layoutMain);
		// The up arrow appears on any screen whose layout differs from the main one. With both
		// left at 0 it stays hidden, while layoutView = R.layout.bowebview with layoutMain 0
		// enables it.
		if ( layoutView != layoutMain )
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		else
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		
		super.onResume();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		if ( optionsMenu > 0 ) {
			MenuInflater menuInflater = getSupportMenuInflater();
			menuInflater.inflate(optionsMenu, menu);
		}

		// Returning true shows the menu even when optionsMenu is 0 and nothing was inflated.
		return true;
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean done = false;

		int itemId = item.getItemId();
		
		if (itemId == idHome) 
		{
			// Home Button
			MyLog.d("Home");
			// With disableHomeButton set, the item is still reported as handled, but nothing
			// happens.
			if ( !disableHomeButton ) {
			    if ( changedSomething ) {
					DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the yes answer navigates; otherwise the activity stays as it
							// is.
							startActivityAfterCleanup(mainActivity);
						}
					};
					AlertDialog d = Builder.createYesNoDialog(this, R.string.alert_question, R.string.loose_changes, 0 , yesListener);
					d.show();
			    }
			    else
					startActivityAfterCleanup(mainActivity);
			}
			done = true;
		}
		else if (itemId == idBack) 
		{	
		    if ( changedSomething ) {
				DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				};
				AlertDialog d = Builder.createYesNoDialog(this, R.string.alert_question, R.string.loose_changes, 0 , yesListener);
				d.show();
		    }
		    else {
				setResult(Activity.RESULT_CANCELED);
				finish();
		    }
			done = true;
		}
		else
		{
			String msg = "MySherlockActivity: onOptionsItemSelected(" + item.getItemId() + ")";
		    Log.d(DEBUG, msg);
		}

		// False for unmatched items, which are only logged.
		return done;
	}

	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent pEvent) {  
		// Wenn ein ProgressDialog ausgeführt wird, dann wird die Eingabe blockiert. 
		boolean result = true;
		
		if ( this.displayBlocked == false ) 
		{
			result = super.dispatchTouchEvent(pEvent);
		}
		else
		{
			// The null check keeps the title from the first blocked touch, so later touches don't
			// save the wait text over it. Every blocked event, including each move, posts a toast
			// and returns true, so the event is consumed.
			if (titleBeforeBlocked == null) titleBeforeBlocked = getTitle();
			setTitle("Bitte warten...");
			Toast.makeText(getApplicationContext(), "Bitte warten...",Toast.LENGTH_SHORT).show();
		}
		
		return result;
	}	

	
	/**
	 * Shows the indeterminate spinner and blocks touch input for as long as displayBlocked is
	 * true; unblocking gives back the title that a blocked touch replaced.
	 */
	public void setRefresh(boolean displayBlocked)
	{
		setSupportProgressBarIndeterminateVisibility(displayBlocked);		
		this.displayBlocked = displayBlocked;
		if (!displayBlocked && titleBeforeBlocked != null) {
			setTitle(titleBeforeBlocked);
			titleBeforeBlocked = null;
		}
	}

	
	protected void startActivityAfterCleanup(Class<?> cls) {
		Intent intent = new Intent(getApplicationContext(), cls);
		// CLEAR_TOP finishes the activities above an existing instance of cls in the task and
		// brings that instance forward instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
    
	
	@Override
	protected void onDestroy() {
		// Only dialogs registered via showDialog are in this list; dialogs shown directly with
		// show() are not dismissed here.
		for (Dialog d : openDialogs) {
		    Log.d(DEBUG,"Is dialog showing?");
			if (d.isShowing()) {
			    Log.d(DEBUG,"Dismis dialog!");
				d.dismiss();
			}
		}
		super.onDestroy();
	}

	protected void showDialog(Dialog d) {
		openDialogs.add(d);
		d.show();
	}


	public void setProgressValue(long value)
	{
		// Multiplies by 100 before the cast, so a value of 5 becomes 500; the product is then
		// truncated to int.
		this.setSupportProgress((int) (value * 100));	
	}

	/**
	 * AboutInfo calls this when the about text is accepted; it is empty here so subclasses may
	 * override it.
	 */
	public void acceptedAboutInfo() 
	{
	
	}
	
}
