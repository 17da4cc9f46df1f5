/*
 * Reads this app's mode for one app-op, using the uid from Process.myUid and the context's package
 * name.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * App-op checks for this app: checkOp answers the op's mode (AppOpsManager.MODE_ALLOWED,
 * MODE_IGNORED...), or -1 when it can't be read.
 */
public class AppOpsUtils {

    /**
     * op is the op's number and opStr its name; the check goes by the name.
     */
    public static int checkOp(Context context, int op, String opStr) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOps.checkOpNoThrow(opStr, Process.myUid(), context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }
}
