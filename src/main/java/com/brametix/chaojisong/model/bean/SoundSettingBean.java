/*
 * Describes one sound setting row: a public id, code, title, src and four int switches, plus
 * private counts, a prefix name, balance, time-out, a list of description strings and the chosen
 * SoundPrefixBean. The row is edited through setters and public fields, and nothing here validates
 * or derives values. is_prefix_name and prefixBean are stored separately.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class SoundSettingBean {
    public int id;
    public String code;
    public String title;
    public String src;
    public int is_open;
    /**
     * is_play and is_switch have no accessors, and src, is_open and is_all have setters only, so
     * reads of all five go to the fields directly.
     */
    public int is_play;
    public int is_switch;
    public int is_all;
    private int is_play_num;
    private int is_not_play;
    private int is_printer_num;
    private int is_sms_num;
    private int is_prefix_num;
    /**
     * Independent of prefixBean: setPrefixBean does not update this name and setIs_prefix_name
     * does not touch prefixBean, so callers changing the prefix should set both.
     */
    private String is_prefix_name;
    private int balance;
    private int setting_out_time;
    /**
     * The setter keeps the caller's list itself, so later edits to it show through the getter.
     */
    private List<String> title_arr_des;
    private SoundPrefixBean prefixBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public void setIs_all(int is_all) {
        this.is_all = is_all;
    }

    public int getIs_play_num() {
        return is_play_num;
    }

    public void setIs_play_num(int is_play_num) {
        this.is_play_num = is_play_num;
    }

    public int getIs_not_play() {
        return is_not_play;
    }

    public void setIs_not_play(int is_not_play) {
        this.is_not_play = is_not_play;
    }

    public int getIs_printer_num() {
        return is_printer_num;
    }

    public void setIs_printer_num(int is_printer_num) {
        this.is_printer_num = is_printer_num;
    }

    public int getIs_sms_num() {
        return is_sms_num;
    }

    public void setIs_sms_num(int is_sms_num) {
        this.is_sms_num = is_sms_num;
    }

    public int getIs_prefix_num() {
        return is_prefix_num;
    }

    public void setIs_prefix_num(int is_prefix_num) {
        this.is_prefix_num = is_prefix_num;
    }

    public String getIs_prefix_name() {
        return is_prefix_name;
    }

    public void setIs_prefix_name(String is_prefix_name) {
        this.is_prefix_name = is_prefix_name;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getSetting_out_time() {
        return setting_out_time;
    }

    public void setSetting_out_time(int setting_out_time) {
        this.setting_out_time = setting_out_time;
    }

    public List<String> getTitle_arr_des() {
        return title_arr_des;
    }

    public void setTitle_arr_des(List<String> title_arr_des) {
        this.title_arr_des = title_arr_des;
    }

    public SoundPrefixBean getPrefixBean() {
        return prefixBean;
    }

    public void setPrefixBean(SoundPrefixBean prefixBean) {
        this.prefixBean = prefixBean;
    }

    /** The chosen prefix sound's name, as the sound list shows it. */
    public String getGetIs_prefix_name() {
        // Reads the same field as getIs_prefix_name, so the two always return the same value.
        return is_prefix_name;
    }
}
