/*
 * Boolean checks on user input: a phone number pattern, the presence of Chinese characters, the
 * password character classes, and an 18-character ID card number with its checksum.
 */
package cn.com.brivonia.transport.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types: phone number, password rules, ID card.
 */
public class CheckUserInfoUtil {

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit, so spaces or a +86 prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isContainsChinese(String text) {
        // find succeeds on any single character in the range, so "abc中" gives true.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
    }

    /** Upper case, lower case, a digit and a special character; the caller checks the length. */
    public static boolean pwdIsTrue(String pwd) {
        // Each class needs to appear only once anywhere. The last pattern counts anything that is
        // not an ASCII letter or digit, including spaces and Chinese characters.
        return Pattern.compile("[A-Z]").matcher(pwd).find()
                && Pattern.compile("[a-z]").matcher(pwd).find()
                && Pattern.compile("\\d").matcher(pwd).find()
                && Pattern.compile("[^A-Za-z\\d]").matcher(pwd).find();
    }

    /** An 18-character ID card number whose last character is its checksum (0-9 or X). */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex has already made the first 17 characters digits, so charAt minus '0' is
            // always 0 to 9.
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        // sum % 11 indexes the 11-character check string. For example, a sum of 100 gives 1, so
        // the last character must equal the string's second character; a lower-case x is
        // upper-cased before comparing.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
