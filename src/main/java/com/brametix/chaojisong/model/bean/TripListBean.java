/*
 * Holds one page of trips: per_page plus a list of DataBean rows, each with a start location
 * group, an end location group and a nested Courier. Only the rows and their Courier implement
 * Serializable, so a single row can go through Java serialization while the page wrapper cannot.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;
import java.util.List;

public class TripListBean {
    private int per_page;
    private List<DataBean> data;

    public int getPer_page() {
        return per_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is a String, an int or a Courier; Courier must stay Serializable too, or writing
     * a row with a non-null courier throws NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * courier_id and the nested courier are separate fields; nothing here keeps them
         * consistent, and courier stays null when it was never filled.
         */
        private int id;
        private int courier_id;
        private Courier courier;
        /**
         * Start-side location: province, city, dist and adcode, then start_address and
         * start_coordinate, the coordinate kept as one string that callers must split and parse.
         */
        private String start_date;
        private String province;
        private String city;
        private String dist;
        private String adcode;
        private String start_address;
        private String start_coordinate;
        /**
         * The r-prefixed group mirrors the start group field for field and sits beside end_address
         * and end_coordinate.
         */
        private String rprovince;
        private String rcity;
        private String rdist;
        private String radcode;
        private String end_address;
        private String end_coordinate;
        /**
         * prices and tips are strings, so any numeric use requires parsing first.
         */
        private String prices;
        private String tips;
        private String vehicle_info;
        private String x_no;
        private String car_color;

        public int getId() {
            return id;
        }

        public int getCourier_id() {
            return courier_id;
        }

        public Courier getCourier() {
            return courier;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDist() {
            return dist;
        }

        public String getAdcode() {
            return adcode;
        }

        public String getStart_address() {
            return start_address;
        }

        public String getStart_coordinate() {
            return start_coordinate;
        }

        public String getRprovince() {
            return rprovince;
        }

        public String getRcity() {
            return rcity;
        }

        public String getRdist() {
            return rdist;
        }

        public String getRadcode() {
            return radcode;
        }

        public String getEnd_address() {
            return end_address;
        }

        public String getEnd_coordinate() {
            return end_coordinate;
        }

        public String getPrices() {
            return prices;
        }

        public String getTips() {
            return tips;
        }

        public String getVehicle_info() {
            return vehicle_info;
        }

        public String getX_no() {
            return x_no;
        }

        public String getCar_color() {
            return car_color;
        }

        /**
         * Courier keeps name, tel and avatar as read-only strings, with its own fixed
         * serialVersionUID so its serialized form stays readable alongside the row's.
         */
        public static class Courier implements Serializable {
            private static final long serialVersionUID = 1L;

            private String name;
            private String tel;
            private String avatar;

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
