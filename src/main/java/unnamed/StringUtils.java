/*
 * Every check uses the one compiled INVALID pattern. Both pattern methods pass null through:
 * hasInvalidChars gives false and replaceInvalidChars gives null.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers: emptiness, the characters the address and name fields may not send (emoji and
 * other characters outside the basic plane, control characters), file names from the time.
 */
public class StringUtils {

    /**
     * Matches single UTF-16 units: any surrogate half (so every character outside the basic
     * plane), the U+2600–U+27BF block, and control characters, including tab and newline.
     */
    private static final Pattern INVALID = Pattern.compile("[\\ud800-\\udfff\\u2600-\\u27bf\\p{Cntrl}]");

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean hasInvalidChars(String text) {
        return text != null && INVALID.matcher(text).find();
    }

    public static String replaceInvalidChars(String text, String replacement) {
        // Each surrogate half is replaced on its own, so "a😀" with "*" gives "a**". The
        // replacement follows Matcher.replaceAll rules, so $ and \ in it are special.
        return text == null ? null : INVALID.matcher(text).replaceAll(replacement);
    }

    public static String createFileName() {
        // The name has millisecond precision, so two calls in the same millisecond give the same
        // name. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
