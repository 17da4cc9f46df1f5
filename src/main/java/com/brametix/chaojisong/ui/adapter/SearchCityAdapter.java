/*
 * Lists city names in a RecyclerView, grouped under letter headers by the first letter of their
 * pinyin. setData turns the raw names into ContactsListBean items with a sortLetters key, sorts
 * them with PinyinComparator and redraws. Binding reads from that sorted list, not from the raw
 * one. A row shows its letter header only when it is the first row whose key starts with that
 * letter, which is found by a linear scan. Taps report the city name and position to the listener
 * set through setOnItemClickListener.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.utils.CharacterParser;
import com.brametix.chaojisong.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description: 展示城市列表的适配器
 */
public class SearchCityAdapter extends RecyclerView.Adapter<SearchCityAdapter.ViewHolder> {
    /**
     * Raw names as last passed in. getItemCount uses the size of this list, while binding reads
     * listBean, which is built from the same list.
     */
    private List<String> mList;
    private Context mContext;
    private SearchCityAdapter.OnItemClickListener mListener;
    /**
     * Sorted display items. This stays null until setData runs, so setData must be called before
     * the list is bound.
     */
    private List<ContactsListBean> listBean;
    private CharacterParser characterParser;//汉字转换成拼音的类
    private PinyinComparator pinyinComparator;  //根据拼音来排列ListView里面的数据类

    public SearchCityAdapter(Context context, List<String> data) {
        mContext = context;
        mList = data;
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    /**
     * Creates the comparator again if the field is null.
     */
    private PinyinComparator getPinyinComparator() {
        if (pinyinComparator == null) {
            pinyinComparator = new PinyinComparator();
        }
        return pinyinComparator;
    }

    /**
     * Replaces both lists and sorts them before notifying, so the positions in bind and click
     * callbacks refer to the sorted order.
     */
    public void setData(List<String> data) {
        mList = data;
        listBean = this.filledData(data);
        Collections.sort(listBean, getPinyinComparator());
        notifyDataSetChanged();
    }

    @Override
    public SearchCityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trip_address, parent, false);
        return new SearchCityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchCityAdapter.ViewHolder holder, final int position) {
        final ContactsListBean bean = listBean.get(position);
        setSortView(position, holder, listBean);
        holder.mKey.setText(bean.name);
        // mListener must be set before a tap, and position is the index in the sorted list.
        holder.mLlytCity.setOnClickListener(v -> mListener.onItemClick(v, bean.name, position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mKey;
        public TextView mCatalog;
        public LinearLayout mLlyt;
        public LinearLayout mLlytCity;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mKey = $(R.id.item_auto_poi_field_id);
            mCatalog = $(R.id.item_contacts_catalog);
            mLlytCity = $(R.id.llyt_city);
            mLlyt = $(R.id.llyt_catalog);
        }

        /**
         * Looks up a child view of the row, with an unchecked cast to the type the caller expects.
         */
        public <T extends View> T $(int id) {
            return (T) mView.findViewById(id);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String city, int position);
    }

    public void setOnItemClickListener(SearchCityAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds one item per entry, keyed by the upper-case first letter of its pinyin, so pinyin
     * that starts with 'b' gets B. A first character outside A–Z and a null entry both get "#".
     * The string 重庆市 is given the fixed spelling chongqingshi instead of the parser's output.
     */
    public List<ContactsListBean> filledData(List<String> list) {
        List<ContactsListBean> mSortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContactsListBean sortBean = new ContactsListBean();
            // A null entry has no name and files under "#".
            if (list.get(i) != null)
                sortBean.name = list.get(i);
            String pinyin;
            if ("重庆市".equals(list.get(i)))
                pinyin = "chongqingshi";
            else if (list.get(i) != null)
                pinyin = characterParser.getSelling(list.get(i));
            else
                pinyin = "#";
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortBean.sortLetters = sortString.toUpperCase();
            } else {
                sortBean.sortLetters = "#";
            }
            mSortList.add(sortBean);
        }
        return mSortList;
    }

    /**
     * For example, with sorted keys A, A, B, row 1 maps to section 65. The scan finds row 0 first,
     * so row 1 hides its header while row 2 shows B.
     */
    private void setSortView(int position, SearchCityAdapter.ViewHolder holder, List<ContactsListBean> mSortList) {
        int section = getSectionForPosition(mSortList, position);

        if (section != -1) { //系统首个字母出现的位置
            if (position == getPositionForSection(section)) {
                holder.mLlyt.setVisibility(View.VISIBLE);
                holder.mCatalog.setText(mSortList.get(position).sortLetters);
            } else {
                holder.mLlyt.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns the first character of sortLetters as an int code, so 'B' gives 66, or -1 when no
     * key is set.
     */
    private int getSectionForPosition(List<ContactsListBean> mSortList, int position) {
        if (mSortList.get(position).sortLetters != null)
            return mSortList.get(position).sortLetters.charAt(0);
        return -1;
    }

    /**
     * Scans from the top for the first item whose key starts with the given code, so each bind can
     * walk the whole list; returns -1 if nothing matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = listBean.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

}
