/*
 * A BaseAdapter over a replaceable list of order-receive entries. Each cell inflates a fixed
 * layout once, then clears the name text and passes the entry's icon, the image view and
 * message_logo to ImageLoader2.loadImage.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderReceiveInfoBean;

import java.util.List;

/**
 * Grid of the platforms an order waits on: each cell shows the platform's icon.
 */
public class PlatformAdapter extends BaseAdapter {
    private Context context;
    private List<OrderReceiveInfoBean> platforms;

    public PlatformAdapter(Context context, List<OrderReceiveInfoBean> platforms) {
        this.context = context;
        this.platforms = platforms;
    }

    public void updateData(List<OrderReceiveInfoBean> platforms) {
        this.platforms = platforms;
        // Swaps the list reference and notifies the grid to redraw. A null list shows no cells,
        // because getCount treats null as 0.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return platforms == null ? 0 : platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells skip the inflate, so every field of the cell is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_platform_type, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_platform_name)).setText("");
        ImageLoader2.loadImage(context, platforms.get(position).getIcon(), (ImageView) convertView.findViewById(R.id.tv_platform_icon), R.drawable.message_logo);
        return convertView;
    }
}
