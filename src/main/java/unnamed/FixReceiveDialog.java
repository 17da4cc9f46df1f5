/*
 * Shows a full-width dialog that collects a recipient phone, address and name for an order and
 * passes them to a callback. Set the order with setOrderBean and the callback with setListener
 * before the user submits, because both are read only when submit is pressed. The dialog closes on
 * cancel, on a release outside the inner panel, or after a successful submit.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderDataBean;

public class FixReceiveDialog extends Dialog {


    private Context context;
    private View receiveContainer;
    private TextView cancelCloseView;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText nameEdit;
    /**
     * Receives the form values on submit; when null, pressing submit neither notifies anyone nor
     * dismisses the dialog.
     */
    OnReceiveSubmitListener listener;

    public interface OnReceiveSubmitListener {
        void onSubmit(OrderDataBean bean, String phone, String address, String name);
    }

    private OrderDataBean orderBean;

    /**
     * Applies the fixed dialog style and builds every view and listener before the constructor
     * returns.
     */
    public FixReceiveDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);

        this.context = context;
        initView();
    }

    public FixReceiveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    private void initView() {
        setContentView(R.layout.dialog_fix_receive_layout);

        cancelCloseView = findViewById(R.id.tv_cancel_close);

        receiveContainer = findViewById(R.id.ll_fix_receive_context);
        // Touches released above or below the dialog body close the dialog
        receiveContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both bounds are the inner panel's position inside the container, the same space
                // as event.getY(); with a panel spanning 200 to 900, a release at 150 or 950
                // dismisses, one at 500 does not.
                int top = receiveContainer.findViewById(R.id.ll_fix_order_dialog).getTop();
                int bottom = receiveContainer.findViewById(R.id.ll_fix_order_dialog).getBottom();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                    if (y > bottom) {
                        dismiss();
                    }
                }
                // Consuming every event, ACTION_DOWN included, lets the later ACTION_UP reach this
                // listener.
                return true;
            }
        });
        phoneEdit = findViewById(R.id.et_order_receive_phone);
        addressEdit = findViewById(R.id.et_order_receive_address);
        nameEdit = findViewById(R.id.et_order_receive_name);

        cancelCloseView.setOnClickListener(this::onCancelClick);

        findViewById(R.id.tv_submit_receive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // The length check alone rejects an empty string; address and name are passed
                // untrimmed and may be empty.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.show("请输入收件人手机号码");
                    return;
                }
                if (listener != null) {
                    listener.onSubmit(orderBean, phone, addressEdit.getText().toString(), nameEdit.getText().toString());
                    dismiss();
                }
            }
        });


        // Overrides the theme's width so the dialog spans the screen horizontally.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void onCancelClick(View view) {
        dismiss();
    }


    /**
     * Returns this so the call can be chained.
     */
    public FixReceiveDialog setListener(OnReceiveSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    public void setOrderBean(OrderDataBean orderBean) {
        this.orderBean = orderBean;
    }
}
