package com.fenvevan.mylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The capture path is held in static state, so only the most recent capturePhoto call can be read
 * back through getPath().
 */
public class MyCamera {

	/**
	 * Path where picture is stored from capturePhoto()
	 */
	private static String path="";
	
	/**
	 * Get path where picture is stored from capturePhoto()
	 */
	public static String getPath(){
		return path;
	}
	
	/**
	 * Generate a random filename based on current date/time
	 * 
	 * @return String filename on the sdcard
	 */
	public static String randomPath(Activity c){
		return randomPath(c, false);
	}
	
	/**
	 * Generate a random filename based on current date/time
	 * 
	 * @return String filename on the sdcard
	 */
	public static String randomPath(Activity c, boolean create){
		String timeStamp = new SimpleDateFormat("dd.MM.yyyy_HH-mm-ss").format(new Date());
	    String path =  Environment.getExternalStorageDirectory().getAbsolutePath() + 
	    		File.separatorChar + c.getPackageName() + "/pictures/" +  timeStamp + ".jpg";
	    
	    // Create file
		if (create){
			File f = new File(path);
			try {
				if (!f.exists()){
					f.getParentFile().mkdirs();
					f.createNewFile(); 
				}
			} catch (IOException err) {
				MyLog.d("Could not create file: " + err.getMessage());
				err.printStackTrace();
			}
		}
		
	    return path;
	}
	
	/**
	 * Capture picture from camera
	 * 
	 * @param c
	 * @param resultCode: e.g. CAMERA_CAPTURE_IMAGE_REQUEST_CODE
	 */
	public static void capturePhoto(Activity c, int resultCode) {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)){
			path = randomPath(c);
	        File photoFile = new File(path);
	        
	        // Create file
	        try {
				if (!photoFile.exists()){
					photoFile.getParentFile().mkdirs();
					photoFile.createNewFile(); 
				}
			} catch (IOException err) {
				MyLog.d("Could not create file: " + err.getMessage());
				err.printStackTrace();
			}
	        
	        Uri _fileUri = Uri.fromFile(photoFile);
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, _fileUri);
	        c.startActivityForResult(intent, resultCode);
		} else
		{
        	new AlertDialog.Builder(c).setMessage(
        			c.getString(R.string.no_sdcard).replace("%s", storageState))
            .setCancelable(true).create().show();
        }
	}
}
