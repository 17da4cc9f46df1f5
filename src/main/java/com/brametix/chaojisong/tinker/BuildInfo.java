/*
 * Public static build facts: a debug flag, a message, the Tinker id, the version code and name,
 * and the platform. All of these fields are mutable, not final.
 */
package com.brametix.chaojisong.tinker;

public class BuildInfo {

    public static boolean DEBUG = false;

    public static String MESSAGE = "I am the base apk";
    public static String TINKER_ID = "1aab4a2";

    public static int VERSION_CODE = 575;
    public static String VERSION_NAME = "5.7.5";
    public static String PLATFORM = "all";

}
