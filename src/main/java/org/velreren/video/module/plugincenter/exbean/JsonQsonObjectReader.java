/*
 * Wraps either an org.json JSONObject or a QsonObject behind one set of typed getters, so callers
 * read fields the same way whichever parser produced the data. The constructor unwraps a nested
 * reader, records the kind in isJSON and rejects anything else. Each getter then casts and
 * forwards to the JSONObject opt* method or the QsonObject get* method of the same type, passing
 * any default through.
 */
package org.velreren.video.module.plugincenter.exbean;

import com.velreren.qson.a.QsonObject;

import org.json.JSONObject;

/**
 * 将json对象与qson对象抽象为一个类，读取返回值时面对两者不需要写两套分开的逻辑.
 */
class JsonQsonObjectReader {

    private final Object obj;
    private final boolean isJSON;

    JsonQsonObjectReader(Object obj) {
        // Unwrapping means a reader built from another reader holds the same underlying object
        // instead of nesting one reader inside another.
        if (obj instanceof JsonQsonObjectReader) {
            obj = ((JsonQsonObjectReader) obj).obj;
        }
        this.obj = obj;
        if (obj instanceof JSONObject) {
            isJSON = true;
        } else if (obj instanceof QsonObject) {
            isJSON = false;
        } else {
            // A null argument also ends here, since instanceof is false for null.
            throw new UnsupportedOperationException("unknown " + obj);
        }
    }

    public String optString(String key) {
        return isJSON ? ((JSONObject) obj).optString(key) :
                ((QsonObject) obj).getString(key);
    }

    public String optString(String key, String defaultString) {
        return isJSON ? ((JSONObject) obj).optString(key, defaultString) :
                ((QsonObject) obj).getString(key, defaultString);
    }

    public int optInt(String key) {
        return isJSON ? ((JSONObject) obj).optInt(key) :
                ((QsonObject) obj).getInt(key);
    }

    public int optInt(String key, int defaultString) {
        return isJSON ? ((JSONObject) obj).optInt(key, defaultString) :
                ((QsonObject) obj).getInt(key, defaultString);
    }

    public long optLong(String key) {
        return isJSON ? ((JSONObject) obj).optLong(key) :
                ((QsonObject) obj).getLong(key);
    }

    public double optDouble(String key, double defaultDouble) {
        return isJSON ? ((JSONObject) obj).optDouble(key, defaultDouble) :
                ((QsonObject) obj).getDouble(key, defaultDouble);
    }

    public long optLong(String key, long defaultLong) {
        return isJSON ? ((JSONObject) obj).optLong(key, defaultLong) :
                ((QsonObject) obj).getLong(key, defaultLong);
    }
}
