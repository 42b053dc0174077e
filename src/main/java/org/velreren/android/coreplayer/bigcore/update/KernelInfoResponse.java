/*
 * Turns the kernel-info server's bytes into a PlayerCoreConfigFromServer, going from bytes to a
 * string to JSON. A JSON error or an unsuccessful code yields null instead of throwing, and
 * isSuccessData is the last check.
 */
package org.velreren.android.coreplayer.bigcore.update;

import org.json.JSONException;
import org.json.JSONObject;
import org.teldetix.video.http.response.ResponseParser;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;

import java.nio.charset.Charset;

/** Reads the kernel-info server's answer: {"code":"A00000","data":{kernel config}}. */
public class KernelInfoResponse extends ResponseParser<PlayerCoreConfigFromServer> {

    @Override
    public PlayerCoreConfigFromServer convert(byte[] response, String encoding) {
        return parse(new String(response, Charset.forName(encoding)));
    }

    @Override
    public PlayerCoreConfigFromServer parse(JSONObject rootJson) {
        // Only the exact code "A00000" together with a "data" object gives a config; a missing or
        // different code gives null.
        JSONObject data = rootJson == null || !"A00000".equals(rootJson.optString("code")) ? null : rootJson.optJSONObject("data");
        return data == null ? null : new PlayerCoreConfigFromServer(data);
    }

    @Override
    public PlayerCoreConfigFromServer parse(String response) {
        try {
            return parse(new JSONObject(response));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean isSuccessData(PlayerCoreConfigFromServer value) {
        // Both null and a config that fails its own isValidate check count as failure.
        return value != null && value.isValidate();
    }
}
