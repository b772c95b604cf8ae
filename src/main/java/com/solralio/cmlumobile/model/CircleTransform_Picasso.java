package com.solralio.cmlumobile.model;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops an image to a centred circle.
 */
public class CircleTransform_Picasso implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap result = CircleTransform.circleCrop(source);
		// Picasso expects the source to be recycled when a new bitmap is returned. circleCrop
		// always builds a new result, so this never recycles the returned bitmap.
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		// Constant key, so Picasso's cache shares entries among all instances.
		return "circle";
	}

}
