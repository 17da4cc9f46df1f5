/*
 * Runs the ID-card verification screen. If the saved shop auth info already holds card data, that
 * data is shown read-only with a customer-service link. Otherwise the user picks a front photo and
 * then a back photo. Each photo is uploaded through presenter request 96, using a token fetched by
 * request 95, and the resulting URLs come back through update() under codes 2001 and 2002. A front
 * upload starts a recognition call that fills in the name and number. Submitting sends a signed
 * map and closes the screen on code 200. The token, waitingForToken, photoType and the two URLs
 * are shared across these callbacks.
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.ApiRequestPresenter;
import unnamed.CompressEngineProvider;
import unnamed.EventBus;
import unnamed.FileUtils;
import unnamed.GlideImageEngine;
import unnamed.HttpHelper;
import unnamed.ImageLoader2;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;
import androidx.annotation.NonNull;

public class CardIdAuthActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener {
    private Context context;
    private ShopAuthInfo authInfo;
    private ImageView personImage;
    private ImageView backImage;
    private EditText nameEdit;
    private EditText numberEdit;
    private String cardNo;
    private String name;
    private String frontUrl;
    private String backUrl;
    /**
     * Camera and storage permissions are requested together before the gallery opens; getPhoto
     * only proceeds when the helper reports all of them granted.
     */
    protected String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private TextView submitButton;
    private TextView serviceText;
    private int bid;
    private LoginBean loginBean;
    private ActivityHelper activityHelper;
    private QiNiuTokenBean qiNiuToken;
    private LookingPhotoDialog lookingPhotoDialog;
    private LoadingDialog loadingDialog;
    /**
     * Set when a photo tap finds no token yet, so requestSuccess knows to open the picker once
     * request 95 answers.
     */
    private boolean waitingForToken=false;
    private int pendingRequest;
    /**
     * Chooses the upload code in the picker callback: 0 sends "2001" (front) and 1 sends "2002"
     * (back).
     */
    private int photoType=0;//0:正面，1：反面
    /**
     * Turns the bottom text into a tappable link, and is only called for already verified cards,
     * where the fields are locked.
     */
    private void setServiceLink() {
        String content = "如需修改信息,请联系在线客服";
        SpannableString spannableString = new SpannableString(content);//Android里用到的带格式的字符串类 注意不是SpannableStringBuilder

        // Indices 10 to 14 cover characters 10–13 of the 14-character content, i.e. the last four
        // characters "在线客服", so only those open ServiceCenterActivity.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(CardIdAuthActivity.this, ServiceCenterActivity.class);
                startActivity(intent);
            }
        }, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Overriding updateDrawState colours the same range but switches the underline off, so
        // this span only supplies the link colour.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_service));// 配置字的颜色
                ds.setUnderlineText(false);//配置下划线
            }
        }, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置起始,结束index,SPAN_EXCLUSIVE_EXCLUSIVE:前后不包括  通常使用的值

        serviceText.setVisibility(View.VISIBLE);
        serviceText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());//使文字点击有效
    }

    /**
     * The disposable returned by subscribe is not kept, which is what the CheckResult lint
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    private void getPhoto() {
        // Emits a boolean for the combined permission request; false leads to the toast at the
        // end.
        activityHelper.requestPermissions(permissions).subscribe(b -> {
            if(b){
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideImageEngine.createEngine())
                        .setCompressEngine(CompressEngineProvider.createEngine())
                        // 最大图片选择数量
                        .setMaxSelectNum(1)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // With setMaxSelectNum(1) the first entry is the only selection.
                                LocalMedia media= result.get(0);
                                String path;
                                // Prefers the compressed file when the compress engine produced
                                // one, otherwise uploads the original path.
                                if(media.isCompressed()){
                                    path=media.getCompressPath();
                                }else {
                                    path=media.getRealPath();
                                }
                                if(photoType==0){
                                    // The token is checked again here because the picker can be
                                    // reached with a token whose string is empty.
                                    if(qiNiuToken!=null&&!TextUtils.isEmpty(qiNiuToken.token)){
                                        loadingDialog.setMessage("正在上传，请稍后...").show();
                                        // "2001" is the same number that update() later treats as
                                        // the front-image URL.
                                        presenter.dispatchRequest(96, "2001", path, qiNiuToken.token,"");
                                    }else {
                                        ToastUtils.show(context,"上传异常，请稍后再试...");
                                    }

                                } else if (photoType==1) {
                                    if(qiNiuToken!=null&&!TextUtils.isEmpty(qiNiuToken.token)){
                                        loadingDialog.setMessage("正在上传，请稍后...").show();
                                        presenter.dispatchRequest(96, "2002", path, qiNiuToken.token,"");
                                    }else {
                                        ToastUtils.show(context,"上传异常，请稍后再试...");
                                    }
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }else {
                ToastUtils.show("相机或存储权限被禁止,请手动打开");
            }
        });
    }


    /**
     * Same upload request as getPhoto, but the type is passed as a numeric string and without the
     * trailing empty argument.
     */
    private void putFile(File file, int type){
        FileUtils.getFileMd5(file.getAbsolutePath());
        if(qiNiuToken!=null&&!TextUtils.isEmpty(qiNiuToken.token)){
            loadingDialog.setMessage("正在上传，请稍后...").show();
            presenter.dispatchRequest(96, type+"", file.getAbsolutePath(), qiNiuToken.token);
        }else {
            ToastUtils.show(this,"上传异常，请稍后再试...");
        }
    }
    @Override
    public void dismissLoading() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_cardid_auth_layout;
    }

    @Override
    protected void initData() {
        mTitleName.setText("身份证认证");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        loadingDialog=new LoadingDialog(this);
        activityHelper=new ActivityHelper(this);
        // Expects the stored "shopauthinfo" JSON to parse to an object, because getCard_info() is
        // called on the result without a check.
        authInfo=JsonUtils.fromJson((String) PreferenceHelper.get("shopauthinfo",""), ShopAuthInfo.class);
        String userData=(String) PreferenceHelper.get("user_user_login_data","");
        bid=(int) PreferenceHelper.get("bid",0);
        loginBean=JsonUtils.fromJson(userData, LoginBean.class);
        // Non-null card info means the ID was already submitted, so images and text are filled in
        // and every input is locked.
        if(authInfo.getCard_info()!=null){
            frontUrl=authInfo.getCard_info().getS_card_front();
            backUrl=authInfo.getCard_info().getS_card_back();
            ImageLoader2.getInstance().loadImage(this,frontUrl,personImage,R.drawable.bus_stat_img);
            ImageLoader2.getInstance().loadImage(this,backUrl,backImage,R.drawable.bus_stat_img);
            personImage.setEnabled(false);
            backImage.setEnabled(false);
            nameEdit.setEnabled(false);
            numberEdit.setEnabled(false);
            // Hiding the submit button, together with the disabled image views, leaves the service
            // link as the only action.
            submitButton.setVisibility(View.GONE);
            nameEdit.setText(authInfo.getCard_info().getS_name());
            numberEdit.setText(authInfo.getCard_info().getS_no());
            setServiceLink();
        }
        // Fetches the upload token up front so that photo taps usually find it ready and skip the
        // waiting path.
        presenter.dispatchRequest(95);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this,this);
    }

    @Override
    protected void initListener() {
        EventBus.getInstance().register(this);
        personImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        context=this;
        mTitleName = (TextView) findView(R.id.head_title_name);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        personImage=(ImageView) findView(R.id.cardid_person_img);
        backImage=findViewById(R.id.cardid_guohui_img);
        nameEdit=findViewById(R.id.cardid_name);
        numberEdit=findViewById(R.id.cradid_num);
        submitButton=(TextView) findView(R.id.submint_txt);
        serviceText=findViewById(R.id.service_txt);
    }

    @Override
    public void loading(int code) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Submit checks photos before text, so a user missing both sees only the photo message.
        switch (v.getId()){
            case R.id.submint_txt:
                // 点击提交按钮 提交数据
                cardNo = numberEdit.getText().toString();
                name=nameEdit.getText().toString();
                if(TextUtils.isEmpty(frontUrl)||TextUtils.isEmpty(backUrl)){
                    ToastUtils.show("请上传身份证照片");
                }else if(TextUtils.isEmpty(cardNo)||TextUtils.isEmpty(name)){
                    ToastUtils.show("姓名或身份证编号不能为空");
                }else {
                    submitAuthInfo();
                }

                break;
            case R.id.cardid_person_img:
                // Without a token, the tap requests one and defers picking to requestSuccess
                // instead of opening the gallery.
                if(qiNiuToken==null){
                    waitingForToken=true;
                    loadingDialog.setMessage("正在加载，请稍后...").show();
                    pendingRequest=95;
                    presenter.dispatchRequest(95);
                }else {
                    photoType=0;
                    getPhoto();
                }

                break;
            case R.id.cardid_guohui_img:
                // The back photo is refused until a front URL exists, whether it came from an
                // upload or from saved info.
                if(TextUtils.isEmpty(frontUrl)){
                    ToastUtils.show(this,"请先上传身份证正面照片");
                }else {

                    if(qiNiuToken==null){
                        waitingForToken=true;
                        loadingDialog.setMessage("正在加载，请稍后...").show();
                        pendingRequest=95;
                        presenter.dispatchRequest(95);
                    }else {
                        photoType=1;
                        getPhoto();
                    }

                }

                break;

        }
    }

    @Override
    public void requestError(int code, Throwable t) {
        // Clearing the flag stops a late token response from opening the picker after the user has
        // seen this error.
        waitingForToken=false;
        loadingDialog.dismiss();
        ToastUtils.show(context,"上传异常，请稍后再试...");
    }

    @Override
    public <T> void requestSuccess(int code, T response) {
        // Only the token request is handled here; upload results arrive through update() instead.
        if (code == 95) {
            qiNiuToken = (QiNiuTokenBean) response;
            // Opens the picker only when a tap was waiting, so the prefetch in initData never
            // opens it by itself.
            if(waitingForToken){
                waitingForToken=false;
                loadingDialog.dismiss();
                getPhoto();
            }
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView projectHomePresenter) {

    }

    @Override
    public <T> void update(int code, T data) {
        // The front branch keeps the loading dialog open; recognizeFrontCard's callback dismisses
        // it after recognition finishes.
        if (code == 2001){
            frontUrl=(String) data;
            ImageLoader2.getInstance().loadImage(this,frontUrl,personImage,R.drawable.bus_stat_img);
            recognizeFrontCard();
        }else if (code == 2002){
            // The back branch has no follow-up call, so the dialog is closed here.
            backUrl=(String) data;
            loadingDialog.dismiss();
            ImageLoader2.getInstance().loadImage(this,backUrl,backImage,R.drawable.bus_stat_img);
        }
    }

    void recognizeFrontCard() {
        Map<String, Object> authParams = new HashMap<>();
        authParams.put("appid", "YOUR_APP_ID");
        // Seconds rather than milliseconds: 12,345 ms divided by 1000 gives 12.
        authParams.put("timestamp", System.currentTimeMillis() / 1000);
        authParams.put("bid", bid);
        authParams.put("version", SignUtil.getVersionName(self));
        authParams.put("type", 1);
        authParams.put("card_url", frontUrl);
        authParams.put("uid", loginBean.getId());
        // The signature is computed after every other field is in the map, so a field added after
        // this line would not be covered by it.
        authParams.put("sign", SignUtil.sign(authParams));
        Rx.request(Rx.create().authFrontCardId(authParams), new Rx.Callback<Result<ShopAuthInfo.CardInfoBean>>() {
            @Override
            public void result(boolean isError, Result<ShopAuthInfo.CardInfoBean> result) {
                // Dismissed before the error check, so the dialog left open by the front upload
                // closes on both success and failure.
                loadingDialog.dismiss();
                if (isError) return;
                // Only code 200 fills the fields; other codes leave them for the user to type.
                if (result.code == 200) {
                    nameEdit.setText(result.data.getS_name());
                    numberEdit.setText(result.data.getS_no());
                    ToastUtils.show("识别成功");
                }
            }
        });
    }
    void submitAuthInfo(){
        Map<String, Object> authParams = new HashMap<>();
        authParams.put("appid", "YOUR_APP_ID");
        authParams.put("timestamp", System.currentTimeMillis() / 1000);
        authParams.put("bid", bid);
        authParams.put("version", SignUtil.getVersionName(self));
        authParams.put("type", 1);
        authParams.put("s_card_front", frontUrl);
        authParams.put("s_card_back", backUrl);
        // Reads the fields again rather than using cardNo and name, which hold the same text that
        // onClick just validated.
        authParams.put("s_no", numberEdit.getText().toString());
        authParams.put("s_name", nameEdit.getText().toString());
        authParams.put("sign", SignUtil.sign(authParams));
        // A separate dialog instance is used here, so the shared loadingDialog's message and state
        // stay untouched.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Rx.request(Rx.create().subAuthInfo(authParams), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean isError, Result<Object> result) {
                // The dialog closes before the error check, so a failed request still leaves the
                // screen usable.
                dialog.dismiss();
                if (isError) return;
                if (result.code == 200) {
                    // The screen closes only on code 200; any other code keeps the entered data on
                    // screen.
                    finish();
                    ToastUtils.show("提交成功");
                }
            }
        });
    }
}
