/*
 * Covers the Helper utilities and related classes under Robolectric. Tests include toasts, the app
 * folder on external storage, the rename dialog, bitmap decoding by sample size, camera capture
 * with and without storage, the country spinner, and ThreadActivity's progress, error and title
 * handling. A plain activity built for each test supplies the context. MediaStore is registered
 * under the platform's media authority to record the path it is asked to scan.
 */
package com.fenvevan.mylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.smsbackup.AppTestRunner;
import com.fenvevan.smsbackup.Phone;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class HelperTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Whether this process still holds the file open. */
	private static boolean open(File file) throws Exception {
		// Each entry of /proc/self/fd links to a file this process holds open, so comparing
		// canonical files tells whether the given file is still open; this needs a /proc file
		// system, as on Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalFile().equals(file.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void toastFilesAndScale() {
		Helper.toast(activity, "Gespeichert");
		assertEquals("Gespeichert", ShadowToast.getTextOfLatestToast());
		// The random name is the app folder, then day.month.year_hour-minute-second, ending in a
		// dot.
		assertTrue(Helper.randomFile(activity).matches("\\Q" + Environment.getExternalStorageDirectory() + "\\E/com\\.fenvevan\\.smsbackup/\\d\\d\\.\\d\\d\\.\\d{4}_\\d\\d-\\d\\d-\\d\\d\\."));
		File sd = Helper.getSdDir(activity);
		assertTrue(sd.isDirectory());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "com.fenvevan.smsbackup"), sd);
		// The scale equals the display density exactly, with zero tolerance.
		assertEquals(activity.getResources().getDisplayMetrics().density, Helper.getScale(activity), 0f);
	}

	@Test
	public void newNameGoesToCallbackAndItsErrorToToast() throws Exception {
		final Object[] got = new Object[3];
		// After OK is pressed, the callback gets the id, the old name and the text typed into the
		// dialog.
		Helper.getNewName(activity, 7, "Urlaub", (id, oldName, newName) -> {
			got[0] = id;
			got[1] = oldName;
			got[2] = newName;
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.newname), shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText("Urlaub 2024");
		Phone.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(7, got[0]);
		assertEquals("Urlaub", got[1]);
		assertEquals("Urlaub 2024", got[2]);

		Helper.getNewName(activity, 8, "Alt", (id, oldName, newName) -> {
			throw new Exception("Name vergeben");
		});
		Phone.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// An exception thrown by the callback does not propagate; it appears as a toast, with a
		// fixed prefix followed by its message.
		assertEquals("Fehler beim Umbenennen : Name vergeben", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bitmapsDecodedBySampleSize() throws Exception {
		// 1280 pixels against a screen 320 wide at scale 1: halved twice, 320 pixels
		try (FileOutputStream out = activity.openFileOutput("foto.png", 0)) {
			ImageIO.write(new BufferedImage(1280, 1280, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		String path = activity.getFileStreamPath("foto.png").getPath();
		assertEquals(320, activity.getWindowManager().getDefaultDisplay().getWidth());
		assertEquals(320, Helper.decodeFile(activity, "foto.png", 1f).getWidth());
		// At scale 2 the target width is 640, so one halving takes 1280 down to 640.
		assertEquals(640, Helper.decodeFile(path, 2f, activity).getWidth());
		assertEquals(640, Helper.decodeFileByScale(path, 2, activity).getHeight());
		// getBitmap decodes at full size with no sampling.
		assertEquals(1280, Helper.getBitmap(path).getWidth());
		// A missing file gives null rather than an exception.
		assertNull(Helper.decodeFile(activity, "fehlt.png", 1f));
		// A file: URL makes downloadImage copy a local file, and the copy must match the source in
		// length.
		Helper.downloadImage(activity, "file:" + path, "kopie.png");
		assertEquals(new File(path).length(), activity.getFileStreamPath("kopie.png").length());
		// After decoding and copying, the source file must no longer be held open.
		assertFalse(open(new File(path)));
	}

	/** The device's media store, which Android asks to scan a file handed to the camera. */
	public static class MediaStore extends ContentProvider {
		/**
		 * Static so the test can read the argument after the platform has called the provider.
		 */
		static String scanned;

		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			// The path to scan arrives as the call's string argument.
			scanned = arg;
			Bundle out = new Bundle();
			// Returns a fixed content URI, which the test then expects as the camera intent's
			// EXTRA_OUTPUT.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void capturePhotoWithAndWithoutStorage() {
		// Registered under the platform media authority so the calls MyCamera makes reach this
		// provider.
		Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyCamera.capturePhoto(activity, 5);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The photo path lies in the pictures folder under the app folder.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "com.fenvevan.smsbackup/pictures"), new File(MediaStore.scanned).getParentFile());
		assertEquals(MyCamera.getPath(), MediaStore.scanned);
		assertEquals("content://media/external/file/1", capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).toString());
		// With true, randomPath leaves an actual file behind.
		assertTrue(new File(MyCamera.randomPath(activity, true)).isFile());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MyCamera.capturePhoto(activity, 5);
		// With storage removed there is no camera intent; the no_sdcard message appears instead,
		// with the storage state in place of %s.
		assertEquals(activity.getString(R.string.no_sdcard).replace("%s", "removed"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void countriesInSpinner() {
		Countries countries = Countries.getInstance();
		assertEquals("Österreich", countries.get("AT"));
		// An unknown code comes back as the code itself.
		assertEquals("XX", countries.get("XX"));
		ArrayList<Country> list = new ArrayList<Country>();
		for (Map.Entry<String, String> e : countries.getCountries().entrySet()) {
			list.add(new Country(e.getKey(), e.getValue()));
		}
		CountryAdapter adapter = new CountryAdapter(activity, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = new Spinner(activity);
		spinner.setAdapter(adapter);
		// Positions follow getCountries' iteration order, so the entries expected at positions 0
		// and 2 are fixed by that map.
		assertEquals("Deutschland", ((TextView) adapter.getView(0, null, spinner)).getText().toString());
		assertEquals("Schweiz", ((TextView) adapter.getDropDownView(2, null, spinner)).getText().toString());
	}

	@Test
	public void threadActivityProgressErrorAndTitle() throws Exception {
		ActivityController<ThreadActivity> controller = Robolectric.buildActivity(ThreadActivity.class);
		// The theme is set before create, so the window is built with the classic Theme.
		controller.get().setTheme(android.R.style.Theme);
		ThreadActivity thread = controller.create().get();
		thread.setContentView(R.layout.mytitle);
		ArrayList<View> titles = new ArrayList<View>();
		thread.getWindow().getDecorView().findViewsWithText(titles, "SMS Backup", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(2, titles.size()); // the content and the custom title

		thread.startThread();
		// startThread shows the static progress dialog at once, and waitFor then polls until the
		// work hides it.
		assertTrue(ThreadActivity.mProgress.isShowing());
		Phone.waitFor(() -> !ThreadActivity.mProgress.isShowing());

		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("error", "Keine Verbindung");
		msg.setData(data);
		// A message whose data holds an error string is shown as a dialog with that text, and the
		// activity stays open.
		thread.handler.handleMessage(msg);
		assertEquals("Keine Verbindung", shadowOf(Phone.dialog("Keine Verbindung")).getMessage().toString());
		assertFalse(thread.isFinishing());
	}
}
