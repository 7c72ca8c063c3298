/*
 * Shows a live camera preview and returns one captured, downscaled photo to the caller. onCreate
 * asks for the camera permission, and openCamera runs either right away or from
 * onRequestPermissionsResult. openCamera starts the preview (or surfaceCreated does once the
 * surface exists) and wires the shoot button. The JPEG from takePicture goes through returnPhoto
 * to CoverHandler.finishWithImage, which sets the result and finishes. mCamera is the shared
 * state: set by openCamera, used by the preview and shutter, and released in onStop.
 */
package com.ralsavo.actorsforomlet;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;

/** takes a photo for MainActivity and returns it as the byte[] extra "image" */
public class CameraActivityLiveEmo extends Activity implements SurfaceHolder.Callback {
	/** longest side of the returned photo, small enough for an Intent extra */
	private final int PHOTO_MAX_SIZE = 300;
	/**
	 * Passed to requestPermissions; onRequestPermissionsResult does not check the code, only the
	 * first grant result.
	 */
	private final int REQUEST_CAMERA_PERMISSION = 1;
	
	/**
	 * Null before openCamera, when opening fails, and after onStop; surfaceCreated returns early
	 * while it is null.
	 */
	private Camera mCamera;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, otherwise Android throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tb_bubble_camera_liveemo);
		
		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
		
		if(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as from an interrupted request, counts as a denial and ends the
		// activity through cancel.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			cancel();
		}
	}
	
	private void openCamera() {
		try {
			mCamera = Camera.open();
		} catch(Exception e) {
			Log.e("RALSAVO", "failed to open camera: "+e.toString());
		}
		// Covers both a thrown exception and a null return, as on a device without a back-facing
		// camera.
		if(mCamera == null) {
			cancel();
			return;
		}
		
		/** the preview's surface may be there already when the permission comes after it */
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		// When the surface was created before the camera opened, the callback already returned
		// early at the null check, so the preview is started here instead.
		if(holder.getSurface() != null && holder.getSurface().isValid()) {
			surfaceCreated(holder);
		}
		
		findViewById(R.id.bt_places_camera_shoot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third callback receives the JPEG bytes.
				mCamera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						returnPhoto(data);
					}
				});
			}
		});
	}
	
	private void cancel() {
		// The same toast is shown for a denied permission and for a camera that failed to open.
		Toast.makeText(getApplicationContext(), R.string.failedtoopencamera, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void returnPhoto(byte[] data) {
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Bytes that do not decode cancel quietly, without a toast.
		if(bmp == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		/** scale down so that the longest side is at most PHOTO_MAX_SIZE */
		float scale = Math.min(1f, (float)PHOTO_MAX_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
		
		CoverHandler.finishWithImage(this, scaled);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(mCamera == null) {
			return;
		}
		try {
			// On IOException the failure is only logged, and the activity stays open without a
			// preview.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch(IOException e) {
			Log.e("RALSAVO", "failed to start preview: "+e.toString());
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mCamera != null) {
			mCamera.release();
			// Cleared so a later surfaceCreated does nothing with the released camera.
			mCamera = null;
		}
	}
}
