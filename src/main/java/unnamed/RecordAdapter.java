/*
 * Turns one transaction into a two-line row text; the sign before the fee comes from the tab index
 * set through setIndex.
 */
package unnamed;

import com.brametix.chaojisong.model.bean.TransactionBean;

import java.util.List;

/**
 * Rows of one bill tab: what it was, when, and the amount, shown as income on the recharge (1)
 * and refund (3) tabs and as spending on the others.
 */
public class RecordAdapter extends TextRowAdapter<TransactionBean.DataBean> {
    private int index;

    public RecordAdapter(List<TransactionBean.DataBean> records) {
        super(records);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected String rowText(TransactionBean.DataBean item) {
        // The index defaults to 0, which gives "-"; with index 3 and fee 20 the amount reads
        // "+20元".
        String sign = index == 1 || index == 3 ? "+" : "-";
        return item.getShow() + "\n" + item.getCreate_time() + "    " + sign + item.getFee() + "元";
    }
}
