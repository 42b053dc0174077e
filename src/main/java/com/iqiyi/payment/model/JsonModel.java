/*
 * Wraps a JSONObject and exposes typed getters that call BaseJsonModel's read helpers on the
 * stored object.
 */
package com.iqiyi.payment.model;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.model.BaseJsonModel;

import org.json.JSONObject;

public class JsonModel extends BaseJsonModel {
    /**
     * This field is package-private and set once in the constructor, and getOriginalJsonObj
     * returns this same reference.
     */
    JSONObject values;

    public JsonModel(@NonNull JSONObject jsonObject){
        values=jsonObject;
    }

    public JSONObject getOriginalJsonObj(){
        return values;
    }

    public String getString(String key){
        return readString(values,key);
    }

    public boolean getBoolean(String key){
        return readBoolean(values,key);
    }

    public int getInt(String key){
        return readInt(values,key);
    }

    /**
     * Returns a boxed Long, while getInt returns a primitive int.
     */
    public Long getLong(String key){
        return readLong(values,key);
    }
}
