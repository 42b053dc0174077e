/*
 * Holds a piece of text with its own styling and measures it into a StaticLayout without a
 * TextView. The setters only store values, and buildLayout turns them into TextPaint settings, a
 * layout width and the finished layout, which getLayout returns afterwards. The CharSequence
 * methods delegate to the wrapped text, as buildLayout does, so all of them dereference it. Copies
 * come from Object.clone, so fields such as the paint, the layout and the indices array are shared
 * by reference with the original.
 */
package com.velreren.qyui.view;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.velreren.qyui.config.DebugConfig;
import com.velreren.qyui.utils.ScreenUtils;

@RequiresApi(api = Build.VERSION_CODES.M)
public class StyledText implements CharSequence, Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public int getDimension() {
        return dimension;
    }

    private int indices[];

    private int dimension;

    private int maxWidth;
    private int maxHeight;
    private int paddingEnd;
    private int paddingStart;
    private int lineLimit;
    private int minWidth;
    private int minHeight;
    private int flags;
    private int textSize;
    private int leading;
    private int textEnd;
    private int repeatCount;
    private int minLayoutWidth;
    private CharSequence text;

    private int currentColor;
    private int textColor;
    private int measuredWidth;
    private int totalWidth;
    private ColorStateList textColorList;

    private Typeface typeface;

    /**
     * -1 uses maxWidth as the measured width, -2 wraps the text up to maxWidth, and a positive
     * value is a fixed width; 0, the default, leaves measuredWidth as it was and the text width
     * unclamped.
     */
    private int widthMode;

    /* For widthSpec */
    private static final int WIDTH_MODE_MATCH_PARENT = -1;
    private static final int WIDTH_MODE_WRAP_CONTENT = -2;

    /**
     * Compared with FONT_STYLE_NORMAL, an Integer.MIN_VALUE sentinel, so the default 0 does not
     * count as normal in buildLayout. FONT_STYLE_BOLD and FONT_STYLE_ITALIC equal Typeface.BOLD
     * and Typeface.ITALIC, so these styles pass straight to applyTypeface.
     */
    private int fontStyle;

    /* For fontStyle */
    private static final int FONT_STYLE_NORMAL = Integer.MIN_VALUE;
    private static final int FONT_STYLE_NORMAL_VALUE = 0;
    private static final int FONT_STYLE_BOLD = 1;
    private static final int FONT_STYLE_ITALIC = 2;

    /**
     * The default 0 equals neither BOLD_MODE_BOLD nor BOLD_MODE_NORMAL, so buildLayout then
     * decides by fontStyle alone.
     */
    private int boldMode;
    private static final int BOLD_MODE_BOLD = 1;
    private static final int BOLD_MODE_NORMAL = Integer.MIN_VALUE;


    private StaticLayout layout;
    private TextPaint paint = new TextPaint();

    /**
     * Both modes default to UNDERLINE_MODE_DISABLE (0), so buildLayout turns underline and
     * strike-through off on the paint unless they were enabled.
     */
    private int underlineMode;
    private int strikeThruMode;

    private static final int UNDERLINE_MODE_DISABLE = 0;
    private static final int UNDERLINE_MODE_ENABLE = 1;
    private TextUtils.TruncateAt ellipsize;
    private boolean includePad;
    private float spacingAdd;
    private float spacingMult = 1.0f;
    private int maxLines;
    private int breakStrategy;

    public StaticLayout getLayout() {
        return layout;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }

    public int getLineLimit() {
        return lineLimit;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getLeading() {
        return leading;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    /**
     * After buildLayout this equals the width given to the StaticLayout builder.
     */
    public int getContentWidth() {
        return totalWidth - getPaddingStart() - getPaddingEnd();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinLayoutWidth(int minWidth) {
        this.minLayoutWidth = minWidth;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Sets only the line cap passed to the layout builder, whereas setLineLimit sets both
     * lineLimit and that cap.
     */
    public void setMaxLines2(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
        this.maxLines = lineLimit;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setWidthMode(int widthMode) {
        this.widthMode = widthMode;
    }

    public int getFlags() {
        return flags;
    }

    public int[] getIndices() {
        return indices;
    }

    public void setBreakStrategy2(int breakStrategy) {
        this.breakStrategy = breakStrategy;
    }

    public void setShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setUnderline(boolean underline) {
        if (underline) {
            underlineMode = UNDERLINE_MODE_ENABLE;
        } else {
            underlineMode = UNDERLINE_MODE_DISABLE;
        }
    }

    public void setStrikeThrough(boolean strikeThrough) {
        if (strikeThrough) {
            strikeThruMode = UNDERLINE_MODE_ENABLE;
        } else {
            strikeThruMode = UNDERLINE_MODE_DISABLE;
        }
    }

    public void setLeading(int leading) {
        this.leading = leading;
    }

    public void setTextEnd(int textEnd) {
        this.textEnd = textEnd;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyTextColor(textColor);
    }

    /**
     * A null list applies color 0 to the paint at once but keeps textColor, which buildLayout
     * restores.
     */
    public void setTextColorList(ColorStateList textColors) {
        this.textColorList = textColors;
        if (this.textColorList != null) {
            applyTextColor(this.textColorList.getDefaultColor());
        } else {
            applyTextColor(0);
        }
    }

    public ColorStateList getTextColorList() {
        return this.textColorList;
    }

    /**
     * Pushes the color to the paint only when it differs from currentColor and reports whether it
     * did; buildLayout later recomputes currentColor from textColor or from the list's default
     * color.
     */
    public boolean applyTextColor(int color) {
        if (color != currentColor) {
            currentColor = color;
            paint.setColor(color);
            return true;
        }
        return false;
    }

    /**
     * The class implements Cloneable, so super.clone succeeds and the null return is not reached;
     * the copy is shallow.
     */
    protected StyledText copy() {
        try {
            return (StyledText) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * With style above 0, a typeface with that style is created and whatever the font cannot
     * supply is faked. need keeps the requested bits missing from tf's style: style 3 on a font
     * reporting 1 leaves 2, giving skew -0.25 without fake bold. A style of 0 or less clears both
     * fakes and restores baseTypeface.
     */
    private void applyTypeface(@Nullable Typeface baseTypeface, int style) {
        if (style > 0) {
            Typeface tf;
            if (baseTypeface == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(baseTypeface, style);
            }

            paint.setTypeface(tf);

            int need = style & ~(tf != null ? tf.getStyle() : 0);
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            if (paint.getTypeface() != baseTypeface) {
                paint.setTypeface(baseTypeface);
            }
        }
    }

    public TextPaint getPaint() {
        return paint;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public StaticLayout buildLayout() {
        paint.density = ScreenUtils.getDensity();
        paint.setTextSize(textSize);
        // With both mode fields at their default 0, the last branch runs with style 0, which
        // resets fake bold and skew and restores the configured typeface. The first branch needs
        // both sentinels and skips the call when the typeface is Typeface.DEFAULT.
        if (boldMode == BOLD_MODE_NORMAL && fontStyle == FONT_STYLE_NORMAL) {
            if (typeface != Typeface.DEFAULT) {
                applyTypeface(typeface, FONT_STYLE_NORMAL_VALUE);
            }
        } else if (boldMode == BOLD_MODE_BOLD && fontStyle == FONT_STYLE_ITALIC) {
            applyTypeface(typeface, FONT_STYLE_BOLD | FONT_STYLE_ITALIC);
        } else if (boldMode == BOLD_MODE_BOLD) {
            applyTypeface(typeface, FONT_STYLE_BOLD);
        } else if (fontStyle != FONT_STYLE_NORMAL) {
            applyTypeface(typeface, fontStyle);
        }

        if (underlineMode == UNDERLINE_MODE_ENABLE) {
            paint.setUnderlineText(true);
        } else if (underlineMode == UNDERLINE_MODE_DISABLE) {
            paint.setUnderlineText(false);
        }

        // The list's default color overrides textColor, which is why currentColor is recomputed
        // here instead of relying on earlier applyTextColor calls.
        currentColor = textColor;
        ColorStateList colorStateList = getTextColorList();
        if (colorStateList != null) {
            currentColor = colorStateList.getDefaultColor();
        }
        paint.setColor(currentColor);

        if (strikeThruMode == UNDERLINE_MODE_ENABLE) {
            paint.setStrikeThruText(true);
        } else if (strikeThruMode == UNDERLINE_MODE_DISABLE) {
            paint.setStrikeThruText(false);
        }

        int padding = getPaddingEnd() + getPaddingStart();
        int textTimes = 1;
        // The text is cut to textEnd when 0 < textEnd < length; this replaces the field, so later
        // builds and length() see the shorter text. When repeatCount exceeds the length, the width
        // is multiplied by repeatCount / length, so text "ab" with repeatCount 5 and textEnd 0
        // gives textTimes 2.
        if (textEnd > repeatCount || (textEnd == 0 && repeatCount > 0)) {
            if (textEnd > 0 && textEnd < text.length()) {
                text = text.subSequence(0, textEnd);
            }
            if (repeatCount > 0 && repeatCount > text.length() && text.length() > 0) {
                for (int i = 0; i < repeatCount - text.length(); i++) {
                    textTimes = repeatCount / text.length();
                }
            }
        }
        // Only the width is multiplied, and the layout itself is built from the text once. For
        // example, a desired width of 30.2 rounds up to 31, and times 2 plus padding 10 gives 72.
        totalWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) * textTimes + padding;

        // Take totalWidth 72 and maxWidth 200. Mode -1 makes measuredWidth 200 and keeps 72. Mode
        // -2 keeps 72 and raises measuredWidth to minLayoutWidth when that is larger and below
        // maxWidth, so 100 gives 100. Mode 50 clamps both widths to 50.
        switch (widthMode) {
            case WIDTH_MODE_MATCH_PARENT:
                this.measuredWidth = maxWidth;
                totalWidth = Math.min(totalWidth, this.measuredWidth);
                break;
            case WIDTH_MODE_WRAP_CONTENT:
                totalWidth = Math.min(totalWidth, maxWidth);

                this.measuredWidth = totalWidth;
                if (minLayoutWidth < maxWidth) {
                    this.measuredWidth = Math.max(this.measuredWidth, minLayoutWidth);
                }
                break;
            default:
                if (widthMode > 0) {
                    totalWidth = Math.min(totalWidth, widthMode);
                    this.measuredWidth = widthMode;
                }
                break;
        }

        // Keeps the width passed to the builder at 0 instead of negative, for example with padding
        // 20 and totalWidth clamped to 15.
        if (totalWidth - padding <= 0) {
            totalWidth = padding;
        }

        StaticLayout.Builder bd = StaticLayout.Builder.obtain(text, 0, text.length(), paint, totalWidth - padding)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .setMaxLines(maxLines)
                .setBreakStrategy(breakStrategy);// 换行优化
        // setUseLineSpacingFromFallbacks exists from API 28, and it is enabled only when the app's
        // targetSdkVersion, read through DebugConfig.getApplication(), is 28 or higher.
        if (Build.VERSION.SDK_INT >= 28) {// 行高优化
            bd.setUseLineSpacingFromFallbacks(DebugConfig.getApplication().getApplicationInfo().targetSdkVersion >= 28);
        }
        // The ellipsized width equals the layout width, so truncated text fits the same box.
        if (ellipsize != null) {
            bd.setEllipsize(ellipsize);
            bd.setEllipsizedWidth(totalWidth - padding);
        }
        this.layout = bd.build();

        return layout;
    }

    /**
     * Delegates to text, which is null by default; length, charAt and subSequence all dereference
     * it.
     */
    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }
}
