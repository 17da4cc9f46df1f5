/*
 * Grid adapter that shows text emoticons in cells and recycles row views through a ViewHolder
 * stored as the view tag. Each getView call binds the item's text and background. It then attaches
 * a click listener that forwards the item with the text click constant and the special flag.
 * Finally it resizes the cell through adjustItemHeight.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.Constants;

public class EmoticonTextAdapter extends EmoticonGridAdapter<EmoticonItem>
{

    public EmoticonTextAdapter(Context context, EmoticonPage<EmoticonItem> data, EmoticonClickCallback config){
        super(context, data, config);
    }

    /**
     * Row height is the grandparent's measured height divided by the row count, clamped to
     * [itemHeightMin, itemHeightMax]. E.g. 600 / 3 = 200 with min 120 and max 180 gives 180.
     */
    protected void adjustItemHeight(ViewHolder viewHolder, ViewGroup viewGroup){
        // When itemHeight differs from the default, the text view keeps defaultItemHeight while
        // the root layout below takes the computed row height.
        if (itemHeight != defaultItemHeight){
            viewHolder.contentText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultItemHeight));
        }

        // Zero bounds are filled in lazily: max from defaultItemHeight * itemHeightMaxRatio, min from
        // defaultItemHeight.
        itemHeightMax = (itemHeightMax == 0 ? (int) (defaultItemHeight * itemHeightMaxRatio) : itemHeightMax);
        itemHeightMin = (itemHeightMin == 0 ? defaultItemHeight : itemHeightMin);

        // Before the parent is measured its height is 0, so the result falls to itemHeightMin;
        // page.getRowCount() must be nonzero.
        int finalHeight = Math.max(Math.min(((View) viewGroup.getParent()).getMeasuredHeight() / page.getRowCount(),
                itemHeightMax), itemHeightMin);
        (viewHolder.rootLayout).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight));
    }

    public static class ViewHolder {
        public View root;
        public LinearLayout rootLayout;
        public TextView contentText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder tempHolder;
        View view;
        // A null convertView means a fresh row is inflated and its view lookups are cached in the
        // tag; otherwise the recycled holder is reused.
        if (convertView == null) {
            tempHolder = new ViewHolder();

            view = inflater.inflate(R.layout.item_emoticon_text, null);
            tempHolder.root = view;
            // 最底部layout
            tempHolder.rootLayout = (LinearLayout) view.findViewById(R.id.ly_root);
            tempHolder.contentText = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(tempHolder);
        }
        else {
            tempHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final boolean special = isSpecialItem(position);
        final EmoticonItem item = items.get(position);

        // Special cells only get the background, while normal cells show their text when an item
        // exists at this position.
        if (special) {
            tempHolder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
        }
        else {
            tempHolder.contentText.setVisibility(View.VISIBLE);
            if (item != null) {
                tempHolder.contentText.setText(item.getContent());
                tempHolder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
            }
        }

        // The listener is replaced on every bind so that it captures this position's item, which
        // may be null, and its special flag.
        tempHolder.root.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (clickListener != null) {
                    clickListener.onEmoticonClick(item, Constants.EMOTICON_CLICK_TEXT, special);
                }
            }
        });

        adjustItemHeight(tempHolder, parent);

        return view;
    }
}
