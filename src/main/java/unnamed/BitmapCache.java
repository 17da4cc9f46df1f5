/*
 * Decodes image files into downsampled bitmaps on a background thread and keeps them in a
 * process-wide LRU memory cache keyed by path. On a cache hit, each load method returns the cached
 * bitmap at once. On a miss it returns null, decodes on the worker, passes the result to the
 * callback through a Handler, and then caches it. Decoding takes two passes: bounds first, then a
 * sample size from calculateInSampleSize, then pixels. The eagerly built singleton shares one
 * executor and one cache among all callers.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载缩略图并缓存MEMORY图片缓存
 */
public class BitmapCache
{
    private ExecutorService executor;
    private static BitmapCache instance = new BitmapCache();
    private LruCache<String, Bitmap> memoryCache;

    private BitmapCache(){
        // A single worker thread runs decodes one at a time, in the order they were submitted.
        executor = Executors.newFixedThreadPool(1);
        //获取应用程序最大可用内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The cache budget is a quarter of the heap limit, in KB; for example, a 256 MB limit
        // gives 262144 / 4 = 65536 KB.
        int cacheSize = maxMemory / 4;
        //Lrucache通过构造函数传入缓存值，以KB为单位。
        memoryCache = new LruCache<String, Bitmap>(cacheSize){

            // Entries are measured in KB so they match the unit of cacheSize; for example, 1000
            // row bytes × 800 rows / 1024 = 781 KB.
            @Override
            protected int sizeOf(String key, Bitmap value){
                //重写此方法来衡量每张图片的大小，默认返回图片数量
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public interface Callback
    {
        void onBitmapLoaded(Bitmap bitmap, String path);
    }

    /**
     * Stores only when the key is absent, so an existing entry is kept; a null result from a
     * failed decode is never cached.
     */
    private void cacheBitmap(String key, Bitmap bitmap){
        if (getCachedBitmap(key) == null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    //解析图片相对于显示尺寸大小
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Stays 1 when the image already fits or both requested sizes are zero; a zero on one axis
        // makes that axis' loop test always true, so only the other axis limits the result.
        if ((height > reqHeight || width > reqWidth) && (reqHeight > 0 || reqWidth > 0)) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved dimensions still reach the request; for example, 4000×3000
            // with 500×500 gives 1500/1≥500 → 2, 1500/2≥500 → 4, 1500/4=375 → stop, returning 4
            // (decoded 1000×750).
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        /*
        减少内存的消耗最好的办法就是让inJustDecodeBounds为true,便于程序申请bitmap之前获取到它的一些参数
        */
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills options.outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be cleared before the second pass, or no pixels would be returned.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static BitmapCache getInstance(){
        return instance;
    }

    /**
     * Returns the cached bitmap or null, and the callback fires only on a miss. The no-argument
     * Handler binds to the calling thread's Looper, so the caller needs a thread that has one,
     * such as the main thread.
     */
    public Bitmap loadBitmapForSize(final String path, final Point size, final Callback callback){
        Bitmap bitmap = getCachedBitmap(path);
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                callback.onBitmapLoaded((Bitmap) msg.obj, path);
            }
        };

        if (bitmap == null) {
            Runnable runnable = new Runnable()
            {
                @Override
                public void run(){
                    // A zero dimension turns off that axis in calculateInSampleSize.
                    Bitmap sampledBitmap = decodeSampledBitmap(path, size.x == 0 ? 0 : size.x, size.y == 0 ? 0 : size.y);
                    Message message = handler.obtainMessage();
                    message.obj = sampledBitmap;
                    // The message is sent before caching, so the callback can run before the
                    // bitmap is in the cache; a null decode is delivered as null.
                    handler.sendMessage(message);
                    cacheBitmap(path, sampledBitmap);
                }
            };
            executor.execute(runnable);
        }

        return bitmap;
    }

    public Bitmap getCachedBitmap(String path){
        // LruCache rejects null keys, so a null path is answered as a miss here.
        if (path == null) {
            return null;
        }

        return memoryCache.get(path);
    }

    public Bitmap loadBitmapSquare(final String path, final int size, final Callback callback){
        Bitmap bitmap = getCachedBitmap(path);

        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                callback.onBitmapLoaded((Bitmap) msg.obj, path);
            }
        };

        if (bitmap == null) {
            Runnable runnable = new Runnable(){
                @Override
                public void run(){
                    // A square request uses the same size for both axes, so the sample size is
                    // limited by whichever axis reaches the size first.
                    Bitmap sampledBitmap = decodeSampledBitmap(path, size, size);
                    Message message = handler.obtainMessage();
                    message.obj = sampledBitmap;
                    handler.sendMessage(message);
                    cacheBitmap(path, sampledBitmap);
                }
            };
            executor.execute(runnable);
        }

        return bitmap;
    }

    public void clearCache(){
        memoryCache.evictAll();
    }

    /**
     * Unlike cacheBitmap, this overwrites any entry already stored under the key.
     */
    public void putBitmap(String key, Bitmap bitmap){
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }
}
