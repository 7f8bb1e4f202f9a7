/*
 * A Preference whose view adds a SeekBar below the standard row and stores the bar's position as
 * an int. onSetInitialValue restores or defaults the value and onBindView pushes it to the bar.
 * Each change the user drags in is then checked and persisted. onBindView finds the bar again
 * through the android.R.id.progress id that onCreateView gives it.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference row with a seek bar under its title. It stores an int; android:max sets the bar's
 * range (100 when absent).
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private int max;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Hands android:defaultValue over as an Integer, which onSetInitialValue casts back.
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When nothing is stored yet, getPersistedInt falls back to the field's current value,
		// which is 0 on a new instance. On the default path, defaultValue is cast, so it must be
		// the Integer from onGetDefaultValue.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer)defaultValue;
		// Written back at once, so a stored value exists before the user ever touches the bar.
		persistInt(value);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(parent));
		SeekBar bar = new SeekBar(getContext());
		// The standard progress id is how onBindView finds the bar in the view it is given.
		bar.setId(android.R.id.progress);
		layout.addView(bar);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar bar = (SeekBar)view.findViewById(android.R.id.progress);
		// Max is set before progress, so a stored value above the bar's default range is not
		// clipped.
		bar.setMax(max);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Skips changes made in code, such as setProgress in onBindView. If a listener vetoes the
		// change, the bar has moved but the stored value stays the same.
		if (fromUser && callChangeListener(progress)) {
			value = progress;
			persistInt(value);
		}
	}

	/**
	 * Dragging needs no start or stop handling, because onProgressChanged saves every step.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
