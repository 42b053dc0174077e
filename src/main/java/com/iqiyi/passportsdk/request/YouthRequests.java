/*
 * Posts each youth-appeal step under apis/youth with the auth cookie and unwraps the reply for a
 * RequestCallback. The shared send helper treats only code A00000 as success and hands over either
 * the data object or one string taken from it. Any other code goes to onFailed with the reply's
 * code and msg, and a transport or parse failure goes to onNetworkError.
 */
package com.iqiyi.passportsdk.request;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.RequestCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * Youth-mode appeal on the sign-in server: real-name check, ID-number tail check, and the
 * phone + photo appeal. Success gets the reply's "data", or its value under the key the page reads
 * (the tail check's "token", the appeal's "msg"); other codes go to onFailed.
 */
public class YouthRequests {

    /**
     * With key null the whole data object is passed on; with a key, data.optString(key), which is
     * "" when absent.
     */
    private static void send(String path, String[][] params, final String key, final RequestCallback callback) {
        PassportRequest<JSONObject> request = new PassportRequest<JSONObject>("apis/youth/" + path + ".action", true)
                .param("authcookie", PassportApi.getUserToken());
        for (String[] p : params) {
            request.param(p[0], p[1]);
        }
        PassportHttpClient.getInstance().request(request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if ("A00000".equals(json.optString("code"))) {
                    JSONObject data = json.optJSONObject("data");
                    // A missing data object becomes an empty one, so success never passes null:
                    // key "token" with no data gives "".
                    data = data == null ? new JSONObject() : data;
                    callback.onSuccess(key == null ? data : data.optString(key));
                } else {
                    callback.onFailed(json.optString("code"), json.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                // The client's error is passed on unchanged: a caught exception, or the error held
                // by a parser's Failure.
                callback.onNetworkError(error);
            }
        }));
    }

    public static void verifyIdentity(String processId, String realName, String identityNo, RequestCallback callback) {
        send("verify_identity", new String[][]{{"process_id", processId}, {"real_name", realName}, {"id_no", identityNo}},
                null, callback);
    }

    public static void verifyIdTail(String processId, String idTail, RequestCallback callback) {
        // The page reads the token out of data, so only that string reaches onSuccess.
        send("verify_id_tail", new String[][]{{"process_id", processId}, {"id_tail", idTail}}, "token", callback);
    }

    public static void submitAppeal(String processId, String phone, String areaCode, String imageUrl, RequestCallback callback) {
        // Success hands over data's msg, not the top-level msg that onFailed uses.
        send("submit_appeal", new String[][]{{"process_id", processId}, {"phone", phone}, {"area_code", areaCode},
                {"image_url", imageUrl}}, "msg", callback);
    }
}
