/*
 * Holds one shipment's details as plain fields with getters and setters: a phone, a name, a
 * logistic code, an image string, and an ordered list of Traces entries. Each Traces entry records
 * a station, a time and an action. The class does no checks and no conversion, so every value
 * reads back exactly as it was set.
 */
package com.brametix.chaojisong.ui.activity.kuaidi.model;

import java.util.List;

public class ExpressJdBean {
    private String exp_phone;
    private String exp_name;
    private String logistic_code;
    private String exp_img;
    public String getExp_phone() {
        return exp_phone;
    }

    public void setExp_phone(String exp_phone) {
        this.exp_phone = exp_phone;
    }

    public String getExp_name() {
        return exp_name;
    }

    public void setExp_name(String exp_name) {
        this.exp_name = exp_name;
    }

    public String getLogistic_code() {
        return logistic_code;
    }

    public void setLogistic_code(String logistic_code) {
        this.logistic_code = logistic_code;
    }

    public String getExp_img() {
        return exp_img;
    }

    public void setExp_img(String exp_img) {
        this.exp_img = exp_img;
    }

    public List<Traces> getTraces() {
        return traces;
    }

    public void setTraces(List<Traces> traces) {
        this.traces = traces;
    }

    /**
     * Declared after its accessors, which Java allows. It stays null until setTraces is called.
     */
    private List<Traces> traces;

    /**
     * Traces is a non-static inner class, so creating one needs an enclosing ExpressJdBean
     * instance (outer.new Traces()).
     */
    public class Traces {
        /**
         * The field names start with a capital letter. The setters' lowercase parameter names
         * differ from them, so the assignments need no "this".
         */
        private String AcceptStation;
        private String AcceptTime;

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            AcceptTime = acceptTime;
        }

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            AcceptStation = acceptStation;
        }

        public String getAction() {
            return Action;
        }

        public void setAction(String action) {
            Action = action;
        }

        private String Action;
    }


}
