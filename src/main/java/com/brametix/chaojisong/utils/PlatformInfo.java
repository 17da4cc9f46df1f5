/*
 * Maps numeric platform IDs to a support phone string and a display name through two switch
 * statements over the constants below. An unknown ID gives an empty string from both lookups.
 */
package com.brametix.chaojisong.utils;

import unnamed.AppConfig;

/**
 * 平台信息辅助类
 */
public class PlatformInfo {
    /**
     * IDs are neither contiguous nor in numeric order, and 1, 3 and 4 appear only as literals in
     * the switches.
     */
    static final int UU_PAO_TUI_ID = 6;
    /**
     * SHANSONG_ID and SHANSONG_DISCOUNT_ID have different names but return the same phone string.
     */
    static final int SHANSONG_ID = 7;
    static final int DADA_ID = 8;
    static final int DIANWODA_ID = 9;
    static final int FENGNIAO_ID = 11;
    static final int SF_ID = 12;
    static final int SHANSONG_DISCOUNT_ID = 13;
    static final int NEIGHBOR_ID = 14;
    static final int MEITUAN_ID = 15;
    static final int CAOCAO_ID = 30;
    static final int FENGNIAO_QUALITY_ID = 18;
    static final int PAO365_ID = 19;

    /**
     * 服务平台号码
     *
     * @param platform 平台ID
     */
    public static String getPlatformPhone(int platform) {
        // Stays empty for IDs with no case. That includes NEIGHBOR_ID, which has a name but no
        // phone.
        String phone = "";
        // Strings are returned exactly as written, some with dashes and some without.
        switch (platform) {
            case UU_PAO_TUI_ID:
                phone = "400-6997-999";
                break;
            case DADA_ID:
                phone = "400-991-9512";
                break;
            case SF_ID:
                phone = "9533868";
                break;
            case DIANWODA_ID:
                phone = "0571-88223300";
                break;
            case MEITUAN_ID:
                phone = "4000556100";
                break;
            case FENGNIAO_QUALITY_ID:
                phone = "4009900295";
                break;
            case FENGNIAO_ID:
                phone = "10105757";
                break;
            case SHANSONG_DISCOUNT_ID:
                phone = "400-612-6688";
                break;
            case SHANSONG_ID:
                phone = "400-612-6688";
                break;
            case CAOCAO_ID:
                phone = "400-608-1111";
                break;
            // The three literal IDs share one phone string.
            case 1:
            case 3:
            case 4:
                phone = "4000000000";
                break;
            case PAO365_ID:
                phone = "400-9600-365";
                break;
            default:
                break;

        }
        return phone;
    }

    /**
     * 服务的名称
     *
     * @param platform 平台ID
     */
    public static String getPlatformName(int platform) {
        String name = "";
        switch (platform) {
            case UU_PAO_TUI_ID:
                name = "UU跑腿";
                break;
            case SHANSONG_ID:
                name = "闪送";
                break;
            case DADA_ID:
                name = "达达";
                break;
            case DIANWODA_ID:
                name = "点我达";
                break;
            case NEIGHBOR_ID:
                name = "邻趣";
                break;
            case MEITUAN_ID:
                name = "美团配送";
                break;
            case FENGNIAO_ID:
                name = "蜂鸟";
                break;
            case FENGNIAO_QUALITY_ID:
                name = "蜂鸟品质";
                break;
            case CAOCAO_ID:
                name = "曹操";
                break;
            case SF_ID:
                name = "顺丰";
                break;
            case SHANSONG_DISCOUNT_ID:
                name = "闪送(惠)";
                break;
            // The shared name for 1, 3 and 4 depends on AppConfig.appType: 0 picks the first label
            // and any other value picks the second.
            case 1:
            case 3:
            case 4:
                name = AppConfig.appType == 0 ? "开始送" : "跑腿";
                break;
            case PAO365_ID:
                name = "365跑腿";
                break;
            default:
                break;
        }
        return name;

    }

}
