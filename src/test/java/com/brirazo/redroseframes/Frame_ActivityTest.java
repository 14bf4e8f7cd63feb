/*
 * Robolectric tests for the photo editor. Each test writes a solid blue JPEG with a chosen size
 * and EXIF orientation, points Main_Activity.selectedImagePath at it and builds Frame_Activity.
 * The tests then check scaling and rotation, frame choice from the thumbnail gallery, saving as
 * PNG, sharing, and the drag and pinch handling of the photo view. The touch helper builds
 * multi-pointer events, and drawnAt renders a view offscreen to see whether a given pixel was
 * painted.
 */
package com.brirazo.redroseframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Frame_ActivityTest {

	/** Writes a blue JPEG of the given size and EXIF orientation, as a camera would. */
	static String photo(File file, int width, int height, int orientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// EXIF is added after compression, since compress writes no orientation tag;
		// saveAttributes writes the tag into the same file.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file.getPath();
	}

	/**
	 * The static path must be set before the activity is built, because the assertions read
	 * resizeimage straight after setup.
	 */
	private static Frame_Activity open(int width, int height, int orientation) throws Exception {
		Main_Activity.selectedImagePath = photo(File.createTempFile("photo", ".jpg"), width, height,
				orientation);
		return Robolectric.buildActivity(Frame_Activity.class).setup().get();
	}

	/**
	 * Takes x,y pairs, one per finger, giving pointer ids 0, 1 and so on; a trailing odd value is
	 * dropped by the integer division.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The remaining arguments are zero times, no meta or button state, precision 1, device 0,
		// and no edge flags, source or flags.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static boolean drawnAt(View view, int x, int y) {
		// A new ARGB_8888 bitmap starts fully transparent, so a non-zero pixel means the view
		// painted there.
		Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		return out.getPixel(x, y) != 0;
	}

	@Test
	public void photoIsFittedTo500AndTurnedByExif() throws Exception {
		open(800, 600, ExifInterface.ORIENTATION_NORMAL);
		// 800x600 is scaled so the long side is 500: 600 * 500 / 800 = 375.
		assertEquals(500, Frame_Activity.resizeimage.getWidth());
		assertEquals(375, Frame_Activity.resizeimage.getHeight());
		// Orientation 90 swaps the sides, giving 375x500.
		open(800, 600, ExifInterface.ORIENTATION_ROTATE_90);
		assertEquals(375, Frame_Activity.resizeimage.getWidth());
		assertEquals(500, Frame_Activity.resizeimage.getHeight());
	}

	@Test
	public void tappedThumbnailLaysItsFrameOverThePhoto() throws Exception {
		Frame_Activity activity = open(800, 600, ExifInterface.ORIENTATION_NORMAL);
		Gallery gallery = (Gallery) activity.findViewById(R.id.ga);
		activity.findViewById(R.id.button_framgal).performClick();
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// Position 4 is the fifth thumbnail, tn_frm5; clicking it is expected to set frames5
		// behind Frame1 and hide the gallery again.
		ImageView thumbnail = (ImageView) gallery.getAdapter().getView(4, null, gallery);
		assertEquals(R.drawable.tn_frm5, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
		gallery.performItemClick(thumbnail, 4, 4);
		assertEquals(R.drawable.frames5,
				shadowOf(activity.findViewById(R.id.Frame1).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, gallery.getVisibility());
	}

	@Test
	public void saveWritesThePhotoInsideItsFrameAsPng() throws Exception {
		Frame_Activity activity = open(800, 600, ExifInterface.ORIENTATION_NORMAL);
		((Gallery) activity.findViewById(R.id.ga)).performItemClick(null, 4, 4);
		activity.findViewById(R.id.button_save).performClick();
		// The saved file lands in the Photo Frames folder under external storage, and exactly one
		// file must exist after one save.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Frames").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("wedding_frame_\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// OR-ing with 0xFF forces the blue channel to 255, so JPEG rounding in blue is tolerated
		// while alpha, red and green must match exactly.
		assertEquals(Color.BLUE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2) | 0xFF);
		// Two pixels in from the left edge, the frame rather than the photo must show.
		assertEquals(Color.rgb(255, 191, 0), png.getPixel(2, png.getHeight() / 2));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals("Your photo has been saved successfully ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveAndShareReportAFolderThatCannotBeMade() throws Exception {
		Frame_Activity activity = open(800, 600, ExifInterface.ORIENTATION_NORMAL);
		// A plain file with the folder's name stops the folder from being made, so save must fail
		// and share must start nothing.
		new File(Environment.getExternalStorageDirectory(), "Photo Frames").createNewFile();
		activity.findViewById(R.id.button_save).performClick();
		assertEquals("Your photo could not be saved", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.button_share).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareOffersTheSavedPng() throws Exception {
		Frame_Activity activity = open(800, 600, ExifInterface.ORIENTATION_NORMAL);
		// Share is clicked without a prior save, yet the chooser must still wrap an ACTION_SEND
		// whose stream decodes as an image.
		activity.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(BitmapFactory.decodeFile(stream.getPath()));
	}

	@Test
	public void dragMovesAndPinchScalesThePhoto() throws Exception {
		// 500x100 is drawn centred in the 320x372 view: rows 136 to 236.
		View view = open(500, 100, ExifInterface.ORIENTATION_NORMAL).view;
		assertFalse(drawnAt(view, 160, 300));
		// Dragging 100 px down moves the photo to rows 236 to 336, so row 300 becomes painted and
		// row 200 clear.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 150));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 250));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 250));
		assertTrue(drawnAt(view, 160, 300));
		assertFalse(drawnAt(view, 160, 200));
		// Two fingers 40 px apart spread to 80 px around the photo's centre row, 286.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 140, 286));
		// Pointer index 1 goes in the action's index bits, which start at bit 8.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 140, 286, 180, 286));
		// The pointers stay centred on x 160 while their mean distance from that centre grows from
		// 20 to 40. This doubles the scale about (160, 286), giving rows 186 to 386, which covers
		// row 200.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 286, 200, 286));
		assertTrue(drawnAt(view, 160, 200));
	}
}
