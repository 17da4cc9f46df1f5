/*
 * Shows a list of picture URLs as square images loaded by Glide, with item views built in code
 * rather than inflated. setData swaps the list and redraws everything. A tap reports the URL bound
 * to the item and its position at the time of the tap.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The shop's pictures in a grid; a tap passes the picture's URL and position to the listener.
 */
public class ShopPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> urls;
    private BaseAdapter2.ItemClickListener listener;

    public ShopPictureAdapter(List<String> urls) {
        this.urls = urls;
    }

    public void setData(List<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseAdapter2.ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // 96 dp in pixels; at density 3 that is 288.
        int size = (int) (96 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(image) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String url = urls.get(position);
        Glide.with(holder.itemView.getContext()).load(url).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while
                // the item is being removed.
                listener.onItemClickListner(url, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }
}
