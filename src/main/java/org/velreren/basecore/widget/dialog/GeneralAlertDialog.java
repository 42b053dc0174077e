/*
 * Builds and shows a standard alert dialog. It picks one of four layouts by emotion style and
 * orientation, then fills it from builder state. Callers chain AbstractBuilder setters, which only
 * record values, and then call create() or show(). create() inflates the layout and binds the
 * title, the message or custom content, the option row and up to three buttons, then applies theme
 * colours and hands the root view to the dialog. Button and close clicks run the caller's listener
 * and then dismiss the dialog unless auto-dismiss is off. The dialog's own view fields stay null
 * until its onCreate runs, so its setters change nothing before the dialog is first shown or
 * created.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.qyui.style.render.manager.ThemeManager;
import com.velreren.qyui.style.theme.ThemeNames;

import java.lang.reflect.Field;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.widget.R;

/**
 * 标准对话框
 * 1. 使用 Builder模式创建对象
 * 2. 提供image/option Checkbox/option Text 三个额外的可选项
 */

public class GeneralAlertDialog extends Dialog
{

    /**
     * View references filled by findViews() from the content view the builder installs; every one
     * is null until onCreate runs.
     */
    protected TextView mTitleTv;
    protected TextView mMessageTv;
    protected TextView mOptionBtn;
    protected Button mPositiveBtn;
    protected Button mNegativeBtn;
    protected Button mNeutralBtn;
    protected View mDivider;
    protected View mSingleLine;
    protected View mSecondLine;
    protected ImageView mCloseImage;
    protected ImageView mOptionArrow;
    protected CheckBox mOptionBox;

    /**
     * Context passed to the constructor, kept so subclasses can reach it.
     */
    protected Context mContext;
    protected ImageView mIconImage;
    protected View mOptionLayout;
    /**
     * Copied from the builder's flag at the end of create(); no code in this class reads it
     * afterwards.
     */
    protected boolean isForceDark = false;

    public GeneralAlertDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public GeneralAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * findViews() must run after super.onCreate, by which time the builder has already called
     * setContentView with its inflated root, so the ids resolve against that root.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViews();
    }

    /**
     * Sets both the window title through the superclass and the title view's text; before onCreate
     * only the window title changes, because the title view is still null.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        if (null != mTitleTv) {
            mTitleTv.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        if (null != mTitleTv) {
            mTitleTv.setText(titleId);
        }
    }

    /**
     * Updates the live message view only; before onCreate the call is silently ignored, so set
     * text through the builder when creating the dialog.
     */
    public void setMessage(@Nullable CharSequence message) {
        if (null != mMessageTv) {
            mMessageTv.setText(message);
        }
    }

    public void setMessage(@StringRes int messageId) {
        if (null != mMessageTv) {
            mMessageTv.setText(messageId);
        }
    }

    /**
     * Changes only the label, not the click handler the builder attached; ignored while the button
     * field is still null.
     */
    public void setPositiveButton(@Nullable CharSequence text) {
        if (null != mPositiveBtn) {
            mPositiveBtn.setText(text);
        }
    }

    public void setPositiveButton(@StringRes int resId) {
        if (null != mPositiveBtn) {
            mPositiveBtn.setText(resId);
        }
    }

    public void setNegativeButton(@Nullable CharSequence text) {
        if (null != mNegativeBtn) {
            mNegativeBtn.setText(text);
        }
    }

    public void setNegativeButton(@StringRes int resId) {
        if (null != mNegativeBtn) {
            mNegativeBtn.setText(resId);
        }
    }

    public void setNeutralButton(@Nullable CharSequence text) {
        if (null != mNeutralBtn) {
            mNeutralBtn.setText(text);
        }
    }

    public void setNeutralButton(@StringRes int resId) {
        if (null != mNeutralBtn) {
            mNeutralBtn.setText(resId);
        }
    }

    /**
     * These getters return the cached views, so they return null when called before the dialog has
     * gone through onCreate.
     */
    public ImageView getIconView() {
        return mIconImage;
    }

    public TextView getTitleView() {
        return mTitleTv;
    }

    public TextView getMessageView() {
        return mMessageTv;
    }

    public Button getPositiveBtn() {
        return mPositiveBtn;
    }

    public Button getNegativeBtn() {
        return mNegativeBtn;
    }

    public Button getNeutralBtn() {
        return mNeutralBtn;
    }

    public TextView getOptionBtn() {
        return mOptionBtn;
    }

    public CheckBox getOptionBox() {
        return mOptionBox;
    }

    public View getOptionLayout() {
        return mOptionLayout;
    }

    /**
     * Colour the constructor gives every button colour; bindButtonTextColor compares against it to
     * decide whether a caller chose a different colour.
     */
    private static int getDefaultBtnColor(Context ctx) {
        return ContextCompat.getColor(ctx, R.color.base_level1_CLR);
    }

    /**
     * Option colour that, besides green and gray, selects checkbox drawable level 1 in
     * applyOptionButton.
     */
    private static int getDefaultOptionalBtnColor(Context ctx) {
        return ContextCompat.getColor(ctx, R.color.base_level3_CLR);
    }

    private static int getColorGreen(Context ctx) {
        return ContextCompat.getColor(ctx, R.color.base_green2_CLR);
    }

    private static int getColorGray(Context ctx) {
        return ContextCompat.getColor(ctx, R.color.base_level2_CLR);
    }

    /**
     * Resolves the same resource as getDefaultBtnColor, so the builder's default option colour
     * counts as black in applyOptionButton's comparisons.
     */
    private static int getColorBlack(Context ctx) {
        return ContextCompat.getColor(ctx, R.color.base_level1_CLR);
    }

    private static int getColorGold(Context ctx) {
        return ContextCompat.getColor(ctx, R.color.vip_golden_text3_CLR);
    }


    /**
     * Looks up each view by id in the installed content view; an id the chosen layout lacks leaves
     * its field null, which the public setters tolerate.
     */
    protected void findViews() {
        mIconImage = (ImageView) findViewById(R.id.icon_img);
        mTitleTv = (TextView) findViewById(R.id.title);
        mMessageTv = (TextView) findViewById(R.id.message);
        mPositiveBtn = (Button) findViewById(R.id.confirm_btn);
        mNegativeBtn = (Button) findViewById(R.id.cancel_btn);
        mNeutralBtn = (Button) findViewById(R.id.neutral_btn);
        mDivider = findViewById(R.id.divider);
        mSingleLine = findViewById(R.id.single_line);
        mSecondLine = findViewById(R.id.second_line);
        mCloseImage = (ImageView) findViewById(R.id.close_img);
        mOptionBox = (CheckBox) findViewById(R.id.option_checkbox);
        mOptionBtn = (TextView) findViewById(R.id.option_btn);
        mOptionArrow = (ImageView) findViewById(R.id.option_arrow);
        mOptionLayout = findViewById(R.id.option_ll);
    }

    /**
     * Concrete builder that fixes both the dialog type and the builder type, so chained setters
     * return Builder and create() returns GeneralAlertDialog.
     */
    public static class Builder extends AbstractBuilder<GeneralAlertDialog, Builder> {

        public Builder(Activity context) {
            super(context);
        }

        public Builder(Activity context, int orientation) {
            super(context, orientation);
        }

        public Builder(Activity context, int orientation, boolean isEmo) {
            super(context, orientation, isEmo);
        }
    }

    /**
     * Generic builder: V is the concrete builder type, which lets each setter return (V) this for
     * chaining without casts at the call site, and T is the dialog type that create() casts its
     * result to, which holds only when createDialog returns a T.
     */
    public static class AbstractBuilder<T extends GeneralAlertDialog, V extends AbstractBuilder<T, V>> {
        /**
         * Values for mOrientation; create() tests only for ORIENTATION_VERTICAL, so any other
         * value gets the horizontal layouts.
         */
        public static final int ORIENTATION_HORIZONTAL = 0;
        public static final int ORIENTATION_VERTICAL = 1;
        /**
         * Content-panel height cap in dp, converted to pixels and enforced by
         * LimitContentHeightRunnable after layout.
         */
        private final static int MAX_LIMIT_HEIGHT = 340; // 内容的最大允许高度
        /**
         * Default top margin in dp for emotion layouts, converted to pixels once in the
         * constructor.
         */
        private final static int EMOTION_TOP_MARGIN = 25;// 表情弹窗边距/dp

        /**
         * Layout resource chosen anew on each create() call.
         */
        private int mLayoutId;
        private int mOrientation = ORIENTATION_HORIZONTAL;
        private boolean mEmotionStyle = false;
        private boolean mIsVipStyle = false;
        /**
         * Top margin in pixels for the root's layout child, applied only in emotion style.
         */
        private int mTopMargin;

        private CharSequence mTitle;
        private CharSequence mMessage;

        private CharSequence mPositiveBtnText;
        private DialogInterface.OnClickListener mPositiveBtnListener;
        /**
         * Button colours start at the default button colour; bindButtonTextColor applies a colour
         * only when it differs from that default, so the layout's own text colour stays in place
         * otherwise.
         */
        @ColorInt
        private int mPositiveBtnColor;
        private CharSequence mNegativeBtnText;
        private DialogInterface.OnClickListener mNegativeBtnListener;
        @ColorInt
        private int mNegativeBtnColor;
        private CharSequence mNeutralBtnText;
        private DialogInterface.OnClickListener mNeutralBtnListener;
        @ColorInt
        private int mNeutralBtnColor;
        /**
         * Text of the optional row; when empty the whole row is hidden, so the option checkbox and
         * icon settings have no effect.
         */
        private CharSequence mOptionMsg;

        private DialogInterface.OnCancelListener mCancelListener;
        private DialogInterface.OnDismissListener mDismissListener;

        private View.OnClickListener mCloseBtnListener;
        private View.OnClickListener mOptionBtnListener;
        private CompoundButton.OnCheckedChangeListener mCheckboxListener;

        /**
         * Only the emotion vertical layout has a variant chosen by this flag; the other layouts
         * ignore it.
         */
        private boolean mShowCloseBtn = false;
        /**
         * Shared by setCancelable and setModal, so whichever of them is called last decides the
         * value.
         */
        private boolean mCancelable = true;
        private boolean mCancelOnTouchOutside = false;
        /**
         * When true, every button and the close image dismiss the dialog after running the
         * caller's listener.
         */
        private boolean mAutoDismiss = true;
        /**
         * Used only when no custom option icon is set; a custom icon is always shown.
         */
        private boolean mShowOptionIcon = true;
        private boolean mShowOptionCheckbox = true;
        @Nullable
        private Drawable mImgDrawable;
        @Nullable
        private Drawable mOptionIconDrawable;
        private Typeface mOptionBtnTypeface = null;
        private Typeface mPositiveBtnTypeface = null;
        private Typeface mNegativeBtnTypeface = null;
        private Typeface mNeutralBtnTypeface = null;
        /**
         * Window dim amount applied in create(); 0.6 dims the screen behind the dialog by sixty
         * percent.
         */
        private float mDim = 0.6f;
        private int mGravity = Gravity.CENTER;
        protected boolean isForceDark = false;

        /**
         * Colour names resolved through ThemeManager while forceDark has the dark theme switched
         * on, not resource ids.
         */
        private String refTitleColor = "base_level1_CLR";
        private String refMessageColor = "base_level2_CLR";
        private String refLineColor = "base_line_CLR";

        /**
         * property setting
         */
        private int mMessageGravity = Gravity.CENTER;
        /**
         * Custom view and its params; a non-empty message takes precedence and leaves these
         * unused.
         */
        private ViewGroup.LayoutParams mContentLp = null;
        private View mContentView;

        private Activity mActivity;
        @ColorInt
        private int mOptionBtnColor;
        /**
         * Root of the most recent create(); each call inflates a fresh root and replaces it.
         */
        private View mRootView;

        /**
         * Delegates to the three-argument constructor with horizontal orientation and emotion
         * style off.
         */
        public AbstractBuilder(Activity context) {
            this(context, ORIENTATION_HORIZONTAL);
        }

        public AbstractBuilder(Activity context, int orientation) {
            this(context, orientation, false);
        }

        /**
         * Resolves all four text colours to base_level1_CLR up front and converts the 25 dp
         * emotion margin to pixels with this activity's density, so later comparisons against
         * default colours match.
         */
        public AbstractBuilder(Activity context, int orientation, boolean isEmo) {
            this.mActivity = context;
            this.mOrientation = orientation;
            this.mEmotionStyle = isEmo;
            this.mTopMargin = dp2px(context, EMOTION_TOP_MARGIN);
            this.mOptionBtnColor = ContextCompat.getColor(context, R.color.base_level1_CLR);
            this.mPositiveBtnColor = ContextCompat.getColor(context, R.color.base_level1_CLR);
            this.mNegativeBtnColor = ContextCompat.getColor(context, R.color.base_level1_CLR);
            this.mNeutralBtnColor = ContextCompat.getColor(context, R.color.base_level1_CLR);
        }

        /**
         * The emotion flag picks the emotion layouts, forces the icon visible, applies mTopMargin
         * and adds the message margin tweak in changeUIProperties.
         */
        public V setEmotional(boolean isEmo) {
            this.mEmotionStyle = isEmo;
            return (V) this;
        }

        public V setVipStyle(boolean isVip) {
            this.mIsVipStyle = isVip;
            return (V) this;
        }

        /**
         * 顶部margin
         *
         * @param topMargin
         * @return
         */
        public V setTopMargin(int topMargin) {
            // Takes pixels, unlike the constructor default, which is given in dp and converted;
            // the value matters only in emotion style.
            this.mTopMargin = topMargin;
            return (V) this;
        }
        /**
         * Title
         */
        public V setTitle(CharSequence title) {
            mTitle = title;
            return (V) this;
        }

        public V setTitle(@StringRes int messageId) {
            // Resolves the string at once with the activity, so the stored value is a CharSequence
            // like the other overload.
            mTitle = mActivity.getText(messageId);
            return (V) this;
        }

        /**
         * Message
         */
        public V setMessage(CharSequence str) {
            mMessage = str;
            return (V) this;
        }

        public V setMessage(@StringRes int messageId) {
            mMessage = mActivity.getText(messageId);
            return (V) this;
        }

        /**
         * Gravity applied to the message view only when a message is shown, not to custom content.
         */
        public V setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return (V) this;
        }

        /**
         * Resolves the drawable immediately, using the themed getDrawable on API 21 and later and
         * the Resources method below that.
         */
        public V setImage(@DrawableRes int imgResId) {
            mImgDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    mActivity.getDrawable(imgResId) : mActivity.getResources().getDrawable(imgResId);
            return (V) this;
        }

        public V setImage(Bitmap bitmap) {
            // A null bitmap is ignored, so any earlier image stays; setImage(Drawable) with null
            // instead clears it.
            if (null != bitmap) {
                mImgDrawable = new BitmapDrawable(bitmap);
            }
            return (V) this;
        }

        public V setImage(Drawable drawable) {
            mImgDrawable = drawable;
            return (V) this;
        }

        /**
         * Option Checkbox
         */
        public V setOptionCheckedChangeLisenter(CompoundButton.OnCheckedChangeListener lisenter) {
            // The listener is attached to the option checkbox only if non-null and only when the
            // option row has text.
            mCheckboxListener = lisenter;
            return (V) this;
        }

        public V setOptionCheckable(boolean checkable) {
            mShowOptionCheckbox = checkable;
            return (V) this;
        }

        /**
         * Option Icon
         */
        public V setOptionIconVisible(boolean showRightIcon) {
            mShowOptionIcon = showRightIcon;
            return (V) this;
        }

        /**
         * A custom option icon is tinted with the option colour and shown even if
         * setOptionIconVisible(false) was called.
         */
        public V setOptionIcon(@DrawableRes int resId) {
            mOptionIconDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    mActivity.getDrawable(resId) : mActivity.getResources().getDrawable(resId);
            return (V) this;
        }

        public V setOptionIcon(Bitmap bitmap) {
            if (null != bitmap) {
                mOptionIconDrawable = new BitmapDrawable(bitmap);
            }
            return (V) this;
        }

        public V setOptionIcon(Drawable drawable) {
            mOptionIconDrawable = drawable;
            return (V) this;
        }


        public V setDimValue(float value) {
            mDim = value;
            return (V) this;
        }

        public V setGravity(int gravity) {
            mGravity = gravity;
            return (V) this;
        }

        public V setCancelable(boolean bool) {
            mCancelable = bool;
            return (V) this;
        }

        /**
         * Modal means not cancelable: setModal(true) is the same as setCancelable(false).
         */
        public V setModal(boolean isModal) {
            mCancelable = !isModal;
            return (V) this;
        }

        public V setCanceledOnTouchOutside(boolean bool) {
            mCancelOnTouchOutside = bool;
            return (V) this;
        }

        /**
         * With false, clicks run the listeners but leave the dialog open, so the caller must
         * dismiss it.
         */
        public V setAutoDismiss(boolean bool) {
            mAutoDismiss = bool;
            return (V) this;
        }

        /**
         * 设置自定义布局
         *
         * @param view
         * @return
         */
        public V setContentView(View view) {
            // Used only when no message is set; create() then replaces the panel's children with
            // this view, and since a view can have only one parent, the same view cannot go into
            // two created dialogs.
            mContentView = view;
            return (V) this;
        }

        /**
         * 设置自定义布局和LayoutParams
         *
         * @param view
         * @param param
         * @return
         */
        public V setContentView(View view, ViewGroup.LayoutParams param) {
            mContentView = view;
            mContentLp = param;
            return (V) this;
        }

        /**
         * Option Button
         */
        public V setOptionButton(@StringRes int optionId, View.OnClickListener listener) {
            return setOptionButton(mActivity.getText(optionId), listener);
        }

        /**
         * The click listener goes on the whole option row, not only on its text, so tapping the
         * checkbox area or icon can also trigger it.
         */
        public V setOptionButton(CharSequence optionMsg, View.OnClickListener listener) {
            mOptionMsg = optionMsg;
            mOptionBtnListener = listener;
            return (V) this;
        }


        /**
         * This colour also tints custom option icons and decides drawable levels for the arrow and
         * checkbox in applyOptionButton.
         */
        public V setOptionButtonTextColor(@ColorInt int color) {
            mOptionBtnColor = color;
            return (V) this;
        }

        /**
         * A null context leaves the previous colour unchanged.
         */
        public V setOptionButtonTextColorRes(@ColorRes int res, Context context) {
            if (null != context) {
                mOptionBtnColor = ContextCompat.getColor(context, res);
            }
            return (V) this;
        }

        /**
         * Style constants such as Typeface.BOLD are turned into the default typeface with that
         * style.
         */
        public V setOptionButtonTypeface(int fontStyle) {
            return setOptionButtonTypeface(Typeface.defaultFromStyle(fontStyle));
        }

        public V setOptionButtonTypeface(Typeface typeface) {
            mOptionBtnTypeface = typeface;
            return (V) this;
        }


        /**
         * Button
         */
        public V setPositiveButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            // Text resolved now; an empty result hides the positive button and the second divider
            // line in create().
            return setPositiveButton(mActivity.getText(resId), listener);
        }


        public V setPositiveButton(CharSequence textId, DialogInterface.OnClickListener listener) {
            mPositiveBtnText = textId;
            mPositiveBtnListener = listener;
            return (V) this;
        }


        /**
         * Applied only when it differs from base_level1_CLR, so passing that exact colour keeps
         * the layout's own text colour.
         */
        public V setPositiveButtonTxtColor(@ColorInt int color) {
            mPositiveBtnColor = color;
            return (V) this;
        }

        public V setPositiveButtonTypeface(int fontStyle) {
            return setPositiveButtonTypeface(Typeface.defaultFromStyle(fontStyle));
        }

        public V setPositiveButtonTypeface(Typeface typeface) {
            mPositiveBtnTypeface = typeface;
            return (V) this;
        }

        /**
         * Empty text hides the negative button and the second divider line.
         */
        public V setNegativeButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mActivity.getText(resId), listener);
        }

        public V setNegativeButton(CharSequence textId, DialogInterface.OnClickListener listener) {
            mNegativeBtnText = textId;
            mNegativeBtnListener = listener;
            return (V) this;
        }


        public V setNegativeButtonTxtColor(@ColorInt int color) {
            mNegativeBtnColor = color;
            return (V) this;
        }

        public V setNegativeButtonTypeface(int fontStyle) {
            return setNegativeButtonTypeface(Typeface.defaultFromStyle(fontStyle));
        }

        public V setNegativeButtonTypeface(Typeface typeface) {
            mNegativeBtnTypeface = typeface;
            return (V) this;
        }

        /**
         * The neutral button shows only when positive, negative and neutral texts are all
         * non-empty; setting it alone, or with one other button, leaves it hidden.
         */
        public V setNeutralButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(mActivity.getText(resId), listener);
        }

        public V setNeutralButton(CharSequence textId, DialogInterface.OnClickListener listener) {
            mNeutralBtnText = textId;
            mNeutralBtnListener = listener;
            return (V) this;
        }


        public V setNeutralButtonTxtColor(@ColorInt int color) {
            mNeutralBtnColor = color;
            return (V) this;
        }

        public V setNeutralButtonTypeface(int fontStyle) {
            return setNeutralButtonTypeface(Typeface.defaultFromStyle(fontStyle));
        }

        public V setNeutralButtonTypeface(Typeface typeface) {
            mNeutralBtnTypeface = typeface;
            return (V) this;
        }
        /**
         * CancelListener/DismissListener
         */
        public V setOnCancelListener(DialogInterface.OnCancelListener listener) {
            // Set on the dialog only when non-null.
            mCancelListener = listener;
            return (V) this;
        }

        public V setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            mDismissListener = dismissListener;
            return (V) this;
        }

        /**
         * 关闭按钮设置
         *
         * @param show 是否显示关闭按钮
         */
        public V setShowCloseButton(boolean show) {
            mShowCloseBtn = show;
            return (V) this;
        }

        /**
         * 设置关闭按钮监听
         *
         * @param listener
         * @return
         */
        public V setCloseButtonListener(View.OnClickListener listener) {
            // Runs before auto-dismiss, and only if the chosen layout contains the close image.
            mCloseBtnListener = listener;
            return (V) this;
        }

        protected boolean isEmotionStyle() {
            return mEmotionStyle;
        }

        /**
         * Only the exact value ORIENTATION_VERTICAL counts as vertical.
         */
        protected boolean isVerticalStyle() {
            return mOrientation == ORIENTATION_VERTICAL;
        }

        protected boolean isHorizontalStyle() {
            return mOrientation == ORIENTATION_HORIZONTAL;
        }

        protected boolean isVipStyle() {
            return mIsVipStyle;
        }

        /**
         * All three texts must be non-empty; for example positive and neutral text without
         * negative text returns false and the neutral button is hidden.
         */
        private boolean hasThreeBtn() {
            return !TextUtils.isEmpty(mPositiveBtnText) && !TextUtils.isEmpty(mNegativeBtnText)
                    && !TextUtils.isEmpty(mNeutralBtnText);
        }

        private boolean hasTwoBtn() {
            return !TextUtils.isEmpty(mPositiveBtnText) && !TextUtils.isEmpty(mNeutralBtnText);
        }

        /**
         * Dismissing a dialog whose window token is no longer valid throws BadTokenException; it
         * is caught here so a click handler never propagates it.
         */
        private void autoDismiss(Dialog dialog) {
            try {
                if (mAutoDismiss) {
                    dialog.dismiss();
                }
            } catch (WindowManager.BadTokenException ex) {
                // ignore the BadTokenException.
            }
        }

        public boolean isForceDark() {
            return isForceDark;
        }

        public V setForceDark(boolean isForceDark) {
            this.isForceDark = isForceDark;
            return (V) this;
        }

        /**
         * Fills the option row. The row shows only with non-empty text. The arrow and checkbox
         * drawables have their level chosen by comparing mOptionBtnColor with fixed palette
         * colours, and colours outside the palette are tinted instead.
         */
        private void applyOptionButton(View optionView) {
            CheckBox checkOption = (CheckBox) optionView.findViewById(R.id.option_checkbox);
            TextView text = (TextView) optionView.findViewById(R.id.option_btn);
            ImageView arrow = (ImageView) optionView.findViewById(R.id.option_arrow);

            if (!TextUtils.isEmpty(mOptionMsg)) {
                optionView.setVisibility(View.VISIBLE);
                text.setText(mOptionMsg);
                optionView.setOnClickListener(mOptionBtnListener);
                text.setTextColor(mOptionBtnColor);
                if (null != mOptionBtnTypeface) {
                    text.setTypeface(mOptionBtnTypeface);
                }
                // A custom icon skips the level logic entirely and is tinted with the option
                // colour.
                if (null != mOptionIconDrawable) {
                    arrow.setVisibility(View.VISIBLE);
                    arrow.setImageDrawable(getTintDrawable(mOptionIconDrawable));
                } else {
                    // Without a custom icon the layout's own arrow drawable is used and its level
                    // is picked by colour: green 1, gold 2, gray or black 0, anything else level 1
                    // with a tint. The checks run in order, so if two resources resolve to the
                    // same int the earlier branch wins.
                    arrow.setVisibility(mShowOptionIcon ? View.VISIBLE : View.GONE);
                    Drawable iconDrawable = arrow.getDrawable();
                    if (mOptionBtnColor == getColorGreen(mActivity)) {
                        iconDrawable.setLevel(1);
                    } else if (mOptionBtnColor == getColorGold(mActivity)) {
                        iconDrawable.setLevel(2);
                    } else if (mOptionBtnColor == getColorGray(mActivity)) {
                        iconDrawable.setLevel(0);
                    } else if (mOptionBtnColor == getColorBlack(mActivity)) {
                        iconDrawable.setLevel(0);
                    } else {
                        iconDrawable.setLevel(1);
                        arrow.setImageDrawable(getTintDrawable(iconDrawable));
                    }
                }

                // Without a listener the checkbox keeps whatever listener it already has.
                if (null != mCheckboxListener) {
                    checkOption.setOnCheckedChangeListener(mCheckboxListener);
                }
                checkOption.setVisibility(mShowOptionCheckbox ? View.VISIBLE : View.GONE);

                // Can be null when the reflective lookup fails on older APIs, in which case the
                // checkbox keeps its drawable unchanged.
                Drawable optionDrawable = getButtonDrawable(checkOption);
                if (optionDrawable != null) {
                    // Checkbox levels differ from the arrow's: gray gives 1 here but 0 for the
                    // arrow, and the default black colour falls to the else branch, giving level 0
                    // plus a black tint.
                    if (mOptionBtnColor == getColorGreen(mActivity) || mOptionBtnColor == getColorGray(mActivity) || mOptionBtnColor == getDefaultOptionalBtnColor(mActivity)) {
                        optionDrawable.setLevel(1);
                    } else if (mOptionBtnColor == getColorGold(mActivity)) {
                        optionDrawable.setLevel(2);
                    } else {
                        optionDrawable.setLevel(0);
                        checkOption.setButtonDrawable(getTintDrawable(optionDrawable));
                    }
                }
            } else {
                optionView.setVisibility(View.GONE);
            }

        }

        /**
         * API 23 added a public getter; older versions read CompoundButton's private
         * mButtonDrawable field by reflection, and any lookup or access failure is printed and
         * yields null.
         */
        private Drawable getButtonDrawable(CompoundButton compoundButton) {
            Drawable optionDrawable = null;
            if (Build.VERSION.SDK_INT >= 23) {
                optionDrawable = compoundButton.getButtonDrawable();
            } else {
                Field field = null;
                try {
                    field = CompoundButton.class.getDeclaredField("mButtonDrawable");
                    if (field != null) {
                        field.setAccessible(true);
                        optionDrawable = (Drawable) field.get(compoundButton);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return optionDrawable;
        }

        //给drawable 加tint
        private Drawable getTintDrawable(Drawable drawable) {
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapDrawable, mOptionBtnColor);
            return wrapDrawable;
        }

        /**
         * Package-private hook for subclasses; create() casts whatever it returns to T.
         */
        GeneralAlertDialog createDialog(Activity context, int style) {
            return new GeneralAlertDialog(context, style);
        }

        /**
         * Builds a dialog without showing it. The layout is chosen and inflated first, then views
         * are bound in a fixed order. The content panel's height is capped after layout, and the
         * root view is installed last.
         */
        public T create() {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int dialogStyle = R.style.standard_dialog_style;
            final GeneralAlertDialog dialog = createDialog(mActivity, dialogStyle);
            // Emotion vertical uses the close variant only when mShowCloseBtn is set; emotion
            // horizontal and both non-emotion styles have no variant for it.
            if (isEmotionStyle()) {
                if (isVerticalStyle()) {
                    mLayoutId = mShowCloseBtn ? R.layout.stand_emo_dialog_vertical_close : R.layout.stand_emo_dialog_vertical;
                } else {
                    mLayoutId = R.layout.stand_emo_dialog;
                }
            } else {
                mLayoutId = isVerticalStyle() ? R.layout.stand_noti_dialog_vertical : R.layout.stand_noti_dialog;
            }
            // Inflated with no parent; the dialog later gets this root through setContentView.
            mRootView = inflater.inflate(mLayoutId, null);

            // set window dim and gravity
            final Window window = dialog.getWindow();
            // Dim and gravity go straight onto the dialog window, so they apply even before the
            // content is set.
            if (null != window) {
                window.setDimAmount(mDim);
                window.setGravity(mGravity);
            }

            // Views other than the close image, option row, layout and divider are dereferenced
            // without null checks, so every layout chosen above must contain them.
            ImageView imageView = (ImageView) mRootView.findViewById(R.id.icon_img);
            TextView title = (TextView) mRootView.findViewById(R.id.title);
            TextView message = (TextView) mRootView.findViewById(R.id.message);

            LinearLayout option = (LinearLayout) mRootView.findViewById(R.id.option_ll);

            Button positiveButton = (Button) mRootView.findViewById(R.id.confirm_btn);
            Button negativeButton = (Button) mRootView.findViewById(R.id.cancel_btn);
            Button neutralButton = (Button) mRootView.findViewById(R.id.neutral_btn);
            LinearLayout contentPanel = (LinearLayout) mRootView.findViewById(R.id.ll_content);
            ImageView closeButton = (ImageView) mRootView.findViewById(R.id.close_img);
            View divider = mRootView.findViewById(R.id.divider);
            View singleLine = mRootView.findViewById(R.id.single_line);
            View secondLine = mRootView.findViewById(R.id.second_line);
            View layout = mRootView.findViewById(R.id.layout);
            // Casting these params assumes title and content panel sit directly in LinearLayouts;
            // the weights set later let whichever survives fill the freed space.
            LinearLayout.LayoutParams t = (LinearLayout.LayoutParams) title.getLayoutParams();
            LinearLayout.LayoutParams c = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();

            // setup icon
            boolean hasIcon = isEmotionStyle();
            imageView.setVisibility(hasIcon ? View.VISIBLE : (null != mImgDrawable ? View.VISIBLE : View.GONE));
            if (null != mImgDrawable) {
                imageView.setImageDrawable(mImgDrawable);
                // Emotion style keeps the bitmap's aspect ratio: with a layout width of 270 px and
                // a 540 by 300 bitmap, the height becomes 270 * 300 / 540 = 150 px, which assumes
                // the layout gives the image a fixed pixel width.
                if (isEmotionStyle() && mImgDrawable instanceof BitmapDrawable) {
                    if (((BitmapDrawable) mImgDrawable).getBitmap() != null) {
                        Bitmap bitmap = ((BitmapDrawable) mImgDrawable).getBitmap();
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.height = (lp.width * bitmap.getHeight()) / bitmap.getWidth();
                        imageView.setLayoutParams(lp);
                    }
                }
            }

            // Applies mTopMargin to the root's child; it is changed only when that child's params
            // support margins.
            if (isEmotionStyle()) {
                LinearLayout content = (LinearLayout) mRootView.findViewById(R.id.layout);
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = mTopMargin;
                    content.setLayoutParams(lp);
                }
            }

            // set the dialog title
            if (!TextUtils.isEmpty(mTitle)) {
                title.setText(mTitle);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                title.setVisibility(View.GONE);
                c.weight = 1f;
            }
            if (null != mPositiveBtnTypeface) {
                positiveButton.setTypeface(mPositiveBtnTypeface);
            }
            if (null != mNegativeBtnTypeface) {
                negativeButton.setTypeface(mNegativeBtnTypeface);
            }
            if (null != mNeutralBtnTypeface) {
                neutralButton.setTypeface(mNeutralBtnTypeface);
            }
            // Typefaces and colours are applied before visibility is decided, so hidden buttons
            // are styled too, harmlessly.
            bindButtonTextColor(positiveButton, negativeButton, neutralButton);

            //设置关闭按钮
            if (null != closeButton) {
                // The close click calls the caller's listener first, then dismisses when
                // auto-dismiss is on.
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != mCloseBtnListener) {
                            mCloseBtnListener.onClick(v);
                        }
                        autoDismiss(dialog);
                    }
                });
            }

            if (null != option) {
                applyOptionButton(option);
            }
            // The neutral button and its separator line are hidden unless all three button texts
            // are present.
            if (hasThreeBtn()) {
                neutralButton.setText(mNeutralBtnText);
                neutralButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != mNeutralBtnListener) {
                            mNeutralBtnListener
                                    .onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        autoDismiss(dialog);
                    }
                });
            } else {
                neutralButton.setVisibility(View.GONE);
                singleLine.setVisibility(View.GONE);
            }
            // Sets positive and negative text and clicks; a missing text hides that button
            // together with the second line.
            bindButtonBackground(dialog, positiveButton, negativeButton, secondLine);
            /**
             *
             *    (Title+Message)
             *    (Custom Layout)
             *    (Title+Custom Layout)
             */
            if (!TextUtils.isEmpty(mMessage)) {
                message.setText(mMessage);
                message.setGravity(mMessageGravity);
                // Runs after the message is laid out, since the line count is known only then;
                // multi-line messages get 1.2 line spacing.
                AdjustTextViewRunnable runnable = new AdjustTextViewRunnable(message);
                runnable.msgType = AdjustTextViewRunnable.ADJUST_LINE_SPACING;
                message.post(runnable);
            } else if (null != mContentView) {
                contentPanel.removeAllViews();
                // A default WRAP_CONTENT params object is stored on the builder, so later create()
                // calls reuse it.
                if (null == mContentLp) {
                    mContentLp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                contentPanel.addView(mContentView, mContentLp);
            } else {
                contentPanel.setVisibility(View.GONE);
                t.weight = 1f;
            }
            // App night mode swaps in the dark background; forceDark below acts only when night
            // mode is off, so the two never both run.
            if (layout != null && ThemeUtils.isAppNightMode(mActivity)) {
                layout.setBackgroundResource(R.drawable.stand_dialog_bg_dark);
            }
            {
                forceDark(title, message, layout, divider, singleLine, secondLine);
            }

            // 限制内容页的最大高度
            contentPanel.post(new LimitContentHeightRunnable(contentPanel, dp2px(mActivity, MAX_LIMIT_HEIGHT)));

            // Dialog flags and listeners are copied after the views are bound; a listener is set
            // only if the caller supplied one.
            dialog.isForceDark = isForceDark;
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);
            if (null != mCancelListener) {
                dialog.setOnCancelListener(mCancelListener);
            }
            if (null != mDismissListener) {
                dialog.setOnDismissListener(mDismissListener);
            }
            if (isEmotionStyle()) {
                changeUIProperties(mTitle, message, mMessage, contentPanel);
            }

            // Installs the root last; onCreate on first show then runs findViews against this
            // root.
            dialog.setContentView(mRootView);
            return (T) dialog;
        }

        /**
         * Switches ThemeManager to the dark theme, reads title, message and line colours by name,
         * then restores the saved theme name. All colour reads must stay between the two
         * setThemeName calls.
         */
        private void forceDark(TextView title, TextView message, View layout, View divider, View singleLine, View secondLine) {
            if (isForceDark && !ThemeUtils.isAppNightMode(mActivity)) {// 强行黑色主题
                if (layout != null) {
                    layout.setBackgroundResource(R.drawable.stand_dialog_bg_dark);
                }
                String color = ThemeManager.getThemeName(mActivity);
                ThemeManager.setThemeName(mActivity, ThemeNames.DARK);

                if (title != null) {
                    title.setTextColor(ThemeManager.getColor(mActivity, refTitleColor));
                }
                if (message != null) {
                    message.setTextColor(ThemeManager.getColor(mActivity, refMessageColor));
                }
                if (divider != null) {
                    divider.setBackgroundColor(ThemeManager.getColor(mActivity, refLineColor));
                }
                if (singleLine != null) {
                    singleLine.setBackgroundColor(ThemeManager.getColor(mActivity, refLineColor));
                }
                if (secondLine != null) {
                    secondLine.setBackgroundColor(ThemeManager.getColor(mActivity, refLineColor));
                }

                ThemeManager.setThemeName(mActivity, color);
            }
        }

        // 设置确认/取消按钮的文字和点击事件
        private void bindButtonBackground(final GeneralAlertDialog dialog, Button positiveButton, Button negativeButton, View secondLine) {
            if (!TextUtils.isEmpty(mPositiveBtnText)) {
                positiveButton.setText(mPositiveBtnText);
                if (dialog != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mPositiveBtnListener) {
                                mPositiveBtnListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            autoDismiss(dialog);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mNegativeBtnText)) {
                negativeButton.setText(mNegativeBtnText);
                if (dialog != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mNegativeBtnListener) {
                                mNegativeBtnListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                            autoDismiss(dialog);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
            }
        }

        /**
         * A colour equal to the default is treated as unset and skipped, so the layout's text
         * colour applies.
         */
        private void bindButtonTextColor(Button positiveButton, Button negativeButton, Button neutralButton) {
            if (mPositiveBtnColor != getDefaultBtnColor(mActivity)) {
                positiveButton.setTextColor(mPositiveBtnColor);
            }
            if (mNegativeBtnColor != getDefaultBtnColor(mActivity)) {
                negativeButton.setTextColor(mNegativeBtnColor);
            }
            if (mNeutralBtnColor != getDefaultBtnColor(mActivity)) {
                neutralButton.setTextColor(mNeutralBtnColor);
            }
        }

        /**
         * Post-layout text adjuster; msgType picks the step, and after the last step it is reset
         * to 0, which does nothing on a rerun.
         */
        private static class AdjustTextViewRunnable implements Runnable {
            static final int ADJUST_TEXT_SIZE = 1;
            static final int ADJUST_LINE_SPACING = 2;

            int msgType = 0;
            TextView textView;

            AdjustTextViewRunnable(TextView tv) {
                textView = tv;
            }

            @Override
            public void run() {
                // Single-line or not yet laid out text (line count 0) is left unchanged.
                if (textView.getLineCount() <= 1) {
                    return;
                }

                // The text-size step shrinks to 15 dip and reposts itself for the line-spacing
                // step, because changing the size alters the line count.
                if (msgType == ADJUST_TEXT_SIZE) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    msgType = ADJUST_LINE_SPACING;
                    textView.post(this);
                } else if (msgType == ADJUST_LINE_SPACING) {
                    textView.setLineSpacing(0.f, 1.2f);
                    msgType = 0;
                }
            }
        }

        /**
         * Creates and shows in one call; a BadTokenException, for example from a finishing
         * activity, is logged and the unshown dialog is still returned.
         */
        public T show() {
            T dialog = create();

            try {
                // show dialog
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                DebugLog.e(TAG, e);
            }
            return dialog;
        }

        /**
         * Emotion style only: without a title the message gets a 9 dp top margin; the margin is
         * changed in place without calling setLayoutParams, before the root is installed.
         */
        private void changeUIProperties(CharSequence title, TextView message, CharSequence msg, LinearLayout content) {
            if (null != message && TextUtils.isEmpty(title)) {
                ((ViewGroup.MarginLayoutParams) message.getLayoutParams()).topMargin = ScreenUtils.dip2px(message.getContext(), 9);
            }
        }

        /**
         * Caps a view's height once it has been laid out; views at or under the limit keep their
         * params.
         */
        private static class LimitContentHeightRunnable implements Runnable {
            private View layout;
            private int maxHeight;

            public LimitContentHeightRunnable(View layout, int maxHeight) {
                this.layout = layout;
                this.maxHeight = maxHeight;
            }

            @Override
            public void run() {
                if (layout.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams lp = layout.getLayoutParams();
                    lp.height = maxHeight;
                    layout.setLayoutParams(lp);
                }
            }
        }

        /**
         * Rounds to the nearest pixel: 25 dp at density 2.75 gives 68.75 + 0.5 = 69.25, cast to
         * 69; 340 dp at density 3 gives 1020.
         */
        private int dp2px(Context context, float dipValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dipValue * scale + 0.5);
        }
    }

    /**
     * Log tag used when show() catches a BadTokenException.
     */
    private static final String TAG = "GeneralAlertDialog";
}
