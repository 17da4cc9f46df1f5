/*
 * Screen for resetting a password by phone verification code, reusing the registration presenter
 * through the IRegisterView callbacks. The user requests a code for the entered number, then
 * submits the number, the code and a new password. The presenter drives the code button's state
 * and the loading dialog, and a successful reply closes the screen.
 */
package com.brametix.loginRegister;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.BaseActivity;
import com.brametix.R;
import com.brametix.loginRegister.presenter.RegisterPresenterCompl;
import com.brametix.loginRegister.view.IRegisterView;
import com.brametix.widget.EditTextWithDel;

public class ChangePasswordAct extends BaseActivity implements IRegisterView, View.OnClickListener {
    private TextView title;
    private TextView get_code;
    private EditTextWithDel et_phone_number;
    private EditTextWithDel et_code;
    private EditTextWithDel et_password;
    private Button btn_submit;
    private ImageView back;
    private String tel;
    private String code;
    private String password;
    private RegisterPresenterCompl registerPresenterCompl;

    @Override
    protected void logic() {
      // Needs initViews to have run first, since title is bound there.
      title.setText("修改密码");
        registerPresenterCompl = new RegisterPresenterCompl(this, this);
    }

    @Override
    protected void setAllClick() {
        get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);


    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.title);
        et_phone_number = (EditTextWithDel) findViewById(R.id.et_phone_number);
        et_code = (EditTextWithDel) findViewById(R.id.et_code);
        et_password = (EditTextWithDel) findViewById(R.id.et_password);
        get_code = (TextView) findViewById(R.id.get_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        back = (ImageView)findViewById(R.id.back);
        // The back arrow just closes the screen; it is wired here rather than through onClick, so
        // onClick has no case for it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_change_password);

    }

    @Override
    public void onRegisterSuccessResult(boolean success) {
        // On failure the screen stays open with the entered values, so the user can retry.
        if (success) {
            finish();
        }
    }

    @Override
    public void loadingDialogShow() {
        dialogLoading.setLoadText("修改密码中...");
        dialogLoading.show();
    }

    @Override
    public void loadingDialogCancel() {
        if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
    }

    @Override
    public void setCodeEnabled(boolean isEnabled) {
        // setCodeEnabled and setCodeText are the presenter's handles on the get_code button,
        // letting it lock the button and change its label.
        get_code.setEnabled(isEnabled);
    }

    @Override
    public void setCodeText(String content) {
        get_code.setText(content);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // Passes 3 as the second argument, where RegisterAct passes 4 for the same call.
                registerPresenterCompl.getCode(et_phone_number.getText().toString().trim(),3);
                break;
            case R.id.btn_submit:
                // All three inputs are trimmed and kept in fields before being handed to
                // doModifyPassword; note that the argument order is tel, password, code.
                tel = et_phone_number.getText().toString().trim();
                code = et_code.getText().toString().trim();
                password = et_password.getText().toString().trim();
                registerPresenterCompl.doModifyPassword(tel, password, code);
                break;
        }
    }
}
