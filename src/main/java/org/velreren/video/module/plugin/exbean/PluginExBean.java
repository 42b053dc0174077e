/*
 * Carries one plugin-module request across processes: an action id, a target package name, a
 * Bundle of data and an optional binder callback. The constructors make sure the action id carries
 * module bits, OR-ing in 0x3c00000 when it has none, and the package-name constructor also seeds
 * the Bundle with a successful result. writeToParcel and the Parcel constructor must handle the
 * fields in the same order so CREATOR can rebuild the object on the receiving side.
 */
package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginExBean extends ModuleBean implements Parcelable {

    /**
     * Created with this class's loader so Parcelable values put into the Bundle can be
     * unmarshalled; the Parcel constructor and setBundle replace it wholesale.
     */
    private Bundle mBundle = new Bundle(getClass().getClassLoader());
    private String mPackageName;

    public static final String RESULT_KEY = "RESULT_KEY";
    public static final String REASON_KEY = "REASON_KEY";

    public static final Parcelable.Creator<PluginExBean> CREATOR = new Creator<PluginExBean>() {
        @Override
        public PluginExBean createFromParcel(Parcel source) {
            return new PluginExBean(source);
        }

        @Override
        public PluginExBean[] newArray(int size) {
            return new PluginExBean[size];
        }
    };
    private IBinder mCallBack;

    public PluginExBean(int actionId) {
        if (checkHasModule(actionId)) {
            mAction = actionId;
        } else {
            // no module bits set: route to the plugin module
            mAction = 0x3c00000 | actionId;
        }
    }

    public PluginExBean(int actionId, String packageName) {
        if (checkHasModule(actionId)) {
            mAction = actionId;
        } else {
            mAction = 0x3c00000 | actionId;
        }
        // An empty or null name falls back to "PluginReceiver"; the following setResult stores
        // RESULT_KEY as true, and because the result is true no reason string is stored.
        this.mPackageName = TextUtils.isEmpty(packageName) ? "PluginReceiver" : packageName;
        setResult(true, "default_value");
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass fields, package name, bundle,
     * then binder.
     */
    protected PluginExBean(Parcel in) {
        super(in);
        mPackageName = in.readString();
        mBundle = in.readBundle(getClass().getClassLoader());
        mCallBack = in.readStrongBinder();
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setBundle(Bundle bundle) {
        // A null argument is ignored, so after construction the bundle stays non-null for toString
        // and setResult.
        if (bundle != null) {
            mBundle = bundle;
        }
    }

    /**
     * set the package name
     *
     * @param packageName  -- packageName
     */
    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setCallBack(IBinder callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPackageName);
        dest.writeBundle(mBundle);
        dest.writeStrongBinder(mCallBack);
    }

    @Override
    public String toString() {
        // The package name, or nothing, is followed directly by "actionId:" with no separator.
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(mPackageName) ? "" : mPackageName);
        sb.append("actionId:").append(getAction()).append("data:").append(mBundle.toString());
        return sb.toString();
    }

    public void setResult(boolean result, String reason) {
        mBundle.putBoolean(RESULT_KEY, result);
        // Only a failure records a reason, and an empty reason becomes "unknow_error!"; a later
        // success leaves an earlier REASON_KEY in the bundle.
        if (!result) {
            String errorReason = TextUtils.isEmpty(reason) ? "unknow_error!" : reason;
            mBundle.putString(REASON_KEY, errorReason);
        }
    }

    private static boolean checkHasModule(int actionID) {
        // Clears the low 22 bits and keeps the rest, e.g. 5 gives 0 (no module) and 0x400005 gives
        // 0x400000; an id with the sign bit set yields a negative value and so also counts as
        // having no module.
        int module = actionID & ~0x3fffff;
        return module > 0;
    }
}
