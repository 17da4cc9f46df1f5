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
}
