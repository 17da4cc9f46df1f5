/*
 * Lets a shop owner submit verification details: the front and back of an identity card, a
 * business licence and a storefront photo. Each image tap checks that the earlier images exist. If
 * no upload token is cached yet, the tap requests one with request 95 first. getPhoto then picks
 * one image and hands its path and the token to request 96, and update receives the resulting
 * string; for the card front and the licence, imageOCR then fills in the recognised text. The bind
 * status from the intent decides whether the form is editable or read-only. submit validates
 * everything, posts it, then chains saveUnionObtainStore, which closes the screen on success.
 */
package com.brametix.chaojisong.ui.activity.shop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.ShopAuthInfo;
import com.brametix.chaojisong.model.bean.ShopBindBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.CompressEngineProvider;
import unnamed.EventBus;
import unnamed.GlideImageEngine;
import unnamed.HttpHelper;
import unnamed.ImageLoader2;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.ToastUtils;
import unnamed.ApiRequestPresenter;

/**
 * 商户认证
 */
public class ShopVerifyActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener {

    @BindView(R.id.head_title_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.head_title_name)
    public TextView mTitleName;

    @BindView(R.id.iv_person_card)
    public ImageView mIvPersonCard;
    @BindView(R.id.iv_person_card_back)
    public ImageView mIvPersonCardBack;
    @BindView(R.id.tv_person_name)
    public TextView mTvPersonName;
    @BindView(R.id.tv_person_id_num)
    public TextView mTvPersonIdNum;
    @BindView(R.id.iv_shop_card_id)
    public ImageView mIvShopCardId; // 营业执照
    @BindView(R.id.tv_shop_id_num)
    public TextView mTvShopIdNum;
    @BindView(R.id.iv_shop_door_img)
    public ImageView mIvShopDoorImg;
    @BindView(R.id.tv_shop_submit_btn)
    public TextView mTvShopSubmitBtn; //提交
    @BindView(R.id.tv_privacy_agreement_btn)
    public TextView mTvPrivacyAgreementBtn;
    @BindView(R.id.tv_check_agree)
    public TextView mTvCheckAgree;

    private Context mContext;
    /**
     * Set only in initData: true for status 0, false for statuses 1 and 3, and left false for
     * status 2.
     */
    private boolean isEditAndAdd = false;

    private LoadingDialog mLoadingDialog;
    private ShopBindBean mShopBindBean;

    /**
     * Card-front URL, set by update code 2001 or by getShopAuthInfo; while it is empty the
     * card-back tap, the licence tap and submit all stop early.
     */
    private String personImg; // 人身份证
    private String guohuiImg; // 国徽面
    private String mCardID;
    private String mCardName;

    private String mBusID;//营业执照ID
    /**
     * While this is empty the storefront tap refuses to open the picker, and submit stops.
     */
    private String mBusImgUrl; //营业执照URL

    private String mStoreImgUrl; //商店照

    /**
     * Cached result of request 95; null means the token is still needed, so every image tap
     * requests it before picking.
     */
    private QiNiuTokenBean qiNiuTokenBean;
    /**
     * Set by an image tap that had to fetch the token first; requestSuccess clears it and opens
     * the picker, so the tap resumes without a second click.
     */
    private boolean isQiniu = false;
    private int currentSelectedImgType;
    /**
     * Image slot being filled: 0 card front, 1 card back, 2 licence, 3 storefront; onViewClicked
     * sets it, then getPhoto and update read it.
     */
    private int type = 0;
    /**
     * Created in initListener; its request(...) emits a Boolean that getPhoto checks, so getPhoto
     * needs initListener to have run.
     */
    private ActivityHelper rxPermissions;
    /**
     * All three permissions are requested together on every getPhoto call; a false result blocks
     * the picker and shows a toast.
     */
    protected String[] needPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Flow: ask permissions, open a one-image gallery picker with Glide loading and compression,
     * then send the chosen path with the token to request 96. Type 0 sends code 2001 and every
     * other type sends 2002, so update tells back, licence and storefront apart by the type field,
     * not by the code.
     */
    @SuppressLint("CheckResult")
    private void getPhoto() {


        rxPermissions.request(needPermissions)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        PictureSelector.create(this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.createEngine())
                                .setCompressEngine(CompressEngineProvider.create())
                                .setMaxSelectNum(1)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onCancel() {
                                        // 取消
                                    }

                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // 处理压缩和原图相关得到的资源
                                        LocalMedia localMedia = result.get(0);
                                        String path;
                                        // The compressed file is uploaded when compression
                                        // produced one; otherwise the original real path is used.
                                        if (localMedia.isCompressed()) {
                                            // 判断你用的是原图还是压缩图进行上传
                                            path = localMedia.getCompressPath();//压缩图地址
                                        } else {
                                            path = localMedia.getRealPath();//原图地址
                                        }
                                        // A token object with an empty token string counts as
                                        // missing here: the user gets a toast and nothing is
                                        // uploaded.
                                        if (qiNiuTokenBean != null && !TextUtils.isEmpty(qiNiuTokenBean.token)) {
                                            // This shared dialog is closed later by update for
                                            // each handled slot, or by requestError.
                                            mLoadingDialog.setMessage("正在上传，请稍后...").show();
                                            if (type == 0) {
                                                presenter.dispatchRequest(96, "2001", path, qiNiuTokenBean.token);
                                            } else {
                                                presenter.dispatchRequest(96, "2002", path, qiNiuTokenBean.token);
                                            }
                                        } else {
                                            ToastUtils.show(mContext, "上传异常，请稍后再试...");
                                        }

                                    }
                                });
                    } else {
                        ToastUtils.show("相机或存储权限被禁止,请手动打开");
                    }
                });
    }


    /**
     * 获取认证识别的信息
     */
    private void getShopAuthInfo() {
        // Used for status 3 to fill the form from the saved verification; this local dialog is
        // separate from mLoadingDialog and only this request closes it.
        LoadingDialog loading = new LoadingDialog(this);
        loading.show();

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // Timestamp is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("bid", mShopBindBean.getShop().getBid());
        params.put("version", SignUtil.getVersionName(self));
        // The signature covers the entries put so far, so sign must be the last entry; anything
        // added after it would be unsigned.
        params.put("sign", SignUtil.sign(params));

        Rx.request(Rx.create().getAuthStatus(params), new Rx.Callback<Result<ShopAuthInfo>>() {
            @Override
            public void result(boolean error, Result<ShopAuthInfo> response) {

                loading.dismiss();

                // On error the dialog is already closed and the form stays empty.
                if (error) {
                    return;
                }

                ShopAuthInfo data = response.data;
                // Card info is optional; when present it fills the name, number and both card
                // URLs, which also satisfies the tap gates and submit checks for those fields.
                if (data.getCard_info() != null) {
                    mTvPersonName.setText(data.getCard_info().getS_name());
                    mCardID = data.getCard_info().getS_name();
                    mTvPersonIdNum.setText(data.getCard_info().getS_no());
                    mCardName = data.getCard_info().getS_no();
                    personImg = data.getCard_info().getS_card_front();
                    guohuiImg = data.getCard_info().getS_card_back();

                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(mContext, personImg, mIvPersonCard, R.drawable.bus_stat_img);
                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(mContext, guohuiImg, mIvPersonCardBack, R.drawable.bus_stat_img);

                }
                // Licence info is optional; when present it sets the licence words, the licence
                // URL and its image.
                if (data.getLicense_info() != null) {
                    mTvShopIdNum.setText(data.getLicense_info().getS_words());
                    mBusID = data.getLicense_info().getS_words();
                    mBusImgUrl = data.getLicense_info().getS_license();
                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(mContext, mBusImgUrl, mIvShopCardId, R.drawable.bus_stat_img);
                }
                // The storefront always comes from the first picture of the shop bean passed in
                // the intent, not from the response; an empty picture list makes get(0) throw.
                mStoreImgUrl = mShopBindBean.getShop().getShop_picture().get(0);
                ImageLoader2.getInstance();
                ImageLoader2.loadImage(mContext, mStoreImgUrl, mIvShopDoorImg, R.drawable.bus_stat_img);
            }
        });


    }

    /**
     * Runs only after submit gets code 200; it sends the same bid with type 3. Success toasts and
     * finishes the activity; an error shows the server message and keeps the screen open.
     */
    private void saveUnionObtainStore(ShopBindBean bindBean) {
        LoadingDialog loading = new LoadingDialog(this);
        loading.show();

        Map<String, Object> params = new HashMap<>();

        String uid = SignUtil.getUid();

        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", uid);
        params.put("bid", bindBean.getShop().getBid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("type", 3);
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().unionObtainStore(params), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> response) {
                loading.dismiss();
                if (error){
                    ToastUtils.show(response.msg);
                    return;
                }else {
                    ToastUtils.show("提交成功");
                    finish();
                }

            }
        });

    }


    @Override
    public void dismissLoading() {
        // Closes the shared mLoadingDialog, not the local dialogs created per request.
        mLoadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_shop_verify;
    }


    /*
     *
     * 认证 识别
     */
    public void imageOCR(int type) {
        // Sends an uploaded image URL for recognition. Type 0 sends request type 1 with personImg;
        // type 2 sends request type 2 with mBusImgUrl; any other value sends no card_url. The
        // parameter shadows the type field.
        String uid = SignUtil.getUid();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("bid", mShopBindBean.getShop().getBid());
        params.put("version", SignUtil.getVersionName(self));
        // Example: a licence tap sets type 2, the upload comes back as code 2002, update stores
        // mBusImgUrl and calls imageOCR(2), and a 200 reply puts s_words into mTvShopIdNum and
        // mBusID.
        if (type == 0) {
            // type 1
            params.put("type", 1);
            params.put("card_url", personImg);
        } else if (type == 2) {
            params.put("type", 2);
            params.put("card_url", mBusImgUrl);
        }
        params.put("uid", uid);
        params.put("sign", SignUtil.sign(params));


        Rx.request(Rx.create().authFrontCardId(params), new Rx.Callback<Result<ShopAuthInfo.CardInfoBean>>() {
            @Override
            public void result(boolean error, Result<ShopAuthInfo.CardInfoBean> response) {
                mLoadingDialog.dismiss();
                if (error) {
                    return;
                }
                // Any code other than 200 leaves the text views empty, so submit later stops at
                // its recognition checks.
                if (response.code == 200) {
                    if (type == 0) {
                        mTvPersonName.setText(response.data.getS_name());
                        mCardID = response.data.getS_name();
                        mTvPersonIdNum.setText(response.data.getS_no());
                        mCardName = response.data.getS_no();
                        ToastUtils.show("识别成功");

                    } else {
                        if (type == 2) {
                            mTvShopIdNum.setText(response.data.getS_words());
                            mBusID = response.data.getS_words();
                            ToastUtils.show("识别成功");
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void initData() {
        // The bean arrives as the Serializable extra "shopBind" and is read throughout, so it must
        // be present.
        mShopBindBean = (ShopBindBean) getIntent().getSerializableExtra("shopBind");

        // Status 0 shows the agreement link; statuses 1 and 3 hide submit, tick and agreement, and
        // 3 also loads saved data; status 2 keeps the layout defaults.
        if (mShopBindBean.getStatus() == 0) {
            mTvPrivacyAgreementBtn.setVisibility(View.VISIBLE);
            isEditAndAdd = true;
        } else if (mShopBindBean.getStatus() == 2) {
            // 状态 2 不做处理
        } else if (mShopBindBean.getStatus() == 3) {
            getShopAuthInfo();
            isEditAndAdd = false;
            mTvShopSubmitBtn.setVisibility(View.GONE);
            mTvCheckAgree.setVisibility(View.GONE);
            mTvPrivacyAgreementBtn.setVisibility(View.GONE);
        } else if (mShopBindBean.getStatus() == 1) {

            mTvShopSubmitBtn.setVisibility(View.GONE);
            mTvCheckAgree.setVisibility(View.GONE);
            mTvPrivacyAgreementBtn.setVisibility(View.GONE); //协议
            isEditAndAdd = false;
        }


        // Fetches the token up front so the first image tap usually finds it cached; isQiniu is
        // false here, so success only stores it.
        presenter.dispatchRequest(95);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        // Registers this activity as an EventBus listener and routes toolbar navigation clicks to
        // onClick.
        rxPermissions = new ActivityHelper(this);
        EventBus.getInstance().register(this);
        mToolbar.setNavigationOnClickListener(this);
    }

    @Override
    protected void initView() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(this);
        mToolbar = findViewById(R.id.head_title_toolbar);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName = findViewById(R.id.head_title_name);
        mTitleName.setText(getResources().getText(R.string.shop_verify_activity_title));
        initToolbar();

        // All four image views are enabled whatever the status, so read-only statuses still accept
        // image taps.
        mIvPersonCard.setEnabled(true);
        mIvPersonCardBack.setEnabled(true);
        mIvShopCardId.setEnabled(true);
        mIvShopDoorImg.setEnabled(true);


    }


    @Override
    public void loading(int type) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Handles toolbar navigation: a view with no id (View.NO_ID is -1) finishes the activity.
        if (v.getId() == -1) {
            finish();
        }
    }

    @OnClick({R.id.iv_person_card, R.id.iv_person_card_back,
            R.id.iv_shop_card_id, R.id.iv_shop_door_img
            , R.id.tv_privacy_agreement_btn
            , R.id.tv_shop_submit_btn, R.id.tv_check_agree
    })
    public void onViewClicked(View view) {
        // The image taps enforce an order: back needs front, licence needs both card sides,
        // storefront needs the licence.
        switch (view.getId()) {
            case R.id.tv_privacy_agreement_btn:
                Intent intent = new Intent(ShopVerifyActivity.this, AgreementShopBindActivity.class);
                startActivity(intent);
                break;
                //1 提交参数 上传地址
            case R.id.tv_shop_submit_btn:
                submit();
                break;
                //2 同意协议
            case R.id.tv_check_agree:
                // The tick is kept as the view's selected state, which submit checks before
                // sending.
                mTvCheckAgree.setSelected(!mTvCheckAgree.isSelected());
                break;
                //3上传身份证 正面
            case R.id.iv_person_card:
                // Without a token, the tap only starts request 95 and returns; requestSuccess
                // later calls getPhoto.
                if (qiNiuTokenBean == null) {
                    isQiniu = true;
                    mLoadingDialog.setMessage("正在加载，请稍后...").show();
                    currentSelectedImgType = 95;
                    presenter.dispatchRequest(95);
                    return;
                }
                // Set before getPhoto because the picker and upload read the type later,
                // asynchronously.
                type = 0;
                getPhoto();
                break;
                //4 身份证 反面
            case R.id.iv_person_card_back:
                if (TextUtils.isEmpty(personImg)) {
                    ToastUtils.show(this, "请先上传身份证正面照片");
                    return;
                }
                if (qiNiuTokenBean == null) {
                    isQiniu = true;
                    mLoadingDialog.setMessage("正在加载，请稍后...").show();
                    currentSelectedImgType = 95;
                    presenter.dispatchRequest(95);
                    return;
                }
                type = 1;
                getPhoto();
                break;
                //5营商执照
            case R.id.iv_shop_card_id:
                if (TextUtils.isEmpty(personImg) || TextUtils.isEmpty(guohuiImg)) {
                    ToastUtils.show(this, "请先上传身份证正反面照片");
                    return;
                }
                if (qiNiuTokenBean == null) {
                    isQiniu = true;
                    mLoadingDialog.setMessage("正在加载，请稍后...").show();
                    currentSelectedImgType = 95;
                    presenter.dispatchRequest(95);
                    return;
                }
                type = 2;
                getPhoto();
                break;
                //6 门店照片
            case R.id.iv_shop_door_img:
                if (TextUtils.isEmpty(mBusImgUrl)) {
                    ToastUtils.show(this, "请先上传营业照片");
                    return;
                }
                if (qiNiuTokenBean == null) {
                    isQiniu = true;
                    mLoadingDialog.setMessage("正在加载，请稍后...").show();
                    currentSelectedImgType = 95;
                    presenter.dispatchRequest(95);
                    return;
                }
                type = 3;
                getPhoto();
                break;


        }
    }


    @Override
    public void requestError(int code, Throwable t) {
        // Every failure, including the token fetch and uploads, gives the same toast. isQiniu
        // stays set, so a later token success still opens the picker.
        ToastUtils.show(this, "加载失败，请稍后再试...");
        mLoadingDialog.dismiss();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void requestSuccess(int code, T response) {
        // Only code 95 is handled: the response is cast to QiNiuTokenBean, replacing any earlier
        // token.
        if (code == 95) {
            qiNiuTokenBean = (QiNiuTokenBean) response;
            if (isQiniu) {
                isQiniu = false;
                getPhoto();
            }
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns, so the user
     * sees one problem at a time. For example, with both card sides set but the name view empty,
     * it stops at the name check.
     */
    void submit() {
        String uid = SignUtil.getUid();
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.show("用户信息错误");
            return;
        }
        // A bid of 0 is treated as missing user data.
        if (mShopBindBean.getShop().getBid() == 0) {
            ToastUtils.show("用户信息错误");
            return;
        }
        if (TextUtils.isEmpty(personImg)) {
            ToastUtils.show("请上传身份证照片（前）");
            return;
        }
        if (TextUtils.isEmpty(guohuiImg)) {
            ToastUtils.show("请上传身份证照片（后）");
            return;
        }
        // The recognised name, card number and licence words are read from the TextViews, so
        // whatever is on screen is what gets sent.
        if (TextUtils.isEmpty(mTvPersonName.getText())) {
            ToastUtils.show("身份证姓名识别错误");
            return;
        }
        if (TextUtils.isEmpty(mTvPersonIdNum.getText())) {
            ToastUtils.show("身份证号码识别错误");
            return;
        }
        if (TextUtils.isEmpty(mBusImgUrl)) {
            ToastUtils.show("请上传营业执照照片");
            return;
        }
        if (TextUtils.isEmpty(mTvShopIdNum.getText())) {
            ToastUtils.show("营业执照照片识别错误");
            return;
        }
        if (TextUtils.isEmpty(mStoreImgUrl)) {
            ToastUtils.show("请上传门店照片");
            return;
        }
        if (!mTvCheckAgree.isSelected()) {
            ToastUtils.show("请同意隐私协议");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", uid);
        params.put("bid", mShopBindBean.getShop().getBid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("type", 1);
        params.put("s_card_front", personImg);
        params.put("s_card_back", guohuiImg);
        params.put("s_no", mTvPersonIdNum.getText().toString());
        params.put("s_name", mTvPersonName.getText().toString());
        params.put("s_license", mBusImgUrl);
        params.put("s_words", mTvShopIdNum.getText().toString());
        params.put("shop_picture", mStoreImgUrl);

        // The signature is added last so that it covers every field above.
        params.put("sign", SignUtil.sign(params));


        LoadingDialog loading = new LoadingDialog(this);
        loading.show();

        Rx.request(Rx.create().newSubAuthInfo(params), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> response) {
                loading.dismiss();
                if (error) {
                    return;
                }
                // A 200 reply chains saveUnionObtainStore, which finishes the screen; any other
                // code does nothing visible.
                if (response.code == 200) {
                    saveUnionObtainStore(mShopBindBean);
                    ToastUtils.show("提交成功");

                }
            }
        });

    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> void update(int code, T data) {
        // Code 2001 always fills the card front, then runs recognition with the current type.
        switch (code) {
            case 2001:
                personImg = (String) data;
                mLoadingDialog.dismiss();
                ImageLoader2.getInstance();
                ImageLoader2.loadImage(this, personImg, mIvPersonCard, R.drawable.bus_stat_img);
                imageOCR(type);
                break;
            case 2002:
                // Code 2002 is split by the type field: 1 stores the back image without
                // recognition, 2 stores the licence and runs recognition, 3 stores the storefront.
                // Any other type leaves the dialog open.
                if (type == 1) {
                    guohuiImg = (String) data;
                    mLoadingDialog.dismiss();
                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(this, guohuiImg, mIvPersonCardBack, R.drawable.bus_stat_img);
                } else if (type == 2) {
                    mBusImgUrl = (String) data;
                    mLoadingDialog.dismiss();
                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(this, mBusImgUrl, mIvShopCardId, R.drawable.add_price_close);
                    imageOCR(type);

                } else if (type == 3) {
                    mStoreImgUrl = (String) data;
                    mLoadingDialog.dismiss();
                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(this, mStoreImgUrl, mIvShopDoorImg, R.drawable.bus_stat_img);
                }
                break;

            default:
                break;
        }
    }


}
