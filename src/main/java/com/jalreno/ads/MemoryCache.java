/*
 * Holds a bitmap per key in a synchronized map of soft references, so the garbage collector may
 * reclaim bitmaps under memory pressure.
 */
package com.jalreno.ads;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** This helper class caches bitmaps in memory **/
class MemoryCache {
    final ImageLoader host;
    private Map cache;
    MemoryCache(ImageLoader host) {
        this.host = host;
        this.cache = Collections.synchronizedMap(new HashMap());
    }

    public Bitmap get(String key) {
        // Returns null for a missing key, and also for an entry whose bitmap was reclaimed or was
        // stored as null. Callers cannot tell these cases apart.
        if (!cache.containsKey(key)) {
            return null;
        }
        SoftReference<Bitmap> ref = (SoftReference<Bitmap>)cache.get(key);
        return ref.get();
    }

    public void clear() {
        cache.clear();
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, new SoftReference<Bitmap>(bitmap));
    }
}
