/* Stand-in for JMessage's ImageContent (an image kept as a local file) (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.content;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {
    private final File file;

    public ImageContent(File file) {
        this.file = file;
    }

    public String getLocalPath() {
        return file.getAbsolutePath();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    public static void createImageContentAsync(File file, CreateImageContentCallback callback) {
        // Despite the name, the callback runs at once on the calling thread, unlike the real SDK,
        // which prepares the image away from the caller.
        if (file == null || !file.isFile()) callback.gotResult(871301, "file not found", null);
        else callback.gotResult(0, "Success", new ImageContent(file));
    }

    public static void createImageContentAsync(Bitmap bitmap, CreateImageContentCallback callback) {
        try {
            File file = File.createTempFile("im", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            callback.gotResult(0, "Success", new ImageContent(file));
        } catch (Exception e) {
            callback.gotResult(871301, String.valueOf(e), null);
        }
    }

    public abstract static class CreateImageContentCallback {
        public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);
    }
}
