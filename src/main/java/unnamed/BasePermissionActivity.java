/*
 * Chooses between the system permission prompt and the app's settings page for one permission,
 * based on the caller's own count of earlier attempts.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * Shared step of the permission helpers: the first time (or while the system still shows its
 * prompt) the permission is asked for; after that the app's settings page is opened instead.
 */
public class BasePermissionActivity {

    public static void requestPermission(Activity activity, int requestCount, String permission) {
        // A requestCount of 0 always shows the prompt; later calls prompt only while the rationale
        // check is true, and otherwise open this package's settings page. Prompt results come back
        // with request code 1.
        if (requestCount == 0 || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
