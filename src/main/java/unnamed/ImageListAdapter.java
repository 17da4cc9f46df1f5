/*
 * List adapter that shows one image per row from a list of URL strings. getView reuses a recycled
 * row when one is given, or else inflates item_img. It then loads the URL at that position into
 * the row's image view, with a loading placeholder. setSelectedPosition stores an index and asks
 * the list to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brametix.R;

import java.util.List;

public class ImageListAdapter extends BaseListAdapter<String> {
    private List<String> items;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Starts at -1 until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ImageListAdapter(Context context, List<String> data) {
        super(context, data);
        this.context = context;
        // Keeps the same list reference given to the base adapter, so both read the same data.
        this.items = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with a null parent only when no recycled view is supplied.
            convertView = inflater.inflate(R.layout.item_img, null);
        }

        String imageUrl = items.get(position);

        LinearLayout llItem = (LinearLayout) ViewHolderHelper.get(convertView, R.id.ll_item_content);
        ImageView imageView = (ImageView) ViewHolderHelper.get(convertView, R.id.iv_img);

        ImageLoader2.getInstance();
        // Each call reloads the URL for this position, so a recycled row shows the new image and
        // not the old one.
        ImageLoader2.loadImage(context, imageUrl, imageView, R.drawable.img_loading);
        return convertView;
    }
}
