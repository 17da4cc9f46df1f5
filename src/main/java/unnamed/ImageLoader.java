/*
 * load sets FIT_CENTER on the view and then passes the call to ImageLoader2 with the same
 * placeholder; init does nothing.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

/** The photo viewer's loader: a Glide load that keeps the whole picture in view. */
public class ImageLoader {

    public static void init() {
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader2.loadImage(context, url, imageView, placeholder);
    }
}
