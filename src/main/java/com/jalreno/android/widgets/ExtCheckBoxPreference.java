/*
 * Provides a checkbox preference whose summary is drawn as HTML. The constructor reads
 * android:summary once. getSummary adds warningText in red below it when warningText is non-empty,
 * and onBindView renders the result into the summary TextView.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExtCheckBoxPreference extends CheckBoxPreference {

	private String summaryText;
	
    private String warningText;

	public ExtCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		summaryText = readStringAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");
	}
	
	/**
	 * A resource reference wins: its id is resolved through the context. With no reference (-1),
	 * the literal attribute is used, or defaultValue when the attribute is missing.
	 */
	private String readStringAttribute( AttributeSet attrs, String namespace, String attrName, String defaultValue ) {
	    String value = "";
	    int resId = attrs.getAttributeResourceValue( namespace, attrName, -1 );

	    if ( resId == -1 ) {
	    	String attrValue = attrs.getAttributeValue( namespace, attrName );
	        value = (attrValue != null) ? attrValue : defaultValue;
	    }
	    else
	        value = this.getContext().getString( resId );

	    return value;
	}
	
	@Override
	public CharSequence getSummary() {
		// While warningText is null or empty, the summary is the plain attribute text.
		if(warningText  == null || warningText.equals("")){
			return summaryText;
		}
		return summaryText+"<br/><br/>"+"<font color=#ff0000>"+warningText+"</font>";
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if(summary != null){
			// Html.fromHtml turns the br and font tags into line breaks and color spans.
			summary.setText(Html.fromHtml(""+getSummary()));
		}
	}
	
	
}
