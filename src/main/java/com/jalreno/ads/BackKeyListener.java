/*
 * While the drawer panel is open, a back key event slides it shut through applyOpenedState and is
 * consumed. Other keys, and back while the panel is closed, pass through.
 */
package com.jalreno.ads;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
	
	final SwipeDrawerLayout panel;
	
	BackKeyListener(SwipeDrawerLayout panel) {
		this.panel = panel;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(panel.opened) {
				panel.applyOpenedState(false, true);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
