/*
 * Builds a horizontal or vertical LinearLayout holding at most one icon ImageView and one
 * TextView, both created on demand: the icon by setIcon, getIconView, setIconOrientation or a
 * changed setIconTextMargin, and the text view by a non-null setText or by getTextView. Setters
 * store each value in a field and push it to the child only if that child already exists, so a
 * child created later picks the stored values up in updateIconView or applyTextAttributes.
 * iconOrientation decides both the layout direction and the child order. The icon–text gap is a
 * margin on the side of the icon that faces the text, and iconViewTypeChanged is raised whenever
 * the icon view is replaced or moved.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

public class IconTextView extends LinearLayout {
    protected ImageView iconView;
    /**
     * Set to true by updateIconView when an existing icon view is replaced and by
     * applyIconOrientation when the icon is moved; nothing in this class resets it, so clearing it
     * is left to callers through setIconViewTypeChanged.
     */
    private boolean iconViewTypeChanged;

    public boolean isIconViewTypeChanged() {
        return iconViewTypeChanged;
    }

    public void setIconViewTypeChanged(boolean iconViewTypeChanged) {
        this.iconViewTypeChanged = iconViewTypeChanged;
    }

    /**
     * Creates the icon view when none exists or when its Lottie type no longer matches
     * isLottieIcon(), then copies the stored drawable, show mode, size, weight and margin onto it.
     * The new view is not added here directly: applyIconOrientation sees indexOfChild return -1
     * for it and inserts it at the slot the current orientation requires.
     */
    private void updateIconView() {
        if (iconView == null || needsIconRecreate()) {
            if (iconView != null) {
                removeView(iconView);
                setIconViewTypeChanged(true);
            }
            iconView = createIconView();
            iconView.setImageDrawable(icon);
            applyIconShowDeed(iconShowDeed, iconView);
            // iconWidth and iconHeight both default to 0, so an icon created before setIconWidth
            // or setIconHeight gets a 0 by 0 slot until those setters edit its params.
            LayoutParams layoutParams = new LayoutParams(iconWidth, iconHeight);
            layoutParams.weight = iconLayoutWeight;
            setIconMargin(layoutParams);
            iconView.setLayoutParams(layoutParams);
            applyIconOrientation(iconView, iconOrientation);
        }
    }

    /**
     * True when exactly one of "isLottieIcon()" and "iconView is a LottieAnimationView" holds;
     * with this class's isLottieIcon(), which returns false, only a LottieAnimationView icon
     * triggers a recreate.
     */
    private boolean needsIconRecreate() {
        return isLottieIcon() && !(iconView instanceof LottieAnimationView) ||
                !isLottieIcon() && iconView instanceof LottieAnimationView;
    }

    protected boolean singleLine;
    private CharSequence text;
    protected int textColor;
    protected int ellipsize;
    protected float textSize;
    private int iconTextMargin;
    protected int maxEms;
    private float textLayoutWeight;
    private float iconLayoutWeight;
    protected int textLayoutGravity;
    /**
     * Passed to applyIconShowDeed; only the values 1 and 2 have an effect, and only on
     * AutoResizeImageView icons.
     */
    protected int iconShowDeed;
    // 0: icon before text, 1: icon after text, 2: icon above text, 3: icon below text
    private int iconOrientation;

    /**
     * The value is kept for icons created later, and an existing icon's layout params are edited
     * in place, with requestLayout making the new size take effect.
     */
    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        if (iconView != null) {
            iconView.getLayoutParams().width = iconWidth;
            iconView.requestLayout();
        }
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        if (iconView != null) {
            iconView.getLayoutParams().height = iconHeight;
            iconView.requestLayout();
        }
    }

    /**
     * Because updateIconView runs first, even a null drawable creates and inserts the icon view.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        updateIconView();
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Only the container's gravity changes here; the text view's own gravity is taken from
     * textLayoutGravity through toGravity just once, in applyTextAttributes when the view is
     * created.
     */
    public void setTextLayoutGravity(int textLayoutGravity) {
        if (textLayoutGravity != this.textLayoutGravity) {
            this.textLayoutGravity = textLayoutGravity;
        }
        applyGravity();
    }

    /**
     * updateIconView runs first so that iconView and its LayoutParams exist before the cast. All
     * margins are zeroed so that a side used by an earlier orientation does not linger, then
     * setIconMargin sets the side facing the text; for example, margin 8 with orientation 1 (icon
     * after text) gives leftMargin 8.
     */
    public void setIconTextMargin(int iconTextMargin) {
        if (this.iconTextMargin != iconTextMargin) {
            this.iconTextMargin = iconTextMargin;
            updateIconView();
            LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            setIconMargin(layoutParams);
            iconView.setLayoutParams(layoutParams);
        }
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        if (textView != null) {
            textView.setSingleLine(singleLine);
        }
    }

    /**
     * needsIconRecreate compares this value with the icon's type; with false, any
     * LottieAnimationView icon is replaced by the result of createIconView.
     */
    public boolean isLottieIcon() {
        return false;
    }


    public ViewGroup getView() {
        return this;
    }

    /**
     * 大小
     */
    private int iconWidth, iconHeight;


    private Drawable icon;

    private void applyGravity() {
        setGravity(toGravity(textLayoutGravity));
    }

    /**
     * 标题
     */

    protected int maxLines;
    protected int maxInputLength;
    protected int lines;
    protected boolean includeFontPadding;

    protected TextView textView;

    /**
     * A null text never creates the text view, but a text view that already exists is still given
     * null.
     */
    public void setText(CharSequence text) {
        this.text = text;
        if (text != null) {
            ensureTextView();
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextSize(float size) {
        // Stored in textSize, so a text view created later also gets this size.
        textSize = size;
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    public void setTextColor(int color) {
        textColor = color;
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only AutoResizeImageView icons are affected, and only modes 1 and 2 are forwarded; any other
     * value leaves the view's mode unchanged.
     */
    protected void applyIconShowDeed(int iconShowDeed, ImageView iconView) {
        if (iconView instanceof AutoResizeImageView) {
            switch (iconShowDeed) {
                case 1:
                    ((AutoResizeImageView) iconView).setShowDeed(1);
                    break;
                case 2:
                    ((AutoResizeImageView) iconView).setShowDeed(2);
                    break;
            }
        }
    }


    protected IconTextView(Context context) {
        super(context);
    }

    // Maps a position code to a Gravity value
    private int toGravity(int position) {
        // Codes 2 to 6 each map to a fixed constant, and anything else, including the default 0,
        // maps to 0; for example, setTextLayoutGravity(2) passes 17 to setGravity.
        switch (position) {
            case 2:
                return 17;
            case 3:
                return 1;
            case 4:
                return 16;
            case 5:
                return 3;
            case 6:
                return 5;
            default:
                return 0;
        }
    }

    public void setIncludeFontPadding(boolean includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
        if (this.textView != null) {
            textView.setIncludeFontPadding(this.includeFontPadding);
        }
    }

    /**
     * The int weight is stored as a float and compared with Float.compare, so repeating the
     * current value does nothing. A text view without LayoutParams gets
     * generateDefaultLayoutParams before the weight is set.
     */
    public void setTextLayoutWeight(int weight) {
        if (Float.compare(this.textLayoutWeight, weight) != 0) {
            this.textLayoutWeight = weight;
            if (textView != null) {
                LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = generateDefaultLayoutParams();
                }
                layoutParams.weight = this.textLayoutWeight;
                textView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Uses the same change check and LayoutParams fallback as setTextLayoutWeight, applied to the
     * icon view.
     */
    public void setIconLayoutWeight(int weight) {
        if (Float.compare(this.iconLayoutWeight, weight) != 0) {
            this.iconLayoutWeight = weight;
            if (iconView != null) {
                LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = generateDefaultLayoutParams();
                }
                layoutParams.weight = this.iconLayoutWeight;
                iconView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Creates the icon through updateIconView when needed, so callers get a view even before any
     * setIcon call.
     */
    public ImageView getIconView() {
        updateIconView();
        return iconView;
    }

    private void setIconMargin(LayoutParams layoutParams) {
        // A zero margin leaves the params untouched, and an orientation outside 0–3 sets no side.
        // Each case puts the gap on the side facing the text: an icon before the text gets a right
        // margin, and an icon above the text gets a bottom margin.
        if (this.iconTextMargin != 0 && layoutParams != null) {
            switch (iconOrientation) {
                case 0:
                    layoutParams.rightMargin = iconTextMargin;
                    break;
                case 1:
                    layoutParams.leftMargin = iconTextMargin;
                    break;
                case 2:
                    layoutParams.bottomMargin = iconTextMargin;
                    break;
                case 3:
                    layoutParams.topMargin = iconTextMargin;
                    break;
            }
        }
    }

    protected int iconViewKind;

    /**
     * iconViewKind 1 gives a plain ImageView; every other value, including the default 0, gives an
     * AutoResizeImageView with the current show mode.
     */
    protected ImageView createIconView() {
        if (iconViewKind == 1) {
            return new ImageView(getContext());
        }
        AutoResizeImageView autoResizeImageView = new AutoResizeImageView(getContext());
        applyIconShowDeed(iconShowDeed, autoResizeImageView);
        return autoResizeImageView;
    }

    public TextView getTextView() {
        ensureTextView();
        return textView;
    }

    /**
     * Creates, inserts and configures the text view once; later calls stop at the null check, so
     * after creation only the individual setters change its attributes.
     */
    private void ensureTextView() {
        if (textView == null) {
            textView = createTextView();
            addTextViewToLayout(textView);
            applyTextAttributes(textView);
        }
    }

    /**
     * Places the text on the far side from the icon. It goes first when there is no icon or when
     * the icon goes after or below it (orientations 1 and 3); otherwise it goes right after an
     * icon at index 0, so children [icon] with orientation 0 become [icon, text].
     */
    private void addTextViewToLayout(@NonNull TextView textView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = textLayoutWeight;

        if (iconView == null) {
            addView(textView, 0, layoutParams);
            return;
        }
        switch (iconOrientation) {
            case 1:
            case 3:
                addView(textView, 0, layoutParams);
                break;
            default:
                if (indexOfChild(iconView) == 0) {
                    addView(textView, 1, layoutParams);
                } else {
                    addView(textView, 0, layoutParams);
                }
        }

    }

    protected TextView createTextView() {
        return new LinkTextView(getContext());
    }

    protected void applyTextAttributes(@NonNull TextView textView) {

        // Zero or negative values count as unset and are skipped: colour 0, size, lines,
        // maxLines, maxInputLength and maxEms.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }

        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (singleLine) {
            textView.setSingleLine();
        }
        if (!includeFontPadding) {
            textView.setIncludeFontPadding(false);
        }
        if (lines > 0) {
            textView.setLines(lines);
        }
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }

        if (maxInputLength > 0) {
            textView.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxInputLength)
            });
        }
        if (maxEms > 0) {
            textView.setMaxEms(maxEms);
        }
        // Only a negative ellipsize counts as unset here, and for a single-line text view without
        // a key listener it then becomes 3, which applyEllipsize maps to END. The field's default
        // 0 matches no case in applyEllipsize, so nothing is set.
        if (singleLine && textView.getKeyListener() == null && ellipsize < 0) {
            ellipsize = 3;
        }
        applyEllipsize(textView, ellipsize);
        textView.setGravity(toGravity(textLayoutGravity));
    }

    /**
     * Reads the textView field directly, while applyEllipsize requires a non-null view;
     * setEllipsize checks for a text view before calling this.
     */
    void setTextEllipsize(int ellipsize) {
        applyEllipsize(this.textView, ellipsize);
    }

    /**
     * Codes 1–4 map to START, MIDDLE, END and MARQUEE; any other code leaves the text view's
     * current ellipsize unchanged.
     */
    void applyEllipsize(@NonNull TextView textView, int ellipsize) {
        switch (ellipsize) {
            case 1:
                textView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 2:
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 3:
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 4:
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    public boolean isTextVisible() {
        return textView != null && textView.getVisibility() == View.VISIBLE;
    }

    public boolean isIconVisible() {
        return iconView != null && iconView.getVisibility() == View.VISIBLE;
    }

    /**
     * The value is always stored, so a text view created later receives it in applyTextAttributes.
     */
    public void setEllipsize(int ellipsize) {
        this.ellipsize = ellipsize;
        if (textView != null) {
            setTextEllipsize(ellipsize);
        }
    }

    /**
     * getIconView may create the icon and place it for the old orientation before
     * applyIconOrientation moves it for the new one. The field must be updated before
     * setIconMargin, which reads it to choose the margin side, and the margins are zeroed first so
     * that the old side is cleared.
     */
    public void setIconOrientation(int orientation) {
        if (orientation != this.iconOrientation) {

            ImageView iconView = getIconView();
            applyIconOrientation(iconView, orientation);
            this.iconOrientation = orientation;
            LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            setIconMargin(layoutParams);
            iconView.setLayoutParams(layoutParams);
        }

    }

    private void applyIconOrientation(ImageView iconView, int orientation) {

        // This is -1 when the icon is not a child yet, as with an icon just built by
        // updateIconView.
        int iconIndex = indexOfChild(iconView);

        switch (orientation) {
            case 0:
                setOrientation(HORIZONTAL);
                if (iconIndex != 0) {
                    removeView(iconView);
                    addView(iconView, 0);
                    setIconViewTypeChanged(true);
                }
                break;
            case 1:
                setOrientation(HORIZONTAL);
                // Moving the icon to index 1 needs a text view ahead of it; without one, the icon
                // is only added at 0, and only if it is not a child yet. For example, children
                // [icon, text] give iconIndex 0; removing the icon leaves [text], and adding it at
                // 1 gives [text, icon].
                if (iconIndex != 1) {
                    if (textView != null) {
                        removeView(iconView);
                        addView(iconView, 1);
                        setIconViewTypeChanged(true);
                    } else if (iconIndex == -1) {
                        addView(iconView, 0);
                    }
                }
                break;
            case 2:
                setOrientation(VERTICAL);
                if (iconIndex != 0) {
                    removeView(iconView);
                    addView(iconView, 0);
                    setIconViewTypeChanged(true);
                }
                break;
            case 3:
                setOrientation(VERTICAL);
                if (iconIndex != 1) {
                    if (textView != null) {
                        removeView(iconView);
                        addView(iconView, 1);
                        setIconViewTypeChanged(true);
                    } else if (iconIndex == -1) {
                        addView(iconView, 0);
                    }
                }
                break;
        }
    }

    public int getMaxEms() {
        return maxEms;
    }

    public int getEllipsize() {
        return ellipsize;
    }

    public float getTextLayoutWeight() {
        return textLayoutWeight;
    }

    /**
     * Unlike applyTextAttributes, which skips 0, this pushes 0 to an existing text view; negative
     * values are stored but not applied.
     */
    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
        if (textView != null && maxEms >= 0) {
            textView.setMaxEms(maxEms);
        }
    }

    /**
     * Values of 0 or less, and the current value, are ignored entirely, so this method cannot
     * reset maxLines to unset.
     */
    public void setMaxLines(int lines) {
        if (lines <= 0 || this.maxLines == lines) {
            return;
        }
        this.maxLines = lines;
        if (textView != null) {
            textView.setMaxLines(this.maxLines);
        }
    }

}
