/*
 * A full-width dialog pinned to the bottom of the screen that shows an order's old receiver
 * address and takes a new one. Callers construct it, call setOrderBean before showing it so the
 * old address and the bean passed back are set, and attach a listener with setListener, which
 * returns the dialog for chaining. Submit trims the input, refuses blank text with a toast, closes
 * the dialog and then calls the listener; cancel only closes it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderDataBean;

/**
 * Asks for a new receiver address for the order set through setOrderBean and hands it to the
 * listener; the rule link asks the listener to show the rules.
 */
public class FixAddressDialog extends Dialog {
    private OrderDataBean orderBean;
    private OnFixAddressListener listener;
    private final TextView oldAddressView;
    private final EditText addressEdit;

    /** Each callback has a default passing on to its other name, so a caller overrides the names it uses. */
    public interface OnFixAddressListener {
        default void onSubmit(OrderDataBean bean, String address) { onConfirmAddress(bean, address); }

        default void onConfirmAddress(OrderDataBean bean, String address) {}

        default void onHelpClick(OrderDataBean bean) { onShowRule(bean); }

        default void onShowRule(OrderDataBean bean) {}
    }

    public FixAddressDialog(Context context) {
        super(context);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fix_address);
        oldAddressView = findViewById(R.id.tv_fix_old_address);
        addressEdit = findViewById(R.id.et_fix_address);
        findViewById(R.id.tv_fix_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_fix_rule).setOnClickListener(v -> {
            if (listener != null) {
                listener.onHelpClick(orderBean);
            }
        });
        findViewById(R.id.tv_fix_submit).setOnClickListener(v -> {
            String address = addressEdit.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                ToastUtils.show("请输入收件地址");
                return;
            }
            // The dialog closes before the callback runs; with no listener set, the typed address
            // is dropped.
            dismiss();
            if (listener != null) {
                listener.onSubmit(orderBean, address);
            }
        });
        // Window sizing runs after setContentView; it stretches the dialog across the screen width
        // and pins it to the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public void setOrderBean(OrderDataBean orderBean) {
        this.orderBean = orderBean;
        // A null bean clears the old-address line; otherwise the label text is put in front of the
        // bean's receiver address.
        oldAddressView.setText(orderBean == null ? "" : "原地址：" + orderBean.getReceiver_address());
    }

    public FixAddressDialog setListener(OnFixAddressListener listener) {
        this.listener = listener;
        return this;
    }
}
