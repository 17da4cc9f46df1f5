/*
 * Static helpers that work on file paths: a media-scan broadcast sent through the application
 * object, creating a file together with its folders, deleting a file, and an MD5 digest streamed
 * in 8 KB chunks. None of them keeps state. Read and create failures become null or an empty
 * string rather than thrown IOExceptions.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.brametix.chaojisong.app.SampleApplicationLike;

import java.io.File;

/**
 * File helpers for pictures taken or picked by the app.
 */
public class FileUtils {
    /**
     * Tells the media scanner about a new file so that galleries list it.
     */
    public static void scanFile(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        SampleApplicationLike.application.sendBroadcast(intent);
    }

    /**
     * The file at path, created with its folders when missing; null when it can't be created.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // createNewFile returns false when the file already exists; that result is ignored, so
            // an existing file is returned as it is.
            file.createNewFile();
            return file;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Deletes the file at path, if there is one.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * The lower-case hex md5 of the file's bytes, or "" when it can't be read.
     */
    public static String getFileMd5(String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reading stops at the first read that returns no bytes, which is the end of the
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it with
            // leading zeros, so the hex is always 32 characters long.
            return String.format("%032x", new java.math.BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
