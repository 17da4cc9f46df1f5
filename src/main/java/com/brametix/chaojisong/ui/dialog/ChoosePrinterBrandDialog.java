/*
 * Two-option picker for a printer brand. Tapping either container records index 0 or 1 and moves
 * the check mark to it. The confirm button dismisses the dialog and reports the recorded index.
 * The window background is cleared to a transparent color.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;

public class ChoosePrinterBrandDialog extends Dialog {
    private FrameLayout feieContainer;
    private FrameLayout yilianContainer;
    private ImageView feieImageView;
    private ImageView yilianImageView;
    private CallBack clickCallBack;
    /**
     * 0 stands for the feieBtn container and 1 for yilianBtn. It starts at 0 whatever check mark
     * the layout shows at first, and it keeps its value if the same instance is shown again.
     */
    private int printIndex = 0;

    public ChoosePrinterBrandDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    public ChoosePrinterBrandDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public ChoosePrinterBrandDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ChoosePrinterBrandDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_chooseprinterbrand);
        feieImageView = findViewById(R.id.feieCheckImageView);
        yilianImageView = findViewById(R.id.yilianCheckImageView);
        feieContainer = findViewById(R.id.feieBtn);
        yilianContainer = findViewById(R.id.yilianBtn);
        feieContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each container shows its own check and hides the other, so after any tap exactly
                // one check is visible.
                printIndex = 0;
                feieImageView.setVisibility(View.VISIBLE);
                yilianImageView.setVisibility(View.INVISIBLE);
            }
        });
        yilianContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the first container's handler, with the index and the visibilities
                // swapped.
                printIndex = 1;
                feieImageView.setVisibility(View.INVISIBLE);
                yilianImageView.setVisibility(View.VISIBLE);
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) findViewById(R.id.confirmBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing comes first; a null callback means confirming only closes the dialog.
                dismiss();
                if (clickCallBack != null) {
                    clickCallBack.run(printIndex);
                }
            }
        });
    }

    public interface CallBack {
        void run(int position);
    }
}
