package com.velreren.financesdk.forpay.base;

import android.view.View;

/**
 * A presenter that takes the clicks of its page's buttons.
 */
public interface ClickListenerProvider {
    View.OnClickListener getClickListener();
}
