/*
 * Dialog built entirely in code: a padded white column with a scrolling list of one TextView per
 * RechargeRuleData, followed by a close label. The constructor fills the list through setData, and
 * calling setData again replaces the lines.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.RechargeBean;

import java.util.List;

/**
 * Lists the coupons that come with a recharge amount, one line each, with a button to close.
 */
public class CouponDialog2 extends Dialog {
    private final LinearLayout list;

    public CouponDialog2(Context context, List<RechargeBean.RechargeRuleData> rules) {
        super(context);
        setTitle("赠送优惠券");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels and truncated; at density 2.75 this is 44.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        // The lines sit inside a ScrollView, so a long rule list can be scrolled.
        scroll.addView(list);
        root.addView(scroll);
        TextView close = new TextView(context);
        close.setText("知道了");
        close.setPadding(pad, pad, pad, pad);
        close.setTextColor(Color.parseColor("#E94F0F"));
        close.setOnClickListener(v -> dismiss());
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setData(rules);
    }

    public void setData(List<RechargeBean.RechargeRuleData> rules) {
        // Clears the old lines first, so repeated calls replace the list instead of appending;
        // rules must be non-null because the loop iterates it directly.
        list.removeAllViews();
        for (RechargeBean.RechargeRuleData rule : rules) {
            TextView line = new TextView(getContext());
            line.setTextColor(Color.parseColor("#333333"));
            // day_count goes through %d, which accepts only integral values; type_name, number and
            // str_rule go through %s.
            line.setText(String.format("%s x%s  %s  有效期%d天", rule.type_name, rule.number, rule.str_rule, rule.day_count));
            list.addView(line);
        }
    }
}
