/*
 * Builds an alert dialog from one fixed layout, and callers set it up through chained setters that
 * each return the dialog. The views are looked up only in onCreate, which the dialog framework
 * runs on first create or show. Setters called before that find null view fields and do nothing,
 * except setCloseVisible, whose value is stored and applied again in onCreate. The button text
 * setters keep leftButtonShown and rightButtonShown in step with button visibility, then recompute
 * buttonMode and whether the button row shows. A button click dismisses first and then runs the
 * caller's listener, and dismiss also cancels any pending TimerHandler.
 */
package com.cloud.game.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.game.app.R;
import com.cloud.game.app.timer.TimerHandler;

public class CommonDialog extends AlertDialog {
    public interface BackPressListener {
        void onBackPress();
    }

    /**
     * Set only by disableBackPress, and nothing in this class clears it. Once true, onBackPressed
     * returns before the listener or the default cancel runs.
     */
    private boolean backDisabled = false;
    private boolean attached = false;
    /**
     * All view fields below stay null until onCreate resolves them from the layout, so most
     * setters check for null and do nothing when called before the dialog is created.
     */
    protected ViewGroup rootView;
    private View mainView;
    protected ImageView closeView;
    protected TextView titleView;
    protected LinearLayout titleLayout;
    protected LinearLayout titleInnerLayout;
    protected TextView contentView;
    protected LinearLayout contentLayout;
    protected Button leftButton;
    protected Button rightButton;
    protected ViewGroup buttonsLayout;

    /**
     * These record whether each button was last given non-empty text. updateButtonMode reads only
     * these flags, not the live views.
     */
    protected boolean leftButtonShown = false;
    protected boolean rightButtonShown = false;
    /**
     * Encodes which buttons are shown: 0 for both, 1 for right only, 2 for left only, 3 for
     * neither. It is recomputed after every button text change.
     */
    protected int buttonMode = 0;

    /**
     * Kept so that a value set before onCreate can be applied once closeView exists.
     */
    protected boolean closeVisible;
    private BackPressListener backListener;

    private TimerHandler dismissListener;

    /**
     * Same as calling the constructor, so the returned dialog is not yet created or shown.
     */
    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }

    /**
     * Used for resource lookups in the background setters and for the Activity check in
     * showIfActivity.
     */
    private Context context;

    public CommonDialog(Context context) {
        // Always uses the CommonDialogTheme style, whatever theme the context carries.
        super(context, R.style.CommonDialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below. Ids missing from the layout
        // leave their fields null.
        setContentView(R.layout.game_center_common_dialog_layout);
        rootView =  findViewById(R.id.root_view);
        mainView =  findViewById(R.id.ll_common_dialog_main);
        closeView = findViewById(R.id.tv_common_dialog_close);
        titleView = findViewById(R.id.tv_common_dialog_title);
        contentLayout = findViewById(R.id.ll_common_dialog_content);
        contentView  =  findViewById(R.id.tv_common_dialog_content);
        buttonsLayout = (ViewGroup) findViewById(R.id.btn_common_dialog_buttons_ly);
        leftButton =  findViewById(R.id.btn_common_dialog_left);
        rightButton= findViewById(R.id.btn_common_dialog_right);
        titleLayout= findViewById(R.id.ll_personal_defined_title);
        titleInnerLayout = findViewById(R.id.ll_personal_defined_title_inner);

        // Done here because closeView did not exist yet when setCloseVisible may have been called
        // earlier.
        bindCloseButton();
        setCloseVisible(closeVisible);

        // A touch outside the dialog does not cancel it, but back still cancels unless it has been
        // disabled.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only the first custom title view is accepted; once titleLayout has a child, later calls
     * change nothing. Adding one hides the plain titleView and shows the container.
     */
    public CommonDialog addTitleView(View titleContentView) {
        if (titleLayout != null && titleContentView != null) {
            if (titleLayout.getChildCount() > 0) {
                return this;
            }
            titleLayout.addView(titleContentView);
            titleView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Same first-view-only rule as addTitleView, but for the inner title container.
     */
    public CommonDialog addTitleInnerView(View titleContentView) {
        if (titleInnerLayout != null && titleContentView != null) {
            if (titleInnerLayout.getChildCount() > 0) {
                return this;
            }
            titleInnerLayout.addView(titleContentView);
            titleView.setVisibility(View.GONE);
            titleInnerLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * A null title hides titleView, while an empty string still shows it with no text.
     * setTitleStyled hides the title for empty text as well.
     */
    public CommonDialog setTitleText(CharSequence titleText) {
        if (titleView == null) {
            return this;
        }

        if (titleText != null) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonDialog setTitleWithColor(CharSequence titleText, int titleColor) {
        if (titleView == null) {
            return this;
        }

        if (titleText != null) {
            titleView.setText(titleText);
            titleView.setTextColor(titleColor);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Hides the title for null or empty text. A textSizeSp of zero or below keeps the current
     * size, and a null typeface keeps the current typeface; for example, ("Tip", color, 0f, null)
     * changes only the text and the color.
     */
    public CommonDialog setTitleStyled(CharSequence titleText, int textColor, float textSizeSp, Typeface typeface) {
        if (titleView == null) {
            return this;
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            if (textSizeSp > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            }
            titleView.setTextColor(textColor);
            if (typeface != null) {
                titleView.setTypeface(typeface);
            }
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Null or empty text hides the button and clears leftButtonShown. The mode and the row
     * visibility are then recomputed, so the row disappears when no button is left. For example,
     * left "OK" with the right button never set gives buttonMode 2 and a visible row.
     */
    public CommonDialog setLeftButtonText(CharSequence leftText) {
        if (leftButton == null) {
            return this;
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
            leftButton.setVisibility(View.VISIBLE);
            leftButtonShown = true;
        } else {
            leftButton.setVisibility(View.GONE);
            leftButtonShown = false;
        }
        updateButtonMode();
        updateButtonsVisibility();
        return this;
    }

    /**
     * The color is applied only with non-empty text; empty text hides the button and leaves its
     * color unchanged.
     */
    public CommonDialog setLeftButtonTextAndColor(CharSequence leftText, int textColor) {
        if (leftButton == null) {
            return this;
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setTextColor(textColor);
            leftButtonShown = true;
        } else {
            leftButton.setVisibility(View.GONE);
            leftButtonShown = false;
        }
        updateButtonMode();
        updateButtonsVisibility();
        return this;
    }

    /**
     * Replaces the background with the drawable for resId. An id that does not exist makes the
     * resource lookup throw.
     */
    public CommonDialog setLeftButtonBackground(int resId) {
        if (leftButton == null) {
            return this;
        }
        leftButton.setBackground(context.getResources().getDrawable(resId));
        return this;
    }

    public CommonDialog setRightButtonText(CharSequence rightText) {
        if (rightButton == null) {
            return this;
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
            rightButton.setVisibility(View.VISIBLE);
            rightButtonShown = true;
        } else {
            rightButton.setVisibility(View.GONE);
            rightButtonShown = false;
        }
        updateButtonMode();
        updateButtonsVisibility();
        return this;
    }

    public CommonDialog setRightButtonTextAndColor(CharSequence rightText, int textColor) {
        if (rightButton == null) {
            return this;
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setTextColor(textColor);
            rightButtonShown = true;
        } else {
            rightButton.setVisibility(View.GONE);
            rightButtonShown = false;
        }
        updateButtonMode();
        updateButtonsVisibility();
        return this;
    }

    public CommonDialog setRightButtonBackground(int resId) {
        if (rightButton == null) {
            return this;
        }
        rightButton.setBackground(context.getResources().getDrawable(resId));
        return this;
    }

    /**
     * Changes only the enabled state; visibility and the shown flags are unaffected.
     */
    public CommonDialog setLeftButtonEnabled(boolean enabled) {
        if (leftButton == null) {
            return this;
        }

        leftButton.setEnabled(enabled);
        return this;
    }
    /**
     * The four branches cover every combination of the two flags, so buttonMode is always 0 to 3
     * after a call.
     */
    protected void updateButtonMode() {
        if (leftButtonShown == true && rightButtonShown == true) {
            buttonMode = 0;
        } else if (leftButtonShown == false && rightButtonShown == true) {
            buttonMode = 1;
        } else if (leftButtonShown == true && rightButtonShown == false) {
            buttonMode = 2;
        } else if (leftButtonShown == false && rightButtonShown == false) {
            buttonMode = 3;
        }
    }

    /**
     * The close icon calls dismiss directly, so it never goes through onBackPressed or the back
     * listener.
     */
    private void bindCloseButton() {
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("GameCenterCommonDialog", "dialog close");
                    dismiss();
                }
            });
        }
    }

    public CommonDialog disableBackPress() {
        backDisabled = true;
        return this;
    }

    /**
     * Shorthand for the dismissing variant: a click closes the dialog and then runs clickListener.
     */
    public CommonDialog setLeftButtonClickListener(final View.OnClickListener clickListener) {
        return setLeftButtonClickListenerWithDismiss(clickListener, true);
    }

    /**
     * When dismiss is true, the wrapper closes the dialog before the listener runs, so the
     * listener sees a dialog that is already dismissed. A null clickListener with dismiss true
     * gives a button that only closes. Each call replaces the previous listener, and before
     * onCreate leftButton is null, so nothing is bound.
     */
    public CommonDialog setLeftButtonClickListenerWithDismiss(final View.OnClickListener clickListener, final boolean dismiss) {
        final View.OnClickListener customClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    dismiss();
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        bindClick(leftButton, customClickListener);
        return this;
    }


    /**
     * Needs onCreate to have run first; before that rightButton is null and this call throws a
     * NullPointerException.
     */
    public String getRightButtonText() {
        return rightButton.getText().toString();
    }

    public CommonDialog setRightButtonClickListener(final View.OnClickListener clickListener) {

        return setRightButtonClickListenerWithDismiss(clickListener, true);
    }

    /**
     * Right-button counterpart of setLeftButtonClickListenerWithDismiss, with the same
     * dismiss-then-listener order.
     */
    public CommonDialog setRightButtonClickListenerWithDismiss(final View.OnClickListener clickListener, final boolean dismiss) {
        final View.OnClickListener customClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    dismiss();
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        bindClick(rightButton, customClickListener);
        return this;
    }

    /**
     * Null or empty text hides the content text view; contentLayout is left as it is.
     */
    public CommonDialog setContentText(CharSequence contentText) {
        if (contentView == null) {
            return this;
        }

        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonDialog setContentTextAndColor(CharSequence contentText, int textColor) {
        if (contentView == null) {
            return this;
        }

        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            contentView.setTextColor(textColor);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Same rules as setTitleStyled: a size of zero or below, or a null typeface, leaves the
     * current value.
     */
    public CommonDialog setContentTextStyled(CharSequence contentText, int textColor, float textSizeSp, Typeface typeface) {
        if (contentView == null) {
            return this;
        }

        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            if (textSizeSp > 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            }
            contentView.setTextColor(textColor);
            if (typeface != null) {
                contentView.setTypeface(typeface);
            }
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonDialog setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
        return this;
    }

    /**
     * Reads the buttons' actual visibility instead of the shown flags. A button counts only when
     * VISIBLE, so the row hides when each button is GONE or INVISIBLE.
     */
    protected void updateButtonsVisibility() {
        if (buttonsLayout == null) {
            return;
        }
        boolean leftButtonVisible = false;
        boolean rightButtonVisible = false;
        if (leftButton != null && leftButton.getVisibility() == View.VISIBLE) {
            leftButtonVisible = true;
        }
        if (rightButton != null && rightButton.getVisibility() == View.VISIBLE) {
            rightButtonVisible = true;
        }

        if (leftButtonVisible || rightButtonVisible) {
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            buttonsLayout.setVisibility(View.GONE);
        }
    }
    /**
     * The value is stored first so it survives until onCreate. If closeView already exists, it is
     * shown or removed right away.
     */
    public CommonDialog setCloseVisible(boolean visible) {
        closeVisible = visible;
        if (closeView != null) {
            if (visible) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Only the first custom content view is added, and contentView must also exist because it is
     * hidden in favour of the custom view. A second call leaves the first view in place.
     */
    public CommonDialog addContentView(View contentLayoutView) {
        if (contentLayout == null || contentLayoutView == null || contentView == null) {
            return this;
        }

        if (contentLayout.getChildCount() > 0) {
            return this;
        }

        contentLayout.addView(contentLayoutView);
        contentLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        return this;
    }

    /**
     * A resId of -1 is skipped, which keeps the layout's own background.
     */
    public CommonDialog setMainBackground(int resId) {
        if (mainView != null && resId != -1) {
            mainView.setBackground(context.getResources().getDrawable(resId));
        }
        return this;
    }

    /**
     * Shows the dialog only when it was built with an Activity context that is not finishing and
     * the dialog is not already showing. With any other context it does nothing.
     */
    public CommonDialog showIfActivity() {
        if (context !=null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (!isShowing()) {
                    show();
                }
            }
        }
        return this;
    }

    @Override
    public void onBackPressed() {
        // The order matters here. A disabled back returns before anything else; otherwise the
        // listener runs first and then super cancels the dialog.
        if (backDisabled) {
            return;
        }
        if (backListener != null) {
            backListener.onBackPress();
        }
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first. The timer is then cancelled, detached from its listener and
        // dropped, so a repeated dismiss skips this block.
        super.dismiss();
        if (null != dismissListener) {
            dismissListener.cancel();
            dismissListener.setListener(null);
            dismissListener = null;
        }
    }

    /**
     * Null buttons are ignored, which lets the click setters run before onCreate without error.
     */
    private void bindClick(Button button, View.OnClickListener clickListener) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(clickListener);
    }
}
