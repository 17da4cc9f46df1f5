/*
 * Binds each coupon bean in the adapter's list to an item_coupon row, filling amount, rule and
 * expiry text and picking colors and check-mark visibility from adapter-wide flags. Every setter
 * and selectPosition updates shared state and then calls notifyDataSetChanged so visible rows are
 * rebound. Selection lives on the beans' isCheck field, not on view positions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.CouponDataBean;

import java.util.List;

/**
 * Coupon rows: amount, use rule and expiry. When selectable, the checked coupon shows a mark;
 * expired lists (status 3 or expiredMode) and coupons with coupon_status 0 are greyed.
 */
public class CouponAdapter extends BaseListAdapter<CouponDataBean> {
    public boolean selectable;
    public boolean expiredMode;
    private int status;
    private float discount;

    public CouponAdapter(Context context, List<CouponDataBean> coupons) {
        super(context, coupons);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /** The order amount the coupons are offered for. */
    public void setDiscount(float discount) {
        this.discount = discount;
        notifyDataSetChanged();
    }

    /** Checks the coupon at position and unchecks the others. */
    public void selectPosition(int position) {
        // Exactly one bean ends up checked, e.g. position 2 in a list of four; a position outside
        // the list unchecks every bean.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isCheck = i == position;
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are safe to reuse because every text, color and visibility below is set on
        // each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon, parent, false);
        }
        CouponDataBean coupon = data.get(position);
        TextView money = convertView.findViewById(R.id.tv_coupon_money);
        TextView rule = convertView.findViewById(R.id.tv_coupon_rule);
        TextView expire = convertView.findViewById(R.id.tv_coupon_expire);
        TextView check = convertView.findViewById(R.id.tv_coupon_check);
        // discount_money wins unless empty; if both are null the amount shows blank.
        String amount = !TextUtils.isEmpty(coupon.discount_money) ? coupon.discount_money : coupon.discount;
        money.setText(amount == null ? "" : "￥" + amount);
        rule.setText(!TextUtils.isEmpty(coupon.usemsg) ? coupon.usemsg : coupon.desc);
        expire.setText(TextUtils.isEmpty(coupon.expire_time) ? "" : "有效期至 " + coupon.expire_time);
        // coupon_status 0 greys a row only in selectable mode; expiredMode or status 3 greys every
        // row.
        boolean grey = expiredMode || status == 3 || (selectable && coupon.coupon_status == 0);
        money.setTextColor(Color.parseColor(grey ? "#B3B3B3" : "#FF5722"));
        rule.setTextColor(Color.parseColor(grey ? "#B3B3B3" : "#333333"));
        // isCheck is ignored while selectable is false.
        check.setVisibility(selectable && coupon.isCheck ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
