/*
 * Login screen that hands the entered username and password to LoginPresenterCompl and reports the
 * outcome to whichever activity started it. A successful login finishes with RESULT_OK, while the
 * back key and the back arrow leave with a cancelled result. It also routes to the
 * password-change, registration and quick-login screens. When registration succeeds, it prefills
 * both fields with the credentials RegisterAct returns.
 */
package com.brametix.loginRegister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.BaseActivity;
import com.brametix.R;
import com.brametix.loginRegister.presenter.LoginPresenterCompl;
import com.brametix.loginRegister.view.ILoginView;

public class LoginAct extends BaseActivity implements ILoginView, View.OnClickListener {
    private ImageView back;
    private TextView tvForgetPassword;
    private TextView tvRegister;
    private Button btnLogin;
    private EditText editUser, editPass;
    private LoginPresenterCompl loginPresenterCompl;
    private TextView tvForget;
    private TextView tvFastLogin;
    /**
     * Request code for RegisterAct; onActivityResult matches on it to recognise the registration
     * result.
     */
    private int REGISTER_CODE = 1;

    @Override
    protected void logic() {

        // setFlags replaces the paint's whole flag set with the underline flag alone.
        tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void setAllClick() {
        tvRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvFastLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    protected void initViews() {
        editUser = (EditText) findViewById(R.id.et_login_username);
        editPass = (EditText) findViewById(R.id.et_login_password);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        // Looks up the same view as tvForgetPassword; that field gets the underline and this one
        // gets the click listener.
        tvForget = (TextView) findViewById(R.id.tv_forget_password);
        tvFastLogin = (TextView) findViewById(R.id.tv_fast_login);
        btnLogin = (Button) findViewById(R.id.btn_login);
        back = (ImageView) findViewById(R.id.back);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_login);
        // The presenter is created together with the layout, so it exists before any click can
        // reach onClick.
        loginPresenterCompl = new LoginPresenterCompl(this, this);

    }

    @Override
    public void onClearText() {
    }


    @Override
    public void onLoginResult(Boolean result) {
        if (result) {
            // A false result leaves the screen open for another attempt; a true result reports
            // RESULT_OK to the caller before closing.
            setResult(Activity.RESULT_OK);
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }


    @Override
    public void onSetDialogLoadingVisibility(boolean visibility) {
        dialogLoading.setLoadText("登录中...");
        if (visibility) {
            dialogLoading.show();
        } else {
            if (dialogLoading.isShowing()) {
                dialogLoading.cancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loginPresenterCompl.doLogin(editUser.getText().toString(), editPass.getText().toString());
                break;
            case R.id.back:
                // Finishing without setResult reports RESULT_CANCELED, the Activity default, just
                // as the back key does.
                finish();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this,ChangePasswordAct.class));
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterAct.class), REGISTER_CODE);
                break;
            case R.id.tv_fast_login:
                startActivity(new Intent(this, FastLoginAct.class));
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGISTER_CODE && resultCode == Activity.RESULT_OK) {
            // RegisterAct only returns RESULT_OK together with an intent holding tel and password,
            // so data is present here.
            editUser.setText(data.getStringExtra("tel"));
            editPass.setText(data.getStringExtra("password"));
        }
    }
}
