/*
 * Follows a photo from each source to a stored sticker: the camera activity runs under a shadowed
 * Camera, and results go straight into MainActivity.onActivityResult by request code. Tests hand
 * these results in directly instead of running the other activities, then check the intent
 * MainActivity starts next. The camera tests also answer the runtime permission request
 * themselves.
 */
package com.ralsavo.actorsforomlet;

import static com.ralsavo.actorsforomlet.MainActivityTest.lastUrl;
import static com.ralsavo.actorsforomlet.TestSupport.app;
import static com.ralsavo.actorsforomlet.TestSupport.file;
import static com.ralsavo.actorsforomlet.TestSupport.png;
import static com.ralsavo.actorsforomlet.TestSupport.resultImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** From the camera, the gallery and the crop through CoverHandler to a saved sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestSupport.RecordingWebView.class, PhotoTest.DeviceCamera.class})
public class PhotoTest {
	/** the device's camera: its picture is a 600x400 photo */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The picture callback fires at once with a 600x400 green PNG, so a shoot click
			// completes synchronously and the activity receives these bytes as the JPEG data.
			jpeg.onPictureTaken(png(600, 400, Color.GREEN), null);
		}
	}

	private static final String[] CAMERA = {Manifest.permission.CAMERA};

	/** starts the camera, which asks for the permission, and answers it */
	private static CameraActivityLiveEmo startCamera(int answer) {
		CameraActivityLiveEmo camera = Robolectric.buildActivity(CameraActivityLiveEmo.class).setup().get();
		// setup alone must already have asked for the camera permission, before any answer is
		// given.
		assertArrayEquals(CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions);
		if (answer == PackageManager.PERMISSION_GRANTED) {
			// Granting in the shadow application first makes the platform's permission state match
			// the answer passed to the callback.
			shadowOf(app()).grantPermissions(CAMERA);
		}
		camera.onRequestPermissionsResult(shadowOf(camera).getLastRequestedPermission().requestCode, CAMERA, new int[] {answer});
		return camera;
	}

	@Test
	public void cameraAsksForThePermissionThenReturnsTheDevicePictureScaledDown() {
		CameraActivityLiveEmo camera = startCamera(PackageManager.PERMISSION_GRANTED);
		camera.findViewById(R.id.bt_places_camera_shoot).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Bitmap photo = resultImage(camera);
		// The 600x400 picture comes back as 300x200, half in each direction, with its colour kept.
		assertEquals(300, photo.getWidth());
		assertEquals(200, photo.getHeight());
		assertEquals(Color.GREEN, photo.getPixel(150, 100));
	}

	/** a device whose camera can't be opened */
	@Implements(Camera.class)
	public static class NoCamera extends ShadowCamera {
		/**
		 * Counts calls to open; the field is static, so it accumulates in every test that uses
		 * this shadow.
		 */
		static int tries;

		@Implementation
		protected static Camera open() {
			tries++;
			// Every open fails, so the activity's failure path runs.
			throw new RuntimeException("camera in use");
		}
	}

	@Test
	@Config(shadows = NoCamera.class)
	public void cameraRefusedOrThatCantBeOpenedIsCanceled() {
		CameraActivityLiveEmo refused = startCamera(PackageManager.PERMISSION_DENIED);
		// A refusal shows the failure toast.
		assertEquals(TestSupport.str(R.string.failedtoopencamera), ShadowToast.getTextOfLatestToast());
		shadowOf(app()).grantPermissions(CAMERA);
		CameraActivityLiveEmo granted = Robolectric.buildActivity(CameraActivityLiveEmo.class).setup().get();
		// With the permission already granted, no request is made and the failing open adds the
		// second toast. A tries count of 1 shows the refused activity never called open.
		assertNull(shadowOf(granted).getLastRequestedPermission());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(1, NoCamera.tries);
		for (CameraActivityLiveEmo camera : new CameraActivityLiveEmo[] {refused, granted}) {
			assertTrue(camera.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
		}
	}

	private static Intent next(Activity activity, String className) {
		// Pops the next started-for-result intent, so consecutive calls read launches in order.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(className, intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void photoResultsGoThroughCoverHandlerToASavedSticker() {
		MainActivity main = MainActivityTest.start();
		byte[] photo = png(300, 200, Color.BLUE);
		// Code 1975 with an "image" extra is forwarded to CoverHandler with the bytes unchanged.
		main.onActivityResult(1975, Activity.RESULT_OK, new Intent().putExtra("image", photo));
		assertArrayEquals(photo, next(main, CoverHandler.class.getName()).getByteArrayExtra("image"));

		Uri picked = Uri.fromFile(file("picked.png"));
		// Code 1977 with a data URI starts the crop action on that same URI.
		main.onActivityResult(1977, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());

		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// Code 1980 carries a Bitmap in "data", which reaches CoverHandler encoded as bytes and
		// still 300 high.
		main.onActivityResult(1980, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		byte[] image = next(main, CoverHandler.class.getName()).getByteArrayExtra("image");
		assertEquals(300, BitmapFactory.decodeByteArray(image, 0, image.length).getHeight());

		// Tapping empty slot 4 chooses the slot that code 1979 saves into, giving usem_4_l.png and
		// usem_4.png.
		MainActivityTest.tap(main, 4);
		main.onActivityResult(1979, Activity.RESULT_OK, new Intent().putExtra("image", png(300, 300, Color.BLUE)));
		Bitmap large = BitmapFactory.decodeFile(file("usem_4_l.png").getPath());
		Bitmap thumb = BitmapFactory.decodeFile(file("usem_4.png").getPath());
		assertEquals(300, large.getWidth());
		// The 300x300 image stays 300 wide in the large file and becomes a 240x150 thumbnail.
		assertEquals(240, thumb.getWidth());
		assertEquals(150, thumb.getHeight());
		// Only the prefix is checked because the text after "?x=" is not fixed by this test.
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:onShowLive('d4', 4, 'file://" + main.getFilesDir() + "/usem_4.png?x="));
	}
}
