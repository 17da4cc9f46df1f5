/*
 * Holds the version string and the charset name as public constants.
 */
package unnamed;

/**
 * 版本相关的常量
 */

public final class VersionConstants {
    public static final String VERSION = "7.3.15";
    public static final String ENCODING = "utf-8";
}
