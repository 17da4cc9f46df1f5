/*
 * Binds coupon rows for a recharge offer list. Each row shows the coupon's value and unit, its
 * conditions, count and city, and an expiry date worked out from today. Each row also has a
 * collapsible rule panel. Its open state is kept in the bean's isShow flag, not in the view.
 * getView sets the first state of the panel and wires a tap on the arrow area to setRuleView,
 * which flips isShow and redraws the panel and arrow. The first row is drawn open on every bind.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.RechargeBean;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import com.brametix.chaojisong.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * description: 充值信息界面适配器
 */
public class RechargeInfoAdapter extends MyBaseAdapter<RechargeBean.RechargeRuleData> {
    private static final String TAG = RechargeInfoAdapter.class.getSimpleName();
    /**
     * Same list that is handed to the base class; getView reads rows from this reference, so
     * setData has to refresh both.
     */
    private List<RechargeBean.RechargeRuleData> mData;
    private Context mContext;

    public RechargeInfoAdapter(Context context, List<RechargeBean.RechargeRuleData> data) {
        super(context, data);
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Passes the new list to the base class, keeps this class's reference in step with it, then
     * redraws the list.
     */
    @Override
    public void setData(List<RechargeBean.RechargeRuleData> data) {
        super.setData(data);
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recharge_info, null);
        }
        // Only the first row gets a 10-pixel top inset, because setPadding takes pixels.
        if (position == 0) {
            convertView.setPadding(0, 10, 0, 0);
        }
        // The isShow flag on this bean is written further down, so the panel state travels with
        // the data and not with the recycled view.
        RechargeBean.RechargeRuleData couponDataBean = mData.get(position);
        TextView tvCouponPrice = ViewHolder.get(convertView, R.id.tv_coupon_price);
        String coupon_name = "";
        String coupon_other = "";
        String coupon_scale = "";

        //优惠券类型  1：满减券 2：折扣券 3：立减券
        if (couponDataBean.coupon_type == 1) {
            // A full-reduction coupon shows fee with one decimal, and its summary names the max
            // threshold; for example, fee 5 and max 50 give "5.0" and "满50.0元可用".
            coupon_scale = "元";
            coupon_other = "满" + String.format("%.1f", couponDataBean.max) + "元可用";
            tvCouponPrice.setText(String.format("%.1f", couponDataBean.fee));
            coupon_name = "满减券";
        } else if (couponDataBean.coupon_type == 2) {
            // A discount coupon shows discount multiplied by 10 with the unit 折, so 0.85 shows
            // "8.5"; max is shown as the cap on the discount.
            coupon_scale = "折";
            coupon_other = "最高折扣" + String.format("%.1f", couponDataBean.max) + "元";
            tvCouponPrice.setText(String.format("%.1f", couponDataBean.discount * 10));
            coupon_name = "折扣券";
        } else if (couponDataBean.coupon_type == 3) {
            // A direct-reduction coupon shows fee with no summary. A type other than 1, 2 or 3
            // leaves the name, unit and summary empty and does not set the price text.
            coupon_scale = "元";
            coupon_other = "";
            tvCouponPrice.setText(String.format("%.1f", couponDataBean.fee));
            coupon_name = "立减券";
        }
        ((TextView) ViewHolder.get(convertView, R.id.tv_coupon_two)).setText(coupon_scale);
        ((TextView) ViewHolder.get(convertView, R.id.tv_coupon_summary)).setText(coupon_other);
        ((TextView) ViewHolder.get(convertView, R.id.tv_coupon_name)).setText(coupon_name + ":" + couponDataBean.type_name);
        ((TextView) ViewHolder.get(convertView, R.id.tv_coupon_num)).setText("x" + couponDataBean.number);
        ((TextView) ViewHolder.get(convertView, R.id.tv_coupons_city)).setText((couponDataBean.city_name == null ? "" : couponDataBean.city_name));
        TextView tvCouponTime = ViewHolder.get(convertView, R.id.tv_coupon_end_time);
        try { //设置优惠券到期时间
            // Expiry is counted from the moment the row is bound: today plus day_count days, so a
            // day_count of 30 shows the date 30 days ahead. An exception here leaves the time text
            // as it was.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, couponDataBean.day_count);
            tvCouponTime.setText("有效期至:" + dateFormat.format(calendar.getTime()));
        } catch (Exception e) {

        }

        final ImageView ivRightArrow = ViewHolder.get(convertView, R.id.iv_right_arrow);
        final LinearLayout llCouponRule = ViewHolder.get(convertView, R.id.ll_coupon_rule);
        final TextView tvCouponRule = ViewHolder.get(convertView, R.id.tv_coupon_rule);

        if (position == 0) {
            // The first row is forced open by setting isShow to true, so a tap on it then closes
            // it through setRuleView.
            Matrix matrix = new Matrix();
            Bitmap bm = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.address_down)).getBitmap();
            couponDataBean.isShow = true;
            llCouponRule.setVisibility(View.VISIBLE);
            tvCouponRule.setText(couponDataBean.usemsg == null ? "" : couponDataBean.usemsg);
            matrix.setRotate(180);
            ivRightArrow.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true));
        } else {
            // Other rows show their own state: the flag is inverted first so that the toggle
            // restores it and draws the matching rule panel and arrow.
            couponDataBean.isShow = !couponDataBean.isShow;
            setRuleView(couponDataBean, ivRightArrow, llCouponRule, tvCouponRule);
        }
        LinearLayout ll_content = ViewHolder.get(convertView, R.id.ll_arrow_content);
        ivRightArrow.setVisibility(View.VISIBLE);

        // Each bind attaches a new listener tied to this row's bean and views, so a recycled view
        // toggles the bean it now shows.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRuleView(couponDataBean, ivRightArrow, llCouponRule, tvCouponRule);
            }
        });
        return convertView;
    }

    /**
     * Toggles the rule panel from the bean's isShow flag. An open panel is closed and the arrow is
     * drawn unrotated; a closed panel is opened, filled with usemsg, and the arrow is turned 180
     * degrees. Each call makes a new bitmap from the down-arrow drawable. Any exception is
     * printed, not thrown.
     */
    private void setRuleView(RechargeBean.RechargeRuleData couponDataBean, ImageView ivRightArrow, LinearLayout llCouponRule, TextView tvCouponRule) {
        try {
            Matrix matrix = new Matrix();
            Bitmap bm = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.address_down)).getBitmap();
            if (couponDataBean.isShow) {
                couponDataBean.isShow = false;
                llCouponRule.setVisibility(View.GONE);
                matrix.setRotate(0);
                ivRightArrow.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true));
            } else {
                couponDataBean.isShow = true;
                llCouponRule.setVisibility(View.VISIBLE);
                tvCouponRule.setText(couponDataBean.usemsg == null ? "" : couponDataBean.usemsg);
                matrix.setRotate(180);
                ivRightArrow.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
