/*
 * Renders the platforms an order was sent to, one row per OrderChildBean.PlatForm, with icon,
 * name, a status word and a message line. getView recycles rows through a ViewHolder kept in the
 * row tag. The status word depends on the platform status (0, 1 or -1) and on the app-wide
 * AppConfig.appType, and the message line and arrow show only for statuses 1 and -1. No click
 * handling is attached; the adapter only displays data.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderChildBean;

import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseListAdapter;

public class OrderChildPlatformAdapter extends BaseListAdapter<OrderChildBean.PlatForm> {
    private List<OrderChildBean.PlatForm> list;
    private Context context;

    public OrderChildPlatformAdapter(Context context, List<OrderChildBean.PlatForm> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        OrderChildBean.PlatForm platForm = (OrderChildBean.PlatForm) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_child_platform_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvPlatformTitle.setText(platForm.getName());
        // With no icon URL the bundled errand_icon is shown; otherwise Glide loads the URL into
        // the image view using the adapter's context.
        if (TextUtils.isEmpty(platForm.getIcon())) {
            holder.mIvPlatformImg.setImageResource(R.drawable.errand_icon);
        } else {
            Glide.with(context).load(platForm.getIcon()).into(holder.mIvPlatformImg);
        }
        // The text color is reset to the layout colors captured when the holder was created. The
        // -1 branch overrides that color, and a recycled row would otherwise keep it for a status
        // 0 or 1 row.
        holder.mTvTypeStatus.setTextColor(holder.mDefaultStatusColors);
        // Status 0 shows only the status word and hides the arrow and message; appType 1 gets its
        // own word, while appTypes 0, 2 and 3 share one. An appType outside 0 to 3 leaves the word
        // a recycled row last set, and a status other than 0, 1 or -1 also leaves the visibilities
        // unchanged.
        if (platForm.getStatus() == 0) {
            if (AppConfig.appType == 1) {
                holder.mTvTypeStatus.setText("正在呼叫");
            } else if (AppConfig.appType == 0) {
                holder.mTvTypeStatus.setText("推送中");
            } else if (AppConfig.appType == 2) {
                holder.mTvTypeStatus.setText("推送中");
            } else if (AppConfig.appType == 3) {
                holder.mTvTypeStatus.setText("推送中");
            }
            holder.mIvTwoArrow.setVisibility(View.GONE);
            holder.mTvStatusDec.setVisibility(View.GONE);
        } else if (platForm.getStatus() == 1) {
            if (AppConfig.appType == 1) {
                holder.mTvTypeStatus.setText("呼叫成功");
            } else if (AppConfig.appType == 0) {
                holder.mTvTypeStatus.setText("推单成功");
            } else if (AppConfig.appType == 2) {
                holder.mTvTypeStatus.setText("推单成功");
            } else if (AppConfig.appType == 3) {
                holder.mTvTypeStatus.setText("推单成功");
            }
            holder.mIvTwoArrow.setVisibility(View.VISIBLE);
            holder.mTvStatusDec.setVisibility(View.VISIBLE);
        } else if (platForm.getStatus() == -1) {
            // Status -1 also switches the status word to action_bar_txt_color; as with status 1,
            // the arrow and message are shown.
            holder.mTvTypeStatus.setTextColor(context.getResources().getColor(R.color.action_bar_txt_color));
            if (AppConfig.appType == 1) {
                holder.mTvTypeStatus.setText("呼叫失败");
            } else if (AppConfig.appType == 0) {
                holder.mTvTypeStatus.setText("推送失败");
            } else if (AppConfig.appType == 2) {
                holder.mTvTypeStatus.setText("推送失败");
            } else if (AppConfig.appType == 3) {
                holder.mTvTypeStatus.setText("推送失败");
            }
            holder.mIvTwoArrow.setVisibility(View.VISIBLE);
            holder.mTvStatusDec.setVisibility(View.VISIBLE);
        }

        // The message line is colored on its own: ps_title_select_txt_color for status -1, black
        // for anything else.
        if (platForm.getStatus() == -1) {
            holder.mTvStatusDec.setTextColor(context.getResources().getColor(R.color.ps_title_select_txt_color));
        } else {
            holder.mTvStatusDec.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Concatenating "" turns a null message into the text "null" rather than passing null to
        // setText.
        holder.mTvStatusDec.setText(platForm.getMsg()+"");
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_platform_img)
        ImageView mIvPlatformImg;
        @BindView(R.id.tv_platform_title)
        TextView mTvPlatformTitle;
        @BindView(R.id.tv_type_status)
        TextView mTvTypeStatus;
        @BindView(R.id.tv_status_dec)
        TextView mTvStatusDec;
        @BindView(R.id.iv_two_arrow)
        ImageView mIvTwoArrow;
        ColorStateList mDefaultStatusColors;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // These colors are read once, before getView changes anything, so they hold the
            // layout's colors for the reset on each bind.
            mDefaultStatusColors = mTvTypeStatus.getTextColors();
        }
    }
}
