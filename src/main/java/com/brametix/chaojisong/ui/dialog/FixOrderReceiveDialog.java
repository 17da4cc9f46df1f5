/*
 * Edits an order's receiver phone, address and name, and passes them with the stored order bean to
 * the Callback. The one-argument constructor inflates and wires everything through initView, and
 * setOrderBean supplies the bean that is later handed back. Only the phone is checked, and it must
 * be exactly 11 characters after trimming. The dialog closes on cancel, on a tap above or below
 * the inner card, and after a successful submit.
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
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import unnamed.ToastUtils;

public class FixOrderReceiveDialog extends Dialog {
    private EditText mEtOrderPhone;
    private EditText mEtOrderAddress;
    private EditText mOrderPersonName;

    private Context mContext;
    private View mView;
    private TextView mTvCancel;

    //操作回调
    Callback callback;
    private GuiDeBean.DataBean mOrderBean;

    public FixOrderReceiveDialog(Context context) {
        super(context, R.style.custom_dialog2);
        this.mContext = context ;
        initView();
    }

    public FixOrderReceiveDialog(Context context, int theme) {
        super(context, theme);
    }

    public FixOrderReceiveDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private void initView() {
        setContentView(R.layout.dialog_fix_receive_layout);
        mTvCancel = findViewById(R.id.tv_cancel_close);
        mView = findViewById(R.id.ll_fix_receive_context);
        // Same outside-tap rule as the address dialog: a finger-up above the card's top or below
        // its bottom dismisses.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = mView.findViewById(R.id.ll_fix_order_dialog).getTop();
                int bottom = mView.findViewById(R.id.ll_fix_order_dialog).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                    if (y > bottom) {
                        dismiss();
                    }
                }
                // Consuming every event from ACTION_DOWN on keeps the ACTION_UP coming to this
                // listener.
                return true;
            }
        });
        mEtOrderPhone = findViewById(R.id.et_order_receive_phone);
        mEtOrderAddress = findViewById(R.id.et_order_receive_address);
        mOrderPersonName = findViewById(R.id.et_order_receive_name);

        //取消窗体
        mTvCancel.setOnClickListener(view -> dismiss());

        findViewById(R.id.tv_submit_receive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtOrderPhone.getText().toString().trim();

                // Only the length is checked, so 11 characters of any kind pass; 10 digits or an
                // empty field show the toast.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    if (callback != null) {
                        // Address and name are sent untrimmed and may be empty; only the phone was
                        // validated.
                        callback.onSubmitReceiveClick(mOrderBean, phone, mEtOrderAddress.getText().toString(),
                                mOrderPersonName.getText().toString());
                        dismiss();
                    }
                } else {
                    ToastUtils.showToast("请输入收件人手机号码");
                }
            }
        });

        //充满宽度
        Window win= this.getWindow();
        // Width set to match the parent so the dialog spans the screen width.
        WindowManager.LayoutParams lp=win.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

    }

    public void setOrderBean(GuiDeBean.DataBean orderBean) {
        mOrderBean = orderBean;
    }

    public interface Callback {
        void onSubmitReceiveClick(GuiDeBean.DataBean orderBean, String phone, String address, String name);
    }
}
