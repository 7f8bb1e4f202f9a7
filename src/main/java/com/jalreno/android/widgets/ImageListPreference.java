/*
 * Provides a list preference whose picker dialog shows an image beside each entry. The constructor
 * reads the summary and a string array of image paths, and turns each path into a resource id by
 * name. onPrepareDialogBuilder gives the dialog an ImageListAdapter, which checks the row of the
 * stored value. Each row decodes its image, rounds its corners and frees the bitmap shown before.
 * The summary shows the selected entry's label in color, as in the other list preference.
 */
package com.jalreno.android.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreno.android.livewallpapers.asteroidbeltlite.R;

public class ImageListPreference extends ListPreference {

	private String summaryText;
	private int[] imageResIds = null;
	
	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		summaryText = readStringAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");
		
		TypedArray a =  context.obtainStyledAttributes(attrs,
				com.jalreno.android.livewallpapers.attrs.ResourceIds.Styleable.ImageListPreference);
		
		// The styled attributes give the id of the string array that lists the image names.
		int listId = a.getResourceId(a.getIndexCount()-1, -1);
		String[] pic_names = context.getResources().getStringArray(listId);
		imageResIds = new int[pic_names.length];
		
		for(int i = 0; i < pic_names.length; i++){
			//resource name between the first '/' and the last '.'
			String resName = pic_names[i].substring(pic_names[i].indexOf('/')+1, pic_names[i].lastIndexOf('.'));
			// With a null type, getIdentifier accepts the type/name form. It gives 0 when no
			// resource matches.
			imageResIds[i] = context.getResources().getIdentifier(resName, null, context.getPackageName());
		}
		// The TypedArray is returned to the system once all reads are done.
		a.recycle();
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
		int index = findIndexOfValue(getValue());
		
		if(index == -1){
			return summaryText;
		}
		
		return summaryText+"<br/><br/>"+"<font color=#7fafff>"+getEntries()[index]+"</font>";
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if(summary != null){
			summary.setText(Html.fromHtml(""+getSummary()));
		}
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences prefs = getSharedPreferences();
		// The value is read from SharedPreferences with a default of "0". If no entry matches, the
		// index is -1 and no row is checked.
		String value = prefs.getString(getKey(), "0");
		int index = findIndexOfValue(value);
		
		 // This preference is passed as the click listener, so a tapped row reaches its dialog
		 // click handling. imageResIds must have one id per entry, since rows index it by
		 // position.
		 builder.setAdapter(new ImageListAdapter(getContext(), R.layout.imagelistpreference_listitem,
		 		getEntries(), imageResIds, index), this);
		super.onPrepareDialogBuilder(builder);
	}
	
	private class ImageListAdapter extends ArrayAdapter<CharSequence>{
		private int selectedIndex = 0;
		private int[] imageResIds = null;
		
		public ImageListAdapter(Context context, int textViewResourceId,
				CharSequence[] objects, int[] imageResIds, int selectedIndex) {
			super(context, textViewResourceId, objects);
			
			this.selectedIndex = selectedIndex;
			
			this.imageResIds = imageResIds;
		}
		
		/**
		 * Draws an anti-aliased rounded rectangle into a new transparent ARGB bitmap of the same
		 * size. The source is then drawn with SRC_IN, which keeps source pixels only inside that
		 * shape. The caller owns both bitmaps.
		 */
		public Bitmap roundCorners(Bitmap source, int radius){
		Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = radius;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);

		return target;
		}

		
		 @Override
	        public View getView(int position, View convertView, ViewGroup parent) {

	            View view;
	            ViewHolder holder;
	            
	            // New rows are inflated and their views cached in a ViewHolder tag, and reused
	            // rows read that tag back. The context is cast to Activity, so the dialog needs an
	            // Activity context.
	            if (convertView == null) {
	                LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
	                view = inflater.inflate(R.layout.imagelistpreference_listitem, parent, false);

	                ImageView imageView = (ImageView)view.findViewById(R.id.image);
	                
	                CheckedTextView checkView = (CheckedTextView)view.findViewById(R.id.check);
	                
	                holder = new ViewHolder();
	                holder.imageView = imageView;
	                holder.checkView = checkView;
	                holder.position = position;
	                view.setTag(holder);
	            } else {
	                view = convertView;
	                holder = (ViewHolder)view.getTag();
	            }

	            // A reused row still shows its last bitmap, which is recycled before the new one
	            // is decoded.
	            Drawable d = holder.imageView.getDrawable();
	            
	            if (d instanceof BitmapDrawable)
	            	((BitmapDrawable)d).getBitmap().recycle();
	            
	            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), imageResIds[position]);
	            Bitmap rounded = roundCorners(bmp, 32);
	            holder.imageView.setImageDrawable(new BitmapDrawable(getContext().getResources(), rounded));
	            // Only the rounded copy is displayed, so the decoded original is recycled at once.
	            bmp.recycle();
	            
	            holder.checkView.setText(getItem(position));

	            // The check is set in both branches because a reused row keeps the checked state
	            // of its previous position.
	            if(position == selectedIndex){
	            	holder.checkView.setChecked(true);
	            }else{
	            	holder.checkView.setChecked(false);
	            }
	            
	            return view;
	        }
	}
	
	/**
	 * Caches the image and check views of a row in its tag, so reuse avoids findViewById.
	 */
	static class ViewHolder {
        ImageView imageView;
        CheckedTextView checkView;
        int position;
    }
}
