/*
 * A full-width dialog that collects one line of text and passes it to a Callback. The one-argument
 * constructor inflates the layout and wires both buttons. The submit button trims the text and
 * refuses empty input with a toast; otherwise it passes the text to the callback set through
 * setCallback.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import unnamed.ToastUtils;

public class InputAddressDialog extends Dialog {


    public InputAddressDialog(Context context) {
        super(context,R.style.custom_dialog2);
        init();
    }
    public InputAddressDialog(Context context,int themeResId) {
        super(context,themeResId);
    }

    Callback callback;
    /**
     * Returns this so the callback can be chained right after construction.
     */
    public InputAddressDialog setCallback(Callback callback){
        this.callback = callback;
        return this;
    }

    EditText editText;

    void init(){
        setContentView(R.layout.dialog_inputaddress);
        editText  = findViewById(R.id.editText);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so whitespace-only input counts as empty and is
                // refused.
                String phone = editText.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showToast(SampleApplicationLike.application,"请输入地址信息");
                    return;
                }
                // With no callback set, a non-empty submit neither reports the text nor closes the
                // dialog.
                if(callback!=null){
                    callback.submit(phone);
                    dismiss();
                }
            }
        });


        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // The window spans the full screen width.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }

    public interface Callback{
        void submit(String phone);
    }
}
