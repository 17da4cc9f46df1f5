/*
 * Binds message entries to list rows, reusing a passed-in row view when one exists and inflating a
 * new row otherwise. Rows are read from the list most recently passed to setData.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.MessageListBean;
import unnamed.BaseListAdapter;
import com.brametix.chaojisong.utils.ViewUtils;

import java.util.List;

/**
 * 消息数据列表的adapter
 */
public class MessageListAdapter extends BaseListAdapter<MessageListBean.MessagedataBean> {
    private List<MessageListBean.MessagedataBean> beans;
    public MessageListAdapter(Context context, List<MessageListBean.MessagedataBean> list) {
        super(context, list);
    }

    @Override
    public void setData(List<MessageListBean.MessagedataBean> list) {
        super.setData(list);
        // getView reads rows from this field, so it reflects the list passed here rather than the
        // list given to the constructor.
        beans = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means there is no row to recycle; a non-null one is reused and its text
        // fields are overwritten.
        if(view==null){
            view = inflater.inflate(R.layout.item_message_list, null);
        }
        ImageView imageView= (ImageView) ViewUtils.findView(view,R.id.iv_img);
        TextView titleView=(TextView) ViewUtils.findView(view,R.id.tv_name);
        TextView timeView=(TextView) ViewUtils.findView(view,R.id.tv_time);
        MessageListBean.MessagedataBean bean=beans.get(i);
        titleView.setText(bean.name);
        timeView.setText(bean.time);
        return view;
    }
}
