/*
 * Collects an account and a second value (password or SMS code) in a full-width dialog and passes
 * them to an OnConfirmListener. Each constructor runs initViews, which inflates the layout, finds
 * the views and wires the mode toggle and the confirm button. The chainable setters and
 * showFlashMode therefore only adjust views that already exist. The click handlers read
 * isFlashMode and isSmsMode, which showFlashMode and the toggle change.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;

import java.util.Timer;
import java.util.TimerTask;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class BindAccountDialog extends Dialog {

    /**
     * Set only by showFlashMode; while false, confirm requires both fields to hold the same text.
     */
    private boolean isFlashMode;
    OnConfirmListener confirmListener;

    boolean isSmsMode;//是否短信模式       false则为密码模式
    LinearLayout changeStyleContainer;
    private EditText accountField;
    private EditText passwordField;
    private TextView titleLabel;
    private SuperTextView confirmButton;
    private SuperTextView codeButton;
    SuperTextView changeStyleButton;

    public BindAccountDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        initViews();
    }

    public BindAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Turns the dialog into a titled login form with an icon: new hints, a masked second field, a
     * visible mode toggle, and no matching check on confirm.
     */
    public BindAccountDialog showFlashMode() {
        this.isFlashMode = true;
        titleLabel.setText("闪送");
        Drawable img_email = ContextCompat.getDrawable(getContext(), R.drawable.express_ss);
        // setCompoundDrawables draws nothing without bounds, so the icon is given its intrinsic
        // width and height here.
        img_email.setBounds(0, 0, img_email.getIntrinsicWidth(), img_email.getIntrinsicHeight());
        titleLabel.setCompoundDrawables(img_email, null, null, null);
        accountField.setHint("请输入账号");
        passwordField.setHint("请输入密码");
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        changeStyleContainer.setVisibility(View.VISIBLE);
        return this;
    }

    public BindAccountDialog setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
        return this;
    }

    public BindAccountDialog setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public BindAccountDialog setTitleText(String title) {
        this.titleLabel.setText(title);
        return this;
    }

    void initViews() {
        // Must come before the findViewById calls, which search this layout.
        this.setContentView(R.layout.dialog_bindexpress);
        changeStyleContainer = findViewById(R.id.changeStyleContainer);
        titleLabel = findViewById(R.id.titleLabel);
        accountField = findViewById(R.id.firstField);
        passwordField = findViewById(R.id.secondField);
        confirmButton = findViewById(R.id.confirmLabel);
        codeButton = findViewById(R.id.codeBtn);
        changeStyleButton = findViewById(R.id.changeStyleBtn);
        changeStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换验证方式
                isSmsMode = !isSmsMode;
                // Each switch clears the second field so a password never carries into code entry
                // or back; SMS mode shows the code button and leaves the text unmasked.
                if (isSmsMode) {
                    //切换为短信验证
                    changeStyleButton.setText("手机验证码绑定");
                    codeButton.setVisibility(View.VISIBLE);
                    passwordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    passwordField.setText("");
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    changeStyleButton.setText("账号密码绑定");
                    codeButton.setVisibility(View.GONE);
                    passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordField.setText("");
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定事件
                String account = accountField.getText().toString();
                // An empty field is reported by toasting its own hint, so the hints set by
                // showFlashMode double as error prompts.
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show(SampleApplicationLike.application, accountField.getHint().toString());
                    return;
                }
                String pswd = passwordField.getText().toString();
                if (TextUtils.isEmpty(pswd)) {
                    ToastUtils.show(SampleApplicationLike.application, passwordField.getHint().toString());
                    return;
                }
                // Outside flash mode the two fields act as enter-twice input: "abc" and "abd" fail
                // with a mismatch toast.
                if (!isFlashMode && !account.equals(pswd)) {
                    ToastUtils.show(SampleApplicationLike.application, "两次输入不一致");
                    return;
                }

                // A valid confirm never dismisses the dialog here; closing it is left to the
                // listener.
                if (confirmListener != null) {
                    confirmListener.onConfirm(account, pswd, isSmsMode);
                }

            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Widens the window to the full screen width; the height keeps its current value.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    protected BindAccountDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // The keyboard request runs 200 ms later on a new java.util.Timer thread per show call, so
        // it comes after the window has had time to appear.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (accountField != null) {
                    InputMethodManager m = (InputMethodManager) accountField.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.showSoftInput(accountField, 0);
                }
            }
        }, 200);
    }

    /**
     * isSmsMode reports which mode the second field was in when confirm was pressed.
     */
    public interface OnConfirmListener {
        void onConfirm(String account, String pswd, boolean isSmsMode);
    }
}
