package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.http.BaseParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.parser.MdeviceInfoNewParser;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParser;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * Device management calls of the sign-in server: primary device (state, SMS code, set / unbind),
 * logged-in devices and their sessions (kick), device lock and trusted devices. Each call signs
 * with the user's auth cookie; replies without a parser reach the callback as the raw JSON.
 */
public class MdeviceApiNew {
    /** Device lock: the server wants the user to pick the trusted devices first. */
    private static final String CODE_PICK_TRUST = "P00920";

    private static <T> void send(String path, String[][] params, BaseParser parser, PassportCallback<T> callback) {
        PassportRequest<T> request = new PassportRequest<T>("apis/mdevice/" + path + ".action", true)
                .param("authcookie", PassportApi.getUserToken());
        for (String[] p : params) {
            request.param(p[0], p[1]);
        }
        PassportHttpClient.getInstance().request(request.parser(parser).callback(callback));
    }

    private static String[][] none() {
        return new String[0][];
    }

    /** Primary-device, online-limit and device-lock state, as MdeviceInfoNew. */
    public static void getMdeviceInfo(PassportCallback<MdeviceInfoNew> callback) {
        send("info", none(), new MdeviceInfoNewParser(), callback);
    }

    public static void getOnlineDevice(PassportCallback<OnlineDeviceInfoNew> callback) {
        send("online_devices", none(), new OnlineDeviceInfoParser(), callback);
    }

    public static void getOnlineDeviceDetail(String deviceId, PassportCallback<OnlineDeviceInfoNew> callback) {
        send("online_detail", new String[][]{{"deviceId", deviceId}}, new OnlineDeviceInfoParser(), callback);
    }

    /** Logs the device's sessions out; an SMS code is needed when the server answers P00159. */
    public static void kickDevice(String deviceId, int agentType, String smsCode, String phone, String areaCode,
                                  PassportCallback<JSONObject> callback) {
        send("kick", new String[][]{{"deviceId", deviceId}, {"agenttype", String.valueOf(agentType)},
                {"authCode", smsCode}, {"cellphoneNumber", phone}, {"area_code", areaCode}}, null, callback);
    }

    /** Trusted devices of the device lock. */
    public static void getTrustDevice(PassportCallback<OnlineDeviceInfoNew> callback) {
        send("trust_devices", none(), new OnlineDeviceInfoParser(), callback);
    }

    /** Devices that can be added to the trusted ones. */
    public static void getOnlineTrust(PassportCallback<JSONObject> callback) {
        send("online_trust", none(), null, callback);
    }

    /** Turns the device lock on: done, or first pick trusted devices (P00920, with the list). */
    public static void openDeviceProtect(final OpenProtectCallback callback) {
        send("open_protect", none(), null, new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else if (CODE_PICK_TRUST.equals(code)) {
                    callback.onShowTrustDevices(new OnlineDeviceInfoParser(1).parse(json));
                } else {
                    callback.onFailed(json.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
    }

    public static void closeDeviceProtect(PassportCallback<JSONObject> callback) {
        send("close_protect", none(), null, callback);
    }

    /** Removes a trusted device; SMS code and phone when the server asked for them (P00159). */
    public static void deleteDevice(String deviceId, String smsCode, String phone, String areaCode,
                                    PassportCallback<JSONObject> callback) {
        send("delete_trust", new String[][]{{"deviceId", deviceId}, {"authCode", smsCode},
                {"cellphoneNumber", phone}, {"area_code", areaCode}}, null, callback);
    }

    /** Turns the lock on with these trusted devices (comma-separated ids). */
    public static void initTrustDevice(String deviceIds, PassportCallback<JSONObject> callback) {
        send("init_trust", new String[][]{{"deviceIds", deviceIds}}, null, callback);
    }

    /** Adds trusted devices: their ids and, in the same order, their agent types (comma-separated). */
    public static void addTrustDevice(String deviceIds, String agentTypes, PassportCallback<JSONObject> callback) {
        send("add_trust", new String[][]{{"deviceIds", deviceIds}, {"agenttypes", agentTypes}}, null, callback);
    }

    /** SMS code for a device operation (type 24/25/52: primary device, 28: kick, 29: delete trust). */
    public static void getSmsCode(int type, String phone, String areaCode, String token, PassportCallback<JSONObject> callback) {
        send("send_sms", new String[][]{{"requestType", String.valueOf(type)}, {"cellphoneNumber", phone},
                {"area_code", areaCode}, {"token", token}}, null, callback);
    }

    /** Sets this device as the primary one (or moves it here). */
    public static void setMdevice(int type, String areaCode, String smsCode, String phone, PassportCallback<JSONObject> callback) {
        send("set_master", new String[][]{{"requestType", String.valueOf(type)}, {"area_code", areaCode},
                {"authCode", smsCode}, {"cellphoneNumber", phone}}, null, callback);
    }

    public static void unbindMdevice(int type, String areaCode, String smsCode, String phone, PassportCallback<JSONObject> callback) {
        send("unbind_master", new String[][]{{"requestType", String.valueOf(type)}, {"area_code", areaCode},
                {"authCode", smsCode}, {"cellphoneNumber", phone}}, null, callback);
    }
}
