package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A message to the passport module; its action tells what to do or answer.
 */
public class PassportExBean extends ModuleBean {
    /** The passport module's bits above the low 22 action bits. */
    private static final int MODULE_PASSPORT = 0x400000;

    public Context context;
    public Bundle bundle;
    public String authcookie;

    private PassportExBean(int action) {
        mAction = (action & ~0x3fffff) == 0 ? action | MODULE_PASSPORT : action;
    }

    public static PassportExBean obtain(int action) {
        return new PassportExBean(action);
    }
}
