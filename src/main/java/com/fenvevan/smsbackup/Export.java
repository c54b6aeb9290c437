/*
 * Shows the SMS backup screen and hands the actual import and export work to a bound SyncService.
 * onCreate sets the layout and menu fields before calling super.onCreate, starts binding the
 * service and then runs init. init wires the three buttons and shows how many messages the phone
 * holds. Every job request first checks that mBoundService is set. setRefresh disables the buttons
 * while a job runs. The connection callback and onResume ask the service whether it is working and
 * set the buttons to match.
 */
package com.fenvevan.smsbackup;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.fenvevan.cms.activity.CreateUserActivity;
import com.fenvevan.mylib.Builder;
import com.fenvevan.mylib.Helper;
import com.fenvevan.mylib.MyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Export extends MySherlockActivity {

	/**
	 * Holds this activity so anonymous listeners and the service connection can pass it on; set in
	 * onCreate.
	 */
	public MySherlockActivity _context = null;

	/**
	 * Static and reassigned on each onCreate; init and onResume read "backupusername" from it.
	 */
	public static SharedPreferences pref = null;

	public TextView info = null;
	public String mResult = "";

	/**
	 * Only this request code makes onActivityResult rerun init.
	 */
	private static final int ACTIVITY_SETTINGS = 4;

	// Important message body fields
	public static final String ADDRESS = "address";
	public static final String PERSON = "person";
	public static final String DATE = "date";
	public static final String READ = "read";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String BODY = "body";
	
	private Button bImport = null;
	private Button bExport = null;
	private Button bSMS = null;
	private TextView backuptextbeta44;
	/**
	 * Package that bSMS asks the system to make the default SMS app.
	 */
	private static final String DEFAULT_SMS_NAME = "com.android.mms";
	protected static final int RLY_IMPORT = 0;
	/**
	 * Both are refreshed on each Import click; myPackageName is a field so the dialog's listener
	 * can still read it later.
	 */
	private String defaultSmsApp;
	private String myPackageName;
	
	/** Flag indicating whether we have called bind on the service. */
	private boolean mIsBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so they are already set when the base class's onCreate
		// runs.
		layoutView = R.layout.sync;
		optionsMenu = R.menu.main;
		// A window feature must be requested before any content view is set, so this call comes
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		_context = this;

		// permitAll switches off every thread-policy check, so disk or network work on the UI
		// thread is not flagged; this only happens above SDK 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}	
		
		// Binding is asynchronous, so mBoundService is still null while init runs, and setText
		// falls back to a toast there.
		doBindService();

		init();
		
		// The banner is added only when the package name matches exactly; builds under any other
		// package show no ad.
		if (getApplicationInfo().packageName.equals("com.fenvevan.smsbackup")) {
			LinearLayout llmain = (LinearLayout)findViewById(R.id.llmain);
			adView = new AdView(this);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			llmain.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	
	private AdView adView;
	
	private String lastMessage = "";
	
	/**
	 * Sends the message to the service's notification when bound, otherwise shows a toast;
	 * lastMessage lets onServiceConnected replay it.
	 */
	private void setText(String s) { 
		if (mBoundService != null) {
			mBoundService.updateNotifiction(s);
		} else {
			Helper.toast(this, s);
		}
		lastMessage  = s;
	}
	
	/**
	 * May run again from onActivityResult; each run sets the listeners again, replacing the
	 * earlier ones, and ends with setRefresh(false).
	 */
	private void init() {
		String usertest = "";
		bImport = (Button) findViewById(R.id.Import);
		bExport = (Button) findViewById(R.id.Export);
		bSMS = (Button) findViewById(R.id.bSMS);
		info = (TextView) findViewById(R.id.backupinfo);
		this.backuptextbeta44 = (TextView)findViewById(R.id.backuptextbeta44);
		
		// The default-SMS-app APIs used by bSMS exist only from API 19, so the button and its text
		// are hidden at 18 and below.
		if (android.os.Build.VERSION.SDK_INT <= 18) {
			backuptextbeta44.setVisibility(View.GONE);
			bSMS.setVisibility(View.GONE);
		}
		
		// Any exception while reading the preference counts as no user name.
		try {
			usertest=pref.getString("backupusername", "");
		} catch (Exception e) {usertest="";};
		if (usertest!=null && usertest.equals("")) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.fehler)
			.setMessage(R.string.errornobackupuser)
			.setPositiveButton("OK", null)
			.show();
		}
		// Counts every row of the SMS provider; with 250 messages the label reads the backuplocal
		// string followed by " 250".
		Cursor c = getContentResolver().query(Uri.parse("content://sms"), null, null, null, null);
		int j = c.getCount();
		c.close();
		String s = getString(R.string.backuplocal)+" "+j;
		info.setText(s);
		setText(s);
		bSMS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d("Gschickt", "change app");
				// Asks the system to make DEFAULT_SMS_NAME the default SMS app; the system asks
				// the user to confirm.
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, DEFAULT_SMS_NAME);
				_context.startActivity(intent);				
			}
		});

		bImport.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (mBoundService == null) {
					Helper.toast(Export.this, "Service not connected.");
				} else {
					Log.d("Gschickt", "Build: "+android.os.Build.VERSION.SDK_INT);
					// From API 19 only the default SMS app may write to the SMS provider, so
					// import is gated on this app being the default.
					if (android.os.Build.VERSION.SDK_INT > 18) {
						defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(Export.this);
						// A null result becomes "" so the equals calls below cannot throw.
						if (defaultSmsApp == null) defaultSmsApp = "";
						myPackageName = getPackageName();
						// These are two separate checks, not if/else: when the app is not the
						// default, only the dialog is shown, and the user must tap Import again
						// after switching.
						if (!defaultSmsApp.equals( myPackageName)) {
							Log.d("Gschickt", "Create dialog for "+myPackageName);
							final AlertDialog ad =Builder.createYesNoDialog(_context, R.string.alert_info,
									"Backups koennen nur eingespielt werden, wenn die App als Default festgelegt ist. Dies muss nach dem Rueckspielen wieder zurueckgenommen werden."
											,
											R.drawable.icon, new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
													intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackageName);
													startActivity(intent);
												}
											}, Builder.emptyListener());
							Log.d("Gschickt", "Show dialog");
							ad.show();
						}
						if (defaultSmsApp.equals(myPackageName)) {
							setRefresh(true);
							info.setText(getString(R.string.bar));
							Helper.toast(Export.this,getString(R.string.bar));
							mBoundService.importSms();
						}
					} else {
						setRefresh(true);
						info.setText(getString(R.string.bar));
						Helper.toast(Export.this, getString(R.string.bar));
						mBoundService.importSms();
					}
				}
			}
		});
		
		bExport.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (mBoundService == null) {
					Helper.toast(Export.this, "Service not connected.");
				} else {
					setRefresh(true);
					info.setText(getString(R.string.bar));
					Helper.toast(Export.this, getString(R.string.bar));
					mBoundService.exportSms();
				}
			}
		});

		setRefresh(false);
	}
	
	/**
	 * Besides the base behaviour, disables all three buttons while b is true; the null checks
	 * cover calls made before init has looked the buttons up.
	 */
	public void setRefresh(boolean b) {
		super.setRefresh(b);
		if (bImport != null)
		bImport.setEnabled(!b);
		if (bExport != null)
		bExport.setEnabled(!b);
		if (bSMS != null)
		bSMS.setEnabled(!b);
	}

	/**
	 * ret stays true for the two items handled here; any other item goes to the base class.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivityAfterCleanup(Preferences.class);
			break;
		case R.id.menu_account:
			startActivityAfterCleanup(CreateUserActivity.class);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Only ACTIVITY_SETTINGS reruns init; any exception it throws is shown as an error dialog
		// with its message.
		switch (reqCode) {
		case ACTIVITY_SETTINGS:
			try {
				init();
			} catch (Exception e) {
				new AlertDialog.Builder(this)
				.setTitle(R.string.fehler)
				.setMessage(e.getMessage())
				.setPositiveButton("OK", null)
				.show();

			}
		}
	}

	/**
	 * Null until onServiceConnected and again after a disconnect, which is why each click handler
	 * checks it first.
	 */
	private SyncService mBoundService;

	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		// The cast to LocalBinder only works for a service in the same process. The method hands
		// over the activity, replays the last message, and disables the buttons if a job is still
		// running.
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// The connection with the service has been established,
			// giving us the service object to interact with.
			mBoundService = ((SyncService.LocalBinder)service).getService();

			Toast.makeText(Export.this, "Service connected",
					Toast.LENGTH_SHORT).show();
			mBoundService.setContext(_context);
			mBoundService.updateNotifiction(lastMessage);
			MyLog.d("Check if working");
			if (mBoundService.isWorking()) {
				MyLog.d("is working");
				setRefresh(true);

			}
		}

		// Android calls this only when the connection is lost unexpectedly, not when unbindService
		// is called.
		public void onServiceDisconnected(ComponentName className) {
			// The connection with the service has been lost.
			mBoundService = null;
			Toast.makeText(Export.this, "Service disconnected",
					Toast.LENGTH_SHORT).show();
		}
	};

	void doBindService() {
		// Establish a connection with the service.
		MyLog.d("doBindService()");
		bindService(new Intent(Export.this, 
				SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
		// Set right after the call so that onDestroy will unbind.
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * Releases the ad and the service connection before the base class tears down the activity.
	 */
	protected void onDestroy() {
		if (adView != null) adView.destroy();
		doUnbindService();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) adView.resume();
		// Passes the current activity to the service again and sets the buttons to match its
		// isWorking state.
		if (mBoundService != null) {
			mBoundService.setContext(_context);
			if (mBoundService.isWorking()) {
				setRefresh(true);

			} else {
				setRefresh(false);

			}
		} else {
			setRefresh(false);

		}
		String usertest = "";
		try {
			usertest=pref.getString("backupusername", "");
		} catch (Exception e){};
		// Runs after setRefresh: without a user name import and export stay disabled, and with one
		// they are enabled unless a job runs.
		if (usertest.equals("")){
			bImport.setEnabled(false);
			bExport.setEnabled(false);
		}else if (mBoundService == null || !mBoundService.isWorking()){
			bImport.setEnabled(true);
			bExport.setEnabled(true);
		}
	}

	@Override
	public void onPause() {
		// Pauses the ad before the base class pauses.
		if (adView != null) adView.pause();
		super.onPause();
	}

}
