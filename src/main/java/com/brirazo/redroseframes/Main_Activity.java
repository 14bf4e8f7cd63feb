/*
 * Lets the user choose a photo from the gallery or take one with the camera, turns the result into
 * a file path in the static selectedImagePath, and then starts Frame_Activity. The Intent that
 * starts Frame_Activity carries no extras, so the path travels only through that field. Each
 * button click starts an activity for result, and onActivityResult tells the two sources apart by
 * request code. A camera result depends on fileUri having been set by the camera click beforehand.
 */
package com.brirazo.redroseframes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Home screen: takes a photo from the gallery or the camera and opens it in Frame_Activity.
 */
public class Main_Activity extends Activity {

	/**
	 * Request codes come back to onActivityResult and must stay distinct, or a gallery result
	 * would also run the camera branch.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int CAMERA_PIC_REQUEST = 2;
	/**
	 * Written only on a successful pick or capture; a cancelled one leaves the previous path in
	 * place.
	 */
	public static String selectedImagePath;
	private Uri fileUri;
	Button gallery, camera, about;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		gallery = (Button) findViewById(R.id.button_gallery);
		camera = (Button) findViewById(R.id.button_camera);
		about = (Button) findViewById(R.id.button_about);

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
			}
		});

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes the photo to a new file in the app's folder.
				File dir = new File(Environment.getExternalStorageDirectory(),
						getString(R.string.app_name));
				dir.mkdirs();
				// Naming the file by the current time in milliseconds gives each capture its own
				// file.
				fileUri = Uri.fromFile(new File(dir, "IMG_"
						+ System.currentTimeMillis() + ".jpg"));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, CAMERA_PIC_REQUEST);
			}
		});

		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main_Activity.this, About_Activity.class));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, or one with no data, falls through without starting the editor.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
			// Resolves the gallery Uri to a file path through the MediaStore DATA column.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(),
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();
			startActivity(new Intent(this, Frame_Activity.class));
		}

		if (requestCode == CAMERA_PIC_REQUEST) {
			if (resultCode == RESULT_OK) {
				// The camera returns the photo in the file named by EXTRA_OUTPUT, so data is not
				// read and the path comes from the Uri stored at the click.
				selectedImagePath = fileUri.getPath();
				startActivity(new Intent(this, Frame_Activity.class));
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),
						"Image capture canceled", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Error capturing image", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
