/*
 * Checks a whole string against the mobile pattern. null gives false, and 12345678901 fails on its
 * second digit. isValidPhone is an alias.
 */
package app.common;

import java.util.regex.Pattern;

/**
 * Mobile phone number check: 11 digits starting with 1 and a second digit 3 to 9.
 */
public class PhoneUtil {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }
}
