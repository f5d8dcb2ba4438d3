/*
 * Formats a count for display, showing anything above 999 as the text 999+.
 */
package com.belsafen.utils;

public class NumBerUtils {
    public static String getFramtNmuber(int number) {
        if (number<=999) {//不超过999  返回数字
            return number + "";
        }else{
            return "999"+"+";//超过 返回 999+
        }
    }
}
