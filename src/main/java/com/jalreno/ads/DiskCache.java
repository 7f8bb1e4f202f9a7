/*
 * Maps image URLs to files in a cached-images directory and can empty that directory. The
 * directory is resolved once here and reused by fileFor and clear.
 */
package com.jalreno.ads;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

class DiskCache {
    final ImageLoader host;
    private File cacheDir;

    public DiskCache(ImageLoader host, Context context) {
        this.host = host;

        try { // Find the dir to save cached images
            // If this throws a RuntimeException, it is printed and cacheDir stays null, so clear
            // then does nothing.
            cacheDir = AdUtils.getDataDir(context, "CachedImages");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    } // constructor

    public File fileFor(String url) {
        // The name is the decimal hashCode, so a URL hashing to -42 maps to file "-42", and URLs
        // with equal hash codes share one file.
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }

    public void clear() {
        File[] files = (cacheDir == null) ? null : cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
