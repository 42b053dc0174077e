/*
 * Converts a response body to a JSONObject through ConvertTool, narrowing it to the nested "data"
 * object when built with DATA; a null result counts as failed data.
 */
package org.velreren.net.toolbox;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

public class JSONObjectParser implements IResponseConvert<JSONObject> {

    public static final int  DATA = 1;
    private             int  type;

    public JSONObjectParser() {
    }

    public JSONObjectParser(int type) {
        this.type = type;
    }

    @Override
    public JSONObject convert(byte[] data, String encode) {
        return parse(ConvertTool.convertToJSONObject(data,encode));
    }

    public JSONObject parse(JSONObject obj) {
        if (type == DATA) obj = readObj(obj, "data");
        return obj;
    }

    /**
     * Null for a null object or empty key; optJSONObject also gives null when the key is missing
     * or not an object.
     */
    public static JSONObject readObj(JSONObject obj, String jsonKey) {
        if (obj != null && !TextUtils.isEmpty(jsonKey))
            return obj.optJSONObject(jsonKey);
        return null;
    }

    @Override
    public boolean isSuccessData(JSONObject data) {
        return data != null;
    }
}
