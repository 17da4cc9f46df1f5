/*
 * Binds blocked-courier records to rows showing avatar, name, phone and block time, each with a
 * button that hands that row's record to a listener. The caller passes the listener to
 * setOnUnblockListener before rows are clicked, and can swap the whole list through setData. For
 * each row, convert replaces null text fields on the record itself with empty strings before
 * showing them.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.CourierBlackBean;
import unnamed.BaseAdapter2;
import unnamed.ImageLoader2;

import java.util.List;

public class CourierBlackAdapter extends BaseAdapter2<CourierBlackBean.CourierBlackDataBean> {
    private OnUnblockListener listener;
    private Context context;
    /**
     * The context is kept only to pass to the image loader when avatars are bound.
     */
    public CourierBlackAdapter(Context context, List<CourierBlackBean.CourierBlackDataBean> data) {
        super(data);
        this.context = context;
    }

    public void setOnUnblockListener(OnUnblockListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_couriers_black_layout;
    }

    @Override
    protected void convert(BaseAdapter2<CourierBlackBean.CourierBlackDataBean>.ViewHolder holder, int position, final CourierBlackBean.CourierBlackDataBean data) {
        ImageView iv_couriers_img = (ImageView)holder.getView(R.id.iv_couriers_img);
        SuperTextView stc_name = (SuperTextView)holder.getView(R.id.st_name);
        SuperTextView stc_phone = (SuperTextView)holder.getView(R.id.st_phone);
        SuperTextView stc_black_time = (SuperTextView)holder.getView(R.id.st_black_time);

        View tv_cancel_black_btn = holder.getView(R.id.st_cancel_black_btn);
        // setOnUnblockListener must be called first, because the click handler calls listener without a
        // null check.
        tv_cancel_black_btn.setOnClickListener((v)->{
            // Each bind installs a new handler that holds this row's record, so a reused row
            // reports the record it was last bound to.
            listener.onUnblock(data);
        });

        {
            /**设置头像**/
            ImageLoader2.getInstance();
            ImageLoader2.loadImage(context,data.avatar,iv_couriers_img,R.drawable.default_avatar);

            // Null fields are written back into the bean, so later reads of name, ctel or
            // create_time give "" instead of null.
            String content = data.name==null?"":data.name;
            data.name = content;
            content = data.ctel==null?"":data.ctel;
            data.ctel = content;
            content = data.create_time==null?"":data.create_time;
            data.create_time = content;
            // The "" prefix adds nothing here, since the three fields were made non-null above.
            stc_name.setText("" + data.name);
            stc_phone.setText("" + data.ctel);
            stc_black_time.setText("" + data.create_time);
        }
    }

    public void setData(List<CourierBlackBean.CourierBlackDataBean> data) {
        setDatas(data);
    }

    /**
     * Receives the record of the clicked row, with its null text fields already replaced by empty
     * strings.
     */
    public interface OnUnblockListener {
        public void onUnblock(CourierBlackBean.CourierBlackDataBean bean);
    }
}
