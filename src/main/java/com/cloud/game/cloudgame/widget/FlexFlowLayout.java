/*
 * Places children left to right and wraps them onto a new line when the next one would pass the
 * available width. It supports a gap between lines and an optional limit on how many lines the
 * measured size covers. onMeasure walks the visible children to count lines and add up their
 * heights, honoring maxLine. onLayout positions the children within the width it is given and
 * records how many fall on each line in lineCounts. applyMaxLine and toggleSingleLine change the
 * limit and request a new layout pass, which runs both methods again.
 */
package com.cloud.game.cloudgame.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.game.CloudApplication;
import com.cloud.game.styleable.StyleableAttrs;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.ScreenUtils;

public class FlexFlowLayout extends FlowLayout {
    private final String tag = "FlexFlowLayout";
    protected int maxLine = 0;       // 最大行数，0表示不限制
    /**
     * Counted up while measuring and reset to 1 at the start of each measure pass, so it reflects
     * only the latest pass.
     */
    protected int lineCount = 1; //当前实际的行数
    /**
     * The right edge from the last layout pass with a positive right value; a zero right leaves
     * the earlier value.
     */
    protected int layoutWidth; //最近一次布局的右边界

    public FlexFlowLayout(Context context) {
        this(context, null);
    }

    public FlexFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Index 0 of the FlowLayout attributes is read as the line spacing in pixels and index 1
        // as the line limit, which defaults to 0 (no limit).
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FlowLayout);
        this.lineSpacing = a.getDimensionPixelSize(0, 0);
        this.maxLine = a.getInteger(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Initialize variables
        int height = paddingTop; //显示内容高度
        int lineWidth = paddingLeft + paddingRight; //当前行的宽度
        int lineHeight = 0; //当前行的高度

        if (CloudApplication.isDebugMode()) {
            GLog.debug(tag, "onMeasure widthMeasureSpec:" + widthMeasureSpec);
            GLog.debug(tag, "onMeasure heightMeasureSpec:" + heightMeasureSpec);
            GLog.debug(tag, "onMeasure widthSize:" + widthSize);
            GLog.debug(tag, "onMeasure heightSize:" + heightSize);
        }

        // The context must be an Activity, since it is cast to read the screen width. With a
        // 1000px screen, the width becomes 800.
        if (widthSize < 1) {
            // 未指定宽度时使用屏幕宽度的4/5
            widthSize = (ScreenUtils.getScreenWidth((Activity) this.context) * 4) / 5;
        }

        int count = this.getChildCount();

        resetLineCount();

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);

            // getVisibility 为GONE,则不参与measure
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            ViewGroup.LayoutParams lp = child.getLayoutParams();

            // Used to indicate the width and height of a child.
            int childWidth;
            int childHeight;
            int leftHorizontalMargin = 0;
            int rightHorizontalMargin = 0;
            int topVerticalMargin = 0;
            int bottomVerticalMargin = 0;

            // 如果是带margin的LayoutParams,则测量的时候边距取margin的left/right/top/bottom
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                // height, the total of the lines already closed, is passed as the height already
                // used.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, height);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                leftHorizontalMargin = marginLayoutParams.leftMargin;
                rightHorizontalMargin = marginLayoutParams.rightMargin;
                topVerticalMargin = marginLayoutParams.topMargin;
                bottomVerticalMargin = marginLayoutParams.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            // margin也算进入一块内容
            childWidth += leftHorizontalMargin + rightHorizontalMargin;
            childHeight += topVerticalMargin + bottomVerticalMargin;

            if (childWidth + lineWidth > widthSize) {
                // 限制了行数且已达到最大行数时不换行
                if (this.getMaxLine() > 0 && lineCount >= this.getMaxLine()) {
                    GLog.verbose("new line?");
                } else {
                    height += lineHeight + lineSpacing;
                    lineCount++;
                    lineWidth = paddingLeft + paddingRight;
                    lineHeight = 0;
                }
            }

            lineHeight = childHeight > lineHeight ? childHeight : lineHeight;
            lineWidth += childWidth;
        }

        // Adds the last line, which is never closed inside the loop.
        height = height + lineHeight + paddingBottom;

        int sizeWidth = 0;
        // In single-line mode the width is the actual content width including padding, which can
        // be wider or narrower than widthSize. Otherwise the full available width is taken.
        if (isSingleLine()) {
            sizeWidth = lineWidth;
        } else {
            sizeWidth = widthSize;
        }

        // An EXACTLY height spec wins; any other mode uses the computed content height.
        this.setMeasuredDimension(sizeWidth,
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (CloudApplication.isDebugMode()) {
            GLog.debug(tag, "onLayout l:" + left);
            GLog.debug(tag, "onLayout r:" + right);
            GLog.debug(tag, "onLayout getWidth():" + getWidth());
            GLog.debug(tag, "onLayout getMeasuredWidth:" + getMeasuredWidth());
            GLog.debug(tag, "onLayout getMeasuredWidthAndState:" + getMeasuredWidthAndState());
        }

        if (right > 0) {
            this.layoutWidth = right;
        }

        // Initialize variables
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int lineTop = getPaddingTop();  //当前行的顶部位置
        int flowLayoutManagerWidth = right - left; //FlowLayout的宽度

        this.availableWidth = flowLayoutManagerWidth - paddingLeft - paddingRight;

        int horizontalPadding = paddingRight + paddingLeft;

        // lineCounts is rebuilt from empty on every layout pass.
        lineCounts.clear();

        int childStart = paddingLeft;     //下一个子View的起始位置
        int lineWidth = horizontalPadding;  //每行总的宽度
        int lineCountLocal = 0;         //当前行的子View数
        int lineHeight = 0;               //每行的高度，也就是每行最大flowLayoutItem的高度

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            boolean hasMargin = lp instanceof ViewGroup.MarginLayoutParams;

            int horizontalMargin;
            int verticalMargin;
            int childLeft;
            int childTop;
            int childRight;
            int childBottom;

            if (hasMargin) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                horizontalMargin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                verticalMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                childLeft = marginLayoutParams.leftMargin + childStart;
                childTop = marginLayoutParams.topMargin + lineTop;
                childRight = marginLayoutParams.leftMargin + childStart + childWidth;
                childBottom = marginLayoutParams.topMargin + lineTop + childHeight;
            } else {
                childRight = childStart + childWidth;
                childBottom = lineTop + childHeight;
                childLeft = childStart;
                childTop = lineTop;
                horizontalMargin = 0;
                verticalMargin = 0;
            }

            int childTotalWidth = horizontalMargin + childWidth;     //子View所占的宽度（包括边距）
            int childTotalHeight = verticalMargin + childHeight;    //子View所占的高度（包括边距）

            // 超出宽度则换行
            if (lineWidth + childTotalWidth > flowLayoutManagerWidth) {
                // Closes the previous line's count. If the very first child is too wide, a 0 is
                // recorded for an empty first line.
                lineCounts.add(lineCountLocal);
                lineTop += lineHeight + lineSpacing;
                lineWidth = horizontalPadding;
                childStart = paddingLeft;

                if (hasMargin) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                    childLeft = marginLayoutParams.leftMargin + paddingLeft;
                    childTop = lineTop + marginLayoutParams.topMargin;
                    childRight = marginLayoutParams.leftMargin + paddingLeft + childWidth;
                    childBottom = marginLayoutParams.topMargin + lineTop + childHeight;
                } else {
                    childLeft = paddingLeft;
                    childTop = lineTop;
                    childRight = paddingLeft + childWidth;
                    childBottom = lineTop + childHeight;
                }

                lineCountLocal = 0;
                lineHeight = 0;
            }

            // 实际确定边界
            child.layout(childLeft, childTop, childRight, childBottom);

            lineCountLocal++;

            // The line height includes vertical margins, matching what onMeasure added up.
            lineHeight = childTotalHeight > lineHeight ? childTotalHeight : lineHeight;

            childStart += childTotalWidth;
            lineWidth += childTotalWidth;
        }

        // Adds the count for the last line, so lineCounts holds one entry per line, or a single 0
        // when there are no visible children.
        lineCounts.add(lineCountLocal);
    }

    // 获取最大显示行数
    public int getMaxLine() {
        return maxLine;
    }

    // 设置最大显示行数
    public void setMaxLine(int limitLines) {
        this.maxLine = limitLines;
    }

    /**
     * Switches between one line and no limit. Any other limit, such as 3, becomes 1, and a second
     * call gives 0, so the earlier limit is not kept. Always returns true.
     */
    public boolean toggleSingleLine() {
        if (getMaxLine() == 1) {
            // 显示全部
            applyMaxLine(0);
        } else {
            // 仅显示一行
            applyMaxLine(1);
        }

        return true;
    }

    public boolean applyMaxLine(int limitLines) {
        // Values below 1, such as -2, become 0 (no limit); 1 and larger are stored as given.
        if (limitLines == 1) {
            // 仅显示一行
            setMaxLine(1);
        }  else if (limitLines < 1) {
            // 显示全部
            setMaxLine(0);
        } else {
            setMaxLine(limitLines);
        }

        // Resets the line counter and requests a layout so that onMeasure recounts the lines under
        // the new limit.
        resetLineCount();
        requestLayout();

        return true;
    }

    protected void resetLineCount() {
        lineCount = 1;
    }

    public boolean isSingleLine() {
        return 1 == getMaxLine();
    }
}
