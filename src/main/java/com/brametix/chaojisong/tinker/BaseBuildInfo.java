/*
 * Holds the Tinker id of the base build and a test message as mutable public static fields.
 */
package com.brametix.chaojisong.tinker;

public class BaseBuildInfo {
    public static String BASE_TINKER_ID = "1aab4a2";
    public static String TEST_MESSAGE = "I won't change with tinker patch!";

    public BaseBuildInfo() {
    }
}
