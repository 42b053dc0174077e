/*
 * Describes one button of a server-driven tip dialog (label, code, link) and makes it Parcelable
 * so it can travel inside DialogTipsEntity. The Parcel constructor and writeToParcel must handle
 * the three strings in the same order.
 */
package com.iqiyi.cloudgame.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogButtonEntity implements Parcelable {

    /**
     * text : 跳转
     * code : 200
     * url : http://**
     */

    private String text;
    private String code;
    private String url;

    public DialogButtonEntity() {

    }

    /**
     * Reads code, then text, then url, mirroring writeToParcel; reordering only one side would
     * silently swap field values.
     */
    public DialogButtonEntity(Parcel in) {
        code = in.readString();
        text = in.readString();
        url = in.readString();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(text);
        dest.writeString(url);
    }

    @Override
    public String toString() {
        return "DialogButtonEntity{" +
                "text='" + text + '\'' +
                ", code='" + code + '\'' +
                ", url='" + url + '\'' +
                '}';
    }


    /**
     * The framework looks up this static CREATOR to rebuild instances, and DialogTipsEntity passes
     * it to createTypedArrayList for its button list.
     */
    public static final Creator<DialogButtonEntity> CREATOR = new Creator<DialogButtonEntity>() {
        @Override
        public DialogButtonEntity createFromParcel(Parcel in) {
            return new DialogButtonEntity(in);
        }

        @Override
        public DialogButtonEntity[] newArray(int size) {
            return new DialogButtonEntity[size];
        }
    };
}
