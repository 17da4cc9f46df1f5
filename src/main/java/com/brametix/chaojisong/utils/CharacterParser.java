/*
 * One shared instance keeps a pinyin4j output format set to lower case without tones. getSelling
 * walks the text one char at a time, asks pinyin4j for the char's readings and appends the first,
 * or appends the char itself when there is none.
 */
package com.brametix.chaojisong.utils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音: each Chinese character becomes its toneless lower-case pinyin (the first reading),
 * every other character is kept as it is; e.g. "北京a" gives "beijinga".
 */
public class CharacterParser {
    /**
     * Built eagerly when the class loads, so the constructor has set the format before any caller
     * can reach it.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null. The text is walked per UTF-16 char, so a character outside the
        // basic plane arrives as two surrogate halves, each handled on its own.
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            // A null result (from a non-Chinese char or the exception above) or an empty array
            // keeps the char; a character with several readings always gets the first one pinyin4j
            // lists.
            buffer.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
        }
        return buffer.toString();
    }
}
