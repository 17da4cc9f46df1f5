/*
 * Shows Business entries as tappable date cells with one selected. Creating a holder selects the
 * first entry if none is selected. Tapping a cell clears every selection, selects that entry and
 * redraws all rows. The selection is stored in each Business bean, not in the adapter, so it
 * survives rebinding and is visible to whoever owns the list.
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

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

    private Context context;

    private List<Business> list;

    public DateAdapter(Context context, List<Business> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_date, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // When a holder is created and no entry is selected yet, the first entry is marked
        // selected. The list must not be empty here.
        boolean anySelected = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                anySelected = true;
                break;
            }
        }
        if (!anySelected) {
            list.get(0).setSelect(true);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Shows cctime without its first five characters; the string needs at least five
        // characters or substring throws.
        holder.day1.setText(list.get(position).getCctime().substring(5));
        holder.day1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all before setting one keeps a single selection, and the full refresh
                // also repaints the cell that was selected before.
                for (int i = 0;i<list.size();i++){
                    list.get(i).setSelect(false);
                }
                list.get(position).setSelect(true);
                notifyDataSetChanged();

            }
        });
        // Colors are set on every bind, so recycled holders show the current selection instead of
        // a previous row's colors.
        if (list.get(position).isSelect()) {
            holder.day1.setTextColor(Color.parseColor("#FFFFFF"));
            holder.day1.setBackgroundColor(Color.parseColor("#E94F0F"));
        } else {
            holder.day1.setTextColor(Color.parseColor("#707070"));
            holder.day1.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView day1;

        public ViewHolder(View convertView) {
            super(convertView);
            day1 = (TextView) convertView.findViewById(R.id.tv_day1);
        }
    }

}
