/*
 * Checks that an activity on the base class adds one window overlay when connectivity is lost and
 * removes it when connectivity returns. TPActivity serves as the host, opened with the title and
 * file extras it expects. network fakes the connectivity state and broadcasts the change. overlays
 * counts the views held by the shadow window manager.
 */
package cn.com.brivonia.transport.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.user.TPActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends AppTest {

    /**
     * Sets the shadow's active network to a connected Wi-Fi info, or to null for no network. It
     * then sends CONNECTIVITY_ACTION and idles the main looper, so the receiver has run before the
     * caller counts overlays.
     */
    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int overlays(TPActivity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews().size();
    }

    @Test
    public void theOfflineHintComesWithTheNetworkLossAndGoesWithItsReturn() {
        Intent intent = new Intent(app, TPActivity.class).putExtra("title", "用户协议").putExtra("fileName", "userTp.txt");
        TPActivity activity = Robolectric.buildActivity(TPActivity.class, intent).setup().get();
        // Counting from a baseline keeps the test independent of how many views the activity adds
        // on start.
        int shown = overlays(activity);
        network(false);
        assertEquals(shown + 1, overlays(activity));
        network(true);
        assertEquals(shown, overlays(activity));
    }
}
