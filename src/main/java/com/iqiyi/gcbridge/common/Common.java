/*
 * Carries a name and a URL between Android components as a Parcelable. The no-argument constructor
 * fills both with fixed defaults. writeToParcel writes the name and then the URL as a
 * Serializable, and the Parcel constructor, reached through CREATOR, reads them back in that
 * order. methodName is never assigned in this class, so getMethodName returns null.
 */
package com.iqiyi.gcbridge.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

public class Common implements Parcelable {
    private String name;
    private String methodName;
    private URL blog;

    public Common(){
        this.name = "common";
        try {
            this.blog = new URL("https://wwww.baidu.com");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads must follow writeToParcel's order (name, then blog); changing only one side misaligns
     * every later read.
     */
    protected Common(Parcel in) {
        name = in.readString();
        blog = (URL) in.readSerializable();
    }

    public static final Creator<Common> CREATOR = new Creator<Common>() {
        @Override
        public Common createFromParcel(Parcel in) {
            return new Common(in);
        }

        @Override
        public Common[] newArray(int size) {
            return new Common[size];
        }
    };

    public URL getBlog() {
        return blog;
    }

    public String getMethodName(){
        return methodName;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeSerializable(blog);
    }
}
