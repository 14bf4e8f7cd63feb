package com.brirazo.redroseframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the photo, centred at first; one finger drags it and two fingers pinch it larger or
 * smaller, so it can be placed inside the frame.
 */
public class SandboxView extends View {

	private final Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastSpan;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Any drag or pinch is reset whenever the size changes. A 500x100 photo in a 320x372 view
		// starts at (-90, 136).
		matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The fingers' centre moves the photo; their mean distance from it scales the photo. A
		// finger going up is left out, so the photo does not jump.
		int action = event.getActionMasked();
		// This pointer is leaving, so it is left out of the centre and the span.
		int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int count = event.getPointerCount() - (up < 0 ? 0 : 1);
		float x = 0, y = 0, span = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != up) {
				x += event.getX(i) / count;
				y += event.getY(i) / count;
			}
		}
		// With fewer than two fingers the span stays 0, so nothing is scaled.
		for (int i = 0; count > 1 && i < event.getPointerCount(); i++) {
			if (i != up) {
				span += Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
			}
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// A zero span before or after, as when a second finger lands, skips scaling and any
			// division by 0.
			if (span > 0 && lastSpan > 0) {
				// Scaling is done around the previous centre before the move, so the point under
				// the fingers follows them.
				matrix.postScale(span / lastSpan, span / lastSpan, lastX, lastY);
			}
			matrix.postTranslate(x - lastX, y - lastY);
			invalidate();
		}
		// These are stored on every event, DOWN and UP too, so the next MOVE is measured from the
		// current fingers.
		lastX = x;
		lastY = y;
		lastSpan = span;
		return true;
	}
}
