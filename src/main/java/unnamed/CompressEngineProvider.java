/*
 * Supplies a CompressFileEngine lambda for the picture selector. For each source uri it opens the
 * image twice, once to read its size and once to decode it subsampled, then writes the result to a
 * new cache file. It reports the source uri string together with the output path. create,
 * getInstance and createEngine all build the engine the same way.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The picture selector's compress engine: each picture is scaled down to at most 1280 px on its
 * long side and saved as an 80% JPEG in the cache; a picture that can't be read is left as is.
 */
public class CompressEngineProvider {
    private static final int MAX_SIDE = 1280;

    public static CompressFileEngine create() {
        return (context, sources, listener) -> {
            for (Uri source : sources) {
                String out = compress(context, source);
                if (listener != null) {
                    // The output is null when the picture couldn't be opened, decoded or written;
                    // the listener is still called for every source.
                    listener.onCallback(source.toString(), out);
                }
            }
        };
    }

    public static CompressFileEngine getInstance() {
        return create();
    }

    public static CompressFileEngine createEngine() {
        return create();
    }

    private static String compress(Context context, Uri source) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(context, source)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles the power-of-two sample until the long side fits. For 4000 by 3000 the long
            // side goes 4000, 2000, 1000, so sample is 4 and the result is about 1000 by 750. An
            // unreadable size leaves -1, so sample stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            // The stream is reopened because the bounds pass has already read the first one.
            try (InputStream in = open(context, source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream open(Context context, Uri source) throws Exception {
        String scheme = source.getScheme();
        // A uri with no scheme or the file scheme is read as a path; anything else goes through
        // the content resolver.
        if (scheme == null || "file".equals(scheme)) {
            return new java.io.FileInputStream(source.getPath());
        }
        return context.getContentResolver().openInputStream(source);
    }
}
