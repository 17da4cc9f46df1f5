/*
 * Binds blacklisted couriers into recycler rows showing avatar, name, phone and blacklist time.
 * Each row has a cancel button that hands the row's bean to the OnItemClick set through
 * setOnItemClick.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.CourierBlackBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;
import com.brametix.chaojisong.utils.GlideUtils;

import java.util.List;

public class CouriersBlackAdapter extends BaseRecyclerAdapter<CourierBlackBean.CourierBlackDataBean> {

    private OnItemClick mClick;
    private Context mContext;

    public void setOnItemClick(OnItemClick click){
        mClick = click;
    }

    public CouriersBlackAdapter(Context context, List<CourierBlackBean.CourierBlackDataBean> list) {
        super(list);
        mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, CourierBlackBean.CourierBlackDataBean model) {
        ImageView iv_couriers_img = holder.getView(R.id.iv_couriers_img);
        SuperTextView st_name = holder.getView(R.id.st_name);
        SuperTextView st_phone = holder.getView(R.id.st_phone);
        SuperTextView st_black_time = holder.getView(R.id.st_black_time);
        View st_cancel_black_btn = holder.getView(R.id.st_cancel_black_btn);


        // The listener is replaced on every bind, so it reports the bean the row currently shows.
        st_cancel_black_btn.setOnClickListener( v->{
            mClick.onCancelBlackClick(model);
        });

        GlideUtils.getInstance();
        // Loads the avatar as a circle, passing default_avatar as the fallback image.
        GlideUtils.loadCircle(mContext, model.avatar, iv_couriers_img, R.drawable.default_avatar);

        // Null text fields are replaced with empty strings on the bean itself, so binding changes
        // the data list.
        model.name = model.name == null? "":model.name;
        model.ctel = model.ctel == null? "":model.ctel;
        model.create_time = model.create_time == null? "":model.create_time;

        st_name.setText(""+ model.name);
        st_phone.setText(""+ model.ctel);
        st_black_time.setText(""+ model.create_time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_couriers_black_layout;
    }

    public interface OnItemClick{
        void onCancelBlackClick(CourierBlackBean.CourierBlackDataBean model);
    }

}
