/*
 * Shrinks an oversized image file in place and tests whether a file decodes. scaleImageFile reads
 * only the bounds, picks a sample size, decodes the smaller bitmap and hands it to saveBitmap,
 * which replaces the original file with JPEG data at quality 85.
 */
package com.brametix.chaojisong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    private static final String TAG = "Oooo0";

    public static void scaleImageFile(String sourceImgPath) {

        final int MAXHEITH = 960;
        final int MAXWIDTH = 720;

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(sourceImgPath, options);

        int height = options.outHeight;
        int width = options.outWidth;

        if (height > MAXHEITH || width > MAXWIDTH) { // 仅在图片大于指定尺寸时才压缩

            // widthRatio comes from height and heightRatio from width, and the smaller rounded
            // ratio is kept. For 4000 high by 2000 wide that is round(4.17)=4 and round(2.78)=3,
            // so the sample is 3, which the decoder rounds down to a power of two. A ratio that
            // rounds to 0 acts as 1.
            int widthRatio = Math.round((float)height / (float)MAXHEITH);
            int heightRatio = Math.round((float)width / (float)MAXWIDTH);

            int radio = widthRatio >= heightRatio ? heightRatio : widthRatio;

            options.inSampleSize = radio; // 压缩的尺寸
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(sourceImgPath, options);

            try {
                if (bitmap != null) {
                    saveBitmap(bitmap, sourceImgPath); // 压缩后保存图片
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the whole image only to test it, so a large file costs a full-size bitmap
     * allocation.
     */
    public static boolean isDecodableImage(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        return bitmap != null;
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {

        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        File file = new File(path);

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG,85, bos); // 压缩图片

        bos.flush();

        bos.close();
    }
}
