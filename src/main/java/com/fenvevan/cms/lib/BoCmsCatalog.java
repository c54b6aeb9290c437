/*
 * A string key paired with an int value; subclasses declare their own static CATALOG.
 */
package com.fenvevan.cms.lib;


public class BoCmsCatalog {
	public String key;
	public int value;
	public BoCmsCatalog(String key, int value) {
		this.key = key;
		this.value = value;
	}
	
	public static BoCmsCatalog[] CATALOG = {};
}
