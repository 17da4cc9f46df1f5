/*
 * Registers a shop with a third-party delivery service. A union record arrives as JSON in the
 * "data" extra, and up to five of the user's shops are loaded so one can prefill the form. The
 * user picks a business type in ItemTypeDialog, picks a region through SelectCityActivity (request
 * 116), and requests an SMS code, which starts a 60-second countdown. submit then validates the
 * form and sends a signed map through Rx, finishing with RESULT_OK. The address state lives in
 * mAddBean and mMajor, and submitVerify caches the field text that submit reads, so submit must
 * validate before it builds its map.
 */
package com.brametix.chaojisong.ui.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.jiguang.api.JCoreInterface;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.ShopListsBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.ExportOrderActivity;
import com.brametix.chaojisong.ui.activity.SelectCityActivity;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SignUtil;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.Nullable;
import com.brametix.chaojisong.presenter.presenter.HttpPresenter;
import unnamed.PrinterAddContract;
import unnamed.ShopSelectDialog;
import unnamed.ToastUtils;

/**
 * 第三方配送注册
 */
public class AddThirdShopActivity extends BaseActivity implements PrinterAddContract.PrinterAddView, View.OnClickListener {


    /**
     * Inputs whose text submitVerify copies into mTitle, mName, mTel, mDoor and mMsgCode on every
     * call.
     */
    private EditText mEtShopName, mEtContactName, mEtContactTel, mEtSmsCode, mEtDetailAddress;
    private TextView mTvMajor, mTvCity;
    private MapView mapView;

    /**
     * Set from the SelectCityActivity result or from a chosen shop; submitVerify treats null as
     * "no address chosen", and submit reads its province, city, address, adcode, lat and lng.
     */
    private AddressDataBean mAddBean; //地址数据
    private ItemTypeDialog mItemTypeDialog; //主营业务
    private LoadingDialog mLoadingDialog;
    /**
     * Created in initListener, started only after an SMS request succeeds, and cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;

    private String mDoor;
    /**
     * Set by the business-type dialog or by fillShopInfo, never by submitVerify, so it keeps its
     * value across validations.
     */
    private String mMajor;
    private String mTitle;
    private String mName;
    private String mTel;
    private String mMsgCode;
    private Context mContext;
    private SuperTextView mSubmitBtn, mSendCodeBtn;
    /**
     * Parsed from the "data" extra and null when that extra is empty; sendMsgCode refuses to run
     * without it, and submit reads its bind type.
     */
    private UnionBean.DataUnionBean mBean;
    private LinearLayout mSelectShopDialog;
    /**
     * Replaced by a fresh empty list each time getShopList runs and filled by its callback.
     */
    private List<Shop> mDatas;


    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_add_third_shop;
    }

    /**
     * Builds the title from the union name when present, so a union named "X" gives "X配送注册". It
     * then starts the shop load and centres the map on the cached location only when both
     * coordinates are positive, which skips a zero or negative position.
     */
    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mLoadingDialog = new LoadingDialog(this);
        mItemTypeDialog = new ItemTypeDialog();
        mItemTypeDialog.setTitle("主营业务");
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            mBean = JsonUtils.fromJson(data, UnionBean.DataUnionBean.class);
        }
        if (mBean != null && !TextUtils.isEmpty(mBean.getUnion_name())) {
            mTitleName.setText(mBean.getUnion_name() + "配送注册");
        } else {
            mTitleName.setText("配送注册");
        }
        getShopList();
        if (SampleApplicationLike.aMapLocation != null
                && SampleApplicationLike.aMapLocation.getLatitude() > 0
                && SampleApplicationLike.aMapLocation.getLongitude() > 0) {
            updateLocation(SampleApplicationLike.aMapLocation.getLatitude(),
                    SampleApplicationLike.aMapLocation.getLongitude());
        }
    }

    @Override
    protected HttpHelper initHttp() {
        return new HttpPresenter(this, this);
    }

    /**
     * Uses mItemTypeDialog, so initData must already have created it before this runs.
     */
    @Override
    protected void initListener() {
        mTvMajor.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        // The chosen name goes into mMajor, which submitVerify checks and submit sends as "item".
        mItemTypeDialog.setTypeListener((index, name) -> {
            mMajor = name;
            mTvMajor.setText(name);
            mItemTypeDialog.dismiss();
        });
        mSelectShopDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopDialog();
            }
        });
        // Runs 60 s with 1 s ticks; integer division shows whole seconds, so 59500 ms left
        // displays 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onFinish() {
                mSendCodeBtn.setText("获取验证码");
                mSendCodeBtn.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the button disabled for the whole countdown so another code cannot be
                // requested; onFinish restores the label and enables it.
                mSendCodeBtn.setEnabled(false);
                mSendCodeBtn.setText(String.format("重新获取(%d)", (millisUntilFinished / 1000)));
            }
        };
        mSendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces rapid taps so one press sends one SMS request.
                if (SignUtil.isFastClick()) return;
                sendMsgCode();
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initView() {
        mContext = this;
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        mTitleName = (TextView) findView(R.id.head_title_name);
        mapView = (MapView) findView(R.id.mapView);
        // The map is only a preview of the chosen location, so gestures and zoom controls are
        // turned off.
        mapView.getMap().getUiSettings().setAllGesturesEnabled(false);//禁用地图的全部手势
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);//不显示缩放按钮
        mSelectShopDialog = (LinearLayout) findView(R.id.ll_shop_list);
        mEtShopName = (EditText) findView(R.id.et_shop_name);
        mEtContactName = (EditText) findView(R.id.et_contact_name);
        mEtContactTel = (EditText) findView(R.id.et_contact_tel);
        mTvMajor = (TextView) findView(R.id.tv_major);
        mTvCity = (TextView) findView(R.id.tv_city);
        mEtSmsCode = (EditText) findView(R.id.et_sms_code);
        mEtDetailAddress = (EditText) findView(R.id.et_detail_address);
        mSendCodeBtn = (SuperTextView) findView(R.id.st_send_code);
        mSubmitBtn = (SuperTextView) findView(R.id.st_submit_btn);
    }

    @Override
    public void loading(int totalCount) {

    }

    /**
     * Handles only an OK result for request 116 and relies on the result intent being present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 116) {
            String result = data.getStringExtra("mailingAddressData");
            mAddBean = JsonUtils.fromJson(result, AddressDataBean.class);
            // Empty parts become "", so the concatenation below never shows "null" and the equals
            // call cannot throw.
            if (TextUtils.isEmpty(mAddBean.province))
                mAddBean.province = "";
            if (TextUtils.isEmpty(mAddBean.city))
                mAddBean.city = "";
            if (TextUtils.isEmpty(mAddBean.dist))
                mAddBean.dist = "";
            if (TextUtils.isEmpty(mAddBean.address)) {
                mAddBean.address = "";
            }
            // When the city equals the province, the name is shown once instead of twice.
            if (mAddBean.city.equals(mAddBean.province)) {
                mTvCity.setText(mAddBean.city + mAddBean.dist + mAddBean.address);
            } else {
                mTvCity.setText(mAddBean.province + mAddBean.city + mAddBean.dist + mAddBean.address);
            }
            // Refreshes the cached field values without showing any toast.
            submitVerify(false);
            updateLocation(mAddBean.lat, mAddBean.lng);
        }

    }

    /**
     * Dispatches clicks for views registered with this listener; tv_major and tv_city are
     * registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_click:
                submit();
                break;
            case R.id.tv_major:
                //主营业务内容
                mItemTypeDialog.setInitialSelection(-1, mMajor);
                // A dialog fragment that is already added cannot be shown again, so repeated taps
                // are ignored while it is open.
                if (!mItemTypeDialog.isAdded())
                    mItemTypeDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_city:
                //所在区域
                mIntent.setClass(this, SelectCityActivity.class);
                mIntent.putExtra("type", 116);
                startActivityForResult(mIntent, 116);
                break;
        }
    }

    /**
     * mapView is used right after super.onCreate, so it must already have been found by then.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);//地图
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        mapView.onDestroy();//地图
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();//地图
    }

    @Override
    protected void onResume() {
        super.onResume();
        JCoreInterface.onResume(this);
        mapView.onResume();//地图
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);//地图
    }

    /**
     * Re-enables the send button when the presenter reports a failed SMS request (code 15).
     */
    @Override
    public void requestError(int requestCode, Throwable error) {
        switch (requestCode) {
            //发送短信验证码
            case 15:
                mSendCodeBtn.setEnabled(true);
                break;
        }
    }

    /**
     * Presenter callbacks: code 15 starts the countdown, and code 117 shows a toast, opens
     * ExportOrderActivity and finishes.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        switch (requestCode) {
            //发送短信验证码
            case 15:
                countDownTimer.start();
                break;
            //提交
            case 117:
                ToastUtils.show(this, "提交成功");
                startActivity(new Intent(this, ExportOrderActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void setPresenter(PrinterAddContract.Presenter presenter) {

    }


    /**
     * Needs a phone number and mBean, showing a toast and returning early otherwise. The countdown
     * starts only when the request succeeds, so a failed send leaves the button usable.
     */
    private void sendMsgCode() {
        String tel = mEtContactTel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (mBean == null) {
            ToastUtils.show(this, "数据加载失败");
            return;
        }
        mLoadingDialog.setMessage("正在发送验证码，请稍后...").show();
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("tel", tel);
        map.put("version", SignUtil.getVersionName(self));
        // Timestamp is in seconds, not milliseconds.
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("type", mBean.getCode_type());
        // The signature covers only the keys added before this line, so any parameter added later
        // would be unsigned.
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().sendSms(map), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean isError, Result<Object> result) {
                mLoadingDialog.dismiss();
                if (isError) return;
                countDownTimer.start();
            }
        });
    }

    private void show(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * Moves the map to zoom level 14 at the given latitude and longitude; the animated and the
     * immediate camera update both target the same position.
     */
    void updateLocation(double lantitude, double longitude) {
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lantitude, longitude), 14));//地图
        mapView.getMap().animateCamera(update);
        mapView.getMap().moveCamera(update);
    }
    
/**
 * Requests the first page of five shops. If any come back, it shows the shop-select row and opens
 * the dialog at once; otherwise it hides the row.
 */
public void getShopList(){
    mDatas = new ArrayList<>();
    Map<String, Object> map = new HashMap<>();
    map.put("appid", "YOUR_APP_ID");
    map.put("timestamp", System.currentTimeMillis() / 1000);
    map.put("uid", SignUtil.getUid());
    map.put("version", SignUtil.getVersionName(self));
    map.put("page", 1);
    map.put("pageSize", 5);
    map.put("sign", SignUtil.sign(map));
    Rx.request(Rx.create().getShopInfos(map), new Rx.Callback<Result<ShopListsBean>>() {
        @Override
        public void result(boolean isError, Result<ShopListsBean> result) {
            if (isError)
                return;
            // Appends the returned shops to the list that the dialog is given.
            mDatas.addAll(result.data.data);
            if (mDatas != null && mDatas.size() > 0) {
                mSelectShopDialog.setVisibility(View.VISIBLE);
                showShopDialog();
            } else {
                mSelectShopDialog.setVisibility(View.GONE);
            }
        }
    });
}

    /**
     * Clears is_select on every shop so each new dialog opens with nothing selected, then builds a
     * fresh dialog over the same list.
     */
    private void showShopDialog() {
        if (mDatas != null && mDatas.size() > 0) {
            for (Shop shop : mDatas) {
                shop.is_select = 0;
            }
        }
        ShopSelectDialog addShopDialog = new ShopSelectDialog(this);
        addShopDialog.setTitle("选择店铺快速注册");
        addShopDialog.setConfirmText("确认");
        addShopDialog.setCancelText("取消");
        addShopDialog.setData(mDatas);
        addShopDialog.show();
        addShopDialog.setOnShopSelectListener(new ShopSelectDialog.OnShopSelectListener() {
            @Override
            public void leftClick() {
                addShopDialog.dismiss();
            }

            @Override
            public void rightClick(Shop data) {
                // Dismisses the dialog before prefilling the form from the chosen shop.
                addShopDialog.dismiss();
                fillShopInfo(data);
            }
        });
    }

    /**
     * Copies the shop into the form and builds a new mAddBean, so a shop choice replaces any
     * earlier region choice.
     */
    private void fillShopInfo(Shop data) {
        if (data == null) {
            return;
        }
        //店铺名
        mEtShopName.setText(data.getShop_name());
        //联系人姓名
        mEtContactName.setText(data.getName());
        //联系人电话
        mEtContactTel.setText(data.getTel());
        //所在区域
        mTvCity.setText(data.getProvince() + data.getCity() + data.getDist() + data.getAddress());
        //主营业务
        mTvMajor.setText(data.getType());
        // Also sets mMajor, because the validation checks that field and not the label text.
        mMajor = data.getType();
        //详细地址
        mEtDetailAddress.setText(data.getAddress_door());
        //地址信息
        mAddBean = new AddressDataBean();
        mAddBean.address = data.getAddress();
        mAddBean.province = data.getProvince();
        mAddBean.city = data.getCity();
        mAddBean.dist = data.getDist();
        mAddBean.adcode = data.getAdcode();
        try {
            // The location string is "lng,lat": "116.40,39.90" gives lng 116.40 and lat 39.90,
            // while any other part count gives 0,0. An empty string keeps the new bean's defaults.
            if (!TextUtils.isEmpty(data.getLocation())) {
                String[] c = data.getLocation().split(",");
                if (c.length == 2) {
                    mAddBean.lat = Double.valueOf(c[1]);
                    mAddBean.lng = Double.valueOf(c[0]);
                } else {
                    mAddBean.lat = 0.0D;
                    mAddBean.lng = 0.0D;
                }
            }
            updateLocation(mAddBean.lat, mAddBean.lng);
        } catch (Exception e) {
            // A number that cannot be parsed lands here, so updateLocation is skipped and the map
            // stays put.
            e.printStackTrace();
        }
    }

    /**
     * Validates with toasts first, then sends the values cached by submitVerify. The success
     * callback sets RESULT_OK and finishes; the error callback shows the server message when one
     * exists.
     */
    public void submit() {
        //提交验证
        if (!submitVerify(true)) return;
        Map<String, Object> multiMap = new HashMap<>();
        multiMap.put("appid", "YOUR_APP_ID");
        multiMap.put("version", SignUtil.getVersionName(self));
        multiMap.put("timestamp", System.currentTimeMillis() / 1000);
        mDoor = mEtDetailAddress.getText().toString();
        multiMap.put("enterprise_name", mEtShopName.getText());
        multiMap.put("code", mMsgCode);
        // An empty or missing adcode is sent as "".
        if (!TextUtils.isEmpty(mAddBean.adcode)) {
            multiMap.put("adcode", mAddBean.adcode);
        } else {
            multiMap.put("adcode", "");
        }
        multiMap.put("province", mAddBean.province);
        multiMap.put("city", mAddBean.city);
        multiMap.put("address", mAddBean.address);
        multiMap.put("address_door", "" + mDoor);
        // Sent as "lng,lat", the same order fillShopInfo parses.
        multiMap.put("location", mAddBean.lng + "," + mAddBean.lat);
        multiMap.put("item", mMajor);
        // The contact phone is sent both as "mobile" and as "contact_phone".
        multiMap.put("mobile", mTel);
        multiMap.put("contact_name", mName);
        multiMap.put("contact_phone", mTel);
        multiMap.put("type", mBean.getUnion_bind_type());
        multiMap.put("uid", SignUtil.getUid());
        //获取签名
        String sign = SignUtil.sign(multiMap);
        multiMap.put("sign", sign);
        mLoadingDialog.setMessage("正在提交，请稍后...").show();
        Rx.request(Rx.create().addUnionMerchant(multiMap), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean isError, Result<String> result) {
                mLoadingDialog.dismiss();
                if (isError) {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(self, result.msg);
                    }
                    return;
                }
                ToastUtils.show(self, "提交成功");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Refreshes the cached field values, then checks name, contact, phone, business type, address
     * and code in that order. Only the first missing item gets a toast, and only when isSubmit is
     * true. The detail address is not checked.
     */
    private boolean submitVerify(boolean isSubmit) {
        mTitle = mEtShopName.getText().toString();
        mName = mEtContactName.getText().toString();
        mTel = mEtContactTel.getText().toString();
        mDoor = mEtDetailAddress.getText().toString();
        mMsgCode = mEtSmsCode.getText().toString();
        if (TextUtils.isEmpty(mTitle)) {
            if (isSubmit) {
                show("请输入门店名称");
            }
        } else if (TextUtils.isEmpty(mName)) {
            if (isSubmit) {
                show("请输入联系人姓名");
            }
        } else if (TextUtils.isEmpty(mTel)) {
            if (isSubmit) {
                show("请输入联系人电话");
            }
        } else if (TextUtils.isEmpty(mMajor)) {
            if (isSubmit) {
                show("请选择主营业务");
            }
        } else if (mAddBean == null) {
            if (isSubmit) {
                show("请选择地址信息");
            }

        } else if (TextUtils.isEmpty(mMsgCode)) {
            if (isSubmit) {
                show("请输入验证码");
            }
        } else {
            // Reached only when all six checks pass.
            return true;
        }
        return false;
    }

    /**
     * Lets the presenter hide the same loading dialog that the Rx requests show.
     */
    @Override
    public void dismissLoading() {
        mLoadingDialog.dismiss();
    }
}
