/*
 * Turns a JSON response into an MdeviceInfoNew and always copies code and msg. It fills the
 * master, online and trust beans only when code is "A00000" and a data object exists. Each bean is
 * created only when its own object is present, so absent sections stay null in the result.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.BaseParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew.MasterBean;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew.OnlineBean;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew.TrustBean;

import org.json.JSONObject;

public class MdeviceInfoNewParser extends BaseParser {

    @Override
    public Object parseResponse(JSONObject object) {
        return parse(object);
    }

    public MdeviceInfoNew parse(JSONObject response) {
        MdeviceInfoNew mdeviceInfo = new MdeviceInfoNew();
        mdeviceInfo.code = readString(response, "code");
        mdeviceInfo.msg = readString(response, "msg");
        JSONObject data = readObj(response, "data");
        // Any other code, or a missing data object, returns an object with only code and msg set.
        if ("A00000".equals(mdeviceInfo.code) && data != null) {
            // master
            JSONObject master = readObj(data, "master");
            // online
            JSONObject online = readObj(data, "online");
            // trust
            JSONObject trust = readObj(data, "trust");

            if (master != null) {
                MasterBean masterBean = new MasterBean();
                masterBean.account_state = readInt(master, "account_state");
                masterBean.device_state = readInt(master, "device_state");
                // device_name is read only when account_state is 2, and user_name only when
                // device_state is 2. For other states both names stay null, and getDevice and
                // getAccount then return empty strings.
                if (masterBean.account_state == 2){
                    masterBean.device_name = readString(master, "device_name");
                }
                if (masterBean.device_state == 2) {
                    masterBean.user_name = readString(master, "user_name");
                }
                mdeviceInfo.master = masterBean;
            }

            if (online != null) {
                OnlineBean onlineBean = new OnlineBean();
                onlineBean.is_over_limit = readInt(online, "is_over_limit");
                mdeviceInfo.online = onlineBean;
            }

            if (trust != null) {
                TrustBean trustBean = new TrustBean();
                trustBean.device_protect_status = readInt(trust, "device_protect_status");
                mdeviceInfo.trust = trustBean;
            }
        }
        return mdeviceInfo;
    }
}
