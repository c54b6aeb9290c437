/*
 * Preference-screen counterpart of BoSherlockActivity: the same fields configure the layout, the
 * menu, the up arrow and the striped action bar background. Home always jumps to mainActivity, and
 * back always cancels and finishes, with no confirmation step. setRefresh sets displayBlocked,
 * which dispatchTouchEvent reads to consume touches and show a wait toast; the title is not
 * changed here.
 */
package com.fenvevan.bosherlock;

import android.app.Activity;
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

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.fenvevan.mysherlock.R;

public class BoSherlockPreferenceActivity extends SherlockPreferenceActivity {

	protected SharedPreferences pref;
	private static final String DEBUG = "MySherlockActivity";
	protected int layoutView = 0;
	protected int optionsMenu= 0;
	protected int idHome = android.R.id.home;
	protected int idBack = -2;

	protected int layoutMain= 0; // Main Layout, which displays, when this Activity is at the Top-level
	
	protected boolean striped = true; // ActionBar background
	
	protected Class mainActivity = null; // Level 0 Activity
	protected boolean displayBlocked = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set after super.onCreate, which sets the default list layout; a value of
		// 0 keeps that one.
		if ( layoutView > 0 )
			setContentView(layoutView);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		// Uses the same tiled backgrounds as the plain activity, only below API 14 and only while
		// striped is true.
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
		// The up arrow is shown whenever layoutView differs from layoutMain; both default to 0, so
		// it stays hidden unless a subclass changes one of them.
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

		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean done = false;

		// The intent is built from mainActivity, which subclasses assign.
		if (item.getItemId() == idHome) 
		{
			// Home Button
			startActivityAfterCleanup(mainActivity);
			done = true;
		}
		else if (item.getItemId() == idBack) 
		{	
			// Zurück Button
			setResult(Activity.RESULT_CANCELED);
			// The result set just before is RESULT_CANCELED, so a caller waiting for a result sees
			// a cancel.
			finish();
			done = true;
		}
		else
		{
			String msg = "MySherlockActivity: onOptionsItemSelected(" + item.getItemId() + ")";
		    Log.d(DEBUG, msg);
		}

		return done;
	}

	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent pEvent) {  
		// Wenn ein ProgressDialog ausgeführt wird, dann wird die Eingabe blockiert. 
		boolean result = true;
		
		if ( this.displayBlocked == false ) 
		{
			// Touches reach the views only while the screen is not blocked.
			result = super.dispatchTouchEvent(pEvent);
		}
		else
		{
			Log.d(DEBUG,"Wait");
			// Every blocked event, including each move, shows a toast and is consumed by returning
			// true.
			Toast.makeText(this, "Bitte warten...",Toast.LENGTH_SHORT).show();
		}
		
		return result;
	}	

	
	public void setRefresh(boolean displayBlocked)
	{
		// Toggles the indeterminate spinner; unlike in BoSherlockActivity, there is no saved title
		// to restore.
		setSupportProgressBarIndeterminateVisibility(displayBlocked);		
		this.displayBlocked = displayBlocked;
	}

	
	protected void startActivityAfterCleanup(Class<?> cls) {
		Intent intent = new Intent(getApplicationContext(), cls);
		// CLEAR_TOP removes the activities above an existing instance of cls, so the home screen
		// is not stacked twice.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	

}
