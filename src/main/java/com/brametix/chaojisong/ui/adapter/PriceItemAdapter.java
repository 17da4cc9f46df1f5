/*
 * Shows fare options in a horizontal ScaleRecyclerView, one card per price type, and tracks which
 * card is selected. On each card it also shows the best applicable coupon discount. coupon() loads
 * the user's coupon list, and couponData() pins a chosen coupon to the type it came from. bindData
 * then either shows the pinned or stored coupon (setCoupon) or picks the largest discount from the
 * list (setPriceCoupon), storing it on the item. Binding the selected card posts event 91 with its
 * data and tells the recycler view its index. mRecyclerView must therefore be called before the
 * first bind.
 */
package com.brametix.chaojisong.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;
import com.brametix.chaojisong.utils.GlideUtils;
import com.brametix.chaojisong.widget.FocusRelativeLayout;
import com.brametix.chaojisong.widget.ScaleRecyclerView;

import java.util.List;

import unnamed.EventBus;

/**
 * 价格资费列表的适配器：支持RecyclerView滚动动画Item
 */
public class PriceItemAdapter extends BaseRecyclerAdapter<CalculationPriceBean.PriceDataBean> {
    /**
     * A price item carrying a chosen coupon, set by couponData; on bind it is copied onto the item
     * whose type matches.
     */
    private CalculationPriceBean.PriceDataBean mCoupon;
    /**
     * Coupons to pick from when an item has none yet; null means no coupon is shown.
     */
    private List<CouponDataBean> mCouponList;
    /**
     * Selected index; -1 means none yet, so the first bind chooses a default.
     */
    private int position = -1;
    private ScaleRecyclerView mScaleRecyclerView;
    private boolean isSingle;
    private int layoutId;//布局id


    /**
     * The layout is picked once, from the list size at construction time: a single option gets
     * price_item_layoutone, otherwise price_item_layout.
     */
    public PriceItemAdapter(List<CalculationPriceBean.PriceDataBean> data) {
        super(data);
        position = -1;
        if (data.size() == 1) {
            this.layoutId = R.layout.price_item_layoutone;
            isSingle = true;
        } else {
            this.layoutId = R.layout.price_item_layout;
        }
    }

    /**
     * Not used for inflation here, because onCreateViewHolder below inflates layoutId itself.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is captured here and later read by bindData for display metrics, so it is only
        // valid once a holder has been created.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * 资费接收的recyclerview
     *
     * @param mScaleRecyclerView recyclerview
     */
    public void mRecyclerView(ScaleRecyclerView mScaleRecyclerView) {
        this.mScaleRecyclerView = mScaleRecyclerView;
    }

    /**
     * 更新数据
     *
     * @param position
     */
    public void update(int position) {
        // Moves the selection and rebinds all cards. The card at the new index then reposts event
        // 91.
        this.position = position;
        notifyDataSetChanged();
    }

    /**
     * 更新所有
     *
     * @param data
     */
    public void updateData(List<CalculationPriceBean.PriceDataBean> data, int position) {
        // Only a -1 overwrites the selection, which makes the next bind choose a default again;
        // any other value leaves the current selection. Clearing both coupon fields means items
        // without their own mCoupon show no coupon afterwards.
        if (position == -1) {
            this.position = position;
        }
        mCoupon = null;
        mCouponList = null;
        notifyDataSetChanged();
    }

    /**
     * 预加载优惠券
     *
     * @param data 优惠券
     */
    public void coupon(CouponListBean data) {
        // Each member coupon is flagged as VIP with status 1 and inserted at the front, which
        // reverses their order: members [A, B] become [B, A, …regular coupons]. The list taken
        // from data is changed in place.
        List<CouponDataBean> member = data.getMember();
        mCouponList = data.getData().getData();
        if (member != null) {
            for (CouponDataBean datum : member) {
                datum.setVipConpu(true);
                datum.setCoupon_status(1);
                mCouponList.add(0, datum);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 绑定优惠券，不需要将加载
     *
     * @param data
     */
    public void couponData(CalculationPriceBean.PriceDataBean data) {
        // On the next bind, the item whose type equals data.type takes over data.mCoupon.
        mCoupon = data;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, CalculationPriceBean.PriceDataBean data) {
        // Card width is the value from getWidth() less 20dp, divided by the visible count (1, 2,
        // or 3 for three or more). For example, 1080px at density 3 gives 60px, so three cards get
        // (1080 − 60) / 3 = 340px each.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        int itemW = 0;
        if (mDatas.size() == 1) {
            itemW = getWidth() - px;
        } else if (mDatas.size() == 2) {
            itemW = (getWidth() - px) / 2;
        } else {
            itemW = (getWidth() - px) / 3;
        }
        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.llyt_layout).getLayoutParams();
        FocusRelativeLayout layout = holder.getView(R.id.llyt_layout);
        layoutParams.width = itemW;
        final TextView tvTitle = holder.getView(R.id.tv_title);
        final TextView tvPrice = holder.getView(R.id.tv_price);
        final TextView tvCoupons = holder.getView(R.id.tv_coupons);
        int typeId = data.type;
        //使用优惠券直接更新UI数据
        if (mCoupon != null) {
            if (mCoupon.type == data.type) {
                data.mCoupon = mCoupon.mCoupon;
                setCoupon(tvCoupons, data);
            } else if (data.mCoupon != null) {
                setCoupon(tvCoupons, data);
            } else {
                setPriceCoupon(tvCoupons, data);
            }
            //优惠券会根据资费的勾选来刷新是否显示
        } else {
            if (data.mCoupon != null) {
                setCoupon(tvCoupons, data);
            } else {
                setPriceCoupon(tvCoupons, data);
            }
        }
        // The shown price is price plus premium to two decimals; for example, 12.5 and 3 show
        // "15.50".
        setItemText(tvPrice, String.format("%.2f", data.price + data.premium));
        int ico = R.drawable.img_motorcycle;
        // Types 1 and 5 claim the selection if nothing is selected yet, so the first such card to
        // bind becomes the default.
        switch (typeId) {
            case 1:
                ico = R.drawable.img_motorcycle;
                if (this.position < 0) {
                    this.position = position;
                }
                break;
            case 2:
                ico = R.drawable.img_motorcycle;
                break;
            case 4:
                ico = R.drawable.img_car_trip;
                break;
            case 100:
                ico = R.drawable.img_price;
                break;
            case 5:
                if (this.position < 0) {
                    this.position = position;
                }
                ico = R.drawable.img_price;
                break;
            case 10:
                ico = R.drawable.img_car_all;
                break;
            default:
                ico = R.drawable.img_car_trip;
                break;

        }

        // If no type 1 or 5 card claimed it, the selection falls back to index 1 when there are
        // several cards, else 0.
        if (this.position < 0) {
            //判断是否选中
            this.position = mDatas.size() > 1 ? 1 : 0;
        }

        setItemText(tvTitle, "" + data.typename);
        // The drawable chosen by type is set first, and then typeimg is loaded into the same view
        // through GlideUtils.
        setItemImage(holder.getView(R.id.iv_img), ico);

        ImageView view = (ImageView) holder.getView(R.id.iv_img);
        GlideUtils.glideLoad(SampleApplicationLike.application, data.typeimg + "", view, 0);

        //点击事件
        holder.getView(R.id.iv_fff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListner.onItemClickListner(v, position);
            }
        });

        // Tapping the coupon text posts event code 47 on the EventBus with no data.
        tvCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post(47);
            }
        });

        //选中样式
        if (this.position == position) {
            holder.getView(R.id.lineView).setVisibility(View.VISIBLE);
            setItemViewVisible(holder.getView(R.id.iv_fff), View.GONE);
            EventBus.getInstance().post(91, data);
            tvTitle.setTextSize(15);
            tvPrice.setTextSize(15);

            mScaleRecyclerView.setPosition(position);
            layoutParams.width = itemW;

        } else {
            holder.getView(R.id.lineView).setVisibility(View.INVISIBLE);
            setItemViewVisible(holder.getView(R.id.iv_fff), View.VISIBLE);
            tvTitle.setTextSize(13);
            tvPrice.setTextSize(14);
        }
        // The width is applied in both branches, because cards are recycled between selected and
        // unselected states.
        layout.setLayoutParams(layoutParams);
    }

    /**
     * 设置是否显示优惠券
     *
     * @param tvCoupons 优惠啊选择按钮
     */

    private void setCoupon(TextView tvCoupons, CalculationPriceBean.PriceDataBean data) {
        // Only the first order_type equal to this item's type is used. Type 3 shows the flat fee.
        // Type 2 or VIP shows (price − premium_union) × (1 − discount) capped at max; for example,
        // (20 − 2) × (1 − 0.8) = 3.6 under a max of 5 shows 3.60. Type 1 shows the fee only when
        // price reaches max. If nothing matches, the text is left as it was but still made
        // visible.
        if (data.mCoupon != null) {
            String[] order_types = data.mCoupon.order_types;
            for (String order_type : order_types) {
                if (order_type.equals(String.valueOf(data.type))) {
                    if (data.mCoupon.discount_type == 3) {
                        setCouponText(tvCoupons, data.mCoupon.fee);
                    } else if (data.mCoupon.discount_type == 2 || data.mCoupon.isVipConpu()) {
                        float v4 = (data.price - data.premium_union) * (1 - Float.parseFloat(data.mCoupon.discount));
                        setCouponText(tvCoupons, v4 >= data.mCoupon.max ? data.mCoupon.max : v4);
                    } else if (data.mCoupon.discount_type == 1) {
                        if (data.price >= data.mCoupon.max) {
                            setCouponText(tvCoupons, data.mCoupon.fee);
                        }
                    }
                    break;
                }
            }
        } else {
            setItemText(tvCoupons, "未使用优惠券");
        }

        setItemViewVisible(tvCoupons, View.VISIBLE);
    }

    /**
     * The five-character prefix "优惠券抵扣" ends at index 5, so the span covers just the amount and
     * not the final "元"; for example, 3.6 gives "优惠券抵扣3.60元" with "3.60" colored.
     */
    void setCouponText(TextView tvCoupons, float fee) {
        SpannableString spannableString = new SpannableString(String.format("优惠券抵扣%.2f元", fee));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFE94F0F"));
        spannableString.setSpan(foregroundColorSpan, 5, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCoupons.setText(spannableString);
    }

    /**
     * 设置Item上的优惠券
     *
     * @param tvCoupons 优惠券控件
     */
    private void setPriceCoupon(TextView tvCoupons, CalculationPriceBean.PriceDataBean data) {
        // Scans coupons whose status is not 0 and whose order_types include this item's type,
        // keeping the one with the largest discount. The type 3 value is the fee. The type 2 or
        // VIP value is the rate-based amount capped at max. Type 1 applies only when price reaches
        // max, and its fee is capped at max. The winner is marked isCheck and stored on the item,
        // so later binds use setCoupon instead.
        if (mCouponList != null) {
            float maxPrice = 0;
            CouponDataBean mData = null;
            int isOne = 0;
            for (CouponDataBean couponDataBean : mCouponList) {
                if (couponDataBean.coupon_status == 0) {
                    continue;
                }
                String[] order_types = couponDataBean.order_types;
                for (String order_type : order_types) {
                    if (order_type.equals(String.valueOf(data.type))) {
                        if (couponDataBean.discount_type == 3) {
                            if (couponDataBean.fee > maxPrice) {
                                maxPrice = couponDataBean.fee;
                                mData = couponDataBean;
                            }
                        } else if (couponDataBean.discount_type == 2 || couponDataBean.isVipConpu()) {
                            float v4 = (data.price - data.premium_union) * (1 - Float.parseFloat(couponDataBean.discount));
                            if (v4 > couponDataBean.max) {
                                v4 = couponDataBean.max;
                            }
                            if (v4 > maxPrice) {
                                maxPrice = v4;
                                mData = couponDataBean;
                            }
                        } else if (couponDataBean.discount_type == 1 && data.price >= couponDataBean.max) {
                            float fee = couponDataBean.fee;
                            if (couponDataBean.fee > couponDataBean.max) {
                                fee = couponDataBean.max;
                            }
                            if (fee > maxPrice) {
                                maxPrice = fee;
                                mData = couponDataBean;
                            }
                        } else {
                            // 不满足使用条件的优惠券不计入
                            continue;
                        }
                        // Set once any coupon passes its type's conditions, even if its discount
                        // never beat the running maximum.
                        isOne = 1;
                    }
                }
            }
            // If coupons qualified but none gave more than 0, mData stays null and both the view
            // and data.mCoupon are left unchanged.
            if (isOne != 0) {
                if (mData != null) {
                    setCouponText(tvCoupons, maxPrice);
                    mData.isCheck = true;
                    setItemViewVisible(tvCoupons, View.VISIBLE);
                    data.mCoupon = mData;
                }
            } else {
                data.mCoupon = null;
                setItemViewVisible(tvCoupons, View.INVISIBLE);
            }

        } else {
            data.mCoupon = null;
            setItemViewVisible(tvCoupons, View.INVISIBLE);
        }
    }
}
