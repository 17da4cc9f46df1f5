/*
 * Feeds a ListView with city names grouped under pinyin letter headers. setData hands the raw list
 * to the base class and builds a sorted ContactsListBean list. Both getView and getItem read that
 * list, so item positions follow the sorted order. The header logic is the same as in
 * SearchCityAdapter: a row shows its letter only when it is the first row with that key.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import com.brametix.chaojisong.utils.CharacterParser;
import com.brametix.chaojisong.utils.PinyinComparator;
import com.brametix.chaojisong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description: 搜索city的适配器
 */
public class SelectAddressAdapter extends MyBaseAdapter<String> {
    private List<String> mList;
    /**
     * Null until setData runs, because the constructor does not build it.
     */
    private List<ContactsListBean> listBean;
    private CharacterParser characterParser;//汉字转换成拼音的类
    private PinyinComparator pinyinComparator;//根据拼音来排列ListView里面的数据类

    public SelectAddressAdapter(Context context, List<String> data) {
        super(context, data);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    private PinyinComparator getPinyinComparator() {
        if (pinyinComparator == null) {
            pinyinComparator = new PinyinComparator();
        }
        return pinyinComparator;
    }

    /**
     * Rebuilds listBean from the new list and sorts it by pinyin after the base class receives the
     * raw list.
     */
    @Override
    public void setData(List<String> data) {
        super.setData(data);
        mList = data;
        listBean = this.filledData(mList);
        Collections.sort(listBean, getPinyinComparator());//将数据进行排列
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_trip_address, null);

        TextView tvCityName = ViewHolder.get(convertView, R.id.item_auto_poi_field_id);
        final ContactsListBean data = listBean.get(position);
        setSortView(position, convertView, listBean);
        tvCityName.setText(data.name);
        return convertView;
    }

    /**
     * Returns the sorted ContactsListBean at this position, not the raw String that the base class
     * was given.
     */
    @Override
    public Object getItem(int position) {
        return listBean.get(position);
    }

    /**
     * Maps each name to a ContactsListBean keyed by the upper-case first letter of its pinyin.
     * Null entries and names that do not start with a letter go under "#", and 重庆市 uses the fixed
     * spelling chongqingshi.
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
     * The catalog header is shown only on the first row of each letter group. For keys #, A, A,
     * the header reads # on row 0 and A on row 1, and is hidden on row 2.
     */
    private void setSortView(int position, View convertView, List<ContactsListBean> mSortList) {
        //快速定位的字母
        TextView tvCatalog = ViewHolder.get(convertView, R.id.item_contacts_catalog);
        LinearLayout llyCatalog = ViewHolder.get(convertView, R.id.llyt_catalog);
        int section = getSectionForPosition(mSortList, position);

        if (section != -1) {//系统首个字母出现的位置
            if (position == getPositionForSection(section)) {
                llyCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(mSortList.get(position).sortLetters);
            } else {
                llyCatalog.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns the char code of the key's first character, so 'A' gives 65, or -1 when there is no
     * key.
     */
    private int getSectionForPosition(List<ContactsListBean> mSortList, int position) {
        if (mSortList.get(position).sortLetters != null)
            return mSortList.get(position).sortLetters.charAt(0);
        return -1;
    }

    /**
     * Scans rows from the top up to getCount and returns the first whose key starts with that
     * code, or -1 if none does.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = listBean.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
