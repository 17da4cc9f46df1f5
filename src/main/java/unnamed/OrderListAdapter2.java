/*
 * Binds one order record to a list-row layout and sends the row's taps to an OrderActionListener
 * that the host supplies. Per row, convert2 picks a platform key (shop_from_type, or from_type
 * when that is 0) and uses it with the optional export-platform overrides to choose the icon, tag
 * text and header colour. It then sets which buttons are visible from pageType, order_status,
 * is_send_now and the pickup fields. Each row gets a small MenuAdapter whose single shared touch
 * listener reads the row's bean and position back from that adapter. The checkMode, sendMode and
 * printMode flags and orderTypeCode are adapter-wide state that this click path reads when a menu
 * item is tapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * List adapter for OrderDataBean rows; many views are shown or hidden more than once in convert2,
 * and the last assignment wins, so the order of the blocks matters.
 */
public class OrderListAdapter2 extends BaseAdapter2<OrderDataBean> {
    private Context mContext;
    /**
     * Keyed by platform type code: the drawable for the row's type icon; an entry of 0 clears the
     * image.
     */
    private Map<Integer, Integer> mTypeIconMap;
    /**
     * Keyed by platform type code: the short label that is joined with day_sn to form the tag
     * text.
     */
    private Map<Integer, String> mTypeNameMap;
    /**
     * Keyed by platform type code: a colour string for Color.parseColor. Key 0 holds the fallback
     * colour.
     */
    private Map<Integer, String> mTypeColorMap;
    /**
     * These three flags decide which listener callback the second menu entry fires; setCheckModes
     * sets them together.
     */
    private boolean checkMode = false;
    private boolean sendMode = false;
    private boolean printMode = false;

    /**
     * Selects the page behaviour: 0 shows ignore and edit, 1 shows the preparing panel, and 1 or 2
     * turn the delete button into cancel delivery.
     */
    private int pageType;
    /**
     * Shared by all rows; each bind overwrites it from from_type, and a from_type other than 1 to
     * 4 leaves the previous row's code in place.
     */
    private String orderTypeCode = "";


    /**
     * All three lookup maps are built once here. Only the colour lookup in convert2 builds its map
     * again on each call.
     */
    public OrderListAdapter2(Context mContext, List<OrderDataBean> lianlst, int pageType) {
        super(lianlst);
        this.mContext = mContext;
        this.mTypeIconMap = createTypeIconMap();
        this.mTypeNameMap = createTypeNameMap();
        this.mTypeColorMap = createTypeColorMap();
        this.pageType = pageType;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_business_guide;
    }

    /**
     * Keys 3, 33 and 48 map to the same label. A key with no entry gives null, and convert2 then
     * hides the tag.
     */
    public static Map<Integer, String> createTypeNameMap() {
        Map<Integer, String> map = new HashMap<>();
        map.put(1, "美");
        map.put(2, "饿");
        map.put(3, "饿百");
        map.put(4, "客");
        map.put(5, "表格导单");
        map.put(8, "京");
        map.put(33, "饿百");
        map.put(41, "美");
        map.put(42, "饿");
        map.put(43, "百");
        map.put(44, "微");
        map.put(45, "必");
        map.put(46, "口");
        map.put(47, "滴");
        map.put(48, "饿百");
        return map;
    }

    /**
     * Key 5 maps to 0, so setImageResource(0) leaves that row without an icon. Keys 1/41, 2/42 and
     * 3/33/48 share drawables.
     */
    public static Map<Integer, Integer> createTypeIconMap() {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(1, R.drawable.ordertype_1);
        map.put(2, R.drawable.ordertype_2);
        map.put(3, R.drawable.ordertype_3);
        map.put(4, R.drawable.ordertype_4);
        map.put(5, 0);
        map.put(8, R.drawable.jd_platform_icon);
        map.put(33, R.drawable.ordertype_3);
        map.put(41, R.drawable.ordertype_1);
        map.put(42, R.drawable.ordertype_2);
        map.put(43, R.drawable.ordertype_43);
        map.put(44, R.drawable.ordertype_44);
        map.put(45, R.drawable.ordertype_45);
        map.put(46, R.drawable.ordertype_46);
        map.put(47, R.drawable.ordertype_47);
        map.put(48, R.drawable.ordertype_3);
        return map;
    }

    /**
     * Only this map has a key 0; convert2's catch uses it when a lookup is missing or unparseable.
     * The eight-digit strings are ARGB, which parseColor accepts as well as RGB.
     */
    public static Map<Integer, String> createTypeColorMap() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, "#FFC300"); // 表示默认
        map.put(1, "#FFC300");
        map.put(2, "#1287FF");
        map.put(3, "#1287FF");
        map.put(4, "#FF6E768B");
        map.put(5, "#FF6E768B");
        map.put(8, "#FF47B34F");
        map.put(33, "#1287FF");
        map.put(41, "#FF6E768B");
        map.put(42, "#FF6E768B");
        map.put(43, "#FF6E768B");
        map.put(44, "#FF6E768B");
        map.put(45, "#FF6E768B");
        map.put(46, "#FF6E768B");
        map.put(47, "#FF6E768B");
        map.put(48, "#FF6E768B");
        return map;
    }

    /**
     * Rebinds every view in a recycled row. Each visibility and listener is therefore set on every
     * path, so nothing from a previous order stays on screen.
     */
    @Override
    protected void convert2(ViewHolder helper, int position, OrderDataBean orderBean) {
        LinearLayout ll_data_title = helper.getView(R.id.ll_data_title);
        SuperTextView stv_title_bg = helper.getView(R.id.stv_title_bg);
        SuperTextView tvDbilly = helper.getView(R.id.st_more_order_txt);
        ImageView ivDataCheckbox = helper.getView(R.id.iv_data_checkbox);
        TextView tvCheckboxIndex = helper.getView(R.id.tv_checkbox_index);

        TextView tvOrderAmount = helper.getView(R.id.tv_price);
        TextView tvOrderDistance = helper.getView(R.id.tv_dis);

        LinearLayout ll_shop_content = helper.getView(R.id.ll_shop_content);
        SuperTextView shopNameLabel = helper.getView(R.id.st_shop_name);
        TextView tv_start = helper.getView(R.id.tv_start);
        TextView tv_end = helper.getView(R.id.tv_end);
        TextView tvOrderTime = helper.getView(R.id.tv_time);
        ImageView ivOrderType = helper.getView(R.id.iv_type);
        TextView tv_remarks = helper.getView(R.id.tv_remarks);
        TextView tagLabel = helper.getView(R.id.tagLabel);

        ImageView ll_data_checkbox = ivDataCheckbox;
        TextView orderTypeLabel = helper.getView(R.id.orderTypeLabel);
        LinearLayout ll_more_operating_function = helper.getView(R.id.ll_more_operating_function);
        SuperTextView stDelect = helper.getView(R.id.tv_delect);
        SuperTextView stEdit = helper.getView(R.id.tv_edit);
        LinearLayout ll_order_operating = helper.getView(R.id.ll_order_operating);
        SuperTextView st_auto_send = helper.getView(R.id.st_auto_send);
        SuperTextView st_again_order = helper.getView(R.id.st_again_order);

        LinearLayout ll_order_unready_content = helper.getView(R.id.ll_order_unready_content);
        SuperTextView st_unready_title = helper.getView(R.id.st_unready_title);
        SuperTextView st_unready_time = helper.getView(R.id.st_unready_time);
        SuperTextView st_unready_des = helper.getView(R.id.st_unready_des);
        SuperTextView st_unready_des_remark = helper.getView(R.id.st_unready_des_remark);
        SuperTextView st_unready_btn = helper.getView(R.id.st_unready_btn);

        // Edit is offered only for status 0 on page 0. The pickup branch further down hides it
        // again.
        if (orderBean.getOrder_status() == 0 && pageType == 0) {
            stEdit.setVisibility(View.VISIBLE);
        } else {
            stEdit.setVisibility(View.GONE);
        }

        // Example: shop_from_type 0 and from_type 2 give typeKey 2, so the icon ordertype_2, the
        // label from key 2 and the colour #1287FF.
        int typeKey = orderBean.getShop_from_type();
        if (typeKey == 0) {
            typeKey = orderBean.getFrom_type();
        }
        // An export-platform icon URL takes priority over the local map, and the image is loaded
        // through ImageLoader2 with bind_empty passed along. Otherwise the map icon is used, or
        // the image is cleared for an unknown key.
        if (orderBean.getExport_platform() != null && !TextUtils.isEmpty(orderBean.getExport_platform().getFrom_type_icon())) {
            ImageLoader2.getInstance().loadImage(mContext, orderBean.getExport_platform().getFrom_type_icon(), ivOrderType, R.drawable.bind_empty);
        } else if (mTypeIconMap.get(typeKey) != null) {
            ivOrderType.setImageResource(mTypeIconMap.get(typeKey));
        } else {
            ivOrderType.setImageResource(0);
        }

        String from_type_name;
        // The export platform's name, when it is non-empty, replaces the map label. A null result
        // hides the tag below.
        if (orderBean.getExport_platform() != null && !TextUtils.isEmpty(orderBean.getExport_platform().getFrom_type_name())) {
            from_type_name = orderBean.getExport_platform().getFrom_type_name();
        } else {
            from_type_name = mTypeNameMap.get(typeKey);
        }

        @ColorInt int colorLocal;
        // Color.parseColor throws for text it cannot parse, and a missing map key passes null,
        // which also throws. Both cases fall back to the key-0 colour.
        try {
            if (orderBean.getExport_platform() != null && !TextUtils.isEmpty(orderBean.getExport_platform().getFrom_type_color())) {
                colorLocal = Color.parseColor(orderBean.getExport_platform().getFrom_type_color());
            } else {
                colorLocal = Color.parseColor(createTypeColorMap().get(typeKey));
            }
        } catch (Exception e) {
            colorLocal = Color.parseColor(createTypeColorMap().get(0));
        }

        // The header background gets an 8 dp corner and is filled with the colour chosen above.
        stv_title_bg.setCorner(SignUtil.dp2px(8.0F));
        stv_title_bg.setSolid(colorLocal);

        if (from_type_name == null) {
            tagLabel.setVisibility(View.GONE);
        } else {
            tagLabel.setVisibility(View.VISIBLE);
            // Example: the label for key 1 with day_sn 12 gives that label followed by "12".
            tagLabel.setText(String.format("%s%d", from_type_name, orderBean.getDay_sn()));
        }

        // Order ids starting with "appid" always show the tag, with a fixed prefix plus day_sn,
        // replacing whatever the block above set.
        if (orderBean.getOrder_id().startsWith("appid")) {
            tagLabel.setVisibility(View.VISIBLE);
            tagLabel.setText("闪购" + orderBean.getDay_sn());
        }

        // Maps from_type 1 to 4 onto the codes "20" to "23" that the menu click passes to the
        // listener. There is no default branch.
        int from_type = orderBean.getFrom_type();
        switch (from_type) {
            case 1:
                orderTypeCode = "20";
                break;
            case 2:
                orderTypeCode = "21";
                break;
            case 3:
                orderTypeCode = "22";
                break;
            case 4:
                orderTypeCode = "23";
                break;

        }

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // menuList receives at most one entry, so the row menu shows either one button or none.
        List<String> menuList = new ArrayList<>();
        // On pages other than 0, statuses 0 and 10 show the menu and hide the delete button.
        // Otherwise pages 1 and 2 relabel delete as cancel delivery and hide the menu, and any
        // other page hides both.
        if (pageType != 0) {
            if (orderBean.getOrder_status() == 0 || orderBean.getOrder_status() == 10) {
                stDelect.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                menuList.add(mContext.getString(R.string.business_guide_adapter_btn));
            } else if (pageType == 1 || pageType == 2) {
                stDelect.setText("取消配送");
                stDelect.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                stDelect.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        } else {
            stDelect.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            stDelect.setText("忽略此单");
            menuList.add(mContext.getString(R.string.business_guide_adapter_btn));
        }

        // Cleared on every bind; only the self-pickup branch below writes text into it.
        tvOrderAmount.setText("");
        tvOrderDistance.setText(orderBean.getLine_distance() + "公里");
        // Writes "" back into the bean for a null door number, so the concatenation below never
        // shows "null". The receiver door is handled the same way.
        orderBean.setSender_address_door(orderBean.getSender_address_door() == null ? "" : orderBean.getSender_address_door());
        if (!TextUtils.isEmpty(orderBean.getShop_name())) {
            ll_shop_content.setVisibility(View.VISIBLE);
            shopNameLabel.setText(orderBean.getShop_name());
        } else {
            ll_shop_content.setVisibility(View.GONE);
        }
        tv_start.setText(orderBean.getSender_address() + " " + orderBean.getSender_address_door());
        orderBean.setReceiver_address_door(orderBean.getReceiver_address_door() == null ? "" : orderBean.getReceiver_address_door());
        tv_end.setText(orderBean.getReceiver_address() + " " + orderBean.getReceiver_address_door());
        tvOrderTime.setText(TimeFormatter2.formatTime(orderBean.getCreate_time()));
        tv_remarks.setText("备注：" + (TextUtils.isEmpty(orderBean.getRemark()) ? "无" : orderBean.getRemark()));

        // Anonymous listeners capture orderBean and position for this bind. They are replaced each
        // time the row is rebound.
        helper.getView(R.id.printBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrint(orderBean, position);
            }
        });

        helper.getView(R.id.previewBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPreview(orderBean, position);
            }
        });

        // Row tap. For pickup rows, a status below 4 with parent_from_type 11 goes to
        // onMeituiOrder, and a non-self-pickup order toggles checkBox and its icon before calling
        // onPickupCheck(true). A self-pickup order (is_send_now 13) calls onSelfPickup. Other rows
        // go to onMeituiOrder or onPickupCheck(false).
        helper.getView(R.id.llyt_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderBean.getIsPickup() == 1) {
                    if ((orderBean.getMeitui_status() < 4 && orderBean.getParent_from_type() == 11)) {
                        listener.onMeituiOrder(orderBean, position);
                    } else if (orderBean.getIs_send_now() != 13) {
                        if (orderBean.isCheckBox()) {
                            ll_data_checkbox.setImageResource(R.drawable.one_pickup_normal);
                            orderBean.setCheckBox(false);
                        } else {
                            ll_data_checkbox.setImageResource(R.drawable.one_pickup_select);
                            orderBean.setCheckBox(true);
                        }
                        listener.onPickupCheck(orderBean, position, true);
                    } else {
                        listener.onSelfPickup(orderBean, position);
                    }
                } else {
                    if (orderBean.getMeitui_status() < 4 && orderBean.getParent_from_type() == 11) {
                        listener.onMeituiOrder(orderBean, position);
                    } else {
                        listener.onPickupCheck(orderBean, position, false);
                    }
                }
            }
        });

        helper.getView(R.id.tv_delect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the label set earlier: pages 1 and 2 show cancel delivery, and other
                // pages delete.
                if (pageType == 1 || pageType == 2) {
                    listener.onCancelDelivery(orderBean, position);
                } else {
                    listener.onDelete(orderBean, position);
                }
            }
        });

        helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(orderBean, position);
            }
        });

        helper.getView(R.id.tv_fix_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFixAddress(orderBean, position);
            }
        });

        helper.getView(R.id.tv_fix_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFixPhone(orderBean, position);
            }
        });

        // is_send_now 1 is an immediate order and 13 is self pickup: the menu is hidden, the
        // amount text is set and the receiver address is shown without the door. Any other value
        // is an appointment order with its time shown in an orange-red colour.
        if (orderBean.getIs_send_now() == 1) {
            recyclerView.setVisibility(View.VISIBLE);
            orderTypeLabel.setText("立即单");
            orderTypeLabel.setTextColor(Color.parseColor("#FF1F1F27"));
        } else if (orderBean.getIs_send_now() == 13) {
            recyclerView.setVisibility(View.GONE);
            tvOrderAmount.setText("到店自取");
            orderTypeLabel.setText(String.format("自取时间：%s", TimeFormatter2.formatTime(orderBean.getAppoint_time())));
            orderTypeLabel.setTextColor(Color.parseColor("#FF1F1F27"));
            tv_end.setText(orderBean.getReceiver_address());
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            orderTypeLabel.setText(String.format("预约单：%s", TimeFormatter2.formatTime(orderBean.getAppoint_time())));
            orderTypeLabel.setTextColor(Color.parseColor("#FFE94F0F"));
        }


        // A new single-column GridLayoutManager and MenuAdapter are attached on every bind, so the
        // menu always reflects the current bean.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));

        MenuAdapter adapter = new MenuAdapter(R.layout.menu_exportorder, menuList, position, orderBean);


        // Removing before adding keeps a recycled RecyclerView from piling up copies of the same
        // touch listener, which would fire a tap several times.
        recyclerView.removeOnItemTouchListener(itemClickListener);
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.setAdapter(adapter);


        // Pickup rows that are not self pickup show the checkbox and hide edit, menu, delete and
        // auto-send, overriding the earlier visibility choices.
        if (orderBean.getIsPickup() == 1 && orderBean.getIs_send_now() != 13) {
            ll_data_checkbox.setVisibility(View.VISIBLE);

            if (orderBean.isCheckBox()) {
                ll_data_checkbox.setImageResource(R.drawable.one_pickup_select);
                tvCheckboxIndex.setVisibility(View.VISIBLE);
                // The selection index is written only when positive; with 0 or less the view is
                // shown but its text is left unchanged.
                if (orderBean.getCheckIndex() > 0) {
                    tvCheckboxIndex.setText("" + orderBean.getCheckIndex());
                }
            } else {
                ll_data_checkbox.setImageResource(R.drawable.one_pickup_normal);
                tvCheckboxIndex.setVisibility(View.GONE);
            }

            stEdit.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            stDelect.setVisibility(View.GONE);
            st_auto_send.setVisibility(View.GONE);
        } else {
            ll_data_checkbox.setVisibility(View.GONE);
            tvCheckboxIndex.setVisibility(View.GONE);
            if (orderBean.getIs_send_now() == 13) {
                st_auto_send.setVisibility(View.GONE);
            } else {
                // Since pageType 0 is tested first, this reduces to page 0, or status 0, or status
                // 10. Rows with bound couriers get theme colours on a white text, and others get
                // grey with black text.
                if (pageType == 0 || (pageType != 0 && orderBean.getOrder_status() == 0) || orderBean.getOrder_status() == 10) {
                    st_auto_send.setVisibility(View.VISIBLE);
                    if (orderBean.getBind_couriers() != null) {
                        st_auto_send.setSolid(mContext.getResources().getColor(R.color.main_theme_color));
                        st_auto_send.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        st_auto_send.setSolid(mContext.getResources().getColor(R.color.app_theme_gary_order));
                        st_auto_send.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                } else {
                    st_auto_send.setVisibility(View.GONE);
                }
            }
        }
        LinearLayout ll_address_fix = helper.getView(R.id.ll_address_fix);
        // The address-fix bar appears only when is_address_switch is 1, the order is not self
        // pickup and order_status is not 4.
        if (orderBean.getIs_address_switch() == 1) {
            if (orderBean.getIs_send_now() == 13) { //自取件隐藏
                ll_address_fix.setVisibility(View.GONE);
            } else {
                if (orderBean.getOrder_status() == 4) {
                    ll_address_fix.setVisibility(View.GONE);
                } else {
                    ll_address_fix.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ll_address_fix.setVisibility(View.GONE);
        }

        // The extra-order label is shown only for a positive order_pin_id.
        if (orderBean.getOrder_pin_id() > 0) {
            tvDbilly.setVisibility(View.VISIBLE);
        } else {
            tvDbilly.setVisibility(View.GONE);
        }
        st_auto_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAutoSend(orderBean, position);
            }
        });

        // Page 1 swaps the operation bar for the preparing panel, which shows the time since
        // getOrderConfirmTime. parseDateTime's value is subtracted from currentTimeMillis and
        // divided by 1000, and the result is compared to 180 as seconds.
        if (pageType == 1) {
            ll_more_operating_function.setVisibility(View.GONE);
            ll_order_unready_content.setVisibility(View.VISIBLE);
            st_unready_title.setText("备餐中，已用时");
            String systemTime = TimeFormatter2.format(System.currentTimeMillis());
            st_unready_time.setText(DateDiffUtils.getRemainingDuration(systemTime, orderBean.getOrderConfirmTime()));
            st_unready_des.setText("三分钟后可上报出餐");
            st_unready_des_remark.setText("（注:3分钟后可上报）");
            long threeMinutesAgo = (System.currentTimeMillis() - DateUtils.parseDateTime(orderBean.getOrderConfirmTime())) / 1000;

            // Example: confirmed 200 s ago gives 200 > 180, so the report button is shown red and
            // enabled. At 120 s it is white, disabled and gone. The state is only recomputed on a
            // rebind.
            if (threeMinutesAgo > 180) {
                st_unready_btn.setSolid(mContext.getResources().getColor(R.color.app_main_color_red));
                st_unready_btn.setTextColor(Color.WHITE);
                st_unready_btn.setStrokeColor(mContext.getResources().getColor(R.color.app_main_color_red));
                st_unready_btn.setStrokeWidth(0f);
                st_unready_btn.setEnabled(true);
                st_unready_btn.setVisibility(View.VISIBLE);
            } else {
                st_unready_btn.setSolid(Color.WHITE);
                st_unready_btn.setTextColor(mContext.getResources().getColor(R.color.color_d4d4d4));
                st_unready_btn.setStrokeColor(mContext.getResources().getColor(R.color.color_d4d4d4));
                st_unready_btn.setStrokeWidth(SignUtil.dp2px(0.5f));
                st_unready_btn.setEnabled(false);
                st_unready_btn.setVisibility(View.GONE);
            }
            st_unready_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirmOrder(orderBean, position);
                }
            });
        } else {
            ll_more_operating_function.setVisibility(View.VISIBLE);
            ll_order_operating.setVisibility(View.VISIBLE);
            ll_order_unready_content.setVisibility(View.GONE);
        }


        // The weight depends on the auto-send and menu visibility set above, so this block must
        // stay after those steps. Either one being gone gives 3.0, and both visible gives 0.5.
        LinearLayout.LayoutParams stAgainOrderLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stAgainOrderLayoutParams.topMargin = SignUtil.dp2px(4.0F);

        if (st_auto_send.getVisibility() == View.GONE || recyclerView.getVisibility() == View.GONE) {
            stAgainOrderLayoutParams.weight = 3.0f;
        } else {
            stAgainOrderLayoutParams.weight = 0.5f;
        }
        st_again_order.setLayoutParams(stAgainOrderLayoutParams);
        // The reorder button is hidden only on the preparing page.
        if (pageType != 1) {
            st_again_order.setVisibility(View.VISIBLE);
        } else {
            st_again_order.setVisibility(View.GONE);
        }
        // 再次下单
        helper.getView(R.id.st_again_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgainOrder(orderBean, position);
            }
        });
    }

    /**
     * The flags are read only when the menu is tapped; notifyDataSetChanged rebinds every row so
     * the rows pick up the new mode.
     */
    public void setCheckModes(boolean checkMode, boolean sendMode, boolean printMode) {
        this.checkMode = checkMode;
        this.sendMode = sendMode;
        this.printMode = printMode;
        notifyDataSetChanged();
    }

    /**
     * Every click handler calls it without a null check, so it must be set before any row can be
     * tapped.
     */
    private OrderActionListener listener;

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public interface OrderActionListener {
        void onPrint(OrderDataBean orderBean, int position);

        void onPickupCheck(OrderDataBean orderBean, int position, boolean enable);

        void onPreview(OrderDataBean orderBean, int position);

        void onAgainOrder(OrderDataBean orderBean, int position);

        void onConfirmOrder(OrderDataBean orderBean, int position);

        void onSelfPickup(OrderDataBean orderBean, int position);

        void onDelete(OrderDataBean orderBean, int position);

        void onEdit(OrderDataBean orderBean, int position);

        void onAutoSend(OrderDataBean orderBean, int position);

        void onFixPhone(OrderDataBean orderBean, int position);

        void onFixAddress(OrderDataBean orderBean, int position);

        /**
         * The three *Selected callbacks and onSendOrder receive the orderTypeCode string from the
         * shared field.
         */
        void onSendOrder(OrderDataBean orderBean, int position, String orderTypeCode);

        void onOrderSelected(OrderDataBean orderBean, int position, String orderTypeCode);

        void onSendSelected(OrderDataBean orderBean, int position, String orderTypeCode);

        void onPrintSelected(OrderDataBean orderBean, int position, String orderTypeCode);

        void onMeituiOrder(OrderDataBean orderBean, int position);

        void onCancelDelivery(OrderDataBean orderBean, int position);
    }


    /**
     * A single listener serves all rows. The position argument is the menu item index, and pos,
     * read from the MenuAdapter, is the order row. Item 0 goes to onMeituiOrder for a status below
     * 4 with parent_from_type 11, and to onSendOrder otherwise. Item 1 follows the first set flag
     * in the order check, send, print.
     */
    com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            MenuAdapter menuAdapter = (MenuAdapter) adapter;
            OrderDataBean orderDataBean = menuAdapter.getOrderBean();
            int pos = menuAdapter.getPosition();
            if (position == 0) {
                if (orderDataBean.getMeitui_status() < 4 && orderDataBean.getParent_from_type() == 11) {
                    listener.onMeituiOrder(orderDataBean, pos);
                } else {
                    listener.onSendOrder(orderDataBean, pos, orderTypeCode);
                }
            } else if (position == 1) {
                if (checkMode) {
                    listener.onOrderSelected(orderDataBean, pos, orderTypeCode);
                } else if (sendMode) {
                    listener.onSendSelected(orderDataBean, pos, orderTypeCode);
                } else if (printMode) {
                    listener.onPrintSelected(orderDataBean, pos, orderTypeCode);
                }
            }
        }
    };


    /**
     * An inner adapter for a row's menu entries. It stores the row position and bean so the shared
     * touch listener can tell which order was tapped.
     */
    class MenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        int position;
        OrderDataBean orderBean;

        public MenuAdapter(int layoutResId, @Nullable List<String> data, int position, OrderDataBean orderBean) {
            super(layoutResId, data);
            this.position = position;
            this.orderBean = orderBean;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            helper.setText(R.id.menuLabel, item);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public OrderDataBean getOrderBean() {
            return orderBean;
        }

        public void setOrderBean(OrderDataBean orderBean) {
            this.orderBean = orderBean;
        }
    }
}
