/*
 * Shows a list of ErrandBean stores, each row with name, address, a status label and a bind button
 * whose look depends on a flag in the bean, and reports button taps to a Handler. getView recycles
 * rows through a ViewHolder kept in the row tag and writes the row index into the button's tag.
 * clickListener reads that index back, looks the bean up in the list given to the constructor, and
 * sends both to the Handler. That same list decides which row hides its divider, so it must be the
 * list the base adapter shows.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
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
import com.brametix.chaojisong.model.bean.ErrandBean;

import java.util.List;

import unnamed.BaseListAdapter;

public class BindErrandPlatformAdapter extends BaseListAdapter<ErrandBean> {
    private List<ErrandBean> beans;
    private Handler handler;
    private Context context;


    public BindErrandPlatformAdapter(Context context, List<ErrandBean> beans, Handler handler) {
        super(context, beans);
        this.context = context;
        this.handler = handler;
        this.beans = beans;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ErrandBean errandBean = (ErrandBean) getItem(position);
        // Rows are inflated only when none can be recycled. Because recycled rows keep their old
        // state, each visibility and color below is set in both branches.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_errand_platform_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvPlatformLabel.setText(errandBean.getShop_name());
        holder.tvAddressLabel.setText("地址:" + errandBean.getAddress());

        // A flag of 1 shows the status label and gives the button a color_4d4d4d stroke and fill.
        // Any other value hides the label and uses blue_7e35ed, and each branch sets its own
        // button text.
        if (errandBean.getIs_meituan_pt() == 1) {
            holder.stvBindBtn.setText("去解绑");
            holder.tvPlatformLabelStatus.setVisibility(View.VISIBLE);
            holder.stvBindBtn.setStrokeColor(context.getResources().getColor(R.color.color_4d4d4d));
            holder.stvBindBtn.setSolid(context.getResources().getColor(R.color.color_4d4d4d));

        } else {
            holder.stvBindBtn.setText("去开通");
            holder.tvPlatformLabelStatus.setVisibility(View.GONE);
            holder.stvBindBtn.setStrokeColor(context.getResources().getColor(R.color.blue_7e35ed));
            holder.stvBindBtn.setSolid(context.getResources().getColor(R.color.blue_7e35ed));
        }


        holder.stvBindBtn.setTag(position);
        holder.stvBindBtn.setOnClickListener(clickListener);

        // The divider is hidden only on the final row: with 3 beans, position 2 gives 3 == 2 + 1
        // and hides it, while positions 0 and 1 show it.
        if (beans.size() == position + 1) {
            holder.lineV.setVisibility(View.GONE);
        } else {
            holder.lineV.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            // The bean is taken from beans by the tag's index, so that index must still be valid
            // for the list when the tap arrives. message.obj lets the Handler act on the bean
            // without its own lookup.
            ErrandBean errandBean = beans.get(position);
            Message message = handler.obtainMessage();
            // what is 0 (the bind button's action, which the handler acts on) for every row; the
            // row travels in arg1.
            if (v.getId() == R.id.stv_bind_btn) {
                message.what = 0;
            }
            message.arg1 = position;
            message.obj = errandBean;
            message.sendToTarget();
        }
    };

    static class ViewHolder {
        @BindView(R.id.ll_bind_container)
        LinearLayout linBindContainer;
        @BindView(R.id.iv_platform_img)
        ImageView ivPlatformImg;
        @BindView(R.id.tv_platform_label)
        TextView tvPlatformLabel;
        @BindView(R.id.tv_platform_label_status)
        SuperTextView tvPlatformLabelStatus;
        @BindView(R.id.tv_address_label)
        TextView tvAddressLabel;
        @BindView(R.id.stv_bind_btn)
        SuperTextView stvBindBtn;
        @BindView(R.id.v_line)
        View lineV;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
