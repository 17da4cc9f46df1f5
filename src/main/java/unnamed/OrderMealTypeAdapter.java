/*
 * Lists meal types as text rows whose stroke and text colours follow each bean's selectText flag,
 * and passes row taps to an OnItemClickListener. The adapter keeps its own reference to the list
 * given to the constructor or to setItems; getView and selectItem read that list, and selectItem
 * changes it in place. Each change ends with notifyDataSetChanged so the rows redraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderMealTypeBean;

import java.util.List;

public class OrderMealTypeAdapter extends BaseListAdapter<OrderMealTypeBean> {

    private List<OrderMealTypeBean> items;
    private OnItemClickListener itemClickListener;
    private Context context;

    public OrderMealTypeAdapter(Context context, List<OrderMealTypeBean> data) {
        super(context, data);
        this.items = data;
        this.context = context;
    }

    @Override
    public void setItems(List<OrderMealTypeBean> items) {
        super.setItems(items);
        // This field is updated as well, since getView and selectItem read rows from it.
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Clears selectText on every row except position, whose flag stays as it was. For flags [true,
     * false, true], selectItem(1) gives [false, false, false] and selectItem(2) gives [false,
     * false, true].
     */
    public void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (i == position) {
                items.get(i).selectText = items.get(i).selectText;
            } else {
                items.get(i).selectText = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its text, colours and click listener are all set again
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_meal_reply_text, null);
        }
        SuperTextView superTextView = (SuperTextView) ViewHolderUtils.get(convertView, R.id.tv_item_text);
        superTextView.setVisibility(View.VISIBLE);
        superTextView.setText(items.get(position).name);
        if (items.get(position).selectText) {
            superTextView.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
            superTextView.setTextColor(context.getResources().getColor(R.color.app_theme_btn_bg));
        } else {
            superTextView.setStrokeColor(context.getResources().getColor(R.color.color_bbbbbb));
            superTextView.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
        }
        // A new listener is attached on each bind so the tap reports this row's position.
        // setOnItemClickListener must be called first, because itemClickListener is used without a
        // null check.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(items.get(position), position);
            }
        });

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(OrderMealTypeBean bean, int position);
    }
}
