/*
 * Orders contacts by sortLetters: "@" first, "#" last and everything else in String order, so "@"
 * < "A" < "B" < "#".
 */
package com.brametix.chaojisong.utils;

import com.brametix.chaojisong.model.bean.ContactsListBean;

import java.util.Comparator;

/**
 * 按sortLetters排序，"@"在最前，"#"在最后
 */
public class PinyinComparator implements Comparator<ContactsListBean> {

    @Override
    public int compare(ContactsListBean o1, ContactsListBean o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            // Checked before the "#" rule, so "@" against "#" gives -1; equal values were already
            // settled above.
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
