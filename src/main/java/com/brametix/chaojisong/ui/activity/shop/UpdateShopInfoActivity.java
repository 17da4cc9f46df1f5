/*
 * Lets a merchant review and save a shop profile: name, contact, phone, main business, address
 * with a map preview, opening hours, a shop photo and two printer images, confirmed by an SMS
 * code. When a Shop arrives in the "data" extra the form is prefilled and the save request
 * includes its bid; otherwise the same form submits a new shop. Picking an image needs an upload
 * token fetched with request 96's companion request 95, and a tap made before the token arrives is
 * remembered and resumed in requestSuccess. Each upload goes out as request 96 tagged with an
 * image code, and update handles the same codes. Form values are cached in fields that isSure
 * refreshes from the inputs, and submit signs them and finishes with the edited Shop as the
 * result.
 */
package com.brametix.chaojisong.ui.activity.shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jiguang.api.JCoreInterface;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.coorchice.library.SuperTextView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.ExportOrderActivity;
import com.brametix.chaojisong.ui.activity.SelectCityActivity;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;
import com.brametix.chaojisong.ui.dialog.LookingPhotoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.EventBus;
import unnamed.GlideImageEngine;
import unnamed.HttpHelper;
import unnamed.ImageLoader2;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.Nullable;
import unnamed.PermissionUtils;
import unnamed.SignUtil;
import unnamed.StoragePermissionHelper;
import unnamed.TimePickerDialog;
import unnamed.ApiRequestPresenter;
import unnamed.CompressEngineProvider;
import unnamed.FileUtils;
import unnamed.ToastUtils;

/**
 * 入驻商家
 */
public class UpdateShopInfoActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, TimePickerDialog.OnTimeClickListener, EventBus.EventListener {

    private ActivityHelper rxPermissions;
    private Context mContext;
    private EditText mEditTitle, mEditName, mEditTel, mEditAddress;
    private TextView mTvMajor, mTvStartTime, mTvTimeLine, mTvEndTime, mTvCity;
    private ImageView mIvPhoto, mIvDelect, yilianPrinterImageView, feiePrinterImageView;
    private RadioGroup checkGroup, printGroup;
    private RadioButton yes, no, printerYes, printerNo;
    /**
     * Cached form values. mTitle, mName, mTel and mDoor are copied from the inputs by isSure and
     * submit. mMajor, mPhoto and the two time strings are set only by the dialogs, uploads and
     * prefill; onTimeClick writes the times as "HH:mm".
     */
    private String mTitle, mName, mTel, mDoor, mMajor, mPhoto, mStartTimeStr, mEndTimeStr, mAddress_door;
    private LookingPhotoDialog mLookingPhotoDialog;
    /**
     * Chosen address with its coordinates. It stays null until it is prefilled from mBean or
     * returned by the city picker, and both isSure and submit refuse to go on while it is null.
     */
    private AddressDataBean mAddBean;
    private TimePickerDialog mTimeShopDate;
    private ItemTypeDialog mItemTypeDialog;
    private MapView mapView;
    private LoadingDialog mLoadingDialog;
    private TextView merchantIDField;
    private SuperTextView codeBtn;
    private CountDownTimer countDownTimer;
    private EditText codeField;
    /**
     * Shop being edited, read from the "data" extra. Null means a new shop, and this decides
     * whether submit sends a bid and what result it returns.
     */
    private Shop mBean;
    /**
     * Uploaded printer image URLs. A tap on a printer image picks a new image while its URL is
     * empty or a Shop is being edited, and previews the URL otherwise.
     */
    private String yiLianPrinterUrl = "", feiEPrinterUrl = "";
    /**
     * Image code for the pending pick: 147, 148 or 980. getPhoto sends it with the upload, and
     * update switches on the same three codes.
     */
    private int type;
    private LinearLayout merchantContainer, printContainer, merchantRoot;

    /**
     * Opens the gallery for one image, compressed by the provided engine, and uploads the chosen
     * file. The field type must already hold the target image code.
     */
    private void getPhoto() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.create())
                .setCompressEngine(CompressEngineProvider.create())
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // With a maximum of one selection, the first entry is the only pick.
                        LocalMedia localMedia = result.get(0);
                        String path;
                        // Uses the compressed copy when the engine produced one, otherwise the
                        // file's real path.
                        if (localMedia.isCompressed()) {
                            path = localMedia.getCompressPath();
                        } else {
                            path = localMedia.getRealPath();
                        }

                        // Uploads only when a non-empty token from request 95 is held. Otherwise
                        // the pick is dropped with a toast and must be made again.
                        if (qiNiuTokenBean != null && !TextUtils.isEmpty(qiNiuTokenBean.token)) {
                            mLoadingDialog.setMessage("正在上传，请稍后...").show();
                            // Request 96 carries the image code as a string, for example "980" for
                            // the shop photo, followed by the local path and the token.
                            presenter.dispatchRequest(96, type + "", path, qiNiuTokenBean.token);
                        } else {
                            ToastUtils.show(mContext, "上传异常，请稍后再试...");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 是否确定
     */
    private boolean isSure(boolean isToast) {
        // Checks the required fields in a fixed order and returns false at the first gap, showing
        // a message only when isToast is true. Callers that pass false use it just to refresh
        // mTitle, mName, mTel and mDoor from the inputs. Example: with both name and phone empty,
        // only "请输入联系人姓名" is reported.
        mTitle = mEditTitle.getText().toString();
        mName = mEditName.getText().toString();
        mTel = mEditTel.getText().toString();
        mDoor = mEditAddress.getText().toString();

        if (TextUtils.isEmpty(mTitle)) {
            if (isToast)
                show("请输入门店名称");
            return false;
        } else if (TextUtils.isEmpty(mName)) {
            if (isToast)
                show("请输入联系人姓名");
            return false;
        } else if (TextUtils.isEmpty(mTel)) {
            if (isToast)
                show("请输入联系人电话");
            return false;
        } else if (TextUtils.isEmpty(mMajor)) {
            if (isToast)
                show("请选择主营业务");
            return false;
        } else if (mAddBean == null) {
            if (isToast)
                show("请选择地址信息");
            return false;
        } else if (TextUtils.isEmpty(mPhoto)) {
            if (isToast)
                show("请上传门店照片");
            return false;
        } else if (TextUtils.isEmpty(codeField.getText().toString())) {
            if (isToast)
                show("请输入验证码");
            return false;
        } else if (TextUtils.isEmpty(mStartTimeStr)) {
            if (isToast)
                show("请选择营业时间");
            return false;
        } else if (TextUtils.isEmpty(mEndTimeStr)) {
            if (isToast)
                show("请选择营业时间");
            return false;
        }

        // All nine checks passed.
        return true;
    }

    @Override
    public void dismissLoading() {
        // Closes the shared loading dialog when the presenter asks.
        mLoadingDialog.dismiss();
    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_business_stationed;
    }

    @Override
    protected void initData() {
        mTitleName.setText("我的店铺");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mLoadingDialog = new LoadingDialog(this);
        rxPermissions = new ActivityHelper(this);
        mItemTypeDialog = new ItemTypeDialog();
        mItemTypeDialog.setTitle("主营业务");
        // The Shop supplied by the caller selects edit mode, and everything in the block below
        // runs only in that mode.
        mBean = (Shop) getIntent().getSerializableExtra("data");
        if (mBean != null) {
            // Both printer URLs start as "", so these loads receive an empty URL with placeholder
            // 0.
            if (TextUtils.isEmpty(feiEPrinterUrl)) {
                feiEPrinterUrl = "";
            }
            if (TextUtils.isEmpty(yiLianPrinterUrl)) {
                yiLianPrinterUrl = "";
            }

            ImageLoader2.getInstance().loadImage(this, feiEPrinterUrl, feiePrinterImageView, 0);
            ImageLoader2.getInstance().loadImage(this, yiLianPrinterUrl, yilianPrinterImageView, 0);

            mEditTitle.setText(mBean.getShop_name());
            mEditName.setText(mBean.getName());
            mEditTel.setText(mBean.getTel());
            // The city label joins province, city, district and street with no separators.
            mTvCity.setText(mBean.getProvince() + mBean.getCity() + mBean.getDist() + mBean.getAddress());
            mTvMajor.setText(mBean.getType());
            mMajor = mBean.getType();
            // Only the first picture in the list becomes the shop photo, and showing it also
            // reveals the delete button.
            if (mBean.getShop_picture() != null) {
                mPhoto = mBean.getShop_picture().get(0);
                ImageLoader2.getInstance().loadImage(this, mPhoto, mIvPhoto, R.drawable.bus_stat_img);
                mIvDelect.setVisibility(View.VISIBLE);
            }
            mEditAddress.setText(mBean.getAddress_door());

            // Rebuilds mAddBean from the Shop, so isSure passes the address check and submit can
            // resend the existing address unchanged.
            mAddBean = new AddressDataBean();
            mAddBean.address = mBean.getAddress();
            mAddBean.province = mBean.getProvince();
            mAddBean.city = mBean.getCity();
            mAddBean.dist = mBean.getDist();
            mAddBean.adcode = mBean.getAdcode();

            // Times are copied only when present. Setting an empty hint clears the placeholder
            // once a value is shown.
            if (!TextUtils.isEmpty(mBean.getBeginTime())) {
                mAddBean.beginTime = mBean.getBeginTime();
                mStartTimeStr = mBean.getBeginTime();
                mTvStartTime.setText(mStartTimeStr);
                SpannableString ss = new SpannableString("");
                mTvStartTime.setHint(ss);
            }
            if (!TextUtils.isEmpty(mBean.getEndTime())) {
                mAddBean.endTime = mBean.getEndTime();
                mEndTimeStr = mBean.getEndTime();
                mTvEndTime.setText(mEndTimeStr);
                SpannableString ss = new SpannableString("");
                mTvEndTime.setHint(ss);
                // The dash between start and end appears once an end time exists.
                mTvTimeLine.setText("-");
            }
            // Location is stored as "lng,lat": "116.40,39.90" gives lng 116.40 and lat 39.90.
            // Anything other than two parts falls back to 0,0.
            String[] latlng = mBean.getLocation().split(",");
            if (latlng.length == 2) {
                mAddBean.lat = Double.valueOf(latlng[1]);
                mAddBean.lng = Double.valueOf(latlng[0]);
            } else {
                mAddBean.lat = 0.0;
                mAddBean.lng = 0.0;
            }
            // The merchant id is shown in decimal through %d.
            merchantIDField.setText(String.format("%d", mBean.getBid()));
            // Refreshes the cached text fields from the inputs just filled; the return value is
            // not needed.
            isSure(false);

            // Centres the map on the shop, skipping a location without exactly two parts. Any
            // exception from parsing or the map is swallowed.
            try {
                String[] location = mBean.getLocation().split(",");
                if (location.length == 2) {
                    updateLocation(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
                }
            } catch (Exception e) {
            }
        }
        // Fetches the upload token before any image tap. The reply is handled by requestSuccess
        // case 95.
        presenter.dispatchRequest(95);
        // A device fix with positive latitude and longitude overrides the shop position because
        // this call runs last. A zero or negative coordinate, or no fix at all, keeps the earlier
        // camera.
        if (SampleApplicationLike.aMapLocation != null && SampleApplicationLike.aMapLocation.getLatitude() > 0 && SampleApplicationLike.aMapLocation.getLongitude() > 0) {
            updateLocation(SampleApplicationLike.aMapLocation.getLatitude(), SampleApplicationLike.aMapLocation.getLongitude());
        }
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        // Registers for EventBus events; onDestroy unregisters, so the two calls must stay paired.
        EventBus.getInstance().register(this);
        mTvMajor.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        mIvDelect.setOnClickListener(this);
        yilianPrinterImageView.setOnClickListener(this);
        feiePrinterImageView.setOnClickListener(this);

        // A pick in the dialog becomes mMajor and the label, and then the dialog is dismissed. The
        // lambda's type parameter shadows the field type and leaves the field untouched.
        mItemTypeDialog.setTypeListener((type, data) -> {
            mMajor = data;
            mTvMajor.setText(data);
            mItemTypeDialog.dismiss();
        });

        // The merchant section is visible only while yes is checked; any other choice hides it.
        checkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (yes.isChecked()) {
                    merchantContainer.setVisibility(View.VISIBLE);
                } else {
                    merchantContainer.setVisibility(View.GONE);
                }
            }
        });

        // The printer section is shown or hidden the same way, following printerYes.
        printGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (printerYes.isChecked()) {
                    printContainer.setVisibility(View.VISIBLE);
                } else {
                    printContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Binds the views. mapView must be bound here before onCreate forwards the saved state to
        // it.
        mContext = this;
        mTitleName = findView(R.id.head_title_name);
        mapView = findView(R.id.mapView);
        // The map is a static preview: gestures and zoom controls are off, and only updateLocation
        // moves it.
        mapView.getMap().getUiSettings().setAllGesturesEnabled(false);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mToolbar = findView(R.id.head_title_toolbar);
        mEditTitle = findView(R.id.edit_title);
        mEditName = findView(R.id.edit_name);
        mEditTel = findView(R.id.edit_tel);
        mTvMajor = findView(R.id.tv_major);
        mTvStartTime = findView(R.id.tv_time_start);
        mTvTimeLine = findView(R.id.tv_time_line);
        mTvEndTime = findView(R.id.tv_time_end);
        mTvCity = findView(R.id.tv_city);
        codeField = findView(R.id.codeField);
        mEditAddress = findView(R.id.edit_address);
        mIvPhoto = findView(R.id.iv_photo);
        mIvDelect = findView(R.id.iv_delect);
        checkGroup = findView(R.id.checkGroup);
        printGroup = findViewById(R.id.printGroup);
        yes = findView(R.id.yes);
        no = findView(R.id.no);
        printerYes = findView(R.id.printerYes);
        printerNo = findView(R.id.printerNo);
        merchantContainer = findView(R.id.merchantContainer);
        printContainer = findView(R.id.printContainer);
        merchantIDField = findView(R.id.merchantIDField);
        merchantRoot = findViewById(R.id.merchantRoot);

        yilianPrinterImageView = findView(R.id.yilianPrinterImageView);
        feiePrinterImageView = findView(R.id.feiePrinterImageView);
        mRightName = findView(R.id.head_title_right_name);
        mRightName.setText("保存");
        mRightName.setVisibility(View.VISIBLE);
        codeBtn = findView(R.id.codeBtn);
        // Counts down 60 s, ticking each second. For example, 42 500 ms left shows 重新获取(42)
        // through integer division, and the button stays disabled until onFinish restores its
        // label.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setEnabled(false);
                codeBtn.setText(String.format("重新获取(%d)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                codeBtn.setText("获取验证码");
                codeBtn.setEnabled(true);
            }
        };
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps.
                if (SignUtil.isFastClick())
                    return;
                String tel = mEditTel.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    ToastUtils.show(UpdateShopInfoActivity.this, "请输入手机号");
                    return;
                }
                mLoadingDialog.setMessage("正在发送验证码，请稍后...").show();
                // Builds the SMS payload with the timestamp in whole seconds. The sign is computed
                // from the entries already in the map, so it must be put last.
                Map<String, Object> data = new HashMap<>();
                data.put("appid", "YOUR_APP_ID");
                data.put("tel", tel);
                data.put("version", SignUtil.getVersionName(self));
                data.put("timestamp", System.currentTimeMillis() / 1000);
                data.put("sign", SignUtil.sign(data));
                Rx.request(Rx.create().sendSms(data), new Rx.Callback<Result<Object>>() {
                    @Override
                    public void result(boolean error, Result<Object> result) {
                        // The dialog is dismissed on both outcomes. On error the button stays
                        // enabled and no countdown starts.
                        mLoadingDialog.dismiss();
                        if (error) {
                            return;
                        }

                        // The countdown starts on the callback with error false, not when the
                        // button is tapped.
                        countDownTimer.start();
                    }
                });
            }
        });
        // The toolbar's right text saves the form through submit.
        mRightName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" tags the start picker and "1" the end picker, and onTimeClick routes the
                // picked time by the same tag.
                showTimePickerView("0");
            }
        });
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerView("1");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are read; a cancelled picker leaves mAddBean unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 116:
                    // The address JSON from SelectCityActivity replaces mAddBean entirely,
                    // coordinates included.
                    mAddBean = JsonUtils.fromJson(data.getStringExtra("mailingAddressData"), AddressDataBean.class);
                    // Null parts become "", so the label never shows "null" and the equals call
                    // below cannot fail on city.
                    if (TextUtils.isEmpty(mAddBean.province))
                        mAddBean.province = "";
                    if (TextUtils.isEmpty(mAddBean.city))
                        mAddBean.city = "";
                    if (TextUtils.isEmpty(mAddBean.dist))
                        mAddBean.dist = "";
                    if (TextUtils.isEmpty(mAddBean.address))
                        mAddBean.address = "";
                    // When the city repeats the province, for example 上海市 and 上海市, the name is
                    // shown once.
                    if (mAddBean.city.equals(mAddBean.province)) {
                        mTvCity.setText(mAddBean.city + mAddBean.dist + mAddBean.address);
                    } else {
                        mTvCity.setText(mAddBean.province + mAddBean.city + mAddBean.dist + mAddBean.address);
                    }
                    // Refreshes the cached text fields after the address change.
                    isSure(false);
                    // The map follows the new address coordinates.
                    updateLocation(mAddBean.lat, mAddBean.lng);
                    break;
            }
        }
    }

    /**
     * Set when a tap needs a token that has not arrived yet. requestSuccess case 95 then opens the
     * picker for currentSelectedImgType and clears the flag.
     */
    private boolean isQiniu = false;
    private int currentSelectedImgType;
    /**
     * Upload token from request 95; it is null until that reply arrives.
     */
    private QiNiuTokenBean qiNiuTokenBean;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feiePrinterImageView:
                // Picks a new image when a Shop is being edited or no image exists yet; otherwise
                // previews the current URL.
                if (mBean != null || TextUtils.isEmpty(feiEPrinterUrl)) {
                    // Without a token, remembers the target, shows loading and asks for the token
                    // again. Picking resumes in requestSuccess.
                    if (qiNiuTokenBean == null) {
                        isQiniu = true;
                        mLoadingDialog.setMessage("正在加载，请稍后...").show();
                        currentSelectedImgType = 147;
                        presenter.dispatchRequest(95);
                    } else {
                        // With a token, sets the upload code and opens the gallery only if both
                        // the camera and storage checks pass.
                        type = 147;
                        if (PermissionUtils.checkCameraPermission(this)) {
                            if (StoragePermissionHelper.showPermissionDialog(this)) {
                                getPhoto();
                            }
                        }
                    }
                } else {
                    // A new preview dialog is created each time, and isAdded keeps it from being
                    // shown twice.
                    mLookingPhotoDialog = new LookingPhotoDialog();
                    mLookingPhotoDialog.setPhoto(feiEPrinterUrl);
                    if (!mLookingPhotoDialog.isAdded()) {
                        mLookingPhotoDialog.show(getSupportFragmentManager(), "");
                    }
                }
                break;

            case R.id.yilianPrinterImageView:
                if (mBean != null || TextUtils.isEmpty(yiLianPrinterUrl)) {
                    if (qiNiuTokenBean == null) {
                        isQiniu = true;
                        mLoadingDialog.setMessage("正在加载，请稍后...").show();
                        currentSelectedImgType = 148;
                        presenter.dispatchRequest(95);
                    } else {
                        type = 148;
                        if (PermissionUtils.checkCameraPermission(this)) {
                            if (StoragePermissionHelper.showPermissionDialog(this)) {
                                getPhoto();
                            }
                        }
                    }
                } else {
                    mLookingPhotoDialog = new LookingPhotoDialog();
                    mLookingPhotoDialog.setPhoto(yiLianPrinterUrl);
                    if (!mLookingPhotoDialog.isAdded()) {
                        mLookingPhotoDialog.show(getSupportFragmentManager(), "");
                    }
                }
                break;
            case R.id.tv_city:
                // The picker's result comes back to onActivityResult under request code 116.
                mIntent.setClass(this, SelectCityActivity.class);
                mIntent.putExtra("type", 116);
                startActivityForResult(mIntent, 116);
                break;
            case R.id.tv_major:
                // Opens the major business dialog with the current value preselected.
                mItemTypeDialog.setInitialSelection(-1, mMajor);
                if (!mItemTypeDialog.isAdded()) {
                    mItemTypeDialog.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.iv_delect:
                // Clearing mPhoto makes the next tap on the photo pick instead of preview, and
                // makes isSure fail until a new upload lands.
                mPhoto = "";
                mIvPhoto.setImageResource(R.drawable.bus_stat_bg);
                mIvDelect.setVisibility(View.GONE);
                isSure(false);
                break;
            case R.id.iv_photo:
                // The shop photo picks only when it is empty, unlike the printer images.
                if (TextUtils.isEmpty(mPhoto)) {
                    if (qiNiuTokenBean == null) {
                        isQiniu = true;
                        mLoadingDialog.setMessage("正在加载，请稍后...").show();
                        currentSelectedImgType = 980;
                        presenter.dispatchRequest(95);
                    } else {
                        type = 980;
                        if (PermissionUtils.checkCameraPermission(this)) {
                            if (StoragePermissionHelper.showPermissionDialog(this)) {
                                getPhoto();
                            }
                        }
                    }
                } else {
                    mLookingPhotoDialog = new LookingPhotoDialog();
                    mLookingPhotoDialog.setPhoto(mPhoto);
                    if (!mLookingPhotoDialog.isAdded()) {
                        mLookingPhotoDialog.show(getSupportFragmentManager(), "");
                    }
                }
                break;
            // tv_click saves the form the same way as the toolbar button.
            case R.id.tv_click:
                submit();
                break;
        }
    }

    protected String[] needPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Zoom 14. animateCamera and moveCamera apply the same position, and moveCamera sets it at
     * once.
     */
    void updateLocation(double latitude, double longitude) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), 14));
        mapView.getMap().animateCamera(cameraUpdate);
        mapView.getMap().moveCamera(cameraUpdate);
    }


    @Override
    public <T> void update(int requestCode, T value) {
        switch (requestCode) {
            case 97:
                // The failure case dismisses the dialog and shows its toast on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        ToastUtils.show(UpdateShopInfoActivity.this, "图片异常：" + value);
                    }
                });
                break;
            case 147:
                // value must be the uploaded URL as a String, or this cast throws.
                feiEPrinterUrl = (String) value;
                mLoadingDialog.dismiss();
                ImageLoader2.getInstance().loadImage(this, feiEPrinterUrl, feiePrinterImageView, 0);
                // Refreshes the cached text fields.
                isSure(false);
                break;
            case 148:
                yiLianPrinterUrl = (String) value;
                mLoadingDialog.dismiss();
                ImageLoader2.getInstance().loadImage(this, yiLianPrinterUrl, yilianPrinterImageView, 0);
                isSure(false);
                break;
            case 980:
                // A successful shop photo upload replaces mPhoto and reveals the delete button
                // again.
                mPhoto = (String) value;
                mLoadingDialog.dismiss();
                ImageLoader2.getInstance().loadImage(this, mPhoto, mIvPhoto, R.drawable.bus_stat_img);
                mIvDelect.setVisibility(View.VISIBLE);
                isSure(false);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards the saved state to the map. mapView must already be bound by this point.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the bus and cancels the countdown so no tick touches the button after
        // destroy, then destroys the map.
        EventBus.getInstance().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView needs the host's lifecycle forwarded; pause is passed on here.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifies the JCore SDK that the activity resumed, then resumes the map.
        JCoreInterface.onResume(this);
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state with the activity's.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onTimeClick(TimeBean time) {
        // A null time is ignored.
        if (time != null) {
            String mHour;
            String mInter;
            // Values are zero-padded: hour 9 and minute 5 become "09:05".
            if (time.mHourIndex < 10) {
                mHour = "0" + time.mHourIndex;
            } else {
                mHour = String.valueOf(time.mHourIndex);
            }
            if (time.mSendIndex < 10) {
                mInter = "0" + time.mSendIndex;
            } else {
                mInter = String.valueOf(time.mSendIndex);
            }

            // Tag "0" sets the start time and tag "1" the end time; any other tag changes nothing.
            if (time.type.equals("0")) {
                mStartTimeStr = mHour + ":" + mInter;
                mTvStartTime.setText(mStartTimeStr);
                SpannableString ss = new SpannableString("");
                mTvStartTime.setHint(ss);
            } else if (time.type.equals("1")) {
                mEndTimeStr = mHour + ":" + mInter;
                mTvEndTime.setText(mEndTimeStr);
                mTvTimeLine.setText("-");
                SpannableString ss = new SpannableString("");
                mTvEndTime.setHint(ss);
            }
        }
    }

    /**
     * 显示时间滚轮
     */
    private void showTimePickerView(String type) { // 弹出选择器
        // Creates a new dialog each time, seeded with the current value or a default.
        mTimeShopDate = new TimePickerDialog(this, this);
        TimeBean timeBean = new TimeBean();
        if (type.equals("0")) {
            if (!TextUtils.isEmpty(mStartTimeStr)) {
                // Parses "HH:mm" back into numbers, so "21:30" gives hour 21 and minute 30. The
                // stored string must contain a colon.
                String[] time = mStartTimeStr.split(":");
                timeBean.mHourIndex = Integer.valueOf(time[0]);
                timeBean.mSendIndex = Integer.valueOf(time[1]);
            } else {
                // The start time defaults to 08:00 and the end time to 23:59.
                timeBean.mHourIndex = 8;
                timeBean.mSendIndex = 0;
            }
        } else if (type.equals("1")) {
            if (!TextUtils.isEmpty(mEndTimeStr)) {
                String[] time = mEndTimeStr.split(":");
                timeBean.mHourIndex = Integer.valueOf(time[0]);
                timeBean.mSendIndex = Integer.valueOf(time[1]);
            } else {
                timeBean.mHourIndex = 23;
                timeBean.mSendIndex = 59;
            }
        }
        timeBean.type = type;
        mTimeShopDate.setSelectedTime(timeBean);
        // The picker is shown anchored to llyt_stationed.
        mTimeShopDate.showAt(findView(R.id.llyt_stationed));
    }

    private void putFile(File file, int requestCode) {
        FileUtils.scanFile(file.getAbsolutePath());
        if (qiNiuTokenBean != null && !TextUtils.isEmpty(qiNiuTokenBean.token)) {
            mLoadingDialog.setMessage("正在上传，请稍后...").show();
            presenter.dispatchRequest(96, requestCode + "", file.getAbsolutePath(), qiNiuTokenBean.token);
        } else {
            ToastUtils.show(this, "上传异常，请稍后再试...");
        }
    }

    private void show(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        // Handles presenter successes by request code.
        switch (requestCode) {
            case 15:
                // Case 15 starts the SMS countdown, and requestError re-enables the button for the
                // same code.
                countDownTimer.start();
                break;
            case 117:
                ToastUtils.show(this, "提交成功");
                // Case 117 shows a toast, opens ExportOrderActivity and closes this screen.
                startActivity(new Intent(this, ExportOrderActivity.class));
                finish();
                break;
            case 118:
                // Case 118 writes the form back into mBean and returns it as a JSON string under
                // "data", whereas submit returns the Shop object itself.
                mBean.setShop_name(mTitle);
                mBean.setName(mName);
                mBean.setTel(mTel);
                mBean.setProvince(mAddBean.province);
                mBean.setCity(mAddBean.city);
                mBean.setDist(mAddBean.dist);
                mBean.setAddress(mAddBean.address);
                mBean.setType(mMajor);
                mBean.setAdcode(mAddBean.adcode);
                mBean.setLocation(mAddBean.lng + "," + mAddBean.lat);
                if (!TextUtils.isEmpty(mDoor)) {
                    mBean.setAddress_door(mDoor);
                } else {
                    mBean.setAddress_door("");
                }
                List<String> list = new ArrayList<>();
                list.add(mPhoto);
                mBean.setShop_picture(list);
                mBean.setBeginTime(mStartTimeStr);
                mBean.setEndTime(mEndTimeStr);
                mIntent.putExtra("data", JsonUtils.toJson(mBean));
                setResult(RESULT_OK, mIntent);
                ToastUtils.show(this, "修改成功");
                finish();
                break;
            case 95:
                // Case 95 stores the token and resumes any pick that was waiting for it.
                qiNiuTokenBean = (QiNiuTokenBean) data;
                if (isQiniu) {
                    isQiniu = false;
                    // type must be set before getPhoto because the upload carries it.
                    type = currentSelectedImgType;
                    if (PermissionUtils.checkCameraPermission(this)) {
                        if (StoragePermissionHelper.showPermissionDialog(this)) {
                            getPhoto();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void requestError(int requestCode, Throwable error) {
        // Only the SMS request, code 15, restores the button.
        if (requestCode == 15) {
            codeBtn.setEnabled(true);
        }
    }

    public void submit() {
        // Both printer URLs are cleared, so a later tap on either printer image picks again.
        // Neither URL is part of the payload.
        feiEPrinterUrl = "";
        yiLianPrinterUrl = "";

        String code = codeField.getText().toString();
        // The code is checked first with its own toast, before the address and the other fields.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("appid", "YOUR_APP_ID");
        data.put("version", SignUtil.getVersionName(self));
        data.put("timestamp", System.currentTimeMillis() / 1000);
        // A bid is sent only in edit mode.
        if (mBean != null) {
            data.put("bid", mBean.getBid());
        }
        // Refreshes door, phone and name from the inputs; isSure refreshes mTitle below.
        mDoor = mEditAddress.getText().toString();
        mTel = mEditTel.getText().toString();
        mName = mEditName.getText().toString();
        data.put("shop_name", mEditTitle.getText());
        data.put("code", code);
        // A null address stops the save before any coordinate is read.
        if (mAddBean == null) {
            ToastUtils.show("请选择地址信息");
            return;
        }
        // A missing adcode is sent as "".
        if (!TextUtils.isEmpty(mAddBean.adcode)) {
            data.put("adcode", mAddBean.adcode);
        } else {
            data.put("adcode", "");
        }
        data.put("tel", mTel);
        data.put("province", mAddBean.province);
        data.put("city", mAddBean.city);
        data.put("address", mAddBean.address);
        data.put("address_door", "" + mDoor);
        // Location is sent longitude first, for example "116.40,39.90", the same order initData
        // parses.
        data.put("location", mAddBean.lng + "," + mAddBean.lat);
        data.put("type", mMajor);
        data.put("name", mName);
        data.put("shop_picture", mPhoto);
        data.put("beginTime", mStartTimeStr);
        data.put("endTime", mEndTimeStr);
        data.put("uid", SignUtil.getUid());
        // The sign is computed from the map as filled so far, so every other entry must be put
        // before this line.
        data.put("sign", SignUtil.sign(data));

        // isSure runs after the map is built and shows its toasts, so a missing field stops the
        // request here.
        if (isSure(true)) {
            mLoadingDialog.setMessage("正在提交，请稍后...").show();
            Rx.request(Rx.create().shopUpdate(data), new Rx.Callback<Result<String>>() {
                @Override
                public void result(boolean error, Result<String> result) {
                    // The dialog is dismissed on both outcomes, and an error leaves the form open
                    // for another try.
                    mLoadingDialog.dismiss();
                    if (error) {
                        return;
                    }
                    // For a new shop the result is RESULT_OK with no data.
                    if (mBean == null) {
                        ToastUtils.show(self, "提交成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // In edit mode the form is written back into mBean, which is returned as a
                        // Serializable under "data".
                        mBean.setShop_name(mTitle);
                        mBean.setName(mName);
                        mBean.setTel(mTel);
                        mBean.setProvince(mAddBean.province);
                        mBean.setCity(mAddBean.city);
                        mBean.setDist(mAddBean.dist);
                        mBean.setAddress(mAddBean.address);
                        mBean.setType(mMajor);
                        mBean.setAdcode(mAddBean.adcode);
                        mBean.setLocation(mAddBean.lng + "," + mAddBean.lat);
                        if (!TextUtils.isEmpty(mDoor)) {
                            mBean.setAddress_door(mDoor);
                        } else {
                            mBean.setAddress_door("");
                        }
                        List<String> list = new ArrayList<>();
                        list.add(mPhoto);
                        mBean.setShop_picture(list);
                        mBean.setBeginTime(mStartTimeStr);
                        mBean.setEndTime(mEndTimeStr);
                        mIntent.putExtra("data", mBean);
                        setResult(RESULT_OK, mIntent);
                        ToastUtils.show(self, "修改成功");
                        finish();
                    }
                }
            });
        }
    }

}
