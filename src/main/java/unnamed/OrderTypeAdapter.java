/*
 * Binds each order row in a list. It picks a platform icon and label from the order's source code,
 * fills in the addresses, distance, times and remarks, and loads the order's goods into a nested
 * list inside the row. The source code comes from shop_from_type, or from from_type when that is
 * 0, and is looked up in two maps built by static methods. Goods are shown through an inner
 * adapter whose backing list is refilled on each bind. Taps on the expand button toggle the goods
 * panel, and taps on the shop remark go to the Callback given to setListener.
 */
package unnamed;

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
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.OrderShopDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.annotation.NonNull;

public class OrderTypeAdapter extends BaseAdapter2<OrderDataBean> {



    /**
     * Maps a source code to a drawable id. A missing key and the stored 0 for code 5 both end as
     * setImageResource(0), which leaves the icon empty.
     */
    private Map<Integer, Integer> typeIcons = createIconMap();
    /**
     * Builds a new map on each call, so each adapter instance holds its own copy. Codes 41 and 42
     * reuse the icons of 1 and 2, and 48 reuses the icon of 3.
     */
    public static Map<Integer, Integer> createIconMap() {
        Map<Integer, Integer>typeIcons = new HashMap<>();
        typeIcons.put(1, R.drawable.ordertype_1);
        typeIcons.put(2, R.drawable.ordertype_2);
        typeIcons.put(3, R.drawable.ordertype_3);
        typeIcons.put(4, R.drawable.ordertype_4);
        typeIcons.put(5, 0);
        typeIcons.put(41, R.drawable.ordertype_1);
        typeIcons.put(42, R.drawable.ordertype_2);
        typeIcons.put(43, R.drawable.ordertype_43);
        typeIcons.put(44, R.drawable.ordertype_44);
        typeIcons.put(45, R.drawable.ordertype_45);
        typeIcons.put(46, R.drawable.ordertype_46);
        typeIcons.put(47, R.drawable.ordertype_47);
        typeIcons.put(48, R.drawable.ordertype_3);
        return typeIcons;
    }

    /**
     * Maps a source code to the short label shown before the daily sequence number. Codes with no
     * entry hide the label view.
     */
    public static Map<Integer, String> createLabelMap() {
        Map<Integer, String>typeLabels = new HashMap<>();
        typeLabels.put(1, "美");
        typeLabels.put(2, "饿");
        typeLabels.put(3, "饿百");
        typeLabels.put(4, "客");
        typeLabels.put(5, "表格导单");
        typeLabels.put(41, "美");
        typeLabels.put(42, "饿");
        typeLabels.put(43, "百");
        typeLabels.put(44, "微");
        typeLabels.put(45, "必");
        typeLabels.put(46, "口");
        typeLabels.put(47, "滴");
        typeLabels.put(48, "饿百");
        return typeLabels;
    }
    private Map<Integer, String> typeLabels = createLabelMap();
    /**
     * Receives shop-remark taps. It must be set before any tap, because dispatchClick calls it
     * without a null check.
     */
    private OrderTypeAdapter.Callback listener;

    public OrderTypeAdapter(List<OrderDataBean> list, int type) {
        super(list);
    }

    /**
     * This is the row layout that every bindView looks its views up in by id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.adapter_more_order;
    }
    public void setListener(OrderTypeAdapter.Callback callback) {
        listener = callback;
    }
    /**
     * These fields belong to the outer adapter, not to a row. Each bindView replaces adapter and
     * shopDetails, and the expand button of every row flips the same expanded flag.
     */
    BaseQuickAdapter<OrderShopDetailBean, BaseViewHolder> adapter;
    List<OrderShopDetailBean> shopDetails;
    boolean expanded;
    @Override
    protected void bindView(BaseAdapter2<OrderDataBean>.ViewHolder viewHolder, int i, OrderDataBean data) {
        ImageView ivPlatformImg = (ImageView)viewHolder.getView(R.id.iv_platform_img);
        TextView tvPlatformLabel = (TextView) viewHolder.getView(R.id.tv_platform_label);
        TextView tvDistanceLabel = (TextView) viewHolder.getView(R.id.tv_distance_label);
        TextView tvSendAddress = (TextView) viewHolder.getView(R.id.tv_send_address);
        TextView tvReceiveAddress = (TextView) viewHolder.getView(R.id.tv_receive_address);

        TextView tvOrderDate = (TextView) viewHolder.getView(R.id.tv_order_date);
        TextView tvOrderDateType = (TextView) viewHolder.getView(R.id.tv_order_date_type);

        RelativeLayout rlOrderExpandBtn = (RelativeLayout) viewHolder.getView(R.id.rl_order_expand_btn);
        ImageView ivOrderIndicatorImg = (ImageView) viewHolder.getView(R.id.iv_order_indicator_img);
        LinearLayout llGoodsContainer = (LinearLayout) viewHolder.getView(R.id.ll_goods_container);
        RecyclerView rcGoodsRecyclerView = (RecyclerView) viewHolder.getView(R.id.rc_goods_recycler_view);

        TextView tvShopName = (TextView) viewHolder.getView(R.id.tv_shop_name);
        TextView tvOrderNum = (TextView) viewHolder.getView(R.id.tv_order_num);
        // A new list and a new inner adapter are made on each bind, so a recycled row gets a goods
        // adapter of its own for the current order.
        shopDetails = new ArrayList<>();
        adapter = new BaseQuickAdapter<OrderShopDetailBean, BaseViewHolder>(R.layout.item_goods, shopDetails) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, OrderShopDetailBean bean) {
                holder.setText(R.id.nameLabel, bean.getFood_name());
                // A quantity of 3 shows as x3.
                holder.setText(R.id.countLabel, String.format("x%d", bean.getQuantity()));
            }
        };
        rcGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Lets the goods list lay out inside the outer scrolling list rather than scrolling by
        // itself.
        rcGoodsRecyclerView.setNestedScrollingEnabled(false);
        rcGoodsRecyclerView.setAdapter(adapter);

        RelativeLayout rlInfoExpandBtn = (RelativeLayout) viewHolder.getView(R.id.rl_info_expand_btn);
        ImageView ivInfoIndicatorImg = (ImageView) viewHolder.getView(R.id.iv_info_indicator_img);

        TextView tvRemark = (TextView) viewHolder.getView(R.id.tv_remark);
        TextView shopRemark = (TextView) viewHolder.getView(R.id.shop_remark);
        if (data != null) {
            // The shop source takes priority, and 0 means unset. For example, shop_from_type 0
            // with from_type 41 gives 41.
            int type = data.getShop_from_type();
             if (type == 0) {
                 type = data.getFrom_type();
            }
            // The value is checked before unboxing, since passing a null Integer to
            // setImageResource would throw.
            if (typeIcons.get(type) != null) {
                ivPlatformImg.setImageResource(typeIcons.get(type));
            } else {
                ivPlatformImg.setImageResource(0);
            }

            String label = typeLabels.get(type);
            if (label == null) {
                tvPlatformLabel.setVisibility(View.GONE);
            } else {
                tvPlatformLabel.setVisibility(View.VISIBLE);
                // The label is followed by the day sequence number, so a day_sn of 12 appends 12
                // to the label text.
                tvPlatformLabel.setText(String.format("%s%d", label, data.getDay_sn()));
            }

            tvDistanceLabel.setText(data.getLine_distance() + "公里");
            tvSendAddress.setText(data.getSender_address() + " " + data.getSender_address_door());
            tvReceiveAddress.setText(data.getReceiver_address() + " " + data.getReceiver_address_door());
            tvOrderDate.setText(TimeFormatter2.formatTime(data.getCreate_time()));
            // A value of 1 marks an immediate order, and 13 shows the appointment time as a pickup
            // time. Any other value is a scheduled order and is drawn in the second color.
            if (data.getIs_send_now() == 1) {
                tvOrderDateType.setText("立即单");
                tvOrderDateType.setTextColor(Color.parseColor("#FF1F1F27"));
            } else if (data.getIs_send_now() == 13) {
                tvOrderDateType.setText(String.format("自取时间：%s", TimeFormatter2.formatTime(data.getAppoint_time())));
                tvOrderDateType.setTextColor(Color.parseColor("#FF1F1F27"));
            }  else {
                tvOrderDateType.setText(String.format("预约单：%s", TimeFormatter2.formatTime(data.getAppoint_time())));
                tvOrderDateType.setTextColor(Color.parseColor("#FFE94F0F"));
            }
            // Clears and refills the same list the inner adapter holds, then notifies it.
            // getShop_details must not return null, because ArrayList.addAll(null) throws.
            shopDetails.clear();
            List<OrderShopDetailBean> shop_details = data.getShop_details();
            shopDetails.addAll(shop_details);
            adapter.notifyDataSetChanged();

            // getStore must be non-null at this point.
            tvShopName.setText(data.getStore().getShop_name());
            tvOrderNum.setText(data.getOrder_id());

            rlOrderExpandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When expanded is true the goods panel shows with the down icon; when false
                    // it hides with the up icon.
                    expanded = !expanded;
                    if (expanded) {
                        llGoodsContainer.setVisibility(View.VISIBLE);
                        ivOrderIndicatorImg.setImageResource(R.mipmap.icon_down_new);
                    } else {
                        llGoodsContainer.setVisibility(View.GONE);
                        ivOrderIndicatorImg.setImageResource(R.mipmap.icon_up_new);
                    }
                }
            });
            tvRemark.setText(String.format("用户备注:%s", data.getRemark()));
            // A null or empty store remark leaves only the prefix and keeps the view's current
            // text color.
            if (TextUtils.isEmpty(data.getStore_rmk())) {
                shopRemark.setText("商家留言:");
            } else {
                shopRemark.setTextColor(Color.parseColor("#FF2D2D2D"));
                shopRemark.setText("商家留言:" + data.getStore_rmk());
            }
            // Reports this row's order and its bind position to the listener.
            shopRemark.setOnClickListener(v -> dispatchClick(data, i, v));

        }
    }

    private void dispatchClick(OrderDataBean data, int pos, View v) {
        listener.onOrderAction(data, pos);
    }


    /**
     * Implemented by the host screen to act on an order when its shop remark is tapped.
     */
    public interface Callback {
        void onOrderAction(OrderDataBean data, int pos);
    }
}
