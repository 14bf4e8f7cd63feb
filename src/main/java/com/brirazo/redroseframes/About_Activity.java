/*
 * Shows the about screen without a title bar; the no-title feature is requested before
 * super.onCreate and setContentView.
 */
package com.brirazo.redroseframes;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class About_Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		
	}
}
