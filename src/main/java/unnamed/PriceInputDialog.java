/*
 * Shows a bottom-anchored popup where the user types an estimated goods price and then cancels or
 * submits it. The constructor inflates the layout and wires the buttons, and setPrice can prefill
 * the field. A submit that passes the checks hands the parsed value to the PriceListener and
 * dismisses the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;

public class PriceInputDialog extends PopupWindow {
    private TextView cancelView;
    private Context context;
    private View contentView;
    /**
     * Only used to prefill the field; a submission never writes back here.
     */
    private float price = 0;
    private PriceListener listener;
    private EditText priceEdit;

    public PriceInputDialog(Context context, PriceListener listener) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.help_goods_price_dialog, null);
        this.listener = listener;
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        bindViews();
        if (ContextUtils.shouldShowBanner(this.context)){
            findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    private void updatePriceText() {
        // setPrice(12.5f) shows "12.5", while zero or a negative price leaves the field blank.
        if (price > 0) {
            priceEdit.setText(String.valueOf(price));
        } else {
            priceEdit.setText("");
        }
    }

    private void bindViews() {
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this::onCancelClicked);
        findViewById(R.id.tv_submit).setOnClickListener(this::onSubmitClicked);
        priceEdit = findViewById(R.id.ed_goods_price);
    }

    private void onSubmitClicked(View view) {
        submitPrice();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void submitPrice() {
        String editable = priceEdit.getText().toString();
        // An empty field shows a prompt toast and keeps the popup open.
        if (!StringUtils.isEmpty(editable)) {
            float price = Float.valueOf(editable);
            // Values above 600 are rejected with a toast, so 600 itself passes; the text is then
            // parsed again for the listener.
            if (price > 600) {
                ToastUtils.show("最高可帮买价值600元的商品");
            } else {
                listener.onPriceSubmitted(Float.valueOf(editable));
                dismiss();
            }
        } else {
            ToastUtils.show("请输入预估商品金额");
        }
    }

    /**
     * Looks ids up in the inflated content view, so this works only after the constructor has set
     * contentView.
     */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setPrice(float price) {
        this.price = price;
        bindViews();
        updatePriceText();
    }

    public void showAt(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface PriceListener {
        void onPriceSubmitted(float price);
    }
}
