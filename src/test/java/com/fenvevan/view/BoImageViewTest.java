/*
 * Tests the image picker view, whose child 0 is an ImageView and child 1 a TextView: how it reads
 * layout attributes, and how it checks an image file's size against the required width and height.
 */
package com.fenvevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.exception.WrongImageSizeException;
import com.fenvevan.mylib.R;
import com.fenvevan.smsbackup.AppTestRunner;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class BoImageViewTest {
	/**
	 * A plain activity serves only as context and file storage.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void fromLayoutAttributes() {
		// Attributes are given as a layout file would; without scaleType the image falls back to
		// MATRIX, as the last assertion shows.
		BoImageView view = new BoImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.text, "Foto wählen").addAttribute(R.attr.scaleType, "centerCrop")
				.addAttribute(R.attr.backgroundResource, "@drawable/icon").build());
		assertEquals("Foto wählen", ((TextView) view.getChildAt(1)).getText().toString());
		assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) view.getChildAt(0)).getScaleType());
		assertTrue(((ImageView) view.getChildAt(0)).getBackground() != null);
		assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) new BoImageView(activity).getChildAt(0)).getScaleType());
	}

	@Test
	public void pictureSizeChecks() throws Exception {
		// Writes a real 200 by 100 PNG into the app's files directory, so setImagePic decodes an
		// actual bitmap.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", activity.openFileOutput("bild.png", 0));
		String path = activity.getFileStreamPath("bild.png").getPath();
		BoImageView view = new BoImageView(activity);
		view.setRequiredWidth(200);
		view.setRequiredHeight(100);
		// No image has been set yet, so the check fails.
		assertFalse(view.hasImageRequiredSize());
		view.setImagePic(path);
		// Once a picture is set, the hint text is hidden.
		assertEquals(View.INVISIBLE, view.getChildAt(1).getVisibility());
		assertEquals(200, view.getImage().getWidth());
		assertTrue(view.hasImageRequiredSize());

		// Requiring 150 makes the same 200 by 100 file fail: the check turns false and setImagePic
		// throws rather than accepting it.
		view.setRequiredHeight(150);
		assertFalse(view.hasImageRequiredSize());
		try {
			view.setImagePic(path);
			fail();
		} catch (WrongImageSizeException e) {
			assertEquals("Falsche Bildgroesse", e.getMessage());
		}
		try {
			// With a resource id, the exception message is that string.
			view.checksize(200, 100, R.string.no_sdcard);
			fail();
		} catch (WrongImageSizeException e) {
			assertEquals(activity.getString(R.string.no_sdcard), e.getMessage());
		}
		// An empty path clears the image and shows the hint text again.
		view.setImagePic("");
		assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
		assertEquals(null, view.getImage());
	}
}
