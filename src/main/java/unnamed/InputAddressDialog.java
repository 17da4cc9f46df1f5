/*
 * Full-width dialog with a text field that passes the trimmed entry to a registered listener.
 * Cancel dismisses the dialog, and submitting blank text shows a toast and keeps it open. Only the
 * context-only constructor builds the views; the themed constructor just calls the superclass.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import androidx.annotation.NonNull;

public class InputAddressDialog extends Dialog
{

    EditText inputEditText;
    OnConfirmListener confirmListener;

    public InputAddressDialog(@NonNull Context context){
        super(context, R.style.custom_dialog2);
        initViews();
    }

    void initViews(){
        setContentView(R.layout.dialog_inputaddress);
        inputEditText = findViewById(R.id.editText);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dismiss();
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Trimming makes input that is only whitespace count as empty.
                String content = inputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(SampleApplicationLike.application, "请输入地址信息");
                    return;
                }
                // With no listener set, submit neither reports nor dismisses, so the dialog stays
                // open.
                if (confirmListener != null) {
                    confirmListener.onConfirm(content);
                    dismiss();
                }
            }
        });

        // Width is set to MATCH_PARENT after setContentView so the dialog spans the screen.
        Window m_Window = getWindow();
        WindowManager.LayoutParams layoutParams = m_Window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        m_Window.setAttributes(layoutParams);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public InputAddressDialog setOnConfirmListener(OnConfirmListener listener){
        this.confirmListener = listener;
        return this;
    }

    public interface OnConfirmListener
    {
        void onConfirm(String content);
    }

    public InputAddressDialog(@NonNull Context context, int themeResId){
        super(context, themeResId);
    }

}
