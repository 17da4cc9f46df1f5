/*
 * Checks runtime permissions through ContextCompat and asks only for those not yet granted. The
 * check helpers return true only when every listed permission is granted. Otherwise they start a
 * request with code 1 and return false, and the user's answer arrives in the activity's
 * onRequestPermissionsResult.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /** Asks for those of the permissions that are not granted yet. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no request is made and no result callback follows.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * True when the camera permission is granted; otherwise asks for it and returns false. The
     * callers check storage next through StoragePermissionHelper.
     */
    public static boolean checkPermissions(Activity activity) {
        return check(activity, Manifest.permission.CAMERA);
    }

    public static boolean checkCameraPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA);
    }

    private static boolean check(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Passes the whole list, because requestPermissions itself skips the permissions
                // already granted.
                requestPermissions(activity, permissions, 1);
                return false;
            }
        }
        return true;
    }
}
