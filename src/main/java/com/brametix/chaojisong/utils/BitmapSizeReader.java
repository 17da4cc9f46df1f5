/*
 * The three size readers share bounds-only options from boundsOnly, so BitmapFactory fills
 * outWidth and outHeight and builds no bitmap. decodeScaledBitmap first reads the header, lets
 * TextureSizeUtils turn the two sizes into a sample size, then decodes the file again with it.
 * Every call builds its own options object, so no state is shared between calls.
 */
package com.brametix.chaojisong.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Reads an image's size from its header without decoding the pixels, and decodes it scaled down.
 */
public class BitmapSizeReader {

    /**
     * {width, height} of the image at path; {-1, -1} when it can't be read.
     */
    public static int[] getImageSizeFromPath(String path) {
        BitmapFactory.Options options = boundsOnly();
        // With inJustDecodeBounds set, the return value is null even on success; the size is read
        // from the options afterwards.
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] getImageSizeFromFile(File file) {
        return getImageSizeFromPath(file.getPath());
    }

    public static int[] getImageSizeFromResource(Resources res, int resId) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeResource(res, resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] getImageSizeFromStream(InputStream in) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeStream(in, null, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Decodes with the sample size that brings the image nearest to width x height, never below
     * it; null when the file can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        int[] size = getImageSizeFromPath(path);
        // The file is opened twice, once for its header and once for its pixels; when it can't be
        // read, the -1 sizes are passed on as they are.
        return decodeSampledBitmap(path, TextureSizeUtils.computeInSampleSize(size[0], size[1], width, height));
    }

    /**
     * Decodes keeping one pixel in sampleSize along each side; null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 become 1, so a zero or negative sample size decodes at full size; 4 keeps
        // every fourth pixel along each side, a sixteenth of the pixels.
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    private static BitmapFactory.Options boundsOnly() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }
}
