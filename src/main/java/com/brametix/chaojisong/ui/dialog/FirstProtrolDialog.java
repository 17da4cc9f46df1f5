/*
 * Shows a first-launch consent dialog with an HTML message, two links to other screens, and accept
 * and decline buttons, reporting the choice through CallBack. All three constructors run init,
 * which inflates the layout, makes the window transparent and wires every click, so the views
 * exist right after construction. The back key and outside taps cannot close it. Accept dismisses
 * and then calls run; decline calls not and leaves the dialog open, so the callback decides what
 * happens next.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.ui.activity.AgreementServiceActivity;
import com.brametix.chaojisong.ui.activity.PriceDescriptionActivity;

public class FirstProtrolDialog extends Dialog{

    TextView messageLabel;

    /**
     * Set through setClickCallBack; when null, decline does nothing and accept only dismisses.
     */
    private CallBack clickCallBack;

    private Activity activity;

    SuperTextView submitBtn;

    /**
     * Only this constructor stores the activity; the two link taps start screens from the
     * dialog's own context.
     */
    public FirstProtrolDialog(Activity activity) {
        super(activity, R.style.CommonBottomSlideDialog);
        this.activity = activity;
        init();
    }

    public FirstProtrolDialog(Context context, int themeResId) {
        super(context, themeResId);

        init();
    }

    protected FirstProtrolDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        init();
    }

    public FirstProtrolDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_firstprotocol);
        // Both calls are needed: the first blocks the back key, the second blocks taps outside the
        // window.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //这边设置窗体颜色为透明色

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        submitBtn = (SuperTextView) findViewById(R.id.submitBtn);

        messageLabel = (TextView) findViewById(R.id.messageLabel);
        String htmlString = getContext().getString(R.string.privacy_content_two);
        // Flag 0 is Html.FROM_HTML_MODE_LEGACY; this two-argument form needs API 24 or newer.
        messageLabel.setText(Html.fromHtml(htmlString,0));

        findViewById(R.id.tv_service_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays showing underneath, so the user comes back to it after reading.
                Intent intent = new Intent(getContext(), AgreementServiceActivity.class);
                getContext().startActivity(intent);
            }
        });

        findViewById(R.id.tv_privacy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PriceDescriptionActivity.class);
                // The opened screen receives the int extra "type" with the value 80.
                intent.putExtra("type", 80);
                getContext().startActivity(intent);
            }
        });

        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decline does not dismiss; the callback must close the dialog or act on the
                // refusal itself.
                if (clickCallBack != null) {
                    clickCallBack.not();
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before run, so the callback executes after the dialog starts closing.
                dismiss();
                if (clickCallBack != null) {
                    clickCallBack.run();
                }
            }
        });
    }

    /**
     * run is called on accept and not on decline.
     */
    public interface CallBack {
        void run();
        void not();
    }

}
