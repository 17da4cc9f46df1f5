/*
 * A dialog with a message, a text field and two buttons, configured through chained setters, that
 * reports the trimmed entry through CallBack. Every constructor calls init, so the label and
 * button setters can run right after construction. Confirm refuses empty input with a toast;
 * otherwise it closes the dialog and then passes the text on. show also raises the soft keyboard
 * for the field after a short delay.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import unnamed.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class InputFieldDialog extends Dialog {


    private TextView messageLabel;
    private TextView cancelBtn;
    private TextView confirmBtn;
    private EditText inputField;

    public InputFieldDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public InputFieldDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected InputFieldDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }


    private InputFieldDialog.CallBack clickCallBack;

    public InputFieldDialog setClickCallBack(InputFieldDialog.CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    /**
     * A null message keeps whatever text the layout already holds.
     */
    public InputFieldDialog setMessage(String text) {
        if (text != null) {
            messageLabel.setText(text);
        }
        return this;
    }

    public InputFieldDialog setLeftBtnText(String text) {
        this.cancelBtn.setText(text);
        return this;
    }

    public InputFieldDialog setRightBtnText(String text) {
        this.confirmBtn.setText(text);
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_inputsfid);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        messageLabel = findViewById(R.id.messageLabel);
        cancelBtn = findViewById(R.id.cancelBtn);
        inputField = findViewById(R.id.inputField);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmBtn = findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = inputField.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToast(SampleApplicationLike.application, "请输入信息");
                    return;
                }
                // The dialog closes before the callback runs, so the callback sees it already
                // dismissed.
                dismiss();
                if (clickCallBack != null)
                    clickCallBack.run(s);
            }
        });

    }

    /**
     * After the normal show, a java.util.Timer waits 200 ms and then asks the InputMethodManager
     * to show the keyboard for inputField; the task runs on the timer's own thread, not the UI
     * thread.
     */
    @Override
    public void show() {
        super.show();
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if(inputField != null){
                    InputMethodManager inputManager = (InputMethodManager) inputField.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputField, 0);
                }
            }
        };
        timer.schedule(task,200);
    }

    /**
     * Receives the trimmed, non-empty text from the confirm button.
     */
    public interface CallBack {
        void run(String s);
    }
}
