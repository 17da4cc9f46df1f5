/*
 * Lets the user type a new recipient phone for the order passed in as "orderNo" and submits it
 * through a presenter. initView binds the views that initData and initListener then use. The text
 * watcher shows or hides the clear button as text comes and goes, and onClick validates the number
 * before sending request tag 130. requestSuccess for that same tag shows a toast, sets RESULT_OK
 * and closes the screen, while any request error shows a failure toast.
 */
package com.brametix.chaojisong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import unnamed.MvpContract;
import unnamed.PhoneUtils;
import unnamed.ToastUtils;

public class ChangePhoneActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, TextWatcher {
    // 订单号
    private String orderNo;
    // 输入框
    private EditText phoneInput;
    // 修改机会
    private TextView changeChanceText;
    // 确认修改
    private SuperTextView submitButton;
    // 电话号码
    private String phone;
    private String tempPhone;
    private ImageButton deleteButton;

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read back from the field and trimmed, so input made only of spaces counts as
        // empty and hides the clear button.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void initData() {
        initToolbar();
        // 设置左侧返回图标
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText("修改收件人电话");
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        phoneInput = findView(R.id.et_number);
        changeChanceText = findView(R.id.tv_change_chance);
        submitButton = findView(R.id.tv_submit_phone);
        deleteButton = findView(R.id.ib_delete_phone);
    }

    @Override
    public void loading(int tag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_delete_phone:
                phone = phoneInput.getText().toString().trim();
                // Clearing the text triggers afterTextChanged, which then hides this same button.
                if (!TextUtils.isEmpty(phone)) {
                    phoneInput.setText("");
                }
                break;

            case R.id.tv_submit_phone:
                phone = phoneInput.getText().toString().trim();
                // An empty number and a malformed number each get their own toast and return
                // before any request is sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, R.string.input_phone);
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, R.string.input_phone_wrong_format);
                    return;
                }
                // Tag 130 identifies this call; requestSuccess checks the same number, so the two
                // values must change together.
                presenter.request(130, orderNo, phone);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void requestError(int tag, Throwable e) {
        // Shown for any tag, because this screen only ever sends tag 130.
        Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public <T> void requestSuccess(int tag, T result) {
        if (tag == 130) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            // RESULT_OK tells the launching screen that the phone was changed.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

}
