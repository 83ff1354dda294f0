package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Stand-in for the CC video SDK's DRM server (not served; it decrypts the SDK's videos for its
 * player): it holds a local port for the player and decrypts nothing.
 */
public class DRMServer {
    private ServerSocket socket;

    public void start() {
        try {
            // The socket is bound but never accepted, so connections to this port get no answer.
            socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            socket = null;
        }
    }

    public int getPort() {
        return socket == null ? 0 : socket.getLocalPort();
    }

    public void reset() {
    }

    public void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
