package com.velreren.baselib.utils.display;

import android.text.TextUtils;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.context.QyContext;

/**
 * Device facts for statistics.
 */
public class DeviceInfoUtils {
    private static final int TAC_LENGTH = 8;

    /**
     * The type allocation code: the first 8 digits of the IMEI (through PrivacyApi), "" when there
     * is none.
     */
    public static String getTac() {
        String imei = PrivacyApi.getImei(QyContext.getAppContext());
        return TextUtils.isEmpty(imei) || imei.length() < TAC_LENGTH ? "" : imei.substring(0, TAC_LENGTH);
    }
}
