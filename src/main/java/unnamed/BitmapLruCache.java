/*
 * Icon cache bounded by the bitmaps' byte counts.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Weighs each entry by its bitmap's byte count, so maxSizeBytes bounds total bitmap memory; every
 * value put must be a BitmapDrawable, or sizeOf's cast throws.
 */
public final class BitmapLruCache extends LruCache<String, Drawable> {
    public BitmapLruCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected final int sizeOf(String key, Drawable value) {
        return ((BitmapDrawable) value).getBitmap().getByteCount();
    }
}
