/*
 * Formats byte counts as text in binary units and splits file names and paths into name and
 * extension parts, using the extension to look up a MIME type. The name helpers return their input
 * unchanged when no suitable separator is found.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;

import java.util.Locale;

public class FileUtil {

    private final static String TAG = "FileUtil";

    public enum SizeUnit {
        Byte, KB, MB, GB, TB, Auto
    }


    public static String formatSize(long size) {
        return formatSize(size, SizeUnit.Auto);
    }

    public static String formatSize(long size, SizeUnit unit) {
        String formatSize;
        if (size < 0) {
            // Any negative size gives the localized unknown-size text instead of a number.
            return SampleApplicationLike.application.getString(R.string.unknow_size);
        }
        // Auto chooses the largest unit not exceeding the size, e.g. 1536 is at least 1024 but
        // under 1048576, so KB is used and the result is "1.50KB".
        if (unit == SizeUnit.Auto) {
            if (size < Math.pow(1024, 1)) {
                unit = SizeUnit.Byte;
            } else if (size < Math.pow(1024, 2)) {
                unit = SizeUnit.KB;
            } else if (size < Math.pow(1024, 3)) {
                unit = SizeUnit.MB;
            } else if (size < Math.pow(1024, 4)) {
                unit = SizeUnit.GB;
            } else {
                unit = SizeUnit.TB;
            }
        }
        switch (unit) {
            case Byte:
                formatSize = size + "B";
                break;
            case KB:
                // Locale.US keeps a dot as the decimal separator whatever the device language is.
                formatSize = String.format(Locale.US, "%.2fKB", (double) size / Math.pow(1024, 1));
                break;
            case MB:
                formatSize = String.format(Locale.US, "%.2fMB", (double) size / Math.pow(1024, 2));
                break;
            case GB:
                formatSize = String.format(Locale.US, "%.2fGB", (double) size / Math.pow(1024, 3));
                break;
            case TB:
                formatSize = String.format(Locale.US, "%.2fTB", (double) size / Math.pow(1024, 4));
                break;
            default:
                formatSize = size + "B";
                break;
        }
        return formatSize;
    }

    public static String getFileName(String path) {
        String name = path;
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('/');
            // A path ending in '/' or without any '/' is returned whole, e.g. "a/b.txt" gives
            // "b.txt" but "a/" gives "a/".
            if (i > -1 && i < path.length() - 1) {
                name = path.substring(i + 1);
            }
        }
        return name;
    }

    public static String removeExtension(String fileName) {
        String name = fileName;
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            // Cuts at the last dot, e.g. "a.tar.gz" gives "a.tar" and "a." gives "a".
            if (i > -1 && i < fileName.length()) {
                name = fileName.substring(0, i);
            }
        }
        return name;
    }

    public static String getExtension(String fileName) {
        String extension = "";
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length() - 1) {
                extension = fileName.substring(i + 1);
            }
        }
        return extension;
    }

    public static boolean hasExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        return i > -1 && i < fileName.length() - 1;
    }

    public static String getMimeType(String url) {
        String type = null;
        if (TextUtils.isEmpty(url)) {
            // Empty or null input gives "", while an extension with no known type can give null.
            return "";
        }
        // Lowercased so the extension matches the lowercase keys MimeTypeMap uses; the "aac"
        // fallback checks the original text, so its case matters.
        String lowerUrl = url.toLowerCase();
        String extension = FileUtil.getExtension(lowerUrl);
        if (!TextUtils.isEmpty(extension)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        if (StringUtils.isEmpty(type) && url.endsWith("aac")) {
            type = "audio/aac";
        }
        return type;
    }
}
