/*
 * Carries a plugin-center request between modules: an action code plus generic int, string,
 * boolean, Intent, Bundle and observer slots, and it can cross processes as a Parcelable. Callers
 * take beans from obtain, which reuses pooled ones, and return them through release, which clears
 * the slots first. Both creation paths add a default module tag to an action whose top ten bits
 * are empty. mContext and observer are never written to a parcel.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginCenterExBean extends ModuleBean implements Parcelable {
    /**
     * Keeps at most 20 idle beans; a release beyond that is not kept, and releasing a bean already
     * in the pool throws IllegalStateException.
     */
    private static final Pools.SynchronizedPool<PluginCenterExBean> POOL = new Pools.SynchronizedPool<>(20);

    public Context mContext;
    public Intent startIntent;
    public String packageName;
    public int iVal1;
    public int iVal2;
    public String sValue1;
    public String sValue2;
    public boolean bValue1;
    public IPluginObserver observer;

    private Bundle mBundle = new Bundle(getClass().getClassLoader());

    private PluginCenterExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // action 高位未带模块标识时补上默认标识
            action |= 14 << 22;
            mAction = action;
        }
    }

    /**
     * Reads must follow the exact order of writeToParcel, after the parent's part; changing one
     * side shifts every later field.
     */
    protected PluginCenterExBean(Parcel in) {
        super(in);
        iVal1 = in.readInt();
        iVal2 = in.readInt();
        sValue1 = in.readString();
        sValue2 = in.readString();
        bValue1 = (in.readInt() == 1);
        packageName = in.readString();
        startIntent = in.readParcelable(Intent.class.getClassLoader());
        mBundle = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<PluginCenterExBean> CREATOR = new Creator<PluginCenterExBean>() {
        @Override
        public PluginCenterExBean createFromParcel(Parcel in) {
            return new PluginCenterExBean(in);
        }

        @Override
        public PluginCenterExBean[] newArray(int size) {
            return new PluginCenterExBean[size];
        }
    };

    // 自定义相关逻辑：获取缓存的对象或者生产新对象
    public static PluginCenterExBean obtain() {
        // Action 0 has no module bits, so the bean gets action 0x03800000.
        return obtain(0);
    }

    public static PluginCenterExBean obtain(int action) {
        // A pooled bean still holds the values release reset; only mAction is set here.
        PluginCenterExBean ex = POOL.acquire();
        if (ex != null) {
            if (checkHasModule(action)) {
                ex.mAction = action;
            } else {
                action |= 14 << 22;
                ex.mAction = action;
            }
        } else {
            ex = new PluginCenterExBean(action);
        }
        return ex;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            mBundle = bundle;
        }
    }

    // 回收处理
    public static void release(PluginCenterExBean ex) {
        ex.mContext = null;
        ex.packageName = "";
        ex.iVal1 = 0;
        ex.iVal2 = 0;
        ex.sValue1 = "";
        ex.sValue2 = "";
        ex.bValue1 = false;
        ex.startIntent = null;
        ex.observer = null;
        // A fresh bundle is used instead of clearing the old one, so a bundle already taken via
        // getBundle keeps its contents.
        ex.mBundle = new Bundle(ex.getClass().getClassLoader());
        POOL.release(ex);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iVal1);
        dest.writeInt(iVal2);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeInt(bValue1 ? 1 : 0);
        dest.writeString(packageName);
        dest.writeParcelable(startIntent, flags);
        dest.writeBundle(mBundle);
    }

    private static boolean checkHasModule(int action) {
        // Keeps the top ten bits; for example, 0x03800005 gives 0x03800000, which is positive.
        int mask = action & 0xffc00000;
        return mask > 0;
    }
}
