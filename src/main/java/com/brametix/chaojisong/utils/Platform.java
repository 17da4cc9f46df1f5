/*
 * Turns numeric platform codes into a display name and a phone string. The codes are
 * package-private constants, except 1, 3 and 4, which appear as literals and share one entry in
 * each method. An unknown code gives an empty string from both methods.
 */
package com.brametix.chaojisong.utils;

import unnamed.AppConfig;

public class Platform {

    /**
     * The values are not contiguous: codes such as 2, 5, 10, 16, 17 and 20 to 29 have no entry.
     */
    static final int PLATFORM_SS = 7;
    static final int PLATFORM_UU = 6;
    static final int PLATFORM_DD = 8;
    static final int PLATFORM_DWD = 9;
    static final int PLATFORM_LQ = 14;
    static final int PLATFORM_MT = 15;
    static final int PLATFORM_SSH = 13;
    static final int PLATFORM_SF = 12;
    static final int PLATFORM_FN = 11;
    static final int PLATFORM_FNPZ = 18;
    static final int PLATFORM_365 = 19;
    static final int PLATFORM_CC = 30;

    public static String getPlatformName(int platformNum) {
        switch (platformNum) {
            case Platform.PLATFORM_SS:
                return "闪送";

            case Platform.PLATFORM_UU:
                return "UU跑腿";

            case Platform.PLATFORM_DD:
                return "达达";

            case Platform.PLATFORM_DWD:
                return "点我达";

            case Platform.PLATFORM_LQ:
                return "邻趣";

            case Platform.PLATFORM_SSH:
                return "闪送(惠)";

            case Platform.PLATFORM_SF:
                return "顺丰";

            case Platform.PLATFORM_FN:
                return "蜂鸟";

            case Platform.PLATFORM_MT:
                return "美团配送";

            case Platform.PLATFORM_FNPZ:
                return "蜂鸟品质";

            case Platform.PLATFORM_365:
                return "365跑腿";

            // Codes 1, 3 and 4 share one name, and which text they get depends on
            // AppConfig.appType.
            case 1:
            case 3:
            case 4:
                // An appType of 0 picks the first text; any other value picks the second.
                if (AppConfig.appType == 0) {
                    return "开始送";
                }
                return "跑腿";

            case Platform.PLATFORM_CC:
                return "曹操";
        }
        // Reached for every unmapped code, for example 2 or 10.
        return "";
    }

    public static String getPlatformPhone(int platformNum) {
        // Stays empty for any code without a case.
        String phone = "";
        switch (platformNum) {
            case Platform.PLATFORM_SS:
                phone = "400-612-6688";
                break;

            case Platform.PLATFORM_UU:
                phone = "400-6997-999";
                break;

            // Set to empty explicitly, so this platform cannot be told apart from an unknown code
            // by its phone.
            case Platform.PLATFORM_LQ:
                phone = "";
                break;

            case Platform.PLATFORM_MT:
                phone = "4000556100";
                break;

            case Platform.PLATFORM_DWD:
                phone = "0571-88223300";
                break;

            case Platform.PLATFORM_SF:
                phone = "9533868";
                break;
            case Platform.PLATFORM_FN:
                phone = "10105757";
                break;


            // Same value as PLATFORM_SS.
            case Platform.PLATFORM_SSH:
                phone = "400-612-6688";
                break;

            case Platform.PLATFORM_DD:
                phone = "400-991-9512";
                break;

            case Platform.PLATFORM_FNPZ:
                phone = "4009900295";
                break;

            case Platform.PLATFORM_365:
                phone = "400-9600-365";
                break;

            case Platform.PLATFORM_CC:
                phone = "400-608-1111";
                break;

            // Unlike the name, the phone for codes 1, 3 and 4 does not depend on appType.
            case 1:
            case 3:
            case 4:
                phone = "4000000000";
                break;

        }
        return phone;
    }
}
