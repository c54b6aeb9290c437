package com.fenvevan.mylib;

/**
 * One entry of the Countries table: its code and the name CountryAdapter shows.
 */
public class Country {
	public String code;
	public String name;

	/**
	 * Neither argument is checked, so either field may hold null.
	 */
	public Country(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
