/*
 * Each time the drawer panel is shown, takes the panel container's child at index 2 and, if it is
 * a ListView, builds a new OfferwallView over it for the activity. Hiding does nothing.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

final class PanelContentListener implements VisibilityCallback {
	
	final Activity activity;
	final View panelView;
	
	PanelContentListener(View panelContainerView, Activity activity) {
		panelView = panelContainerView;
		this.activity = activity;
	}
	
	@Override
	public final void onShow() {
		View v = ((ViewGroup)panelView).getChildAt(2);
		if(v instanceof ListView) {
			ListView lv = (ListView)v;
			new OfferwallView(activity, lv, true);
		}
	}

	@Override
	public final void onHide() {
	}
}
