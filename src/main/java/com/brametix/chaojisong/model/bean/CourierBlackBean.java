package com.brametix.chaojisong.model.bean;

public class CourierBlackBean {
    public String data;
    public String per_page;

    public static class CourierBlackDataBean {
        public String create_time;
        public String ctel;
        public String name;
        public String avatar;
        public String couriers_id;

    }

}
