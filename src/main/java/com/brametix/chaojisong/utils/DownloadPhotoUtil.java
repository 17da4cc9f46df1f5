/*
 * Saves a Bitmap into the device's shared pictures after checking the storage permissions.
 * requestPermission stores the Activity in the static mContext, then either saves at once or only
 * raises the system permission request, so nothing is saved in that call. saveImage picks a path
 * by SDK level: below Q it writes a JPEG file into a folder at the external storage root and asks
 * the media scanner to index it, while Q and above insert a pending PNG entry through MediaStore
 * and publish it after writing. Both paths report through a Toast built from mContext, so
 * requestPermission must have run before saveImage is called directly.
 */
package com.brametix.chaojisong.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadPhotoUtil {
    /**
     * 保存图片权限请求码
     */
    private static final int REQUEST_CODE_SAVE_IMG = 0;
    /**
     * 上下文
     */
    private static Activity mContext;

    /**
     * 调用方法
     */
    public static void requestPermission(Activity context, Bitmap bitmap) {
        mContext = context;
        //需要申请的权限
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both permissions must be granted; if either is missing, only the request is raised and
        // the bitmap is dropped for this call.
        if (hasPermissions(context, perms)) {
            saveImage(context, bitmap);
        } else {
            ActivityCompat.requestPermissions(context, perms, REQUEST_CODE_SAVE_IMG);
        }
    }


    /**
     * 检查权限
     *
     * @param context
     * @param perms
     * @return
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Below API 23 permissions are granted at install time, so there is nothing to check.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Stops at the first denied permission; an empty perms array falls through and yields
        // true.
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }


    /**
     * 保存图片到图库
     *
     * @param context
     * @param bitmap
     */
    public static void saveImage(Context context, Bitmap bitmap) {
        // A null bitmap returns silently, with no Toast.
        if (null == bitmap) {
            return;
        }
        boolean isSaveSuccess;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {  //android 10以下的版本
            isSaveSuccess = saveImageToGallery(context, bitmap);
        } else {   //android 10 及以上
            isSaveSuccess = saveImageToGallery1(context, bitmap);
        }
        // The Toast uses mContext, not the context parameter.
        if (isSaveSuccess) {
            Toast.makeText(mContext, "保存图片成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 适用于android 10以下的版本
     *
     * @param context
     * @param bitmap
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        //生成路径
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folder sits directly under the storage root, so mkdir only has to create this single
        // level.
        String dirName = "kaishisong";
        File appDir = new File(root + File.separator + dirName);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        //文件名为时间
        long timeStamp = System.currentTimeMillis();
        // Named by milliseconds since the epoch; a second save within the same millisecond opens
        // the same file and overwrites it.
        String fileName = timeStamp + ".jpg";
        //获取文件
        File file = new File(appDir, fileName);
        try {
            //文件
            FileOutputStream fos = new FileOutputStream(file);
            //进行压缩
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // The scan request goes out once the stream is closed and before success is checked.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (success) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            // Any IOException from opening, writing or closing the file ends in false, and no scan
            // request is sent.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 适用于android 10及以上的版本
     *
     * @param context
     * @param bitmap
     */
    public static boolean saveImageToGallery1(Context context, Bitmap bitmap) {
        Long tsLong = System.currentTimeMillis();
        // Second resolution only, so two saves within one second get the same display name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(tsLong));
        String displayName = "kaishisong" + timeStamp + ".png";
        String mimeType = "image/png";
        // With RELATIVE_PATH the entry lands in a kaishisong folder under Pictures.
        String relativePath = Environment.DIRECTORY_PICTURES + File.separator + "kaishisong";
        ContentValues details = new ContentValues();
        details.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        details.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        details.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        details.put(MediaStore.MediaColumns.DATE_ADDED, tsLong / 1000);
        details.put(MediaStore.MediaColumns.DATE_MODIFIED, tsLong / 1000);
        // An entry that stays pending gets an expiry one day ahead, so the system can remove it if
        // it is never finished.
        details.put(MediaStore.MediaColumns.DATE_EXPIRES, (tsLong + DateUtils.DAY_IN_MILLIS) / 1000);
        // While IS_PENDING is 1, other apps do not see the entry as its bytes are written.
        details.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, details);
            boolean success;
            try (final OutputStream out = resolver.openOutputStream(uri)) {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // On a failed encode the entry stays pending and keeps its one-day expiry.
            if (!success) {
                return false;
            }
            // 写入完成后取消待定状态
            details.clear();
            details.put(MediaStore.MediaColumns.IS_PENDING, 0);
            details.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, details, null, null);
            return true;
        } catch (IOException e) {
            // The two-argument delete overload used here exists only from API 30, so on API 29 a
            // failed entry is left to expire instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && null != uri) {
                resolver.delete(uri, null);
            }
            return false;
        }

    }


}
