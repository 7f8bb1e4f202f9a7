package com.jalreno.ads;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

/** This helper class fades the newly loaded bitmap **/
class ImageFadeTask implements Runnable {
    final ImageLoader host;
    Bitmap bitmap;
    ImageRequest request;

    public ImageFadeTask(ImageLoader host, Bitmap bitmap, ImageRequest request) {
        this.host = host;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public void run() {
        // Checked again on the UI thread, since time has passed since loading.
        if (host.isCancelled(request))
            return;

        if (bitmap != null) {
            // fade old bitmap:
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
            fadeOut.setDuration(250); // duration - a quarter of a second
            // Keeps the view transparent until the fade-in replaces this animation.
            fadeOut.setFillAfter(true);
            request.view.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new FadeInListener(this)); // we fade in after fade out completed
        } else {
            // A failed load shows the placeholder immediately, without any fade.
            request.view.setImageBitmap(host.placeholder);
        }
    }
}
