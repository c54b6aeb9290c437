package com.fenvevan.mylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

public class Helper {

	public static void toast(Context c, String s){
		Toast toast = Toast.makeText(c, s, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Generate a random filename based on current date/time
	 * 
	 * @return String filename on the sdcard
	 */
	public static String randomFile(Context c){
		// The timestamp has one-second resolution, so two calls within the same second return the
		// same name.
		String timeStamp = new SimpleDateFormat("dd.MM.yyyy_HH-mm-ss").format(new Date());
	    // It ends in "." so the caller can append an extension.
	    String file =  Environment.getExternalStorageDirectory().getAbsolutePath() + 
	    		File.separatorChar + c.getPackageName() + "/" + timeStamp + ".";
	    return file;
	}
	
	/**
	 * Detect sd-card directory
	 * @return File the sd-card directory
	 */
	public static File getSdDir(Context c){
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), c.getPackageName());
		
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()){
		    if (!mediaStorageDir.mkdirs()) {
		    	MyLog.d("failed to create directory: " + mediaStorageDir.getAbsolutePath());
		        return null;
		    }
		}
	    return mediaStorageDir;
	}
	
	/**
    * Dialog to get a new name from user
    */
	public static void getNewName(final Context c, final int id, final String oldName, final HelperNewNameCallback cb){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(c);

	    alert.setTitle(R.string.newname);
	    alert.setMessage(R.string.newname2);

	    // Set an EditText view to get user input 
	    final EditText input = new EditText(c);
	    input.setText(oldName);
	    
	    alert.setView(input);

	    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	
	    	String newName = input.getText().toString();
	    	
	    	try{
	    		cb.nameChanged(id, oldName, newName);
	    	}catch(Exception e){
				Toast toast = Toast.makeText(c, "Fehler beim Umbenennen : " + e.getMessage(), Toast.LENGTH_LONG);
				toast.show();
			}
	      }
	    });

	    alert.setNegativeButton("Cancel",
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	            // Canceled.
	          }
	        });

	    alert.show();
	}
	
	/**
	 * Scale factor for screen density
	 * @return float display density
	 */
	public static float getScale(Context c){
		return c.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Downloads only when no file of this name exists yet in the app's private storage, so an
	 * existing file is never refreshed. Network errors are thrown to the caller. The buffer starts
	 * at 64 bytes, grows as needed, and reads one byte at a time.
	 */
	public static void downloadImage(Context c, String photo_url, String filename) throws IOException{
		Log.d("Driverscam", "Checking " + filename);
		boolean fileExists = false;
		
		for (String file : c.fileList()){
			if (file.equals(filename)){
				Log.d("Driverscam", "Photo " + filename + " exists in internal storage");
				fileExists = true;
			}
		}
		
		if (!fileExists){
			URL url = new URL(photo_url); 
		    URLConnection ucon = url.openConnection();
		    InputStream is = ucon.getInputStream();
		    BufferedInputStream bis = new BufferedInputStream(is);
		    
		    ByteArrayBuffer baf = new ByteArrayBuffer(64);
		    try {
		    	int current = 0;
		    	while ((current = bis.read()) != -1) {
		    		baf.append((byte) current);
		    	}
		    } finally {
		    	bis.close();
		    }
			
		    /* Write the downloaded bytes to internal storage */
		    FileOutputStream fos = c.openFileOutput(filename, Context.MODE_PRIVATE);
		    try {
		    	fos.write(baf.toByteArray());
		    } finally {
		    	fos.close();
		    }
		}
	}
	
	/**
	 * The first pass reads only the image bounds. The sample size then doubles while both halved
	 * sides stay at least width*scale. Example: 4000x3000 with a 1000-pixel target gives 2
	 * (halving again would give 1000x750, with a height under 1000). The Context must be an
	 * Activity, otherwise the cast throws. Only I/O exceptions are caught.
	 */
	public static Bitmap decodeFile(Context context, String filename, float scale) {
	    try {
	        // Decode image size with inJustDecodeBounds=true check dimensions
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        InputStream in = context.openFileInput(filename);
	        BitmapFactory.decodeStream(in , null, options);
	        in.close();
	        
	        // Find the correct scale value. It should be the power of 2.
	        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
	        int REQUIRED_SIZE = Math.round(display.getWidth() * scale);

	        int width_tmp = options.outWidth, height_tmp = options.outHeight;
	        int scaleInternal = 1;
	        while (true) {
	            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
	                break;
	            }
	            width_tmp /= 2;
	            height_tmp /= 2;
	            scaleInternal *= 2;
	        }

	        // Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scaleInternal;
	        in = context.openFileInput(filename);
	        try {
	        	return BitmapFactory.decodeStream(in, null, o2);
	        } finally {
	        	in.close();
	        }
	    } catch (FileNotFoundException e) {
	    	MyLog.d("File not found: " + e.getMessage());
	    } catch (IOException e) {
	    	MyLog.d("Error: " + e.getMessage());
	    }
	    return null;
	}
	
	/**
	 * Decodes at full size. A failed decode or an exception gives null.
	 */
	public static Bitmap getBitmap(String filename){
    	Bitmap bitmap;
    	try{
    		File file = new File(filename);
    		String fname = file.getAbsolutePath();
    		BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = 1;
            bitmap = BitmapFactory.decodeFile(fname, o2);
    	}
    	catch(Exception e){
    		MyLog.d("Error: " + e.getMessage()); 
    		e.printStackTrace();
    		bitmap = null;
    	}  
    	return bitmap;
    }
	
	/**
	 * Same power-of-two sizing as the stream version, but it works on a file path and catches
	 * every exception, returning null.
	 */
	public static Bitmap decodeFile(String filename, float scale, Context context) {
	    try {
	        // Decode image size with inJustDecodeBounds=true check dimensions
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(filename, options);
	        
	        // Find the correct scale value. It should be the power of 2.
	        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
	        int REQUIRED_SIZE = Math.round(display.getWidth() * scale);

	        int width_tmp = options.outWidth, height_tmp = options.outHeight;
	        int scaleInternal = 1;
	        while (true) {
	            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
	                break;
	            }
	            width_tmp /= 2;
	            height_tmp /= 2;
	            scaleInternal *= 2;
	        }

	        // Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scaleInternal;
	        return BitmapFactory.decodeFile(filename, o2);
	    } catch (Exception e) {
	    	MyLog.d("File not found: " + e.getMessage());
	    }
	    return null;
	}
	
	/**
	 * The first bounds-only decode has no effect on the result. The caller's scale is used
	 * directly as inSampleSize.
	 */
	public static Bitmap decodeFileByScale(String filename, int scale, Context context) {
	    try {
	    	
	    	final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(filename, options);
	    	
	        // Decode with inSampleSize option
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        return BitmapFactory.decodeFile(filename, o2);
	    } catch (Exception e) {
	    	MyLog.d("File not found: " + e.getMessage());
	    }
	    return null;
	}
}
