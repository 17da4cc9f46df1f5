/*
 * Two global mutable switches, logEnabled and traceEnabled, both off by default.
 */
package unnamed;

public class FeatureFlags {
    public static boolean logEnabled = false;
    public static boolean traceEnabled = false;
}
