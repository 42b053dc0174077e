package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pending authorization the account page runs after login: the action (e.g. 6: QR scan login),
 * its data (the token), and for an app asking for the account: its agent type, title, icon and
 * message, and whether the partner app must authorize first.
 * Parcelable: the account page hands it to AuthorizationActivity as an intent extra.
 */
public class AuthorizationCall implements Parcelable {
    public int action;
    public String data;
    public String agentType;
    public String title;
    public String iconUrl;
    public String msg;
    public boolean needCheckIqiyiAuth;

    public AuthorizationCall() {
    }

    protected AuthorizationCall(Parcel in) {
        action = in.readInt();
        data = in.readString();
        agentType = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        msg = in.readString();
        needCheckIqiyiAuth = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(data);
        dest.writeString(agentType);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(msg);
        dest.writeInt(needCheckIqiyiAuth ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthorizationCall> CREATOR = new Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel in) {
            return new AuthorizationCall(in);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
