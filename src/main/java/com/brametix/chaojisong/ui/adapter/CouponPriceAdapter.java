/*
 * Shows one price card per delivery type, each with a total price, an icon, a title and a coupon
 * line, and marks one card as selected. Each bind fills the coupon line from the coupon already
 * cached on the card's PriceDataBean (mCoupon), or else from the best usable coupon in the list
 * given to setCouponList, and writes that choice back to mCoupon. setSelectedPrice carries the
 * coupon chosen for one type onto the card of that same type. The selected card is enlarged and
 * scrolled to, and its data is posted on the event bus as 91.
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
import com.brametix.chaojisong.model.bean.CalculationPriceBean.PriceDataBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.ui.BaseExceptionTagAdapter;
import unnamed.ImageLoader2;
import com.brametix.chaojisong.widget.FocusRelativeLayout;
import com.brametix.chaojisong.widget.ScaleRecyclerView;

import java.util.List;

import unnamed.EventBus;

public class CouponPriceAdapter extends BaseExceptionTagAdapter<PriceDataBean> {

    /**
     * Index of the selected card; -1 means not chosen yet, and bindItem then picks a default while
     * binding.
     */
    private int selectedPosition = -1;
    private ScaleRecyclerView recyclerView;
    /**
     * Fixed in the constructor from the starting list size, so a list that later changes size
     * keeps the layout it was created with.
     */
    private int layoutResId;
    private boolean singleItem;
    private PriceDataBean selectedPrice;
    /**
     * Usable coupons plus member coupons from setCouponList; null until that call and cleared
     * again by resetData.
     */
    private List<CouponDataBean> coupons;

    public CouponPriceAdapter(List<PriceDataBean> items) {
        super(items);
        selectedPosition = -1;
        if (items.size() == 1) {
            layoutResId = R.layout.price_item_layoutone;
            singleItem = true;
        } else {
            layoutResId = R.layout.price_item_layout;
        }
    }

    /**
     * Finds the coupon that saves the most on this card's type, caches it on dataBean.mCoupon,
     * marks it isCheck and shows the saving. A coupon counts only if its status is not 0 and one
     * of its order_types equals the card's type as text. Type 3 saves fee, type 2 or a member
     * coupon saves a share of the price, and type 1 saves fee once price reaches max. If coupons
     * matched but none saved more than 0, the view and the cached coupon are left as they were.
     */
    private void bindBestCoupon(TextView view, PriceDataBean dataBean) {
        if (coupons != null) {
            CouponDataBean maxCoupon = null;
            float max_fee = 0;
            boolean coupon_matched = false;
            for (CouponDataBean coupon : coupons) {
                if (coupon.coupon_status == 0)
                    continue;

                for (String str : coupon.order_types) {
                    if (str.equals(String.valueOf(dataBean.type))) {
                        if (coupon.discount_type == 3) {
                            if (coupon.fee > max_fee) {
                                max_fee = coupon.fee;
                                maxCoupon = coupon;
                            }
                        } else if ((coupon.discount_type == 2 || coupon.isVipConpu())) {
                            // Percentage saving on price minus premium_union, capped at max: price
                            // 30, premium_union 5, discount "0.8" gives 25 × 0.2 = 5.0, cut to 3
                            // if max is 3. A discount string that is not a number makes parseFloat
                            // throw.
                            float discouted = (dataBean.price - dataBean.premium_union) * (1.0f - Float.parseFloat(coupon.discount));
                            if (discouted > coupon.max) {
                                discouted = coupon.max;
                            }
                            if (discouted > max_fee) {
                                max_fee = discouted;
                                maxCoupon = coupon;
                            }
                        } else if (coupon.discount_type == 1 && dataBean.price >= coupon.max) {
                            float discouted = coupon.fee;
                            if (discouted > coupon.max) {
                                discouted = coupon.max;
                            }
                            if (discouted > max_fee) {
                                max_fee = coupon.fee;
                                maxCoupon = coupon;
                            }
                        } else {
                            // 不满足使用条件的优惠券不计入匹配
                            continue;
                        }
                        // Reached only by the three matching branches, since the else branch above
                        // continues first.
                        coupon_matched = true;
                    }
                }
            }
            if (coupon_matched) {
                if (maxCoupon != null) {
                    showCouponDiscount(view, max_fee);
                    maxCoupon.isCheck = true;
                    setVisibility(view, View.VISIBLE);
                    //缓存最佳优惠券到数据模型
                    dataBean.mCoupon = maxCoupon;
                }
            } else {
                //缓存最佳优惠券到数据模型
                dataBean.mCoupon = null;
                setVisibility(view, View.INVISIBLE);
            }

        } else {
            //缓存最佳优惠券到数据模型
            dataBean.mCoupon = null;
            setVisibility(view, View.INVISIBLE);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saves the context that bindItem later uses to read display metrics.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new BaseViewHolder(view);
    }

    public void setRecyclerView(ScaleRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSelectedPosition(int Position) {
        this.selectedPosition = Position;
        notifyDataSetChanged();
    }

    /**
     * Only a position of -1 is stored, and the prices argument is not read. Clearing selectedPrice
     * and coupons makes the next bind use cached mCoupon values or hide the coupon line.
     */
    public void resetData(List<PriceDataBean> prices, int Position) {
        if (Position == -1) {
            this.selectedPosition = Position;
        }
        selectedPrice = null;
        coupons = null;
        notifyDataSetChanged();
    }

    /**
     * Member coupons are each inserted at index 0, so they end up at the front in reverse order,
     * in the same list that getData().getData() returned. They get status 1 so bindBestCoupon does
     * not skip them.
     */
    public void setCouponList(CouponListBean couponListBean) {
        List<CouponDataBean> member = couponListBean.getMember();
        coupons = couponListBean.getData().getData();
        if (member != null) {
            for (CouponDataBean conpu : member) {
                conpu.setVipConpu(true);
                conpu.setCoupon_status(1); //会员特权可以使用
                coupons.add(0, conpu);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The next bind copies this price's mCoupon onto the card with the same type.
     */
    public void setSelectedPrice(PriceDataBean priceDataBean) {
        selectedPrice = priceDataBean;
        notifyDataSetChanged();
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected void bindItem(BaseViewHolder holder,
                                   final int position, final PriceDataBean dataBean) {
        // Card width is the content width minus 20dp, split over one, two or three or more cards.
        // For example, 1000px at density 2 takes off 40px, so three or more cards are each 320px
        // wide.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        final int spaceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        int width = 0;
        if (data.size() == 1) {
            width = getContentWidth() - spaceWidth;
        } else if (data.size() == 2) {

            width = (getContentWidth() - spaceWidth) / 2;
        } else {

            width = (getContentWidth() - spaceWidth) / 3;
        }
        View view = holder.findView(R.id.llyt_layout);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        FocusRelativeLayout llyt_layout = holder.findView(R.id.llyt_layout);
        params.width = width;
        TextView tv_title = holder.findView(R.id.tv_title);
        TextView tv_priece = holder.findView(R.id.tv_price);
        TextView tv_coupons = holder.findView(R.id.tv_coupons);
        // A card with the same type as selectedPrice takes its coupon. Any other card keeps its
        // cached coupon, or searches for the best one when it has none.
        if (selectedPrice != null) {
            if (selectedPrice.type == dataBean.type) {
                dataBean.mCoupon = selectedPrice.mCoupon;
                bindCouponInfo(tv_coupons, dataBean);
            } else {
                if (dataBean.mCoupon != null) {
                    bindCouponInfo(tv_coupons, dataBean);
                } else {
                    bindBestCoupon(tv_coupons, dataBean);
                }
            }
        } else {
            if (dataBean.mCoupon != null) {
                bindCouponInfo(tv_coupons, dataBean);
            } else {
                bindBestCoupon(tv_coupons, dataBean);
            }
        }

        // The price shown adds premium to price, with two decimals.
        setText(tv_priece, String.format("%.2f", dataBean.price + dataBean.premium));
        int res = R.drawable.img_motorcycle;
        // Type 1 or 5 claims the selection if none is set yet. Other types only choose the icon
        // drawn until typeimg loads.
        switch (dataBean.type) {
            case 1:
                if (selectedPosition < 0)
                    selectedPosition = position;
                res = R.drawable.img_motorcycle;
                break;
            case 2:
                res = R.drawable.img_motorcycle;
                break;
            case 4:
                res = R.drawable.img_car_trip;
                break;
            case 5:
                if (selectedPosition < 0)
                    selectedPosition = position;
                res = R.drawable.img_price;
                break;
            case 10:
                res = R.drawable.img_car_all;
                break;
            case 100:
                res = R.drawable.img_price;
                break;
            default:
                res = R.drawable.img_car_trip;
                break;
        }
        // If no type 1 or 5 card has set it, the default is the second card when there are
        // several, or else the first.
        if (selectedPosition < 0) {
            selectedPosition = data.size() > 1 ? 1 : 0;
        }
        setText(tv_title, dataBean.typename + "");
        setImageResource(holder.findView(R.id.iv_img), res);
        ImageView iv_img = holder.findView(R.id.iv_img);
        ImageLoader2.loadImage(SampleApplicationLike.application, dataBean.typeimg + "", iv_img, 0);
        // Taps go through the iv_fff overlay, which is hidden on the selected card, so only cards
        // that are not selected report clicks to onItemClickListener.
        holder.findView(R.id.iv_fff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });

        tv_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the coupon line posts event 47.
                EventBus.getInstance().post(47);
            }
        });
        // The selected card posts its data on each bind and scrolls the list to itself, so
        // setRecyclerView must have been called before that card is bound.
        if (selectedPosition == position) {
            holder.findView(R.id.lineView).setVisibility(View.VISIBLE);
            setVisibility(holder.findView(R.id.iv_fff), View.GONE);
            EventBus.getInstance().post(91, dataBean);
            tv_title.setTextSize(15);
            tv_priece.setTextSize(15);
            recyclerView.setPosition(position);
            params.width = width;
        } else {
            holder.findView(R.id.lineView).setVisibility(View.INVISIBLE);
            setVisibility(holder.findView(R.id.iv_fff), View.VISIBLE);
            tv_title.setTextSize(13);
            tv_priece.setTextSize(14);
        }

        llyt_layout.setLayoutParams(params);


    }

    /**
     * Shows the saving of the cached coupon, using the same rules as bindBestCoupon. The loop
     * stops at the first order type that matches. If no type matches, or a type 1 coupon is below
     * its minimum price, the text is left as it was, but the view is still made visible.
     */
    private void bindCouponInfo(TextView textView, PriceDataBean dataBean) {
        if (dataBean.mCoupon != null) {
            for (String str : dataBean.mCoupon.order_types) {
                if (str.equals(String.valueOf(dataBean.type))) {

                    if (dataBean.mCoupon.discount_type == 3) {
                        showCouponDiscount(textView, dataBean.mCoupon.fee);
                        break;
                    }

                    if (dataBean.mCoupon.discount_type == 2 || dataBean.mCoupon.isVipConpu()) {
                        float discouted = (dataBean.price - dataBean.premium_union) * (1.0f - Float.parseFloat(dataBean.mCoupon.discount));
                        // The cap applies at equality here, so a saving equal to max shows max.
                        if (discouted >= dataBean.mCoupon.max) {
                            showCouponDiscount(textView, dataBean.mCoupon.max);
                        } else {
                            showCouponDiscount(textView, discouted);
                        }
                        break;
                    } else {
                        if (dataBean.mCoupon.discount_type == 1 && dataBean.price >= dataBean.mCoupon.max) {
                            showCouponDiscount(textView, dataBean.mCoupon.fee);
                        }
                        break;
                    }
                }
            }
        } else {
            setText(textView, "未使用优惠券");
        }

        setVisibility(textView, View.VISIBLE);
    }

    void showCouponDiscount(TextView textView, float discount){
        // Colours characters 5 up to the last one, which is the amount between the five-character
        // prefix and the trailing 元.
        SpannableString spannableString = new SpannableString(String.format("优惠券抵扣%.2f元", discount));

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFE94F0F"));

        spannableString.setSpan(foregroundColorSpan, 5, spannableString.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }
}
