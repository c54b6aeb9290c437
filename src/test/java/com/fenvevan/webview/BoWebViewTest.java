/*
 * Checks the in-app browser activity: it loads the url extra or a default page, loads followed
 * links in its own WebView, and lets Back step through the page history before the activity
 * finishes.
 */
package com.fenvevan.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fenvevan.smsbackup.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class BoWebViewTest {
	/**
	 * A full press, down then up, as the system delivers it.
	 */
	private static void back(BoWebView activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsUrlFollowsLinksAndGoesBackBeforeLeaving() {
		Intent intent = new Intent().putExtra("url", "http://www.cms-host.example/s/agb.html");
		BoWebView activity = Robolectric.buildActivity(BoWebView.class, intent).setup().get();
		WebView webview = (WebView) activity.findViewById(R.id.webview);
		assertEquals("http://www.cms-host.example/s/agb.html", shadowOf(webview).getLastLoadedUrl());
		// the page history, which the WebView's engine keeps of the pages it loaded
		shadowOf(webview).pushEntryToHistory("http://www.cms-host.example/s/agb.html");
		// Returning true means the activity handles the link itself: it loads the address in this
		// WebView, as the next assertion shows.
		assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "http://www.cms-host.example/s/Datenschutz.html"));
		assertEquals("http://www.cms-host.example/s/Datenschutz.html", shadowOf(webview).getLastLoadedUrl());
		shadowOf(webview).pushEntryToHistory("http://www.cms-host.example/s/Datenschutz.html");
		// With two pages in the history, Back goes to the previous page and the activity stays
		// open.
		back(activity);
		assertEquals("http://www.cms-host.example/s/agb.html", webview.getUrl());
		assertFalse(activity.isFinishing());
		// On the first page, Back finishes the activity.
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void defaultPageWithoutExtras() {
		// With no intent extras, the activity loads its built-in default address.
		BoWebView activity = Robolectric.buildActivity(BoWebView.class).setup().get();
		assertEquals("http://www.vendor.example/s/android.a.html", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
