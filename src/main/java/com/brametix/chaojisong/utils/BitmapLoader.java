/*
 * Decodes image files into Bitmaps downsampled for a requested size on one background thread, and
 * keeps them in a shared in-memory LRU cache keyed by path. A cache hit is returned at once. A
 * miss returns null, and the result later reaches the BitmapCallback through a Handler created on
 * the calling thread. Decoding reads the bounds first, picks a power-of-two sample size, then
 * decodes the pixels.
 */
package com.brametix.chaojisong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.util.LruCache;

/**
 * 单例图片加载器，使用内存缓存
 */
public class BitmapLoader {

    private static BitmapLoader instance = new BitmapLoader();

    private LruCache<String, Bitmap> memoryCache;

    private ExecutorService executor;

    private BitmapLoader() {
        executor = Executors.newFixedThreadPool(1);

        // Capacity and sizeOf are both in kilobytes, and the cache gets a quarter of the heap
        // limit: a 262144 KB limit gives a 65536 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public static BitmapLoader getInstance() {
        return instance;
    }

    private void cacheBitmap(String key, Bitmap bitmap) {
        // Keeps an entry that putBitmap or another decode added in the meantime, and never caches
        // a null result.
        if (getBitmap(key) == null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap loadBitmap(final String path, final int size, final BitmapCallback callback) {
        Bitmap bitmap = getBitmap(path);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callback.onLoaded((Bitmap) msg.obj, path);
            }
        };

        // On a hit the callback is never called. The key is only the path, so a later call with
        // another size gets whatever size was decoded first.
        if (bitmap == null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    Bitmap bitmap = decodeSampledBitmap(path, size, size);
                    Message message = handler.obtainMessage();
                    message.obj = bitmap;
                    // The message is posted before cacheBitmap runs, so getBitmap inside onLoaded
                    // can still miss. onLoaded receives null when decoding fails.
                    handler.sendMessage(message);

                    cacheBitmap(path, bitmap);
                }
            };
            executor.execute(runnable);
        }
        return bitmap;
    }

    public Bitmap loadBitmap(final String path, final Point size, final BitmapCallback callback) {
        Bitmap bitmap = getBitmap(path);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callback.onLoaded((Bitmap) msg.obj, path);
            }
        };

        if (bitmap == null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    Bitmap bitmap = decodeSampledBitmap(path, size.x == 0 ? 0 : size.x,
                            size.y == 0 ? 0 : size.y);
                    Message message = handler.obtainMessage();
                    message.obj = bitmap;
                    handler.sendMessage(message);

                    cacheBitmap(path, bitmap);
                }
            };
            executor.execute(runnable);
        }
        return bitmap;
    }

    /**
     * Unlike cacheBitmap, this overwrites an existing entry.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    public Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }

        return memoryCache.get(key);
    }

    /**
     * 从文件中decode bitmap
     * 图片大小要根据目标控件的设置进行计算
     */
    private Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight without allocating pixels, so the sample
        // size is known before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 获取缩放比例
     *
     * @param options   图片的原始尺寸
     * @param reqWidth  目标控件的宽度
     * @param reqHeight 目标控件的高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if ((height <= reqHeight && width <= reqWidth) || (reqHeight <= 0 && reqWidth <= 0)) {
            return inSampleSize;
        }

        final int halfHeight = height / 2;
        final int halfWidth = width / 2;
        // Doubles while both halved sides, divided by the factor, still reach the request. This
        // gives the largest power of two that keeps both sides at or above it, and a non-positive
        // request never limits. Example: 4000x3000 for 1000x1000 gives 2, since at 2 the half
        // height 1500/2=750 falls below 1000.
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap, String path);
    }
}
