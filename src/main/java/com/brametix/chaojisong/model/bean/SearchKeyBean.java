/*
 * Public-field pair of two strings, keyName and valueName.
 */
package com.brametix.chaojisong.model.bean;

public class SearchKeyBean {
    public String keyName;
    public String valueName;
}
