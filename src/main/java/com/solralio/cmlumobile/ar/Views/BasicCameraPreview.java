package com.solralio.cmlumobile.ar.Views;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/** A basic Camera preview class */
public class BasicCameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {

	// Debugging
	private static final String TAG = "CamCheese:CameraPreview";

	List<Size> mSupportedPreviewSizes;
	List<Size> mSupportedPictureSizes;
	private Size previewSize;
	private Size pictureSize;
	private Context context;
	/**
	 * isSG10 is set through isSw720dp and selects the alternate display orientations. isPhone is
	 * kept for its setter; the preview size is searched in the supported list on every device.
	 */
	private boolean isPhone = false, isSG10;
	private SurfaceHolder mHolder;

	private Camera mCamera;

	public BasicCameraPreview(Context context, Camera camera) {
		super(context);
		this.context = context;
		setCamera(camera);


		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		// deprecated setting
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null) {
			// Supported sizes are read once per camera. A null camera leaves both lists unset.
			mSupportedPreviewSizes = mCamera.getParameters()
					.getSupportedPreviewSizes();
			mSupportedPictureSizes = mCamera.getParameters()
					.getSupportedPictureSizes();

			for (Size size : mSupportedPreviewSizes)
				Log.d(TAG, "Supported Preview Sizes : " + size.width + ","
						+ size.height);

			requestLayout();
		}
	}

	public void switchCamera(Camera camera) {
		mCamera = camera;
		// The new camera's own supported sizes
		mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
		mSupportedPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
		requestLayout();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, now tell the camera where to draw
		// the preview.
		try {
			// The NullPointerException catch covers a surface created before any camera is set.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG,"",e);
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG,"",e);
			e.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// empty. Take care of releasing the Camera preview in your activity.
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// If your preview can change or rotate, take care of those events here.
		// Make sure to stop the preview before resizing or reformatting it.

		Log.d(TAG, "Surface Sizes : " + w + "," + h);

		if (mHolder.getSurface() == null) { // preview surface does not exist
			return;
		}

		if (mCamera == null)
			return;

		// stop preview before making changes
		try {
			// The preview must be stopped before its size or orientation is changed.
			mCamera.stopPreview();
		} catch (Exception e) {
			Log.e(TAG,"",e);
			// ignore: tried to stop a non-existent preview
		}

		// set preview size and make any resize, rotate or
		// reformatting changes here

		Camera.Parameters parameters = mCamera.getParameters();

		Size optimalSize= null;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// For rotations 0 and 180 the surface sides are passed swapped, because the size is picked
		// against the camera's landscape sides.
		if (display.getRotation() == Surface.ROTATION_0) {// not landscape(prob
															// portrait)
			optimalSize = getOptimalPreviewSize(
					mSupportedPreviewSizes, h, w);
			parameters.setPreviewSize(optimalSize.width,
					optimalSize.height);
			if (!isSG10)
				mCamera.setDisplayOrientation(90);
			else
				mCamera.setDisplayOrientation(180);
		}
		if (display.getRotation() == Surface.ROTATION_90) {// landscape
			optimalSize = getOptimalPreviewSize(
					mSupportedPreviewSizes, w, h);
			parameters.setPreviewSize(optimalSize.width,
					optimalSize.height);
			if (!isSG10)
				mCamera.setDisplayOrientation(0);
			else
				mCamera.setDisplayOrientation(270);
		}

		// At rotation 180, isSG10 leaves the display orientation as it was.
		if (display.getRotation() == Surface.ROTATION_180) {
		
			optimalSize = getOptimalPreviewSize(
					mSupportedPreviewSizes, h, w);
			parameters.setPreviewSize(optimalSize.width,
					optimalSize.height);
			if (!isSG10)
				mCamera.setDisplayOrientation(270);
			}
		if (display.getRotation() == Surface.ROTATION_270) {
			optimalSize = getOptimalPreviewSize(
					mSupportedPreviewSizes, w, h);
			parameters.setPreviewSize(optimalSize.width,
					optimalSize.height);
			if (!isSG10)
				mCamera.setDisplayOrientation(180);
			else
				mCamera.setDisplayOrientation(90);
		}

		// The picture size must exceed 768x768 on both sides and stay close to the preview ratio.
		Size optimalPictureSize = getOptimalPictureSize(
				mSupportedPictureSizes, optimalSize.width,
				optimalSize.height, 768, 768);
		Log.d(TAG, "optimal Picture Size : " + optimalPictureSize.width + " "
				+ optimalPictureSize.height);
		try {
			parameters.setPictureSize(optimalPictureSize.width,
					optimalPictureSize.height);
			parameters.setPreviewSize(optimalSize.width,
					optimalSize.height);
		} catch (NullPointerException npe) {
			Log.e(TAG,"",npe);
			parameters.setPictureSize(optimalSize.width,
					optimalSize.height);
		}
		Log.d(TAG, "optimal preview Size : " + optimalSize.width + " "
				+ optimalSize.height);
		previewSize = optimalSize;
		pictureSize=optimalPictureSize;
		try {
			mCamera.setParameters(parameters);
		} catch (Exception e) {
			Log.e(TAG,"",e);
			e.printStackTrace();
		}

		// start preview with new settings
		try {
			// The display is attached again before restarting the preview with the new parameters.
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();

		} catch (Exception e) {
			Log.e(TAG,"",e);
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.001;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		// Starting from the first entry means it is returned when no size matches the target
		// ratio.
		Size optimalSize = sizes.get(0);
		double minDiff = Double.MAX_VALUE;

		// Every device takes a size from the supported list: the camera rejects any other, and
		// the list's entries are the camera's own, not to be written to.
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			// The tolerance of 0.001 needs a near-exact ratio match. 640x480 (1.3333) passes
			// for a 4:3 target, while 800x600 at 1.34 would not.
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - h) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - h);
			}
		}

		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - h) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * First pass: ratio within 0.1 of w/h, both sides above the minimums, height closest to h_min.
	 * Second pass drops the ratio test. Last resort is the first entry, and an empty list throws.
	 */
	private Size getOptimalPictureSize(List<Size> sizes, int w, int h,
			int w_min, int h_min) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (!(Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE))
				continue;
			// The minimums are exclusive, so a height of exactly 768 is skipped. With 1920x1080
			// and 1280x960 against a 16:9 preview, 1920x1080 wins.
			if ((size.width <= w_min) || (size.height <= h_min))
				continue;
			if (Math.abs(size.height - h_min) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - h_min);
			}
		}

		if (optimalSize == null) {
			for (Size size : sizes) {
				if ((size.width <= w_min) || (size.height <= h_min))
					continue;
				if (Math.abs(size.height - h_min) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h_min);
				}
			}
		}

		if (optimalSize == null)
			optimalSize = sizes.get(0);
		return optimalSize;
	}


	public Size getPreviewSize() {
		
		return previewSize;
	}

	
	public Size getPictureSize() {
		
		return pictureSize;
	}

	public void isSw720dp(boolean t) {
		isSG10 = t;
	}

	public void setIsPhone(boolean t) {
		isPhone = t;
	}

}
