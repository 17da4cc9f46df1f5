/*
 * Renders recharge reward coupons as list rows. Each row shows the coupon's amount, unit, summary
 * and name according to its type, plus its count, city, an expiry date counted from today, and a
 * usage rule that can be opened or closed. The open state lives in each bean's isShow flag, so it
 * survives view reuse, and the first row is always forced open. Tapping the arrow area calls
 * toggleRule, which flips isShow and redraws the rule block and arrow at once without a full
 * refresh.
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
import unnamed.BaseListAdapter;
import com.brametix.chaojisong.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 充值规则的适配器
 */

public class RechargeRuleAdapter extends BaseListAdapter<RechargeBean.RechargeRuleData> {
    private static final String TAG = RechargeRuleAdapter.class.getSimpleName();
    private Context context;
    /**
     * The base adapter also receives the list, but getView reads only this field, so updateData
     * must set both.
     */
    private List<RechargeBean.RechargeRuleData> rules;

    public RechargeRuleAdapter(Context context, List<RechargeBean.RechargeRuleData> objects) {
        super(context, objects);
        this.context = context;
        rules = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Row views are inflated without a parent and reused when the list passes one back.
            view = this.inflater.inflate(R.layout.item_recharge_info, null);
        } else {
            view = convertView;
        }

        // Only the first row gets the 10-pixel top padding.
        if (position == 0) {
            view.setPadding(0, 10, 0, 0);
        }

        final RechargeBean.RechargeRuleData ruleData = rules.get(position);
        // 优惠券面额
        TextView tv_coupon_price = (TextView) ViewUtils.findView(view, R.id.tv_coupon_price);
        // 优惠券元
        TextView tv_coupon_two = (TextView) ViewUtils.findView(view, R.id.tv_coupon_two);
        // 优惠券简介
        TextView tv_coupon_summary = (TextView) ViewUtils.findView(view, R.id.tv_coupon_summary);
        // 优惠券名称
        TextView tv_coupon_name = (TextView) ViewUtils.findView(view, R.id.tv_coupon_name);
        // 优惠券数量
        TextView tv_coupon_num = (TextView) ViewUtils.findView(view, R.id.tv_coupon_num);
        // 优惠券城市
        TextView tv_coupons_city = (TextView) ViewUtils.findView(view, R.id.tv_coupons_city);
        // 优惠券有效期
        TextView tv_coupon_end_time = (TextView) ViewUtils.findView(view, R.id.tv_coupon_end_time);
        // 右箭头
        final ImageView iv_right_arrow = (ImageView) ViewUtils.findView(view, R.id.iv_right_arrow);
        // 优惠券规则布局
        final LinearLayout ll_coupon_rule = (LinearLayout) ViewUtils.findView(view, R.id.ll_coupon_rule);
        // 优惠券规则
        final TextView tv_coupon_rule = (TextView) ViewUtils.findView(view, R.id.tv_coupon_rule);

        // These stay empty for a coupon type other than 1, 2 or 3.
        String coupon_two = "";
        String coupon_summary = "";
        String coupon_name = "";
        // Type 2 shows the discount times 10 with one decimal, e.g. 0.85 displays "8.5" followed
        // by 折; types 1 and 3 show fee, e.g. 20.0 followed by 元; only types 1 and 2 get a summary
        // built from max.
        if (ruleData.coupon_type == 1) {
            // 优惠券类型1.满减、2.折扣、3.立减
            // 1.满xxx元可用,xxx元优惠券

            coupon_summary = "满" + String.format("%.1f", ruleData.max) +
                    "元可用";
            // 优惠券面额
            tv_coupon_price.setText(String.format("%.1f", ruleData.fee));
            // 优惠券元
            coupon_two = "元";
            // 优惠券名称
            coupon_name = "满减劵";
        } else if (ruleData.coupon_type == 2) {
            // 2.最高折扣xxx元
            coupon_summary = "最高折扣" +
                    String.format("%.1f", ruleData.max) + "元";
            // 优惠券面额
            tv_coupon_price.setText(String.format("%.1f", ruleData.discount * 10));
            // 优惠券折
            coupon_two = "折";
            // 优惠券名称
            coupon_name = "折扣劵";
        } else if (ruleData.coupon_type == 3) {
            // 3.立减xxx元
            // 优惠券面额
            tv_coupon_price.setText(String.format("%.1f", ruleData.fee));
            // 优惠券元
            coupon_two = "元";
            // 优惠券名称
            coupon_name = "立减劵";
        }
        // 优惠券元
        tv_coupon_two.setText(coupon_two);
        // 优惠券简介
        tv_coupon_summary.setText(coupon_summary);
        // 优惠券名称
        tv_coupon_name.setText(coupon_name + ":" + ruleData.type_name);
        // 优惠券数量
        tv_coupon_num.setText("x" + ruleData.number);
        // 优惠券城市
        tv_coupons_city.setText(ruleData.city_name == null ? "" : ruleData.city_name);
        // 优惠券有效期
        try {
            // The pattern keeps only year, month and day, with no time of day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calender = Calendar.getInstance();
            calender.setTime(new Date());
            // Expiry is today plus day_count days, e.g. 30 gives the date 30 days ahead; adding to
            // DAY_OF_MONTH rolls over into later months and years.
            calender.add(Calendar.DAY_OF_MONTH, ruleData.day_count);
            tv_coupon_end_time.setText("有效期至:" + dateFormat.format(calender.getTime()));
        } catch (Exception e) {

        }
        // 优惠券规则
        if (position == 0) {
            // The first row is always drawn open, and isShow is set on its bean so a later tap
            // closes it; the next bind of row 0 opens it again.
            Matrix matrix = new Matrix();
            Bitmap bmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.address_down)).getBitmap();
            ruleData.isShow = true;
            ll_coupon_rule.setVisibility(View.VISIBLE);
            tv_coupon_rule.setText(ruleData.usemsg == null ? "" : ruleData.usemsg);
            matrix.setRotate(180);
            // The arrow is the address_down bitmap rotated 180 degrees for an open rule and 0 for
            // a closed one, with filtering on.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            iv_right_arrow.setImageBitmap(bmp);
        } else {
            Matrix matrix = new Matrix();
            Bitmap bmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.address_down)).getBitmap();
            // Other rows follow the bean's stored flag, which toggleRule keeps up to date.
            ll_coupon_rule.setVisibility(ruleData.isShow ? View.VISIBLE : View.GONE);
            tv_coupon_rule.setText(ruleData.usemsg == null ? "" : ruleData.usemsg);
            matrix.setRotate(ruleData.isShow ? 180 : 0);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            iv_right_arrow.setImageBitmap(bmp);
        }
        LinearLayout ll_arrow_content = (LinearLayout) ViewUtils.findView(view, R.id.ll_arrow_content);
        iv_right_arrow.setVisibility(View.VISIBLE);

        // The listener holds this row's bean and views, so a tap changes exactly what this row
        // shows.
        ll_arrow_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击右箭头切换优惠券规则
                toggleRule(ruleData, iv_right_arrow, ll_coupon_rule, tv_coupon_rule);
            }
        });

        return view;
    }

    @Override
    public void updateData(List<RechargeBean.RechargeRuleData> rechargeRules) {
        // The base adapter is updated first, then this field, and then every row is redrawn.
        super.updateData(rechargeRules);
        this.rules = rechargeRules;
        notifyDataSetChanged();
    }

    /**
     * 改变右箭头的方向和优惠券规则显示和隐藏
     */
    private void toggleRule(RechargeBean.RechargeRuleData ruleData, ImageView iv_right_arrow,
        LinearLayout ll_coupon_rule, TextView tv_coupon_rule) {
        // Changes the row's views directly, so the result shows at once, and updates isShow on the
        // bean so the next getView draws the same state.
        try {
            Matrix matrix = new Matrix();
            Bitmap bmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.address_down)).getBitmap();
            // 规则显示时隐藏规则并让箭头朝下，反之显示规则并让箭头朝上
            if (ruleData.isShow) {
                // Closing leaves the rule text in place; opening refreshes it from usemsg and
                // shows null as empty.
                ruleData.isShow = false;
                ll_coupon_rule.setVisibility(View.GONE);
                matrix.setRotate(0);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                iv_right_arrow.setImageBitmap(bmp);
            } else {
                ruleData.isShow = true;
                ll_coupon_rule.setVisibility(View.VISIBLE);
                tv_coupon_rule.setText(ruleData.usemsg == null ? "" : ruleData.usemsg);
                matrix.setRotate(180);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                iv_right_arrow.setImageBitmap(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
