/*
 * Reads the EXIF orientation of the file at path. Only for 90, 180 or 270 degrees does it decode
 * the whole image, rotate it and overwrite the same path as a JPEG at quality 90. An IOException
 * is logged and not rethrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a photo taken by the camera upright: a JPEG whose EXIF orientation says it is rotated is
 * rewritten rotated, in place. Other files are left as they are.
 */
public class PhotoFileUtils {

    public static void handleCapturedPhoto(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            // Normal, undefined and mirrored orientations all map to 0 and leave the file
            // untouched.
            if (degrees == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Bitmap.compress writes no EXIF data, so the old orientation tag is not applied again
            // on top of the rotated pixels.
            try (FileOutputStream out = new FileOutputStream(path)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            Logger.log("PhotoFileUtils", e.getMessage());
        }
    }
}
