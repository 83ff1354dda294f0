/*
 * Reads a whole file from the APK's assets into a String.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /** The asset's text (UTF-8), or null when it can't be read. */
    public static String getFromAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream on success and on failure. A missing asset
        // throws IOException and so also gives null.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding waits until all bytes are in, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
