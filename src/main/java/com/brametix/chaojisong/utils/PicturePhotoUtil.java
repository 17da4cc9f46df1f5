/*
 * Gets an image file from the camera or the gallery, optionally passes it through the system crop
 * activity, and reports it to a callback. takePhoto, pickImage and cropImage start activities on
 * the context, which must be an Activity. The host must forward its results to onActivityResult,
 * which dispatches on the request code and chains a capture or pick into cropping when enabled.
 * Output files are chosen in advance, and takePhoto clears pickFile so the crop result can tell
 * which flow started it. The callback and cameraFile are static, so every instance and
 * FileReceiver share whatever the last constructor set.
 */
package com.brametix.chaojisong.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Date;

import unnamed.StringUtils;

public class PicturePhotoUtil {


    /**
     * Set by takePhoto to a new MediaStore entry; the camera writes there only when cropping is
     * enabled.
     */
    private Uri cameraUri = null;
    private Context context;
    public Button actionButton;
    private boolean cropEnabled;
    private boolean squareCrop;
    /**
     * Holds the crop output of a gallery pick, or the picked file itself after handlePickedUri;
     * null after takePhoto.
     */
    private File pickFile;

    public PicturePhotoUtil(Context context, boolean cropEnabled, boolean squareCrop,
                            ImageResultCallback callback) {

        this.context = context;
        this.callback = callback;
        this.cropEnabled = cropEnabled;
        this.squareCrop = squareCrop;

        // If the external files directory is missing, cameraFile stays null or the directory
        // itself rather than a .jpg file.
        cameraFile = context.getExternalFilesDir("");
        String name = StringUtils.createFileName();

        if (cameraFile != null && cameraFile.exists())
            cameraFile = new File(cameraFile, name
                    + ".jpg");
    }

    private Uri getCameraUri() {
        return cameraUri;
    }

    private static final int REQUEST_NONE = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP = 3;
    public static final String JPG_SUFFIX = ".jpg";
    private static File cameraFile;

    /**
     * Reports a file whose path arrives in the "path" extra; a missing extra or an unset callback
     * throws NullPointerException, which is caught, so nothing is reported.
     */
    public static class FileReceiver extends BroadcastReceiver {
        @Override
        // Listen for results.
        public void onReceive(Context context, Intent intent) {

            File image;
            try {
                String fileWay = intent.getStringExtra("path");

                image = new File(fileWay);

                callback.onImageResult(image);
            } catch (NullPointerException e) {
            }
        }
    }

    public interface ImageResultCallback {
        void onImageResult(File image);
    }

    private static ImageResultCallback callback = null;

    public void cropImage(Uri photoUri,
                          File outputFile) {
        // A null target means there is nowhere to write the crop, so no activity is started.
        if (outputFile == null)
            return;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");

        // Square crops use a 1:1 frame; otherwise the frame is 5 wide by 2 high.
        if (squareCrop) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 5);
            intent.putExtra("aspectY", 2);
        }
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        // The crop writes into outputFile, which is later reported from the REQUEST_CROP branch,
        // so return-data stays false.
        intent.putExtra("output", Uri.fromFile(outputFile));

        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }

    public void pickImage() {
        Date date = new Date();
        // pickFile becomes a file named after the current millisecond count plus .jpg, used only
        // as the crop target.
        pickFile = context.getExternalFilesDir("");
        String name = date.getTime() + "";

        if (pickFile != null && pickFile.exists())
            pickFile = new File(pickFile, name
                    + ".jpg");

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void handlePickedUri(Uri uri) {
        // The MediaStore DATA column gives a file path; if no cursor is returned, the URI's own
        // path is tried as a file instead.
        Cursor cursor = context.getContentResolver().query(uri,
                null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            // Both a null path and the literal text "null" show a centred toast and report
            // nothing.
            if (imagePath == null || imagePath.equals("null")){
                Toast toast = Toast.makeText(context, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            pickFile = new File(imagePath);
            callback.onImageResult(pickFile);
        } else {
            File file = new File(uri.getPath());
            if(!file.exists()){
                Toast toast = Toast.makeText(context, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            callback.onImageResult(file);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                        if (cropEnabled) {
                            cropImage(imageReturnedIntent.getData(), pickFile);
                            break;
                        } else {
                            handlePickedUri(imageReturnedIntent.getData());
                            break;
                        }
                    }
                    // A pick result without data reports nothing.
                    break;
                case REQUEST_TAKE_PHOTO:

                    if (cropEnabled) {
                        cropImage(getCameraUri(), cameraFile);
                        break;
                    } else {
                        callback.onImageResult(cameraFile);
                        break;
                    }

                case REQUEST_CROP:

                    // pickFile is non-null only after a pick, because takePhoto clears it, so null
                    // here means the crop came from the camera flow.
                    if (pickFile != null)
                        callback.onImageResult(pickFile);
                    else
                        callback.onImageResult(cameraFile);

                    break;
            }
        }
    }

    public void takePhoto() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // place where to store camera taken picture
        pickFile = null;
        try {
            ContentValues values = new ContentValues();
            cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // With cropping, the photo goes to the MediaStore entry, which cropImage then reads
            // and writes into cameraFile. Without cropping, the camera writes straight into
            // cameraFile through the FileProvider authority.
            if (cropEnabled) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.brametix.fileprovider", cameraFile));
            }
            ((Activity) context).startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception t) {
        }
    }
}
