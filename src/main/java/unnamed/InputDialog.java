/*
 * Shows a modal dialog with a message, a text field and cancel and confirm buttons. Confirm trims
 * the text: if it is empty, a toast asks for input and the dialog stays open; otherwise the dialog
 * is dismissed and the text goes to the listener, if one is set. The setters return this so calls
 * can be chained. show also opens the soft keyboard after a short delay.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;

import java.util.Timer;
import java.util.TimerTask;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InputDialog extends Dialog {

    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private OnConfirmListener confirmListener;
    private EditText inputField;

    public InputDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        initViews();
    }

    /**
     * Each of the three constructors calls this, so the view fields are set before any setter can
     * run.
     */
    private void initViews() {
        setContentView(R.layout.dialog_inputsfid);
        // A transparent background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        messageView = (TextView) findViewById(R.id.messageLabel);
        cancelButton = (TextView) findViewById(R.id.cancelBtn);
        inputField = (EditText) findViewById(R.id.inputField);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton = (TextView) findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty.
                final String inputWindowMsg = inputField.getText().toString().trim();
                if (TextUtils.isEmpty(inputWindowMsg)) {
                    ToastUtils.show(SampleApplicationLike.application, "请输入信息");
                } else {
                    // The dialog is dismissed before the listener runs, and confirming without a
                    // listener only closes it.
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onConfirm(inputWindowMsg);
                    }
                }
            }
        });
    }

    public InputDialog setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public InputDialog setMessage(String message) {
        // A null message leaves the label's current text in place.
        if (message != null) messageView.setText(message);
        return this;
    }

    public InputDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public InputDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Each call starts a new Timer, whose task runs after 200 ms on the timer's own thread and
        // asks the input method manager to show the keyboard for inputField.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (inputField != null) {
                    InputMethodManager inputManager = (InputMethodManager) inputField.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputField, 0);
                }
            }
        }, 200);
    }

    /**
     * Receives the trimmed, non-empty text that was entered.
     */
    public static interface OnConfirmListener {
        public void onConfirm(String result);
    }

    /**
     * Lets a caller supply a theme in place of the default style; the views are set up the same
     * way.
     */
    public InputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    protected InputDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }
}
