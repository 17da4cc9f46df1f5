/*
 * A bottom-anchored PopupWindow that lists goods as plain text rows and offers print and preview
 * actions. The constructor inflates the layout, wires the clicks and fills the goods once.
 * setOrderData later stores the order and refills the list, and it must be called before a click
 * for the listener to get an order instead of null. Both actions dismiss the popup first and then
 * pass the stored order to the PrintListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderGoodBean;
import com.brametix.chaojisong.model.bean.OrderNewListBean;

import java.util.List;

/**
 * Bottom sheet listing an order's goods with a print and a preview button; both hand the order
 * to the PrintListener.
 */
public class OrderPrintDialog extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView summaryView;
    private LinearLayout goodsLayout;
    private ImageView printIcon;
    private TextView printText;
    private ImageView previewIcon;
    private TextView previewText;
    private OrderNewListBean order;
    private PrintListener listener;

    public interface PrintListener {
        void onPrint(OrderNewListBean data);

        void onPreview(OrderNewListBean data);
    }

    public OrderPrintDialog(Context context, List<OrderGoodBean> goods) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_order_print, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        summaryView = contentView.findViewById(R.id.tv_summary);
        goodsLayout = contentView.findViewById(R.id.ll_goods);
        printIcon = contentView.findViewById(R.id.iv_print_icon);
        printText = contentView.findViewById(R.id.tv_print_text);
        previewIcon = contentView.findViewById(R.id.iv_preview_icon);
        previewText = contentView.findViewById(R.id.tv_preview_text);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.ll_print).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPrint(order);
            }
        });
        contentView.findViewById(R.id.ll_preview).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPreview(order);
            }
        });
        // The goods are drawn here while no order is stored yet, so a click before setOrderData
        // passes null.
        showGoods(goods);
    }

    /**
     * Clears earlier rows first, so repeated calls replace the list instead of adding to it; a
     * null list leaves it empty.
     */
    private void showGoods(List<OrderGoodBean> goods) {
        goodsLayout.removeAllViews();
        if (goods == null) {
            return;
        }
        for (OrderGoodBean good : goods) {
            TextView row = new TextView(context);
            // A row joins name, count and price, e.g. name Rice, num 2 and price 12.5 give "Rice
            // x2  ￥12.5".
            row.setText(good.getFoodName() + "  x" + good.getNum() + "  ￥" + good.getPrice());
            // The padding is 6 raw pixels and is not scaled by screen density.
            row.setPadding(0, 6, 0, 6);
            goodsLayout.addView(row);
        }
    }

    public void setSummary(String summary) {
        summaryView.setText(summary);
    }

    /**
     * resId is a drawable resource id. Together with the text setters, it lets one sheet relabel
     * its two actions.
     */
    public void setPrintIcon(int resId) {
        printIcon.setImageResource(resId);
    }

    public void setPrintText(String text) {
        printText.setText(text);
    }

    public void setPreviewIcon(int resId) {
        previewIcon.setImageResource(resId);
    }

    public void setPreviewText(String text) {
        previewText.setText(text);
    }

    public void setOrderData(OrderNewListBean order, List<OrderGoodBean> goods) {
        this.order = order;
        showGoods(goods);
    }

    public void showAt(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setListener(PrintListener listener) {
        this.listener = listener;
    }
}
