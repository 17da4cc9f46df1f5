/*
 * Renders coupon rows and lets at most one coupon be checked at a time. The look depends on
 * adapter state, and each setter refreshes the list. setIndex picks the mode: 2 shows a used
 * stamp, 3 an expired stamp with grey text, and other values the normal look. setButton shows the
 * selector and recolors rows by coupon_status, setPrice greys out full-reduction coupons whose
 * threshold is not met, and isCouponList also affects the background. getView applies these layers
 * in a fixed order, so later steps override backgrounds and colors chosen earlier. setSelector
 * flips isCheck on the beans in mData, which getData returns to callers.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import com.brametix.chaojisong.utils.ViewHolder;

import java.util.List;

public class CouponAdapter extends MyBaseAdapter<CouponDataBean> {

    private static final String TAG = CouponAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Same list the superclass receives; getView, setSelector and getData all read this field.
     */
    private List<CouponDataBean> mData;
    private boolean isButton = false;
    /**
     * Selects the row style in getView: 2 and 3 pick the disabled background with a stamp icon,
     * and any other value picks the normal background with no icon.
     */
    private int mIndex = 1;
    /**
     * Order amount for the threshold check near the end of getView; 0 or less skips that check.
     */
    private float mPrice = 0;
    public boolean isCouponList = false;
    /**
     * Expanded state of the long note. This is one flag on the adapter, read and flipped by every
     * row's arrow listener.
     */
    public boolean isShowMore = false;

    public CouponAdapter(Context context, List<CouponDataBean> data) {
        super(context, data);
        mContext = context;
        mData = data;
    }

    public void setPrice(float price) {
        mPrice = price;
        notifyDataSetChanged();
    }

    public void setIndex(int index) {
        mIndex = index;
        notifyDataSetChanged();
    }

    public void setButton(boolean is) {
        isButton = is;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<CouponDataBean> datas) {
        super.setData(datas);
        mData = datas;
        notifyDataSetChanged();
    }

    /**
     * Single choice that can be cleared: the tapped row toggles and every other row is unchecked.
     * Example: with row 2 checked, tapping row 2 again leaves no row checked, and tapping row 0
     * leaves only row 0 checked.
     */
    public void setSelector(int position) {
        int size = mData.size();

        for (int i = 0; i < size; i++) {

            if (i == position) {
                mData.get(i).isCheck = !mData.get(i).isCheck;
            } else {
                mData.get(i).isCheck = false;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public List<CouponDataBean> getData() {
        return mData;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon, null);
        }

        TextView couponName = ViewHolder.get(convertView, R.id.item_coupons_name);
        TextView couponDate = ViewHolder.get(convertView, R.id.item_coupons_date);
        ImageView couponSelector = ViewHolder.get(convertView, R.id.item_coupons_selector);
        TextView couponPrice = ViewHolder.get(convertView, R.id.item_coupons_price);
        TextView tv_two = ViewHolder.get(convertView, R.id.tv_two);
        TextView couponType = ViewHolder.get(convertView, R.id.item_coupons_type);
        ImageView iv_use = ViewHolder.get(convertView, R.id.iv_use);
        LinearLayout llyt_bg = ViewHolder.get(convertView, R.id.llyt_bg);
        TextView tv_hint = ViewHolder.get(convertView, R.id.tv_hint);
        TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
        TextView noteLabel = ViewHolder.get(convertView, R.id.noteLabel);
        SuperTextView fullLabel = ViewHolder.get(convertView, R.id.fullLabel);
        // Hidden on every bind so a recycled view does not keep another coupon's label; the
        // discount branches show it again only when max is positive.
        fullLabel.setVisibility(View.INVISIBLE);

        if (i == 0) {
            // Extra top spacing is added for the first row only.
            convertView.setPadding(0, 10, 0, 0);
        }

        CouponDataBean bean = mData.get(i);

        // Once-card coupons (type 1) use the ordinary backgrounds even when flagged as VIP.
        boolean isVip = (bean.isVipConpu() && bean.getType() != 1);

        int bg1 = isVip ? R.drawable.bg_vip_coupon_normal : R.drawable.yellow_coupon_bg; // 正常显示
        int bg2 = isVip ? R.drawable.bg_vip_coupon_disable : R.drawable.gray_coupon_bg; // 不可用或失效

        if (!TextUtils.isEmpty(bean.usemsg)) {
            noteLabel.setText(bean.usemsg);
        } else {
            noteLabel.setText("");
        }

        // Modes 2 and 3 force the disabled background, and the count text states how many were
        // used, expired or remain from cnt.
        if (mIndex == 2) {
            llyt_bg.setBackgroundResource(bg2);
            iv_use.setImageResource(R.drawable.use_icon);
            iv_use.setVisibility(View.VISIBLE);
            tv_num.setText("使用" + bean.cnt + "张");
        } else if (mIndex == 3) {
            llyt_bg.setBackgroundResource(bg2);
            iv_use.setImageResource(R.drawable.failure_icon);
            iv_use.setVisibility(View.VISIBLE);
            tv_num.setText("失效" + bean.cnt + "张");

            int fontColor = Color.parseColor("#FF999999");
            couponName.setTextColor(fontColor);
            couponDate.setTextColor(fontColor);
            couponPrice.setTextColor(fontColor);
            tv_two.setTextColor(fontColor);
            couponType.setTextColor(fontColor);
            tv_hint.setTextColor(fontColor);
            tv_num.setTextColor(fontColor);
            noteLabel.setTextColor(fontColor);

        } else {
            llyt_bg.setBackgroundResource(bg1);
            iv_use.setVisibility(View.GONE);
            tv_num.setText("剩余" + bean.cnt + "张");

        }

        // Default hint; the VIP branch below replaces it.
        tv_hint.setText(String.format("%s张可用", bean.cnt));

        // Types 3 and 1 show fee in yuan, while type 2 and every VIP coupon not of type 3 show a
        // discount figure.
        if (bean.discount_type == 3) {
            couponPrice.setText(String.valueOf(bean.fee));
            tv_two.setText("元");
            fullLabel.setVisibility(View.INVISIBLE);
        } else if (bean.discount_type == 2 || bean.isVipConpu()) {

            // A non-empty discount_money string is shown as is instead of being computed from
            // discount.
            if(bean.discount_money != null && !TextUtils.isEmpty(bean.discount_money)){
                couponPrice.setText("" + bean.discount_money);
            } else {
                // discount is scaled by ten and one trailing zero is dropped. Example: "0.85"
                // gives 8.5, formatted 8.50, shown 8.5; "0.8" gives 8.00, shown 8.0; "0.875" gives
                // 8.75, shown unchanged.
                double d1 = Float.parseFloat(bean.discount) * 100 / 10.0f;
                if (d1 > 0) {
                    String temp1 = String.format("%.2f", d1);
                    if (temp1.substring(temp1.length() - 1).contains("0")) {
                        String s1 = temp1.substring(0, temp1.length() - 1);
                        couponPrice.setText("" + s1);
                    } else {
                        couponPrice.setText("" + temp1);
                    }
                }
            }

            tv_two.setText("折");

            // Here max is the cap on the deduction, shown with two decimals.
            if (bean.max > 0) {
                fullLabel.setVisibility(View.VISIBLE);
                fullLabel.setText(String.format("（最高抵扣%.2f元）", bean.max));
            }

        } else if (bean.discount_type == 1) {
            couponPrice.setText(String.valueOf(bean.fee));
            tv_two.setText("元");
            // For type 1, max is the spend threshold, the same value setPrice is compared with
            // further down.
            if (bean.max > 0) {
                fullLabel.setVisibility(View.VISIBLE);
                fullLabel.setText("满" + bean.max + "元可用");
            }

        } else {
            // Unknown discount types clear the price and unit.
            couponPrice.setText("");
            tv_two.setText("");
        }

        // Expired mode also greys the label's fill and text, which matters when a branch above
        // made it visible.
        if (mIndex == 3) { // 已失效
            fullLabel.setSolid(Color.parseColor("#FFF2F2F2"));
            fullLabel.setTextColor(Color.parseColor("#FF999999"));
        }

        int textColor1 = Color.parseColor("#FFE94F0F");

        String couponTypeString = "";

        // Non-VIP coupons get a type name from discount_type and show expire_time. VIP coupons
        // show end_time, a discount figure and no quantity limit.
        if (!bean.isVipConpu()) {

            if (bean.discount_type == 1) {

                couponTypeString = "满减劵";

            } else if (bean.discount_type == 2) {
                couponTypeString = "折扣劵";
            } else if (bean.discount_type == 3) {
                couponTypeString = "立减劵";
            } else if (bean.discount_type == 4) {
                couponTypeString = "快送件专用";
            }

            couponName.setTextColor(Color.parseColor("#FF2D2D2D"));
            couponDate.setText("有效期至" + bean.expire_time);
            couponPrice.setTextColor(textColor1);
            tv_two.setTextColor(textColor1);

        } else {
            int textColor3 = Color.parseColor("#FFE8C58C");
            couponName.setTextColor(textColor3);
            couponPrice.setTextColor(textColor3);
            tv_two.setTextColor(textColor3);

            // VIP coupons with discount_type 3 took the fee branch above, so the discount figure
            // is written again here for every VIP coupon.
            if(bean.discount_money != null && !TextUtils.isEmpty(bean.discount_money)){
                couponPrice.setText("" + bean.discount_money);
            } else {
                double d1 = Float.parseFloat(bean.discount) * 100 / 10.0f;
                if (d1 > 0) {
                    String temp1 = String.format("%.2f", d1);
                    if (temp1.substring(temp1.length() - 1).contains("0")) {
                        String s1 = temp1.substring(0, temp1.length() - 1);
                        couponPrice.setText("" + s1);
                    } else {
                        couponPrice.setText("" + temp1);
                    }
                }
            }

            tv_two.setText("折");
            couponDate.setText("有效期至" + bean.getEnd_time());
            tv_hint.setText("不限量");

            // Type 1 within VIP is a times card. It returns to the standard accent color, gets its
            // own type name, and its hint shows getUserd_num unless that is 1, in which case the
            // hint is empty.
            if (bean.getType() == 1) {
                couponName.setTextColor(textColor1);
                couponPrice.setTextColor(textColor1);
                tv_two.setTextColor(textColor1);

                couponTypeString = "优惠次卡";
                int times = bean.getUserd_num();

                if (times == 1) {
                    tv_hint.setText("");
                } else {
                    tv_hint.setText(String.format("%s张可用", times));
                }
            }
        }

        couponType.setText(couponTypeString);

        couponName.setText(bean.desc);

        // Selection mode recolors by coupon_status after the mode styling above, so status 1
        // restores normal colors even when mIndex is 3.
        if (isButton) {
            couponSelector.setVisibility(View.VISIBLE);
            couponSelector.setSelected(bean.isCheck);

            if (bean.coupon_status == 1) { // 未失效
                llyt_bg.setBackgroundResource(bg1);

                couponName.setTextColor(Color.parseColor("#FF2D2D2D"));
                couponDate.setTextColor(Color.parseColor("#FF707070"));
                couponPrice.setTextColor(Color.parseColor("#FFE94F0F"));
                tv_two.setTextColor(Color.parseColor("#FFE94F0F"));
                couponType.setTextColor(Color.parseColor("#FFE94F0F"));
                tv_hint.setTextColor(Color.parseColor("#FF999999"));
                tv_num.setTextColor(Color.parseColor("#FFE94F0F"));
                noteLabel.setTextColor(Color.parseColor("#FF707070"));

            } else { // 已失效
                llyt_bg.setBackgroundResource(bg2);

                int fontColor2 = Color.parseColor("#FF999999");
                couponName.setTextColor(fontColor2);
                couponDate.setTextColor(fontColor2);
                couponPrice.setTextColor(fontColor2);
                tv_two.setTextColor(fontColor2);
                couponType.setTextColor(fontColor2);
                tv_hint.setTextColor(fontColor2);
                tv_num.setTextColor(fontColor2);
                noteLabel.setTextColor(fontColor2);
            }

        }

        // This runs after the mode and selection styling, so an unmet threshold turns the
        // background grey even in selection mode. Example: mPrice 30 with max 50 gives the
        // disabled background, and mPrice 60 gives the normal one.
        if (mPrice > 0 && bean.discount_type == 1) { // 满减券的价格达到门槛才可以使用
            llyt_bg.setBackgroundResource(mPrice >= bean.max ? bg1 : bg2);
        }

        // Outside the coupon list screen, status 0 ends on the disabled background; this is the
        // last background change in getView.
        if (!isCouponList && bean.coupon_status == 0) {
            llyt_bg.setBackgroundResource(bg2);
        }

        ImageView rightArrow = ViewHolder.get(convertView, R.id.iv_right_arrow);
        TextView moreNoteLabel = ViewHolder.get(convertView, R.id.tv_note_label);
        // Reset to collapsed on each bind: short note visible, long note hidden, arrow pointing
        // down.
        moreNoteLabel.setVisibility(View.GONE);
        noteLabel.setVisibility(View.VISIBLE);
        rightArrow.setImageResource(R.drawable.address_down);
        // The arrow appears only for notes longer than 15 characters.
        if(!TextUtils.isEmpty(bean.usemsg) && bean.usemsg.length() > 15){
            rightArrow.setVisibility(View.VISIBLE);
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 执行旋转
                        Matrix matrix = new Matrix();
                        // The arrow image is rebuilt from the resource on each tap and rotated 180
                        // degrees when expanding or 0 when collapsing, instead of rotating the
                        // view.
                        Bitmap src = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.address_down)).getBitmap();
                        // The toggle reads the adapter-wide flag, not a per-row state.
                        if (isShowMore) {
                            isShowMore = false;
                            moreNoteLabel.setVisibility(View.GONE);
                            noteLabel.setVisibility(View.VISIBLE);
                            noteLabel.setText(bean.usemsg);
                            matrix.setRotate(0);
                            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                            rightArrow.setImageBitmap(dst);
                        } else {
                            isShowMore = true;
                            noteLabel.setVisibility(View.GONE);
                            moreNoteLabel.setVisibility(View.VISIBLE);
                            moreNoteLabel.setText(bean.usemsg);
                            matrix.setRotate(180);
                            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                            rightArrow.setImageBitmap(dst);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            rightArrow.setVisibility(View.GONE);
        }

        return convertView;
    }
}
