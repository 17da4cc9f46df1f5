/*
 * Turns a list of city name strings into ContactsListBean rows, each tagged with an upper-case
 * initial letter, sorts them with PinyinComparator and draws each row with a letter header that
 * shows only on the first row of its letter. setData must run before the list is drawn, because
 * getView, getItem and getPositionForLetter all read sortedContacts, and only setData fills it.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.ui.BaseListAdapter;
import com.brametix.chaojisong.utils.PinyinComparator;
import com.brametix.chaojisong.utils.PinyinHelper;
import com.brametix.chaojisong.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *     desc   : 按拼音首字母分组排序的列表数据适配器
 * </pre>
 */
public class AddressListAdapter extends BaseListAdapter<String> {

    /**
     * Last list passed to setData and the source that buildContactList reads.
     */
    private List<String> cities;
    /**
     * Rows in display order, so list position N maps to index N here.
     */
    private List<ContactsListBean> sortedContacts;
    private PinyinHelper pinyinHelper = PinyinHelper.getInstance();
    private PinyinComparator pinyinComparator=new PinyinComparator();
    /**
     * Recreates the comparator only if the field has been cleared, since the initializer already
     * sets it.
     */
    private PinyinComparator getPinyinComparator() {
        if (pinyinComparator == null) {
            pinyinComparator = new PinyinComparator();
        }
        return pinyinComparator;
    }

    public AddressListAdapter(Context context, List<String> list) {
        super(context,list);

    }

    @Override
    public void setData(List<String> data) {
       super.setData(data);
       this.cities=data;
        // Rebuilt and re-sorted on every setData call, so the previous rows are replaced entirely.
        sortedContacts = buildContactList(this.cities);
       Collections.sort(sortedContacts, getPinyinComparator());
    }

    @Override
    public Object getItem(int position) {
        // Returns a ContactsListBean from the sorted rows, not a String from the raw data, so
        // callers must cast to the bean.
        return sortedContacts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trip_address, null);
        }
        TextView text_title = (TextView) ViewUtils.findView(convertView, R.id.item_auto_poi_field_id);
        ContactsListBean contactsBean = sortedContacts.get(position);

        // Header visibility is set on every bind because a recycled convertView may still carry
        // another row's header state.
        bindCatalog(position, convertView, sortedContacts);
        text_title.setText(contactsBean.name);
        return convertView;
    }

    /**
     * 首字母分组
     */
    public List<ContactsListBean> buildContactList(List<String> listContacts) {
        List<ContactsListBean> contactsBeen = new ArrayList<>();
        for (int i = 0; i < listContacts.size(); i++) {
            ContactsListBean contactsBean = new ContactsListBean();
            if (listContacts.get(i) != null) {
                contactsBean.name = listContacts.get(i);
            }
            String pin = listContacts.get(i);
            // This one name gets a fixed pinyin starting with C instead of going through
            // pinyinHelper, so it files under C. A null entry gets "#" and keeps the bean's
            // default name.
            if ("重庆市".equals(pin)) {
                pin = "chongqingshi";
            } else if (pin != null) {
                pin = pinyinHelper.getPinyin(listContacts.get(i));
            } else {
                pin = "#";
            }
            // Only the first character decides the group. If getPinyin returns "beijingshi", the
            // letter is B; a result that starts with a digit or symbol, such as "1", fails the A-Z
            // check and goes under "#".
            String sortString = pin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                contactsBean.sortLetters = sortString.toUpperCase();
            } else {
                contactsBean.sortLetters = "#";
            }
            contactsBeen.add(contactsBean);
        }
        return contactsBeen;
    }

    /**
     * 首字母索引
     */
    private void bindCatalog(int position, View convertView, List<ContactsListBean> listData) {
        TextView catalogTitle = (TextView) ViewUtils.findView(convertView, R.id.item_contacts_catalog);
        LinearLayout llytCatalog = (LinearLayout) ViewUtils.findView(convertView, R.id.llyt_catalog);
        // buildContactList always sets sortLetters, so -1 only comes from beans built elsewhere,
        // and then visibility is left untouched.
        int section = getSortLetterAt(listData, position);
        if (section != -1) {
            // The header shows only when this row is the first in sortedContacts with the same
            // letter. For rows B, C, C, headers show at 0 and 1 and are hidden at 2.
            if (position == getPositionForLetter(section)) {
                llytCatalog.setVisibility(View.VISIBLE);
                catalogTitle.setText(listData.get(position).sortLetters);
            } else {
                llytCatalog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取该位置item的首字母，若没有则返回-1
     *
     * @param items
     * @param position
     * @return
     */
    private int getSortLetterAt(List<ContactsListBean> items, int position) {
        if (items.get(position).sortLetters != null) {
            // Returns the letter's char code, so "B" yields 66.
            return items.get(position).sortLetters.charAt(0);
        }
        return -1;
    }

    /**
     * Scans from the top and returns the first row whose letter matches the given char code, or -1
     * if none matches. For example, 67 finds the first "C" row.
     */
    public int getPositionForLetter(int letter) {
        for (int i = 0; i < getCount(); i++) {
            ContactsListBean bean = sortedContacts.get(i);
            if (bean.sortLetters.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }
}
