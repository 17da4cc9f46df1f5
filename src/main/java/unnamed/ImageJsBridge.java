/*
 * Exposes imageClick to page script as a JavascriptInterface method. runOnUiThread moves the work
 * to the UI thread, where dialogs must be shown, and opens the photo dialog with the single tapped
 * URL at index 0.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.brametix.chaojisong.ui.dialog.LookingPhotoDialog;

/**
 * Called by the script X5WebActivity puts in each page: a tapped picture opens in the photo viewer.
 */
public class ImageJsBridge {
    private final FragmentActivity activity;

    public ImageJsBridge(FragmentActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void imageClick(String src) {
        activity.runOnUiThread(() -> {
            LookingPhotoDialog dialog = new LookingPhotoDialog();
            dialog.setPhotos(new String[]{src}, 0);
            dialog.show(activity.getSupportFragmentManager(), "photo");
        });
    }
}
