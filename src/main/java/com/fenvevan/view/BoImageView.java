/*
 * Compound view that stacks a full-size ImageView under a centred TextView, configured from the
 * BoImageView styleable attributes. Callers set the required width and height, then load a file
 * through setImagePic. The text is shown only while no image is set, and loading checks the
 * bitmap's pixel size against the required size. hasImageRequiredSize repeats that check on the
 * stored bitmap and turns the exception into a boolean. Both sizes start at -1, so until they are
 * set any loaded image fails the check.
 */
package com.fenvevan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvevan.exception.WrongImageSizeException;
import com.fenvevan.mylib.Helper;
import com.fenvevan.mylib.MyLog;
import com.fenvevan.mylib.R;

public class BoImageView extends RelativeLayout {
	private ImageView mImageView;
	private TextView mTextView;
	/**
	 * -1 means unset; no bitmap has this size, so every check fails until both sizes are assigned.
	 */
	private int requiredWidth = -1;
	private int requiredHeight = -1;
	/**
	 * Path of the last requested file; it is set back to null when the bitmap could not be read.
	 */
	private String path=null;
	private Bitmap image=null;
	private Context mContext;

	public BoImageView (Context context) {
		this(context, null);
	}
	
	public int getRequiredWidth() {
		return requiredWidth;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setRequiredWidth(int requiredWidth) {
		this.requiredWidth = requiredWidth;
	}

	public int getRequiredHeight() {
		return requiredHeight;
	}

	public void setRequiredHeight(int requiredHeight) {
		this.requiredHeight = requiredHeight;
	}

	public String getPath() {
		return path;
	}

	public BoImageView (Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public BoImageView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoImageView);

		mImageView = new ImageView(context);
		mTextView = new TextView(context);
		mContext=context;

		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(lp);
		lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT, 1);
		mTextView.setLayoutParams(lp);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		mTextView.setText(typedArray.getString(R.styleable.BoImageView_text));
		mImageView.setBackgroundDrawable(typedArray.getDrawable(R.styleable.BoImageView_backgroundResource));
		// The integer attribute indexes the ScaleType constants in declaration order; the default
		// 0 selects the first one.
		mImageView.setScaleType(ScaleType.values()[typedArray.getInt(R.styleable.BoImageView_scaleType, 0)]);

		// The image is added first so that the label draws on top of it.
		addView(mImageView);
		addView(mTextView);
		typedArray.recycle();
	}

	public void setImagePic(final String fileName) throws WrongImageSizeException {
		path=fileName;
		// A null or empty name clears the picture and shows the placeholder text again.
		if (fileName==null || fileName.equals("")) {
			mTextView.setVisibility(View.VISIBLE);
			this.mImageView.setImageBitmap(null);
			image=null;
		} else {
			image=Helper.getBitmap(fileName);
			if (image!=null) {
				mTextView.setVisibility(View.INVISIBLE);
				this.mImageView.setImageBitmap(image);
				
				// The bitmap is already displayed before this check, so it stays visible even when
				// the size exception is thrown.
				checksize(image.getWidth(), image.getHeight(), 0);
			}
			else
			{
				MyLog.d("Could not read image...");
				// On a read failure the ImageView keeps whatever it showed before, while image is
				// left null.
				path=null;
			}
		}
	}
	
	public boolean hasImageRequiredSize() {
		// Stays false when no image is loaded or its size differs from the required one.
		boolean result=false;
		try {
			if (image!=null) {
				checksize(image.getWidth(), image.getHeight(), 0);
				result=true;
			}
		} catch (WrongImageSizeException e) {
		}
		
		return result;
	}
	
	/**
	 * Returns true or throws, never false. An errorString of 0 selects the default message; any
	 * other value is resolved as a string resource. For example, a 100x80 image with 100x100
	 * required throws.
	 */
	public boolean checksize(final int sizeX, final int sizeY, final int errorString) throws WrongImageSizeException {
		MyLog.d(sizeX+" != "+requiredWidth+" or "+sizeY+" != "+requiredHeight);
		if (sizeX!=requiredWidth || sizeY!=requiredHeight) {
			if (errorString==0)
				throw new WrongImageSizeException("Falsche Bildgroesse");
			else
				throw new WrongImageSizeException(mContext.getString(errorString));
		}
		return true;
	}
}
