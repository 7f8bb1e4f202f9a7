package com.jalreno.ads;

import android.widget.TextView;

// Notified when the text size has been adjusted
interface OnTextResizeListener {
    public void onTextResize(TextView textView, float oldSize, float newSize);
}
