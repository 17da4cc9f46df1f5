/*
 * A page of past addresses and the page size. Each entry has the contact, region, door, adcode,
 * id, branch phone and location string.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class HistoryAddressBean {
    public List<HistoryAddressDataBean> data;
    public int per_page;

    public static class HistoryAddressDataBean {
        public String address;
        public String location;
        public String name;
        public String tel;
        public String door;
        public String city;
        public String dist;
        public String province;
        public String adcode;
        /**
         * An int here, whereas AddressDataBean keeps fixed as a String.
         */
        public int fixed;
        public String id;
        public String branch_tel;

    }

}
