/*
 * Registration screen: the user requests a verification code for a phone number, accepts the
 * service terms, and submits the number, code and password through RegisterPresenterCompl. The
 * presenter reports back through the IRegisterView methods, which toggle the loading dialog and
 * the code button. On success the screen returns tel and password to its caller, and LoginAct uses
 * them to prefill its fields.
 */
package com.brametix.loginRegister;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.BaseActivity;
import com.brametix.R;
import com.brametix.loginRegister.presenter.RegisterPresenterCompl;
import com.brametix.loginRegister.view.IRegisterView;
import com.brametix.util.ToastUtils;
import com.brametix.widget.EditTextWithDel;

/**
 * 注册
 */
public class RegisterAct extends BaseActivity implements View.OnClickListener, IRegisterView {

    private EditTextWithDel et_register_username;
    private EditText et_rigister_code;
    private EditTextWithDel et_register_password;
    private TextView get_code;
    private Button btn_register;
    private RegisterPresenterCompl registerPresenterCompl;
    private String tel;
    private String code;
    /**
     * tel, code and password are captured at submit time, so onRegisterSuccessResult can return
     * them after the presenter's reply.
     */
    private String password;
    private CheckBox checkbox_xieyi;
    private ImageView back;

    @Override
    protected void logic() {

    }

    @Override
    protected void setAllClick() {
        get_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        et_register_username = (EditTextWithDel) findViewById(R.id.et_register_username);
        et_rigister_code = (EditText) findViewById(R.id.et_rigister_code);
        et_register_password = (EditTextWithDel) findViewById(R.id.et_register_password);
        get_code = (TextView) findViewById(R.id.get_code);
        btn_register = (Button) findViewById(R.id.btn_register);
        checkbox_xieyi = (CheckBox) findViewById(R.id.checkbox_xieyi);
        back = (ImageView)findViewById(R.id.back);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_register);
        // The presenter is created together with the layout, before any click handler can use it.
        registerPresenterCompl = new RegisterPresenterCompl(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // Passes 4 as the second argument, where ChangePasswordAct passes 3.
                registerPresenterCompl.getCode(et_register_username.getText().toString(), 4);
                break;
            case R.id.btn_register:
                //判断服务条款checkbox是否被checked
                if (!checkbox_xieyi.isChecked()) {
                    // Unless the terms are accepted, nothing is sent to the presenter.
                    ToastUtils.showShortToast(this, "请查看服务条款");
                } else {
                    tel = et_register_username.getText().toString().trim();
                    code = et_rigister_code.getText().toString().trim();
                    password = et_register_password.getText().toString().trim();
                    // The argument order is tel, password, code, not the order in which the fields
                    // are read.
                    registerPresenterCompl.doRegister(tel, password, code);
                }
                break;
            case R.id.back:
                // Leaves without a result, so LoginAct sees RESULT_CANCELED and keeps its fields
                // as they are.
                finish();
                break;
        }
    }

    @Override
    public void onRegisterSuccessResult(boolean success) {
        if (success) {
            Intent intent = new Intent();
            // The extras "tel" and "password" are the keys LoginAct reads in onActivityResult;
            // renaming them breaks its prefill.
            intent.putExtra("tel", tel);
            intent.putExtra("password", password);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void loadingDialogShow() {
        dialogLoading.setLoadText("注册中...");
        dialogLoading.show();
    }

    @Override
    public void loadingDialogCancel() {
        // Skips the cancel when the dialog is not showing.
        if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
    }

    //控制录码button是否能点击
    @Override
    public void setCodeEnabled(boolean isEnabled) {
        get_code.setEnabled(isEnabled);
    }

    //控制录码button显示的文字
    @Override
    public void setCodeText(String content) {
        get_code.setText(content);
    }
}
