/*
 * Loads an image into an ImageView by dispatching on the scheme that ImageLoader.Scheme.fromUri
 * reports for the URI. File paths and assets are decoded to bitmaps, and drawable names are
 * resolved to resource ids. A scheme-less string of digits is treated as a resource id, and any
 * other scheme-less string goes to loadUrl. A lazily created shared instance holds only the
 * application context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class DefaultImageLoader implements ImageLoader {
    /**
     * Volatile, so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile DefaultImageLoader instance = null;
    // Matches a numeric resource id
    private static volatile Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");

    protected final Context appContext;

    public DefaultImageLoader(Context context) {
        // Keeping the application context instead of the caller's context stops the shared
        // instance from holding an Activity alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static DefaultImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultImageLoader.class) {
                if (instance == null) instance = new DefaultImageLoader(context);
            }
        }
        return instance;
    }

    @Override
    public void load(String uri, ImageView imageView) throws IOException {
        switch (ImageLoader.Scheme.fromUri(uri)) {
            case FILE:
                loadFile(uri, imageView);
                break;
            case ASSETS:
                loadAsset(uri, imageView);
                break;
            case DRAWABLE:
                loadDrawable(uri, imageView);
                break;
            case HTTP:
            case HTTPS:
                loadHttp(uri, imageView);
                break;
            case CONTENT:
                loadContent(uri, imageView);
                break;
            default:
                // Strings with no recognised scheme end up here: digits-only strings are parsed as
                // resource ids, anything else is handed to loadUrl.
                if (DIGITS_PATTERN.matcher(uri).matches()) {
                    loadResource(Integer.parseInt(uri), imageView);
                } else {
                    loadUrl(uri, imageView);
                }
                break;
        }
    }

    protected void loadResource(int drawableRes, ImageView imageView) {
        // Ids of zero or below, and a null view, are ignored without error.
        if (drawableRes > 0 && imageView != null) {
            imageView.setImageResource(drawableRes);
        }
    }

    protected void loadAsset(String uri, ImageView imageView) throws IOException {
        String filePath = ImageLoader.Scheme.ASSETS.stripScheme(uri);
        Bitmap bitmap;

        // An asset that cannot be opened is logged, and the method returns without touching the
        // view.
        try {
            InputStream inputStream = appContext.getAssets().open(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    protected void loadDrawable(String uri, ImageView imageView) {
        String path = ImageLoader.Scheme.DRAWABLE.stripScheme(uri);
        // The name is looked up as a mipmap first and then as a drawable, because getIdentifier
        // returns 0 when nothing is found; a name present in both resolves to the mipmap.
        int drawableRes = appContext.getResources().getIdentifier(path, "mipmap", appContext.getPackageName());
        if (drawableRes <= 0)
            drawableRes = appContext.getResources().getIdentifier(path, "drawable", appContext.getPackageName());
        if (drawableRes > 0 && imageView != null) {
            imageView.setImageResource(drawableRes);
        }
    }

    protected void loadFile(String uri, ImageView imageView) throws IOException {
        String filePath = ImageLoader.Scheme.FILE.stripScheme(uri);
        File file = new File(filePath);
        // A missing file returns before any decoding, leaving the view unchanged.
        if (!file.exists()) return;

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    protected void loadContent(String uri, ImageView imageView) throws FileNotFoundException {
    }

    protected void loadUrl(String url, ImageView imageView) throws IOException {
    }

    protected void loadHttp(String uri, Object obj) throws IOException {
    }
}
