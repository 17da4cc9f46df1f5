/*
 * Adapts a list of refund-reason beans to item views, colouring each row by its bean's selectText
 * flag. Taps are only forwarded. The flags change through the listener and updateSelection, and
 * both rely on notifyDataSetChanged so that getView redraws every row in its new colour. The list
 * is held by reference, so flags cleared here are also cleared on the caller's beans.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;
import com.coorchice.library.SuperTextView;

import java.util.List;

/**
 * Grid of refund reasons; a tap goes to the listener, which flips the reason's selectText, then
 * updateSelection clears every other reason.
 */
public class ReasonAdapter extends BaseAdapter {
    private Context context;
    private List<OrderReminderRefundTypeBean> reasons;
    private OnReasonClickListener listener;

    public interface OnReasonClickListener {
        void onReasonClick(OrderReminderRefundTypeBean refundTypeBean, int position);
    }

    public ReasonAdapter(Context context, List<OrderReminderRefundTypeBean> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    public void setOnReasonClickListener(OnReasonClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<OrderReminderRefundTypeBean> reasons) {
        this.reasons = reasons;
        notifyDataSetChanged();
    }

    /**
     * Clears every flag except the one at position, which keeps whatever the listener set; with
     * reasons [a, b, c] and position 1, a and c end false and b stays as it was.
     */
    public void updateSelection(int position) {
        for (int i = 0; i < reasons.size(); i++) {
            if (i != position) {
                reasons.get(i).selectText = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_meal_reply_text, parent, false);
        }
        OrderReminderRefundTypeBean bean = reasons.get(position);
        SuperTextView text = convertView.findViewById(R.id.tv_item_text);
        text.setText(bean.name);
        int color = context.getResources().getColor(bean.selectText ? R.color.app_theme_btn_bg : R.color.color_bbbbbb);
        text.setStrokeColor(color);
        text.setTextColor(color);
        // A fresh listener is set on every bind, so a recycled view reports the bean and position
        // of the row it now shows.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReasonClick(bean, position);
            }
        });
        return convertView;
    }
}
