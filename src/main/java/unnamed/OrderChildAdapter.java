/*
 * Binds pipe-separated strings into item_order_child timeline rows. The first row hides its top
 * connector, the last row hides its bottom connector, and the last row's indicator also gets the
 * tinted drawable.
 */
package unnamed;

import android.view.View;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;

import java.util.List;

public class OrderChildAdapter extends BaseRecyclerAdapter<String> {

    public OrderChildAdapter(List data) {
        super(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_child;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, String item) {
        // The regex needs the escaped pipe; "A|B|C" yields label A and time C, and a string
        // without a pipe fills both fields with itself.
        String[] split = item.split("\\|");
        setItemText(holder.getView(R.id.tv_text), split[0]);
        setItemText(holder.getView( R.id.tv_time), split[split.length-1]);

        // Both connectors are reset first because recycled holders keep an earlier row's
        // visibility.
        setItemViewVisible(holder.getView(R.id.view_top), View.VISIBLE);
        setItemViewVisible(holder.getView(R.id.view_buttom), View.VISIBLE);
        if (position == 0) {
            setItemViewVisible(holder.getView(R.id.view_top), View.INVISIBLE);
        } else if (position == (mDatas.size() - 1)) {
            setItemViewVisible(holder.getView( R.id.view_buttom), View.INVISIBLE);
        }

        if (position == mDatas.size() - 1) {
            holder.getView(R.id.iv_circular).setBackgroundResource(R.drawable.order_indictor_tint);
        } else {
            holder.getView(R.id.iv_circular).setBackgroundResource(R.drawable.order_indictor);
        }
    }

}
