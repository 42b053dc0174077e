/*
 * Static entry points that each pass a Context and a PayConfiguration to one of three d_2 methods,
 * one per cashier kind; the class is marked deprecated.
 */
package org.velreren.android.video.pay.router;

import android.content.Context;

import com.iqiyi.basepay.j.d_2;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * <pre>
 * 支付路由，跳转到各类收银台
 * </pre>
 */
@Deprecated
public class QYPayTask
{
    public static final void toVipCashier(Context context, PayConfiguration cnf)
    {
        d_2.b(context, cnf);
    }

    public static final void toCommonCashier(Context context, PayConfiguration cnf)
    {
        // This entry point passes null as the middle argument, unlike the other two.
        d_2.a(context, null, cnf);
    }

    public static final void toSingleCashier(Context context, PayConfiguration cnf)
    {
        d_2.c(context, cnf);
    }
}
