/*
 * Lets a shop pick one store photo and submit it for verification with type 3. initData reads the
 * cached "shopauthinfo" JSON and the "bid" preference; when the cache holds shop_info, the saved
 * photo is shown read-only, submit is hidden and a customer service link appears. Request 95 must
 * deliver a QiNiuTokenBean before a photo can be picked: tapping the image either opens the picker
 * at once or first fetches the token and then continues through uploadPending in requestSuccess.
 * The picked file is dispatched with the token as request 96, update with flag 2002 sets
 * shopPicture and shows it, and submitAuthInfo sends shopPicture.
 */
package com.brametix.chaojisong.ui.activity.auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.ShopAuthInfo;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.ServiceCenterActivity;
import com.brametix.chaojisong.ui.dialog.LookingPhotoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.ApiRequestPresenter;
import unnamed.CompressEngineProvider;
import unnamed.EventBus;
import unnamed.GlideImageEngine;
import unnamed.HttpHelper;
import unnamed.ImageLoader2;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class StoreAuthActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener {

    private ImageView storeImg;
    /**
     * Photo value sent as shop_picture; set from the cache in initData or by update with flag
     * 2002, and submit is refused while it is empty.
     */
    private String shopPicture;
    private int bid;
    private TextView submitTxt;
    private ActivityHelper permissionHelper;
    private LoadingDialog loadingDialog;
    private ShopAuthInfo shopAuthInfo;
    /**
     * Null until request 95 succeeds; the picker callback refuses to dispatch the upload without a
     * non-empty token.
     */
    private QiNiuTokenBean qiNiuToken;

    /**
     * Set when the image is tapped before the token has arrived, so requestSuccess opens the
     * picker as soon as it does; cleared there so later token responses do not reopen it.
     */
    private boolean uploadPending = false;

    private LookingPhotoDialog lookingPhotoDialog;
    protected String[] permissions = new String[]{Manifest.permission.CAMERA
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE};
    private int pendingRequestCode;
    private TextView serviceTxt;
    private Context context;

    //     联系客服
    private void showServiceTip() {
        SpannableString spannableString = new SpannableString("如需修改信息,请联系在线客服");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Intent intent = new Intent(StoreAuthActivity.this, ServiceCenterActivity.class);
                startActivity(intent);
            }
        };


        // Indexes 10 to 14 cover the last four characters of the 14-character text, the part that
        // opens ServiceCenterActivity; editing the text means moving these indexes too.
        spannableString.setSpan(clickableSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Recolors the linked words with color_service and turns their underline off.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_service));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(underlineSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceTxt.setVisibility(View.VISIBLE);
        serviceTxt.setText(spannableString);
        // Without LinkMovementMethod the clickable span would not receive taps.
        serviceTxt.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @SuppressLint("CheckResult")
    private void getPhoto() {

        // The picker opens only when the permission request emits true; otherwise a toast asks the
        // user to enable camera or storage access by hand.
        permissionHelper.request(permissions).subscribe((b) -> {
            if (b) {

                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideImageEngine.getInstance())
                        .setCompressEngine(CompressEngineProvider.getInstance())
                        .setMaxSelectNum(1)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // With a maximum of one selection, the first entry is the chosen
                                // image; the compressed path is used when compression ran,
                                // otherwise the real path.
                                LocalMedia localMedia = result.get(0);
                                String srcPath = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();

                                // Checked again here because the tap handler only tests for null,
                                // while an empty token would also be unusable.
                                if (qiNiuToken == null || TextUtils.isEmpty(qiNiuToken.token)) {
                                    ToastUtils.show(context, "上传异常，请稍后再试...");
                                    return;
                                }

                                loadingDialog.setMessage("正在上传，请稍后...").show();
                                // The dialog stays up until update with flag 2002 or requestError
                                // dismisses it.
                                presenter.dispatchRequest(96, "98", srcPath, qiNiuToken.token);

                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                ToastUtils.show("相机或存储权限被禁止,请手动打开");
            }
        });

    }

    /*
        提交信息
     */
    void submitAuthInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("bid", bid);
        map.put("version", SignUtil.getVersionName(self));
        map.put("type", 3);
        map.put("shop_picture", shopPicture);
        // Signed last, after type and shop_picture are in the map.
        map.put("sign", SignUtil.sign(map));
        // This local dialog shadows the loadingDialog field, so the shared upload dialog is left
        // alone.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Rx.request(Rx.create().subAuthInfo(map), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> objectResult) {
                loadingDialog.dismiss();
                // Only a response without error and with code 200 closes the screen; anything else
                // leaves it open with no message.
                if (!error && objectResult.code == 200) {
                    finish();
                    ToastUtils.show("提交成功");
                }
            }
        });
    }

    @Override
    public void loading(int requestTarget) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_store_auth_layout;
    }

    @Override
    protected void initData() {
        mTitleName.setText("门店照认证");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        loadingDialog = new LoadingDialog(this);
        permissionHelper = new ActivityHelper(this);

        // Depends on ShopAuthActivity having cached its last response. Here bid comes from the
        // "bid" preference, not from an intent extra.
        String shopAuth = (String) PreferenceHelper.get("shopauthinfo", "");
        shopAuthInfo = JsonUtils.fromJson(shopAuth, ShopAuthInfo.class);
        bid = (Integer) PreferenceHelper.get("bid", 0);
        // When shop_info is present, the stored photo is shown, tapping the image is disabled and
        // submit is hidden, leaving the service link as the only action.
        if (shopAuthInfo.getShop_info() != null) {
            shopPicture = shopAuthInfo.getShop_info().getShop_picture();
            //门店照显示
            ImageLoader2.getInstance();
            ImageLoader2.loadImage(this, shopPicture, storeImg, R.mipmap.business_img);

            storeImg.setEnabled(false);
            submitTxt.setVisibility(View.GONE);
            showServiceTip();
        }

        // Fetches the token up front so that a later tap can go straight to getPhoto.
        presenter.dispatchRequest(95);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }


    @Override
    public <T> void update(int flag, T data) {
        // Flag 2002 carries a String; it is kept as shopPicture for submitAuthInfo and loaded into
        // storeImg.
        if (flag == 2002) {
            shopPicture = (String) data;
            loadingDialog.dismiss();


            ImageLoader2.getInstance();
            ImageLoader2.loadImage(this, shopPicture, storeImg, R.drawable.bus_stat_img);

        }
    }



    @Override
    protected void initListener() {
        EventBus.getInstance().register(this);
        storeImg.setOnClickListener(this);
        submitTxt.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void initView() {
        context = this;
        mTitleName = (TextView) findView(R.id.head_title_name);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);

        serviceTxt = (TextView) findViewById(R.id.service_txt);
        storeImg = (ImageView) findView(R.id.store_img);

        submitTxt = (TextView) findView(R.id.submint_txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_img://门店照
                // Without a token the tap is remembered and request 95 is sent; requestSuccess
                // then opens the picker.
                if (qiNiuToken == null) {
                    uploadPending = true;
                    loadingDialog.setMessage("正在加载，请稍后...").show();
                    pendingRequestCode = 95;
                    presenter.dispatchRequest(95);
                } else {
                    getPhoto();
                }

                break;
            case R.id.submint_txt://提交

                // A photo is required, either from the cache or from update.
                if (TextUtils.isEmpty(shopPicture)) {
                    ToastUtils.show("请添加门店照片");
                    return;
                }
                submitAuthInfo();

                break;
        }
    }


    @Override
    public <T> void requestSuccess(int requestTarget, T data) {
        // Only target 95 is handled; other successful requests are ignored here.
        if (requestTarget == 95) {
            qiNiuToken = (QiNiuTokenBean) data;

            if (uploadPending) {
                uploadPending = false;
                loadingDialog.dismiss();
                getPhoto();
            }

        }
    }

    @Override
    public void requestError(int target, Throwable throwable) {
        // Any failed request, the token fetch included, closes the shared dialog and shows the
        // same try-later toast; uploadPending is not cleared, so a later successful token response
        // still opens the picker.
        loadingDialog.dismiss();
        ToastUtils.show("上传异常，请稍后再试...");
    }


}
