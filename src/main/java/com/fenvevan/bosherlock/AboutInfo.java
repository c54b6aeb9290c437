package com.fenvevan.bosherlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.fenvevan.mysherlock.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the about text once per install: until it is accepted, the dialog comes back every time
 * show() is called.
 */
public class AboutInfo {

	
	  private static final String PREFERENCES_ABOUT = "about";

	  private static final String PREFERENCE_ACCEPTED = "about.accepted";
	  
	  
	  /**
	   * Check if the about text has been accepted for the current {@link Activity}.
	   * The preferences are stored in the "about" shared preferences file.
	   * <p>
	   * If accepted is false, an alert dialog is shown to accept or decline 
	   * the about text.
	   * 
	   * @param activity {@link Activity}
	   * @return false if accept is false
	   */
	  public static boolean show(final Activity activity, String txt)
	  {
		  // True means the caller may go on; false means the dialog is up and the caller should
		  // wait for the user.
		  boolean result = true;
		  final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_ABOUT, Context.MODE_PRIVATE);
		  boolean accept = preferences.getBoolean(PREFERENCE_ACCEPTED, false);
		  
		  if( !accept ) {
			  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			  builder.setTitle(R.string.about);
			  builder.setCancelable(true);
			  builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
				      @Override
				      public void onClick(DialogInterface dialog, int which) {
				    	  // The activity is told before the flag is written, so the callback runs
				    	  // even when the commit fails.
				    	  if( activity instanceof BoSherlockActivity )
				    		  ((BoSherlockActivity)activity).acceptedAboutInfo();
				    	  accept(preferences);
				      }
			  });
			  builder.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			        refuse(activity);
			      }
			    });
			    // setCancelable(true) lets the back key dismiss the dialog, and that counts as a
			    // decline, so the activity finishes.
			    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			      @Override
			      public void onCancel(DialogInterface dialog) {
			        refuse(activity);
			      }
			    });
			    // If the asset cannot be read, the dialog still shows, with an empty message.
			    builder.setMessage(readAbout(activity, txt));
			    AlertDialog dialog = builder.create();
			    dialog.show();
		        result = false;
		  }    
	    return result;
	  }	  

	  
	  /**
	   * Sets the "accepted" preference to true.
	   * @param preferences The "About" preferences.
	   */
	  private static void accept(SharedPreferences preferences) 
	  {
	    // commit() writes synchronously, so the flag is stored before the next show() call reads
	    // it.
	    preferences.edit().putBoolean(PREFERENCE_ACCEPTED, true).commit();
	  }	  
	  
	  
	  private static void refuse(Activity activity) 
	  {
		  // Declining ends only this activity; the flag stays false, so the dialog is shown again
		  // next time.
		  activity.finish();
	  }	  

	  
	  /**
	   * Reads about text from a text file in the assets.
	   * The about text gives important information to the user.
	   * @param activity {@link Activity}
	   * @param txt the name of the asset file
	   * @return The about text, or an empty text if it cannot be read
	   */
	  private static CharSequence readAbout(Activity activity, String txt) 
	  {
	    BufferedReader in = null;
	    try {
	      in = new BufferedReader(new InputStreamReader(activity.getAssets().open(txt)));
	      String line;
	      StringBuilder buffer = new StringBuilder();
	      // readLine() strips line ends, so a '\n' is added after every line, including the last.
	      while ((line = in.readLine()) != null) {
	        buffer.append(line).append('\n');
	      }
	      return buffer;
	    } catch (IOException e) {
	      return "";
	    } finally {
	      closeStream(in);
	    }
	  }

	  
	  /**
	   * Errors on close are ignored so that they cannot replace the text or the empty string
	   * already returned.
	   */
	  private static void closeStream(Closeable stream)
	  {
	    if (stream != null) {
	      try {
	        stream.close();
	      } catch (IOException e) {
	        // do nothing
	      }
	    }
	  }
	  
	  
}
