/*
 * Builds grid cells for a page of text emoticons, reusing each cell's views through a holder
 * stored as the view tag. A normal cell shows the item's text on a shared background, while a
 * special position only gets the background. Any tap reports the item, the text click type and the
 * special flag to the callback. After binding, adjustItemHeight sizes the cell so the page's rows
 * split the available height within set limits.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.Constants;

import unnamed.EmoticonClickCallback;
import unnamed.EmoticonGridAdapter;
import unnamed.EmoticonPage;
import unnamed.TextItem;

public class EmoticonAdapter extends EmoticonGridAdapter<TextItem> {

    public EmoticonAdapter(Context context, EmoticonPage model, EmoticonClickCallback listener) {
        super(context, model, listener);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        EmoticonViewHolder holder = null;

        View contentView = view;

        // A new cell gets its holder attached as the tag; a reused cell already carries one.
        if (contentView == null) {

            holder = new EmoticonViewHolder();

            contentView = inflater.inflate(R.layout.item_emoticon_text, null);

            holder.itemView = contentView;

            holder.rootLayout = (LinearLayout) contentView.findViewById(R.id.ly_root);

            holder.contentView = (TextView) contentView.findViewById(R.id.tv_content);

            contentView.setTag(holder);

        } else {

            holder = (EmoticonViewHolder) view.getTag();

        }

        // isSpecialItem, items, inflater and clickListener come from the base adapter; a null item
        // leaves the text unchanged.
        final boolean isSpecial = isSpecialItem(position);

        final TextItem item = items.get(position);

        if (isSpecial) {

            holder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);

        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            if (item != null) {
                holder.contentView.setText(item.getContent());
                holder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
            }

        }

        // The listener is rebuilt on each bind so it holds this position's item and flag; with no
        // callback set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    clickListener.onEmoticonClick(item, Constants.EMOTICON_CLICK_TEXT, isSpecial);
                }
            }
        });

        adjustItemHeight(holder, parent);

        return contentView;
    }

    protected void adjustItemHeight(EmoticonViewHolder holder, ViewGroup parent) {

        // When the configured height differs from the default, the text area is fixed at the
        // default height.
        if (itemHeight != defaultItemHeight) {
            holder.contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    defaultItemHeight));
        }

        // Zero means unset: the maximum becomes defaultItemHeight times itemHeightMaxRatio and the
        // minimum becomes defaultItemHeight, and both are kept for later cells.
        itemHeightMax = itemHeightMax == 0 ? (int) (defaultItemHeight * itemHeightMaxRatio) : itemHeightMax;

        itemHeightMin = itemHeightMin == 0 ? defaultItemHeight : itemHeightMin;

        // 按页面行数平分父容器高度，并限制在最小与最大高度之间
        final int rootHeight = Math.max(
                Math.min(((View) parent.getParent()).getMeasuredHeight() / page.getRowCount(),
                        itemHeightMax), itemHeightMin);

        // E.g. a grid whose parent measures 600 high with 4 rows gives 150; with a default of 100
        // and a ratio of 1.2 the limits are 100 to 120, so the cell is 120 high.
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                rootHeight));
    }

    public static class EmoticonViewHolder {

        public View itemView;

        public LinearLayout rootLayout;

        public TextView contentView;

    }
}
