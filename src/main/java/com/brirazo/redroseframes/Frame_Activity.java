/*
 * Lets the user lay one of 32 decorative frames over a photo, then save or share the result as a
 * PNG. onCreate takes the image path from Main_Activity and reads its EXIF rotation. It then sizes
 * a target with a 500-pixel long side in fitImageSize, decodes and scales the bitmap with
 * getResizedOriginalBitmap, and adds a SandboxView holding it to the photo container. The frames
 * button reveals a Gallery of thumbnails, and tapping one sets the matching full frame as frame1's
 * background. Save and share both call SaveBackground, which renders the ownphoto container to
 * external storage; share then hands that file to a chooser.
 */
package com.brirazo.redroseframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Frame_Activity extends Activity {
	
	RelativeLayout rel;
	private static final int SELECT_PICTURE = 1;
	final Context context = this;
	private AdView mAdView;
	public static final int MEDIA_TYPE_IMAGE = 1;
	FrameLayout ownphoto;
	private static final int CAMERA_PIC_REQUEST = 2;
	FrameLayout frame1, photo;
	private Uri fileUri;
	/**
	 * Output directory path, built in onCreate as the external storage root plus the app_name
	 * string; SaveBackground writes into it.
	 */
	StringBuilder sb;
	Uri uri;
	public static String selectedImagePath;
	Button frames, fxbut, save, share;
	Gallery frame;
	protected static Uri outputFileUri = null;
	int height, width;
	Drawable images1;
	public static int imageFrom = 0;
	/**
	 * Shared static copy of the decoded, scaled and rotated photo that onCreate passes to the
	 * SandboxView.
	 */
	public static Bitmap resizeimage = null;
	float maxResolution = 0;
	View v1, v2, v3, view;
	/**
	 * Gallery thumbnails. The list is parallel to pics_frame: a tapped position indexes both
	 * arrays, so the two must keep the same length (32 now) and order.
	 */
	Integer[] pics = { R.drawable.tn_frm1, R.drawable.tn_frm2,
			R.drawable.tn_frm3,

			R.drawable.tn_frm4, R.drawable.tn_frm5, R.drawable.tn_frm6,

			R.drawable.tn_frm7, R.drawable.tn_frm8, R.drawable.tn_frm9,

			R.drawable.tn_frm10, R.drawable.tn_frm11, R.drawable.tn_frm12,

			R.drawable.tn_frm13, R.drawable.tn_frm14, R.drawable.tn_frm15,

			R.drawable.tn_frm16, R.drawable.tn_frm17, R.drawable.tn_frm18,

			R.drawable.tn_frm19, R.drawable.tn_frm20, R.drawable.tn_frm21,

			R.drawable.tn_frm22, R.drawable.tn_frm23, R.drawable.tn_frm24,

			R.drawable.tn_frm25, R.drawable.tn_frm26, R.drawable.tn_frm27,

			R.drawable.tn_frm28, R.drawable.tn_frm29, R.drawable.tn_frm30,

			R.drawable.tn_frm31, R.drawable.tn_frm32 };
	Integer[] pics_frame = { R.drawable.frames1,
			R.drawable.frames2, R.drawable.frames3, R.drawable.frames4,
			R.drawable.frames5, R.drawable.frames6, R.drawable.frames7,
			R.drawable.frames8, R.drawable.frames9, R.drawable.frames10,
			R.drawable.frames11, R.drawable.frames12, R.drawable.frames13,
			R.drawable.frames14, R.drawable.frames15, R.drawable.frames16,
			R.drawable.frames17, R.drawable.frames18, R.drawable.frames19,
			R.drawable.frames20, R.drawable.frames21, R.drawable.frames22,
			R.drawable.frames23, R.drawable.frames24, R.drawable.frames25,
			R.drawable.frames26, R.drawable.frames27, R.drawable.frames28,
			R.drawable.frames29, R.drawable.frames30, R.drawable.frames31,
			R.drawable.frames32 };

	/**
	 * EXIF rotation in degrees (0, 90, 180 or 270), applied after scaling in
	 * getResizedOriginalBitmap.
	 */
	float Orientation;
	File isfile;
	/**
	 * Target decode size from fitImageSize, measured in the image's unrotated pixel space.
	 */
	int imageheight;
	int imagewidth;
	String ImagePath, shareImageFileName, fileName;
	int currenteffect = 0;
	float degree = 45;

	/**
	 * Reads only the image bounds, then keeps the aspect ratio and fits the long side to 500 px. A
	 * 4000x3000 image (ratio 1.333) gives 500x375, and 3000x4000 (ratio 0.75) gives 375x500. A
	 * square image takes the else branch and gives 500x500.
	 */
	private void fitImageSize() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Main_Activity.selectedImagePath, options);
		final float currentImageRatio = (float) options.outWidth
				/ options.outHeight;

		int lrgCurrentImageAxis = 500;

		float currentheight = 0;
		float currentwidth = 0;
		if (currentImageRatio > 1) {
			currentwidth = lrgCurrentImageAxis;
			currentheight = currentwidth / currentImageRatio;
		} else {
			currentheight = lrgCurrentImageAxis;
			currentwidth = currentheight * currentImageRatio;
		}

		imagewidth = (int) currentwidth;
		imageheight = (int) currentheight;
	}

	/**
	 * Reads the path from the ImagePath field, so onCreate must set ImagePath first. Orientation
	 * values other than the three rotations, and a failed EXIF read, yield 0.
	 */
	private float getImageOrientation(String ImagePath1) {
		ExifInterface exif;
		int rotationAngle = 0;
		try {
			exif = new ExifInterface(ImagePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotationAngle = 270;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotationAngle;
	}

	/**
	 * Decodes the image with a power-of-two subsample, then scales it exactly to imagewidth x
	 * imageheight and rotates it by Orientation. Returns null if the file cannot be read.
	 */
	public Bitmap getResizedOriginalBitmap() {

		Bitmap bmp = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			// The first pass decodes only bounds (inJustDecodeBounds), so no pixels are allocated.
			// The stream is then closed and a fresh one is opened for the real decode.
			FileInputStream boundsStream = new FileInputStream(ImagePath);
			BitmapFactory.decodeStream(boundsStream, null, o);
			boundsStream.close();
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			int finalwidth, finalheight;

			finalwidth = imagewidth;
			finalheight = imageheight;

			// find the largest power-of-two sample size that keeps the width above the target
			while (true) {
				if (width_tmp / 2 <= finalwidth)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			float scaleX = finalwidth, scaleY = finalheight;
			// These are the residual scale factors after subsampling. In the example above,
			// scaleX = 500/1000 = 0.5.
			scaleX = scaleX / width_tmp;
			scaleY = scaleY / height_tmp;

			o.inJustDecodeBounds = false;
			o.inDither = false;
			// BitmapFactory treats inSampleSize as a power of two, which is why the loop above
			// only doubles scale.
			o.inSampleSize = scale;
			o.inScaled = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;

			FileInputStream photoStream = new FileInputStream(ImagePath);
			Bitmap bitmapPhoto = BitmapFactory.decodeStream(photoStream, null, o);
			photoStream.close();

			Matrix m = new Matrix();
			// The residual scale brings the subsampled image exactly to imagewidth x imageheight.
			// Rotating after scaling means a 90 or 270 degree image comes out with width and
			// height swapped, e.g. 375x500 instead of 500x375.
			m.postScale(scaleX, scaleY);
			m.postRotate(Orientation);

			bmp = Bitmap.createBitmap(bitmapPhoto, 0, 0,
					bitmapPhoto.getWidth(), bitmapPhoto.getHeight(), m, true);

		} catch (IOException e) {
		}

		return bmp;
	}


	/**
	 * Drops the container's cached drawing and animating children, and asks the VM for a
	 * collection before a new photo is loaded.
	 */
	private void clearPhotoCache() {
		ownphoto.clearDisappearingChildren();
		ownphoto.destroyDrawingCache();
		System.gc();
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 30 only clears the photo cache; no other handling follows for it.
		if (requestCode == 30) {
			clearPhotoCache();

		}

		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			if (null != data) {
				// get the Uri
				Uri selectedImage = data.getData();
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column. It stores the path in this class's static selectedImagePath, not in
				// Main_Activity's.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				clearPhotoCache();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				selectedImagePath = cursor.getString(columnIndex);
				cursor.close();
			}
		}

		if (requestCode == CAMERA_PIC_REQUEST) {

			if (requestCode == Activity.RESULT_OK) {
				selectedImagePath = fileUri.getPath();

				startActivity(new Intent(Frame_Activity.this,
						Frame_Activity.class));

			} else if (requestCode == Activity.RESULT_CANCELED) {
				// User cancelled the image capture
				Toast.makeText(getApplicationContext(),
						"Image capture canceled", Toast.LENGTH_SHORT).show();

			} else {
				// Image capture failed, advise user
				Toast.makeText(getApplicationContext(),
						"Error capturing image", Toast.LENGTH_SHORT).show();
			}
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity);

		// Builds the folder that SaveBackground creates and writes into, e.g. external root + "/"
		// + app name.
		sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().toString())
				.append(File.separator).append(getString(R.string.app_name));

		rel = (RelativeLayout) findViewById(R.id.home);

		ownphoto = (FrameLayout) findViewById(R.id.ownphoto);

		frame1 = (FrameLayout) findViewById(R.id.Frame1);
		photo = (FrameLayout) findViewById(R.id.Framelayout2);

		frame = (Gallery) findViewById(R.id.ga);
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) frame
				.getLayoutParams();
		// Shifts the Gallery left by half the screen width (e.g. -360 px on a 720 px-wide screen)
		// while keeping its other margins.
		marginParams.setMargins(-(metrics.widthPixels / 2),
				marginParams.topMargin, marginParams.rightMargin,
				marginParams.bottomMargin);

		frames = (Button) findViewById(R.id.button_framgal);

		save = (Button) findViewById(R.id.button_save);
		share = (Button) findViewById(R.id.button_share);
		// The frame picker starts hidden; the frames button shows it and a selection hides it
		// again.
		frame.setVisibility(View.GONE);

		Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
		maxResolution = width - 20;

		frame.setAdapter(new ImageAdapter(this));

		// ImagePath must be set before getImageOrientation and getResizedOriginalBitmap, which
		// both read this field.
		ImagePath = Main_Activity.selectedImagePath;

		Orientation = getImageOrientation(Main_Activity.selectedImagePath);

		// This must run before getResizedOriginalBitmap, which uses imagewidth and imageheight as
		// its target size.
		fitImageSize();
		resizeimage = getResizedOriginalBitmap();
		view = new SandboxView(getApplicationContext(), resizeimage);
		photo.addView(view);

		frames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				frame.setVisibility(View.VISIBLE);

			}
		});

		frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Releases the previous frame drawable before loading the next, so only one full
				// frame is referenced at a time.
				if (images1 != null) {
					images1 = null;
					System.gc();
				}
				
				frame1.refreshDrawableState();
				// The tapped thumbnail position selects the full-size frame from pics_frame.
				images1 = getResources().getDrawable(
						pics_frame[position]);
				frame1.setBackgroundDrawable(images1);
				frame.setVisibility(View.GONE);

			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null result means the file could not be opened; SaveBackground has already
				// shown a toast, so nothing is shared.
				String shareBody = SaveBackground();
				if (shareBody == null)
					return;
				File temp_file = new File(shareBody);

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/png");
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temp_file));
				startActivity(Intent.createChooser(i, "Share Image"));

			}

		});
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The success toast appears only when a path came back.
				if (SaveBackground() != null)
					Toast.makeText(Frame_Activity.this,
							"Your photo has been saved successfully ",
							Toast.LENGTH_SHORT).show();

			}

		});

	}

	/**
	 * Renders the whole ownphoto container (photo plus frame) to a PNG, stretched to the screen's
	 * pixel size. Returns the full path of the written file, or null after telling the user that
	 * the file could not be opened.
	 */
	public String SaveBackground() {
		ownphoto.invalidate();
		// The cache must be enabled and built before getDrawingCache returns the rendered
		// container. The bitmap is taken before the cache is disabled below.
		ownphoto.setDrawingCacheEnabled(true);
		ownphoto.buildDrawingCache();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height1 = metrics.heightPixels;

		int width1 = metrics.widthPixels;
		Bitmap mBitmap = Bitmap.createBitmap(ownphoto.getDrawingCache());
		// Stretches to the full screen pixel size whatever the container's aspect ratio, e.g.
		// 720x1280 on such a device.
		mBitmap = Bitmap.createScaledBitmap(mBitmap, width1, height1, true);
		ownphoto.setDrawingCacheEnabled(false);

		File outputDir = new File(sb.toString());

		if (!outputDir.isDirectory()) {
			// mkdir creates only the last folder; if that fails, the FileOutputStream below throws
			// and the method returns null.
			outputDir.mkdir();
		}

		FileOutputStream out = null;
		// This local variable hides the field of the same name, so the field is left unchanged.
		// Names look like wedding_frame_<millis>.png, which keeps each save distinct.
		String shareImageFileName = "wedding";
		shareImageFileName = shareImageFileName + "_frame_"
				+ System.currentTimeMillis() + ".png";
		try {
			out = new FileOutputStream(new File(outputDir, shareImageFileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(Frame_Activity.this, "Your photo could not be saved",
					Toast.LENGTH_SHORT).show();
			return null;
		}
		// PNG is lossless, so the quality value 100 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

		// Rebuilds the same path as new File(outputDir, name), used both for scanning and as the
		// return value.
		StringBuilder sb1 = new StringBuilder();
		sb1.append(sb.toString()).append(File.separator)
				.append(shareImageFileName);

		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String[] paths = new String[] { sb1.toString() };

		// Registers the new file with the media scanner so gallery apps can list it; the
		// completion callback does nothing.
		MediaScannerConnection.scanFile(this, paths, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});

		return sb1.toString();
	}

	/**
	 * Supplies the Gallery's thumbnails from pics; item and id are simply the position.
	 */
	class ImageAdapter extends BaseAdapter {
		/**
		 * Never assigned, so it stays 0, and setBackgroundResource(0) leaves each thumbnail
		 * without a background.
		 */
		int imageBackground;

		private Context context;

		public ImageAdapter(Context ctx) {
			context = ctx;
		}

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is built on every call; convertView is not reused.
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(pics[position]);

			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));

			imageView.setBackgroundResource(imageBackground);

			return imageView;

		}

	}

}
