/*
 * Builds one pay error report: the constructor fixes the code and message, setters add the order,
 * partner, platform and where the error arose, and the getters hand the fields to the reporter.
 * Client version and user id are not stored; they are read from AppConfig and LoginUtils on each
 * call.
 */
package com.iqiyi.payment.errorreport;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.user.LoginUtils;

/**
 * One pay error to report to the pay server: the code and message a pay step got, and the order
 * it belongs to.
 */
public class ErrorCodeInfo {
    /** Version of the report format. */
    private static final String VERSION = "1.0.0";

    private final String errorCode;
    private final String errorMessage;
    /**
     * setSource, setDeviceId and setDeviceInfo must not be given null, since errorMessage calls
     * isEmpty on these fields.
     */
    private String source = "";
    private String deviceInfo = "";
    private String deviceId = "";
    private String orderCode = "";
    private String partner = "";
    private String platform = "";

    public ErrorCodeInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String partner() {
        return partner;
    }

    public String platform() {
        return platform;
    }

    public String version() {
        return VERSION;
    }

    public String clientVersion() {
        return AppConfig.getClientVersion();
    }

    public String uid() {
        return LoginUtils.getUserId();
    }

    public String orderCode() {
        return orderCode;
    }

    public String errorCode() {
        return errorCode;
    }

    /** The message with where it came from (source, device) appended when known. */
    public String errorMessage() {
        // Example: message "timeout", source "wx", deviceId "d1" and empty deviceInfo give
        // "timeout source=wx device=d1"; a null message starts from an empty string.
        StringBuilder sb = new StringBuilder(errorMessage == null ? "" : errorMessage);
        if (!source.isEmpty()) {
            sb.append(" source=").append(source);
        }
        if (!deviceId.isEmpty()) {
            sb.append(" device=").append(deviceId);
        }
        if (!deviceInfo.isEmpty()) {
            sb.append(" ").append(deviceInfo);
        }
        return sb.toString();
    }
}
