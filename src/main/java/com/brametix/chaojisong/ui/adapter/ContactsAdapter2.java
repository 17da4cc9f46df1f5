/*
 * Shows a list of names in a RecyclerView, grouped under initial-letter headers. Nothing appears
 * until setData runs: it wraps each name in a ContactsListBean, derives a sort letter from the
 * name's pinyin, sorts the beans with PinyinComparator and redraws, and before that the item count
 * is zero. On bind, a row shows its letter header only when it is the first row in the sorted list
 * with that letter. A tap on the row body passes the name and position to the registered listener.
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
import com.brametix.chaojisong.utils.PinyinComparator;
import com.brametix.chaojisong.utils.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsAdapter2 extends RecyclerView.Adapter<ContactsAdapter2.ContactViewHolder> {
    /**
     * 拼音工具类
     */
    private PinyinHelper pinyinHelper;
    /**
     * 排序工具类
     */
    private PinyinComparator comparator;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 城市数据
     */
    private List<String> names;
    /**
     * 经过排序的城市
     */
    private List<ContactsListBean> sortedContacts;
    /**
     * "城市"列表点击事件监听器对象
     */
    private OnItemClickListener listener;

    /**
     * Caches one row's name text, letter text, clickable row body and header block, so binding
     * does not search the view tree each time.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public TextView nameView;
        public TextView letterView;
        public LinearLayout cityLayout;
        public LinearLayout catalogLayout;

        public ContactViewHolder(View view) {
            super(view);
            this.itemView = view;
            nameView = findView(R.id.item_auto_poi_field_id);
            letterView = findView(R.id.item_contacts_catalog);
            cityLayout = findView(R.id.llyt_city);
            catalogLayout = findView(R.id.llyt_catalog);
        }

        /**
         * Casts to whatever view type the caller assigns the result to; if that type does not
         * match the layout's view, the assignment throws ClassCastException.
         */
        public <T extends View> T findView(int id) {
            return (T) itemView.findViewById(id);
        }
    }

    /**
     * The names are only stored here; nothing is converted, sorted or shown until setData is
     * called.
     */
    public ContactsAdapter2(Context context, List<String> names) {
        this.context = context;
        this.names = names;
        this.pinyinHelper = PinyinHelper.getInstance();
        this.comparator = new PinyinComparator();
    }

    /**
     * Creates the comparator again if the field is null, so setData always has one to sort with.
     */
    private PinyinComparator getComparator() {
        if (null == comparator) {
            comparator = new PinyinComparator();
        }
        return comparator;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder viewHolder, int position) {
        // Positions index the sorted beans, not the raw names list.
        final ContactsListBean contacts = sortedContacts.get(position);
        updateSectionHeader(position, viewHolder, sortedContacts);
        viewHolder.nameView.setText(contacts.name);
        // The lambda keeps the position from this bind and reports it in sorted order; a listener
        // must be set through setOnItemClickListener before a row is tapped, since it is called
        // without a null check.
        viewHolder.cityLayout.setOnClickListener(v -> listener.onItemClick(v, contacts.name, position));
    }

    @Override
    public int getItemCount() {
        return sortedContacts == null ? 0 : sortedContacts.size();
    }

    /**
     * Replaces the data in full: converts, sorts in place, then redraws every row. For example
     * ["上海市", "北京市"] become beans with letters S and B before the comparator orders them.
     */
    public void setData(List<String> names) {
        this.names = names;
        this.sortedContacts = convertToBeans(names);
        Collections.sort(sortedContacts, getComparator());
        notifyDataSetChanged();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trip_address, parent, false);
        return new ContactViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, String name, int position);
    }

    /**
     * 把城市中的名字封装成ContactsListBean对象
     * 
     * @param names 城市数组
     */
    public List<ContactsListBean> convertToBeans(List<String> names) {
        // Builds one bean per input entry, null entries included, so before sorting the result has
        // the same size and order as names.
        List<ContactsListBean> contacts = new ArrayList<ContactsListBean>();
        for (int i = 0; i < names.size(); i++) {
            ContactsListBean contacte = new ContactsListBean();
            if (names.get(i) != null) {
                contacte.name = names.get(i);
            }
            // 汉字转换成拼音
            String pinyin = "";
            // This city name is given a fixed pinyin rather than the helper's conversion, so its
            // letter becomes C.
            if ("重庆市".equals(names.get(i))) {
                pinyin = "chongqingshi";
            } else if (names.get(i) != null) {
                pinyin = pinyinHelper.toPinyin(names.get(i));
            } else {
                // A null name gets "#" as its pinyin, which puts it in the "#" group below.
                pinyin = "#";
            }
            // Only the first character matters, e.g. "beijingshi" gives "B".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                contacte.sortLetters = sortString.toUpperCase();
            } else {
                // Anything outside A to Z, such as a digit or the "#" from a null name, is grouped
                // under "#".
                contacte.sortLetters = "#";
            }
            contacts.add(contacte);
        }
        return contacts;
    }

    /**
     * 字母标题块的显示与隐藏
     * 
     * @param position 索引位置
     * @param holder RecycleHolder对象
     * @param sortedKeys 城市数据
     */
    private void updateSectionHeader(final int position, final ContactViewHolder holder,
        final List<ContactsListBean> sortedKeys) {
        // The letter comes back as its char code, or -1 when the bean has no letter, in which case
        // this method changes nothing.
        int section = getSortLetter(sortedKeys, position);
        if (section != -1) {
            int sectionForPosition = position;
            // The header shows only on the first row with this letter, e.g. rows with letters B,
            // B, C show headers at rows 0 and 2.
            if (sectionForPosition == getPositionForLetter(section)) {
                holder.catalogLayout.setVisibility(View.VISIBLE);
                holder.letterView.setText(sortedKeys.get(position).sortLetters);
            } else {
                // Hiding is explicit because row views are reused and may still show a header from
                // an earlier bind.
                holder.catalogLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取该位置的首字母，没有时返回-1
     */
    private int getSortLetter(List<ContactsListBean> contacts, int position) {
        if (contacts.get(position).sortLetters != null) {
            return contacts.get(position).sortLetters.charAt(0);
        }
        return -1;
    }

    /**
     * 获取字母索引首次出现的位置
     */
    public int getPositionForLetter(int i) {
        // Scans from the top of the sorted list, comparing each row's upper-cased first letter
        // with the given char code, and returns -1 when no row matches.
        for (int index = 0; index < getItemCount(); index++) {
            if (sortedContacts.get(index).sortLetters.toUpperCase().charAt(0) == i) {
                return index;
            }
        }
        return -1;

    }

}
