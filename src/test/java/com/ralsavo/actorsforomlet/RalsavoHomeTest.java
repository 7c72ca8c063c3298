/*
 * Checks RalsavoHome's two-tab host: tab order, titles, the activity behind each tab, and the
 * title colours that mark selection. It also checks how launch extras choose the starting tab or
 * set the shared feed URI. PackageChecker is tested against a package registered in Robolectric's
 * package manager, and every resource id in R must resolve back to its own name.
 */
package com.ralsavo.actorsforomlet;

import static com.ralsavo.actorsforomlet.TestSupport.app;
import static com.ralsavo.actorsforomlet.TestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTabHostWidget.class)
public class RalsavoHomeTest {
	private static TabHost launch(Intent intent) {
		// Only the TabHost is returned, and the activity is reached through it.
		return Robolectric.buildActivity(RalsavoHome.class, intent).setup().get().getTabHost();
	}

	private static TextView title(TabHost tabs, int index) {
		return tabs.getTabWidget().getChildAt(index).findViewById(R.id.title_tab);
	}

	/** the selected tab's title is dark, the other light */
	private static void assertSelected(TabHost tabs, int selected) {
		assertEquals(app().getColor(R.color.darkGrey), title(tabs, selected).getCurrentTextColor());
		// 1 - selected is the other index, which holds only because there are exactly two tabs.
		assertEquals(app().getColor(R.color.lightGrey), title(tabs, 1 - selected).getCurrentTextColor());
	}

	@Test
	public void opensWithCharacterTabThenShopTab() {
		TabHost tabs = launch(new Intent());
		assertEquals(0, tabs.getCurrentTab());
		assertEquals("Character", tabs.getCurrentTabTag());
		assertEquals(str(R.string.tab_character), title(tabs, 0).getText().toString());
		assertEquals(str(R.string.tab_shop), title(tabs, 1).getText().toString());
		assertEquals(MainActivity.class.getName(), content(tabs, "Character"));
		assertEquals(ShopActivity.class.getName(), content(tabs, "Shop"));
		assertSelected(tabs, 0);
	}

	private static String content(TabHost tabs, String tag) {
		// Reads the tab spec's content intent and returns the class it launches.
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void gotoshopSelectsShopTab() {
		// The "gotoshop" extra set to true starts on tab 1.
		TabHost tabs = launch(new Intent().putExtra("gotoshop", true));
		assertEquals(1, tabs.getCurrentTab());
		assertEquals("Shop", tabs.getCurrentTabTag());
		assertSelected(tabs, 1);
	}

	@Test
	public void feedUriReachesGlobalAndLaunchWithoutExtrasClearsIt() {
		Uri feed = Uri.parse("content://mobisocial.omlet/feeds/7");
		launch(new Intent().putExtra("mobisocial.intent.extra.FEED_URI", feed));
		// The feed URI is held statically, so a later launch without the extra must reset it to
		// null.
		assertEquals(feed, GlobalOmletFeedURI.getFeedURI());
		launch(new Intent());
		assertNull(GlobalOmletFeedURI.getFeedURI());
	}

	@Test
	public void packageCheckerFindsInstalledPackageAndReportsMissingOne() {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = StaticReferences.PKG_NAME_OMLET;
		info.versionName = "1.9";
		pm.installPackage(info);
		ComponentName main = new ComponentName(StaticReferences.PKG_NAME_OMLET, "mobisocial.omlet.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a MAIN/LAUNCHER filter on the activity lets the launch intent for the
		// package resolve to it.
		pm.addIntentFilterForActivity(main, filter);

		PackageChecker checker = new PackageChecker(app());
		assertTrue(checker.CheckPackage(StaticReferences.PKG_NAME_OMLET));
		assertEquals("1.9", checker.GetPackageVersionName());
		assertEquals(main, checker.GetLaunchIntentForPackage(StaticReferences.PKG_NAME_OMLET).getComponent());
		// A fresh checker resolves the launch intent without a prior CheckPackage, and after a
		// failed check its version name is null.
		PackageChecker missing = new PackageChecker(app());
		assertEquals(main, missing.GetLaunchIntentForPackage(StaticReferences.PKG_NAME_OMLET).getComponent());
		assertFalse(missing.CheckPackage("com.example.missing"));
		assertNull(missing.GetPackageVersionName());
	}

	@Test
	public void everyDefinedResourceHasItsIdFromR() throws Exception {
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String name;
				try {
					// Fields whose values name no resource throw NotFoundException and are
					// skipped.
					name = app().getResources().getResourceName(field.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				// For example, a field foo in R.string must resolve to "package:string/foo".
				assertEquals(app().getPackageName() + ":" + type.getSimpleName() + "/" + field.getName(), name);
				defined++;
			}
		}
		// Requiring more than 100 matches stops the test passing while checking almost nothing.
		assertTrue(defined > 100);
	}
}
