/*
 * Wraps one shared Gson instance for parsing and serializing.
 */
package org.velreren.video.qyskin.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.velreren.basecore.utils.ExceptionUtils;

public class GsonUtils {
    private static Gson sGson = new Gson();

    private GsonUtils() {
    }

    /**
     * Used for generic targets such as a TypeToken list type; JsonSyntaxException is a subclass of
     * JsonParseException, so either failure prints its stack trace and returns null, which callers
     * must check.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (JsonParseException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * This overload catches only JsonSyntaxException. A null result means the parse failed.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return sGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * Serializes with the same shared instance, so parsing and output use the same default
     * settings.
     */
    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
