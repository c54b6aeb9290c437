package com.fenvevan.cms.lib;

import com.fenvevan.cms.R;


/**
 * Two catalog entries, keys "m" and "w", each paired with a label string resource id.
 */
public class BoCmsGeschlecht extends BoCmsCatalog {
	public static BoCmsCatalog[] CATALOG = {
		new BoCmsGeschlecht("m", R.string.cms_maennlich),
		new BoCmsGeschlecht("w", R.string.cms_weiblich),
	};

	public BoCmsGeschlecht(String key, int value) {
		super(key, value);
	}
}
