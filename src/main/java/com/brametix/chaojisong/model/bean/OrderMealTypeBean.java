/*
 * Public key and name strings with a selectText flag for choosing an entry.
 */
package com.brametix.chaojisong.model.bean;

public class OrderMealTypeBean {
    public boolean selectText;
    public String key;
    public String name;

}
