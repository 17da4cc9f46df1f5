/*
 * Maps row positions straight to list indices, with no header offset. The list is held by
 * reference and swapped whole by setList, which redraws every row through notifyDataSetChanged, so
 * in-place changes to the list need their own notify call. The RecyclerView is captured on attach,
 * so getWidth only works after that.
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

import unnamed.BaseAdapter2;

/**
 * A RecyclerView adapter over a list: each row inflates getLayoutId() and is filled by bindData;
 * a row's tap reaches onItemClickListner when the subclass forwards it.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    protected List<T> mDatas;
    protected Context mContext;
    protected BaseAdapter2.OnItemClickListener onItemClickListner;
    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(List<T> data) {
        mDatas = data;
    }

    protected abstract int getLayoutId();

    protected abstract void bindData(BaseViewHolder holder, int position, T data);

    public void setList(List<T> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseAdapter2.OnItemClickListener listener) {
        onItemClickListner = listener;
    }

    /**
     * setItemText and setItemImage cast the view, so a view that is not a TextView or ImageView
     * throws ClassCastException.
     */
    protected void setItemText(View view, String text) {
        ((TextView) view).setText(text);
    }

    protected void setItemViewVisible(View view, int visibility) {
        view.setVisibility(visibility);
    }

    protected void setItemImage(View view, int resId) {
        ((ImageView) view).setImageResource(resId);
    }

    /** Width of the attached list inside its padding. */
    protected int getWidth() {
        return recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext is refreshed from each new parent and stays null until the first holder is
        // created.
        mContext = parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Bound with the raw adapter position, so bindData receives the same index used for
        // mDatas.get.
        bindData(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound against it.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Static, so the adapter's type argument uses the raw BaseViewHolder; getView casts unchecked
     * and returns null when the id is absent from the row.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            return (V) itemView.findViewById(id);
        }
    }
}
