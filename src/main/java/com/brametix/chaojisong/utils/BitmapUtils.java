/*
 * Decodes, rotates, downsizes and re-encodes images, and measures their sizes, mostly through
 * BitmapSizeReader and ExifInterface. The two file compressors follow one pattern: read the source
 * size, decode a reduced bitmap, turn its EXIF orientation into degrees with getExifRotation,
 * build a Matrix for rotation and scale, write the result with Bitmap.compress, then recycle the
 * bitmaps. compressFile fits its output into a box from calculateSize, which compressToCache fills
 * with the screen-based thumb size. compressFileByArea aims at a pixel area instead, which
 * compressToFile sets to 720 x 720.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FileUtil;
import unnamed.FileUtils;
import unnamed.ScreenUtils;

public class BitmapUtils {

    public static final float DEFAULT_SCALE = 5.0F;

    /**
     * Any exception from getBitmapFromResource is printed and becomes a null result.
     */
    public static Bitmap getDownloadFailedBitmap() {
        try {
            return getBitmapFromResource(SampleApplicationLike.application.getResources(),
                    R.drawable.image_download_failed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getThumbWidth() {
        // Thumb sizes scale with the screen width; for 1080 this gives 556 wide and 256
        // high.
        return (int) (ScreenUtils.getScreenWidth() * 0.515625);
    }

    public static int getThumbHeight() {
        return (int) (ScreenUtils.getScreenWidth() * 0.2375);
    }

    /**
     * Matches a substring anywhere in the lowercased path, not only the extension, so
     * "png_list.txt" passes and "photo.webp" does not; a null path throws.
     */
    public static boolean isImageFile(String path) {
        String lower = path.toLowerCase();
        return lower.contains("jpg") || lower.contains("jpeg") || lower.toLowerCase().contains("png") || lower.toLowerCase().contains("bmp") || lower.toLowerCase().contains("gif");
    }

    /**
     * Callers get a separate Bitmap from copy, so recycling it leaves the drawable's own bitmap
     * intact.
     */
    public static final Bitmap getBitmapFromResource(Resources res, int resId) {

        Drawable temp = res.getDrawable(resId);

        Bitmap drawableBitmap = drawableToBitmap(temp);

        // The RGB_565 copy drops alpha and is immutable; a non-bitmap drawable leaves drawableBitmap
        // null and this line throws.
        return drawableBitmap.copy(Bitmap.Config.RGB_565, false);
    }

    /**
     * Only a BitmapDrawable yields a bitmap, and it is the drawable's own instance; every other
     * Drawable subclass gives null, like a null drawable.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        return null;
    }


    /**
     * Returns null for an empty path or a null bitmap. It returns the input unchanged when EXIF
     * reports no rotation or reading EXIF fails, and otherwise a new rotated bitmap.
     */
    public static Bitmap rotateBitmapByExif(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            float rotation = 0;
            rotation = getExifRotation(orientation);

            if (rotation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotateB = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
            if (rotateB == null) {
                return bitmap;
            }

            // The input is recycled once the rotated bitmap exists, so callers must drop their
            // reference and use only the returned one.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = rotateB;
            return bitmap;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Writes a JPEG thumbnail at quality 60 into thumb-image storage under the source file's name
     * and returns that path. It returns null when the file cannot be created, or when compression
     * fails, in which case the partial file is deleted.
     */
    public static String compressToCache(Context context, File sourceFile) {
        String fileName = StorageUtils.getStoragePath(sourceFile.getName(),
                StorageType.TYPE_THUMB_IMAGE);
        File compressFile = FileUtils.createFile(fileName);
        if (compressFile == null) {
            return null;
        }
        if (compressFile(sourceFile, compressFile, getThumbWidth(), getThumbHeight(),
                Bitmap.CompressFormat.JPEG, 60)) {
            return fileName;
        } else {
            FileUtils.deleteFile(fileName);
            return null;
        }
    }

    /**
     * Returns true only after the encoded bytes are flushed to outFile. Only OutOfMemoryError and
     * IOException are caught; any other exception propagates, but the finally block still closes
     * the stream and recycles both bitmaps.
     */
    public static Boolean compressFile(File sourceFile, File outFile, int reqWidth, int reqHeight,
                                       Bitmap.CompressFormat format, int quality) {

        Boolean result = false;
        BufferedOutputStream outputStream = null;
        ImageSize imageSize = null;
        Bitmap srcBitmap = null;
        Bitmap outBitmap = null;
        try {
            int[] size = BitmapSizeReader.getImageSizeFromFile(sourceFile);
            int width = size[0];
            int height = size[1];
            imageSize = BitmapUtils.calculateSize(width, height, reqWidth, reqHeight);
            srcBitmap = BitmapSizeReader
                    .decodeScaledBitmap(sourceFile.getPath(), imageSize.width, imageSize.height);

            ExifInterface oldExif = new ExifInterface(sourceFile.getAbsolutePath());
            float rotation = 0;

            rotation = getExifRotation(oldExif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL));
            Matrix m = new Matrix();
            float scale = 0;
            m.postRotate(rotation);
            // Scale stays 1 when the decoded bitmap is at least reqHeight wide and at most
            // reqWidth tall, or already has the target size.
            if ((srcBitmap.getWidth() >= reqHeight && srcBitmap.getHeight() <= reqWidth)
                    || (srcBitmap.getWidth() >= reqHeight && srcBitmap.getHeight() <= reqWidth)
                    || (srcBitmap.getWidth() == imageSize.width && srcBitmap.getHeight() == imageSize.height)) {
                scale = 1;
            } else {
                // Otherwise the larger ratio becomes the scale, and the other target side is
                // divided by it so that it lands on the target after scaling. Example: decoded 300
                // x 800, target 256 x 556 gives scaleW 0.853, scaleH 0.695, scale 0.853, region
                // 300 x 651, output about 256 x 555.
                float scaleW = (float) imageSize.width / srcBitmap.getWidth();
                float scaleH = (float) imageSize.height / srcBitmap.getHeight();
                scale = scaleW >= scaleH ? scaleW : scaleH;
                if (scaleW >= scaleH) {
                    imageSize.height = (int) (imageSize.height / scale);
                    imageSize.width = srcBitmap.getWidth();
                } else {
                    imageSize.width = (int) (imageSize.width / scale);
                    imageSize.height = srcBitmap.getHeight();
                }
            }
            m.postScale(scale, scale);

            if (rotation != 0 || scale != 1) {
                // createBitmap reads the top-left imageSize.width x imageSize.height region of
                // srcBitmap, which must fit inside it, and then applies the rotate-then-scale
                // matrix with filtering.
                outBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, imageSize.width, imageSize.height, m, true);
            } else {
                // When nothing changes, the same object is written, and the isRecycled checks in
                // finally keep it from being recycled twice.
                outBitmap = srcBitmap;
            }

            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
            outBitmap.compress(format, quality, outputStream);
            outputStream.flush();
            result = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (srcBitmap != null) {
                if (!srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
            }
            if (outBitmap != null) {
                if (!outBitmap.isRecycled()) {
                    outBitmap.recycle();
                }
            }
        }
        return result;
    }

    /**
     * Fits an image into a box whose long side is at most reqWidth and whose short side is at
     * least reqHeight. It works on long and short sides, so the result keeps the image's
     * orientation. A non-positive dimension yields a reqHeight x reqHeight square.
     */
    public static ImageSize calculateSize(float imageWidth, float imageHeight, float reqWidth,
                                          float reqHeight) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return new ImageSize((int) reqHeight, (int) reqHeight);
        }
        // after the swap imageWidth holds the longer side, imageHeight the shorter one
        boolean isWidthMax = true;
        if (imageHeight >= imageWidth) {
            float temp = imageWidth;
            imageWidth = imageHeight;
            imageHeight = temp;
            isWidthMax = false;
        }
        float finalWidth = imageWidth;
        float finalHeight = imageHeight;
        // A short side below reqHeight is raised to it, and the long side is scaled in proportion,
        // capped at reqWidth: 200 x 100 with 556 x 256 gives 512 x 256.
        if (imageHeight < reqHeight) {
            finalHeight = reqHeight;
            finalWidth = imageWidth * (reqHeight / imageHeight);
            if (finalWidth > reqWidth) {
                finalWidth = reqWidth;
            }
        } else {
            // Otherwise only a long side beyond reqWidth is reduced, with the short side scaled
            // and floored at reqHeight: 4000 x 3000 gives 556 x 417. Images already inside the box
            // keep their size.
            if (imageWidth > reqWidth) {
                finalWidth = reqWidth;
                finalHeight = imageHeight * (reqWidth / imageWidth);
                if (finalHeight < reqHeight) {
                    finalHeight = reqHeight;
                }
            }
        }
        ImageSize size = null;
        // This swap, together with passing finalHeight as the constructor's width, puts the long
        // side back into width for landscape input and into height for portrait or square input.
        if (isWidthMax) {
            float temp = finalHeight;
            finalHeight = finalWidth;
            finalWidth = temp;
        }

        size = new ImageSize((int) finalHeight, (int) finalWidth);

        return size;
    }

    public static class ImageSize {
        public int height = 0;
        public int width = 0;


        public ImageSize(int w, int h) {
            width = w;
            height = h;
        }
    }

    /**
     * The image check uses photoFileName, while the output extension comes from sourceFile's path.
     * Returns the temp file, or null when the check, file creation or compression fails.
     */
    public static File compressToFile(File sourceFile, String photoFileName) {
        String path = sourceFile.getPath();
        if (!isImageFile(photoFileName)) {
            return null;
        }
        String extension = FileUtil.getExtension(path);
        String fileName = getTempImagePath(extension);
        File desFile = FileUtils.createFile(fileName);
        if (desFile == null) {
            return null;
        }
        if (compressFileByArea(sourceFile, desFile, 720,
                Bitmap.CompressFormat.JPEG, 60)) {
            return desFile;
        }
        return null;
    }

    private static String getTempImagePath(String extension) {
        String name = "temp_image_" + StringUtils.generateUuid() + "."
                + extension;
        return StorageUtils.getAppStoragePath(SampleApplicationLike.application,
                name, StorageType.TYPE_TEMP);
    }

    /**
     * Shrinks the image toward areaLength squared pixels, keeping its aspect ratio, rotates it per
     * EXIF and encodes it to outFile. Returns false when decoding gives null or when any Exception
     * or OutOfMemoryError escapes.
     */
    public static Boolean compressFileByArea(File sourceFile, File outFile,
                                             int areaLength, Bitmap.CompressFormat format, int quality) {

        Boolean result = false;
        Bitmap srcBitmap = null;
        Bitmap outBitmap = null;
        try {
            int samplsSize = TextureSizeUtils.calculateSampleSizeFromFile(
                    sourceFile.getAbsolutePath(), areaLength * areaLength);
            srcBitmap = BitmapSizeReader.decodeSampledBitmap(sourceFile.getPath(),
                    samplsSize);

            if (srcBitmap == null) {
                return result;
            }

            ExifInterface oldExif = new ExifInterface(sourceFile.getAbsolutePath());
            float rotation = 0;
            rotation = getExifRotation(oldExif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL));

            // Scale is the square root of the target area over the current area. A decoded 1600 x
            // 1200 bitmap with areaLength 720 gives sqrt(518400 / 1920000) ≈ 0.52, about 831 x
            // 623. A scale of 1 or more leaves the size alone, so small images are never enlarged.
            float scale = (float) Math.sqrt(((float) areaLength * areaLength)
                    / ((float) (srcBitmap.getWidth()) * srcBitmap.getHeight()));
            if (rotation != 0 || scale < 1) {
                Matrix m = null;
                try {
                    m = new Matrix();
                    if (rotation != 0) {
                        m.postRotate(rotation);
                    }
                    if (scale < 1) {
                        m.postScale(scale, scale);
                    }

                    outBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                            srcBitmap.getHeight(), m, true);
                } catch (OutOfMemoryError e) {
                    BufferedOutputStream outputStream = new BufferedOutputStream(
                            new FileOutputStream(outFile));
                    srcBitmap.compress(format, quality, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    if (srcBitmap != null) {
                        if (!srcBitmap.isRecycled()) {
                            srcBitmap.recycle();
                        }
                    }
                    return true;
                }
            } else {
                outBitmap = srcBitmap;
            }
            BufferedOutputStream outputStream = new BufferedOutputStream(
                    new FileOutputStream(outFile));
            outBitmap.compress(format, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            result = true;
            if (srcBitmap != null) {
                if (!srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
            }
            if (outBitmap != null) {
                if (!outBitmap.isRecycled()) {
                    outBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A non-positive width or height from the reader leads to calculateSize's square fallback.
     */
    public static ImageSize getTargetSize(int reqWidth, int reqHeight, String path) {
        int[] size = BitmapSizeReader.getImageSizeFromPath(path);
        return BitmapUtils.calculateSize(size[0], size[1], reqWidth, reqHeight);
    }


    /**
     * Takes a file path String, a resource id Integer or an InputStream; any other object, or a
     * non-positive size, returns {fixWidth, fixWidth}. With calculateHeight the longer side
     * becomes fixWidth and the shorter is scaled: 1200 x 800 with 300 gives {300, 200}, and 800 x
     * 1200 gives {200, 300}. Without it the source size is returned.
     */
    public static int[] getImageSize(int fixWidth, Object o, boolean calculateHeight) {
        int[] size = new int[]{fixWidth, fixWidth};
        int sWidth = -1;
        int sHeight = -1;
        if (String.class.isInstance(o)) {
            int[] s = BitmapSizeReader.getImageSizeFromPath((String) o);
            sWidth = s[0];
            sHeight = s[1];
        } else if (Integer.class.isInstance(o)) {
            int[] s = BitmapSizeReader
                    .getImageSizeFromResource(SampleApplicationLike.application.getResources(), (int) o);
            sWidth = s[0];
            sHeight = s[1];
        } else if (InputStream.class.isInstance(o)) {
            int[] s = BitmapSizeReader.getImageSizeFromStream((InputStream) o);
            sWidth = s[0];
            sHeight = s[1];
        }

        if (sWidth > 0 && sHeight > 0) {
            if (calculateHeight) {
                if (sWidth > sHeight) {
                    size[1] = (int) (fixWidth * ((float) sHeight / sWidth));
                } else {
                    size[0] = (int) (fixWidth * ((float) sWidth / sHeight));
                }
            } else {
                size[0] = sWidth;
                size[1] = sHeight;
            }
        }
        return size;
    }


    public static Bitmap getBitmapFromResId(int resId) {
        try {
            return BitmapUtils.getBitmapFromResource(SampleApplicationLike.application
                    .getResources(), resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the three pure rotation tags map to degrees. Normal, undefined, flipped and transposed
     * orientations all give 0, so mirroring is never applied.
     */
    public static float getExifRotation(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
