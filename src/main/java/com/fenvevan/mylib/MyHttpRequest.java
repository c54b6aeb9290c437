/*
 * Sends blocking HTTP GET, PUT, DELETE and POST requests with Apache HttpClient and returns the
 * response body as a string, or saves it to a private app file. Each public request method builds
 * a fresh client through getClient, sets 30-second connect and read timeouts and a fixed Referer
 * header, then executes the request and reads the entity. A finally block shuts down the client's
 * connection manager, so no client outlives a call. The postDataAndGetFile overloads all funnel
 * into one multipart implementation. When omitted, the file map defaults to empty and
 * returnAsString defaults to false.
 */
package com.fenvevan.mylib;

import android.content.Context;

import com.fenvevan.evm.SmsKaufenFile;
import com.fenvevan.mylib.http.ByteArrayBodyWithProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class MyHttpRequest {

	/**
	 * Chooses the client by the application's package name. An exact match against packageIds
	 * gives a stock DefaultHttpClient. Any other name, including an empty one, gives MyHttpClient
	 * built from the caller's context.
	 */
	private static DefaultHttpClient getClient(final Context context) {
		// Default client
		DefaultHttpClient httpclient = null;
		
		// Load app context
		Context myContext = context.getApplicationContext();
		
		// Declare variables
		String packagename = "";
		boolean useDefaultClient = false;
		
		// Load name of packlage
		if (myContext != null) {
			// If getApplicationContext returns null, packagename stays empty and the custom client
			// is chosen.
			packagename = (myContext.getPackageName());
		}
		// Guards the equals call below from a NullPointerException when getPackageName yields
		// null.
		if (packagename == null) {
			MyLog.d("Packagename is null");
			packagename = "";
		}
		
		// Load packagenames which use default client
		final String packageIds[] = {
			"de.evm.plakadru",
			"de.eventvoicemedia.oneletter",
			"de.eventvoicemedia.twofax",
			"com.fenvevan.smsbackup",
			"com.fenvevan.smsbackuppro"
		};
		// Linear scan that stops at the first exact, case-sensitive match.
		for (String id : packageIds) {
			if (packagename.equals(id)) {
				useDefaultClient = true;
				break;
			}
		}

		// Set client
		if (useDefaultClient) {
			MyLog.d("Using default http client");
			httpclient = new DefaultHttpClient();
		}
		else {
			MyLog.d("Using custom http client");
			httpclient = new MyHttpClient(context);
		}
		
		// return
		return httpclient;
	}
	
	/**
	 * Returns only the first line of the body, decoded with the platform default charset. An empty
	 * body makes readLine return null, so the result is null; a response without an entity yields
	 * the empty string.
	 */
	public static String getData(final String url, final Context context) throws Exception {
		// Create client
		final DefaultHttpClient httpclient = getClient(context);		
		// Create get request
		final HttpGet httpget = new HttpGet(url);
		// Tuning
		final HttpParams params = new BasicHttpParams();
		// Both values are in milliseconds: 30000 allows 30 seconds to connect and 30 seconds of
		// silence between reads before a timeout exception.
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		httpget.setHeader("Referer", "Android Driverscam");
		httpget.setParams(params);
		try {
			// Execute the request
			HttpResponse response = httpclient.execute(httpget);
			// Evaluate output
			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				InputStream instream = entity.getContent();
				try {
					BufferedReader reader = new BufferedReader(
											new InputStreamReader(instream));
					result = reader.readLine();
				} catch (IOException ex) {
					throw ex;
				} catch (RuntimeException ex) {
					// In case of an unexpected exception you may want to abort
					httpget.abort();
					// Aborting releases the connection before the exception leaves the method; an
					// IOException is rethrown without an abort.
					throw ex;
				} finally {
					// Runs whether reading succeeded or threw, so the content stream is always
					// closed once obtained.
					instream.close();
				}
			}
			return result;
		} finally {
			// Closes this client's connections. The client was created for this call alone, so
			// nothing carries over to the next request.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Follows the same flow as getData but sends the pairs as a form-urlencoded PUT body.
	 */
	public static String putData(final String url, final List<NameValuePair> nameValuePairs, final Context context) throws Exception {		
		// Create client
		final DefaultHttpClient httpclient = getClient(context);
		// Create put request
		final HttpPut post = new HttpPut(url);					
		// Encode parameters
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// Tuning
		final HttpParams params = new BasicHttpParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		post.setHeader("Referer", "Android Driverscam");
		post.setParams(params);
		try {
			// Execute the request
			HttpResponse response = httpclient.execute(post);
			// Evaluate output
			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				InputStream instream = entity.getContent();
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(instream));
					// As in getData, only the first response line is kept, or null for an empty
					// body.
					result = reader.readLine();
				} catch (IOException ex) {
					throw ex;
				} catch (RuntimeException ex) {
					// In case of an unexpected exception you may want to abort
					post.abort();
					throw ex;
				} finally {
					instream.close();
				}
			}
			return result;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * DELETE without a body; its result handling matches getData.
	 */
	public static String deleteData(final String url, final Context context) throws Exception {		
		// Create new client
		final DefaultHttpClient httpclient = getClient(context);
		// Create delete request
		final HttpDelete delete = new HttpDelete(url);					
		// Tuning
		final HttpParams params = new BasicHttpParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		delete.setHeader("Referer", "Android Driverscam");
		delete.setParams(params);
		try {
			// Execute the request
			HttpResponse response = httpclient.execute(delete);
			// Evaluate output
			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				InputStream instream = entity.getContent();
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(instream));
					result = reader.readLine();
				} catch (IOException ex) {
					throw ex;
				} catch (RuntimeException ex) {
					// In case of an unexpected exception you may want to abort
					delete.abort();
					throw ex;
				} finally {
					instream.close();
				}
			}
			return result;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Logs every name and value through MyLog; a null list would throw NullPointerException.
	 */
	private static void debugNvp(final List<NameValuePair> nameValuePairs) {
		MyLog.d("=> Debug NVP START");
        for (NameValuePair nvp : nameValuePairs) {
        	MyLog.d(nvp.getName() + ": " + nvp.getValue());
        }
		MyLog.d("<= Debug NVP END");
	}
	
	
	/**
	 * Uses an empty file map, so only text parts are sent, and saves the response to temp.pdf.
	 */
	public static String postDataAndGetFile(final String url, final List<NameValuePair> nameValuePairs, final Context context, final Api api) throws Exception {	
		return postDataAndGetFile(url, nameValuePairs, new LinkedHashMap<String, SmsKaufenFile>(), context, api);
	}
	
	/**
	 * Uses an empty file map; returnAsString chooses between returning joined text and saving the
	 * body to a file.
	 */
	public static String postDataAndGetFile(final String url, final List<NameValuePair> nameValuePairs, final Context context, final Api api, final boolean returnAsString) throws Exception {	
		return postDataAndGetFile(url, nameValuePairs, new LinkedHashMap<String, SmsKaufenFile>(), context, api, returnAsString);
	}
	
	/**
	 * Passes returnAsString as false, so the body is written to the private file and that file's
	 * name is returned.
	 */
	public static String postDataAndGetFile(final String url, final List<NameValuePair> nameValuePairs, final LinkedHashMap<String, SmsKaufenFile> files, final Context context, final Api api) throws Exception {	
		return postDataAndGetFile(url, nameValuePairs, files, context, api, false);
	}
			
	/**
	 * Builds a multipart POST with one binary part per map entry, followed by one text part per
	 * pair. It then either joins the response lines into the result, or stores the raw bytes in
	 * the private file temp.pdf and returns that name.
	 */
	public static String postDataAndGetFile(final String url, final List<NameValuePair> nameValuePairs, final LinkedHashMap<String, SmsKaufenFile> files, final Context context, final Api api, final boolean returnAsString) throws Exception {	
		// Debug
		MyLog.d("URL: " + url);
		debugNvp(nameValuePairs);
		// Create new client
		final DefaultHttpClient httpclient = getClient(context);
		// Create post request
		final HttpPost post = new HttpPost(url);	

		// Build multipart
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.STRICT);
		
		// Add files
		for (final String key : files.keySet()) {
			// LinkedHashMap keeps insertion order, so file parts go out in the order the caller
			// added them. Each key is both the part name and the base filename: key "scan" with
			// extension "pdf" is sent as scan.pdf, with api handed to the body along with the
			// bytes.
			final SmsKaufenFile file = files.get(key);
			reqEntity.addPart(key, new ByteArrayBodyWithProgressBar(file.bytes, key + "." + file.fileExtension, api));	
		}
		
		// Encode parameters
		final Charset defCharset = Charset.forName("ISO-8859-15");

		// Text parts are encoded as ISO-8859-15, set explicitly for each StringBody.
		for (final NameValuePair nvp : nameValuePairs) {
			String value = nvp.getValue();
			// A null value would fail when building the StringBody, so it is sent as an empty part
			// instead.
			if (value == null) {
				value = "";
			}
			reqEntity.addPart(nvp.getName(), new StringBody(value, defCharset));
		}
		post.setEntity(reqEntity);
			
		// Tuning
		final HttpParams params = new BasicHttpParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		post.setHeader("Referer", "Android Driverscam");
		post.setParams(params);
		
		try {
			// Execute the request
			final HttpResponse response = httpclient.execute(post);
		
			// Evaluate output
			final HttpEntity entity = response.getEntity();
			String result = "";
		
			if (entity != null) {
				InputStream instream = entity.getContent();
				try {

					// Concatenates lines with their line breaks dropped, so "a\nb" becomes "ab",
					// and logs each line; an empty body gives "".
					if (returnAsString) {
						final BufferedReader reader = new BufferedReader(
								new InputStreamReader(instream));
						String row;
						while ((row = reader.readLine()) != null) {
							MyLog.d(row);
							result += row;	
						}
					}
					else {
						// The file name is fixed, so each call overwrites the previous download
						// whatever the response type.
						String filename = "temp.pdf";
						result = filename;
						// Load file stream
						final BufferedInputStream bis = new BufferedInputStream(instream);
						// 64 is only the initial capacity. The buffer grows as bytes are appended
						// one at a time, so the whole body sits in memory before it is written.
						ByteArrayBuffer baf = new ByteArrayBuffer(64);
						int current = 0;
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
						}
						// Write file to storage
						FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
						// MODE_PRIVATE replaces any existing temp.pdf in the app's files
						// directory. The finally block closes the file even if the write fails.
						try {
							fos.write(baf.toByteArray());
						} finally {
							fos.close();
						}
					}
				} catch (IOException ex) {
					throw ex;
				} catch (RuntimeException ex) {
					// In case of an unexpected exception you may want to abort
					post.abort();
					throw ex;
				} finally {
					instream.close();
				}
			}
			return result;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}	
	
	/**
	 * Form-encoded POST whose whole body is decoded as one string, keeping line breaks, unlike
	 * postData.
	 */
	public static String postDataIso(final String url, final List<NameValuePair> nameValuePairs, final Context context) throws Exception {
		// Debug
		MyLog.d("URL: " + url);
		debugNvp(nameValuePairs);	

		final DefaultHttpClient httpclient = getClient(context);
		// Create post request
		final HttpPost post = new HttpPost(url);					
		// Encode parameters
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// Tuning
		final HttpParams params = new BasicHttpParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		post.setHeader("Referer", "Android Driverscam");
		post.setParams(params);
		
		try {
			// Execute the request
			final HttpResponse response = httpclient.execute(post);
			// Evaluate output
			final HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				try {
					// EntityUtils.toString uses the charset declared by the response when there is
					// one, otherwise ISO-8859-1. It closes the content stream itself, so no
					// finally close is needed here.
					result = EntityUtils.toString(entity, "ISO-8859-1");
				} catch (IOException ex) {
					throw ex;
				} catch (RuntimeException ex) {
					// In case of an unexpected exception you may want to abort
					post.abort();
					throw ex;
				}
			}	
			return result;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Form-encoded POST that returns all response lines joined without separators, decoded with
	 * the platform default charset. An empty entity gives "".
	 */
	public static String postData(final String url, final List<NameValuePair> nameValuePairs, final Context context) throws Exception {
		// Debug
		MyLog.d("URL: " + url);
		debugNvp(nameValuePairs);	

		final DefaultHttpClient httpclient = getClient(context);
		// Create post request
		final HttpPost post = new HttpPost(url);					
		// Encode parameters
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// Tuning
		final HttpParams params = new BasicHttpParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		post.setHeader("Referer", "Android Driverscam");
		post.setParams(params);
		
		try {
			// Execute the request
			final HttpResponse response = httpclient.execute(post);
			// Evaluate output
			final HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				final InputStream instream = entity.getContent();
				try {
					final BufferedReader reader = new BufferedReader(
							new InputStreamReader(instream));
					String row;
					MyLog.d("=> Readlines");
					while ((row = reader.readLine()) != null) {
						MyLog.d(row);
						result += row;	
					}				
					MyLog.d("<= Readlines");
				} catch (IOException ex) {
					throw ex;
				} catch (RuntimeException ex) {
					// In case of an unexpected exception you may want to abort
					post.abort();
					throw ex;
				} finally {
					instream.close();
				}
			}
			return result;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Only logs the given count; nothing is accumulated.
	 */
	public void setTransferedBytes(int bytesTransferred) {
		MyLog.d("TransferedBytes: " + bytesTransferred);
	}
}
