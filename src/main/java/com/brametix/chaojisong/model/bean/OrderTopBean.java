/*
 * Name, index, status and check are all settable. check has no getter, so outside this class it
 * can be written but never read.
 */
package com.brametix.chaojisong.model.bean;

public class OrderTopBean {
    private String name;
    /**
     * Set by callers; nothing here ties it to a list position.
     */
    private int index;
    private int status;
    private int check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
