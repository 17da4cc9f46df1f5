/*
 * Shows each ShopBindBean as a row with an icon chosen by type, the name, the notice and an action
 * button styled by status, and forwards button taps to the caller's Handler. A ViewHolder is made
 * once per inflated row and kept in the row's tag for reuse. Each bind puts a copy of the row's
 * bean on the button. The shared click listener posts that copy to the handler as message what 0.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.ShopBindBean;

import java.util.List;

import unnamed.BaseListAdapter;

public class ShopBindListAdapter extends BaseListAdapter<ShopBindBean>
{
    // 上下文
    private Context context;
    private List<ShopBindBean> shopBindList;
    private Handler handler;

    public ShopBindListAdapter(Context context, List<ShopBindBean> shopBindList, Handler handler)
    {
        super(context, shopBindList);
        this.context = context;
        this.handler = handler;
        this.shopBindList = shopBindList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // The item is dereferenced below without a null check, so the list must hold no null
        // entries.
        ShopBindBean shopBind = (ShopBindBean) this.getItem(position);

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_shop_bind_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Types 0 and 1 show the same icon and type 2 shows another. Any other type sets no image,
        // so a recycled row keeps its previous icon.
        if (shopBind.getType() == 0)
        {
            holder.mIvShopIcon.setImageResource(R.drawable.meituan_k_icon);
        }
        else if (shopBind.getType() == 1)
        {
            holder.mIvShopIcon.setImageResource(R.drawable.meituan_k_icon);

        }
        else if (shopBind.getType() == 2)
        {
            holder.mIvShopIcon.setImageResource(R.drawable.fn_zb_icon);
        }
        holder.mTvShopBindName.setText(shopBind.getName());
        holder.mTvShopBindDec.setText(shopBind.getNotice());
        //状态
        if (shopBind.getStatus() == 0 || shopBind.getStatus() == 2)
        {
            // Status 0 and 2 hide the badge and label the button 去申请 (apply). They also restore
            // the background and text colours saved when the holder was made, undoing styling a
            // recycled row got under status 1 or 3.
            holder.mTvShopBindStatus.setVisibility(View.GONE);
            holder.mTvShopBindBtn.setText("去申请");
            holder.mTvShopBindBtn.setBackground(holder.mBtnDefaultBackground);
            holder.mTvShopBindBtn.setTextColor(holder.mBtnDefaultTextColors);
            // 显示已驳回
            if (shopBind.getStatus() == 2)
            {
                // Status 2 then re-shows the badge as 已驳回 (rejected), with both badge and notice
                // in red.
                holder.mTvShopBindStatus.setVisibility(View.VISIBLE);
                holder.mTvShopBindStatus.setText("已驳回");
                holder.mTvShopBindStatus.setBackgroundColor(context.getResources()
                                                                   .getColor(R.color.color_F9151D));
                holder.mTvShopBindDec.setTextColor(context.getResources().getColor(R.color.color_F9151D));
            }
            else
            {
                // Status 0 resets the badge and notice colours that a row recycled from status 2
                // would still carry.
                holder.mTvShopBindStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.mTvShopBindDec.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        else if (shopBind.getStatus() == 1)
        {
            // Status 1 shows 待审核 (awaiting review) on a tinted background, and status 3 shows 已获取
            // (obtained) in green. Any other status leaves the button and badge as they were.
            holder.mTvShopBindStatus.setVisibility(View.GONE);
            holder.mTvShopBindBtn.setText("待审核");
            holder.mTvShopBindBtn.setBackground(context.getResources()
                                                       .getDrawable(R.drawable.bg_round_shop_bind_check_5_tint));
            holder.mTvShopBindBtn.setTextColor(context.getResources()
                                                      .getColor(R.color.ps_title_select_txt_color));
        }
        else if (shopBind.getStatus() == 3)
        {
            holder.mTvShopBindStatus.setVisibility(View.GONE);
            holder.mTvShopBindBtn.setText("已获取");
            holder.mTvShopBindBtn.setBackground(context.getResources()
                                                       .getDrawable(R.drawable.bg_round_shop_bind_ok_5_green));
            holder.mTvShopBindBtn.setTextColor(context.getResources().getColor(R.color.color_18c0aa));
        }
        // The button gets a new bean with the same field values, not the list element itself.
        // Setters the handler calls on the message's bean therefore leave the list item's fields
        // unchanged.
        ShopBindBean shopBindBean = new ShopBindBean();
        shopBindBean.setShop(shopBind.getShop());
        shopBindBean.setBid(shopBind.getBid());
        shopBindBean.setIcon(shopBind.getIcon());
        shopBindBean.setName(shopBind.getName());
        shopBindBean.setType(shopBind.getType());
        shopBindBean.setStatus(shopBind.getStatus());
        shopBindBean.setNotice(shopBind.getNotice());
        holder.mTvShopBindBtn.setTag(shopBindBean);
        holder.mTvShopBindBtn.setOnClickListener(itemClickListener);
        return convertView;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ShopBindBean shopBind = (ShopBindBean) v.getTag();
            // The handler must be non-null by the first tap. sendToTarget below queues the message
            // for the handler's thread, so it is handled after onClick returns.
            Message message = handler.obtainMessage();
            if (v.getId() == R.id.tv_shop_bind_btn)
            {
                message.what = 0;
            }
            message.obj = shopBind;
            message.sendToTarget();
        }
    };

    static class ViewHolder
    {
        // 内容容器
        @BindView(R.id.lin_content_container) LinearLayout mLinContentContainer;
        // 店铺图标
        @BindView(R.id.iv_shop_icon) ImageView mIvShopIcon;
        // 店铺名字
        @BindView(R.id.tv_shop_bind_name) TextView mTvShopBindName;
        // 状态
        @BindView(R.id.tv_shop_bind_status) SuperTextView mTvShopBindStatus;
        // 按钮
        @BindView(R.id.tv_shop_bind_btn) TextView mTvShopBindBtn;
        // 描述
        @BindView(R.id.tv_shop_bind_dec) TextView mTvShopBindDec;
        // 按钮默认样式
        Drawable mBtnDefaultBackground;
        ColorStateList mBtnDefaultTextColors;

        ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
            // These are read right after binding, before getView restyles the button, so they hold
            // the layout's original look for status 0 and 2 to restore.
            mBtnDefaultBackground = mTvShopBindBtn.getBackground();
            mBtnDefaultTextColors = mTvShopBindBtn.getTextColors();
        }
    }

}
