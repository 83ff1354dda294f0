/*
 * Decides when text counts as empty and shortens view and comment counts for display, with "0" for
 * empty input.
 */
package cn.com.brivonia.transport.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class MyTextUtils {

    public static boolean isEmpty(CharSequence str) {
        // Also true for the literal text null or []; these two match only when str is a String.
        if (TextUtils.isEmpty(str) || "null".equals(str) || "[]".equals(str))
            return true;
        return false;
    }




    public static String formatVideoClickTimes(String clickTimes) {
        if (!isEmpty(clickTimes)) {
            // More than four digits is shown in units of 10,000 rounded half-up to one place:
            // 123456 becomes 12.3万 and 12345 becomes 1.2万. Non-numeric text makes parseDouble
            // throw.
            if (clickTimes.length() > 4) {
                double ti = Double.parseDouble(clickTimes) / 10000;
                BigDecimal bd = new BigDecimal(ti);
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                clickTimes = bd.doubleValue() + "万";
            }
        }else{
            clickTimes="0";
        }
        return clickTimes;
    }

    public static String formatVideoCommentTimes(String comCount) {
        if (!isEmpty(comCount)) {
            // Three or more characters become 99+, so 100 shows as 99+ while 99 stays as it is.
            if (comCount.length() > 2) {
                comCount="99+";
            }
        }else{
            comCount="0";
        }
        return comCount;
    }
}
