/*
 * Keeps a list of beans and inflates each row from the first non-zero id among four overridable
 * layout getters. It then calls convert, convert2 and bindView in that order with the same holder,
 * position and bean; a subclass overrides whichever it needs, and the others do nothing.
 * ViewHolder looks views up with findViewById on every call. itemClickListener is only stored
 * here, and firing it is left to subclasses.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters over RecyclerView: a subclass gives its row layout (under any of the
 * names the subclasses use) and binds a row in convert, convert2 or bindView.
 */
public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<BaseAdapter2<T>.ViewHolder> {
    protected List<T> datas;
    protected Context context;
    protected ItemClickListener itemClickListener;

    /** Row clicks, with the row's bean and position. */
    public interface ItemClickListener {
        <T> void onItemClickListner(T data, int position);
    }

    public interface OnItemClickListener extends ItemClickListener {
    }

    public BaseAdapter2(List<T> datas) {
        // A null list becomes an empty one; a given list is kept by reference, so outside edits
        // show after a notify.
        this.datas = datas != null ? datas : new ArrayList<>();
    }

    protected int getItemLayout() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getItemLayoutId() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void convert(ViewHolder holder, int position, T bean) {
    }

    protected void convert2(ViewHolder holder, int position, T bean) {
    }

    protected void bindView(ViewHolder holder, int position, T bean) {
    }

    /**
     * The ids are checked in this fixed order, so a subclass returning 0 from getItemLayout and an
     * id from getLayoutId gets the latter. If all four return 0, the first row creation throws.
     */
    private int layout() {
        int[] ids = {getItemLayout(), getLayoutResId(), getItemLayoutId(), getLayoutId()};
        for (int id : ids) {
            if (id != 0) {
                return id;
            }
        }
        throw new IllegalStateException("no item layout");
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas != null ? datas : new ArrayList<>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // context is set only when a holder is created, so it stays null before the first
        // onCreateViewHolder.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(layout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T bean = datas.get(position);
        convert(holder, position, bean);
        convert2(holder, position, bean);
        bindView(holder, position, bean);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked: asking for the wrong view type fails with ClassCastException
         * where the result is assigned, and an id not in the row gives null.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            return (V) itemView.findViewById(id);
        }

        /**
         * Returns the holder so that calls can be chained.
         */
        public ViewHolder setText(int id, CharSequence text) {
            TextView view = getView(id);
            view.setText(text);
            return this;
        }
    }
}
