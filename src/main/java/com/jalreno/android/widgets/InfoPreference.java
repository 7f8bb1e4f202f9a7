/*
 * Provides a preference that shows the fixed info_preference layout in place of the standard row.
 * onCreateView inflates that layout as a RelativeLayout. If inflating or the cast fails, it logs
 * the error and returns null.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalreno.android.livewallpapers.asteroidbeltlite.R;

public class InfoPreference extends Preference {

	private final String logTag = getClass().getName();

	public InfoPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public InfoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view built by the base class is discarded. Only the inflated layout is returned.
		super.onCreateView(parent);

		RelativeLayout root = null;

		try {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The root of the layout must be a RelativeLayout, or the cast throws and ends in the
			// catch below.
			root = (RelativeLayout) layoutInflater.inflate(
					R.layout.info_preference, parent, false);
		} catch (Exception e) {
			Log.e(logTag, "Error creating info preference", e);
		}

		return root;
	}
}
