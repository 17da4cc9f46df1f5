/*
 * Opens a full-screen popup offering camera, gallery and cancel actions, and hands image picking
 * and result delivery to PicturePhotoUtil. Either constructor creates the PicturePhotoUtil. Then,
 * if both the context and the anchor view are non-null, it inflates the layout and shows the popup
 * at once at the bottom of the anchor. The host must forward onActivityResult so the util can
 * deliver the image to the supplied callback.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.utils.PicturePhotoUtil;

import java.lang.reflect.Method;

/**
 * 类似图片选择弹窗
 */
public class PopupWindowView implements View.OnClickListener {
    private RelativeLayout linearLayout;
    private Button btnCamera;
    private Button btnPhoto;
    private Button btnCancle;
    /**
     * Public so callers can attach a delete action; this class gives it no click listener and
     * shows it only when isDelete is true.
     */
    public SuperTextView btnDelete;
    private Context mContext;
    private View layout;
    private PopupWindow pop;
    private int mLocation;
    private PicturePhotoUtil mPhoto;
    private LinearLayout popwindow;
    private boolean isDelete = false;
    private View mView;
    private PicturePhotoUtil.ImageResultCallback mCallBack;
    //底部虚拟导航栏高度
    private int navigationbarHeight;

    /**
     * Picks without cropping, without a thumbnail and with the delete button hidden.
     */
    public PopupWindowView(Context context, View v, int location, PicturePhotoUtil.ImageResultCallback callBack,
                           int reservedFirst, int reservedSecond) {
        this.mContext = context;
        this.layout = v;
        this.mLocation = location;
        this.isDelete = false;
        this.mPhoto = new PicturePhotoUtil(context, false, false, callBack);
        // With a null context or anchor nothing is inflated or shown, though mPhoto is still
        // created.
        if (mContext == null || layout == null)
            return;
        initViews();
    }

    public PopupWindowView(Context context, View v, int location, boolean cutPicture,
                           boolean returnThumbnail, PicturePhotoUtil.ImageResultCallback callBack, boolean isDelete) {
        this.mContext = context;
        this.layout = v;
        this.mLocation = location;
        this.isDelete = isDelete;
        this.mPhoto = new PicturePhotoUtil(context, cutPicture, returnThumbnail, callBack);
        if (mContext == null || layout == null)
            return;
        initViews();
    }

    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_camera, null);
        linearLayout = mView.findViewById(R.id.linearLayout);
        btnCamera = mView.findViewById(R.id.btnCamera);
        btnPhoto = mView.findViewById(R.id.btnPhoto);
        btnCancle = mView.findViewById(R.id.btncancle);
        btnDelete = mView.findViewById(R.id.btndelete);
        popwindow = mView.findViewById(R.id.llyt_popwindow);
        linearLayout.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        // Reads the platform's navigation bar flag and height from system resources; the height
        // stays 0 when the flag is false or absent.
        int barId = mContext.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasN = barId > 0 ? mContext.getResources().getBoolean(barId) : false;
        if (hasN) {
            int resourceId2 = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId2 > 0) {
                navigationbarHeight = mContext.getResources().getDimensionPixelSize(resourceId2);
            }
        }
        // Bottom padding keeps the buttons above the navigation bar.
        if (checkDeviceHasNavigationBar(mContext)) {
            popwindow.setPadding(0, 0, 0, navigationbarHeight);
        }
        if (isDelete) {
            btnDelete.setVisibility(View.VISIBLE);
        } else
            btnDelete.setVisibility(View.GONE);
        showPopupWindow();
    }

    private void showPopupWindow() {
        // The popup is full-screen and focusable; setting a background drawable lets the
        // outside-touchable setting take effect, so touches outside the content dismiss it.
        pop = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }

    public void closePop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the popup; tapping the background layout has no further action.
        closePop();
        int id = v.getId();
        if (id == R.id.btnCamera) {
            mPhoto.takePhoto();
        } else if (id == R.id.btnPhoto) {
            mPhoto.pickImage();
        } else if (id == R.id.btncancle) {
            closePop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPhoto.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断当前手机是否有底部虚拟导航栏的
     *
     * @param context
     * @return 是否带有底部虚拟导航栏
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        boolean haveNavigationBar = false;
        Resources resources = context.getResources();
        // Starts from the platform resource flag, then lets the system property qemu.hw.mainkeys
        // override it: "1" means hardware keys and no bar, "0" forces a bar, and any other value
        // keeps the flag.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            haveNavigationBar = resources.getBoolean(id);
        }
        try {
            // SystemProperties is reached by reflection because it is not public API; any failure
            // is swallowed and the resource value stands.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                haveNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                haveNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return haveNavigationBar;
    }
}
