package huya.com.libcommon.utils;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Numbered pools of bitmaps shared across views, each keyed by a name (an url, "shape", ...). A key
 * may hold bitmaps of several sizes; the least recently used keys go first once a pool is full.
 */
public class BitmapPoolUtil {

    private static final int MAX_KEYS = 64;
    private static final SparseArray<BitmapPoolUtil> sPools = new SparseArray<>();

    private final LinkedHashMap<String, List<Bitmap>> mPool = new LinkedHashMap<String, List<Bitmap>>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<Bitmap>> eldest) {
            return size() > MAX_KEYS;
        }
    };

    public static synchronized BitmapPoolUtil getPool(int index) {
        BitmapPoolUtil pool = sPools.get(index);
        if (pool == null) {
            pool = new BitmapPoolUtil();
            sPools.put(index, pool);
        }
        return pool;
    }

    /** Any usable bitmap under the key, or null. */
    public synchronized Bitmap getBitmap(String key) {
        List<Bitmap> list = mPool.get(key);
        if (list != null) {
            for (Bitmap bitmap : list) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }
        }
        return null;
    }

    /** A usable bitmap of that size under the key, or null. */
    public synchronized Bitmap getBitmap(String key, int width, int height) {
        List<Bitmap> list = mPool.get(key);
        if (list != null) {
            for (Bitmap bitmap : list) {
                if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() == width && bitmap.getHeight() == height) {
                    return bitmap;
                }
            }
        }
        return null;
    }

    /** Adds the bitmap unless the key already holds a usable one of the same size. */
    public synchronized void enqueueBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (getBitmap(key, bitmap.getWidth(), bitmap.getHeight()) != null) {
            return;
        }
        List<Bitmap> list = mPool.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mPool.put(key, list);
        }
        list.add(bitmap);
    }

    /** The bitmap becomes the only one under the key. */
    public synchronized void enqueueForceUpdateBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        mPool.put(key, list);
    }

    public synchronized void clearResource() {
        mPool.clear();
    }
}
