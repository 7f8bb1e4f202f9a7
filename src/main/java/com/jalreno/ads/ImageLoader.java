/*
 * Resolves each URL in order: the memory cache, then the decoded disk file, then a download into
 * that file. UI callers use load(url, view), which records the view's latest URL in views before
 * any background ImageLoadTask starts. isCancelled compares that record with the request, so a
 * finished request for an outdated URL can be dropped. load(url, size) skips the memory cache and
 * returns the decoded bitmap directly.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from the web through a memory cache and a disk cache. A view shows the placeholder
 * until its image arrives; a request is cancelled once its view is asked for another URL.
 */
class ImageLoader {
    MemoryCache memoryCache;
    DiskCache diskCache;
    Bitmap placeholder;
    /**
     * Weak keys let entries go once a view is collected. It is synchronized because isCancelled
     * reads it from worker threads while load writes it on the UI thread.
     */
    private Map views = Collections.synchronizedMap(new WeakHashMap());

    ImageLoader(Context context) {
        memoryCache = new MemoryCache(this);
        diskCache = new DiskCache(this, context);
        // A 72x72 light-grey bitmap, shared by every view that is still waiting.
        placeholder = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        placeholder.eraseColor(Color.LTGRAY);
    }

    /**
     * Blocking, so it must run off the UI thread.
     */
    Bitmap load(String url, int size) {
        return loadBitmap(url, size);
    }

    /**
     * A null url shows the placeholder.
     */
    void load(String url, ImageView view) {
        // The mapping is recorded before any thread starts, so a request started earlier for this
        // view sees the new URL and counts as cancelled.
        views.put(view, url);
        Bitmap bitmap = (url == null) ? null : memoryCache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageBitmap(placeholder);
            if (url != null) {
                new Thread(new ImageLoadTask(this, new ImageRequest(this, url, view))).start();
            }
        }
    }

    /**
     * Decodes from the disk cache, downloading into it first when the file is missing. Returns
     * null when the image cannot be had.
     */
    Bitmap loadBitmap(String url, int size) {
        File file = diskCache.fileFor(url);
        Bitmap bitmap = AdUtils.decodeSampledBitmap(file, size);
        if (bitmap == null) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Both the connect and the read time out after 30 seconds.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                InputStream input = connection.getInputStream();
                FileOutputStream output = new FileOutputStream(file);
                AdUtils.copyStream(input, output);
                output.close();
                input.close();
                connection.disconnect();
                // The file is decoded again after the copy, so the returned bitmap also goes
                // through decodeSampledBitmap with the same size.
                bitmap = AdUtils.decodeSampledBitmap(file, size);
            } catch (Exception e) {
                AdUtils.log(Log.ERROR, "Image cannot be loaded: " + url);
            }
        }
        return bitmap;
    }

    boolean isCancelled(ImageRequest request) {
        // Example: a view asked for A and then B maps to B, so the request for A is cancelled.
        // After load(null, view) the view maps to null, and every request for it is cancelled.
        String url = (String) views.get(request.view);
        return url == null || !url.equals(request.url);
    }
}
