/*
 * Launches the app inside Robolectric for a manual look at its first screen. startShopServer
 * serves the local shop files on a loopback port and redirects ShopActivity.getServerUrl there.
 * RalsavoHome is built from a launch intent, and the selected tab's content intent is built as its
 * own activity. That activity's view is moved into the tab content, and idle runs queued work. The
 * decor view is then printed as a tree and drawn to a PNG.
 */
package com.ralsavo.actorsforomlet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.SimpleFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;

/**
 * Starts the app as the messenger would: RalsavoHome from a launch intent with the feed URI (and
 * "gotoshop" where -Dgotoshop=true), then the selected tab's content activity, with the shop
 * stand-in (stubs/shop) served on this machine. Prints what the screen shows and saves it as
 * target/start.png. Run: mvn test -Dtest=StartApp [-Dgotoshop=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTabHostWidget.class)
public class StartApp {
	/** serves stubs/shop on this machine and points the shop's base URL at it */
	public static HttpServer startShopServer() {
		// Port 0 lets the system pick a free port, which is read back for the property.
		HttpServer server = SimpleFileServer.createFileServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0),
				Path.of("stubs/shop").toAbsolutePath(), SimpleFileServer.OutputLevel.NONE);
		server.start();
		// Set before any activity starts, since ShopActivity reads it on each request.
		System.setProperty(ShopActivity.PROPERTY_SHOP_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/release/");
		return server;
	}

	/** runs the main looper and background work for the given time */
	public static void idle(long millis) throws InterruptedException {
		// Runs the main looper every 20 ms until the time is up, so results posted from AsyncTasks
		// and threads get handled.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		HttpServer server = startShopServer();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), RalsavoHome.class)
				.putExtra("mobisocial.intent.extra.FEED_URI", Uri.parse("content://mobisocial.omlet/feeds/1"));
		if (Boolean.getBoolean("gotoshop")) {
			launch.putExtra("gotoshop", true);
		}
		RalsavoHome home = Robolectric.buildActivity(RalsavoHome.class, launch).setup().get();
		TabHost tabs = home.getTabHost();
		// The content intent of the currently selected tab, as RalsavoHome set it up.
		Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(content.getComponent().getClassName());
		// Built separately because the tab host here does not start the content activity itself.
		Activity child = Robolectric.buildActivity(cls, content).setup().get();
		/** the tab host shows the content activity's views in its tab content */
		ViewGroup childContent = child.findViewById(android.R.id.content);
		View childView = childContent.getChildAt(0);
		// A view can have only one parent, so it must leave the child's content first.
		childContent.removeView(childView);
		((ViewGroup) home.findViewById(android.R.id.tabcontent)).addView(childView);
		idle(3000);
		// stop(0) closes at once; all loading was done during idle.
		server.stop(0);

		System.out.println("Tab " + tabs.getCurrentTab() + " (" + tabs.getCurrentTabTag() + "): " + cls.getSimpleName());
		View root = home.getWindow().getDecorView();
		print(root, "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		// Measured exactly at the window's size and laid out so that draw paints a complete tree.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private static void print(View view, String indent) {
		// Hidden and gone views are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = view.getClass().getSimpleName();
		// Views without an id, or without resources to name it, print only their class.
		if (view.getId() > 0 && view.getResources() != null) {
			line += " " + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof WebView) {
			line += " " + shadowOf((WebView) view).getLastLoadedUrl();
		}
		System.out.println(indent + line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
