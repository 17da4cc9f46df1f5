/*
 * Two distinct int codes; listeners compare against them, so the values must stay different.
 */
package com.brametix.chaojisong.model;

/**
 * Kinds of emoticon taps reported to EmoticonClickListener.
 */
public class Constants {
    public static final int EMOTICON_CLICK_TEXT = 1;
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;
}
