/*
 * Shows a web page in a WebView with JavaScript and zoom enabled. It loads the URL passed in the
 * intent extra "url", or a built-in default page, and any menu item closes it.
 */
package com.fenvevan.bosherlock;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.fenvevan.mysherlock.R;

public class BoWebViewSherlock extends BoSherlockActivity {
   private WebView webview;

   @Override
   protected void onCreate(Bundle savedInstanceState) {

	  // Set before super.onCreate, which applies the layout and the menu from these fields.
	  layoutView = R.layout.bowebview;
	  optionsMenu = R.menu.onlyback;
	
      super.onCreate(savedInstanceState);

      webview = (WebView) findViewById(R.id.webview);
      if ( webview == null ) {
    	Toast.makeText(this, "Kann Webbrowser nicht initialisieren", Toast.LENGTH_LONG);
    	finish();
      }
      WebSettings webSettings = webview.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setBuiltInZoomControls(true); // This enables the zoom controls
      webSettings.setUseWideViewPort(true);  // This automagically "fits the content"

      String url = "http://www.webpage.example/s/android.a.html";
      
      Bundle b = getIntent().getExtras();

      if(b != null) {
          // When extras exist, their "url" entry replaces the default page.
          url = b.getString("url");
          Log.v("URL", "URL: "+url);
      }

      webview.loadUrl(url);
      
   }

   // Any menu item closes the view
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       finish();
       return true;
   }

}
