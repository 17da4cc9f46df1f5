package unnamed;

import com.brametix.chaojisong.manager.QiNiuUploadManager;
import com.qiniu.android.storage.UploadManager;

/**
 * Uploads a local picture to Qiniu storage under the given key with the upload token; the key is
 * reported back on success, the error alone when the upload fails, and the key and the error when it
 * is cancelled.
 */
public class QiniuUploader {
    private final UploadCallback callback;
    private UploadManager uploadManager;

    public interface UploadCallback {
        <T> void onImageUrl(int requestCode, T key);

        <T> void onUploadFailed(int requestCode, T error);

        void onCancel(int requestCode, StringPair<String, String> failure);
    }

    public QiniuUploader(UploadCallback callback) {
        this.callback = callback;
    }

    public void upload(int requestCode, String path, String key, String token) {
        if (uploadManager == null) {
            uploadManager = QiNiuUploadManager.newUploadManager();
        }
        uploadManager.put(path, key, token, (uploadedKey, info, response) -> {
            if (info.isOK()) {
                callback.onImageUrl(requestCode, uploadedKey);
            } else if (!info.isCancelled()) {
                callback.onUploadFailed(requestCode, info.error);
            } else {
                StringPair<String, String> failure = new StringPair<>();
                failure.put("key", key);
                failure.put("error", info.error);
                callback.onCancel(requestCode, failure);
            }
        }, null);
    }
}
