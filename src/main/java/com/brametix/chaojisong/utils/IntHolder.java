/*
 * Holds one int, set at construction and read through getValue.
 */
package com.brametix.chaojisong.utils;

public class IntHolder {

    private int value;

    public IntHolder(int valueParam) {
        this.value = valueParam;
    }

    public int getValue() {
        return this.value;
    }
}
