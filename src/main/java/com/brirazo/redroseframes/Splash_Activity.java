package com.brirazo.redroseframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class Splash_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);

		// Waits about 2000 ms (20 steps of 100 ms) off the UI thread, then opens Main_Activity.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;

					while (waited < 2000) {
						sleep(100);
						waited += 100;

					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Back during the wait has already finished the splash; the app stays closed.
					if (!isFinishing()) {
						Intent intent = new Intent(getApplicationContext(),
								Main_Activity.class);
						startActivity(intent);
						// Finishes the splash screen so Back does not return to it.
						finish();
					}
				}
			}
		};

		splashThread.start();
	}

}//End Of class
