/*
 * Static factories for AlertDialogs with one or two buttons, plus View click listeners that start
 * an activity. Every dialog is built non-cancelable, so it closes only through a button; the
 * int-message overloads resolve a string resource and feed the String versions, and the yes/no
 * form without a no-listener passes emptyListener. Dialogs are returned unshown, so callers must
 * call show().
 */
package com.fenvevan.mylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.View;

public class Builder {
	/**
	 * The OK button gets an empty listener, so it only dismisses.
	 */
	public static AlertDialog createOkDialog(Context context, int title, int message, int icon) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setIcon(icon);
		alertDialog.setMessage(context.getString(message));
		alertDialog.setButton("OK", Builder.emptyListener());
		alertDialog.setCancelable(false);
		return alertDialog;
	}
	
	public static AlertDialog createOkDialog(Context context, int title, String message, int icon, OnClickListener listener) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setIcon(icon);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", listener);
		alertDialog.setCancelable(false);
		return alertDialog;
	}
	
	public static AlertDialog createOkDialog(Context context, int title, int message, int icon, OnClickListener listener) {
		// Resolves the message resource here, then delegates to the String overload.
		return Builder.createOkDialog(context, title, context.getString(message), icon, listener);
	}
	
	public static AlertDialog createYesNoDialog(Context context, int title, int message, int icon,
			OnClickListener yesListener ,
			OnClickListener noListener ) {
		return createYesNoDialog(context, title, context.getString(message), icon, yesListener, noListener);
	}
	
	public static AlertDialog createYesNoDialog(Context context, int title, int message, int icon,
			OnClickListener yesListener ) {
		// No gets emptyListener, so it only dismisses the dialog.
		return createYesNoDialog(context, title, context.getString(message), icon, yesListener, Builder.emptyListener());
	}
	
	public static AlertDialog createYesNoDialog(Context context, int title, String message, int icon,
			OnClickListener yesListener ,
			OnClickListener noListener ) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setIcon(icon);
		alertDialog.setMessage(message);
		alertDialog.setButton("Ja", yesListener);
		// setButton2 fills the dialog's negative button slot.
		alertDialog.setButton2("Nein", noListener);
		alertDialog.setCancelable(false);
		return alertDialog;
	}
	
	/**
	 * Same layout as the yes/no form with OK and Abbrechen labels, but takes only a resource
	 * message and does not delegate.
	 */
	public static AlertDialog createOkCancelDialog(Context context, int title, int message, int icon,
			OnClickListener yesListener ,
			OnClickListener noListener ) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setIcon(icon);
		alertDialog.setMessage(context.getString(message));
		alertDialog.setButton("OK", yesListener);
		alertDialog.setButton2("Abbrechen", noListener);
		alertDialog.setCancelable(false);
		return alertDialog;
	}
	
	public static OnClickListener emptyListener() {
		return new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}
	
	/**
	 * Each click builds a fresh Intent for newActivityClass and starts it from the captured
	 * context.
	 */
	public static android.view.View.OnClickListener buttonListenerForActivity(final Context context, final Class newActivityClass) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, newActivityClass);
				context.startActivity(i);
			}
		};
	}
	
	/**
	 * resultCode is passed as the request code, so context's onActivityResult receives it back as
	 * requestCode.
	 */
	public static android.view.View.OnClickListener buttonListenerForActivityForResult(final Activity context, final Class newActivityClass, final int resultCode) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, newActivityClass);
				context.startActivityForResult(i, resultCode);
			}
		};
	}
}
