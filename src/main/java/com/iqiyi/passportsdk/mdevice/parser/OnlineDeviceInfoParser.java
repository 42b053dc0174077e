/*
 * Turns a JSON response into an OnlineDeviceInfoNew. parse picks a branch from the response code
 * and the parser's mode, and buildResult copies max_num and each object in device_list into Device
 * entries. Parsers built with mode 1 also build the list for code "P00920"; the default mode 0
 * builds it only for "A00000".
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.BaseParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//解析在线设备列表对应的json数据
public class OnlineDeviceInfoParser extends BaseParser {

    /**
     * Set once through the constructor; only the value 1 changes how parse behaves.
     */
    private int mode = 0;

    public OnlineDeviceInfoParser() {
    }

    public OnlineDeviceInfoParser(int mode) {
        this.mode = mode;
    }

    @Override
    public Object parseResponse(JSONObject object) {
        return parse(object);
    }

    public OnlineDeviceInfoNew parse(JSONObject jsonObject) {

        String code = readString(jsonObject, "code");
        String msg = readString(jsonObject, "msg");

        JSONObject data = readObj(jsonObject, "data");

        OnlineDeviceInfoNew result;

        // For "A00000", or for "P00920" in mode 1, the result comes from buildResult and is null
        // if data is missing. Every other code yields an object with only code and msg and a null
        // device_list.
        if ("A00000".equals(code)) {
            result = buildResult(data, code, msg);
        } else if ("P00920".equals(code) && mode == 1) {
            result = buildResult(data, code, msg);
        } else {
            result = new OnlineDeviceInfoNew();
            result.code = code;
            result.msg = msg;
        }
        return result;
    }

    private OnlineDeviceInfoNew buildResult(JSONObject data, String code, String msg) {
        // This null is returned straight out of parse, so callers see null rather than an object
        // carrying the code.
        if (data == null) {
            return null;
        }
        OnlineDeviceInfoNew result = new OnlineDeviceInfoNew();

        result.code = code;
        result.msg = msg;

        // device_list starts empty, so a built result never has a null list, even when device_list
        // is absent from the JSON.
        result.device_list = new ArrayList<>();
        // readInt is given 5 as an extra argument along with the max_num key.
        result.maxNum = readInt(data, "max_num", 5);
        JSONArray array = readArray(data, "device_list");
        if (array == null) {
            return result;
        }

        for (int j = 0; j < array.length(); j++) {
            JSONObject jsonObject = null;
            try {
                // An element that is not a JSON object throws here; it is logged and skipped, so
                // for [obj, 7, obj] two Devices are added.
                jsonObject = array.getJSONObject(j);
            } catch (JSONException e) {
                LogUtils.log("OnlineDeviceInfoParser--->", e.getMessage());
            }

            if (jsonObject != null) {
                OnlineDeviceInfoNew.Device device = new OnlineDeviceInfoNew.Device();
                device.deviceId = readString(jsonObject, "deviceId");
                device.deviceName = readString(jsonObject, "deviceName");
                device.deviceType = readString(jsonObject, "deviceType");
                device.platform = readString(jsonObject, "platform");
                device.picUrl = readString(jsonObject, "picUrl");
                // The JSON key is lowercase "agenttype", while the field is agentType.
                device.agentType = readInt(jsonObject, "agenttype");
                device.lastVisitTime = readString(jsonObject, "lastVisitTime");
                device.lastVisitLocation = readString(jsonObject, "lastVisitLocation");
                device.lastLoginTime = readString(jsonObject, "lastLoginTime");
                device.lastLoginLocation = readString(jsonObject, "lastLoginLocation");
                device.isPlaying = readInt(jsonObject, "isPlaying");
                device.isOnline = readInt(jsonObject, "isOnline");
                device.isMaster = readInt(jsonObject, "isMaster");
                device.isCurrent = readInt(jsonObject, "isCurrent");

                result.device_list.add(device);
            }
        }
        return result;
    }



}
