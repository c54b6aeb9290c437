/*
 * Replaces DefaultHttpClient's connection manager with one of its own. In it, http uses plain
 * sockets on port 80 and https uses an SSL socket factory built from a BKS key store read from the
 * raw keystore resource. The store is loaded only when the connection manager is created, and a
 * failure to load it surfaces as a RuntimeException.
 */
package com.fenvevan.mylib;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * A DefaultHttpClient whose https trusts the certificates in R.raw.keystore (a BKS store).
 */
public class MyHttpClient extends DefaultHttpClient {
	private static final String KEYSTORE_PASSWORD = "mysecret";
	private final Context context;

	public MyHttpClient(Context context) {
		this.context = context;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", newSslSocketFactory(), 443));
		// SingleClientConnManager holds one connection, so one client instance serves one request
		// at a time.
		return new SingleClientConnManager(getParams(), registry);
	}

	private SSLSocketFactory newSslSocketFactory() {
		try {
			KeyStore trusted = KeyStore.getInstance("BKS");
			InputStream in = context.getResources().openRawResource(R.raw.keystore);
			try {
				trusted.load(in, KEYSTORE_PASSWORD.toCharArray());
			} finally {
				// Closed in finally so the resource stream is released even when the store rejects
				// the password or the format.
				in.close();
			}
			return new SSLSocketFactory(trusted);
		} catch (Exception e) {
			// Wrapped because createClientConnectionManager cannot throw checked exceptions.
			throw new RuntimeException(e);
		}
	}
}
