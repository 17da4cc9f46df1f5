/*
 * Turns the SIM's operator code into one of three carrier labels, or into the not-detected label,
 * and falls back to matching the SIM operator name when the code is not recognised.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class OperatorUtils {
    /**
     * 获取当前运营商
     * */
    public static String getOperatorName( Context context) {
        String result = "未检测到运营商";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // getSimOperator returns the SIM's MCC+MNC digits. Three codes map straight to the
                // label in the else branch below, and two further checks cover the other listed
                // codes.
                String radioOperator = telephonyManager.getSimOperator();
                if (!radioOperator.equals("46000") &&!radioOperator.equals("46002") && !radioOperator.equals("46007") ) {
                    if (radioOperator.equals("46001")) {
                        result = "中国联通";
                    } else if (radioOperator.equals("46003") || radioOperator.equals("46011")) {
                        result = "中国电信";
                    } else {
                        // For unlisted codes, a name without any of the three keywords keeps the
                        // default label, as does any exception from the telephony calls.
                        String operatorName = telephonyManager.getSimOperatorName();
                        if (TextUtils.isEmpty(operatorName)) {
                            result = "未检测到运营商";
                        } else if (operatorName.contains("移动")) {
                            result = "中国移动";
                        } else if (operatorName.contains("联通")) {
                            result = "中国联通";
                        } else if (operatorName.contains("电信") ) {
                            result = "中国电信";
                        }
                    }
                } else {
                    result = "中国移动";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
