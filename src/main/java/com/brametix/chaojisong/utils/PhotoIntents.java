/*
 * Packs photo lists and selection flags into Intents and Bundles under fixed string keys, and
 * reads them back. Writers put each list in a new ArrayList so it goes in as a Serializable extra,
 * and readers cast back through castPhotoList. Both sides must agree on "photo_list",
 * "selected_image_list", "is_original" and the multi-select keys as spelled.
 */
package com.brametix.chaojisong.utils;

import android.content.Intent;
import android.os.Bundle;

import com.brametix.chaojisong.model.bean.PhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * intent的工具类
 */
public class PhotoIntents {
    public static final Intent createIntent(List<PhotoInfo> photo_list, boolean is_original) {
        Intent intent = new Intent();
        intent.putExtra("photo_list", new ArrayList<PhotoInfo>(photo_list));
        intent.putExtra("is_original", is_original);
        return intent;
    }

    /**
     * Returns null when the extra is absent, as on Intents from createIntent or createPhotoIntent,
     * which carry no selection.
     */
    public static final List<PhotoInfo> getSelectedPhotos(Intent intent) {
        return castPhotoList(intent.getSerializableExtra("selected_image_list"));
    }

    /**
     * 创建Intent
     */
    public static final Intent createPhotoIntent(List<PhotoInfo> complete_photoList) {
        Intent intent = new Intent();
        intent.putExtra("photo_list", new ArrayList<PhotoInfo>(complete_photoList));
        return intent;
    }

    public static final Intent createSelectedIntent(List<PhotoInfo> photoList, List<PhotoInfo> selectedList) {
        Intent intent = new Intent();
        intent.putExtra("photo_list", new ArrayList<PhotoInfo>(photoList));
        intent.putExtra("selected_image_list", new ArrayList<PhotoInfo>(selectedList));
        return intent;
    }

    public static final Intent createSelectedOriginalIntent(List<PhotoInfo> photoList, List<PhotoInfo> selectedList,
                                                            boolean is_original) {
        Intent intent = new Intent();
        intent.putExtra("photo_list", new ArrayList<PhotoInfo>(photoList));
        intent.putExtra("selected_image_list", new ArrayList<PhotoInfo>(selectedList));
        intent.putExtra("is_original", is_original);
        return intent;
    }

    /**
     * 作用：创建携带图片list数据和其他数据的bundle
     */
    public static final Bundle createBundle(List<PhotoInfo> photoList, boolean isMutiModel, int selectSize) {
        // The two multi-select values have no reader in this class, so receivers must read
        // "muti_select_mode" and "muti_select_size_limit" themselves.
        Bundle bd = new Bundle();
        bd.putSerializable("photo_list", new ArrayList<PhotoInfo>(photoList));
        bd.putBoolean("muti_select_mode", isMutiModel);
        bd.putInt("muti_select_size_limit", selectSize);
        return bd;
    }

    public static final List<PhotoInfo> getPhotoListFromBundle(Bundle bd) {
        return castPhotoList(bd.getSerializable("photo_list"));
    }

    public static final List<PhotoInfo> getPhotoListFromIntent(Intent intent) {
        return castPhotoList(intent.getSerializableExtra("photo_list"));
    }

    private static final List<PhotoInfo> castPhotoList(Serializable serializable) {
        // Anything that is not a List gives null. Element types are not checked, so a List of
        // other objects fails only when an element is used as PhotoInfo.
        if (serializable != null && serializable instanceof List) {
            return (List<PhotoInfo>) serializable;
        }
        return null;
    }
}
