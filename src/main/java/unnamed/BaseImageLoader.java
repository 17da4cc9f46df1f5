package unnamed;

import android.content.Context;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Base of the image loaders: a subclass shows an image given by an assets:// or file:// uri.
 */
public abstract class BaseImageLoader {

    protected final Context context;

    public BaseImageLoader(Context context) {
        this.context = context;
    }

    protected abstract void displayImageFromAssets(String uri, ImageView imageView) throws IOException;

    protected abstract void displayImageFromFile(String uri, ImageView imageView) throws IOException;
}
