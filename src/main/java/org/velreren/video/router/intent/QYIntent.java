/*
 * Describes one route request as a builder. It holds the URL or registry JSON, a bundle of extras,
 * activity flags and a request code. ActivityRouter hands the extras to the business routers, or
 * copies extras and flags into the Intent it starts.
 */
package org.velreren.video.router.intent;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A route request: the route URL (or registry JSON) with the extras, flags and request code of the
 * activity start.
 */
public class QYIntent implements IIntent {
    private final String mUrl;
    /**
     * getExtras returns this same bundle, so anything put into it later still reaches the started
     * activity.
     */
    private final Bundle mExtras = new Bundle();
    private int mFlags;
    /**
     * -1 is the default: startActivityForResult with a negative code delivers no result to
     * onActivityResult.
     */
    private int mRequestCode = -1;

    public QYIntent(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public QYIntent withParams(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public QYIntent withParams(String key, boolean value) {
        mExtras.putBoolean(key, value);
        return this;
    }

    public QYIntent withParams(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public QYIntent withParams(String key, Parcelable value) {
        mExtras.putParcelable(key, value);
        return this;
    }

    public QYIntent withParams(String key, Serializable value) {
        mExtras.putSerializable(key, value);
        return this;
    }

    /**
     * putAll overwrites entries that have the same key, so the last value put wins.
     */
    public QYIntent withParams(Bundle extras) {
        mExtras.putAll(extras);
        return this;
    }

    public int getFlags() {
        return mFlags;
    }

    /**
     * Replaces any flags set earlier instead of adding to them; ActivityRouter ORs the stored
     * value onto its Intent.
     */
    public QYIntent withFlags(int flags) {
        mFlags = flags;
        return this;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }
}
