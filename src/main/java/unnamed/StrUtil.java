/*
 * encode and md5 make the same call to SignUtil.md5, so their results are always equal.
 */
package unnamed;

/**
 * Text digests: encode is the lower-case hex md5 of the text.
 */
public class StrUtil {

    public static String encode(String text) {
        return SignUtil.md5(text);
    }

    public static String md5(String text) {
        return SignUtil.md5(text);
    }
}
