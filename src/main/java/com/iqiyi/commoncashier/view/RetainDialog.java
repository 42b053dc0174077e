/*
 * Modal dialog that shows an activity image, title, copy and a give-up/continue button pair taken
 * from an ActivityInfo. showRetain() rebuilds the views, fills and styles them, wires both buttons
 * and shows the dialog. Each button dismisses the dialog first and then tells the
 * RetainDialogListener which choice was made. The listener is read at click time, so it may be set
 * before or after showRetain().
 */
package com.iqiyi.commoncashier.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.ButtonStyleUtil;
import com.iqiyi.basepay.util.ColorUtil;
import com.iqiyi.basepay.util.ShapeUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.CashierInfo.ActivityInfo;
import com.iqiyi.commoncashier.theme.StyleSwitcher;

public class RetainDialog extends Dialog {
    private View imageBg;
    private ImageView activityImage;
    private TextView titleText;
    private TextView contentText;
    private TextView giveUpBtn;
    private TextView continueBtn;
    private RetainDialogListener listener;

    public RetainDialog(@NonNull Context context) {
        super( context);
    }

    /**
     * Runs on every showRetain(), so the content view is inflated again and the view fields are
     * refreshed each time. requestWindowFeature must precede the first setContentView, so it runs
     * only while imageBg is still null, which is the first call.
     */
    private void initViews() {
        if (imageBg == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (getWindow() != null) {
            // Clears the window's default background, so only the layout's own backgrounds are
            // drawn.
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.p_common_retain_dialog);
        imageBg = findViewById(R.id.retain_img_bg);
        activityImage = findViewById(R.id.retain_img);
        titleText = findViewById(R.id.retain_title);
        contentText = findViewById(R.id.retain_content);
        giveUpBtn = findViewById(R.id.btn_give_up);
        continueBtn = findViewById(R.id.btn_continue);
        StyleSwitcher.applyTheme(getContext(), AppConfig.isDarkMode(getContext()));
    }

    public void setListener(RetainDialogListener listener) {
        this.listener = listener;
    }

    /**
     * info must be non-null; its copy fields are shown as given.
     */
    public void showRetain(ActivityInfo info) {
        initViews();
        ShapeUtil.setRoundBackground(findViewById( R.id.retain_container),R.color.p_color_ffffff, R.color.p_color_fa444d5c, 0, 0, 10,10);
        ViewStyleUtil.setBackgroundColors(imageBg, R.color.p_color_ffffff, R.color.p_color_fa444d5c);
        // The image source is set as the view's tag before ImageLoader.load is given the view.
        activityImage.setTag(info.activityImg);
        ImageLoader.load(activityImage);

        titleText.setText(info.activityTitle);
        ViewStyleUtil.setTextColors(titleText, 0xFF333E53, 0xDBFFFFFF);

        contentText.setText(info.activityCopy);
        ViewStyleUtil.setTextColors(contentText, 0xFF333E53, 0xDBFFFFFF);
        giveUpBtn.setText(info.activityGiveUpCopy);
        continueBtn.setText(info.activityContinueCopy);
        ViewStyleUtil.setTextColors(giveUpBtn, 0xFF79808E, 0xA8FFFFFF);
        ViewStyleUtil.setTextColors(continueBtn, 0xFFFFFFFF, 0xDBFFFFFF);

        giveUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener runs with the dialog already closed;
                // with a null listener the click just closes it.
                dismiss();
                if (listener != null) {
                    listener.onGiveUp();
                }
            }
        });
        ShapeUtil.setStrokeBackground(giveUpBtn, 1, R.color.p_color_e6e7ea, R.color.p_color_26ffffff, R.color.transparent, R.color.transparent, StringUtils.dp2px(getContext(), 25));

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as give-up: close first, then report the continue choice.
                dismiss();
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });

        int defaultColor = ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13");
        // If info.buttonColor cannot be used, parseOrDefault falls back to the theme color read on
        // the line above.
        int buttonColor = ColorUtil.parseOrDefault(info.buttonColor, defaultColor);
        ButtonStyleUtil.applyBackground(continueBtn, buttonColor, 25.0f);

        // Shown last, after every view has been filled and wired.
        show();
    }

    public interface RetainDialogListener {
        void onGiveUp();
        void onContinue();
    }
}
