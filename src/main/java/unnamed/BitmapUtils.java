/*
 * Decodes images from streams, resources and file paths into bitmaps, usually reading only the
 * bounds first to pick a subsampling factor, then decoding at RGB_565, which uses two bytes per
 * pixel. The size helpers decode bounds only and return {width, height}. The decode helpers catch
 * OutOfMemoryError and return null instead of throwing. decodeThumbnail picks a target size from
 * the image's aspect ratio and retries with coarser sampling while decoding gives null. Video
 * thumbnails come from ThumbnailUtils, and cacheVideoThumbnail writes one to a file only when that
 * file does not exist yet.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap decodeSampledStream(InputStream stream, int requiredWidth, int requiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = calculateStreamSampleSize(stream, requiredWidth, requiredHeight);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Releases any reuse bitmap held in options that is not the result. Then, if the first decode
     * gave null, it decodes the file once more with the same options. As called from
     * decodeSampledFile, inBitmap is never set, so only the second-decode step takes effect.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Bitmap decodeFileReusing(Bitmap bitmap, BitmapFactory.Options options, String path) {
        if (bitmap != options.inBitmap && options.inBitmap != null) {
            options.inBitmap.recycle();
            options.inBitmap = null;
        }
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // Rewinds to the last mark only when the stream supports marking. A failing reset is
            // only logged, and decoding continues from the current position.
            if (stream.markSupported()) {
                stream.reset();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static int[] getResourceSize(Resources resources, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only decode: no pixel memory is allocated, and only outWidth and
        // outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        return new int[] {options.outWidth, options.outHeight};
    }

    public static int[] getFileSize(File file) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            int[] streamSize = getStreamSize(stream);
            return streamSize;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the file cannot be opened; {0, 0} then stands for an unknown size.
        return new int[] {0, 0};
    }

    public static int[] getPathSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] {options.outWidth, options.outHeight};
    }

    public static int[] getStreamSize(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return new int[] {options.outWidth, options.outHeight};
    }

    public static Bitmap decodeSampledResource(Resources resources, int id, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The factor comes from the caller; for example, 4 decodes a 4000x3000 image as 1000x750.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(resources, id, options);
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeResource(Resources resources, int id, int requiredWidth, int requiredHeight) {
        int sampleSize = calculateResourceSampleSize(resources, id, requiredWidth, requiredHeight);
        return decodeSampledResource(resources, id, sampleSize);
    }

    public static Bitmap decodeSampledFile(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Out of memory here returns at once and skips the second decode in decodeFileReusing.
            return null;
        }
        bitmap = decodeFileReusing(bitmap, options, path);
        return bitmap;
    }

    public static Bitmap decodeFileScaled(String path, int requiredWidth, int requiredHeight) {
        int sampleSize = calculateFileSampleSize(path, requiredWidth, requiredHeight);
        return decodeSampledFile(path, sampleSize);
    }

    public static Bitmap decodeFile(String path) {
        // Delegates to decodeThumbnail with the cached sample-size adjustment turned on.
        return decodeThumbnail(path, true);
    }

    public static Bitmap createVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public static Bitmap decodeThumbnail(String path, boolean cached) {
        // Three target sizes, each about twice the base area: twice as wide, twice as tall, or
        // both sides scaled by 1.414.
        int[][] options = {
            {Dimensions.BASE_WIDTH * 2, Dimensions.BASE_HEIGHT},
            {Dimensions.BASE_WIDTH, Dimensions.BASE_HEIGHT * 2},
            {(int) (Dimensions.BASE_WIDTH * 1.414), (int) (Dimensions.BASE_HEIGHT * 1.414)}
        };
        int[] imageSize = getPathSize(path);
        // With a ratio limit of 5, a 5000x800 image (ratio 6.25) takes the wide target, an
        // 800x5000 image takes the tall one, and anything less elongated takes the balanced one.
        int[] requiredSize = selectBestSize(imageSize, options, 5);
        int imageWidth = imageSize[0];
        int imageHeight = imageSize[1];
        int sampleSize = SampleSizes.calculateSampleSize(imageWidth, imageHeight, requiredSize[0], requiredSize[1]);
        if (cached) {
            sampleSize = SampleSizes.adjustSampleSize(sampleSize, imageWidth, imageHeight);
        }
        Bitmap bitmap = decodeSampledFile(path, sampleSize);
        // Allows up to five more attempts, each with a sample size one larger. Starting from 2, it
        // tries 3, 4, 5, 6 and 7 before giving up with null.
        for (int i = 5; i > 0 && bitmap == null; i--) {
            sampleSize++;
            bitmap = decodeSampledFile(path, sampleSize);
        }
        return bitmap;
    }

    public static String cacheVideoThumbnail(String path, String output) {
        // An existing output file is kept as it is, and the path is returned whether or not a
        // thumbnail was written.
        if (!BitmapFiles.exists(output)) {
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (thumbnail != null) {
                BitmapFiles.save(thumbnail, output, true);
            }
        }
        return output;
    }

    public static int calculateResourceSampleSize(Resources resources, int id, int requiredWidth, int requiredHeight) {
        int[] size = getResourceSize(resources, id);
        return SampleSizes.calculateSampleSize(size[0], size[1], requiredWidth, requiredHeight);
    }

    public static int calculateFileSampleSize(String path, int requiredWidth, int requiredHeight) {
        int[] size = getPathSize(path);
        return SampleSizes.calculateSampleSize(size[0], size[1], requiredWidth, requiredHeight);
    }

    public static int calculateStreamSampleSize(InputStream stream,int requiredWidth, int requiredHeight) {
        int[] size = getStreamSize(stream);
        return SampleSizes.calculateSampleSize(size[0], size[1], requiredWidth, requiredHeight);
    }

    private static int[] selectBestSize(int[] size, int[][] options, float maxRatio) {
        // A zero dimension gives ratio 0 both ways, so images whose bounds could not be read fall
        // through to the balanced target.
        float ratioWidth = size[1] != 0 ? size[0] / (float) size[1] : 0;
        float ratioHeight = size[0] != 0 ? size[1] / (float) size[0]: 0;
        if (ratioWidth >= maxRatio) {
            return options[0];
        }
        else if (ratioHeight >= maxRatio) {
            return options[1];
        }
        else {
            return options[2];
        }
    }

}
