/*
 * Pure string checks using regular expressions. Every alias calls one of three methods, so
 * changing a rule in isPhoneNumber, isVerifyCode or maskPhone changes all of its aliases. A null
 * input fails every check.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Phone number and SMS code checks: a mainland mobile number is 11 digits starting with 1; a code
 * is 4 to 6 digits.
 */
public class PhoneUtils {

    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit, so "13812345678" passes but a version with spaces
        // or a +86 prefix fails.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    public static boolean isMobile(String phone) { return isPhoneNumber(phone); }

    public static boolean isValidPhone(String phone) { return isPhoneNumber(phone); }

    public static boolean isVerifyCode(String code) {
        return code != null && code.matches("^\\d{4,6}$");
    }

    public static boolean isVerificationCode(String code) { return isVerifyCode(code); }

    public static boolean isValidCode(String code) { return isVerifyCode(code); }

    /** "13812345678" becomes "138****5678"; anything shorter than 7 characters is returned as is. */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        // Keeps the first 3 and last 4 characters; a 7-character input such as "1234567" becomes
        // "123****4567", which is longer than the input.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String formatPhone(String phone) { return maskPhone(phone); }
}
