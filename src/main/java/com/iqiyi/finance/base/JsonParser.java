package com.iqiyi.finance.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.convert.ResponseConverter;
import com.iqiyi.finance.base.convert.StringDecoder;
import com.velreren.net.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser that encapsulates interfaces used to parse Json string.
 */
public abstract class JsonParser<T extends BaseModel> extends JsonFieldReader implements ResponseConverter<T>, ResponseParser<T> {

    private final String mLogCategory = getClass().getSimpleName();

    /**
     * Default constructor
     */
    protected JsonParser() {
    }

    /**
     * Convert the byteData into a target data<T>
     *
     * @param response_data response data, usually it is a content String
     * @param charsetName   charsetName usually utf-8
     * @return the parsed target data<T>, or null if the data could not be parsed
     */
    @Nullable
    public T parseBytes(@NonNull byte[] response_data, String charsetName) throws Exception {
        byte[] bytes = response_data;
        // A null decode result reaches parse(String), which returns null instead of throwing.
        return parse(StringDecoder.decode(bytes, charsetName));
    }

    @Nullable
    @Override
    public Object convert(byte[] response_data, String charsetName) throws Exception {
        // Returns the same result as parseBytes, typed as Object for the converter interface.
        return parseBytes(response_data, charsetName);
    }

    @Override
    public T parse(byte[] bytes, String charsetName) {
        return parse(StringDecoder.decode(bytes, charsetName));
    }

    @Override
    public boolean isSuccessData(Object data) {
        // Unchecked cast to T. The typed overload decides success, which by default means any
        // non-null result.
        return isSuccessData((T) data);
    }

    /**
     * parse result from a string
     *
     * @param content raw data, is a Json string. this content may be invalid
     * @return the parse result for Json data
     */
    @Nullable
    public final T parse(@Nullable String content) {
        // Null or empty content yields null rather than an exception.
        if (TextUtils.isEmpty(content))
            return null;
        JSONObject json;
        try {
            json = new JSONObject(content);
            // Only JSONException is caught here. Other exceptions thrown by a subclass's
            // parse(JSONObject) reach the caller.
            T result = parse(json);
            return result;
        } catch (JSONException e) {
            //failure due to invalid json
            return null;
        }
    }

    /**
     * parse result from a json object
     *
     * @param json raw data, is a Json format. this content may absolutely be invalid
     * @return the parse result for Json data
     */
    @Nullable
    public abstract T parse(@NonNull JSONObject json);

    /**
     * Subclass should override this method If the returned json data is legal should return true.
     * 响应成功判定策略提供
     *
     * @return true:response is ok, in the default implementation when the target is not null
     * false: response is error
     */
    public boolean isSuccessData(T target) {
        return target != null;
    }

}
