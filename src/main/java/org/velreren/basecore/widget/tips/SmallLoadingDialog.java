/*
 * Lighter loading dialog. After the base onCreate builds the views, it removes the dimming behind
 * the window and makes the window not touch-modal. Touches outside the dialog then go to the
 * windows behind it while the loader stays shown.
 */
package org.velreren.basecore.widget.tips;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 弱加载框：不遮暗、不拦截窗口外的触摸。
 */
public class SmallLoadingDialog extends LoadingDialog {

    public SmallLoadingDialog(@NonNull Context context) {
        super(context);
    }

    public SmallLoadingDialog(@NonNull Context context, String message) {
        super(context, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }
}
