/*
 * Holds a time choice with every field public, but with uneven accessors: time and str have
 * getters and setters, type and the three index fields are set-only, and select has only a getter,
 * so writing it means assigning the field directly.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class TimeBean implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read back instances written before fields
     * changed; fields missing from the stream come back as null or 0.
     */
    private static final long serialVersionUID = 1L;

    public String time;
    public String str;
    public String type;
    public String select;
    public int mHourIndex;
    public int mMinIndex;
    public int mSendIndex;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelect() {
        return select;
    }

    public void setmHourIndex(int mHourIndex) {
        this.mHourIndex = mHourIndex;
    }

    public void setmMinIndex(int mMinIndex) {
        this.mMinIndex = mMinIndex;
    }

    public void setmSendIndex(int mSendIndex) {
        this.mSendIndex = mSendIndex;
    }
}
