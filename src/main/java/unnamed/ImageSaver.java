/*
 * save inserts the bitmap into the MediaStore under a time-stamped title. It toasts success when a
 * URI comes back, and failure when the insert returns null or throws.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/** Saves a picture to the gallery and says whether it worked. */
public class ImageSaver {

    public static void save(Activity activity, Bitmap bitmap) {
        String uri = null;
        try {
            uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "IMG_" + System.currentTimeMillis(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.show(activity, uri != null ? "图片已保存到相册" : "保存图片失败！");
    }
}
