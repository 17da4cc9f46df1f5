/*
 * Carries one user's profile as a Serializable value: account and contact fields, membership level
 * and expiry, location, order and money figures kept as strings, three int switch flags, a list of
 * recharge activities and an optional default address in the nested DefaultAddrBean. Only
 * nickname, avatar and password have setters; the other fields are private with no setter or
 * constructor here, so they change only through deserialization or reflection.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable {
    /**
     * Kept at 1: Java serialization checks this value when reading, so changing it makes instances
     * written earlier fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String type;
    private String tel;
    private String nickname;
    private String avatar;
    private String password;
    private String registration_id;
    private int level;
    private String level_text;
    private int member_id;
    private String vip_expire_date;
    private String is_parent_pay;
    private String adcode;
    /**
     * lat and lng, like the money and count fields below, are strings that this class never parses
     * or checks.
     */
    private String lat;
    private String lng;
    private String all_distance;
    private String score;
    private String total_complete_order_num;
    private String use_money;
    private String invite_code;
    /**
     * The three is_* flags are ints; the bean gives their values no meaning and checks no range.
     */
    private int is_accept_pass;
    private int is_send_pass;
    private int is_send_auto;
    /**
     * Null until filled, since nothing here initialises it; the getter returns this same list, so
     * a caller's changes to it change the bean.
     */
    private List<String> recharge_activity;
    /**
     * Null when no default address was filled in, so callers of getDefault_addr must handle null.
     */
    private DefaultAddrBean default_addr;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTel() {
        return tel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public int getLevel() {
        return level;
    }

    public String getLevel_text() {
        return level_text;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getVip_expire_date() {
        return vip_expire_date;
    }

    public String getIs_parent_pay() {
        return is_parent_pay;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAll_distance() {
        return all_distance;
    }

    public String getScore() {
        return score;
    }

    public String getTotal_complete_order_num() {
        return total_complete_order_num;
    }

    public String getUse_money() {
        return use_money;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public int getIs_accept_pass() {
        return is_accept_pass;
    }

    public int getIs_send_pass() {
        return is_send_pass;
    }

    public int getIs_send_auto() {
        return is_send_auto;
    }

    public List<String> getRecharge_activity() {
        return recharge_activity;
    }

    public DefaultAddrBean getDefault_addr() {
        return default_addr;
    }

    /**
     * Static nested so it holds no hidden reference to the outer bean, and Serializable because
     * writing a UserInfoBean whose default_addr is set would otherwise throw
     * NotSerializableException.
     */
    public static class DefaultAddrBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String tel;
        private String province;
        private String city;
        private String dist;
        private String adcode;
        private String address;
        private String door;
        private String location;

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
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

        public String getAddress() {
            return address;
        }

        public String getDoor() {
            return door;
        }

        public String getLocation() {
            return location;
        }
    }
}
