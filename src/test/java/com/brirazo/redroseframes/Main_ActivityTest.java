/*
 * Robolectric tests for the home screen and the splash screen. Each Main_Activity test first
 * registers Media under the MediaStore authority, then clicks a button, feeds back a result with
 * receiveResult and checks the toast or the next started activity. opensEditor then builds
 * Frame_Activity from that Intent to confirm the chosen photo loads at width 500.
 */
package com.brirazo.redroseframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Main_ActivityTest {

	/**
	 * The MediaStore: answers every query with the DATA path of one photo, and gives the camera's
	 * new file a content Uri, as Android does for apps that target SDK 22.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Static, so it is shared by call, query and the tests, and it keeps its value from one
		 * test to the next.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The argument is kept as the photo path and a content Uri is returned under
			// EXTRA_STREAM; the camera test later writes its JPEG at this path.
			path = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM,
					Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The row holds one value, so the query must ask for exactly one column, because
			// MatrixCursor rejects a row of another length. The Uri and selection are ignored.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Main_Activity main() {
		// Registered before the activity is built, so its later queries resolve to this provider.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		return Robolectric.buildActivity(Main_Activity.class).setup().get();
	}

	private static void opensEditor(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Frame_Activity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(Frame_Activity.class, intent).setup();
		// An 800x600 photo fitted to a 500 px long side shows the editor read the chosen file.
		assertEquals(500, Frame_Activity.resizeimage.getWidth());
	}

	@Test
	public void splashOpensMainAfterItsWaitAndFinishes() throws Exception {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Polls for up to 100 * 50 ms = 5 s, stopping as soon as the splash finishes.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(splash.isFinishing());
		assertEquals(Main_Activity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPhotoOpensTheEditor() throws Exception {
		Main_Activity main = main();
		main.findViewById(R.id.button_gallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A RESULT_OK with no data must be ignored without starting anything.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		Media.path = Frame_ActivityTest.photo(File.createTempFile("picked", ".jpg"), 800, 600,
				ExifInterface.ORIENTATION_NORMAL);
		// The path is set beforehand so the cursor reports this file; the appended 7 only shapes
		// the Uri, since query ignores it.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
		assertEquals(Media.path, Main_Activity.selectedImagePath);
		opensEditor(main);
	}

	@Test
	public void cameraPhotoOpensTheEditorAndFailuresToast() throws Exception {
		Main_Activity main = main();
		main.findViewById(R.id.button_camera).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertEquals("Image capture canceled", ShadowToast.getTextOfLatestToast());
		// RESULT_FIRST_USER is neither OK nor cancelled, so it takes the error toast branch.
		shadowOf(main).receiveResult(capture, Activity.RESULT_FIRST_USER, null);
		assertEquals("Error capturing image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// The camera writes the photo into the file behind EXTRA_OUTPUT.
		Frame_ActivityTest.photo(new File(Media.path), 800, 600, ExifInterface.ORIENTATION_NORMAL);
		// No data comes back, as with a real capture; the path must come from the file Uri saved
		// at the click.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(Media.path, Main_Activity.selectedImagePath);
		opensEditor(main);
	}

	@Test
	public void aboutOpensTheAboutScreen() {
		Main_Activity main = main();
		main.findViewById(R.id.button_about).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(About_Activity.class.getName(), intent.getComponent().getClassName());
		About_Activity about = Robolectric.buildActivity(About_Activity.class, intent).setup().get();
		// The TextView is expected as the first child of the content frame.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about_text), text.getText().toString());
	}
}
