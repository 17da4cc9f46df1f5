/*
 * Builds .png paths in the picture directory and copies files on a background thread. Each copy
 * method first checks that external storage is mounted. It then shows a loading dialog and copies
 * the file in 1024-byte chunks on a new Thread. On success it posts the callback with the target
 * file's Uri to the UI thread, and its finally block posts the dialog dismissal there as well.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 图片文件路径工具，并在后台线程中拷贝文件
 */
public class MediaFileHelper {
    /**
     * A single instance is created eagerly; the copy methods are instance methods, so callers
     * reach them through getInstance.
     */
    private static MediaFileHelper INSTANCE = new MediaFileHelper();;



    public static String getOrCreatePicturePath(String picName) {
        String dirPath = SampleApplicationLike.PICTURE_DIR;
        File myDir = new File(dirPath);
        // Create the storage directory if it does not exist
        if (!myDir.exists()) {
            // Also creates any missing parent directories, so the path returned below has a
            // directory to be written into.
            myDir.mkdirs();
        }
        File file;
        // A given name always maps to the same file, so a later write replaces it; with no name, a
        // timestamp-based name is used.
        if (picName != null) {
            String fileName = picName + ".png";
            file = new File(dirPath, fileName);
        } else {
            DateFormat format = new DateFormat();
            // The pattern gives the year, then month and day, then hour, minute and second, joined
            // by underscores; hh is the 12-hour hour.
            CharSequence timestamp = format.format("yyyy_MMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
            String filename = timestamp + ".png";
            file = new File(dirPath, filename);
        }
        return file.getAbsolutePath();
    }

    public static MediaFileHelper getInstance() {
        return INSTANCE;
    }


    public static boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount, which reports a
        // different state, is treated as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getPicturePath(String name) {
        // Directory and name are joined by plain concatenation, so the result lies inside
        // PICTURE_DIR only if that string ends with a separator.
        return SampleApplicationLike.PICTURE_DIR + name + ".png";
    }

    /**
     * 拷贝文件到图片目录
     */
    public void copyFileToPictures(final File file, final Activity activity, final UriCallback callback) {
        if (isSdCardMounted()) {
            // The dialog is created and shown on the calling thread before the worker starts, so
            // this method must be called on the UI thread.
            final Dialog dialog = DialogCreator.createLoadingDialog(activity, activity.getString(R.string.jmui_loading));
            dialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileInputStream inputStream = new FileInputStream(file);
                        // The copy is named after the current user's user name, so each copy for
                        // the same user truncates and replaces the previous file.
                        String targetPath = getOrCreatePicturePath(JMessageClient.getMyInfo().getUserName());
                        final File target = new File(targetPath);
                        //创建FileOutputStream对象
                        FileOutputStream outputStream = new FileOutputStream(target);
                        //创建缓冲区
                        byte[] buffer = new byte[1024];
                        // len holds the byte count from each read; the loop ends when read returns
                        // -1 at the end of the stream.
                        int len = 0;
                        //循环读取数据
                        while ((len = inputStream.read(buffer)) > 0) {
                            //写入文件
                            outputStream.write(buffer, 0, len);
                        }
                        //关闭资源
                        inputStream.close();
                        outputStream.close();

                        // The callback is posted to the UI thread so that it can update views; it
                        // runs only if every step above succeeded.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFileCopied(Uri.fromFile(target));
                            }
                        });
                    } catch (FileNotFoundException e) {
                        // Failures are only printed; the callback is not called, and the only
                        // visible effect is that the dialog closes.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }).start();

        } else {
            // Only a toast is shown; no dialog or thread is started, and the callback never runs.
            Toast.makeText(activity, activity.getString(R.string.jmui_sdcard_not_exist_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拷贝文件到文件目录
     *
     * @param fileName   名字
     * @param pathName   路径
     * @param activity   context ctx
     * @param uriCallback  回调
     */
    public void copyFileToFiles(final String fileName, final String pathName, final Activity activity, final UriCallback uriCallback) {

        //1.检查sdcard是否可用

        //是否挂载了SDCard
        if (this.isSdCardMounted()) {
            //显示一个dialog
            final Dialog dialog = DialogCreator.createLoadingDialog(activity, activity.getString(R.string.jmui_loading));
            dialog.show();
            //创建一个子线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // pathName is the full path of the source file; fileName only names the copy.
                    try {
                        //2,创建一个输入流
                        FileInputStream inputStream = new FileInputStream(new File(pathName));
                        //3,创建一个输出流
                        //3-1判断文件夹不存在,需要创建
                        File dir = new File(SampleApplicationLike.FILE_DIR);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // FILE_DIR and fileName are concatenated directly, so the copy lands
                        // inside FILE_DIR only if FILE_DIR ends with a separator; an existing file
                        // with that name is overwritten.
                        final File desFile = new File(SampleApplicationLike.FILE_DIR  + fileName);
                        // Runs before the output stream is opened, so it reports whether a file
                        // with this name already existed.
                        System.out.println("================="+desFile.exists()+desFile.isFile());

                        //创建FileOutputStream对象
                        final FileOutputStream outputStream = new FileOutputStream(desFile);
                        //创建缓冲区
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        //循环读取数据
                        while ((len=inputStream.read(buffer))>0){
                            //写入文件
                            outputStream.write(buffer, 0, len);
                        }
                        //关闭资源
                        inputStream.close();
                        outputStream.close();

                        // As in copyFileToPictures, the Uri reaches the callback on the UI thread
                        // and only after a complete copy.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uriCallback.onFileCopied(Uri.fromFile(desFile));
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Dismissal sits in finally, so the dialog closes whether the copy
                        // finished or threw.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }).start();
        } else {
            Toast.makeText(activity, activity.getString(R.string.jmui_sdcard_not_exist_toast), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Receives the Uri of the copied file on the UI thread; it is not called when storage is
     * unmounted or the copy fails.
     */
    public interface UriCallback {

        void onFileCopied(Uri uri);
    }

}
