package com.jalreno.ads;

import android.widget.ImageView;

/** This helper class defines properties of a request for an image **/
class ImageRequest {
    /**
     * Binds one URL to the view that should display it; both fields are mutable.
     */
    final ImageLoader host;
    public String url;
    public ImageView view;

    public ImageRequest(ImageLoader host, String url, ImageView view) {
        this.host = host;
        this.url = url;
        this.view = view;
    }
}
