/*
 * Binds delivery-order beans into guide list rows, where the constructor's index picks the tab
 * mode that decides which buttons, labels and nested menu each row shows. Each bind works out a
 * platform key, resolves the row's icon, tag text and header colour from the three lookup maps or
 * the bean's export platform, then sets visibility in several passes where later passes override
 * earlier ones. Every row holds a one-column nested RecyclerView backed by a MenuAdapter that
 * carries its bean and position, and one shared touch listener turns menu taps into OnItemClick
 * calls. The courier flags set through refresh are read only when a menu tap is handled. The host
 * must call setOnItemClick before any tap, because every handler calls the callback without a null
 * check.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;
import com.brametix.chaojisong.utils.CalendarUtil;
import com.brametix.chaojisong.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SignUtil;

public class BusinessGuideAdapter extends BaseRecyclerAdapter<GuiDeBean.DataBean> {

    private Context mContext;
    private Map<Integer,Integer> images;
    private Map<Integer,String> prefix;
    private Map<Integer,String> mColorBg;
    /**
     * Receives every tap from rows and menus; it is dereferenced directly in each handler, so it
     * must be set before the list can be touched.
     */
    private OnItemClick mOnItemClick;
    /**
     * The three courier flags are consulted in order SF, SS, UU when the second menu entry is
     * tapped; the first true one wins.
     */
    private boolean isSF=false;
    private boolean isSS=false;
    private boolean isUU=false;
    /**
     * Tab mode fixed at construction: 0 shows the ignore button and order menu on every row, 1 and
     * 2 allow cancelling dispatched orders, other values only show menus for status 0 and 10.
     */
    private int index;
    /**
     * One field shared by every row. Each bind overwrites it only for from_type 1–4, so other
     * from_type values leave the previous row's value in place. The menu click handler does not
     * read it; it takes the code from the tapped row's bean.
     */
    private String type = "";

    /**
     * Maps from_type 1–4 to codes "20"–"23"; for example from_type 2 gives "21", while any other
     * value such as 5 gives an empty string that is still passed to the order callbacks.
     */
    private static String typeOf(GuiDeBean.DataBean bean) {
        switch (bean.getFrom_type()) {
            case 1: return "20";
            case 2: return "21";
            case 3: return "22";
            case 4: return "23";
            default: return "";
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * The three lookup maps are rebuilt for each adapter instance; index is never changed
     * afterwards, so switching tab mode needs a new adapter.
     */
    public BusinessGuideAdapter(Context context, List<GuiDeBean.DataBean> data,int index) {
        super(data);
        mContext = context;
        images = generatePlatformImages();
        prefix = generagePlatformPrefix();
        mColorBg = getPlatformBackground();
        this.index=index;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_business_guide;
    }

    /**
     * Drawable per platform key. Key 5 maps to 0, which makes setImageResource clear the icon, and
     * keys 33/48 and 41/42 reuse the drawables of 3 and 1/2.
     */
    public static Map<Integer,Integer> generatePlatformImages(){

        Map<Integer,Integer> images = new HashMap<>();
        images.put(1, R.drawable.ordertype_1);
        images.put(2, R.drawable.ordertype_2);
        images.put(3, R.drawable.ordertype_3);
        images.put(4, R.drawable.ordertype_4);
        images.put(5, 0);
        images.put(8, R.drawable.jd_platform_icon);
        images.put(33, R.drawable.ordertype_3);
        images.put(41, R.drawable.ordertype_1);
        images.put(42, R.drawable.ordertype_2);
        images.put(43, R.drawable.ordertype_43);
        images.put(44, R.drawable.ordertype_44);
        images.put(45, R.drawable.ordertype_45);
        images.put(46, R.drawable.ordertype_46);
        images.put(47, R.drawable.ordertype_47);
        images.put(48, R.drawable.ordertype_3);
        return images;
    }

        /**
         * Short tag prefix per platform key; a key missing here gives a null name in bindData,
         * which hides the tag label unless the order id check below sets it.
         */
        public static Map<Integer,String> generagePlatformPrefix(){
        Map<Integer,String> types = new HashMap<>();
        types.put(1, "美");
        types.put(2, "饿");
        types.put(3, "饿百");
        types.put(4, "客");
        types.put(5, "表格导单");
        types.put(8, "京");
        types.put(33, "饿百");
         types.put(41, "美");
         types.put(42, "饿");
         types.put(43, "百");
         types.put(44, "微");
         types.put(45, "必");
         types.put(46, "口");
         types.put(47, "滴");
         types.put(48, "饿百");
        return types;
    }

    /**
     * Header colour per key. Key 0 is not a platform in the other maps; it serves as the fallback
     * colour when parsing fails, and eight-digit values are read by Color.parseColor as ARGB.
     */
    public static Map<Integer,String> getPlatformBackground(){
        Map<Integer,String> map = new HashMap<>();
        map.put(0,"#FFC300");
        map.put(1,"#FFC300");
        map.put(2,"#1287FF");
        map.put(3,"#1287FF");
        map.put(4,"#FF6E768B");
        map.put(5,"#FF6E768B");
        map.put(8,"#FF47B34F");
        map.put(33,"#1287FF");

        map.put(41,"#FF6E768B");
        map.put(42,"#FF6E768B");
        map.put(43,"#FF6E768B");
        map.put(44,"#FF6E768B");
        map.put(45,"#FF6E768B");
        map.put(46,"#FF6E768B");
        map.put(47,"#FF6E768B");
        map.put(48,"#FF6E768B");
        return map;
    }

    /**
     * Only redraws rows; the flags take effect at the next tap on a second menu entry, not during
     * binding.
     */
    public void refresh(boolean isSF,boolean isSS,boolean isUU) {
        this.isSF=isSF;
        this.isSS=isSS;
        this.isUU=isUU;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(final BaseViewHolder holder, final int i, final GuiDeBean.DataBean mBean) {
        LinearLayout llDataTitle=holder.getView(R.id.ll_data_title);
        SuperTextView stvTitleBg=holder.getView(R.id.stv_title_bg);
        SuperTextView stMoreOrderTxt=holder.getView(R.id.st_more_order_txt);
        final ImageView mTvCheckBox=holder.getView(R.id.iv_data_checkbox);
        final TextView tvCheckboxIndex=holder.getView(R.id.tv_checkbox_index);
        TextView mTvPrice=holder.getView(R.id.tv_price);
        TextView mTvDis=holder.getView(R.id.tv_dis);
        TextView mTvStart=holder.getView(R.id.tv_start);
        TextView mTvEnd=holder.getView(R.id.tv_end);
        TextView mTvTime=holder.getView(R.id.tv_time);
        ImageView ivType=holder.getView(R.id.iv_type);
        TextView tvRemarks=holder.getView(R.id.tv_remarks);
        TextView tvTagLabel=holder.getView(R.id.tagLabel);
        TextView tvOrderTypeLabel=holder.getView(R.id.orderTypeLabel);
        SuperTextView tvDelect=holder.getView(R.id.tv_delect);
        SuperTextView tvEdit=holder.getView(R.id.tv_edit);
        SuperTextView stAutoSend=holder.getView(R.id.st_auto_send);
        // Edit is offered only for status-0 orders on tab 0, and the pickup branch further down
        // can hide it again.
        if (mBean.getOrder_status() ==0&&index==0){
            tvEdit.setVisibility(View.VISIBLE);
        }else{
            tvEdit.setVisibility(View.GONE);
        }
        // Platform key: shop_from_type wins, and 0 falls back to from_type. For example
        // shop_from_type 0 and from_type 41 gives key 41, so icon ordertype_1, prefix "美" and
        // colour #FF6E768B.
        int shopType = mBean.getShop_from_type();
        if(shopType==0){
            shopType = mBean.getFrom_type();
        }
        // An icon URL from the export platform takes priority over the local drawable; a key
        // absent from the images map clears the image so a recycled view doesn't keep the previous
        // row's icon.
        if(mBean.getExport_platform()!=null&&!TextUtils.isEmpty(mBean.getExport_platform().getFrom_type_icon())){
            GlideUtils.getInstance().loadCircle(mContext,mBean.getExport_platform().getFrom_type_icon(),ivType,R.drawable.bind_empty);
        }else if(images.get(shopType)!=null){
               ivType.setImageResource(images.get(shopType));
           }
           else{ivType.setImageResource(0);}

        String typeName;
        if(mBean.getExport_platform()!=null&&!TextUtils.isEmpty(mBean.getExport_platform().getFrom_type_name())){
            typeName=mBean.getExport_platform().getFrom_type_name();
        }
        else{
            typeName=   prefix.get(shopType);
        }


        // A missing key makes mColorBg.get return null and a malformed export colour is rejected
        // by parseColor; both throw, and the catch falls back to key 0. For example key 7 has no
        // entry, so the header becomes #FFC300.
        int color;
        try {
            if (mBean.getExport_platform()!=null&&!TextUtils.isEmpty(mBean.getExport_platform().getFrom_type_color())){
                color=Color.parseColor(mBean.getExport_platform().getFrom_type_color());
            }
            else {
                color=Color.parseColor( mColorBg.get(shopType));
            }

        }catch (Exception e){
            color=Color.parseColor( mColorBg.get(0));
        }
        stvTitleBg.setCorner(SignUtil.dp2px(8));
        stvTitleBg.setSolid(color);
        if (typeName==null){
            tvTagLabel.setVisibility(View.GONE);
        }
        else {
            tvTagLabel.setVisibility(View.VISIBLE);
            // Tag is the prefix followed by the daily serial, such as "美" with day_sn 12 giving
            // "美12".
            tvTagLabel.setText(String.format("%s%d", typeName,mBean.getDay_sn()));
        }
        // Order ids starting with "appid" always get the flash-sale tag, overriding and re-showing
        // the label even when typeName was null.
        if(mBean.getOrder_id().startsWith("appid")){
            tvTagLabel.setVisibility(View.VISIBLE);
            tvTagLabel.setText("闪购"+mBean.getDay_sn());
        }
        switch (mBean.getFrom_type()){
            case 1:
                type = "20";
                break;
            case 2:
                type = "21";
                break;
            case 3:
                type = "22";
                break;
            case 4:
                type = "23";
                break;
            default:
                break;
        }
        final RecyclerView mRecyclerView = holder.getView(R.id.recyclerView);
        // Menu entries for this row are rebuilt on every bind; the switch below adds at most one
        // label, chosen by tab mode and status.
        List<String> childMenus = new ArrayList<>();
        // On tabs other than 0, status 0 and 10 show the menu with a status-specific label. Any
        // other status hides it with INVISIBLE, which keeps its space, and only tabs 1 and 2 then
        // offer cancel delivery.
        if(index!=0){
            switch (mBean.getOrder_status()){
                case 0:
                case 10:
                    tvDelect.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (mBean.getOrder_status()==10){
                        childMenus.add(mContext.getString(R.string.order_child_more_one));
                    }
                    else {
                        childMenus.add(mContext.getString(R.string.business_guide_adapter_btn));
                    }
                    break;
                default:
                    if(index==1||index==2){
                        tvDelect.setText("取消配送");
                        tvDelect.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.INVISIBLE);
                    }
                    else{
                        tvDelect.setVisibility(View.INVISIBLE);
                        mRecyclerView.setVisibility(View.INVISIBLE);
                    }

                    break;

            }
        }
        else{
            // Tab 0 always shows the ignore button and the standard order menu, whatever the
            // status.
            tvDelect.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            tvDelect.setText("忽略此单");
            childMenus.add(mContext.getString(R.string.business_guide_adapter_btn));
        }
        // Cleared on every bind because views are recycled; only the self-pickup branch below puts
        // text back.
        mTvPrice.setText("");
        mTvDis.setText(mBean.getLine_distance() + "公里");

        // A null door number is replaced by an empty string and written back into the bean, so the
        // address line never shows "null" and later reads of the bean see the empty value.
        mBean.setSender_address_door(mBean.getSender_address_door()==null?"":mBean.getSender_address_door());
        mTvStart.setText(mBean.getSender_address() + " " + mBean.getSender_address_door());

        mBean.setReceiver_address_door(mBean.getReceiver_address_door()==null?"":mBean.getReceiver_address_door());
        mTvEnd.setText(mBean.getReceiver_address() + " " + mBean.getReceiver_address_door());

        mTvTime.setText(CalendarUtil.mTime(mBean.getCreate_time()));
        tvRemarks.setText("备注：" + (TextUtils.isEmpty(mBean.getRemark())?"无":mBean.getRemark()));

        // Listeners are reassigned on every bind, so each closure captures the bean and position
        // of the row currently shown in this recycled view.
        holder.getView(R.id.printBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemPrint(mBean,i);
            }
        });
        holder.getView(R.id.previewBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemPreview(mBean,i);
            }
        });
        // Row tap: orders with meitui_status below 4 whose parent_from_type is 11 are always
        // routed to onItemMeituiNotOrder first. Pickup rows then either toggle their checkbox in
        // place and report with ispick true, or, for self-pickup (is_send_now 13), go to
        // onItemGetShopOrder.
        holder.getView(R.id.llyt_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean.getIsPickup()==1){
                    if (mBean.getMeitui_status()<4&&mBean.getParent_from_type()==11){
                        mOnItemClick.onItemMeituiNotOrder(mBean, i);
                    }else if (mBean.getIs_send_now()!=13){
                        if (mBean.isCheckBox()){
                            // The icon and the bean flag are flipped together before the callback,
                            // so the host sees the new checked state in the bean.
                            mTvCheckBox.setImageResource(R.drawable.one_pickup_normal);
                            mBean.setCheckBox(false);
                        }else{
                            mTvCheckBox.setImageResource(R.drawable.one_pickup_select);
                            mBean.setCheckBox(true);
                        }
                        mOnItemClick.onItemClick(mBean, i,true);
                    }
                    else{
                        mOnItemClick.onItemGetShopOrder(mBean,i);
                    }
                }else {
                    if (mBean.getMeitui_status()<4&&mBean.getParent_from_type()==11){
                        mOnItemClick.onItemMeituiNotOrder(mBean, i);
                    }else {
                        mOnItemClick.onItemClick(mBean, i,false);

                    }

                }

            }
        });
        // Dispatch matches the label set above: tabs 1 and 2 show cancel delivery and call
        // onItemCancel, while tab 0 shows ignore and calls onItemDelect.
        holder.getView(R.id.tv_delect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(index==1||index==2){
                    mOnItemClick.onItemCancel(mBean,i);
                }
                else{
                    mOnItemClick.onItemDelect(mBean,i);
                }
            }
        });

        holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemEdit(mBean,i);
            }
        });

        holder.getView(R.id.tv_fix_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemFixAddress(mBean,i);

            }
        });
        holder.getView(R.id.tv_fix_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemFixReceiveInfo(mBean,i);
            }
        });
        // Order kind from is_send_now: 1 is immediate, 13 is self-pickup and anything else is an
        // appointment. This pass overrides the menu visibility chosen by the status switch, so for
        // example a non-13 order re-shows a menu hidden earlier.
        if (mBean.getIs_send_now()==1){
            mRecyclerView.setVisibility(View.VISIBLE);
            tvOrderTypeLabel.setText("立即单");
            tvOrderTypeLabel.setTextColor(Color.parseColor("#FF1F1F27"));
        }
       else if (mBean.getIs_send_now()==13){
            mRecyclerView.setVisibility(View.GONE);
            mTvPrice.setText("到店自取");
            tvOrderTypeLabel.setText(String.format("自取时间：%s", CalendarUtil.mTime(mBean.getAppoint_time())));
            tvOrderTypeLabel.setTextColor(Color.parseColor("#FF1F1F27"));
            // Self-pickup rows show the receiver address without the door number appended earlier.
            mTvEnd.setText(mBean.getReceiver_address());
        }
    else{
            mRecyclerView.setVisibility(View.VISIBLE);
            tvOrderTypeLabel.setText(String.format("预约单：%s", CalendarUtil.mTime(mBean.getAppoint_time())));
            tvOrderTypeLabel.setTextColor(Color.parseColor("#FFE94F0F"));
        }
        // Each bind installs a fresh layout manager and MenuAdapter holding this row's bean and
        // position. The shared listener is removed before being added because RecyclerView keeps a
        // list of touch listeners, and a recycled view would otherwise dispatch each tap more than
        // once.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        MenuAdapter adapter = new MenuAdapter(R.layout.menu_exportorder,childMenus,i,mBean);
        mRecyclerView.removeOnItemTouchListener(childItemClick);
        mRecyclerView.addOnItemTouchListener(childItemClick);
        mRecyclerView.setAdapter(adapter);

        /**
         * 一键叫取的叫取按钮
         */
        if (mBean.getIsPickup()==1&&mBean.getIs_send_now()!=13){
            // Batch-pickup mode, for pickup rows that are not self-pickup: the checkbox replaces
            // the edit, menu, delete and auto-send controls, overriding every visibility set
            // above. The selection number shows only when checkIndex is positive.
            mTvCheckBox.setVisibility(View.VISIBLE);
            if (mBean.isCheckBox()){
                mTvCheckBox.setImageResource(R.drawable.one_pickup_select);
                tvCheckboxIndex.setVisibility(View.VISIBLE);
                if (mBean.getCheckIndex()>0){

                tvCheckboxIndex.setText(""+mBean.getCheckIndex());

                }
            }else{
                mTvCheckBox.setImageResource(R.drawable.one_pickup_normal);
                tvCheckboxIndex.setVisibility(View.GONE);

            }
            tvEdit.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            tvDelect.setVisibility(View.GONE);
            stAutoSend.setVisibility(View.GONE);
        }else{

            mTvCheckBox.setVisibility(View.GONE);
            tvCheckboxIndex.setVisibility(View.GONE);
            if (mBean.getIs_send_now()==13){
                stAutoSend.setVisibility(View.GONE);
            }
            else {
                // Reduces to tab 0, status 0 or status 10. The button is drawn in the theme colour
                // when the order has bound couriers and in grey otherwise.
                if (index==0||(index!=0&&mBean.getOrder_status()==0)||mBean.getOrder_status()==10){
                    stAutoSend.setVisibility(View.VISIBLE);
                    if (mBean.getBind_couriers()!=null){
                        stAutoSend.setSolid(mContext.getResources().getColor(R.color.main_theme_color));
                        stAutoSend.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    else {
                        stAutoSend.setSolid(mContext.getResources().getColor(R.color.app_theme_gary_order));
                        stAutoSend.setTextColor(mContext.getResources().getColor(R.color.black));

                    }
                }
                else {
                    stAutoSend.setVisibility(View.GONE);
                }
            }


        }
        LinearLayout llAddressFix=holder.getView(R.id.ll_address_fix);
        // Address editing is offered only when the bean allows switching, the order is not
        // self-pickup and the status is not 4.
        if (mBean.getIs_address_switch()==1){
            if (mBean.getIs_send_now()==13){
                llAddressFix.setVisibility(View.GONE);
            }
            else{
                if (mBean.getOrder_status()==4){
                    llAddressFix.setVisibility(View.GONE);

                }
                else{
                    llAddressFix.setVisibility(View.VISIBLE);

                }
            }

        }
        else{
            llAddressFix.setVisibility(View.GONE);

        }
        // The merged-order marker appears for any positive order_pin_id.
        if (mBean.getOrder_pin_id()>0) {
            stMoreOrderTxt.setVisibility(View.VISIBLE);
        }
        else {
            stMoreOrderTxt.setVisibility(View.GONE);
        }
        // Set on every bind like the other listeners, even when the button is hidden.
        stAutoSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemAutoSendOrder(mBean,i);
            }
        });

    }

    /**
     * Host callbacks. The int argument is the adapter position captured at bind time, and type is
     * the code from typeOf.
     */
    public interface OnItemClick {
        void onItemOrder(GuiDeBean.DataBean bean, int index, String type);
        void onItemOrderSF(GuiDeBean.DataBean bean, int index, String type);
        void onItemOrderSS(GuiDeBean.DataBean bean, int index, String type);
        void onItemOrderUU(GuiDeBean.DataBean bean, int index, String type);
        void onItemDelect(GuiDeBean.DataBean bean, int index);
        void onItemEdit(GuiDeBean.DataBean bean, int index);
        void onItemCancel(GuiDeBean.DataBean bean, int index);
        void onItemClick(GuiDeBean.DataBean bean, int index,boolean ispick);
        void onItemMeituiNotOrder(GuiDeBean.DataBean bean, int index);
        void onItemPrint(GuiDeBean.DataBean bean, int index);
        void onItemPreview(GuiDeBean.DataBean bean, int index);
        void onItemFixAddress(GuiDeBean.DataBean bean, int index);//修改地址
        void onItemFixReceiveInfo(GuiDeBean.DataBean bean, int index);//修改收货信息
        void onItemGetShopOrder(GuiDeBean.DataBean bean, int index);//到店自取单
        void onItemAutoSendOrder(GuiDeBean.DataBean bean, int index);//自动发单


    }

    /**
     * One listener instance serves every nested menu, so it recovers the row's bean and position
     * from the MenuAdapter that received the tap. It computes the type code fresh through typeOf
     * instead of reading the shared type field, which may belong to another row.
     */
    com.chad.library.adapter.base.listener.OnItemClickListener childItemClick = new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            MenuAdapter mMenuAdapter = (MenuAdapter) adapter;
            GuiDeBean.DataBean mBean = mMenuAdapter.getmBean();
            int parentPosition = mMenuAdapter.getParentPosition();
            String type = typeOf(mBean);
            // The first entry places the order, unless the same meitui guard used for row taps
            // sends it to onItemMeituiNotOrder. The second entry goes to the first enabled
            // courier, and with all three flags false the tap does nothing.
            if(position==0){
                if (mBean.getMeitui_status()<4&&mBean.getParent_from_type()==11){
                    mOnItemClick.onItemMeituiNotOrder(mBean,parentPosition);
                }else{mOnItemClick.onItemOrder(mBean,parentPosition,type);}

            }
            else if(position==1){
           if (isSF){mOnItemClick.onItemOrderSF(mBean,parentPosition,type);}
           else if(isSS){mOnItemClick.onItemOrderSS(mBean,parentPosition,type);}
           else if(isUU){mOnItemClick.onItemOrderUU(mBean,parentPosition,type);}
            }

        }
    };
    /**
     * Nested menu adapter whose extra state is only the parent row's bean and position, which the
     * shared click listener reads back.
     */
    class MenuAdapter extends BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder> {
        public GuiDeBean.DataBean getmBean() {
            return mBean;
        }

        public void setmBean(GuiDeBean.DataBean mBean) {
            this.mBean = mBean;
        }

        GuiDeBean.DataBean mBean;
        public int getParentPosition() {
            return parentPosition;
        }

        public void setParentPosition(int parentPosition) {
            this.parentPosition = parentPosition;
        }

        int parentPosition;

        public MenuAdapter(int layoutResId, @Nullable List<String> data ,int parentPosition, GuiDeBean.DataBean mBean) {
            super(layoutResId, data);
            this.parentPosition=parentPosition;
            this.mBean=mBean;
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, String item) {
            // Each menu item is a plain label string placed in the menuLabel view.
            helper.setText(R.id.menuLabel, item);
        }
    }

}
