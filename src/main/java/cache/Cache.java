/*
 * Keeps decoded bitmaps in an LruCache that is bounded by total bytes, not by entry count.
 */
package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images of the engines of one activity, by file, up to a size in bytes; the least
 * recently used go first.
 */
public class Cache {

    private final LruCache<String, Bitmap> bitmaps;

    public Cache(int maxSizeBytes) {
        // sizeOf is overridden so that maxSizeBytes limits bitmap bytes. Without it, each entry
        // would count as 1.
        bitmaps = new LruCache<String, Bitmap>(maxSizeBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public void clear() {
        bitmaps.evictAll();
    }
}
