/*
 * Shows a dialog where the user asks for a verification code for the phone given to setPhone, then
 * types the code and submits it. Tapping the code button builds a signed parameter map and sends
 * it through Rx. On success it disables the button and starts a 60 s countdown that re-enables it.
 * Submit passes non-empty text to the ConfirmCallback without closing the dialog, and dismiss,
 * which the cancel button also uses, stops the countdown. show() requests the soft keyboard for
 * the code field shortly after the window appears.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import unnamed.SignUtil;
import unnamed.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UnregsiterGetCodeDialog extends Dialog {

    /**
     * Sent as the tel parameter; it stays null unless setPhone runs before the code button is
     * tapped.
     */
    String phone;

    EditText codeField;
    SuperTextView codeBtn;

    /**
     * Receives the typed code on submit; the dialog stays open, so the receiver decides whether to
     * dismiss it.
     */
    public interface ConfirmCallback{
        void callback(String code);
    }

    TextView titleLabel;


    /**
     * Counts down 60 s in 1 s ticks. The button shows the remaining seconds, so
     * millisUntilFinished = 59000 displays "重新获取(59)". onFinish restores the label and
     * re-enables the button.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            codeBtn.setText(String.format("重新获取(%d)",millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            codeBtn.setText("获取验证码");
            codeBtn.setEnabled(true);
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops further ticks once the dialog is closed; CountDownTimer.cancel does not
        // call onFinish, so the button label is not reset here.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    ConfirmCallback callback;

    public UnregsiterGetCodeDialog setConfirmCallback(ConfirmCallback callback){
        this.callback = callback;
        return this;
    }

    public UnregsiterGetCodeDialog setPhone(String str){
        this.phone = str;
        return this;
    }


    /**
     * titleLabel is bound in init, which every constructor runs, so this works on a freshly built
     * instance.
     */
    public UnregsiterGetCodeDialog setTitleStr(String str){
        this.titleLabel.setText(str);
        return this;
    }

    public UnregsiterGetCodeDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public UnregsiterGetCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected UnregsiterGetCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Binds the views and wires the three buttons; every constructor calls it right after super,
     * before any setter can touch a view.
     */
    void init(){

        setContentView(R.layout.dialog_unregistergetcode);

        codeField = findViewById(R.id.codeField);
        codeBtn = findViewById(R.id.codeBtn);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 请求参数，最后附加签名
                Map<String , Object> param = new HashMap<>();
                param.put("appid","YOUR_APP_ID");
                // Seconds, not milliseconds: integer division drops the remainder, so 12345678 ms
                // becomes 12345.
                param.put("timestamp",System.currentTimeMillis()/1000);
                param.put("version", SignUtil.getVersionName(getContext()));
                param.put("tel",phone);
                // sign(param) is evaluated before the put, so the signature covers only the four
                // entries above and never itself.
                param.put("sign",SignUtil.sign(param));

                Rx.request(Rx.create().getCode(param), new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean error, Result<String> result) {
                        // On failure the button stays enabled and no countdown starts, so the user
                        // can tap again at once.
                        if(error)return;

                        ToastUtils.show("验证码已发送");
                        // Disabled until the countdown's onFinish, which blocks repeat requests
                        // for 60 s.
                        codeBtn.setEnabled(false);
                        countDownTimer.start();
                    }
                });


            }
        });

        titleLabel = findViewById(R.id.titleLabel);

        // Stretches the dialog window to full width while keeping its height.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);


        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String code = codeField.getText().toString();

                // Empty input shows a toast and returns, so the callback only ever receives a
                // non-empty code.
                if(TextUtils.isEmpty(code)){
                    ToastUtils.show("请输入验证码");
                    return;
                }

                if(callback!=null){
                    callback.callback(code);
                }
            }
        });


    }

    @Override
    public void show() {
        super.show();
        // The keyboard request runs 200 ms after super.show() on a Timer thread, once the dialog
        // window is on screen.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (codeField != null) {
                    InputMethodManager imm = (InputMethodManager) codeField.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(codeField, 0);
                }
            }
        }, 200);
    }
}
