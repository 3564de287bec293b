/*
 * Pools ARGB_8888 bitmaps with direct pixel buffers in two lazily created pools: the vertical one
 * is looked up by height and the horizontal one by width. Each pool is an LruCache bounded in
 * bytes, with a side list of keys so a request can reuse a stored entry up to half larger than
 * asked. Entries carry mLock (1 free, 2 busy). Eviction recycles a bitmap only when it can claim
 * that lock. A lookup that finds a recycled bitmap drops it and allocates a new one.
 */
package huya.com.libcommon.glbarrage.shell;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.duowan.ark.util.KLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShellCache {
    /**
     * Byte budget per pool, 10485760, weighed through sizeOf.
     */
    private static final int CacheSize = 10 * 1024 * 1024;
    /**
     * Divisor for the allowed overshoot: 2 lets a stored size exceed the request by up to half.
     */
    private static final int Fuzzy = 2;
    private static final Bitmap.Config RGB_CONFIG = Bitmap.Config.ARGB_8888;

    private static ShellCache mVertical = null;
    private static ShellCache mHorizontal = null;

    private FuzzyCache mCache = null;

    private ShellCache(int fuzzy) {
        mCache = new FuzzyCache(CacheSize, fuzzy);
    }

    /**
     * The class lock serialises lazy creation and lookups on both pools; the third argument is the
     * dimension used as key.
     */
    public static synchronized CacheObject getVertical(int w, int h) {
        if (mVertical == null) {
            mVertical = new ShellCache(Fuzzy);
        }
        return mVertical.mCache.get(w, h, h);
    }

    public static synchronized CacheObject getHorizontal(int w, int h) {
        if (mHorizontal == null) {
            mHorizontal = new ShellCache(Fuzzy);
        }
        return mHorizontal.mCache.get(w, h, w);
    }

    // 保存弹幕的Bitmap及其像素数据的ByteBuffer
    public static class CacheObject {
        private Bitmap mBitmap;
        private ByteBuffer mPixelBuffer;
        private int mSize = 0;

        /**
         * 1 means free and 2 means claimed by a drawer or by eviction; users switch it with
         * compareAndSet.
         */
        public AtomicInteger mLock = new AtomicInteger(1);

        /**
         * Wraps a supplied bitmap and copies its pixels at once; mSize stays 0 and isBarrageFlow
         * becomes true, unlike pooled entries.
         */
        public CacheObject(Bitmap bitmap) {
            KLog.debug("testBitmap", "CacheObject init1, bitmapRecycled = " + bitmap.isRecycled());
            mBitmap = bitmap;
            mPixelBuffer = ByteBuffer.allocateDirect(mBitmap.getByteCount());
            swapPixel();
            isBarrageFlow = true;
        }

        private CacheObject(int w, int h) {
            KLog.debug("testBitmap", "CacheObject init2");
            mBitmap = Bitmap.createBitmap(w, h, RGB_CONFIG);
            mPixelBuffer = ByteBuffer.allocateDirect(mBitmap.getByteCount());
            mPixelBuffer.order(ByteOrder.nativeOrder());
            // ARGB_8888 uses 4 bytes per pixel, so 300×40 weighs 48000.
            mSize = w * h * 4;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public ByteBuffer getPixelBuffer() {
            return mPixelBuffer;
        }

        private boolean isBarrageFlow ;

        public boolean isBarrageFlow(){
            return isBarrageFlow;
        }


        /**
         * clear resets position and limit so the copy fills from the start; rewinding lets readers
         * take the pixels from the first byte.
         */
        protected synchronized void swapPixel() {
            mPixelBuffer.clear();
            mBitmap.copyPixelsToBuffer(mPixelBuffer);
            mPixelBuffer.position(0);
        }

        protected int getSize() {
            return mSize;
        }
    }

    private class FuzzyCache {
        private int mFuzzy = 1;
        private List<Integer> mKeys = null;
        private final LruCache<Integer, CacheObject> mCache;

        public FuzzyCache(int MaxSize, int fuzzy) {
            mFuzzy = fuzzy;
            mKeys = new LinkedList<Integer>();
            mCache = new LruCache<Integer, CacheObject>(MaxSize) {
                @Override
                protected int sizeOf(Integer key, CacheObject value) {
                    return value.getSize();
                }

                // 移除或覆盖时回收旧值的Bitmap
                @Override
                protected void entryRemoved(boolean evicted, Integer key, CacheObject oldValue, CacheObject newValue) {
                    // mKeys is guarded by the mCache monitor, the same one get and cacheObject
                    // use.
                    synchronized (mCache) {
                        mKeys.remove(key);
                    }

                    // Recycles only if no drawer holds the entry; a busy entry leaves the cache
                    // but keeps its bitmap for that drawer.
                    if (oldValue != null && oldValue.mBitmap != null && oldValue.mLock.compareAndSet(1, 2)) {
                        oldValue.mBitmap.recycle();
                        oldValue.mLock.set(1);
                    }
                }
            };
        }

        public CacheObject get(int w, int h, int fuzzy) {
            // -1 never matches a stored key because sizes are at least 1. It therefore reads as a
            // miss.
            Integer cacheKey = -1;
            CacheObject cache = null;
            synchronized (mCache) {
                for (Integer key : mKeys) {
                    // Takes the first key, in insertion order, within [request, request +
                    // request/mFuzzy]; request 101 accepts 101 to 151, so 140 matches and 100 does
                    // not.
                    if (key >= fuzzy && (key - fuzzy) <= (fuzzy / mFuzzy)) {
                        cacheKey = key;
                        break;
                    }
                }
            }

            cache = mCache.get(cacheKey);
            if (cache == null) {
                return cacheObject(w, h, fuzzy);
            } else if (cache.mBitmap.isRecycled()) {
                mCache.remove(cacheKey);
                return cacheObject(w, h, fuzzy);
            } else {
                return cache;
            }
        }

        private CacheObject cacheObject(int w, int h, int key) {
            // On a miss, allocate exactly w×h and store it under the requested dimension.
            CacheObject cache = new CacheObject(w, h);
            // Putting before adding the key matters. Replacing the same key fires entryRemoved,
            // which deletes that key, so adding afterwards keeps the new key listed.
            mCache.put(key, cache);

            synchronized (mCache) {
                mKeys.add(Integer.valueOf(key));
            }

            return cache;
        }
    }
}
