package com.brametix.chaojisong.manager;

import android.text.TextUtils;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.utils.LogHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import unnamed.PreferenceHelper;

/**
 * Describe:关于需要用七牛上传的管理类，可单文件 可多文件 可字节 可路径
 */
public class QiNiuUploadManager {
    private static final String TAG = QiNiuUploadManager.class.getSimpleName();
    private int mFileNum;
    /**
     * what is overwritten by each uploadStringLeaflet call, so a completion through the shared
     * handler reports the latest value, not the one its upload started with.
     */
    private int what;
    private List<String> keys;
    private int currentPosition;


    /**
     * One handler is shared by every put. Each completion reports its key and the current what
     * value, and on failure info.error goes where the key would.
     */
    private UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            report(what, key, info, response);
        }

    };

    /**
     * Reports one completion under the given what: its key, or on failure info.error where the
     * key would go.
     */
    private void report(int what, String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            qiNiuCallBackListener.setQiNiuKeyisOk(what, key);
        } else {
            qiNiuCallBackListener.setQiNiuKeyisError(what, info.error);
            LogHelper.i(TAG, "上传失败");
        }
        LogHelper.i(TAG, key + ",\r\n " + info + ",\r\n " + response);
    }

    private QiNiuCallBackListener qiNiuCallBackListener;

    public QiNiuUploadManager(QiNiuCallBackListener qiNiuCallBackListener) {
        this.qiNiuCallBackListener = qiNiuCallBackListener;
    }

    public interface QiNiuCallBackListener {
        <T> void setQiNiuKeyisOk(int what, T key);

        <T> void setQiNiuKeyisError(int what, T error);
    }


    private UploadManager uploadManager = newUploadManager();

    /**
     * With the "qiniu_host" setting (an address such as "http://127.0.0.1:8080/") the uploads and the
     * SDK's zone query go to that host, every name the SDK looks up resolves to this machine, and no
     * upload logs are sent; without it the SDK finds its zone.
     */
    public static UploadManager newUploadManager() {
        String host = String.valueOf(PreferenceHelper.get("qiniu_host", "")).replaceAll("^\\w+://|/+$", "");
        if (TextUtils.isEmpty(host)) return new UploadManager();
        Config.preQueryHost = host;
        Config.isRecord = false;
        Config.isUpload = false;
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false)
                .dns(name -> java.util.Collections.singletonList(java.net.InetAddress.getLoopbackAddress())).build());
    }

    /**
     * 上传字符串（支持上传文件中的字符串）
     */
    public void uploadStringLeaflet(int what,String info, String key, String token) {
        this.what =what ;
        uploadManager.put(info, key, token, (k, ri, resp) -> report(what, k, ri, resp), null);
    }

    /**
     * 上传二进制文件
     */

    public void uploadByteLeaflet(byte[] data, QiNiuTokenBean qiNiuBean) {
        // This method does not set what, so its completion reports whatever value what last held,
        // which is 0 if it was never set.
        this.mFileNum = 1;
        uploadManager.put(data, qiNiuBean.key, qiNiuBean.token, upCompletionHandler, null);
    }

    /**
     * 上传单个文件
     */
    public void uploadFileLeaflet(File filePath, QiNiuTokenBean qiNiuBean) {
        this.mFileNum = 1;
        uploadManager.put(filePath, qiNiuBean.key, qiNiuBean.token,
                upCompletionHandler, null);
    }

    /**
     * 上传多个字符串（先获取若干个key 和 token 进行集合传参）
     */
    public void uploadStringMore(List<String> datas, List<QiNiuTokenBean> qiNiutokenLists) {
        // Items are paired with tokens by index, so qiNiutokenLists must be at least as long as
        // datas. An empty list starts no upload and gives no callback.
        this.mFileNum = datas.size();
        for (int i = 0; i < datas.size(); i++) {
            uploadManager.put(datas.get(i), qiNiutokenLists.get(i).key, qiNiutokenLists.get(i).token, upCompletionHandler, null);

        }
    }

    /**
     * 上传多个二进制文件
     */
    public void uploadByteMore(List<byte[]> datas, List<QiNiuTokenBean> qiNiutokenList) {
        this.mFileNum = datas.size();
        for (int i = 0; i < datas.size(); i++) {
            uploadManager.put(datas.get(i), qiNiutokenList.get(i).key, qiNiutokenList.get(i).token, upCompletionHandler, null);
        }
    }

    /**
     * 上传多个
     */
    public void uploadFileMore(List<File> datas, QiNiuTokenBean qiNiuBean) {
        this.mFileNum = datas.size();
        for (int i = 0; i < datas.size(); i++) {
            // Every file shares one token and uses its own name as the key, so two files with the
            // same name upload to the same key.
            uploadManager.put(datas.get(i), datas.get(i).getName(), qiNiuBean.token, upCompletionHandler, null);
        }
    }

}
