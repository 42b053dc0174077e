/*
 * A ProgressDialog whose content is replaced by a custom layout holding a message and an animated
 * ProgressLoadingDrawable. show starts the drawable and dismiss stops it, and each logs a
 * RuntimeException rather than throwing it. updateLoadState moves the drawable to a success or
 * failure state. When the drawable reports a completed change into state 2, it closes the dialog
 * 800 ms later on the main thread and calls the caller's listener. setMessage may be called before
 * onCreate: the text is kept in a field and applied when the view is built.
 */
package com.iqiyi.passport.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.psdk.res.PassportResources;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public class LoadingDialog extends ProgressDialog {

    /**
     * Created in onCreate, so it is null until the dialog is first shown. show, dismiss and
     * updateLoadState each check for that.
     */
    ProgressLoadingDrawable loadingDrawable;
    TextView messageText;
    /**
     * Pending text, kept so that setMessage works before messageText exists.
     */
    String message;
    Context context;
    View contentView;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * called updateLoadState.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        contentView = View.inflate(context, PassportResources.layout.psdk_layout_login_loading_dialog, null);
        styleBackground(contentView);
        messageText = (TextView) contentView.findViewById(PassportResources.id.phone_custom_toast_text);
        ImageView progressImg = (ImageView) contentView.findViewById(PassportResources.id.phone_custom_toast_img);
        if (Build.VERSION.SDK_INT < 21) {
            progressImg.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        loadingDrawable = new ProgressLoadingDrawable();

        // The current user's loading color wins when it is non-zero. Zero means unset and falls
        // back to the config color.
        int color = PsdkUtils.parseColor(ConfigHolder.getInstance().getConfig().loadingColor);
        if (CurrentUserHolder.getInstance().getLoadingColor() != 0) {
            color = CurrentUserHolder.getInstance().getLoadingColor();
        }
        loadingDrawable.setPaintColor(0, color);
        loadingDrawable.setPaintWidth(PsdkUtils.dipToPx(2F));
        progressImg.setImageDrawable(loadingDrawable);

        contentView.setVisibility(View.VISIBLE);
        messageText.setText(message);
        setContentView(contentView);
    }

    private void styleBackground(View contentView) {
        if (contentView == null) {
            return;
        }

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(PsdkUtils.dipToPx(2f));
        // The fill and the 1-pixel stroke use one color, which is swapped for another in dark
        // mode.
        int color = 0XF5435570;
        if (PsdkUtils.isDarkMode(context)) {
            color = 0XFA475366;
        }
        shape.setColor(color);
        shape.setStroke(1, color);
        shape.setShape(GradientDrawable.RECTANGLE);
        contentView.setBackground(shape);
    }


    @Override
    public void dismiss() {

        try {
            super.dismiss();
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
        } catch (RuntimeException e) {
            ErrorLog.log(e);
        }
        // These fields are cleared after the try block, so they are reset even when super.dismiss
        // throws.
        contentView = null;
        message = null;
    }

    public void updateLoadState(boolean success, final String msg, final ProgressLoadingDrawable.LoadListener listener) {
        // Before onCreate there is no drawable to animate, so the dialog is just dismissed and the
        // listener is never called.
        if (loadingDrawable == null) {
            dismiss();
            return;
        }

        if (success) {
            // success maps to drawable state 1 and failure to state 2.
            loadingDrawable.updateLoadingState(1);
        } else {
            loadingDrawable.updateLoadingState(2);
        }
        loadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int oldState, int newState, boolean complete) {
                // Callbacks whose old state is neither 1 nor 2 are ignored.
                if (oldState != 1 && oldState != 2) {
                    return;
                }

                // A non-empty msg replaces the text on each callback into state 1.
                if (newState == 1 && !PsdkUtils.isEmpty(msg)) {
                    setMessage(msg);
                }

                // once the animation into state 2 completes, close the dialog and notify the caller
                if (complete) {

                    if (newState == 2) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                if (listener != null) {
                                    // The caller always receives (1, 2, true), whatever values the
                                    // drawable reported.
                                    listener.onLoad(1, 2, true);
                                    loadingDrawable.setLoadListener(null);
                                }

                            }
                        }, 800);
                    }

                }
            }
        });
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageText != null) {
            messageText.setText(this.message);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // On the first show, super.show runs onCreate, which creates the drawable, so it
            // exists by the time this check runs.
            if (loadingDrawable != null) {
                loadingDrawable.start();
            }
        } catch (RuntimeException e) {
            ErrorLog.log(e);
        }
    }
}
