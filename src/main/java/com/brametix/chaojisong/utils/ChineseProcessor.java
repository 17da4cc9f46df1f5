/*
 * Tests, measures and counts Chinese characters in a string, treating any character in the range
 * U+4E00–U+9FA5 as Chinese. All three methods compile the same one-character class; the run check
 * repeats that class to require adjacent characters.
 */
package com.brametix.chaojisong.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseProcessor {

    public static boolean isHasChinese(String str) {
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    //判断是否存在连续number个中文字符
    public static boolean isHasContinuousChinese(String str, int number) {
        String regEx = "[\\u4e00-\\u9fa5]";
        String reallyRegEx = regEx;
        // Repeats the class so that number = 3 needs three adjacent Chinese characters; a number
        // of 1 or less keeps a single class.
        for (int i = 0; i < number - 1; i++) {
            reallyRegEx += regEx;
        }
        Pattern pat = Pattern.compile(reallyRegEx);
        Matcher matcher = pat.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    //计算字符串中中文字符个数
    public static int getChineseCount(String str) {
        String regEx = "[\\u4e00-\\u9fa5]";
        int count = 0;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            // The pattern has no groups, so groupCount() is 0 and this adds exactly one per match.
            // The sample in main counts 2 + 3 = 5.
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

    public static void main(String[] args) {
        System.out.println(getChineseCount("我是testuser我怕谁"));
    }
}
