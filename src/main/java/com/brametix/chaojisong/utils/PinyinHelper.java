/*
 * Thin singleton over CharacterParser. getPinyin and toPinyin both end in getSelling on the
 * parser's shared instance and return the same result; this class holds no state of its own.
 */
package com.brametix.chaojisong.utils;

/**
 * Spells Chinese text in lower-case pinyin without tones ("北京市" gives "beijingshi"), for the lists grouped
 * by first letter; other characters stay as they are (see {@link CharacterParser}).
 */
public class PinyinHelper {
    private static final PinyinHelper INSTANCE = new PinyinHelper();

    private PinyinHelper() {
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    public String getPinyin(String text) {
        return CharacterParser.getInstance().getSelling(text);
    }

    /**
     * Same result as getPinyin; null text fails inside getSelling.
     */
    public String toPinyin(String text) {
        return getPinyin(text);
    }
}
