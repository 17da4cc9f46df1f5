package com.brametix.chaojisong.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.BaseAdapter2;

/**
 * A RecyclerView adapter over a list: each row inflates getLayoutId() and is filled by bindData;
 * a row's tap reaches onItemClickListner when the subclass forwards it.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    protected List<T> mData;
    protected BaseAdapter2.OnItemClickListener onItemClickListner;

    public BaseRecyclerAdapter(List<T> data) {
        mData = data;
    }

    protected abstract int getLayoutId();

    protected abstract void bindData(BaseViewHolder holder, int position, T data);

    public void setList(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseAdapter2.OnItemClickListener listener) {
        onItemClickListner = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
