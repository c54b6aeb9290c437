/*
 * Web view client that loads every requested URL in the same view and reports it as handled.
 */
package com.fenvevan.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BoWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		view.loadUrl(url);

		return true;
	}
}
