/*
 * Static helpers for time text and hashing: a seconds count as clock text, milliseconds as a date
 * in a given pattern, and MD5 hex digests that PayInfoActivity uses to sign requests.
 */
package com.evrirel.questionbank.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05". */
    public static String formatLongToTimeStr(int seconds) {
        // Hours are not capped at 24: 90000 gives 25, 1500 % 60 = 0 and 0, so the result is
        // "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String getDateToString(long millis, String pattern) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The MD5 digest of the text's UTF-8 bytes as 32 lowercase hex digits. */
    public static String stringToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x restores leading zero digits, so the
            // result is always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
