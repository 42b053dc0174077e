/*
 * Carries payment request data between modules as a ModuleBean that can also be parcelled.
 * Instances come from a synchronized pool of up to five. obtain adds a module flag to the action
 * when it has none, then either reuses a pooled instance after resetting it or builds a new one.
 * release resets an instance and returns it to the pool. writeToParcel and the Parcel constructor
 * move the same fields in the same order after the superclass's own data, and context is never
 * parcelled.
 */
package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * <pre>
 * 支付模块通信用的实体类
 * </pre>
 */
public class PayExBean extends ModuleBean
        implements
            Parcelable
{
    /* !!!!!!!!!!以下属性公用,各个业务可放心使用 -----start-------- */
    public Context context = null;
    /**
     * reset puts these fields back to empty strings when an instance is reused.
     */
    public String pid = "";
    public String serviceCode = "";
    public String albumId = "";
    public String coupon = "";
    public String amount = "";
    public String vipPayAutoRenew = "";
    public String fr = "";
    public String fc = "";
    public String fv = "";
    public String partner_order_no = "";
    public String partner = "";
    public String platform = "";
    public String orderInfo = "";
    public String baiduPayResult = "";
    public boolean isFromMyTab = false;

    /* !!!!!!!!!!以下属性公用,各个业务可放心使用 -----end-------- */

    /* !!!!!!!!!!以下属性不可复用, start-------- */
    public int fromtype = -1;
    /* !!!!!!!!!!以下属性不可复用, end-------- */
    public String test;
    /**
     * test and url have no initializer, so a newly built instance holds null in them while a
     * recycled one holds "" after reset. The same holds for the six fields declared after the
     * pool.
     */
    public String url;

    private static final int POOL_SIZE = 5;
    /**
     * Keeps at most POOL_SIZE released instances. SynchronizedPool locks around acquire and
     * release, so several threads can share it.
     */
    private static final Pools.SynchronizedPool<PayExBean> PAY_EXBEAN_POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

    public String moviePid;
    public String from;
    public String vipType;
    public String supportVipDiscount;//是否支持会员抵扣
    public String useDiscount;//是否使用会员抵扣
    public String isSupportDarkMode;//是否支持夜间模式

    /**
     * The constructor is private, so outside code gets instances only through obtain or CREATOR.
     */
    private PayExBean(int action) {
        mAction = action;
    }

    /**
     * 请使用 obtain方法创建实例
     * 
     * @param action action
     * @return PayExBean
     */
    public static PayExBean obtain(int action) {

        // 添加module来源标识
        if (!checkHasModule(action))
        {
            // Sets bits 22 to 24. For example, obtain(5) finds no bit above the low 22, so the
            // action becomes 0x1c00005. An action that already holds a higher bit is kept
            // unchanged.
            action |= 0x1c00000;
        }

        // acquire returns null when the pool is empty, and that case falls through to a fresh
        // instance.
        PayExBean mData = PAY_EXBEAN_POOL.acquire();
        if (mData != null) {
            mData.mAction = action;
            // A pooled instance was already reset in release. Resetting again here clears anything
            // written to it after it was returned.
            mData.reset();
        } else {
            mData = new PayExBean(action);
        }

        return mData;
    }

    /**
     * Reads must match writeToParcel field for field and type for type, so a new field must be
     * added at the same position in both. super(in) first consumes the data that
     * super.writeToParcel wrote.
     */
    protected PayExBean(Parcel in) {
        super(in);
        fromtype = in.readInt();
        fr = in.readString();
        fc = in.readString();
        fv = in.readString();
        pid = in.readString();
        serviceCode = in.readString();
        albumId = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        isFromMyTab = in.readByte() != 0;

        coupon = in.readString();
        amount = in.readString();
        partner_order_no = in.readString();
        partner = in.readString();
        platform = in.readString();

        test = in.readString();
        url = in.readString();
        baiduPayResult = in.readString();
        vipPayAutoRenew = in.readString();
        orderInfo = in.readString();

        moviePid = in.readString();
        vipType = in.readString();
        useDiscount = in.readString();
        from = in.readString();
        supportVipDiscount = in.readString();
        isSupportDarkMode = in.readString();
    }

    /**
     * Unparcelled instances are built directly rather than taken from the pool. Their context
     * stays null because it is never written.
     */
    public static final Creator<PayExBean> CREATOR = new Creator<PayExBean>() {
        @Override
        public PayExBean createFromParcel(Parcel in) {
            return new PayExBean(in);
        }

        @Override
        public PayExBean[] newArray(int size) {
            return new PayExBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so that the Parcel constructor can pass the same stream to
        // super(in) before reading these fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(fromtype);
        dest.writeString(fr);
        dest.writeString(fc);
        dest.writeString(fv);
        dest.writeString(pid);
        dest.writeString(serviceCode);
        dest.writeString(albumId);
        dest.writeByte((byte) (isFromMyTab ? 1 : 0));

        dest.writeString(coupon);
        dest.writeString(amount);
        dest.writeString(partner_order_no);
        dest.writeString(partner);
        dest.writeString(platform);

        dest.writeString(test);
        dest.writeString(url);
        dest.writeString(baiduPayResult);
        dest.writeString(vipPayAutoRenew);
        dest.writeString(orderInfo);

        dest.writeString(moviePid);
        dest.writeString(vipType);
        dest.writeString(useDiscount);
        dest.writeString(from);
        dest.writeString(supportVipDiscount);
        dest.writeString(isSupportDarkMode);
    }

    /**
     * A null argument is ignored. The instance is reset before pooling so that no data or Context
     * reference stays on a pooled object. If the pool is full, the instance is dropped. Releasing
     * an instance that is already pooled makes the pool throw IllegalStateException, which is
     * logged rather than rethrown.
     */
    public static void release(PayExBean obj) {
        if (obj != null) {
            obj.reset();
            try {
                PAY_EXBEAN_POOL.release(obj);
            } catch (IllegalStateException e) {
                DebugLog.e("IllegalStateException");
            }
        }
    }

    /**
     * 记得归零
     */
    private void reset() {
        // Clearing context stops a pooled bean from keeping the caller's Context reachable.
        context = null;
        // -1 matches the field's initial value.
        fromtype = -1;
        fr = "";
        fc = "";
        fv = "";
        pid = "";
        serviceCode = "";
        albumId = "";
        isFromMyTab = false;
        coupon = "";
        amount = "";
        partner_order_no = "";
        partner = "";
        platform = "";
        test = "";
        url = "";
        baiduPayResult = "";
        vipPayAutoRenew = "";
        orderInfo = "";

        moviePid = "";
        vipType = "";
        useDiscount = "";
        from = "";
        supportVipDiscount = "";
        isSupportDarkMode = "";
    }

    // module标识位于低22位之上
    private static boolean checkHasModule(int action)
    {
        // Clears the low 22 bits and checks whether anything is left. For example, 0x1c00005
        // leaves 0x1c00000, giving true, while 5 leaves 0, giving false. A value with bit 31 set
        // gives a negative result, which counts as false.
        return (action & ~0x3fffff) > 0;
    }
}
