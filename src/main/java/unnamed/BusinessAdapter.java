/*
 * Turns each Business day into one row text for TextRowAdapter, with date, turnover, order count
 * and delivery fee on four lines.
 */
package unnamed;

import android.content.Context;

import com.brametix.chaojisong.model.bean.Business;

import java.util.List;

/**
 * The days of the financial report, one card a day: date, turnover, orders and delivery fees.
 */
public class BusinessAdapter extends TextRowAdapter<Business> {
    public BusinessAdapter(Context context, List<Business> list) {
        super(list);
    }

    @Override
    protected String rowText(Business item) {
        // Each value is concatenated as returned, so a null field shows as the text null.
        return item.getCctime() + "\n营业额 " + item.getTotal() + "\n订单 " + item.getOrder_num() + "\n配送费 " + item.getTotal_fee();
    }
}
