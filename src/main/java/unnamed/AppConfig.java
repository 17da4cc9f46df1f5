/*
 * Holds process-wide settings as public static fields that any code can read and reassign at
 * runtime; every field starts at 0 or false. Nothing here saves them, so a change lasts only as
 * long as the process.
 */
package unnamed;

/**
 * The build's settings: which region, server and app flavour the screens serve (0 is the default
 * one) and the debug switches.
 */
public class AppConfig {
    public static int appType = 0;
    public static int appMode = 0;
    public static int serverType = 0;
    public static int regionIndex = 0;
    public static int customerServiceType = 0;
    public static Integer hostType = 0;
    public static int deliveryPlatform = 0;
    public static Integer dispatchMode = 0;
    public static Integer serviceType = 0;
    public static int h5Mode = 0;
    public static int loginType = 0;
    public static int accountType = 0;
    public static boolean isNewPayMode = false;
    /**
     * Logs every request and response (Rx).
     */
    public static boolean isDebug = false;
    /**
     * These switches are independent of isDebug and of each other; setting one changes none of the
     * rest.
     */
    public static boolean DEBUG = false;
    public static boolean IS_DEV = false;
    public static boolean isDev = false;
    public static boolean debugMode = false;
}
