/*
 * Hashes the string's bytes in the platform default charset with MD5 and returns 32 lowercase hex
 * characters, or an empty string when MD5 is unavailable.
 */
package com.brametix.chaojisong.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String text) {
        try {
            //指定摘要算法为MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组对摘要进行最后的更新，然后完成摘要计算
            byte[] results = md.digest(text.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < results.length; i++) {
                // 将获得MD5摘要的字节数组,转化为字符串
                //将整数参数转化为16进制字符串
                String hexString = Integer.toHexString(results[i] & 0xFF);
                // Pads single-digit values to two characters: byte 0x0a gives "a" and becomes
                // "0a".
                if (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
