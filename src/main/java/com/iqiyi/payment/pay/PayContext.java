package com.iqiyi.payment.pay;

import android.app.Activity;
import android.content.Context;

/**
 * What a pay chain runs in: the page that started it and the loader that shows its progress.
 */
public class PayContext {
    private final Activity activity;
    private final PayLoader loader;

    public PayContext(Activity activity, PayLoader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public PayLoader getLoader() {
        return loader;
    }
}
