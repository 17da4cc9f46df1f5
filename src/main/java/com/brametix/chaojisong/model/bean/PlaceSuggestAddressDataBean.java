/*
 * Holds one public list of AddressDataBean entries, null until assigned.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class PlaceSuggestAddressDataBean {
    public List<AddressDataBean> data;
}
