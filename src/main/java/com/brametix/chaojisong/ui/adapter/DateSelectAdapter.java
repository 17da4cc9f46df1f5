/*
 * Shows a row of date cells from a list of Business items, and the selection lives in each item's
 * select flag rather than in the adapter. Tapping a cell clears every flag, sets the tapped one
 * and redraws all cells, so after a tap exactly one flag is set. onCreateViewHolder makes sure
 * some item is selected before cells are drawn.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.Business;

import java.util.List;

public class DateSelectAdapter extends RecyclerView.Adapter<DateSelectAdapter.DateViewHolder> {

    private Context context;
    private List<Business> mList;

    public DateSelectAdapter(Context ctx, List<Business> mList) {
        this.context = ctx;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, final int position) {
        // Shows getCctime from index 5 on, dropping its first five characters, so the value needs
        // at least five characters.
        holder.tv_new_day.setText(mList.get(position).getCctime().substring(5));
        holder.tv_new_day.setOnClickListener(new View.OnClickListener() {
            // Uses the position captured at bind time; clearing all flags first keeps the choice
            // single before the list is redrawn.
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(false);
                }
                mList.get(position).setSelect(true);
                notifyDataSetChanged();
            }
        });
        // Colors are set in both branches because a recycled holder may still show another cell's
        // selected colors.
        if (mList.get(position).isSelect()) {
            holder.tv_new_day.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tv_new_day.setBackgroundColor(Color.parseColor("#E94F0F"));
        } else {
            holder.tv_new_day.setTextColor(Color.parseColor("#707070"));
            holder.tv_new_day.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_date, parent, false);
        DateViewHolder viewHolder = new DateViewHolder(view);
        // This runs before the first bind, so when nothing is selected row 0 is drawn highlighted
        // until the user picks another date.
        boolean anySelected = false;
        // Scans for any set flag; mList.get(0) below needs a non-empty list.
        for (Business item : mList) {
            if (item.isSelect()) {
                anySelected = true;
                break;
            }
        }
        if (!anySelected) {
            mList.get(0).setSelect(true);
        }
        return viewHolder;
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        TextView tv_new_day;

        public DateViewHolder(View itemView) {
            super(itemView);
            tv_new_day = (TextView) itemView.findViewById(R.id.tv_day1);
        }

    }
}
