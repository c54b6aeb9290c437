/*
 * A BasicNameValuePair that also logs each name and value when it is created.
 */
package com.fenvevan.mylib;

import android.util.Log;

import org.apache.http.message.BasicNameValuePair;

public class MyBasicNameValuePair extends BasicNameValuePair {
	public MyBasicNameValuePair(String name, String value){
		super(name, value);
		Log.d("Driverscam", "NameValuePair " + name + ": " + value);
	}
}
