/*
 * Robolectric tests for CoverHandler. start opens it on a 120×90 blue PNG, and page reads back the
 * HTML last loaded into its WebView. Calls on the "ralsavo" JavaScript object stand in for taps on
 * the page, and done presses Done and returns the result image. Purchases are put into the
 * database before start or before a refresh broadcast, so the page is built with them.
 */
package com.ralsavo.actorsforomlet;

import static com.ralsavo.actorsforomlet.MainActivityTest.lastUrl;
import static com.ralsavo.actorsforomlet.TestSupport.app;
import static com.ralsavo.actorsforomlet.TestSupport.png;
import static com.ralsavo.actorsforomlet.TestSupport.resultImage;
import static com.ralsavo.actorsforomlet.TestSupport.save;
import static com.ralsavo.actorsforomlet.TestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsavo.actorsforomlet.databasehelper.DatabaseWrapperPurchasedItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.RecordingWebView.class)
public class CoverHandlerTest {
	static CoverHandler start() {
		Intent intent = new Intent(app(), CoverHandler.class).putExtra("image", png(120, 90, Color.BLUE));
		return Robolectric.buildActivity(CoverHandler.class, intent).setup().get();
	}

	/** the page shown, which finds swipe.js under its base URL */
	static String page(CoverHandler cover) {
		WebView webView = cover.findViewById(R.id.wv_tab_coverhandler_content_character);
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf(webView).getLastLoadDataWithBaseURL();
		// The base must be the assets folder, so the page finds its scripts by relative path.
		assertEquals("file:///android_asset/", shown.baseUrl);
		return shown.data;
	}

	static void buy(String id, String type, String name) {
		new DatabaseWrapperPurchasedItems(app()).insertItem(id, type, name, "$0.99", "thumb", "large");
	}

	private static CoverHandler.JSObject js(CoverHandler cover) {
		WebView webView = cover.findViewById(R.id.wv_tab_coverhandler_content_character);
		return (CoverHandler.JSObject) shadowOf(webView).getJavascriptInterface("ralsavo");
	}

	private static Bitmap done(CoverHandler cover) {
		// Runs the runnables that setOverlay posted, so the overlays are set before Done composes
		// the image.
		shadowOf(Looper.getMainLooper()).idle();
		cover.findViewById(R.id.bt_tab_coverhandler_done).performClick();
		Bitmap image = resultImage(cover);
		// The result keeps the photo's size, since overlays are drawn into the photo's rectangle.
		assertEquals(120, image.getWidth());
		assertEquals(90, image.getHeight());
		return image;
	}

	@Test
	public void pagesHoldFreeAndPurchasedItemsOfTheirMode() throws Exception {
		buy("cost_1_", StaticReferences.OTA_CONTENT_TYPE_COSTUME, "Pirate Crew");
		buy("deco_1_", StaticReferences.OTA_CONTENT_TYPE_DECORATION, "Party Time");
		CoverHandler cover = start();
		String costumes = page(cover);
		assertTrue(costumes.contains("drawable/cost_0_15.png"));
		assertTrue(costumes.contains("Pirate Crew"));
		assertFalse(costumes.contains("Party Time"));
		app().getAssets().open("swipe.js").close();

		ViewGroup indicators = cover.findViewById(R.id.rl_tab_converhandler_indicators);
		// loadPage adds items.size() + 1 dots; the one costume purchase gives 2, and the
		// decoration purchase is not counted in costume mode.
		assertEquals(2, indicators.getChildCount());
		/** on a 320dp screen the mode buttons leave room for Done and three dots */
		View done = cover.findViewById(R.id.bt_tab_coverhandler_done);
		assertTrue(indicators.getWidth() >= 48 && done.getRight() <= ((View) done.getParent()).getWidth());
		js(cover).onPageChanged(1);
		js(cover).onTitleLocalized(0);
		shadowOf(Looper.getMainLooper()).idle();
		// markPage(1) darkens dot 1 and lightens dot 0, replacing the initial markPage(0).
		assertEquals(app().getColor(R.color.darkGrey), ((ColorDrawable) indicators.getChildAt(1).getBackground()).getColor());
		assertEquals(app().getColor(R.color.lightGrey), ((ColorDrawable) indicators.getChildAt(0).getBackground()).getColor());
		// onTitleLocalized(0) picks the costume title and passes it to the page's localizeTitles.
		assertEquals("javascript:localizeTitles('" + str(R.string.titlecostume) + "')", lastUrl());

		// Switching mode reloads the page from the decoration items.
		cover.findViewById(R.id.iv_coverhandler_mode_decoration).performClick();
		String decorations = page(cover);
		assertTrue(decorations.contains("drawable/deco_0_7.png"));
		assertTrue(decorations.contains("Party Time"));
		assertFalse(decorations.contains("Pirate Crew"));
	}

	@Test
	public void costumeAndDecorationTapsChangeTheReturnedImage() throws Exception {
		CoverHandler cover = start();
		Bitmap photo = done(cover);
		assertEquals(Color.BLUE, photo.getPixel(60, 45));
		// Loads the free costume drawable with id 3 and its "_l" suffix over the photo.
		js(cover).onClickIconPreinstall(0, 3);
		Bitmap costume = done(cover);
		assertFalse(costume.sameAs(photo));
		js(cover).onClickIconDecoPrinstall(0, 2);
		Bitmap decorated = done(cover);
		assertFalse(decorated.sameAs(costume));
		// Decoration 0 has no drawable, so the overlay is cleared and only the costume remains.
		js(cover).onClickIconDecoPrinstall(0, 0);
		assertTrue(done(cover).sameAs(costume));

		save("cost_1_0_l.png", 8, 8);
		js(cover).onClickIconShop("cost_1_", 0);
		// The 8×8 overlay is stretched over the whole 120×90 rectangle, so its colour reaches the
		// centre pixel.
		assertEquals(Color.RED, done(cover).getPixel(60, 45));
	}

	@Test
	public void refreshBroadcastReloadsThePageWithAnItemPurchasedMeanwhile() {
		CoverHandler cover = start();
		assertFalse(page(cover).contains("Pirate Crew"));
		buy("cost_1_", StaticReferences.OTA_CONTENT_TYPE_COSTUME, "Pirate Crew");
		// The same broadcast ShopActivity sends after a download; CoverHandler reloads on it, and
		// idle delivers it.
		BroadcastRequestHandler.sendBroadcastToRefreshWebViewForShopPage(app());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(cover).contains("Pirate Crew"));
	}
}
