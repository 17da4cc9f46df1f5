/*
 * Stateless static helpers for strings. They format percentages, create random UUID text, and test
 * for emptiness. They also detect or replace a fixed set of ASCII and full-width punctuation plus
 * whitespace, strip whitespace, and delegate MD5. Finally, they estimate a byte length and drop
 * characters outside the Basic Multilingual Plane. Each method stands alone with no call order.
 */
package com.brametix.chaojisong.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串相关工具类
 */
public class StringUtils {
	/**
	 * 转换成百分比形式字符串
	 */
	public static String toPercentString(float f){
		// The cast truncates toward zero, so 0.456f gives 45 and "45%". Locale.US keeps the digits
		// ASCII.
		return String.format(Locale.US,"%d%%",(int)(f*100));
	}
	/**
	 * 由UUID生成随机字符串
	 */
	public static String generateUuid(){
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	/**
	 * 判断是否为空
	 * @param str 待判断字符串
	 */
	public static boolean isEmpty(String str){
		return TextUtils.isEmpty(str);
	}
	/**
	 * 判断字符串中是否包含特殊字符(包括半角和全角)
	 */
	public static boolean containsSpecialChars(String str){
		// One character class plus alternatives for newline, carriage return and tab. find returns
		// true at the first match anywhere in the string.
		String regEx = "[ `~!@#$%^&*+={}':;'\\[\\]<>/?~！@#￥%……&*+{}【】‘；：”“’。，？]|\n|\r|\t";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}
	/**
	 * 去除字符串中的空格、换行、回车和制表符
	 */
	public static String removeWhitespace(String str){
		if(str==null){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(str);
		// Walking from the end means each deletion only shifts characters already checked.
		for(int i= sb.length()-1;i>=0;i--){
			if(' '==sb.charAt(i) || '\n'==sb.charAt(i) || '\t'==sb.charAt(i) || '\r'==sb.charAt(i)){
				sb.deleteCharAt(i);
			}
		}
		return sb.toString();
	}
	/**
	 * 转换成MD5
	 */
	public static String convert(String str){
		// Delegates entirely to Md5Utils.md5.
		return Md5Utils.md5(str);
	}
	/**
	 * 生成无横线的UUID字符串
	 */
	public static String generateUuidNoDashes(){
		UUID uuid = UUID.randomUUID();
		// Dropping the four hyphens leaves the 32 hex digits.
		return uuid.toString().replaceAll("-", "");
	}
	/**
	 * 获取字符串字节长度
	 */
	public static int getByteLength(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}

		int length = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Characters 1 to 126 count as one, and everything else counts as two, including NUL,
            // DEL and each half of a surrogate pair. For example, "a中" gives 3.
            if (c > 0 && c < 127) {
                length += 1;
            } else {
                length += 2;
            }
        }
        return length;
	}

    public static final String removeSupplementaryChars(String input) {
        // The code point count equals the char count only when there are no surrogate pairs, so
        // the input is returned unchanged in that case.
        if (TextUtils.isEmpty(input) || input.codePointCount(0, input.length()) == input.length()) {
            return input;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int c = input.codePointAt(i);
            // Advances one or two chars so that a surrogate pair is consumed as a unit.
            i += Character.charCount(c);
            if (Character.isSupplementaryCodePoint(c)) {
                continue; //Remove the char.
            }
            sb.appendCodePoint(c);
        }
        return sb.toString();
    }

    public static String replaceSpecialChars(String input, String replace) {
	    // Uses the same pattern as containsSpecialChars. Matcher.replaceAll treats '$' and '\' in
	    // replace as group syntax, so literal ones must be escaped.
	    String regEx = "[ `~!@#$%^&*+={}':;'\\[\\]<>/?~！@#￥%……&*+{}【】‘；：”“’。，？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(input);
	    return m.replaceAll(replace);
    }
}
