/*
 * Lets a shop certify its business licence. The user picks a photo, which is uploaded with a
 * storage token, and the uploaded URL is sent for recognition to prefill the credit-code field.
 * Submit then sends the URL and the code. initData reads the saved auth info, login data and bid
 * from preferences. If licence info already exists, the form is locked and a link to the service
 * centre is shown instead of the submit button. The token comes from request 95, fetched up front
 * and again on tap if it is still missing. The upload is request 96, tagged "2002", and the URL
 * comes back through the EventBus update with bizCode 2002. Recognition and submission are sent
 * through Rx with signed parameter maps.
 */
package com.brametix.chaojisong.ui.activity.auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.ShopAuthInfo;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.ServiceCenterActivity;
import com.brametix.chaojisong.ui.dialog.LookingPhotoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ToastUtils;
import unnamed.ActivityHelper;
import unnamed.GlideImageEngine;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.MvpContract;
import unnamed.SignUtil;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ImageLoader2;
import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.CompressEngineProvider;
import unnamed.PreferenceHelper;
import androidx.annotation.NonNull;

public class BusinessLincenseAuthActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener {
    private ImageView businessImage;

    private TextView serviceText;
    private EditText businessIdInput;
    private LoadingDialog loadingDialog;
    private ActivityHelper permissionHelper;

    private ShopAuthInfo shopAuthInfo;
    private LookingPhotoDialog lookingPhotoDialog;
    private Context context;
    /*七牛云*/
    private QiNiuTokenBean qiNiuToken;
    /**
     * Only ever set to 95, just before the token request is dispatched on a tap.
     */
    private int pendingRequest;
    /**
     * Filled from saved licence info or from the upload event. Submit refuses to proceed while it
     * is empty.
     */
    private String licenseUrl;
    private String creditCode;
    private LoginBean loginBean;
    /**
     * Read from preferences under "bid", with 0 when absent. It is sent as "bid" in both signed
     * requests.
     */
    private int businessId;
    private TextView submitText;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_business_license_auth_layout;
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this,this);
    }

    @Override
    protected void initView() {
        context = this;
        mTitleName = (TextView) findView(R.id.head_title_name);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        serviceText = (TextView) findView(R.id.service_txt);
        businessIdInput = (EditText) findViewById(R.id.bus_id);
        businessImage = (ImageView) findViewById(R.id.bus_img);
        submitText = (TextView) findView(R.id.submint_txt);
    }

    @Override
    protected void initData() {
        mTitleName.setText("营业执照认证");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        loadingDialog = new LoadingDialog(this);
        permissionHelper = new ActivityHelper(this);

        // A non-null licence info means a licence is already on file. The image, the input and
        // submit are then disabled or hidden, and only the service-centre link remains.
        shopAuthInfo = JsonUtils.fromJson((String)PreferenceHelper.get("shopauthinfo",""), ShopAuthInfo.class);
        String loginBeanJsonStr = (String) PreferenceHelper.get("user_user_login_data","");
        businessId = (int) PreferenceHelper.get("bid",0);
        loginBean = JsonUtils.fromJson(loginBeanJsonStr, LoginBean.class);
        if (shopAuthInfo.getLicense_info() != null){
            licenseUrl = shopAuthInfo.getLicense_info().getS_license();
            // Loads the saved licence image, with a placeholder drawable, into the now-disabled
            // image view.
            ImageLoader2.getInstance().loadImage(this,licenseUrl,businessImage,R.mipmap.business_img);
            businessImage.setEnabled(false);
            businessIdInput.setEnabled(false);
            submitText.setVisibility(View.GONE);
            businessIdInput.setText(shopAuthInfo.getLicense_info().getS_words());
            setupServiceText();

        }
        // Fetches the upload token early, so a later tap on the image can open the picker straight
        // away.
        presenter.dispatchRequest(95);

    }

    private void setupServiceText()
    {
        SpannableString spannableString = new SpannableString("如需修改信息,请联系在线客服");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(BusinessLincenseAuthActivity.this, ServiceCenterActivity.class);
                startActivity(intent);
            }
        };

        // Offsets 10 to 14 cover the last four characters of the 14-character text, so only that
        // part is tappable and opens the service centre.
        spannableString.setSpan(clickableSpan,10,14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The underline span over the same range only sets the colour and turns the underline off,
        // so the link is coloured but not underlined.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_service));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(underlineSpan,10,14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        serviceText.setVisibility(View.VISIBLE);
        serviceText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Requested together before the gallery opens. If any is denied, getPhoto shows a toast
     * instead of the picker.
     */
    protected String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    protected void initListener() {
        // Registration is needed for update to receive the 2002 event that carries the uploaded
        // licence URL.
        EventBus.getInstance().register(this);
        businessImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    public void loading(int what) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * True while a tap waits for the token. requestSuccess for 95 clears it and opens the picker,
     * and requestError clears it.
     */
    private boolean waitingForPhoto = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_img:
                // With no token yet, the picker is deferred. The token is fetched under a loading
                // dialog, and requestSuccess continues to getPhoto.
                if (qiNiuToken == null) {
                    waitingForPhoto = true;
                    loadingDialog.setMessage("正在加载，请稍后...").show();
                    pendingRequest = 95;
                    presenter.dispatchRequest(pendingRequest);
                } else {
                    getPhoto();
                }
                break;
            case R.id.submint_txt:
                // Checks the photo first, then the code. Each failure shows a toast and returns
                // without sending anything.
                creditCode = businessIdInput.getText().toString();
                if (TextUtils.isEmpty(licenseUrl)){
                    ToastUtils.show("请添加营业执照照片");
                    return;
                }
                if (TextUtils.isEmpty(creditCode)){
                    ToastUtils.show("统一信用代码不能为空");
                    return;
                }
                submitLicense();
                break;
            default:
                break;
        }
    }

    void recognizeLicense() {
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("appid","YOUR_APP_ID");
        // Timestamp is in seconds. The sign is computed last, over a map that already holds every
        // other entry, so it covers all of them.
        paramMap.put("timestamp",System.currentTimeMillis() / 1000);
        paramMap.put("bid",businessId);
        paramMap.put("version", SignUtil.getVersionName(self));
        paramMap.put("type",2);
        paramMap.put("card_url",licenseUrl);
        paramMap.put("uid",loginBean.getId());
        paramMap.put("sign",SignUtil.sign(paramMap));

        Rx.request(Rx.create().authFrontBus(paramMap), new Rx.Callback<Result<ShopAuthInfo.LicenseInfoBean>>() {
            @Override
            public void result(boolean error, Result<ShopAuthInfo.LicenseInfoBean> data) {
                // For the upload path this also closes the upload dialog opened in getPhoto's
                // result, because requestSuccess has no case for 96.
                loadingDialog.dismiss();
                // When error is true the callback returns early and leaves the input unchanged.
                if (error) {
                    return;
                }
                // Only code 200 fills the input. Any other code leaves the field as the user typed
                // it, with no message.
                if (data.code == 200){
                    businessIdInput.setText(data.data.getS_words());
                    ToastUtils.show("识别成功");
                }

            }
        });

    }

    void submitLicense() {
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("appid","YOUR_APP_ID");
        paramMap.put("timestamp",System.currentTimeMillis() / 1000);
        paramMap.put("bid",businessId);
        paramMap.put("version",SignUtil.getVersionName(self));
        paramMap.put("type",2);
        paramMap.put("s_license",licenseUrl);
        // Sends the field's current text, which may be the recognised value or the user's own
        // edit.
        paramMap.put("s_words",businessIdInput.getText().toString());
        paramMap.put("sign",SignUtil.sign(paramMap));

        // A dialog local to this call, dismissed in the callback whether or not the request
        // failed.
        LoadingDialog loadingDialog2 = new LoadingDialog(this);
        loadingDialog2.show();

        Rx.request(Rx.create().subAuthInfo(paramMap), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                loadingDialog2.dismiss();
                if (error) {
                    return;
                }
                if (data.code == 200){
                    // On success the screen closes. Non-200 responses keep it open without a
                    // message.
                    finish();
                    ToastUtils.show("提交成功");
                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("CheckResult")
    private void getPhoto() {
        permissionHelper.request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        PictureSelector.create(this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.createEngine())
                                .setCompressEngine(CompressEngineProvider.createEngine())
                                .setMaxSelectNum(1)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        LocalMedia localMedia = result.get(0);
                                        // Uses the compressed file when compression produced one,
                                        // otherwise the original path.
                                        String path = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();
                                        // The token is checked again here, because the picker can
                                        // be reached without one, for example if the fetch failed.
                                        if (qiNiuToken == null || TextUtils.isEmpty(qiNiuToken.token)) {
                                            ToastUtils.show(context, "上传异常，请稍后再试...");
                                        } else {
                                            loadingDialog.setMessage("正在上传，请稍后...").show();
                                            // Request 96 uploads the file with the token. The
                                            // resulting URL arrives in update under 2002, not in
                                            // requestSuccess.
                                            presenter.dispatchRequest(96, "2002",
                                                    path, qiNiuToken.token);
                                        }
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

    @Override
    public void requestError(int requestCode, Throwable error) {
        // Any failed request, including the token fetch, clears the pending tap, closes the dialog
        // and shows the same upload-failure toast.
        waitingForPhoto = false;
        loadingDialog.dismiss();
        ToastUtils.show("上传异常，请稍后再试...");
    }

    @Override
    public <T> void requestSuccess(int requestCode, T result) {

        switch (requestCode){
            case 95:
                /*七牛云*/
                qiNiuToken = (QiNiuTokenBean) result;

                // Only a tap-started fetch goes on to the picker. The fetch from initData just
                // stores the token.
                if (waitingForPhoto) {
                    waitingForPhoto = false;
                    loadingDialog.dismiss();
                    getPhoto();
                }
                break;
        }

    }

    @Override
    public <T> void update(int bizCode, T event) {
        switch (bizCode) {
            case 2002:
                // licenseUrl is set before recognizeLicense runs, because that method sends it as
                // card_url.
                licenseUrl = (String) event;
                ImageLoader2.getInstance().loadImage(BusinessLincenseAuthActivity.this,licenseUrl,businessImage
                        , R.drawable.bus_stat_img);

                recognizeLicense();
                break;
        }
    }
}
