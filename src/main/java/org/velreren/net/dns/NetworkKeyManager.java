/*
 * Produces a string naming the current network, used as the apKey that partitions the DNS caches,
 * and keeps it fresh with a two-tier policy. getCurrentKey returns the stored key. It refreshes on
 * the calling thread when the key is older than ten minutes, and posts a refresh to a private
 * HandlerThread when it is older than thirty seconds. Both paths end in updateCurrentKeySync,
 * which builds the key from Wi-Fi or SIM data.
 */
package org.velreren.net.dns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.velreren.net.HttpLog;
import org.velreren.net.toolbox.NetworkUtils;

public class NetworkKeyManager {

    private static final int MSG_UPDATE_NETWORK_KEY = 0x01;

    private static final long CURRENT_NETWORK_TYPE_DIRECT_READ_DURATION = 10 * 60 * 1000;

    private static final long CURRENT_NETWORK_TYPE_EXPIRE_DURATION = 30 * 1000;

    public static final String MOBILE_NETWORK = "[MOBILE_NETWORK]";

    private Context context;
    private volatile String currentKey = null;
    /**
     * Starting one tick past the direct-read limit forces a synchronous refresh on the first call,
     * since now - (-600001) always exceeds 600000.
     */
    private volatile long lastUpdateTime = -CURRENT_NETWORK_TYPE_DIRECT_READ_DURATION - 1;

    private HandlerThread handlerThread;
    private Handler handler;

    public NetworkKeyManager(Context context) {
        this.context = context;
        handlerThread = new HandlerThread("KeyManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case MSG_UPDATE_NETWORK_KEY:
                        // The request time travels boxed in msg.obj, so lastUpdateTime records
                        // when the refresh was asked for, not when it ran.
                        updateCurrentKeySync((long) msg.obj);
                        break;
                }

            }
        };
    }

    public String getCurrentKey() {
        long now = SystemClock.elapsedRealtime();
        // Take a last update at T. A call before T + 30 s returns the stored key. Between T + 30 s
        // and T + 10 min, it returns the stored key and queues a refresh, one message per call
        // until the handler records a newer time. After T + 10 min, it blocks on the refresh.
        if (now - lastUpdateTime > CURRENT_NETWORK_TYPE_DIRECT_READ_DURATION) {
            updateCurrentKeySync(now);
        } else if (now - lastUpdateTime > CURRENT_NETWORK_TYPE_EXPIRE_DURATION) {
            updateCurrentKeyAsync(now);
        }
        HttpLog.v("getCurrentKey costs %s", SystemClock.elapsedRealtime() - now);
        return currentKey;
    }

    public void updateCurrentKeyAsync(long time) {
        handler.sendMessage(Message.obtain(handler, MSG_UPDATE_NETWORK_KEY, time));
    }

    public void updateCurrentKeySync(long startTime) {
        updateCurrentKeySync(startTime, NetworkUtils.getNetworkStatus(context));
    }

    public void updateCurrentKeySync(long startTime, NetworkUtils.NetworkStatus netStatus) {
        String curKey = generateCurrentKey(context, netStatus);
        // Both fields change together under the lock, so concurrent caller-thread and
        // handler-thread updates cannot pair one update's key with another's time.
        synchronized (this) {
            currentKey = curKey;
            lastUpdateTime = startTime;
        }
        HttpLog.v("updateCurrentKey costs %s", SystemClock.elapsedRealtime() - startTime);
    }

    private String generateCurrentKey(Context context, NetworkUtils.NetworkStatus netStatus) {
        String key = null;
        if (netStatus == NetworkUtils.NetworkStatus.WIFI) {
            key = getWifiApKey(context);
        } else if (netStatus == NetworkUtils.NetworkStatus.MOBILE_4G
                || netStatus == NetworkUtils.NetworkStatus.MOBILE_3G
                || netStatus == NetworkUtils.NetworkStatus.MOBILE_5G) {
            key = getMobileNetowrkKey(context);
        }
        // Any other status, or any failure to read the network details, leaves the key null.
        // DnsAddressCache neither stores under nor reads from a null key.
        return key;
    }

    private String getWifiApKey(Context context) {
        if (context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = null;
                try {
                    info = wm.getConnectionInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    String ssid = info.getSSID();
                    String bssid = info.getBSSID();
                    if (TextUtils.isEmpty(bssid)) {
                        return null;
                    }
                    // A null SSID becomes empty, giving "_" followed by the BSSID; an empty BSSID
                    // returns null instead.
                    return (ssid == null ? "" : ssid) + "_" + bssid;
                }
            }
        }
        return null;
    }

    private String getMobileNetowrkKey(Context context) {
        if (context != null) {
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                String simOperator = mTelephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    return MOBILE_NETWORK + "_" + simOperator;
                }
            }
        }
        return null;
    }

}
