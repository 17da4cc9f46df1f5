package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens a link (a download page, an APK address) in the browser. */
public class UrlOpener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer. If no app handles the
     * link, or startActivity throws for any other reason, a toast appears instead of a crash.
     * Empty links do nothing.
     */
    public static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(context, "无法打开链接");
        }
    }
}
