/*
 * Full-width dialog that collects two text values for binding a delivery account and passes them
 * to a ConfirmCallback. init inflates the layout, wires the mode toggle and the confirm button,
 * and stretches the window to full width. ssStyle then relabels the fields as account and password
 * and reveals the toggle container, so it must run after construction and before show. The
 * isCodeLogin flag, flipped by the toggle, is passed to the callback together with both values.
 * Confirming does not dismiss the dialog, so the caller decides when to close it.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import unnamed.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BindExpressDialog extends Dialog {
    public BindExpressDialog setConfirmCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Receives the two values only after validation passes; if it is left null, confirming only
     * validates.
     */
    ConfirmCallback callback;
    /**
     * Starts false and is flipped only by the toggle button; it is passed unchanged to the
     * callback.
     */
    boolean isCodeLogin;

    /**
     * Besides the account and password wording and masking, isSS relaxes the confirm check so the
     * two fields no longer have to match.
     */
    public BindExpressDialog ssStyle() {
        isSS = true;
        titleLabel.setText("闪送");
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.express_ss);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        titleLabel.setCompoundDrawables(drawable, null, null, null);
        firstField.setHint("请输入账号");
        secondField.setHint("请输入密码");
        secondField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        changeStyleContainer.setVisibility(View.VISIBLE);
        return this;
    }

    public interface ConfirmCallback {
        void callback(String first, String second, boolean isCodeLogin);
    }

    public BindExpressDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public BindExpressDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected BindExpressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private SuperTextView confirmLabel;
    private SuperTextView codeBtn;
    private TextView titleLabel;
    private EditText firstField;
    private EditText secondField;
    LinearLayout changeStyleContainer;
    SuperTextView changeStyleBtn;
    private boolean isSS;

    void init() {
        setContentView(R.layout.dialog_bindexpress);
        changeStyleContainer = findViewById(R.id.changeStyleContainer);
        titleLabel = findViewById(R.id.titleLabel);
        firstField = findViewById(R.id.firstField);
        secondField = findViewById(R.id.secondField);
        confirmLabel = findViewById(R.id.confirmLabel);
        codeBtn = findViewById(R.id.codeBtn);
        changeStyleBtn = findViewById(R.id.changeStyleBtn);
        changeStyleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode change clears the second field between its two input-type changes, so
                // a typed password or code is not carried into the other mode. Code mode shows
                // codeBtn and leaves the value readable; password mode hides codeBtn and masks the
                // input.
                isCodeLogin = !isCodeLogin;
                if(isCodeLogin){
                    changeStyleBtn.setText("手机验证码绑定");
                    codeBtn.setVisibility(View.VISIBLE);
                    secondField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    secondField.setText("");
                    secondField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    changeStyleBtn.setText("账号密码绑定");
                    codeBtn.setVisibility(View.GONE);
                    secondField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    secondField.setText("");
                    secondField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        confirmLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String first = firstField.getText().toString();
                if(TextUtils.isEmpty(first)){
                    // Empty input shows the field's own hint as the toast message, so changing a
                    // hint also changes this message.
                    ToastUtils.showToast(SampleApplicationLike.application,firstField.getHint().toString());
                    return;
                }
                String second = secondField.getText().toString();
                if(TextUtils.isEmpty(second)){
                    ToastUtils.showToast(SampleApplicationLike.application,secondField.getHint().toString());
                    return;
                }
                // Outside ssStyle the second field acts as a repeat of the first: for example,
                // "abc" and "abd" are rejected with the mismatch toast.
                if(!isSS && !first.equals(second)){
                    ToastUtils.showToast(SampleApplicationLike.application,"两次输入不一致");
                    return;
                }
                if(callback != null){
                    callback.callback(first,second,isCodeLogin);
                }
            }
        });
        // Width is forced to MATCH_PARENT after the content is set, which overrides the theme's
        // default window width.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    public BindExpressDialog setTitle(String title) {
        titleLabel.setText(title);
        return this;
    }

    public BindExpressDialog setConfimText(String text) {
        confirmLabel.setText(text);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The keyboard request runs 200 ms later on a Timer thread, after super.show() has
        // attached the window; each call to show creates a new Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(firstField != null){
                    InputMethodManager imm = (InputMethodManager) firstField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(firstField, 0);
                }

            }
        }, 200);
    }
}
