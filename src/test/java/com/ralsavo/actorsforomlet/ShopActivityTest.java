/*
 * Runs ShopActivity against a local HTTP server started before each test, and waits with
 * TestSupport.await for background loads to finish. It covers the item list, the network error
 * with refresh, and the purchase dialog for unpaid, paid and already-owned items, plus a failed
 * download. Results are read from toasts, the purchased-items database, files in the files dir,
 * broadcasts and the costume page CoverHandler builds.
 */
package com.ralsavo.actorsforomlet;

import static com.ralsavo.actorsforomlet.TestSupport.app;
import static com.ralsavo.actorsforomlet.TestSupport.await;
import static com.ralsavo.actorsforomlet.TestSupport.file;
import static com.ralsavo.actorsforomlet.TestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavo.actorsforomlet.billing.BillingService;
import com.ralsavo.actorsforomlet.databasehelper.DatabaseWrapperPurchasedItems;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The shop against its stand-in server, stubs/shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopActivityTest {
	private HttpServer server;

	@Before
	public void startServer() {
		// Each test gets its own server, and tests that restart it reassign this field so
		// stopServer stops the live one.
		server = StartApp.startShopServer();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// The paid flag is static in BillingService, so it is reset here to keep later tests
		// unpaid.
		BillingService.setPaidForTest(false);
	}

	private static ShopActivity open() throws InterruptedException {
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		View loading = shop.findViewById(R.id.rl_tab_shop_loading);
		// The loading view turns GONE once either the list or the error is shown, so this waits
		// for either outcome.
		await(() -> loading.getVisibility() == View.GONE);
		return shop;
	}

	/** taps the costume item, "Pirate Crew", and returns the purchase dialog's button */
	private static Button tapCostume(ShopActivity shop) throws InterruptedException {
		((ListView) shop.findViewById(R.id.lv_tab_shop_items)).performItemClick(null, 0, 0);
		// Clicking position 0 opens the purchase dialog for the costume.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pirate Crew", shadowOf(dialog).getTitle().toString());
		ImageView photo = dialog.findViewById(R.id.iv_dlg_purchase);
		// The item photo loads in the background; waiting for it means the dialog is complete
		// before its button is used.
		await(() -> photo.getDrawable() != null);
		return dialog.findViewById(R.id.btn_dlg_purchase);
	}

	private static boolean toasted(int id) {
		return str(id).equals(ShadowToast.getTextOfLatestToast());
	}

	private static List<Intent> broadcasts() {
		// Broadcasts the app has sent, in order.
		return shadowOf(app()).getBroadcastIntents();
	}

	@Test
	public void listsTheServersItemsWithNamesPricesAndThumbnails() throws Exception {
		ListView list = open().findViewById(R.id.lv_tab_shop_items);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Exactly two items come from the server, and row 1 is built fresh to check its text.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Party Time", ((TextView) row.findViewById(R.id.tv_shop_item_title)).getText().toString());
		assertEquals("$0.99", ((TextView) row.findViewById(R.id.tv_shop_item_price)).getText().toString());
		ImageView thumb = row.findViewById(R.id.iv_shop_item_thumb);
		// The thumbnail is rescaled to the fixed download size.
		assertEquals(StaticReferences.PHOTO_DOWNLOAD_FIX_RESCALE_W, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		assertEquals(StaticReferences.PHOTO_DOWNLOAD_FIX_RESCALE_H, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void serverDownShowsTheErrorAndRefreshShowsTheListOnceItIsUp() throws Exception {
		// Stopping the server before open makes the first load fail.
		server.stop(0);
		ShopActivity shop = open();
		View error = shop.findViewById(R.id.rl_tab_shop_network_error);
		ListView list = shop.findViewById(R.id.lv_tab_shop_items);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// The new server is stored in the field so stopServer stops it.
		server = StartApp.startShopServer();
		shop.findViewById(R.id.iv_tab_shop_refresh).performClick();
		// Refresh swaps the error for the loading view at once, before the reload finishes.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.rl_tab_shop_loading).getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void buyingUnpaidStoresAndDownloadsNothing() throws Exception {
		Button buy = tapCostume(open());
		assertEquals(str(R.string.buy), buy.getText().toString());
		buy.performClick();
		assertTrue(toasted(R.string.purchasingfailed));
		// Gives background work 200 ms so the negative checks below would catch a late download.
		StartApp.idle(200);
		// Neither a purchase record under the "cost_1_" prefix nor its first file may exist.
		assertFalse(new DatabaseWrapperPurchasedItems(app()).checkItem("cost_1_"));
		assertFalse(file("cost_1_0.png").exists());
		assertTrue(broadcasts().isEmpty());
	}

	@Test
	public void buyingPaidStoresDownloadsAndRefreshesTheCostumePage() throws Exception {
		// CoverHandler is started first so its page can be read after the download's refresh.
		CoverHandler cover = CoverHandlerTest.start();
		BillingService.setPaidForTest(true);
		tapCostume(open()).performClick();
		assertTrue(toasted(R.string.thankuforpurchasing));
		await(() -> toasted(R.string.downloadcomplete));
		assertTrue(new DatabaseWrapperPurchasedItems(app()).checkItem("cost_1_"));
		// Files up to index 2 are downloaded in both plain and _l forms, and none exists at index
		// 3.
		assertTrue(file("cost_1_2.png").exists());
		assertTrue(file("cost_1_2_l.png").exists());
		assertFalse(file("cost_1_3.png").exists());
		assertEquals(1, broadcasts().size());
		assertEquals(StaticReferences.NEWUIDOWNLOADCOMPLETE, broadcasts().get(0).getAction());
		assertEquals(StaticReferences.MODE_REFRESH_WEBVIEW, broadcasts().get(0).getIntExtra("mode", 0));
		String page = CoverHandlerTest.page(cover);
		assertTrue(page.contains("Pirate Crew"));
		// The page names the costume and points at its first file.
		assertTrue(page.contains(file("cost_1_0.png").getPath()));
	}

	@Test
	public void ownedItemDownloadsAgainWithoutBilling() throws Exception {
		// Recording the purchase first makes the dialog offer a redownload.
		CoverHandlerTest.buy("cost_1_", StaticReferences.OTA_CONTENT_TYPE_COSTUME, "Pirate Crew");
		Button redownload = tapCostume(open());
		assertEquals(str(R.string.itemalreadtyowned), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(str(R.string.redownload), redownload.getText().toString());
		// The paid flag is still false, so this download runs without billing.
		redownload.performClick();
		await(() -> toasted(R.string.downloadcomplete));
		assertTrue(file("cost_1_0_l.png").exists());
	}

	@Test
	public void downloadWithServerDownIsAnErrorWithoutBroadcast() throws Exception {
		CoverHandlerTest.buy("cost_1_", StaticReferences.OTA_CONTENT_TYPE_COSTUME, "Pirate Crew");
		Button redownload = tapCostume(open());
		// Stopping the server after the dialog is ready makes only the download fail.
		server.stop(0);
		redownload.performClick();
		await(() -> toasted(R.string.errordownloading));
		assertTrue(broadcasts().isEmpty());
	}
}
