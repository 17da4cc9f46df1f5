/*
 * Downloads an APK on a background thread while a ProgressDialog shows progress, then starts the
 * system package installer. The worker sends messages to a Handler on the calling thread: what 3
 * carries bytes so far and total size, 1 means done, and 2 means failed. What 4 reposts itself
 * every 500 ms to animate a waiting title until the first progress or failure message removes it.
 * The downloaded file, the handler, the error text and the dot string live in static fields, so a
 * second call replaces the handler of the first.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.brametix.chaojisong.ui.dialog.ProgressDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ToastUtils;

/**
 * 下载APK文件以及安装
 */

public class DownLoadApk {
    private static File file;
    private static Handler handler;
    private static String mMessage = "";
    private static String mStr = "......";

    public static void downLoadApk(final Context cxt, final String url) {
        final Message msg = new Message();
        final ProgressDialog pd = ProgressDialog.getInstance(cxt);
        pd.setUrl(url);
        pd.show();//显示dialog

        // The no-argument Handler binds to the calling thread's Looper, so downLoadApk must run on
        // a Looper thread such as the main thread, where these dialog updates are allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1://文件下载完成，提示安装
                        installApk(cxt);
                        break;
                    case 2://文件下载失败，提示错误信息
                        handler.removeMessages(4);
                        ToastUtils.showToast(cxt, mMessage);
                        break;
                    case 3:
                        handler.removeMessages(4);
                        //获取当前下载量,当前下载量/1024 换算成kb,最后算百分比
                        int i = (int) (((float) (msg.arg1 / 1024)) / (msg.arg2 / 1024) * 100);
                        pd.setProgressBar(i);
                        pd.setNum(String.valueOf(i));
                        pd.setNum1(msg.arg1 / 1024 + "Kb/" + msg.arg2 / 1024 / 1000 + "Mb");
                        pd.setTitle("正在下载更新", "");
                        break;
                    case 4:
                        // Drops one dot per tick from six down to one, then resets to six.
                        if (mStr.length() > 1)
                            mStr = mStr.substring(0, mStr.length() - 1);
                        else
                            mStr = "......";
                        pd.setTitle("正在拉取数据", mStr);
                        //0.5秒更新
                        handler.sendEmptyMessageDelayed(4, 500);
                        break;
                    default:
                        break;
                }

            }


        };
        // Starts the waiting animation before the connection opens, since no progress arrives
        // until bytes are read.
        handler.sendEmptyMessageDelayed(4, 500);
        new Thread() {
            @Override
            public void run() {
                try {
                    file = getFileFromServer(url, handler, cxt);
                    // Waits one second after the last progress message before signalling
                    // completion.
                    sleep(1000);
                    msg.what = 1;
                    handler.sendMessage(msg);
                    pd.dismiss();//取消进度
                } catch (Exception e) {
                    mMessage = e.getMessage();
                    pd.dismiss();//取消进度
                    msg.what = 2;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();


    }

    /*   * 安装apk  */
    private static void installApk(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                Uri uriForFile = FileProvider.getUriForFile(context, "com.brametix.fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static File getFileFromServer(String path, Handler handler, Context context) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Asks for an uncompressed response so that getContentLength reports the real byte count
        // used for the percentage.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setConnectTimeout(5000);
        InputStream is = conn.getInputStream();
        // Uses a fixed name, so each download overwrites the previous file.
        File file = new File(getSDPath(context), "kaishisong_user.apk");
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        while ((len = bis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;

            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = total;//当前下载量
            // getContentLength returns -1 when the server sends no length.
            msg.arg2 = conn.getContentLength();//文件总大小
            handler.sendMessage(msg);
        }
        fos.close();
        bis.close();
        is.close();
        return file;
    }

    /**
     * 获取APK下载目录
     */
    public static String getSDPath(Context context) {
        // Files go in the app's own external directory, under "apk".
        File file = context.getExternalFilesDir("apk");
        if (!file.exists()) {//判断文件目录是否存在
            file.mkdirs();
        }
        return file.getPath();
    }
}
