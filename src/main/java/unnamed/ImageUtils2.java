/*
 * Loads, sizes, rotates and re-encodes bitmaps, writing the results into cache files at
 * StoragePaths locations. compressImage builds a temporary path and calls compressScaled, which
 * decodes with a sample size aimed at about length squared pixels, applies the EXIF rotation and
 * shrinks to that area before compressing. createThumbnail instead calls compressToFit, which
 * sizes its output with computeFittedSize against the screen-derived thumbnail bounds. Both
 * compress methods report failure as false rather than throwing, and their callers turn that into
 * null.
 */
package unnamed;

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

public class ImageUtils2 {

    public static final float DEFAULT_SCALE_FACTOR = 5f;

    /**
     * The extension words are matched anywhere in the lower-cased name, not only at the end, so
     * "Report.PNG" and "my_jpg_notes.txt" both return true; a null name throws
     * NullPointerException.
     */
    public static boolean isImageFileName(String fileName) {
        String lowercased = fileName.toLowerCase();
        return lowercased.contains("jpg") || lowercased.contains("jpeg") ||
                lowercased.toLowerCase().contains("png") || lowercased.toLowerCase().contains("bmp") ||
                lowercased.toLowerCase().contains("gif");
    }

    /**
     * Any exception from decodeResource, including the one raised for a drawable that is not a
     * BitmapDrawable, is printed and turns into a null result.
     */
    public static Bitmap loadFailedPlaceholder() {
        Bitmap bitmap = null;
        try {
            bitmap = decodeResource(SampleApplicationLike.application.getResources(),
                    R.drawable.image_download_failed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadResourceBitmap(int id) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeResource(SampleApplicationLike.application.getResources(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns an immutable RGB_565 copy, so the result has no alpha channel. A drawable that is
     * not a BitmapDrawable makes drawableToBitmap return null, and the copy call then throws
     * NullPointerException, which both loaders above catch.
     */
    public static final Bitmap decodeResource(Resources resources, int id) {
        Drawable drawable = resources.getDrawable(id);
        Bitmap bitmap = drawableToBitmap(drawable);
        return bitmap.copy(Bitmap.Config.RGB_565, false);
    }


    /**
     * A path String, an Integer resource id or an InputStream supplies the pixel size; any other
     * type, or a non-positive size, gives a maxLen square. With scaleToMax the longer side becomes
     * maxLen even when that enlarges the image: 4000x3000 with maxLen 720 gives 720x540, and
     * 100x50 gives 720x360. Without scaleToMax a known size comes back unchanged.
     */
    public static int[] computeScaledSize(int maxLen, Object source, boolean scaleToMax) {
        int width, height;
        if (String.class.isInstance(source)) {
            int[] wh = BitmapUtils.getPathSize((String) source);
            width = wh[0];
            height = wh[1];
        } else if (Integer.class.isInstance(source)) {
            int[] wh = BitmapUtils.getResourceSize(SampleApplicationLike.application.getResources(),
                    ((Integer) source).intValue());
            width = wh[0];
            height = wh[1];
        } else if (InputStream.class.isInstance(source)) {
            int[] wh = BitmapUtils.getStreamSize((InputStream) source);
            width = wh[0];
            height = wh[1];
        } else {
            width = -1;
            height = -1;
        }
        if (width <= 0 || height <= 0) {
            width = height = maxLen;
        } else if (scaleToMax) {
            // the longer side becomes maxLen, keeping the aspect ratio
            if (width > height) {
                height = (int) (maxLen * ((float) height / width));
                width = maxLen;
            } else {
                width = (int) (maxLen * ((float) width / height));
                height = maxLen;
            }
        }
        return new int[]{width, height};
    }

    /**
     * The thumbnail is named after the original file and fitted to getThumbWidth by getThumbHeight
     * as JPEG quality 60. Returns null when the file cannot be created, or when compression fails,
     * in which case the output path is deleted first.
     */
    public static String createThumbnail(Context context, File original) {
        String thumbPath = StoragePaths.getPath(original.getName(), StorageType.TYPE_THUMB_IMAGE);
        File thumb = CacheFiles.createFile(thumbPath);
        if (thumb == null) {
            return null;
        }
        boolean scaled = compressToFit(original, thumb,
                ImageUtils2.getThumbWidth(), ImageUtils2.getThumbHeight(),
                Bitmap.CompressFormat.JPEG, 60);
        if (!scaled) {
            CacheFiles.delete(thumbPath);
            return null;
        }
        return thumbPath;
    }

    /**
     * Null input, or any drawable type other than BitmapDrawable, gives null.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * Thumbnail bounds are fractions of the screen width: a 1080-pixel width gives a height of
     * (int) 256.5 = 256 and a width of (int) 556.875 = 556.
     */
    public static int getThumbHeight() {
        return (int) (ScreenInfo.screenWidth * 0.2375d);
    }

    public static int getThumbWidth() {
        return (int) (ScreenInfo.screenWidth * 0.515625d);
    }

    /**
     * Only the three EXIF rotate orientations map to 90, 180 and 270; every other value, including
     * the mirrored orientations, gives 0.
     */
    public static float getExifRotation(int result) {
        float angle = 0;
        if (result == ExifInterface.ORIENTATION_ROTATE_90) {
            angle = 90;
        } else if (result == ExifInterface.ORIENTATION_ROTATE_180) {
            angle = 180;
        } else if (result == ExifInterface.ORIENTATION_ROTATE_270) {
            angle = 270;
        }
        return angle;
    }


    private static String buildTempImagePath(String type) {
        return StoragePaths.getPath(SampleApplicationLike.application, "temp_image_" + StringUtils.uniqueId() + "." + type,
                StorageType.TYPE_TEMP);
    }

    /**
     * Only the fileName argument decides whether the file counts as an image. The output keeps the
     * extension of the original path, but its contents are always JPEG at quality 60, reduced to
     * about 720x720 = 518,400 pixels. Returns null for a non-image name, when the temp file cannot
     * be created, or when compressScaled reports false.
     */
    public static File compressImage(File originalFile, String fileName) {
        File compressedFile = null;
        String path = originalFile.getPath();
        if (isImageFileName(fileName)) {
            String outPath = buildTempImagePath(FileUtil.getExtension(path));
            File outFile = CacheFiles.createFile(outPath);
            if (outFile == null) {
                return null;
            }
            if (compressScaled(originalFile, outFile, 720,
                    Bitmap.CompressFormat.JPEG, 60)) {
                compressedFile = outFile;
            }
        }
        return compressedFile;
    }

    /**
     * Mutable width and height pair; compressToFit overwrites these fields in place after
     * computeFittedSize returns it.
     */
    public static class Size2 {
        public int width;
        public int height;

        public Size2(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static Size2 computeFittedSizeForPath(int viewWidth, int viewHeight, String imagePath) {
        int originalWidth;
        int originalHeight;
        int[] wh = BitmapUtils.getPathSize(imagePath);
        originalWidth = wh[0];
        originalHeight = wh[1];

        return computeFittedSize(originalWidth, originalHeight, viewWidth, viewHeight);
    }

    /**
     * Swaps the sides so that originalWidth is the short side, clamps that side up to at least
     * viewHeight and the long side down to at most viewWidth, then swaps back for landscape input;
     * clamping can change the aspect ratio. With bounds 556 and 256: 4000x3000 has a long side of
     * 4000 > 556, so the short side becomes 3000*556/4000 = 417, giving 556x417. A 100x2000 image
     * scales its long side to 5120, which is capped at 556, giving 256x556. An unknown size gives
     * a viewHeight square.
     */
    public static Size2 computeFittedSize(float originalWidth, float originalHeight, float viewWidth, float viewHeight) {
        int width, height;
        if (originalWidth <= 0 || originalHeight <= 0) {
            width = height = (int) viewHeight;
        } else {
            boolean vertical = true;
            if (originalHeight < originalWidth) {
                vertical = false;
                float temp = originalHeight;
                originalHeight = originalWidth;
                originalWidth = temp;
            }

            // the short side is at least viewHeight, the long side at most viewWidth
            float fittedWidth;
            float fittedHeight;
            if (originalWidth < viewHeight) {
                float scaledHeight = originalHeight * (viewHeight / originalWidth);
                fittedWidth = viewHeight;
                fittedHeight = scaledHeight > viewWidth ? viewWidth : scaledHeight;
            } else if (originalHeight > viewWidth) {
                float scaledWidth = originalWidth * (viewWidth / originalHeight);
                fittedWidth = scaledWidth < viewHeight ? viewHeight : scaledWidth;
                fittedHeight = viewWidth;
            } else {
                fittedWidth = originalWidth;
                fittedHeight = originalHeight;
            }
            width = (int) fittedWidth;
            height = (int) fittedHeight;

            if (!vertical) {
                int temp = width;
                width = height;
                height = temp;
            }
        }
        return new Size2(width, height);
    }


    /**
     * Decoding uses a sample size meant for length*length pixels, and one matrix pass then shrinks
     * by an area ratio and applies the EXIF rotation. Returns TRUE only after the stream is
     * written. A null decode, and any Exception or OutOfMemoryError outside the fallback below,
     * give FALSE.
     */
    public static Boolean compressScaled(File originalFile, File scaledFile, int length,
                                         Bitmap.CompressFormat format, int quality) {
        Boolean compressed = false;
        try {
            int sampleSize = SampleSizeCalculator.calculateSampleSize(
                    originalFile.getAbsolutePath(), length * length);
            String originalPath = originalFile.getPath();
            Bitmap originalBitmap = BitmapUtils.decodeFileScaled(originalPath, sampleSize);
            if (originalBitmap == null) return compressed;
            ExifInterface ei = new ExifInterface(
                    originalFile.getAbsolutePath());
            int result = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotateAngle = 0;
            if (result == ExifInterface.ORIENTATION_ROTATE_90) {
                rotateAngle = 90;
            } else if (result == ExifInterface.ORIENTATION_ROTATE_180) {
                rotateAngle = 180;
            } else if (result == ExifInterface.ORIENTATION_ROTATE_270) {
                rotateAngle = 270;
            }
            // The square root of the target area over the decoded area shrinks both sides alike: a
            // 2000x1500 decode with length 720 gives sqrt(518400/3000000) ≈ 0.416, about 831x623.
            // A ratio of 1 or more means no scaling, so images are never enlarged here.
            float scaleRatio = (float) Math.sqrt((float) length * length /
                    (((float) originalBitmap.getWidth()) * ((float) originalBitmap.getHeight())));
            Bitmap currentBitmap = null;
            if (rotateAngle == 0 && scaleRatio >= 1) {
                currentBitmap = originalBitmap;
            } else {
                try {
                    Matrix matrix = new Matrix();
                    if (rotateAngle != 0) {
                        matrix.postRotate(rotateAngle);
                    }
                    if (scaleRatio < 1) {
                        matrix.postScale(scaleRatio, scaleRatio);
                    }
                    currentBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError outerMemory) {
                    BufferedOutputStream ostream = new BufferedOutputStream(
                            new FileOutputStream(scaledFile));
                    originalBitmap.compress(format, quality, ostream);
                    ostream.flush();
                    ostream.close();
                    compressed = true;
                    if (!originalBitmap.isRecycled()) {
                        originalBitmap.recycle();
                    }
                    return compressed;
                }
            }
            BufferedOutputStream ostream = new BufferedOutputStream(
                    new FileOutputStream(scaledFile));
            currentBitmap.compress(format, quality, ostream);
            ostream.flush();
            ostream.close();
            compressed = true;
            // When no transform was needed, currentBitmap is the same object as originalBitmap,
            // and the isRecycled check keeps it from being recycled twice.
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return compressed;
    }

    /**
     * Decodes near the size chosen by computeFittedSize, rotates by EXIF and scales to that size,
     * then writes the result in the given format. Returns FALSE on OutOfMemoryError or
     * IOException. The finally block closes the stream and recycles both bitmaps whether or not
     * the write succeeded.
     */
    public static Boolean compressToFit(File originalFile, File scaledFile, int viewWidth, int viewHeight,
                                        Bitmap.CompressFormat format, int quality) {
        Bitmap originalBitmap = null;
        Bitmap currentBitmap = null;
        BufferedOutputStream outputStream = null;
        Boolean compressed = false;
        try {
            int[] wh = BitmapUtils.getFileSize(originalFile);
            Size2 fittedSize = computeFittedSize(wh[0], wh[1], viewWidth, viewHeight);
            originalBitmap = BitmapUtils.decodeFileScaled(originalFile.getPath(), fittedSize.width, fittedSize.height);
            ExifInterface ei = new ExifInterface(
                    originalFile.getAbsolutePath());
            int result = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            int rotateAngle = (int) getExifRotation(result);
            matrix.postRotate(rotateAngle);
            float scaleRatio;
            // A decode that already has the fitted size, or that is at least viewWidth wide and at
            // most viewHeight tall, is left unscaled.
            if (originalBitmap.getWidth() >= viewWidth && originalBitmap.getHeight() <= viewHeight
                    && originalBitmap.getWidth() >= viewWidth && originalBitmap.getHeight() <= viewHeight
                    || originalBitmap.getWidth() == fittedSize.width
                    && originalBitmap.getHeight() == fittedSize.height) {
                scaleRatio = 1;
            } else {
                // Otherwise the larger ratio is used, and the fitted size becomes the source
                // region that this ratio maps back onto it: a 1000x750 decode fitted to 556x417
                // gives sx = sy = 0.556, a 1000x750 region and a 556x417 output.
                float sx = (float) fittedSize.width / (float) originalBitmap.getWidth();
                float sy = (float) fittedSize.height / (float) originalBitmap.getHeight();
                if (sx >= sy) {
                    fittedSize.width = originalBitmap.getWidth();
                    fittedSize.height = (int) (fittedSize.height / sx);
                    scaleRatio = sx;
                } else {
                    fittedSize.width = (int) (fittedSize.width / sy);
                    fittedSize.height = originalBitmap.getHeight();
                    scaleRatio = sy;
                }
            }
            matrix.postScale(scaleRatio, scaleRatio);
            // Without rotation or scaling, the decoded bitmap itself is compressed; the finally
            // block's isRecycled check then stops a second recycle.
            if ((rotateAngle != 0) || scaleRatio != 1) {
                currentBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                        fittedSize.width, fittedSize.height, matrix, true);
            } else {
                currentBitmap = originalBitmap;
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(scaledFile));
            currentBitmap.compress(format, quality, outputStream);
            outputStream.flush();
            compressed = true;
        } catch (OutOfMemoryError e3) {
            e3.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
        }
        return compressed;
    }

    /**
     * Returns null for an empty path or a null bitmap. When EXIF asks for a rotation, a rotated
     * copy is returned and the passed bitmap is recycled, so callers must use only the returned
     * one. With no rotation, a null copy or an unreadable EXIF block, the input comes back
     * unchanged.
     */
    public static Bitmap rotateByExif(String filePath, Bitmap bitmap) {
        if (TextUtils.isEmpty(filePath) || bitmap == null) {
            return null;
        }
        Bitmap rotateBitmap = bitmap;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            float rotateAngle = getExifRotation(orientation);
            if (rotateAngle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateAngle);
                rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                if (rotateBitmap == null) {
                    rotateBitmap = bitmap;
                } else {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotateBitmap;
    }


}
