/*
 * Backs up the phone's SMS to a remote service and restores them from it, running as a foreground
 * service whose single notification shows progress. An activity binds through LocalBinder,
 * registers itself with setContext, then calls exportSms or importSms. Each of these starts an
 * AsyncTask whose doInBackground posts the stored username and password to a server URL chosen by
 * the HTTPS preference; export also posts the message rows. Import runs in two steps: TestImport
 * checks that the server has messages and asks the user, and only a yes starts Import. The tasks
 * share the static pref, context and working fields and the nameValuePairs list, and report the
 * final result as a dialog on the registered activity.
 */
package com.fenvevan.smsbackup;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvevan.mylib.Builder;
import com.fenvevan.mylib.MyHttpRequest;
import com.fenvevan.mylib.MyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SyncService extends Service {
	/**
	 * Default shared preferences, set in onCreate and read by every task for the keys
	 * backupusername, backuppasswort and HTTPS.
	 */
	public static SharedPreferences pref  = null;
	private        NotificationManager mNM;
	private        Notification        notification;
	private List<NameValuePair> nameValuePairs = null;
	/**
	 * ID of the one status-bar notification; startForeground, every update and the cancel in
	 * onDestroy all use it, so they act on the same entry.
	 */
	private int     NOTIFICATION = 8035;
	private String  message      = "";
	/**
	 * Activity that receives the dialogs and refresh-state calls; set by setContext and static, so
	 * all instances and tasks share it.
	 */
	private static MySherlockActivity context;
	/**
	 * True while a task runs; set in each task's onPreExecute and cleared in its onPostExecute.
	 */
	private static boolean working;
	
	/**
	 * Records whether a task runs and mirrors it in the activity's refresh indicator. Any
	 * exception from that call, such as when no activity has been registered yet, is ignored, so
	 * the flag is still set.
	 */
	public void setWorking(boolean b) {
		working = b;
		try { context.setRefresh(b); } catch (Exception e) { }
	}
	
	public boolean isWorking() {
		return working;
	}
	
    @Override
    public void onCreate() {
    	pref  = PreferenceManager.getDefaultSharedPreferences(this);
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Display a notification about us starting.  We put an icon in the status bar.
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	MyLog.d("Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
          // stopForeground(false) leaves the notification in place, so the explicit cancel below
          // is what removes it.
          stopForeground(false);
        // Cancel the notification
    	mNM.cancel(NOTIFICATION);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
    	/**
    	 * Returns the running service, so a bound activity can call setContext, importSms and
    	 * exportSms on it directly.
    	 */
    	SyncService getService() {
            return SyncService.this;
        }
    }    
    private final IBinder mBinder = new LocalBinder();    
    
    /**
     * Show a notification while this service is running.
     */
    private void showNotification() {
    	// Builds the notification with empty text first, because startForeground below needs the
    	// notification field to be filled.
    	updateNotifiction("");
        // Send the notification.
        startForeground(NOTIFICATION, notification);
    }
    
    public void updateNotifiction(String msg) {
    	message = msg;
        CharSequence text = message;
        // Fully qualified because the inner Export task would otherwise shadow the name; tapping
        // the notification opens that activity.
        Intent notificationIntent = new Intent(this, com.fenvevan.smsbackup.Export.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        
        // The Notification is created once and afterwards only its text is replaced, so repeated
        // progress updates change one entry instead of adding new ones.
        if (notification == null) {
	        notification = new Notification(R.drawable.icon, text,
	                System.currentTimeMillis());
	        notification.setLatestEventInfo(this, getString(R.string.app_name),
	                text, contentIntent);
	        mNM.notify(NOTIFICATION, notification);
        } else {
	        notification.setLatestEventInfo(this, getString(R.string.app_name),
	                text, contentIntent);
	        mNM.notify(NOTIFICATION, notification);        	
        }
    }
    
    public void setContext(MySherlockActivity c) {
    	context = c;
    }
    
    /**
     * Starts only the check step; the real import begins when the user confirms the dialog shown
     * by TestImport.
     */
    public void importSms() {
    	new TestImport().execute();    	
    }

    public void exportSms() {
    	new Export().execute();    	    	
    }
    
    /**
     * Asks the server for the backup without writing anything, to learn whether there is anything
     * to restore before the user confirms.
     */
    private class TestImport extends AsyncTask<String, Integer,  Boolean> {
    	private String error = "";
    	
    	public TestImport() {  
    	}
        
        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPreExecute() {
        	setWorking(true);
        }
        
        protected void onPostExecute(Boolean result) {
        	setWorking(false);
        	// On failure, error holds the server's reply or the exception message, and it is shown
        	// as is.
        	if (!result) {
        		Builder.createOkDialog(context, 
        				R.string.alert_error, error, 
        				R.drawable.icon,
        				Builder.emptyListener()).show();
        	} else {
        		DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int which) {
                    	// Import sends its own request, so the backup is downloaded a second time
                    	// after the user agrees.
                    	new Import().execute();    	        		        			
        	        }
        	    };      		
        		Builder.createYesNoDialog(context, 
        				R.string.alert_info, R.string.backupstart, 
        				R.drawable.icon,
        				yesListener).show();
        	}
        }

        protected Boolean doInBackground(String... arg0) {
    	    // Rebuilds the shared request list with just the two credentials; Import and Export
    	    // overwrite the same field for their own requests.
    	    nameValuePairs = new ArrayList<NameValuePair>(2);
	    	nameValuePairs.add(new BasicNameValuePair("bo_username",    pref.getString("backupusername","")   ));
	    	nameValuePairs.add(new BasicNameValuePair("bo_password",    pref.getString("backuppasswort","")    ));
	    	
	    	// HTTPS defaults to true, so the plain http URL is used only when the preference has
	    	// been switched off.
	    	boolean https = pref.getBoolean("HTTPS", true);
	    	
            try {
            	Boolean bReturn = true;
            	String data;
            	
    	      	String strURL = "http://api.backupservice.example/import.php";
    	      	if (https) {
    	      		strURL = "https://api.backupservice.example/import.php";
    	     	}
    	      	
    	      	data = MyHttpRequest.postData(strURL, nameValuePairs, context);
    	      	
    	      	// A reply without the marker is treated as a server error message. With the
    	      	// marker, split can still give no pieces: a reply that is only the marker yields
    	      	// an empty array, because split drops trailing empty strings, and this counts as
    	      	// nothing to import.
    	      	String[] ruecks = data.split("--Zeilenumbruch--");
    	      	if (data.indexOf("--Zeilenumbruch--")==-1) {
            		//kein erfolg
            		error = data;
            		bReturn = false;
    	      	} else {
                	if (ruecks.length==0) {
                   		//nix zum importieren
                		error = getString(R.string.errornomessages);
                		bReturn = false;
                	}
    	      	}
            	
            	return bReturn;
            	
            } catch (Exception e) {
            	error = e.getMessage();
            	return false;
            }
    	}
    } //private class TestImport()
    
    /**
     * Downloads the backup, then replaces the whole SMS store with it, holding a wake lock for the
     * duration.
     */
    private class Import extends AsyncTask<String, String,  Boolean> {
    	private PowerManager.WakeLock wl;
    	private String error;
    	
    	public Import() {  
    		error = "";
    	    Log.d("BackupSync", "import 1");
    	    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    	    // SCREEN_DIM_WAKE_LOCK keeps the device awake with the screen dimmed. It is acquired
    	    // in onPreExecute and released in onPostExecute, which always runs because
    	    // doInBackground catches its exceptions and returns false.
    	    wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
    	        "SMS Backup");
    	}
        
        protected void onProgressUpdate(String... progress) {
            Log.d("BackupSync", "import...");        	
        	// Runs on the UI thread; progress[0] is the "backupproc i/n" text published once per
        	// message.
        	updateNotifiction(progress[0]);
        }

        protected void onPreExecute() {
            Log.d("BackupSync", "import pre");
        	wl.acquire();
            setWorking(true);
        }
        
        protected void onPostExecute(Boolean result) {
            wl.release();
            setWorking(false);
        	Log.d("BackupSync", "finished import");
        	try {
        		context.setRefresh(false);
	        	if (!result) {
	        		Builder.createOkDialog(context, 
	        				R.string.alert_error, error, 
	        				R.drawable.icon,
	        				Builder.emptyListener()).show();
	        	} else {
	        		DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
	        	        public void onClick(DialogInterface dialog, int which) {
	        	        }
	        	    };      		
	        		Builder.createOkDialog(context, 
	        				R.string.alert_info, R.string.ready, 
	        				R.drawable.icon,
	        				yesListener).show();
	        	}
        	} catch (Exception e) { }
        }

        protected Boolean doInBackground(String... arg0) {
    	    nameValuePairs = new ArrayList<NameValuePair>(2);
	    	nameValuePairs.add(new BasicNameValuePair("bo_username",    pref.getString("backupusername","")   ));
	    	nameValuePairs.add(new BasicNameValuePair("bo_password",    pref.getString("backuppasswort","")    ));
	    	
	    	boolean https = pref.getBoolean("HTTPS", true);
	    	
            try {
            	Boolean bReturn = true;
            	String data;
            	
    	      	String strURL = "http://api.backupservice.example/import.php";
    	      	if (https) {
    	      		strURL = "https://api.backupservice.example/import.php";
    	     	}
    	      	
    	      	data = MyHttpRequest.postData(strURL, nameValuePairs, context);
    	      	
    	      	String[] ruecks = data.split("--Zeilenumbruch--");
    	      	if (data.indexOf("--Zeilenumbruch--")==-1) {
            		//kein erfolg
            		error = data;
            		bReturn = false;
    	      	} else {
                	if (ruecks.length==0) {
                   		//nix zum importieren
                		error = getString(R.string.errornomessages);
                		bReturn = false;
                	} else {
                		// read all downloaded SMS first, so that a broken one leaves the existing SMS
                		ArrayList<ContentValues> all = new ArrayList<ContentValues>();
                    	for (int i=0; i<ruecks.length; i++) {
                    		publishProgress(getString(R.string.backupproc) + " " + (i+1) + "/" + ruecks.length);
                    		// Each piece must be one JSON object. A malformed piece throws and
                    		// ends the task with the exception's message before the delete below,
                    		// so the stored SMS stay untouched.
                    		JSONObject json = new JSONObject(ruecks[i]);
                    		
                    		Iterator iterator = json.keys();
                    		ContentValues values = new ContentValues();
                    		while (iterator.hasNext()) {
                    			String key = iterator.next().toString();
                    			// address and body are always kept as text, even when they read
                    			// "null". Any other field whose text is "null" becomes a real
                    			// NULL, matching how Export sends null columns as the string
                    			// "null".
                    			if (key.equals("address") || key.equals("body")) {
                    				values.put(key, json.getString(key));
                    			} else
                    			if (json.getString(key).equals("null")) {
                    				values.putNull(key);
                    			} else
                    			if (key.equals("date")) {
                    				values.put(key, json.getLong(key));                    				
                    			} else {
                    				values.put(key, json.getString(key));
                    			}
                    		}
                    		all.add(values);
                    	}
                		// replace all existing SMS with the downloaded ones
                		getContentResolver().delete(Uri.parse("content://sms"), null, null);
                    	// Inserts one row per downloaded message in the order received. If an
                    	// insert throws, rows already inserted remain and the task reports the
                    	// exception's message.
                    	for (ContentValues values : all) {
                    		getContentResolver().insert(Uri.parse("content://sms"), values);
                    	}
                		updateNotifiction(getString(R.string.ready));
                	}
    	      	}
            	
            	return bReturn;
            	
            } catch (Exception e) {
            	error = e.getMessage();
            	return false;
            }
    	}
    } //private class Import extends
    
    /**
     * Uploads every row of the SMS store in batches of up to 400 messages, with one POST per
     * batch.
     */
    private class Export extends AsyncTask<String, String, Boolean> {
    	private PowerManager.WakeLock wl;
    	private String error;
    	
    	public Export() {  
    		this.error = "";
    	    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    	    wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
    	        "SMS Backup");
    	}
        
        protected void onProgressUpdate(String... progress) {
        	updateNotifiction(progress[0]);
        }

        protected void onPreExecute() {
        	wl.acquire();
            setWorking(true);
        }
        
        protected void onPostExecute(Boolean result) {
            wl.release();
            setWorking(false);
        	try {
        		context.setRefresh(false);
	        	if (!result) {
	        		Builder.createOkDialog(context, 
	        				R.string.alert_error, error, 
	        				R.drawable.icon,
	        				Builder.emptyListener()).show();
	        	} else {
	        		DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
	        	        public void onClick(DialogInterface dialog, int which) {
	        	        }
	        	    };      		
	        		Builder.createOkDialog(context, 
	        				R.string.alert_info, "SMS gespeichert. Bitte online pruefen. / SMS saved. Please check online.", 
	        				R.drawable.icon,
	        				yesListener).show();
	        	}
        	} catch (Exception e) { }	        		
        }

        protected Boolean doInBackground(String... arg0) {
        	boolean https = pref.getBoolean("HTTPS", true);
        	String strURL;
            try {
            	strURL = "http://api.backupservice.example/export2.php";
            	if (https) {
            		strURL = "https://api.backupservice.example/export2.php";
            	}
            	
            	// Only the first POST of a run carries the extra field first=1; later batches omit
            	// it.
            	boolean erste = true;
            	
    	    	//hole aktuelle sms from database content://sms
    	    	Cursor cursor = getContentResolver().query(Uri.parse("content://sms"), null, null, null, null);
        		// The row count decides how many batches run. With zero rows the loop is skipped
        		// and the task reports success without posting anything.
        		int count = cursor.getCount();
    	    	int nColumns = cursor.getColumnCount();
            	int sent = 0;
            	
            	try {
	            	//dieser dauerschleife laeuft so lange bis alle SMS hochgeladen sind
	            	while (sent < count) {
	            	    // Each batch starts a fresh list holding only the credentials, so one POST
	            	    // carries at most 400 messages.
	            	    nameValuePairs = new ArrayList<NameValuePair>(2);
	        	    	nameValuePairs.add(new BasicNameValuePair("bo_username",    pref.getString("backupusername","")   ));
	        	    	nameValuePairs.add(new BasicNameValuePair("bo_password",    pref.getString("backuppasswort","")    ));
			            
			            if (erste) {
			            	nameValuePairs.add(new BasicNameValuePair("first",    "1"));
			            }
			            erste = false;
			            
	            		int actual = 0;
		            	// Continues from sent, the cursor position after the previous batch. For
		            	// example, 1000 messages give batches covering positions 0-399, 400-799
		            	// and 800-999, so three POSTs are made.
		            	for (int i=sent; i<count; i++) {
			    	      	updateNotifiction("Prepare message: " + (i+1) + "/" + count);
		
		    	    		cursor.moveToPosition(i);
		    	    		for (int column=0; column<nColumns; column++) {
		    	    			String data = cursor.getString(column);
		    	    			if (data==null) {
		    	    				data = "null";
		    	    			}
		    	    	    	// Field names use the absolute cursor position, e.g. m[400][body]
		    	    	    	// for the first message of the second batch, so indices do not
		    	    	    	// restart per batch. Null columns are sent as the text "null".
		    	    	    	nameValuePairs.add(new BasicNameValuePair("m[" + i + "][" + cursor.getColumnName(column) + "]", data));
		    	    		}
		    	    		
		            		// actual counts the rows added to this batch; reaching 400 ends the
		            		// batch early, otherwise the loop ends at count.
		            		if (++actual >= 400) { //in portionen je 400 nachrichten machen
		            			break;
		             		}
		        		}
		            	sent += actual;
						
			    	    //sende
			        	updateNotifiction(getString(R.string.backupsenden));
			            String sReturn = MyHttpRequest.postData(strURL, nameValuePairs, context);
				    	// Any reply not starting with "#" is raised as an exception whose message
				    	// is the reply, so the remaining batches are not sent.
				    	if (!sReturn.startsWith("#")) {
				    		throw new Exception(sReturn);
			        	}
		            	// The accepted reply is shown as the notification text until the next
		            	// batch begins.
		            	updateNotifiction(sReturn);
	            	}
	            	
	            	//alle SMS abgearbeitet
	        		updateNotifiction(
	        		"SMS gespeichert. Bitte online pruefen. / SMS saved. Please " +
	        		"check online.");
	        		return true;
            	} catch (Exception e) {
            		// Catches failures while batching or sending; the cursor is still closed by
            		// the finally block.
            		error = e.getMessage();
            		updateNotifiction("Fehler: " + e.getMessage());
            		return false;
            	} finally {
            		cursor.close();
            	}
            } catch (Exception e) {
            	// Reached when the query or cursor setup fails, before the inner try is entered.
            	error = e.getMessage();
            	return false;
            }
        }
    }// private class Export extends

}
