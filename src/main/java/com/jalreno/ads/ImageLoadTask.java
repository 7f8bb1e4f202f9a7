/*
 * Runs in the background to load an image for an ImageRequest, cache it in memory, and hand it to
 * an ImageFadeTask on the UI thread. Cancellation is checked before and after the load, so a
 * cancelled request skips the download or the UI update.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.graphics.Bitmap;

/** This helper class loads images from web **/
class ImageLoadTask implements Runnable {
    final ImageLoader host;
    ImageRequest request;

    ImageLoadTask(ImageLoader host, ImageRequest request) {
        this.host = host;
        this.request = request;
    }

    @Override
    public void run() {
        if (host.isCancelled(request))
            return;

        // The result is cached under the URL even when it is null.
        Bitmap bitmap = host.loadBitmap(request.url, 70);
        host.memoryCache.put(request.url, bitmap);

        if (host.isCancelled(request))
            return;

        // Start task fading into the ImageView:
        ImageFadeTask fadeTask =
                new ImageFadeTask(host, bitmap, request);

        // The view's context must be an Activity, or this cast throws.
        Activity mainActivity = (Activity)request.view.getContext();
        mainActivity.runOnUiThread(fadeTask);
    }
}
