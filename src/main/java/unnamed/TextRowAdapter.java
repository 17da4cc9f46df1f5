/*
 * Builds each row in code as one TextView. Subclasses supply rowText, and the base creates, binds
 * and counts the rows. The list is held by reference, and setData swaps it and redraws every row.
 */
package unnamed;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the record lists whose rows are one multi-line text each; subclasses say what a row
 * reads.
 */
abstract class TextRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then reports 0, so no row is bound.
     */
    protected List<T> data;

    TextRowAdapter(List<T> data) {
        this.data = data;
    }

    public void setData(List<T> data) {
        this.data = data;
        // A full refresh, since nothing says which rows changed.
        notifyDataSetChanged();
    }

    protected abstract String rowText(T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12dp in pixels, e.g. 24 px at density 2.0; the cast truncates any fraction.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.parseColor("#333333"));
        text.setBackgroundColor(Color.WHITE);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Binding casts
        // itemView back to TextView, which relies on this method.
        return new RecyclerView.ViewHolder(text) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(position < data.size() ? rowText(data.get(position)) : "暂无记录");
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
