/*
 * Shrinks an image file in place. compressionImage first reads only the image bounds; if the
 * height exceeds 960 or the width exceeds 720, it decodes a subsampled copy and saveFile writes it
 * back over the same path as a JPEG. isCompressionImage only reports whether the file decodes to a
 * bitmap at all.
 */
package com.brametix.chaojisong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    public static void compressionImage(String sourceImgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and just fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        // 只读取尺寸
        BitmapFactory.decodeFile(sourceImgPath, options);
        int originalBitmapHeight = options.outHeight;
        int originalBitmapWidth = options.outWidth;

        if (originalBitmapHeight > 960 || originalBitmapWidth > 720) {
            // Each scale is rounded to the nearest integer and the smaller one is used. Example: a
            // 3000x4000 image (width x height) gives round(4000/960)=4 and round(3000/720)=4, so
            // inSampleSize is 4 and the result is 750x1000. An 800x600 image gives 1 and 1, so it
            // is re-encoded at full size.
            int heightScale = Math.round((float) originalBitmapHeight / 960);
            int widthScale = Math.round((float) originalBitmapWidth / 720);
            options.inSampleSize = heightScale >= widthScale ? widthScale : heightScale;
            options.inJustDecodeBounds = false;
            // The decoder rounds inSampleSize down to a power of two, so a scale of 3 decodes at
            // 2.
            Bitmap bitmap = BitmapFactory.decodeFile(sourceImgPath, options);
            try {
                LogHelper.i(TAG, "bitmap:" + bitmap + "   sourceImgPath:" + sourceImgPath);
                if (bitmap != null) {
                    saveFile(bitmap, sourceImgPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    public static boolean isCompressionImage(String sourceImgPath) {
        boolean bool = false;
        // Decodes the full image just to test it, and returns true for any file that decodes.
        Bitmap bitmap = BitmapFactory.decodeFile(sourceImgPath);
        if (bitmap != null) {
            bool = true;
        }
        return bool;
    }

    public static void saveFile(Bitmap bm, String filePath) throws IOException {
        File file = new File(filePath);
        // The old file is removed before the new one is written at the same path as JPEG quality
        // 85.
        if (file.exists()) {
            file.delete();
        }

        File myCaptureFile = new File(filePath);
        BufferedOutputStream bos =
                new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 85, bos);
        bos.flush();
        bos.close();
    }

}
