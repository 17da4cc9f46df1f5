/*
 * Binds a list of trip entries into RecyclerView rows that show the courier's avatar, departure
 * time, price, name initial and start and end addresses. Each row also has an invite button. Its
 * label, background and enabled state depend on whether a preference, keyed by the logged-in
 * user's phone number and the trip id, holds a non-empty value. Button taps and row taps go to the
 * OnItemClickListener given through setOnItemClickListener. The click lambdas call it without a
 * null check.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.TripListBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.utils.DateTimeUtils;
import com.brametix.chaojisong.utils.GlideUtils;
import unnamed.JsonUtils;
import unnamed.PreferenceHelper;
import com.brametix.chaojisong.utils.TimeFormat;

import java.util.List;

/**
 * @describe 可带返程列表
 */
public class TripAdapter extends RecyclerView.Adapter<TripAdapter.ViewHolder> {


    private Context mContext;
    private List<TripListBean.DataBean> mList;

    /**
     * The list is kept by reference, and getItemCount reads its size directly, so a null list
     * fails as soon as the RecyclerView asks for the item count.
     */
    public TripAdapter(Context context, List<TripListBean.DataBean> data) {
        mContext = context;
        mList = data;
    }

    /**
     * Swaps in the new list reference and redraws every row, because no per-item change range is
     * computed.
     */
    public void setData(List<TripListBean.DataBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TripAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.trip_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripAdapter.ViewHolder holder, int position) {
        TripListBean.DataBean bean = mList.get(position);

        // The default avatar drawable is passed as the placeholder for the circular image load.
        GlideUtils.getInstance().loadCircle(mContext, bean.getCourier().getAvatar(), holder.mIvHeader, R.drawable.default_avatar);

        // The start date string is turned into a timestamp, and TimeFormat renders it as a detail
        // time, followed by the "出发" (depart) suffix.
        long dateToStamp = DateTimeUtils.dateToStamp(bean.getStart_date());
        TimeFormat timeFormat = new TimeFormat(mContext, dateToStamp);
        holder.mTvTime.setText(timeFormat.getDetailTime() + "出发");
        holder.mTvMoney.setText(bean.getPrices()+"元");
        // Only the first character of the courier's name is kept, with a string resource appended,
        // so the name must be non-empty.
        holder.mTvName.setText(bean.getCourier().getName().substring(0,1) + mContext.getString(R.string.horseman_name_summary));
        // When the start city equals the receiving city, the city prefix is left out; otherwise
        // each address reads like "CityA - street".
        if(bean.getCity().equals(bean.getRcity())){
            holder.mTvIn.setText(bean.getStart_address());
            holder.mTvOut.setText(bean.getEnd_address());
        }else {
            holder.mTvIn.setText(bean.getCity()+" - "+bean.getStart_address());
            holder.mTvOut.setText(bean.getRcity()+" - "+bean.getEnd_address());
        }

        // The preference key is the tel field from the stored login-data JSON, then a hyphen, then
        // the trip id. A non-empty stored value marks the trip as already invited, which shows
        // "已邀请" on a gray, disabled button.
        String clickCourier = (String) PreferenceHelper.get(JsonUtils.fromJson((String)PreferenceHelper.get("user_user_login_data",""), UserInfoBean.class).getTel()+"-" + bean.getId(), "");
        if (TextUtils.isEmpty(clickCourier)) {
            holder.mTvClick.setText("邀请接单");
            holder.mTvClick.setBackgroundResource(R.drawable.yellow_radio_bg);
            holder.mTvClick.setEnabled(true);
        } else {
            holder.mTvClick.setText("已邀请");
            holder.mTvClick.setBackgroundResource(R.drawable.gray_radio_bg);
            holder.mTvClick.setEnabled(false);
        }
        // Listeners are set again on every bind because view holders are recycled. The position
        // captured here is the one at bind time.
        holder.mTvClick.setOnClickListener((v) -> mClick.onInvitation(bean,position));
        // The row click passes the bean serialized to JSON, not the bean object itself.
        holder.mLlytItem.setOnClickListener((v) -> mClick.onItemClick(v,JsonUtils.toJson(bean),position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvHeader;
        public TextView mTvTime, mTvMoney, mTvName, mTvIn, mTvOut, mTvClick;
        public LinearLayout mLlytItem;
        private View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mIvHeader = $(R.id.iv_header);
            mTvTime = $(R.id.tv_time);
            mTvMoney = $(R.id.tv_money);
            mTvName = $(R.id.tv_name);
            mTvIn = $(R.id.tv_in);
            mTvOut = $(R.id.tv_out);
            mTvClick = $(R.id.tv_click);

            mLlytItem = $(R.id.llyt_item);
        }

        /**
         * Unchecked generic lookup, so a mismatched target type fails with a ClassCastException
         * where the result is assigned.
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T $(int id) {
            return (T) mView.findViewById(id);
        }
    }

    private OnItemClickListener mClick;

    public void setOnItemClickListener(OnItemClickListener click) {
        mClick = click;
    }

    public interface OnItemClickListener {
        void onInvitation(TripListBean.DataBean bean,int position);

        void onItemClick(View view, String data, int position);
    }
}
