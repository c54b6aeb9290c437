package com.fenvevan.crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;


/**
 * Plain holder of a title, icon and intent for one choice.
 */
public class CropOption {
	public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
