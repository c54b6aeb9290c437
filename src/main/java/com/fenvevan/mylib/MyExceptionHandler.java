/*
 * Builds a crash report from an uncaught exception. The stack trace is rendered to a string and
 * given a file name made of the package name and the current time in milliseconds. It is then
 * written under localPath when that is non-null, posted as a URL-encoded form to url when that is
 * non-null, and finally passed to the default handler that existed when the object was built.
 * Writing and posting each catch their own failures and only log them, so a failed report never
 * stops the hand-on.
 */
package com.fenvevan.mylib;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the stack trace of an uncaught exception with the package name to url, keeps it under
 * localPath when that is set, then hands the exception on to the handler that was set before.
 */
public class MyExceptionHandler implements UncaughtExceptionHandler {
	private final UncaughtExceptionHandler defaultHandler;
	private final String localPath;
	private final String url;
	private final String packageName;

	public MyExceptionHandler(String localPath, String url, String packageName) {
		this.localPath = localPath;
		this.url = url;
		this.packageName = packageName;
		// Read once here, so the chain ends at whatever handler was the default at construction
		// time; installing this object as the default later does not change it.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		String stacktrace = trace.toString();
		// For example, package p at time 1234 gives p-1234.stacktrace; the same name is used for
		// the local file and for the filename form field.
		String filename = packageName + "-" + System.currentTimeMillis() + ".stacktrace";
		if (localPath != null) {
			writeToFile(stacktrace, filename);
		}
		if (url != null) {
			sendToServer(stacktrace, filename);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		}
	}

	private void writeToFile(String stacktrace, String filename) {
		try {
			// Creates or overwrites the file inside localPath; if the directory does not exist the
			// writer throws and only a log line remains.
			FileWriter writer = new FileWriter(new File(localPath, filename));
			writer.write(stacktrace);
			writer.close();
		} catch (Exception e) {
			MyLog.d("Stacktrace not written: " + e.getMessage());
		}
	}

	private void sendToServer(String stacktrace, String filename) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("filename", filename));
			nvps.add(new BasicNameValuePair("stacktrace", stacktrace));
			nvps.add(new BasicNameValuePair("package", packageName));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			// The response is neither read nor checked, so any status counts as sent.
			httpClient.execute(httpPost);
		} catch (Exception e) {
			MyLog.d("Stacktrace not sent: " + e.getMessage());
		} finally {
			// Runs in finally so the connection is released whether execute succeeds or throws.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
