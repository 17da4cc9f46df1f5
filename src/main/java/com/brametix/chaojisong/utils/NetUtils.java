/*
 * Turns the SIM operator into one of three fixed labels, or a "not detected" label when nothing
 * matches. It tries the numeric operator code first and falls back to substrings of the operator
 * name.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetUtils {

    /**
     * 获取运营商名称
     *
     * @param context
     * @return
     */
    public static String getOperatorName(Context context) {
        try {
            TelephonyManager phoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneManager == null) {
                return "未检测到运营商";
            }
            // getSimOperator returns the numeric MCC+MNC string; several codes map to one label,
            // so 46002 gives the same result as 46000.
            String IMSI = phoneManager.getSimOperator();
            if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
                // 中国移动
                return "中国移动";
            } else if (IMSI.equals("46001")) {
                // 中国联通
                return "中国联通";
            } else if (IMSI.equals("46003") || IMSI.equals("46011")) {
                // 中国电信
                return "中国电信";
            } else {
                // Only reached for codes outside the fixed set; an empty name gives the "not
                // detected" label.
                String operatorName = phoneManager.getSimOperatorName();
                if (TextUtils.isEmpty(operatorName)) {
                    return "未检测到运营商";
                } else if (operatorName.contains("移动")) {
                    return "中国移动";
                } else if (operatorName.contains("联通")) {
                    return "中国联通";
                } else if (operatorName.contains("电信")) {
                    return "中国电信";
                } else {
                    return "未检测到运营商";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "未检测到运营商";
        }

    }
}
