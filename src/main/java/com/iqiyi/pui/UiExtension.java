package com.iqiyi.pui;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * Extension point of the full-screen account host: the pages other modules add, and the host
 * hooks a build can change. A host hands in its own through {@link #factory}.
 */
public abstract class UiExtension {

    public static final int RESULT_CONTINUE = 0;

    public static final int RESULT_RETURN = 1;

    public static final int RESULT_SEVEN = 7;

    public static Factory factory;

    public interface Factory {

        UiExtension create(PhoneAccountActivity activity);
    }

    protected final PhoneAccountActivity activity;

    protected UiExtension(PhoneAccountActivity activity) {
        this.activity = activity;
    }

    public abstract void registerPages();

    public abstract int handleIntent(Intent intent);

    public abstract int handleIntentExtra(Intent intent);

    public abstract void openSecurity();

    public abstract void openAccount();

    public abstract void onFinish();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
