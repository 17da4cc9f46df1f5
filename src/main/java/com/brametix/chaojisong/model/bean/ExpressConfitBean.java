/*
 * Settings as read-only ints for switches, times, bonuses, the appointment time, the reminder
 * reply and the push status, plus a list of types. Each type carries trigger_select and add_select
 * flags, a name and a url.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class ExpressConfitBean {
    private int trigger_switch;
    private List<TypeListBean> type_list;
    /**
     * Both bonuses are ints, so they cannot hold fractions.
     */
    private int add_bonus;
    private int bonus;
    private int trigger_time;
    private int add_switch;
    private int add_time;
    private int appointment_time;
    private int auto_reminder_reply;
    private int bonus_switch;
    private int push_status;

    public int getTrigger_switch() {
        return trigger_switch;
    }

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public int getAdd_bonus() {
        return add_bonus;
    }

    public int getBonus() {
        return bonus;
    }

    public int getTrigger_time() {
        return trigger_time;
    }

    public int getAdd_switch() {
        return add_switch;
    }

    public int getAdd_time() {
        return add_time;
    }

    public int getAppointment_time() {
        return appointment_time;
    }

    public int getAuto_reminder_reply() {
        return auto_reminder_reply;
    }

    public int getBonus_switch() {
        return bonus_switch;
    }

    public int getPush_status() {
        return push_status;
    }

    /**
     * Differs from AggregationSetBean.TypeListBean: it adds trigger_select, has no tags and has no
     * setter.
     */
    public static class TypeListBean {
        private String type;
        private int trigger_select;
        private int add_select;
        private String name;
        private String url;

        public String getType() {
            return type;
        }

        public int getTrigger_select() {
            return trigger_select;
        }

        public int getAdd_select() {
            return add_select;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

    }

}
