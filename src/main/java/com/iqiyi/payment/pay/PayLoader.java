package com.iqiyi.payment.pay;

import android.app.Activity;

/**
 * The page a pay chain runs for: it shows the chain's progress and answers its requests.
 */
public interface PayLoader {

    Activity getHostActivity();

    /**
     * A step started; status tells which (2 order, 4 result query).
     */
    void onStatusChanged(int status);

    void hideLoading();

    /**
     * A step asks the page for something (action, e.g. "MINOR_CHECK_IDNO", with its data); the
     * page answers through callback.
     */
    void onAction(String action, String data, PayAction callback);

    boolean interceptBack();
}
