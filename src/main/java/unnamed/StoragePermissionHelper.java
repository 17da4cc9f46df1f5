/*
 * Checks, requests and records storage permissions for an activity, keeping a stored flag and a
 * request counter in PreferenceHelper. showPermissionDialog returns true at once when both read
 * and write are granted. Otherwise it shows an explanation dialog that cannot be cancelled and
 * returns false. Confirming the dialog bumps the counter and starts the permission request.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.brametix.R;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StoragePermissionHelper extends BasePermissionActivity {
    /**
     * Each check overwrites the "store_permissions_no" flag, storing true only when read and write
     * are both granted.
     */
    public static boolean hasStoragePermissions(Activity activity) {
        boolean isHasRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;
        boolean isHasWrite =  ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if(isHasRead&&isHasWrite){
            setPermissionDeclined(true);
            return  true;
        }else{
            setPermissionDeclined(false);
            return  false;
        }
    }


    /**
     * The cast expects an Integer under this key; the value is 0 before the first save.
     */
    public static int getPermissionRequestCount() {
        return (Integer) PreferenceHelper.get("store_permissions_num", 0);
    }

    public static void setPermissionRequestCount(int count) {
        PreferenceHelper.put("store_permissions_num", count);
    }

    public static void requestStoragePermissions(Activity activity) {
        // Both permissions are requested together under request code 1.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static void setPermissionDeclined(boolean granted) {
        PreferenceHelper.put("store_permissions_no", granted);
    }

    /**
     * Returns the flag written by the last hasStoragePermissions check, or false if no check has
     * stored one.
     */
    public static boolean isPermissionDeclined() {
        return (Boolean) PreferenceHelper.get("store_permissions_no", false);
    }


    public static  boolean showPermissionDialog(final Activity  activity) {
        if(hasStoragePermissions(activity)) {
            return true;
        }
        final CommonDialog  dialog = new CommonDialog(activity).setTitle(activity.getString(R.string.store_permission_title))
                .setTitleSize(16).setTitleBold(true).setContent(activity.getString(R.string.store_permission_content))
                .setContentSize(14).setCancelable(false).setConfirmText("确定").setConfirmTextColor(activity.getResources().getColor(R.color.app_theme_btn_bg))
                .setCancelTextColor(activity.getResources().getColor(R.color.app_theme_btn_bg))
                .setButtonColor(activity.getResources().getColor(R.color.white));
        dialog.show();
        dialog.setDialogListener(new CommonDialog.DialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // requestPermission receives the count from before the increment, so a stored 2
                // becomes 3 while 2 is passed.
                int requestCount = getPermissionRequestCount();
                setPermissionRequestCount(requestCount+1);
                requestPermission(activity,requestCount, Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });

        // False means permission is not yet held; any grant arrives later through the request
        // flow.
        return false;
    }
}
