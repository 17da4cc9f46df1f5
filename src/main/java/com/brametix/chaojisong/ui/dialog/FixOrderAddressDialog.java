/*
 * Collects a corrected delivery address for one order, or lets the user ask for help with the
 * address, and passes either choice with the order bean to the Callback. The one-argument
 * constructor builds everything through initView. setOrderBean should come before the user acts,
 * because both callbacks receive whatever bean is stored at tap time, possibly null. The dialog
 * closes on cancel, on a tap above or below the inner card, and after a callback runs.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import unnamed.ToastUtils;

public class FixOrderAddressDialog extends Dialog {
    private EditText mEtAddress;

    private Context mContext;
    private LinearLayout mView;
    private TextView mTvHelp;
    private TextView mTvCancel;

    //操作回调
    Callback callback;
    /**
     * Order the edit applies to; it is passed unchanged to the callbacks.
     */
    private GuiDeBean.DataBean mOrderBean;

    public FixOrderAddressDialog(Context context) {
        super(context, R.style.custom_dialog2);
        this.mContext = context ;
        initView();
    }

    public FixOrderAddressDialog(Context context, int theme) {
        super(context, theme);
    }

    public FixOrderAddressDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private void initView() {
        setContentView(R.layout.dialog_fix_address_layout);
        mTvHelp = findViewById(R.id.tv_address_help);
        mTvCancel = findViewById(R.id.tv_cancel_close);
        mEtAddress = findViewById(R.id.et_edit_address);
        mView = findViewById(R.id.ll_fix_address_context);

        // On finger-up the touch y is compared with the inner card's top and bottom. For example,
        // with the card from 300 to 900, lifting at 1000 or 200 closes the dialog and lifting at
        // 500 keeps it open.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = mView.findViewById(R.id.ll_fix_address_dialog).getTop();
                int bottom = mView.findViewById(R.id.ll_fix_address_dialog).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                    if (y > bottom) {
                        dismiss();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, is what makes the later
                // ACTION_UP reach this listener.
                return true;
            }
        });
        //取消窗体
        mTvCancel.setOnClickListener(view -> dismiss());
        //地址求助
        mTvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, a help tap does nothing, not even close.
                if (callback != null) {
                    callback.onAddressHelpClick(mOrderBean);
                    dismiss();
                }
            }
        });

        findViewById(R.id.tv_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = mEtAddress.getText().toString().trim();

                // Trimming makes input of only spaces count as empty, so the toast shows and the
                // dialog stays open.
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast("请输入详细地址信息");
                } else {
                    if (callback != null) {
                        callback.onSubmitAddressClick(mOrderBean, address);
                        dismiss();
                    }
                }
            }
        });

        //充满宽度
        Window win= this.getWindow();
        // The width is set to match the parent after the content view is set, so the dialog spans
        // the screen width.
        WindowManager.LayoutParams lp=win.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

    }

    public void setOrderBean(GuiDeBean.DataBean orderBean) {
        mOrderBean = orderBean;
    }

    public interface Callback {
        void onAddressHelpClick(GuiDeBean.DataBean orderBean);

        void onSubmitAddressClick(GuiDeBean.DataBean orderBean, String address);
    }
}
