/*
 * Maps the SIM's operator to one of three fixed carrier labels or a fallback label. The MCC+MNC
 * string from getSimOperator is checked against fixed codes first. For any other code, the
 * operator display name is searched for carrier keywords. If the telephony service is missing, no
 * keyword matches or anything throws, the fallback label is returned.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SimOperatorUtil {

    /**
     * 获取SIM服务商
     */
    public static String getOperatorName(Context context) {
        // Returned as is when getSystemService gives no TelephonyManager.
        String simOperator = "未检测到运营商";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                simOperator = telephonyManager.getSimOperator();
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                    simOperator = "中国移动";
                } else if (simOperator.equals("46001")) {
                    simOperator = "中国联通";
                } else if (simOperator.equals("46003") || simOperator.equals("46011")) {
                    simOperator = "中国电信";
                } else {
                    // For codes outside the fixed list, the display name decides by substring; an
                    // empty name or one without a known keyword gives the fallback.
                    simOperator = telephonyManager.getSimOperatorName();
                    if (TextUtils.isEmpty(simOperator)) {
                        simOperator = "未检测到运营商";
                    } else if (simOperator.contains("移动")) {
                        simOperator = "中国移动";
                    } else if (simOperator.contains("联通")) {
                        simOperator = "中国联通";
                    } else if (simOperator.contains("电信")) {
                        simOperator = "中国电信";
                    } else {
                        simOperator = "未检测到运营商";
                    }
                }
            }
        } catch (Exception e) {
            // Whatever is thrown in the try block, the result becomes the fallback label.
            e.printStackTrace();
            simOperator = "未检测到运营商";
        }
        return simOperator;
    }
}
