/*
 * Pairs an int icon with a function name; the constructor sets both once and they never change.
 */
package com.brametix.chaojisong.model.bean;

public class AppBean {

    private int icon;
    private String funcName;

    public AppBean(int icon, String funcName) {
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }

}
