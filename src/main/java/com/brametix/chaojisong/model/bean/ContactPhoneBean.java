/*
 * Holds one public servertel string and nothing else.
 */
package com.brametix.chaojisong.model.bean;

public class ContactPhoneBean {
    public String servertel;

}
