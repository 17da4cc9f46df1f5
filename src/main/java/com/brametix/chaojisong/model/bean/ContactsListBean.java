/*
 * Contacts compare by phone number alone: equals and hashCode both use only phone, so two contacts
 * with different names but the same phone are equal.
 */
package com.brametix.chaojisong.model.bean;

import java.util.Objects;

public class ContactsListBean {
    public String sortLetters;
    public String name;
    public String phone;
    public String contantId;

    public ContactsListBean() {
    }

    /** A contact equals another with the same phone, or the phone number itself (PhoneDialog looks one up by it). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The match is one-way: a contact equals its phone string, but the string never equals the
        // contact.
        if (o instanceof String) return o.equals(phone);
        if (!(o instanceof ContactsListBean)) return false;
        return Objects.equals(phone, ((ContactsListBean) o).phone);
    }

    @Override
    public int hashCode() {
        // Hashes only the phone, to agree with equals between contacts; a null phone hashes to 0.
        return Objects.hashCode(phone);
    }
}
