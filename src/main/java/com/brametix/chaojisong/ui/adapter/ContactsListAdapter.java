/*
 * Shows a contacts list with a letter header above the first contact of each group. The
 * constructor and setData both rebuild the list through resetSortList. That method copies each
 * bean via filledData, gives each copy a sortLetters value of A to Z or #, and sorts the copies
 * with PinyinComparator. getView reads only that sorted copy. setSortView shows a header on a row
 * only when the row's position is the first position holding the same letter. Taps on a row go to
 * the OnItemClick set through setItemClick.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ContactsListAdapter extends MyBaseAdapter<ContactsListBean> {

    private static final String TAG = ContactsListAdapter.class.getSimpleName();

    /**
     * 当前选择的item的position
     */
    private int mSelectPosition = -1;

    private Context mContext;

    /**
     * 字符转换
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * 当前选择的item中的值
     */
    private ContactsListBean mSelectContent;

    /**
     * 数据源
     */
    public List<ContactsListBean> list;

    private OnItemClick mClick;

    public ContactsListAdapter(Context context, List<ContactsListBean> list) {
        super(context, list);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // Sorting happens on new beans in a new list, so the caller's list keeps its order.
        this.list = resetSortList(list);
        mContext = context;
    }

    @Override
    public void setData(List<ContactsListBean> datas) {
        super.setData(datas);
        // The superclass receives the unsorted list, while this field is replaced by a fresh
        // sorted copy before the refresh.
        this.list = resetSortList(datas);
        notifyDataSetChanged();
    }

    private List<ContactsListBean> resetSortList(List<ContactsListBean> list) {
        List<ContactsListBean> returnlist = filledData(list);
        // 根据a-z进行排序数据源
        Collections.sort(returnlist, getPinyinComparator());
        return returnlist;
    }

    private PinyinComparator getPinyinComparator() {
        // Creates the comparator on demand if the field is still null.
        if (pinyinComparator == null) pinyinComparator = new PinyinComparator();
        return pinyinComparator;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.item_contacts, null);
        }

        // Rows come from the sorted copy, so position matches the order that setSortView and
        // getPositionForSection scan.
        ContactsListBean data = list.get(position);
        // 设置分组标题的显示
        setSortView(position, view, data);

        TextView contacts_name = ViewHolder.get(view, R.id.item_contacts_name);
        contacts_name.setText(data.name);

        RelativeLayout rela = ViewHolder.get(view, R.id.item_contacts_rela);

        // Each bind installs a new listener capturing this row's bean, so a recycled view reports
        // the bean it currently shows.
        rela.setOnClickListener(v -> mClick.onItemClick(data));

        if (mSelectPosition == position) {
            mSelectContent = data;
        }

        return view;
    }

    public ContactsListBean getSelectData() {
        return mSelectContent;
    }

    /**
     * 设置正确的分组显示性
     */
    private void setSortView(int positionCurrent, View convertView, ContactsListBean mContent) {
        TextView tvCatalog = ViewHolder.get(convertView, R.id.item_contacts_catalog);
        LinearLayout mSortLinearLayout = ViewHolder.get(convertView, R.id.llyt_one);

        // Section is the char code of the row's first sort letter, for example 'B' gives 66, or -1
        // when sortLetters is null.
        int section = getSectionForPosition(positionCurrent);

        if (section != -1) {
            // Only the first row of a group shows the header. Example: sorted letters A, A, B show
            // headers at positions 0 and 2 and hide it at 1.
            if (positionCurrent == getPositionForSection(section)){
                mSortLinearLayout.setVisibility(View.VISIBLE);
                tvCatalog.setText(mContent.sortLetters);
            }else {
                mSortLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    private int getSectionForPosition(int position) {
        ContactsListBean mContent = list.get(position);
        return mContent.sortLetters != null ? mContent.sortLetters.charAt(0) : -1;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            // The stored letter is uppercased before comparing, so a lowercase letter would still
            // match its uppercase section.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        // -1 when no row carries that letter.
        return -1;
    }


    /**
     * 为ListView填充数据
     */
    public List<ContactsListBean> filledData(List<ContactsListBean> list) {
        List<ContactsListBean> mSortList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            ContactsListBean mContent = new ContactsListBean();
            // A null or empty name or phone is not copied onto the new bean.
            if ((list.get(i).name != null) && !(list.get(i).name.equals(""))) {
                //获取姓名
                mContent.name = list.get(i).name;
            }
            if ((list.get(i).phone != null) && !(list.get(i).phone.equals(""))) {
                //获取电话
                mContent.phone = list.get(i).phone;
            }

            //汉字转换成拼音
            String name = list.get(i).name;

            // Contacts with no name go into the # group.
            if (TextUtils.isEmpty(name)) {
                mContent.sortLetters = "#";
            } else {
                String pinyin = characterParser.getSelling(name);
                // Only the first character of the spelling decides the group: a spelling starting
                // with z gives Z, and one starting with a digit gives #.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    mContent.sortLetters = sortString.toUpperCase();
                } else {
                    mContent.sortLetters = "#";
                }
            }

            // The copy carries only name, phone, sortLetters and contantId; no other field of the
            // source bean is copied.
            mContent.contantId = list.get(i).contantId;

            mSortList.add(mContent);
        }
        return mSortList;

    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Same rule as filledData, but applied to the raw string after trimming: " ab" gives A and
        // "3x" gives #.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
            return sortStr;
        } else {
            return "#";
        }
    }

    public interface OnItemClick {
        void onItemClick(ContactsListBean bean);
    }

    public void setItemClick(OnItemClick click) {
        mClick = click;
    }
}
