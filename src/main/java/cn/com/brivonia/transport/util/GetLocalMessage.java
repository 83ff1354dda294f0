/*
 * Finds the device's IPv4 address by walking the network interfaces.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The device's own network details.
 */
public class GetLocalMessage {

    /** The device's IPv4 address on its active network ("" when it has none). */
    public static String getUser_ip(Context context) {
        String ip = "";
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when there are none, so an empty list is walked
            // instead.
            for (NetworkInterface nif : nifs == null ? new ArrayList<NetworkInterface>() : Collections.list(nifs)) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The first non-loopback IPv4 address in enumeration order is kept. The
                    // isEmpty check skips every later one, and IPv6 addresses are never chosen.
                    if (ip.isEmpty() && !address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A socket failure is only logged, so the result is either "" or an address found
            // before the failure.
            LogUtil.log("getUser_ip: " + e);
        }
        return ip;
    }
}
