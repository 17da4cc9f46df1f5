/*
 * Static Glide helpers: loadImage for plain pictures and loadAvatar for round ones. Both use the
 * placeholder for the loading and error states only when it is not 0.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Glide loads with a placeholder (0 for none) that also shows on failure. */
public class ImageLoader2 {
    /**
     * getInstance returns this shared object, although all the loading methods are static.
     */
    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // An empty or null URL skips Glide and shows the placeholder directly, and leaves the view
        // untouched when the placeholder is 0.
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        RequestOptions options = placeholder != 0 ? new RequestOptions().placeholder(placeholder).error(placeholder) : new RequestOptions();
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** Like loadImage, cropped to a circle. */
    public static void loadAvatar(Context context, String url, ImageView imageView, int placeholder) {
        // Unlike loadImage, the URL is not checked here and is passed to Glide as it is.
        RequestOptions options = new RequestOptions().circleCrop();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
