/*
 * Fills a list of platform choices, one row per ChoosePlatformBean, and turns taps on a row's
 * content area into Handler messages. getView recycles rows through a ViewHolder kept in the row's
 * tag and stores the row position in the clickable container's tag. The shared clickListener reads
 * that position back and posts it to the Handler passed at construction, so the Handler's owner
 * decides what a tap does.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ChoosePlatformBean;

import java.util.List;

import unnamed.BaseListAdapter;

public class BindChoosePlatformAdapter extends BaseListAdapter<ChoosePlatformBean> {
    private List<ChoosePlatformBean> list;
    private Handler handler;
    private Context context;


    public BindChoosePlatformAdapter(Context context, List<ChoosePlatformBean> list, Handler handler) {
        super(context, list);
        this.context = context;
        this.handler = handler;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChoosePlatformBean choosePlatformBean = (ChoosePlatformBean) getItem(position);
        // A row is inflated and bound only when there is no view to recycle; otherwise the holder
        // saved in the tag is reused. Every field below must therefore be set on each call, or
        // values from another row remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_choose_platform_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(choosePlatformBean.title);
        // An empty or null label hides the label view. Setting VISIBLE in the other branch is
        // needed because a recycled row may have been hidden.
        if (TextUtils.isEmpty(choosePlatformBean.label)) {
            holder.tvLabel.setVisibility(View.GONE);
        } else {
            holder.tvLabel.setVisibility(View.VISIBLE);
            holder.tvLabel.setText(choosePlatformBean.label);
        }
        holder.tvContent.setText(choosePlatformBean.content);
        holder.tvBtn.setText(choosePlatformBean.btn);
        // The position is rewritten on each bind, so a recycled container reports its current row:
        // a view reused from row 7 for row 2 now carries 2.
        holder.linContentContainer.setTag(position);
        holder.linContentContainer.setOnClickListener(clickListener);
        return convertView;
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in getView is turned back into the row index, which reaches the Handler
            // in message.arg1.
            int position = Integer.valueOf(v.getTag().toString());
            Message message = handler.obtainMessage();
            if (v.getId() == 0) {
                message.what = position;
            }
            message.arg1 = position;
            message.sendToTarget();
        }
    };

    static class ViewHolder {
        @BindView(R.id.lin_content_container)
        LinearLayout linContentContainer;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_label)
        TextView tvLabel;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_btn)
        TextView tvBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
