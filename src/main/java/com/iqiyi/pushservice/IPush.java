/*
 * Contract through which the app drives the push SDK: init with a Context and BasicPushParam,
 * choosing the PushType channels, starting and stopping work, and queries of the token, the
 * channels and vendor support.
 */
package com.iqiyi.pushservice;

import android.content.Context;

import java.util.List;

/**
 * The push SDK's control surface for the app.
 */
public interface IPush {

    void init(Context context, BasicPushParam param);

    void setPushType(List<PushType> typeList);

    void startWork(Context context);

    void stopWork();

    @Deprecated
    void db(boolean isDebug);

    void enableNotification(boolean enabled);

    String getIqiyiToken(Context context);

    List<PushType> getPushType();

    /**
     * The listener and callback are typed Object, so an implementation has to cast them to the
     * type it expects.
     */
    void setPECListener(Object onEventListener);

    boolean isSupportVivo();

    void setPermissionRequest(boolean isUserAcceptPrivacyPolicy, Object callback);

    void initSpecifiedPush(PushType pushType);

    boolean isAresAccessible();
}
