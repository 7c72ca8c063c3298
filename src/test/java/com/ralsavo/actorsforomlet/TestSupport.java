/*
 * Shared test helpers: a WebView shadow that records loaded URLs, shortcuts to the application,
 * its strings and its files dir, PNG builders, and a polling wait. The bytes from png and save let
 * tests compare what the app stores or returns with what they wrote.
 */
package com.ralsavo.actorsforomlet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers that the tests share. */
public class TestSupport {
	/** a WebView that keeps every URL it is given, in order */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so it is shared by all WebViews and all tests; MainActivityTest clears it before
		 * each test.
		 */
		public static final List<String> URLS = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			URLS.add(url);
			// Calling super keeps ShadowWebView's own record of the loaded URL.
			super.loadUrl(url);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static String str(int id) {
		return app().getString(id);
	}

	public static byte[] png(int width, int height, int color) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect and the bytes decode back to the
		// same size and colour.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	public static byte[] save(String name, int width, int height) throws Exception {
		// Always red, and the written bytes are returned so tests can compare them with what the
		// app reads back.
		byte[] data = png(width, height, Color.RED);
		try (FileOutputStream out = new FileOutputStream(file(name))) {
			out.write(data);
		}
		return data;
	}

	public static File file(String name) {
		return new File(app().getFilesDir(), name);
	}

	/** the "image" extra of the activity's result */
	public static Bitmap resultImage(Activity activity) {
		// The result is only final once the activity is finishing.
		assertTrue(activity.isFinishing());
		byte[] image = shadowOf(activity).getResultIntent().getByteArrayExtra("image");
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/** runs the main looper and background work until done, for ten seconds at most */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms idling make up the ten seconds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			StartApp.idle(20);
		}
		// A condition still false at the end fails the test here instead of returning quietly.
		assertTrue(done.getAsBoolean());
	}
}
