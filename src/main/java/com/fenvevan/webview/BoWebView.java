/*
 * Activity showing a single WebView with JavaScript, zoom controls and a wide viewport enabled. It
 * loads either a built-in default page or the url extra from the launching intent. BoWebViewClient
 * keeps followed links inside the view, and the back key steps through page history before normal
 * back handling applies.
 */
package com.fenvevan.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

@SuppressLint("SetJavaScriptEnabled")
public class BoWebView extends Activity {
	private WebView webview;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("BowebView", "Init bowebviewer");
		setContentView(R.layout.bowebview);

		webview = (WebView) findViewById(R.id.webview);

		if (webview == null) {
			// cannot initialize webviewer
			Toast.makeText(this, "Kann Webbrowser nicht initialisieren", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webview.setWebViewClient(new BoWebViewClient());
		
		Bundle extras = getIntent().getExtras();

		String url = "http://www.vendor.example/s/android.a.html";
		
		// When extras exist, the url extra replaces the default address.
		if (extras != null) {
			url = extras.getString("url");
			Log.v("URL", "URL: " + url);
		}
		
		webview.loadUrl(url);
		
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is consumed only while there is page history; otherwise the default handling
		// finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
