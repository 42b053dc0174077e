/*
 * Singleton entry point of the push SDK. init records the parameters, takes the device id from
 * HCConfig, derives and stores the token, installs ChannelPushManager and brings up the IM client
 * on the HCSDK executor. setPushType initialises each vendor channel. startWork and stopWork then
 * start or stop the configured types through PushTypeUtils. dispatchMessage filters incoming
 * messages before passing them to PushMessageDispatcher. Shared state is the weak context, which
 * init and startWork replace; the type list, which falls back to PushPrefs; and the stop flag,
 * which is guarded by this object's monitor. init needs HCConfig set up first, and most other
 * methods need a context already stored.
 */
package com.iqiyi.push;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.impushservice.client.ImPushClient;
import com.iqiyi.impushservice.permission.PushPermissions;
import com.iqiyi.mipush.manager.MiPushChannel;
import com.iqiyi.mipush.receiver.MiPushCallback;
import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.oppopush.manager.OpPushServiceManager;
import com.iqiyi.pec.PecManager;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.IPush;
import com.iqiyi.pushservice.IPushMessageHandler;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.iqiyi.push.common.PushAppInitializer;
import com.iqiyi.push.common.PushLog;
import com.iqiyi.push.message.PushMessageDispatcher;
import com.iqiyi.push.prefs.PushPrefs;
import com.iqiyi.vivopush.manager.VivoPushChannel;
import com.vivo.push.PushClient;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: PushManager which implements IPush and IPushMessageHandler
 */
public enum PushManager implements IPush, IPushMessageHandler {
    /**
     * The enum's single constant makes this the one process-wide instance.
     */
    INSTANCE;

    /**
     * Held weakly so the manager does not keep the Context alive. getContext, setPushType,
     * stopWork, isSupportVivo and setPermissionRequest dereference it directly, so init or
     * startWork must run first.
     */
    private WeakReference<Context> context = null;
    public BasicPushParam basicPushParam;
    private String deviceId;
    /**
     * In-memory copy of the configured types. getPushType reads PushPrefs instead when this is
     * null or empty.
     */
    private CopyOnWriteArrayList<PushType> pushTypes;
    /**
     * Refreshed from PushPrefs on every dispatchMessage; enableNotification writes only to prefs.
     */
    private boolean isEnableNotification = true;
    /**
     * set when the user stopped push via stopWork
     */
    private boolean isStopByUser = false;
    /**
     * Volatile because the executor thread clears it while init and isInitRunning read it on other
     * threads.
     */
    private volatile boolean isInitRunning = false;
    public Context getContext() {
        return context.get();
    }
    public String getDeviceId() {
        return deviceId;
    }
    public boolean isInitRunning() {
        return isInitRunning;
    }
    @Override
    public synchronized void init(final Context c, final BasicPushParam param) {
        PushLog.e("KPush", "push init versionName: v2.7.21 buildDate: 210315-1459");
        // A null param keeps the previously stored basicPushParam.
        if (param != null) {
            basicPushParam = param;
        }
        context = new WeakReference<Context>(c);
        if (context.get() == null) {
            return;
        }

        if (isInitRunning) {
            return;
        }
        // Set before posting, so a second init cannot post again, and cleared on both exits of the
        // task: the missing-deviceId return and the normal end.
        isInitRunning = true;

        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PushLog.d("KPush-Init start running.");
                HCConfig hcConfig = HCSDK.INSTANCE.getConfig();
                // The device id comes only from HCConfig's unique id. Without one, the task stops
                // before anything is persisted or installed.
                if (hcConfig != null && !TextUtils.isEmpty(hcConfig.getUniqueId())) {
                    deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
                } else {
                    PushLog.d("KPush", "Please initialize HCConfig first, deviceId is null.");
                    isInitRunning = false;
                    return;
                }

                // Tests this call's param, not the field, so a call with null param persists
                // nothing here.
                if (param != null) {
                    PushLog.d("KPush", basicPushParam.logString());
                    // The token is appId followed by deviceId, cut to 64 characters. For example,
                    // a 10-character appId and a 60-character deviceId give 70 characters, and the
                    // last 6 are dropped.
                    String name = basicPushParam.getAppId() + deviceId;
                    if (name.length() > 64) {
                        name = name.substring(0, 64);
                    }
                    PushPrefs.setIqiyiToken(context.get(), name);

                    PushPrefs.setAppId(context.get(), basicPushParam.getAppId());
                    PushPrefs.setPlatform(context.get(), basicPushParam.getPlatform());
                    PushPrefs.setOsPlatform(context.get(), basicPushParam.getOsPlatform());
                    PushPrefs.putString(context.get(), "appVer", basicPushParam.getAppVer());

                    // The channel, OS version, region, UA and identifier are stored only when a
                    // device identifier is present.
                    if (!TextUtils.isEmpty(basicPushParam.getDeviceIdentifier())) {
                        PushPrefs.putString(context.get(), "kepler_push_channel", basicPushParam.getChannel());
                        PushPrefs.putString(context.get(), "kepler_push_os_version", basicPushParam.getOsVersion());
                        PushPrefs.putString(context.get(), "kepler_push_region", basicPushParam.getRegion());
                        PushPrefs.putString(context.get(), "kepler_push_ua", basicPushParam.getUa());
                        PushPrefs.putString(context.get(), "kepler_push_device_identifier", basicPushParam.getDeviceIdentifier());
                    }
                }

                PushTypeUtils.INSTANCE.setPtImplement(new ChannelPushManager());

                PushAppInitializer.init(c);

                PushLog.d("KPush-Init start im-push.");
                ImPushClient.init(context.get());
                ImPushClient.prepare();
                // The IM client starts immediately only if the connector is already connected;
                // otherwise it is just initialised and prepared.
                if (Connector.INSTANCE.isNexusConnected()) {
                    ImPushClient.start(false);
                }

                PushLog.d("KPush-Init end run.");
                // Cleared before the permission and receiver checks, so another init can post its
                // task while these checks run.
                isInitRunning = false;

                HCTools.checkPermissions(c, PushPermissions.PERMISSIONS);
                HCTools.checkReceivers(c, new String[]{"com.iqiyi.pushsdk.PUSH_MSG"});

            }
        });
    }

    @Override
    public void setPushType(List<PushType> typeList) {
        // typeList must be non-null. It is copied into memory and also persisted for the prefs
        // fallback.
        pushTypes = new CopyOnWriteArrayList<PushType>(typeList);
        PushPrefs.setPushTypes(context.get(), typeList);
        String data = "";
        for (PushType type : typeList) {
            data += " " + type.name();
            // Each type's vendor SDK is initialised with its id, key or secret as the list is
            // walked.
            initSpecifiedPush(type);
        }
        PushLog.d("KPush", "Push type list size is " + typeList.size() + ":" + data);
    }

    @Override
    public void startWork(Context c) {
        PushLog.d("KPush", "enableDebugMode startWork");

        context = new WeakReference<Context>(c);
        if (context.get() == null) {
            return;
        }
        PushLog.d("KPush", "gStartWork");
        // Cleared on the caller's thread before the task is posted; a later stopWork sets it
        // again.
        isStopByUser = false;

        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<PushType> list = getPushType();
                // A null or empty list from memory and prefs means nothing is started.
                if (list != null && list.size() != 0) {
                    pushTypes = new CopyOnWriteArrayList<PushType>(list);
                } else {
                    PushLog.d("KPush", "gStartWork error type empty");
                    return;
                }
                // Uses the same monitor as stopWork. A stopWork that runs after this task was
                // queued therefore cancels the start and clears the in-memory list.
                synchronized (PushManager.this) {
                    if (isStopByUser) {
                        PushLog.d("KPush", "isStopByUser return");
                        pushTypes = null;
                        return;
                    }
                    PushTypeUtils.INSTANCE.startPushService(context.get(), pushTypes);
                }
            }
        });

    }

    @Override
    public synchronized void stopWork() {
        PushLog.d("KPush", "enableDebugMode stopWork");
        // Set under the monitor so a pending startWork task sees it, then each listed type is
        // stopped.
        isStopByUser = true;
        PushTypeUtils.INSTANCE.stopPushService(context.get());
    }


    @Override
    @Deprecated
    public void db(boolean isDebug) {
        PushLog.d("KPush", "enableDebugMode debugEnabled = " + isDebug);
        PushLog.setDebug(isDebug);
    }


    @Override
    public void enableNotification(boolean b) {
        PushLog.d("KPush", "enableNotification isEnabled = " + b);

        if (null == context || null == context.get()) {
            return;
        }
        PushPrefs.setNotificationEnabled(context.get(), b);
    }

    @Override
    public String getIqiyiToken(Context context) {
        return PushPrefs.getIqiyiToken(context);
    }

    @Override
    public void dispatchMessage(long messageId, int channelId, String msg, long time, boolean isFromHistory, boolean isSyncMsg) {

        if (null == context || null == context.get()) {
            return;
        }
        boolean isEnabled = PushPrefs.isNotificationEnabled(context.get());
        isEnableNotification = isEnabled;

        //update msgId in SP
        if (PushMessageDispatcher.isGlobalMessage(messageId)) {
            PushLog.d("KPush", "dispatchMsg, msgId(%s) is a global message", messageId);
            long lastMsgId = PushPrefs.getGlobalMessageId(context.get());
            // The stored global id only moves forward. For example, with 100 stored, an incoming
            // 90 leaves 100 in place.
            if (messageId > lastMsgId) {
                PushLog.d("KPush", "update the global msgID in SP");
                PushPrefs.setGlobalMessageId(context.get(), messageId);
            }
        }

        boolean isPecMsg = PecManager.isPecMessage(context.get(), msg);
        boolean isContainPec = false;
        boolean isContainTigase = false;
        List<PushType> pushTypeList = getPushType();
        if (pushTypeList == null) return;

        for (PushType pushType : pushTypeList) {
            if (pushType.value() == PushType.PEC.value()) {
                isContainPec = true;
            } else if (pushType.value() == PushType.TIGASE_PUSH.value()) {
                isContainTigase = true;
            }
        }

        // When PEC is configured, PEC messages are consumed here and never reach the dispatcher.
        if (isContainPec && isPecMsg) {
            return;
        }

        // Dispatch needs notifications enabled, TIGASE_PUSH configured and a non-PEC message. A
        // PEC message with PEC not configured is also dropped here.
        if (isEnableNotification && isContainTigase && !isPecMsg) {
            PushMessageDispatcher.dispatch(context.get(), msg, channelId, messageId, time, isFromHistory, isSyncMsg);
        }

    }


    @Override
    public List<PushType> getPushType() {
        // A non-empty in-memory list wins. Otherwise the list is read from prefs when a context is
        // still reachable, and null is returned if none is.
        if (pushTypes != null && pushTypes.size() > 0) return pushTypes;
        if (context != null && context.get() != null) return PushPrefs.getPushTypes(context.get());
        return null;
    }

    @Override
    public void setPECListener(Object onEventListener) {
        // A listener of any other type is ignored.
        if (onEventListener != null && onEventListener instanceof PecManager.PecListener) {
            PecManager.setListener((PecManager.PecListener) onEventListener);
        }
    }

    @Override
    public boolean isSupportVivo() {
        return PushClient.getInstance(context.get()).isSupport();
    }

    @Override
    public void setPermissionRequest(boolean mIsUserAcceptPrivacyPolicy, Object callback) {
        PushPrefs.setPermissionRequest(context.get(), mIsUserAcceptPrivacyPolicy);

        // The privacy flag is stored whatever the callback is; the callback is registered only
        // when it is a MiPushCallback.
        if (callback != null && callback instanceof MiPushCallback) {
            MiPushMessageReceiver.setCallback((MiPushCallback) callback);
        }
    }

    @Override
    public void initSpecifiedPush(PushType pushType) {

        // Types are matched by value(). FLYME_PUSH needs no setup, and types not listed here are
        // ignored.
        if (pushType.value() == PushType.MI_PUSH.value()) {
            MiPushChannel.init(pushType.getId(), pushType.getKey());
        } else if (pushType.value() == PushType.FLYME_PUSH.value()) {
        } else if (pushType.value() == PushType.OP_PUSH.value()) {
            OpPushServiceManager.init(pushType.getKey(), pushType.getSecret());
        } else if (pushType.value() == PushType.HW_PUSH.value()) {
            HwPushServiceManager.setAppId(pushType.getId());
        } else if (pushType.value() == PushType.VIVO_PUSH.value()) {
            VivoPushChannel.init();
        }
    }

    @Override
    public boolean isAresAccessible() {
        // True only when the connector is connected and the IM client reports ready.
        return Connector.INSTANCE.isNexusConnected() && ImPushClient.isReady();
    }


}
