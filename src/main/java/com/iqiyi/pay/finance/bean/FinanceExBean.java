/*
 * Holds the parameters of a finance-module request, recycled through a small synchronized object
 * pool and also sendable as a Parcelable. obtain tags the action with module bits when it has
 * none, takes a pooled bean or builds a new one, and clears its fields. release clears the bean
 * again and returns it to the pool. Parcelling writes the superclass state and then the eight
 * string fields in a fixed order that the Parcel constructor mirrors; context is not parcelled.
 */
package com.iqiyi.pay.finance.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.util.Pools;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Bean class for attr in finance module, add/modify attr according to interface.
 */
@Keep
public class FinanceExBean extends ModuleBean implements Parcelable {
    public Context context = null;
    public String url = "";
    public String hasSetPwd = "";
    public String packageName = "";
    public String partner = "";
    public String platform = "";
    public String source = "";
    public String sourceType = "";
    public String jsonData = "";

    /* object pool code here */
    private static final int POOL_SIZE = 5;
    /**
     * Keeps at most POOL_SIZE idle beans shared by all threads; when it is empty, obtain allocates
     * a new bean instead.
     */
    private static final Pools.SynchronizedPool<FinanceExBean> FINANCE_EX_BEAN_POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

    private FinanceExBean(int action) {
        mAction = action;
    }

    public static FinanceExBean obtain(int action) {
        // For example, action 5 has no bits above the low 22, so it becomes 0x8800005 before use.
        if (!checkHasModule(action)) {
            // no module bits set: mark the action as belonging to the finance module
            action = 0x8800000 | action;
        }
        FinanceExBean xbean = FINANCE_EX_BEAN_POOL.acquire();
        if (xbean != null) {
            xbean.mAction = action;
            // mAction is set before reset because reset leaves mAction alone; reset then clears
            // values left by the previous user.
            xbean.reset();
        } else {
            xbean = new FinanceExBean(action);
        }
        return xbean;
    }

    public static void release(FinanceExBean xbean) {
        if (xbean != null) {
            xbean.reset();
            try {
                // Pools throws IllegalStateException if this bean is already in the pool, and that
                // is only logged; when the pool is full, the bean is simply not kept.
                FINANCE_EX_BEAN_POOL.release(xbean);
            } catch (IllegalStateException e) {
                DebugLog.e("IllegalStateException", new Object[0]);
            }
        }
    }

    private void reset() {
        this.context = null;
        this.url = "";
        this.hasSetPwd = "";
        this.packageName = "";
        this.partner = "";
        this.platform = "";
        this.source = "";
        this.sourceType = "";
        this.jsonData = "";
    }

    /* Bean's code here */
    protected FinanceExBean(Parcel in) {
        // The superclass state must be read first, matching writeToParcel, which calls super
        // before writing its own fields.
        super(in);
        url = in.readString();
        hasSetPwd = in.readString();
        packageName = in.readString();
        partner = in.readString();
        platform = in.readString();
        source = in.readString();
        sourceType = in.readString();
        jsonData = in.readString();
    }

    public static final Creator<FinanceExBean> CREATOR = new Creator<FinanceExBean>() {
        @Override
        public FinanceExBean createFromParcel(Parcel in) {
            return new FinanceExBean(in);
        }

        @Override
        public FinanceExBean[] newArray(int size) {
            return new FinanceExBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(url);
        out.writeString(hasSetPwd);
        out.writeString(packageName);
        out.writeString(partner);
        out.writeString(platform);
        out.writeString(source);
        out.writeString(sourceType);
        out.writeString(jsonData);
    }

    private static boolean checkHasModule(int action) {
        // Clears the low 22 bits (0x3fffff). For example, 0x8800005 leaves 0x8800000, which is
        // positive, so the result is true. An action with bit 31 set gives a negative flag and
        // counts as having no module.
        int flag = action & (~0x3fffff);

        return (flag > 0);
    }
}
