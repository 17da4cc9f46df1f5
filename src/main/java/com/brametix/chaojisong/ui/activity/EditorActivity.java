/*
 * Lets the user create a saved address or edit one passed in as JSON in the "data" extra. initData
 * reads the logged-in user from preferences and, for an edit, fills the form and the hidden
 * location fields. Tapping the address opens SelectCityActivity, and its result replaces those
 * location fields. Save checks the form and sends request 106 through the presenter; on success it
 * posts 182 on the EventBus, sets RESULT_OK and finishes. The back key and the toolbar arrow both
 * go through confirmExit, which asks before discarding typed text, and the EventBus registration
 * made in initListener is undone in onDestroy.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.HistoryAddressBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.AlertDialogBuilder;
import unnamed.ApiRequestPresenter;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;

/**
 * 常用地址编辑页面
 */
public class EditorActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener {

    /**
     * Coordinates as "lng,lat", built in onActivityResult or copied from the edited address, and
     * sent unchanged on save.
     */
    private String location;
    private String city; //城市
    private String intentData;
    private String province;
    private String dist;
    private String adcode; //城市编码
    private LoadingDialog loadingDialog;
    private String loginData;
    private TextView tvAddress;
    private EditText phoneEdit;
    private EditText doorEdit;
    private EditText nameEdit;
    private TextView defaultText;
    private UserInfoBean userInfo;
    /**
     * Null when creating a new address; then save sends an empty id and confirmExit always asks
     * before leaving with text in the form.
     */
    private HistoryAddressBean.HistoryAddressDataBean historyAddress;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_editor;
    }

    @Override
    protected void initData() {
        // Uses the views looked up in initView, so initView must already have run or these calls
        // throw.
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText(R.string.used_address);
        mRightName.setText(R.string.save);
        loadingDialog = new LoadingDialog(this);
        loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        // The user id from this object is sent with every save, so save depends on the stored
        // login JSON being readable.
        userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);
        intentData = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(intentData)) {
            historyAddress = JsonUtils.fromJson(intentData, HistoryAddressBean.HistoryAddressDataBean.class);
            tvAddress.setText(historyAddress.address);
            doorEdit.setText(historyAddress.door);
            nameEdit.setText(historyAddress.name);
            phoneEdit.setText(historyAddress.tel);
            // fixed == 2 marks the default address, the same code that save sends when the toggle
            // is selected.
            defaultText.setSelected(historyAddress.fixed == 2);
            location = historyAddress.location;
            province = historyAddress.province;
            city = historyAddress.city;
            dist = historyAddress.dist;
            adcode = historyAddress.adcode;
        }
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initListener() {
        EventBus.getInstance().register(this);
        mToolbar.setNavigationOnClickListener(this);
        defaultText.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        mRightName.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        mRightName = findView(R.id.head_title_right_name);
        tvAddress = findView(R.id.tv_address);
        doorEdit = findView(R.id.edit_door);
        nameEdit = findView(R.id.edit_name);
        phoneEdit = findView(R.id.edit_phone);
        defaultText = findView(R.id.tv_default);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar navigation button has no id, so its clicks arrive as View.NO_ID and go to
            // the same exit check as the back key.
            case View.NO_ID:
                confirmExit();
                break;
            case R.id.tv_address:
                //城市选择
                mIntent.setClass(this, SelectCityActivity.class);
                // The type extra and the request code are both 106, and onActivityResult only
                // accepts results for 106.
                mIntent.putExtra("type", 106);
                startActivityForResult(mIntent, 106);
                break;
            case R.id.head_title_right_name:
                // 保存
                String address = tvAddress.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String door = doorEdit.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.show(this, R.string.sender_select_address);
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(this, R.string.mailing_information_input_name);
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, R.string.mailing_information_input_phone);
                    return;
                }
                // Runs after the empty check, so an empty field gets the "input phone" prompt
                // rather than the format error.
                if (!PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, R.string.mailing_information_phone_wrong_format);
                    return;
                }
                // The dialog stays up until dismissLoading closes it.
                loadingDialog.setMessage("正在保存，请稍后...").show();
                // For a new address with the default toggle on, the id argument is "" and the last
                // argument is "2"; when editing address id 7 with the toggle off, they are "7" and
                // "1".
                presenter.dispatchRequest(106,
                        historyAddress == null ? "" : (historyAddress.id + ""),
                        userInfo.getId() + "", //用户id
                        "1",
                        address,//地址
                        door,//门牌号
                        name,//联系人
                        phone,//电话号码
                        location,//经纬度
                        province,//省份
                        city,//城市
                        dist,//区县
                        adcode,//城市编码
                        defaultText.isSelected() ? "2" : "1");//默认(1:否，2:是)
                break;
            case R.id.tv_default:
                // 设置为默认地址
                defaultText.setSelected(!defaultText.isSelected());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and other request codes leave the form as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode != 106) {
                return;
            }
            String addressData = data.getStringExtra("mailingAddressData");
            AddressDataBean addressDataBean = JsonUtils.fromJson(addressData, AddressDataBean.class);
            tvAddress.setText(addressDataBean.address);
            // A picked place with lng 116.3 and lat 39.9 gives "116.3,39.9".
            location = addressDataBean.lng + "," + addressDataBean.lat;
            province = addressDataBean.province;
            city = addressDataBean.city;
            dist = addressDataBean.dist;
            adcode = addressDataBean.adcode;
        }
    }

    /**
     * Finishes at once when all four fields are empty or, for an edit, when they match the stored
     * address; otherwise shows a confirm dialog whose confirm action finishes. Only the four texts
     * are compared, so changing just the default toggle counts as unedited.
     */
    private void confirmExit() {
        //退出先判断是否编辑
        String address = tvAddress.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String door = doorEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address) && TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(door)) {
            finish();
        } else {
            if (TextUtils.isEmpty(intentData)) {
                //未保存过，跳到此页直接编辑
                AlertDialogBuilder.with(this)
                        .setMessage("还没保存，确定离开？")
                        .setOnConfirmListener(view -> onNoSaveConfirm(view))
                        .show(findView(R.id.llyt_mailing));
            } else if (address.equals(historyAddress.address)
                    && name.equals(historyAddress.name)
                    && phone.equals(historyAddress.tel)
                    && door.equals(historyAddress.door)) {
                //未做编辑
                finish();
            } else {
                //数据已编辑
                AlertDialogBuilder.with(this)
                        .setMessage("还没保存，确定离开？")
                        .setOnConfirmListener(view -> onUnsavedConfirm(view))
                        .show(findView(R.id.llyt_mailing));
            }
        }
    }

    private void onNoSaveConfirm(View view) {
        finish();
    }

    private void onUnsavedConfirm(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down event, so holding the key opens
        // one dialog; returning true consumes the key so it does not also close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        // Only the save request is handled; other request codes are ignored here.
        if (requestCode == 106) {
            EventBus.getInstance().post(182);
            ToastUtils.show(this, "保存成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public <T> void update(int requestCode, T data) {

    }

    @Override
    public void requestError(int requestCode, Throwable error) {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }
}
