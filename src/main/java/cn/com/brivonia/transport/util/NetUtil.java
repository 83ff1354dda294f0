/*
 * Reports the kind of connection on ConnectivityManager's active network as one of three codes.
 * isConnected is true whenever that code is not NETWORK_NONE.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    public static boolean isConnected(Context context) {
        return getNetWorkState(context) != NETWORK_NONE;
    }

    /** -1 without a network, 0 on mobile data, 1 on wifi. */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service, no active network, and a network that is present but not yet connected all
        // count as NETWORK_NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than wifi, ethernet and VPN included, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
