/*
 * List adapter for PlatformTypeIconBean items that shows each item's icon, picking the selected or
 * normal icon URL and a text color by the item's selectItem flag. Its own items field mirrors the
 * superclass data and is kept in step by setData, since getView and clicks read items directly.
 * Row clicks are forwarded to the OnItemClickListener with the item and its position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.PlatformTypeIconBean;

import java.util.List;

public class ItemListAdapter extends BaseListAdapter<PlatformTypeIconBean> {

    private List<PlatformTypeIconBean> items;
    private OnItemClickListener listener;
    private Context context;

    public ItemListAdapter(Context context, List<PlatformTypeIconBean> items) {
        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public List<PlatformTypeIconBean> getData() {
        return super.getData();
    }

    @Override
    public void setData(List<PlatformTypeIconBean> data){
        super.setData(data);
        items = data;
        notifyDataSetChanged();
    }


    /**
     * Clears selectItem on every item except the one at position, whose flag is left as it was.
     */
    public void setSelectedPosition(int position) {
        for (int i=0;i<items.size();i++){
            if(i==position){
                items.get(i).selectItem=items.get(i).selectItem;
            }else {
                items.get(i).selectItem=false;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String color = Integer.toHexString(R.color.app_theme_btn_bg);

        if (convertView == null) {
            // Inflated only when no recycled row is passed in; a reused row is refilled below, so
            // every branch sets both color and icon.
            convertView = inflater.inflate(R.layout.item_order_platform_type, null);
        }
        TextView tvPlatformName = (TextView) ViewHolderUtils.get(convertView,R.id.tv_platform_name);
        tvPlatformName.setVisibility(View.GONE);
        tvPlatformName.setText(items.get(position).from_type_name);
        ImageView tvPlatformIcon = (ImageView) ViewHolderUtils.get(convertView,R.id.tv_platform_icon);

        // Selected items get the parsed item color and from_type_icon_selected; others get the
        // fixed grey #8A8D99 and from_type_icon.
        if(items.get(position).selectItem){
            int colorInt;
            // An empty color string, or one that Color.parseColor rejects with an exception, falls
            // back to the color built from the theme resource.
            if (!TextUtils.isEmpty(items.get(position).from_type_color)) {
                try {
                    if (!TextUtils.isEmpty(items.get(position).from_type_color)) {
                        colorInt = Color.parseColor(items.get(position).from_type_color);
                    } else {
                        colorInt = Color.parseColor("#"+color);
                    }
                } catch (Exception e) {
                    colorInt = Color.parseColor("#"+color);
                }
            } else {
                colorInt = Color.parseColor("#"+color);
            }
            tvPlatformName.setTextColor(colorInt);
            ImageLoader2.getInstance();
            ImageLoader2.loadImage(context, items.get(position).from_type_icon_selected,tvPlatformIcon, R.drawable.bind_empty);

        }else {
            tvPlatformName.setTextColor(Color.parseColor("#8A8D99"));
            ImageLoader2.getInstance();
            ImageLoader2.loadImage(context, items.get(position).from_type_icon,tvPlatformIcon, R.drawable.bind_empty);
        }

        // A new listener is attached each time the row is bound, so a recycled row reports its
        // current position, not the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(items.get(position),position);
            }
        });
        return convertView;
    }

    public interface OnItemClickListener{
        void onItemClick(PlatformTypeIconBean bean, int position);
    }
}
