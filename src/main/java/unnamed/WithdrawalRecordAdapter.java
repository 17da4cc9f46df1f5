/*
 * Shows withdrawal records as one text row each: the remark on the first line, then the creation
 * time and the fee in 元. Once the empty view is switched on, an empty list reports one extra row.
 */
package unnamed;

import android.content.Context;

import com.brametix.chaojisong.model.bean.PromoteBean;

import java.util.List;

/**
 * Rows of the reward withdrawals; with the empty view enabled an empty list shows one
 * "暂无记录" row.
 */
public class WithdrawalRecordAdapter extends TextRowAdapter<PromoteBean.DataBean> {
    private boolean emptyViewEnabled;

    public WithdrawalRecordAdapter(Context context, List<PromoteBean.DataBean> list) {
        super(list);
    }

    public void setEmptyViewEnabled(boolean enabled) {
        this.emptyViewEnabled = enabled;
        // The refresh runs at once, so an empty list's count switches between 0 and 1 as soon as
        // the flag changes.
        notifyDataSetChanged();
    }

    @Override
    protected String rowText(PromoteBean.DataBean item) {
        return item.getRemark() + "\n" + item.getCreate_time() + "    " + item.getFee() + "元";
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // With no records and the flag on the count is 1, so one row can show the empty text.
        // Three records give 3 whatever the flag.
        return count == 0 && emptyViewEnabled ? 1 : count;
    }
}
