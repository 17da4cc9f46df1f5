/*
 * Binds each GuiDeBean.DataBean to an order card with a platform icon and label, distance,
 * addresses, creation and schedule times, store name, order id, remarks and a collapsible goods
 * list. The platform is looked up by from_type in two maps that each adapter builds once from
 * platformImages and platformText. Each bind builds a new inner adapter for that row's goods.
 * Which rows have their goods open is kept as a set of positions, so the choice survives view
 * reuse. Taps on the store remark go to the OnItemClick set through setOnItemClick.
 */
package com.brametix.chaojisong.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.model.bean.OrderShopDetailBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;
import com.brametix.chaojisong.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderMoreAdapter extends BaseRecyclerAdapter<GuiDeBean.DataBean> {
    private OnItemClick mOnItemClick;
    /**
     * The icon and label maps are built once per adapter and shared by every row.
     */
    private Map<Integer, Integer> images = platformImages();
    private Map<Integer, String> prefix = platformText();
    List<OrderShopDetailBean> goodsDatas;
    boolean goodsIsExpand;
    /**
     * Adapter positions whose goods list is open, kept here because row views are reused for other
     * positions.
     */
    private final Set<Integer> expandedGoods = new HashSet<>();
    /**
     * Reassigned on every bind, so this field and goodsDatas always refer to the most recently
     * bound row.
     */
    BaseQuickAdapter<OrderShopDetailBean, com.chad.library.adapter.base.BaseViewHolder> goodsAdapter;

    public void setOnItemClick(OnItemClick OnItemClick) {
        this.mOnItemClick = OnItemClick;
    }

    /**
     * Maps a platform type to a drawable; type 5 maps to 0, and some types share a drawable with
     * another type.
     */
    public static Map<Integer, Integer> platformImages() {
        Map<Integer, Integer> t = new HashMap<>();
        t.put(1, R.drawable.ordertype_1);
        t.put(2, R.drawable.ordertype_2);
        t.put(3, R.drawable.ordertype_3);
        t.put(4, R.drawable.ordertype_4);
        t.put(5, 0);
        t.put(41, R.drawable.ordertype_1);
        t.put(42, R.drawable.ordertype_2);
        t.put(43, R.drawable.ordertype_43);
        t.put(44, R.drawable.ordertype_44);
        t.put(45, R.drawable.ordertype_45);
        t.put(46, R.drawable.ordertype_46);
        t.put(47, R.drawable.ordertype_47);
        t.put(48, R.drawable.ordertype_3);
        return t;
    }

    /**
     * Maps the same platform types to the short label shown before day_sn; type 5 has a label but
     * no icon.
     */
    public static Map<Integer, String> platformText() {
        Map<Integer, String> t = new HashMap<>();
        t.put(1, "美");
        t.put(2, "饿");
        t.put(3, "饿百");
        t.put(4, "客");
        t.put(5, "表格导单");
        t.put(41, "美");
        t.put(42, "饿");
        t.put(43, "百");
        t.put(44, "微");
        t.put(45, "必");
        t.put(46, "口");
        t.put(47, "滴");
        t.put(48,"饿百");
        return t;
    }

    public OrderMoreAdapter(List<GuiDeBean.DataBean> datas, int itemLayout) {
        super(datas);

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, GuiDeBean.DataBean mSub) {
        ImageView ivPlatUrl, ivOderIndicatorImg, ivInfoIndicatorImg;
        TextView tvPlatformInfo, tvDistance, tvSendAdd, tvReceiveAdd, tvOrderDate, tvSubOrderType, tvRemark, tvName, tvorderNum,tvShopRemark;
        RelativeLayout mRlOderExpandBtn, mRlInfoExpandBtn;
        LinearLayout mLLGoodsContainer;
        RecyclerView rcGoodsRecyclerView;
        ivPlatUrl = holder.getView(R.id.iv_platform_img);
        tvPlatformInfo = holder.getView(R.id.tv_platform_label);
        tvDistance = holder.getView(R.id.tv_distance_label);
        tvSendAdd = holder.getView(R.id.tv_send_address);
        tvReceiveAdd = holder.getView(R.id.tv_receive_address);
        tvOrderDate = holder.getView(R.id.tv_order_date);
        tvSubOrderType = holder.getView(R.id.tv_order_date_type);
        mRlOderExpandBtn = holder.getView(R.id.rl_order_expand_btn);
        ivOderIndicatorImg = holder.getView(R.id.iv_order_indicator_img);
        mLLGoodsContainer = holder.getView(R.id.ll_goods_container);
        rcGoodsRecyclerView = holder.getView(R.id.rc_goods_recycler_view);
        tvName = holder.getView(R.id.tv_shop_name);
        tvorderNum = holder.getView(R.id.tv_order_num);
        // A new list and inner adapter are made on each bind, so one order's goods never show
        // under another order's card.
        goodsDatas = new ArrayList<>();
        goodsAdapter = new BaseQuickAdapter<OrderShopDetailBean, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_goods, goodsDatas) {
            @Override
            protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, OrderShopDetailBean item) {
                helper.setText(R.id.nameLabel, item.getFood_name());
                // Quantity 3 shows "x3".
                helper.setText(R.id.countLabel, String.format("x%s", item.getQuantity()));
            }
        };
        rcGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off so the goods list does not scroll on its own inside the
        // outer list.
        rcGoodsRecyclerView.setNestedScrollingEnabled(false);
        rcGoodsRecyclerView.setAdapter(goodsAdapter);
        mRlInfoExpandBtn = holder.getView(R.id.rl_info_expand_btn);
        ivInfoIndicatorImg = holder.getView(R.id.iv_info_indicator_img);
        tvRemark = holder.getView(R.id.tv_remark);
        // 商家留言
        tvShopRemark = holder.getView(R.id.shop_remark);
        // A null bean leaves every view as it was last bound.
        if (mSub != null) {
            // 平台类型，店铺来源为0时取订单来源
            int from_type = mSub.getShop_from_type();
            // The store's from_type is used unless it is 0, in which case the order's from_type is
            // used.
            from_type = from_type == 0 ? mSub.getFrom_type() : from_type;
            // An unknown type clears the icon with resource 0, and type 5 clears it the same way
            // through its map entry.
            if (images.get(from_type) != null) {
                ivPlatUrl.setImageResource(images.get(from_type));
            } else {
                ivPlatUrl.setImageResource(0);
            }
            String prefixStr = prefix.get(from_type);
            // An unknown type hides the label; otherwise the prefix is joined to day_sn, so type
            // 43 with day_sn 12 shows its prefix followed by "12".
            if (prefixStr == null) {
                tvPlatformInfo.setVisibility(View.GONE);
            } else {
                tvPlatformInfo.setVisibility(View.VISIBLE);
                tvPlatformInfo.setText(String.format("%s%d", prefixStr, mSub.getDay_sn()));
            }

            //距离
            tvDistance.setText(mSub.getLine_distance() + "公里");

            // 配送地址

            tvSendAdd.setText(mSub.getSender_address() + " " + mSub.getSender_address_door());
            tvReceiveAdd.setText(mSub.getReceiver_address() + " " + mSub.getReceiver_address_door());
            tvOrderDate.setText(CalendarUtil.mTime(mSub.getCreate_time()));
            // is_send_now 1 marks an immediate order in dark text, 13 shows the self-pickup time
            // in dark text, and any other value shows the appointment time in an orange-red color.
            if (mSub.getIs_send_now() == 1) {
                tvSubOrderType.setText("立即单");
                tvSubOrderType.setTextColor(Color.parseColor("#FF1F1F27"));
            } else if (mSub.getIs_send_now() == 13) {
                tvSubOrderType.setText(String.format("自取时间：%s", CalendarUtil.mTime(mSub.getAppoint_time())));
                tvSubOrderType.setTextColor(Color.parseColor("#FF1F1F27"));
            } else {
                tvSubOrderType.setText(String.format("预约单：%s", CalendarUtil.mTime(mSub.getAppoint_time())));
                tvSubOrderType.setTextColor(Color.parseColor("#FFE94F0F"));
            }
            // The row's shop_details replace whatever the list held, and only then is the inner
            // adapter notified.
            goodsDatas.clear();
            List<OrderShopDetailBean> shop_details = mSub.getShop_details();

            goodsDatas.addAll(shop_details);
            goodsAdapter.notifyDataSetChanged();

            tvName.setText(mSub.getStore().getShop_name());
            tvorderNum.setText(mSub.getOrder_id());
            // Expansion is read from the set, so a reused view shows this position's state rather
            // than the state of the row it showed before.
            boolean rowExpanded = expandedGoods.contains(position);
            mLLGoodsContainer.setVisibility(rowExpanded ? View.VISIBLE : View.GONE);
            ivOderIndicatorImg.setImageResource(rowExpanded ? R.mipmap.icon_down_new : R.mipmap.icon_up_new);
            mRlOderExpandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's position and views; it toggles the set
                    // entry and updates the same views directly, without a rebind.
                    goodsIsExpand = !expandedGoods.contains(position);
                    if (goodsIsExpand) {
                        expandedGoods.add(position);
                        mLLGoodsContainer.setVisibility(View.VISIBLE);
                        ivOderIndicatorImg.setImageResource(R.mipmap.icon_down_new);
                    } else {
                        expandedGoods.remove(position);
                        mLLGoodsContainer.setVisibility(View.GONE);
                        ivOderIndicatorImg.setImageResource(R.mipmap.icon_up_new);
                    }
                }
            });

            tvRemark.setText(String.format("用户备注:%s", mSub.getRemark()));

            // 商家留言
            if (TextUtils.isEmpty(mSub.getStore_rmk())){
                // An empty store remark shows only the label and leaves the text color unchanged.
                tvShopRemark.setText("商家留言:");
            }else {
                tvShopRemark.setTextColor(Color.parseColor("#FF2D2D2D"));
                tvShopRemark.setText("商家留言:" + mSub.getStore_rmk() );
            }
            // 商家留言
            tvShopRemark.setOnClickListener(v->{
                // setOnItemClick must have been called before a remark is tapped; the tap passes
                // the bean and its position.
                mOnItemClick.onItemClickRemark(mSub,position);
            });

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_more_order;
    }



    /**
     * Callback for taps on a row's store remark.
     */
    public interface OnItemClick {
        void onItemClickRemark(GuiDeBean.DataBean bean,int position);

    }
}
