package com.ralsavo.actorsforomlet;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Stands in for the device's TabHost beside Robolectric's, which keeps the tab indicators out of
 * the TabWidget: here each indicator goes into the widget, the first tab added is selected, and the
 * selected tab's indicator is marked selected.
 */
@Implements(TabHost.class)
public class ShadowTabHostWidget extends ShadowTabHost {
	@RealObject
	private TabHost host;

	/** the tabs added to this TabHost; Robolectric's TabActivity hands the app one of its own */
	private int tabCount;

	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		View indicator = shadowOf(spec).getIndicatorAsView();
		ViewGroup.LayoutParams params = indicator.getLayoutParams();
		super.addTab(spec);
		host.removeView(indicator);
		host.getTabWidget().addView(indicator, params);
		if (++tabCount == 1) {
			host.setCurrentTab(0);
		}
	}

	@Implementation
	protected void setCurrentTab(int index) {
		if (index < tabCount) {
			host.getTabWidget().setCurrentTab(index);
		}
		super.setCurrentTab(index);
	}

	@Implementation
	protected View getCurrentTabView() {
		return host.getTabWidget().getChildAt(host.getCurrentTab());
	}
}
