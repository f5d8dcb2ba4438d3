/*
 * Input format checks; Pattern.matches tests the whole string, and null gives false.
 */
package com.belsafen.utils;

import java.util.regex.Pattern;

public class PhoneUtil {
    /**
     * 11位手机号, starting with 1 and a second digit 3-9.
     */
    public static boolean isPhone(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }
}
