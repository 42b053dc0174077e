/*
 * Robolectric test of NetworkMonitor built on the application context: a listener is added and
 * connectivity broadcasts are sent, with the active network changed through the
 * ConnectivityManager shadow in between. The listener records each NetworkStatus it receives, so
 * the test checks both that the first broadcast is skipped and the order of later changes, while
 * isWifiNetwork and getNetwork show the monitor's own reported state.
 */
package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.net.dns.INetworkListener;
import org.velreren.net.toolbox.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkMonitorTest {

    @Test
    public void tellsListenersOfConnectivityChangesAfterTheFirstBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkMonitor monitor = new NetworkMonitor(context);
        final List<NetworkUtils.NetworkStatus> seen = new ArrayList<>();
        monitor.addNetworkListener(new INetworkListener() {
            @Override
            public void onNetworkChanged(NetworkUtils.NetworkStatus status) {
                seen.add(status);
            }
        });

        // The sticky broadcast right after registering is skipped.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it is drained before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, seen.size());

        // A connected Wi-Fi network set as active through the shadow turns the next broadcast into
        // a WIFI status and makes isWifiNetwork true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkUtils.NetworkStatus.WIFI, seen.get(0));
        assertEquals(true, monitor.isWifiNetwork());

        // With no active network the next broadcast reports OFF, and getNetwork returns the name
        // OFF.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkUtils.NetworkStatus.OFF, seen.get(1));
        assertEquals("OFF", monitor.getNetwork());
    }
}
