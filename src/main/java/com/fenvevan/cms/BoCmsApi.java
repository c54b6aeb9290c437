/*
 * Client for the CMS web API: the constructor picks the base URL from the useSsl preference,
 * createUser posts a user's fields as form data, and parseApiResponseString turns each reply into
 * JSON or an exception. A reply fails when it is not valid JSON or carries a non-empty error
 * field.
 */
package com.fenvevan.cms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvevan.bosherlock.BoSherlockActivity;
import com.fenvevan.mylib.Api;
import com.fenvevan.mylib.ApiException;
import com.fenvevan.mylib.MyHttpRequest;
import com.fenvevan.mylib.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BoCmsApi extends Api {
	private String host = null;
	private SharedPreferences pref;
	private Context context;
		
	public BoCmsApi(Context context, String host) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		// useSsl defaults to true, so an unset preference routes through the proxy base with the
		// host appended; false gives plain http with a www prefix.
		if (pref.getBoolean("useSsl", true))
			this.host = "https://www.ssl-proxy.example/" + host;
		else {
			MyLog.d("don't use ssl");
			this.host = "http://www." + host;
		}
	    this.context = context;
	}
	
	public static JSONObject parseApiResponseString(String response) throws Exception {
		MyLog.d("Response: " + response);
		try {
	        JSONObject json = new JSONObject(response);
	        if (json.has("error")) {
	        	String error = json.getString("error");
	        	// An error key holding an empty string counts as success.
	        	if (!error.equals("")) throw new ApiException(error);
	        }
	        return json;
		} catch (ApiException e) {
			MyLog.d("API-Error: " + e.getMessage());
			throw e;
	    } catch (Exception e) {
	    	MyLog.d("Error: " + e.getMessage());
	      	throw new Exception("Unerwartete Server-Antwort.");
	    }
	}
	
	public String createUser(BoCmsUser user, BoSherlockActivity activity) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		HashMap<String, String> data = user.getData();
		for (String elem : data.keySet()) {
			nameValuePairs.add(new BasicNameValuePair(elem, "" + data.get(elem)));
		}
			
		String s = MyHttpRequest.postData(host + "?f=createuser", nameValuePairs, context);
		// Called only for the exceptions it throws; the raw string, not the parsed JSON, is
		// returned.
		parseApiResponseString(s);

		return s;
	}

	@Override
	public void setTransferedBytes(long boTransferredBytes, long bytes) {
	}
}
