/*
 * Drives MainActivity under Robolectric and checks what it shows, what it tells the page and what
 * it returns. The page side is played through the JavaScript interface taken from the activity's
 * WebView. The RecordingWebView shadow captures every URL the activity loads, so assertions read
 * the page's calls from URLS in order. Work the activity posts to the main looper runs only when a
 * test idles it, so tap and the initialize check idle before asserting.
 */
package com.ralsavo.actorsforomlet;

import static com.ralsavo.actorsforomlet.TestSupport.RecordingWebView.URLS;
import static com.ralsavo.actorsforomlet.TestSupport.app;
import static com.ralsavo.actorsforomlet.TestSupport.file;
import static com.ralsavo.actorsforomlet.TestSupport.save;
import static com.ralsavo.actorsforomlet.TestSupport.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.RecordingWebView.class)
public class MainActivityTest {
	@Before
	public void clearUrls() {
		// URLS is static and outlives each test, so it is emptied first; lastUrl depends on this
		// and throws IndexOutOfBoundsException when nothing was loaded.
		URLS.clear();
	}

	static MainActivity start() {
		// setup runs create, start and resume, so the WebView already has its page URL and
		// interface when the activity is returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** the page's interface "ralsavo", called as the page would, then the posted work run */
	static void tap(MainActivity activity, int slot) {
		// The div id is "d" followed by the slot, so slot 5 gives "d5".
		js(activity).onShowCheck("d" + slot, slot);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity.JSObject js(MainActivity activity) {
		WebView webView = activity.findViewById(R.id.wv_tab_bubble_content_character);
		// The cast is to JSObject because that is the type the activity registers under this name.
		return (MainActivity.JSObject) shadowOf(webView).getJavascriptInterface("ralsavo");
	}

	static String lastUrl() {
		return URLS.get(URLS.size() - 1);
	}

	@Test
	public void firstLaunchShowsPromoUntilOk() {
		start();
		AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(promo.isShowing());
		assertEquals(str(R.string.promotext), shadowOf(promo).getMessage().toString());
		ImageView image = (ImageView) ((ViewGroup) shadowOf(promo).getView()).getChildAt(0);
		assertEquals(R.drawable.promo, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Pressing the neutral button dismisses the promo, and the idle lets its posted handling
		// run. The reset clears the recorded dialog so the next check sees only what the second
		// start shows.
		promo.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		start();
		// A null dialog shows the OK was remembered across activity instances.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loadsTheLongPageOnTallerScreens() throws Exception {
		start();
		assertEquals(StaticReferences.FILEPATH_PAGE_USERCHARACTER, lastUrl());
		// Default qualifiers load the short page, and a 600dp-high screen switches to the long
		// one. The loop then fails with IOException if any named page is absent from assets.
		RuntimeEnvironment.setQualifiers("w320dp-h600dp");
		start();
		assertEquals(StaticReferences.FILEPATH_PAGE_USERCHARACTER_LONG, lastUrl());
		for (String page : new String[] {"usercharacter.html", "usercharacterlong.html", "error.html"}) {
			app().getAssets().open(page).close();
		}
	}

	@Test
	public void initializeDivTellsPageTheSavedSlotsAndTitles() throws Exception {
		MainActivity activity = start();
		// Slots 3 and 19 hold large images, so the 20-character flag string has '1' at zero-based
		// positions 3 and 19: "0001", fifteen zeros, then "1".
		save("usem_3_l.png", 10, 10);
		save("usem_19_l.png", 10, 10);
		js(activity).onInitializeDiv();
		shadowOf(Looper.getMainLooper()).idle();
		// initializeDiv is the second-last URL because localizeTitles follows it.
		assertEquals("javascript:initializeDiv('" + activity.getFilesDir() + "/', 'usem_', '00010000000000000001')",
				URLS.get(URLS.size() - 2));
		assertEquals("javascript:localizeTitles('" + str(R.string.mystickers) + "', '" + str(R.string.taptoaddorcreate) + "')", lastUrl());
	}

	@Test
	public void tapOnSavedStickerSendsItThroughTheProvider() throws Exception {
		MainActivity activity = start();
		// A saved large image in slot 5 makes the tap send the sticker instead of asking for a
		// photo.
		byte[] sticker = save("usem_5_l.png", 30, 20);
		tap(activity, 5);
		assertEquals(str(R.string.addingsticker), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Intent.ACTION_SEND, result.getAction());
		assertEquals("vnd.mobisocial/sticker", result.getType());
		// The content URI names the same file, and reading it back through the resolver yields the
		// saved bytes with a PNG type.
		assertEquals("content://com.ralsavo.actorsforomlet/usem_5_l.png", result.getData().toString());
		try (InputStream in = app().getContentResolver().openInputStream(result.getData())) {
			assertArrayEquals(sticker, in.readAllBytes());
		}
		assertEquals("image/png", app().getContentResolver().getType(result.getData()));
	}

	@Test
	public void tapOnEmptySlotOffersPhotoChoicesAndSelectPicksFromGallery() {
		MainActivity activity = start();
		// Slot 2 has no file, so the tap opens the take/select choice list.
		tap(activity, 2);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(options.isShowing());
		assertEquals(str(R.string.phototake), options.getListView().getAdapter().getItem(0));
		assertEquals(str(R.string.photoselect), options.getListView().getAdapter().getItem(1));
		// Item 1, select, starts a gallery pick for a result and closes the list.
		shadowOf(options).clickOnItem(1);
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertFalse(options.isShowing());
	}

	@Test
	public void editModeDeletesToggledStickersAndCancelKeepsAll() throws Exception {
		MainActivity activity = start();
		// Slot 1 has both the large and the small file, and slot 2 only the large one.
		save("usem_1_l.png", 10, 10);
		save("usem_1.png", 10, 10);
		save("usem_2_l.png", 10, 10);
		View deleteCancel = activity.findViewById(R.id.rl_tab_bubble_deletecancel);
		TextView bubble = activity.findViewById(R.id.tv_tab_main_bubble);
		assertEquals(View.INVISIBLE, deleteCancel.getVisibility());

		// The settings icon enters edit mode: the bubble text changes and the delete/cancel bar
		// shows.
		activity.findViewById(R.id.iv_tab_bubble_live_settings).performClick();
		assertEquals(str(R.string.deleteicons), bubble.getText().toString());
		assertEquals(View.VISIBLE, deleteCancel.getVisibility());
		// In edit mode taps toggle marks: slot 1 on, slot 2 on then off, and slot 7, which is
		// empty, changes nothing. None of them sends or finishes, and each toggle is echoed to the
		// page as onShowCheck.
		tap(activity, 1);
		tap(activity, 2);
		assertEquals("javascript:onShowCheck('d2', 2)", lastUrl());
		tap(activity, 2);
		tap(activity, 7);
		assertFalse(activity.isFinishing());
		// Delete removes both files of each marked slot and keeps unmarked slot 2, then reports a
		// count of 1 to the page.
		activity.findViewById(R.id.tv_tab_bubble_delete).performClick();
		assertFalse(file("usem_1_l.png").exists());
		assertFalse(file("usem_1.png").exists());
		assertTrue(file("usem_2_l.png").exists());
		assertEquals("javascript:onDeleteSelectedLive(1)", lastUrl());
		assertEquals(View.INVISIBLE, deleteCancel.getVisibility());
		assertEquals(str(R.string.createcharacter), bubble.getText().toString());

		// The options menu's settings item is a second way into edit mode.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
		assertEquals(View.VISIBLE, deleteCancel.getVisibility());
		tap(activity, 2);
		// Cancel deletes nothing and reports 0 to the page.
		activity.findViewById(R.id.tv_tab_bubble_cancel).performClick();
		assertTrue(file("usem_2_l.png").exists());
		assertEquals("javascript:onDeleteSelectedLive(0)", lastUrl());
		assertEquals(View.INVISIBLE, deleteCancel.getVisibility());
	}
}
