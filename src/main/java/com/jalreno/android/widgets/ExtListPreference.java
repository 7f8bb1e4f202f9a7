/*
 * Provides a list preference whose HTML summary shows the attribute summary, then the label of the
 * selected entry. The label is colored light blue, or grey when the preference is disabled.
 * onBindView parses the HTML into the summary TextView.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.preference.ListPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExtListPreference extends ListPreference {

	private String summaryText;
	
	public ExtListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		summaryText = readStringAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");
	}
	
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
		// The index is -1 when no entry value matches the stored value.
		int index = findIndexOfValue(getValue());
		
		if(index == -1){
			return summaryText;
		}
		
		String color =  "#7fafff";
		if(!isEnabled()){
			color = "#555555";
		}
		// Example: summary Speed with entry Fast while enabled gives Speed, two line breaks, then
		// Fast in #7fafff.
		return summaryText+"<br/><br/>"+"<font color="+color+">"+getEntries()[index]+"</font>";
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if(summary != null){
			summary.setText(Html.fromHtml(""+getSummary()));
		}
	}
}
