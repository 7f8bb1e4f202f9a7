/*
 * A settings entry that inflates a layout holding the animated text banner and a purchase button.
 * The text comes from a custom attribute; it is upper-cased and split on '*' into the parts the
 * banner cycles through. Each new view picks fixed or sliding mode at random. The button opens the
 * store listing.
 */
package com.jalreno.android.widgets.purchase;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalreno.android.livewallpapers.asteroidbeltlite.R;

import java.util.Random;

public class PurchasePreference extends Preference {

	private String text;
	private String[] parts;

	/**
	 * getClass() gives the runtime class, so a subclass logs under its own name.
	 */
	private final String logTag = getClass().getName();

	public PurchasePreference(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		parseAttributes(attributeSet);
	}

	public PurchasePreference(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);

		parseAttributes(attributeSet);
	}

	private String readStringAttribute(AttributeSet attributeSet, String namespaceUri, String attributeName,
			String defaultValue) {

		// -1 marks a missing or literal value, so a resource reference is read as a string when
		// present. Otherwise the raw text is used, and then the default.
		int resource = attributeSet.getAttributeResourceValue(namespaceUri, attributeName, -1);

		String value = null;

		if (resource == -1) {
			String attributeValue = attributeSet.getAttributeValue(namespaceUri, attributeName);
			if (attributeValue != null) {
				value = attributeValue;
			}
		} else {
			value = this.getContext().getString(resource);
		}

		return value == null ? defaultValue : value;
	}

	private void parseAttributes(AttributeSet attributeSet) {

		text = readStringAttribute(attributeSet, "http://publisher.example", "text", "");
		text = text.toUpperCase();

		// "fast*free" becomes ["FAST","FREE"]; an empty text gives one empty part.
		parts = text.split("\\*");
	}

	private boolean randomBoolean() {
		return new Random().nextBoolean();
	}

	public void openStoreListing() {

		String marketUri = "market://details?id=com.example.android.livewallpapers.flightabovethecloudspro";

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
			// NEW_TASK lets the intent start from a context that is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.getContext().startActivity(i);
		} catch (ActivityNotFoundException anfe) {

			// When no app handles the market scheme, the same package id is opened as an https
			// store page.
			String url = "https://play.google.com/store/apps/details?id="
					+ marketUri.replace("market://details?id=", "");

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			this.getContext().startActivity(intent);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);

		RelativeLayout result = null;

		try {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			result = (RelativeLayout) inflater.inflate(R.layout.purchase_preference, parent, false);

			AnimationTextView textView = (AnimationTextView) result.findViewById(R.id.features);
			// Set right after inflation, before the banner's first layout, which is when it reads
			// them.
			textView.setTextParts(parts);
			textView.setFixedMode(randomBoolean());

			Button button = (Button) result.findViewById(R.id.purchaseButton);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openStoreListing();
				}
			});
		} catch (Exception ex) {

			// On any failure the error is logged and null is returned as the view.
			Log.e(this.logTag, "Error creating purchase preference", ex);
		}

		return result;
	}
}
