/*
 * Groups eight session values (uid, app key and version, game, device, record, auth cookie,
 * channel) that are set once in the constructor. The class declares no getters or setters, so the
 * fields can be read only through reflection.
 */
package com.iqiyi.cloudgame.entity;

public class PriviLinProtoData {
    private String uid;
    private String appKey;
    private String appVersion;
    private String gameId;
    private String deviceId;
    private String recordId;
    private String authCookie;
    private int channelId;

    public PriviLinProtoData(String uid, String appkey, String appVersion, String gameId, String deviceId, String recordId, String authcookie, int channelId) {
        this.uid = uid;
        this.appKey = appkey;
        this.appVersion = appVersion;
        this.gameId = gameId;
        this.deviceId = deviceId;
        this.recordId = recordId;
        this.authCookie = authcookie;
        this.channelId = channelId;
    }
}
