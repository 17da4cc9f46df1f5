/*
 * Integer request codes for starting activities; a result carries its code back so the caller can
 * tell which action it belongs to. The values must stay distinct: the photo and video capture
 * codes are 99 and 88, and the rest run from 1 to 7.
 */
package com.brametix.chaojisong.utils;

public class RequestCode {
    /**
     * 打开照相机的requestCode
     */
    public static final int TAKE_PHOTO = 99;
    /**
     * Distinct from TAKE_VIDEO, so the two video-capture paths can be told apart in the result.
     */
    public static final int CAPTURE_VIDEO = 1;
    /**
     * 拍摄视频
     */
    public static final int TAKE_VIDEO = 88;

    /**
     * 获取视频
     */
    public static final int GET_LOCAL_VIDEO = 2;

    /**
     * Each code here must not be reused by another constant in this class, or results would be
     * routed to the wrong handler.
     */
    public static final int GET_LOCAL_FILE = 3;

    public static final int PICK_IMAGE = 4;

    public static final int PICKER_IMAGE_PREVIEW = 5;

    public static final int PREVIEW_IMAGE_FROM_CAMERA = 6;

    public static final int GET_LOCAL_IMAGE = 7;


}
