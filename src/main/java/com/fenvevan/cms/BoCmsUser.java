/*
 * Holds the sign-up fields for one CMS user and flattens them by reflection into a name-to-string
 * map, so each field name is also the parameter name sent to the server.
 */
package com.fenvevan.cms;

import com.fenvevan.mylib.MyLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;


public class BoCmsUser {
	public String username = "";
	public String email = "";
	public String vorname = "";
	public String nachname = "";
	public String strasse = "";
	public String plz = "";
	public String ort = "";
	public String land = "";
	public String woher_kennen = "";
	public String geschlecht = "";
	public String firma = "";
	public String anmeldefeld1 = "";
	public String anmeldefeld2 = "";
	public String anmeldefeld3 = "";
	public String anmeldefeld4 = "";
	public String anmeldefeld5 = "";
	public boolean bedingungen = false;
	public boolean datenschutz = false;
	public String tel = "";
	public String fax = "";

	public HashMap<String, String> getData() {
		HashMap<String, String> data = new HashMap<String, String>();
		Field[] fields = getClass().getDeclaredFields();
		for (Field f : fields) {
			try {
				// Final fields are skipped; booleans become "1" or "0" and the rest their string
				// form, so a null String would appear as "null".
				if (!Modifier.isFinal(f.getModifiers())) {
					if (f.getType() == boolean.class) {
						data.put(f.getName(), (f.getBoolean(this) ? "1" : "0"));
					} else {
						data.put(f.getName(), "" + f.get(this));
					}
				}
			} catch (Exception e) {
				// A field that cannot be read is logged and left out of the map.
				MyLog.d("Fehler: " + e.getMessage());
			}
		}
		return data;
	}
}
