/*
 * Builds a one-button confirm dialog from a layout: each constructor calls initView to load the
 * layout and find the title, message and confirm views, and then chained setters fill them in.
 * Tapping confirm runs the stored listener if one is set and otherwise dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfirmDialog3 extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private SuperTextView confirmView;
    private OnConfirmListener confirmAction;
    /**
     * 创建dialog
     */
    public ConfirmDialog3(@NonNull Context context) {
        super(context, R.style.custom_dialog2);

        // initView must run before any setter, because every setter uses the views it looks up.
        initView();
    }

    private void initView(){
        setContentView(R.layout.dialog_confirm);
        // A transparent background, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleView = findViewById(R.id.titleLabel);
        messageView = findViewById(R.id.messageLabel);
        confirmView = findViewById(R.id.confirmLabel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // on confirm
                if (confirmAction != null) {
                    // The dialog is not dismissed on this path, so a listener that should close it
                    // must call dismiss itself.
                    confirmAction.run();
                } else {
                    dismiss();
                }
            }
        });
    }
    /**
     * 设置确认按钮文字
     */
    public ConfirmDialog3 setConfirmText(String buttonText) {
        // A null text keeps whatever text the layout already gives the button.
        if (buttonText != null) {
            confirmView.setText(buttonText);
        }
        return this;
    }

    /**
     * 设置确认的回调
     */
    public ConfirmDialog3 setOnConfirmListener(OnConfirmListener confirmAction) {
        this.confirmAction = confirmAction;
        return this;
    }



    public ConfirmDialog3 setTitle(String title) {
        if (title != null) {
            // A non-null title also makes the title view visible again, undoing an earlier
            // setTitleVisible(false).
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }
    public ConfirmDialog3  setMessage(String message){
        // A null message leaves the current message text unchanged.
        if(message!= null){
            messageView.setText(message);
        }
        return this;
    }

    /**
     * 设置标题是否显示
     */
    public ConfirmDialog3 setTitleVisible(Boolean visibleFlag) {
        // visibleFlag is unboxed here, so passing null throws NullPointerException.
        if (visibleFlag) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the title out of the layout rather than leaving blank space.
            titleView.setVisibility(View.GONE);
        }
        return this;
    }




    /**
     * Lets the caller pick the theme instead of R.style.custom_dialog2; the view setup is the
     * same.
     */
    public ConfirmDialog3(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected ConfirmDialog3(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public interface OnConfirmListener {
        void run();
    }

}
