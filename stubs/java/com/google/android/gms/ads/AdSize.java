package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner size (see AdView).
 */
public class AdSize {
	/**
	 * Has no width or height, unlike the library's BANNER of 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
