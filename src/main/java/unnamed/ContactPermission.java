/*
 * Static helpers around the READ_CONTACTS permission, backed by two preference entries: a request
 * counter and a boolean flag. checkContactPermission rewrites the flag on every call with the
 * current grant state. showContactPermissionDialog returns true at once when the permission is
 * granted. Otherwise it shows an explanatory dialog and returns false straight away. Only the
 * confirm button bumps the counter and starts the system request.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.brametix.R;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ContactPermission extends BasePermissionActivity {

    public static boolean checkContactPermission(Activity mAct) {
        // The flag is written as true when granted and false otherwise, so it mirrors the latest
        // check.
        if (ContextCompat.checkSelfPermission(mAct, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            setNeverAskAgain(true);
            return true;
        } else {
            setNeverAskAgain(false);
            return false;
        }
    }

    public static int getPermissionRequestCount() {
        // The cast assumes an Integer was stored under this key; 0 is returned when nothing was
        // stored.
        return (int) PreferenceHelper.get("contact_permissions_num", 0);
    }

    public static boolean isNeverAskAgain() {
        return (boolean) PreferenceHelper.get("contact_permissions_no", false);
    }

    public static void setPermissionRequestCount(int count) {
        PreferenceHelper.put("contact_permissions_num", count);
    }

    public static void requestContactPermission(Activity mAct) {
        // Request code 1 is fixed, so the activity's result callback must match it.
        ActivityCompat.requestPermissions(mAct, new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }

    public static void setNeverAskAgain(boolean value) {
        PreferenceHelper.put("contact_permissions_no", value);
    }

    public static boolean showContactPermissionDialog(Activity mAct) {
        if (checkContactPermission(mAct)) return true;
        CommonDialog dialog = new CommonDialog(mAct)
                .title(mAct.getString(R.string.contact_permission_title))
                .titleSize(16)
                .titleBold(true)
                .content(mAct.getString(R.string.contact_permission_content))
                .contentSize(14)
                .cancelable(false)
                .confirmText("确定")
                .confirmBackgroundColor(mAct.getResources().getColor(R.color.app_theme_btn_bg))
                .confirmBorderColor(mAct.getResources().getColor(R.color.app_theme_btn_bg))
                .confirmTextColor(mAct.getResources().getColor(R.color.white));
        // The listener is attached after show; the callbacks only fire on later clicks, so the
        // order is harmless.
        dialog.show();
        dialog.setDialogListener(new CommonDialog.DialogListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                int permissionRequestCount = getPermissionRequestCount();
                setPermissionRequestCount(permissionRequestCount + 1);
                // Passes the count read before incrementing: with 2 stored, 3 is saved and 2 is
                // passed.
                BasePermissionActivity.requestPermission(mAct, permissionRequestCount,
                        Manifest.permission.READ_CONTACTS);
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onNeutralClick() {
                dialog.dismiss();
            }
        });
        // Returns false while the dialog is still open, so callers never learn the user's answer
        // from this value.
        return false;
    }
}
