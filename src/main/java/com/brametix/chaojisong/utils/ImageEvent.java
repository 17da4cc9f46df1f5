/*
 * Immutable event carrying one int flag, fixed at construction.
 */
package com.brametix.chaojisong.utils;

public class ImageEvent {
    private int mFlag;

    public ImageEvent(int Flag) {
        mFlag = Flag;
    }

    public int getFlag() {
        return mFlag;
    }

}
