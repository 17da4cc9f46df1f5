/*
 * Header rows share the data rows' single layout, because no view types are defined, and this
 * class leaves them unbound. The RecyclerView and the parent's Context are captured in callbacks,
 * so getContentWidth needs the adapter attached and context is null until the first row is
 * created.
 */
package com.brametix.chaojisong.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list: each row inflates getLayoutId() and is filled by bindItem
 * and convert with the row's data index; getHeaderCount() rows come before the data.
 */
public abstract class BaseExceptionTagAdapter<T> extends RecyclerView.Adapter<BaseExceptionTagAdapter<T>.BaseViewHolder> {
    protected List<T> data;
    protected Context context;
    protected OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;

    /** Row clicks, with the row's item (or the tapped view) and position. */
    public interface OnItemClickListener {
        void onItemClick(Object item, int position);
    }

    public BaseExceptionTagAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * Subclasses override this; onCreateViewHolder inflates whatever id it returns for every row,
     * and the default 0 names no layout.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * With the default 0, adapter positions equal data indices.
     */
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * bindItem and convert are empty hooks, called in that order for each data row with the same
     * index and item; override either or both.
     */
    protected void bindItem(BaseViewHolder holder, int position, T item) {
    }

    protected void convert(BaseViewHolder holder, int position, T item) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Does nothing when no listener is set, so subclasses may call it unconditionally.
     */
    protected void onItemClick(T item, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, position);
        }
    }

    /** Width inside the list's padding. */
    protected int getContentWidth() {
        // Fails before onAttachedToRecyclerView has stored the list; a width of 1080 with 24
        // padding on each side gives 1032.
        return recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    protected void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    protected void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    protected void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Example: with one header row, position 0 gives index -1 and returns unbound, while
        // position 3 binds data.get(2).
        int index = position - getHeaderCount();
        if (index < 0) {
            return;
        }
        T item = data.get(index);
        bindItem(holder, index, item);
        convert(holder, index, item);
    }

    @Override
    public int getItemCount() {
        // With null data only header rows are counted, so onBindViewHolder never calls data.get on
        // a null list.
        return getHeaderCount() + (data == null ? 0 : data.size());
    }

    /**
     * Inner rather than static, so each holder belongs to an adapter instance; getView casts
     * unchecked, so a wrong target type throws ClassCastException at the caller and an absent id
     * yields null.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            return (V) itemView.findViewById(id);
        }

        public <V extends View> V findView(int id) {
            return getView(id);
        }
    }
}
