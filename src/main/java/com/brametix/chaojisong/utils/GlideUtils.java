/*
 * Static helpers that use Glide to load an image from a path or a Bitmap into an ImageView, with
 * an error drawable and disk caching of both source and transformed results. Each Context overload
 * logs and returns when the context is null. Each Activity overload logs and returns when the
 * activity is already destroyed, because Glide refuses to start a request for a destroyed
 * Activity. The circle variants crop the image round. getInstance hands out one lazily created
 * instance, although every loader is static.
 */
package com.brametix.chaojisong.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;

public class GlideUtils {

    /**
     * Tag for the error messages written through LogHelper, so they appear only when its logging
     * is enabled.
     */
    private static String TAG = "ImageLoader";

    public static GlideUtils getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class GlideLoadUtilsHolder {
        private static final GlideUtils INSTANCE = new GlideUtils();
    }

    public static void glideLoad(@NonNull Context context, @NonNull String path, @NonNull ImageView targer,
                                 int resourceId) {
        // @NonNull is not enforced at runtime, so a null context can still arrive; the target view
        // is then left unchanged.
        if (context == null) {
            LogHelper.e(TAG, "context is null");
            return;
        }

        // error(resourceId) appears only when the load fails; no placeholder is set, so the view
        // keeps its old content while loading.
        RequestOptions options = new RequestOptions()
                .error(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL); //硬盘缓存策略(默认是自动的)
        Glide.with(context).
                load(path).
                apply(options).

                into(targer);
    }

    /**
     * 注意:使用快写Activity或者Fragment时，不能使用肯Appcontext ,否则这个快写会内存泄漏。
     * Activity和Fragment销毁的时候，会自已处理。
     *
     * @param activity
     * @param path
     * @param targer
     */
    public static void glideLoad(@NonNull Activity activity, @NonNull String path, @NonNull ImageView targer,
                                 int resourceId) {
        // Glide.with throws for a destroyed Activity, so the call is skipped before it reaches
        // Glide.
        boolean isDestroyed = activity.isDestroyed();
        if (isDestroyed) {
            LogHelper.e(TAG, "activity is isDestroyed");
            return;
        }
        RequestOptions options = new RequestOptions()
                .error(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL); //硬盘缓存策略(默认是自动的)
        // Binding the request to the activity lets Glide cancel it when that activity is
        // destroyed.
        Glide.with(activity).
                load(path).
                apply(options).
                into(targer);
    }

    /**
     * glide展示带默认图和圆形图
     *
     * @param context    上下文
     * @param path       加载链接
     * @param targer     展示控件
     * @param resourceId 站位图id
     */
    public static void OptionsLoad(@NonNull Context context, @NonNull String path, @NonNull ImageView targer,
                                   int resourceId) {
        if (context == null) {
            LogHelper.e(TAG, "context is null");
            return;
        }
        // circleCropTransform makes the loaded image round.
        RequestOptions options = new RequestOptions()
                .circleCropTransform()
                .error(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL); //硬盘缓存策略(默认是自动的)
        Glide.with(context).
                load(path).
                apply(options).
                into(targer);
    }


    /**
     * glide加载指定的图片
     *
     * @param context
     * @param bitmap
     * @param targer
     * @param resourceId
     */
    public static void BitmapLoad(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull ImageView targer,
                                  int resourceId) {
        if (context == null) {
            LogHelper.e(TAG, "context is null");
            return;
        }
        // The bitmap is encoded to PNG bytes so that Glide can load it as a byte array; PNG is
        // lossless and the source bitmap is not changed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        RequestOptions options = new RequestOptions()
                .circleCropTransform()
                .error(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL); //硬盘缓存策略(默认是自动的)
        Glide.with(context).
                load(bytes).
                apply(options).
                into(targer);
    }

    public static void loadCircle(@NonNull Context context, @NonNull String path, @NonNull ImageView targer,
                                  int resourceId) {
        if (context == null) {
            LogHelper.e(TAG, "context is null");
            return;
        }

        RequestOptions options = new RequestOptions().
                bitmapTransform(new CircleCrop())
                .circleCropTransform()
                .error(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL); //硬盘缓存策略(默认是自动的)
        Glide.with(context).
                load(path).
                apply(options).
                into(targer);
    }


    public static void loadCircle(@NonNull Activity activity, @NonNull String path, @NonNull ImageView targer,
                                  int resourceId) {
        // Same check as the Activity overload of glideLoad: a destroyed activity only logs and
        // returns.
        boolean isDestroyed = activity.isDestroyed();
        if (isDestroyed) {
            LogHelper.e(TAG, "activity is isDestroyed");
            return;
        }
        RequestOptions options = new RequestOptions().
                bitmapTransform(new CircleCrop())
                .circleCropTransform()
                .error(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL); //硬盘缓存策略(默认是自动的)
        Glide.with(activity).
                load(path).
                apply(options).
                into(targer);
    }

}
