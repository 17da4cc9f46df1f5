/*
 * A page of couriers as public fields, each with a name, phone, avatar, id and create time, plus
 * the page size.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class CourierBlackBean {
    public List<CourierBlackDataBean> data;
    public int per_page;

    public static class CourierBlackDataBean {
        public String create_time;
        public String ctel;
        public String name;
        public String avatar;
        public String couriers_id;

    }

}
