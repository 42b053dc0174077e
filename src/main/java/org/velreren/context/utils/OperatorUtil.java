package org.velreren.context.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The mobile operator of the SIM. */
public class OperatorUtil {

    /** The SIM operator code (MCC+MNC, e.g. "46000"), "" without a SIM. */
    public static String getOperatorForMptcp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
