/*
 * Builds the fields common to every request and signs them. getMap starts a map with the current
 * time in seconds, callers add their own fields, and getSNString hashes the sorted fields plus a
 * secret into a hex MD5 string, leaving out any "sign" entry. The signature has to be computed
 * after every other field is in place, because any later change alters the hash.
 */
package cn.com.brivonia.transport.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fields every request carries, and its signature.
 */
public class GetMapParams {
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /** A new mutable map holding the request time (seconds), which the signature covers. */
    public static Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        // Seconds, not milliseconds: 12345 ms becomes "12".
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    /**
     * md5 of the fields sorted by name as "k=v&..." followed by the secret; empty values are
     * sent as "" and signed so.
     */
    public static String getSNString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so the result doesn't depend on HashMap
        // iteration order. For example, {b=2, a=1} is signed as "a=1&b=2&" followed by the secret.
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            // Skipping the sign field means re-signing a map that already carries one gives the
            // same value.
            if ("sign".equals(e.getKey())) {
                continue;
            }
            String v = MyTextUtils.isEmpty(e.getValue()) ? "" : e.getValue();
            sb.append(e.getKey()).append('=').append(v).append('&');
        }
        sb.append(SIGN_SECRET);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger read the digest as positive, and %032x pads leading zeros,
            // so the result is always 32 lower-case hex characters.
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
