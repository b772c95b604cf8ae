package com.solralio.cmlumobile.ar.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws on the AR view's canvas.
 */
public class PaintScreen {

	private Canvas canvas;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Draws the bitmap centred on (x, y).
	 */
	public void paintImg(Bitmap img, float x, float y) {
		// setCanvas must be called first. Example: a 40 by 20 bitmap at (100, 50) is drawn from
		// (80, 40).
		canvas.drawBitmap(img, x - img.getWidth() / 2f, y - img.getHeight() / 2f, paint);
	}
}
