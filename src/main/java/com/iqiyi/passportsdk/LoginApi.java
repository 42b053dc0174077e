package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.http.BaseParser;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * Account-page reads of the sign-in server, signed with the user's auth cookie.
 */
public class LoginApi {

    /** Linked-accounts switch: the raw reply {"code", "data": {"is_open", "link_acc_num"}}. */
    public static void getAccountManageInfo(PassportCallback<JSONObject> callback) {
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/user/account_manage.action", false)
                .param("authcookie", PassportApi.getUserToken()).callback(callback));
    }

    /** The account's phone-binding mode; a failure reply reaches onFailed with its message. */
    public static void getUserBindInfo(final PassportCallback<UserBindInfo> callback) {
        PassportHttpClient.getInstance().request(new PassportRequest<Object>("apis/user/bind_info.action", false)
                .param("authcookie", PassportApi.getUserToken())
                .parser(new BaseParser() {
                    @Override
                    public Object parseResponse(JSONObject object) {
                        JSONObject data = readObj(object, "data");
                        if (!"A00000".equals(readString(object, "code")) || data == null) {
                            return readString(object, "msg");
                        }
                        UserBindInfo info = new UserBindInfo();
                        info.bind_type = readInt(data, "bind_type");
                        return info;
                    }
                })
                .callback(new PassportCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof UserBindInfo) {
                            callback.onSuccess((UserBindInfo) result);
                        } else {
                            callback.onFailed(result);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFailed(error);
                    }
                }));
    }
}
