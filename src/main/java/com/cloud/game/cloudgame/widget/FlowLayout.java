/*
 * Arranges visible children left to right and wraps to a new line when the next child, margins
 * included, would push the running line width past the available width. onMeasure and onLayout
 * each repeat the same wrapping walk: the first sizes the group, and the second places every child
 * and fills lineCounts with how many children landed on each line. Children marked GONE are
 * skipped in both passes. The layout-params overrides give children MarginLayoutParams so that
 * their margins are counted.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.game.styleable.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {


    protected Context context;
    protected int availableWidth;
    /**
     * Vertical gap in pixels between consecutive lines, read from index 0 of the FlowLayout
     * styleable; it stays 0 when the attribute is absent.
     */
    protected int lineSpacing = 0;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.FlowLayout);
        lineSpacing = array.getDimensionPixelSize(0, 0);
        array.recycle();
    }

    /**
     * viewgroup的确定是由onmeasure中的测量确定 ，所以条件就是 子控件需要onmeasure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure 下的 流式布局, 首先明确几个值
        // viewgroup 的 高度=padding_top + padding_bottom + 各行高度 + (行数 - 1) * line_space
        // viewgroup 的 宽度= 父控件给出的宽度
        int paddingleft = getPaddingLeft();
        int paddingright = getPaddingRight();
        int paddingtop = getPaddingTop();
        int paddingbottom = getPaddingBottom();

        // 子控件 宽度 = 子控件的 margin + 子控件自身的measuredwidth
        // 子控件 高度 = 子控件的 margin + 子控件自身的measuredheight

        // 父控件的 尺寸模式和 尺寸大小
        int parentsize = MeasureSpec.getSize(widthMeasureSpec);

        // Only the height mode is read: the measured width is always the size the parent offers,
        // while the height is computed from content unless the parent fixes it EXACTLY.
        int parentmode2 = MeasureSpec.getMode(heightMeasureSpec);
        int parentsize2 = MeasureSpec.getSize(heightMeasureSpec);

        // 标记 每行的 宽高（动态设置）
        int linewidth = paddingleft + paddingright;
        // linewidth starts at the horizontal padding, so the wrap test compares padding plus child
        // footprints against the full parent size.
        int lineheight = 0;

        for (int i = 0; i < getChildCount(); i++) {

            View childview = getChildAt(i);
            if (childview.getVisibility() == View.GONE) {

                continue;
            }
            // 通过 子控件自身的 layoutparam +mode + size 来一同确定 子控件自身的 measure 实际的尺寸
            LayoutParams p = childview.getLayoutParams();

            int margin_width = 0;
            int margin_height = 0;

            // Margins count only for MarginLayoutParams; measureChildWithMargins takes them and
            // the padding out of the parent spec, and here they are also added to the child's
            // footprint on the line.
            if (p instanceof MarginLayoutParams) {

                // 提前测量该childview 的尺寸
                measureChildWithMargins(childview, widthMeasureSpec, 0, heightMeasureSpec, 0);

                MarginLayoutParams childlayoutParams = (MarginLayoutParams) childview.getLayoutParams();

                // 子控件 的 margin 对自身造成的 padding 填充
                margin_width = childlayoutParams.leftMargin + childlayoutParams.rightMargin;
                margin_height = childlayoutParams.topMargin + childlayoutParams.bottomMargin;

            } else {
                measureChild(childview, widthMeasureSpec, heightMeasureSpec);
            }


            // 提前测量该childview的 宽高 ，目的是为 自动获取 子控件的 实际高度
            int cw = childview.getMeasuredWidth();
            int ch = childview.getMeasuredHeight();

            int childviewwidth = margin_width + cw;
            int childviewheight = margin_height + ch;

            // Wrap example: parent width 300 with 10px padding each side starts the line at 20,
            // children of width 100 bring it to 120 and 220, and a third would reach 320 > 300, so
            // it moves down. paddingtop is reused as the running top of the current line and grows
            // by the finished line's height plus lineSpacing.
            if (linewidth + childviewwidth > parentsize) {
                paddingtop += lineheight + this.lineSpacing;
                // reset line param
                linewidth = paddingleft + paddingright;
                lineheight = 0;
            }

            // 出现一样或者更大的尺寸
            if (childviewheight > lineheight) {

                lineheight = childviewheight;
            }
            linewidth += childviewwidth;

        }
        // For AT_MOST or UNSPECIFIED height, the result is the top of the last line plus its
        // tallest child plus the bottom padding.
        if (parentmode2 != MeasureSpec.EXACTLY) {
            parentsize2 = paddingtop + lineheight + paddingbottom;

        }
        setMeasuredDimension(parentsize, parentsize2);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int paddingleft = this.getPaddingLeft();
        int paddingright = this.getPaddingRight();
        int paddingtop = this.getPaddingTop();

        int width = r - l;
        // 获取 实际可用得宽
        availableWidth = width - paddingleft - paddingright;

        int line_width = paddingleft + paddingright;
        int line_height = 0;


        int top = paddingtop;
        int left = paddingleft;

        // Counts children placed on the current line. Each wrap stores it, and the last line is
        // stored after the loop, so lineCounts holds one entry per line, and a single 0 when no
        // child is visible.
        int linechildcount = 0;
        lineCounts.clear();
        for (int i = 0; i < getChildCount(); i++) {

            View childview = getChildAt(i);
            if (childview.getVisibility() == View.GONE) {
                continue;
            }

            // 1.获取 子控件的 实际宽高 2.判断 是不是跳行 3.对每个子控件 （提前布局一下 ）


            int child_width = childview.getMeasuredWidth();
            int child_height = childview.getMeasuredHeight();

            LayoutParams p = childview.getLayoutParams();

            int childviewwidth = child_width;
            int childviewheight = child_height;

            int margin_width = 0;
            int margin_height = 0;

            int child_t = top;// 子控件 的顶部 Y top 坐标
            int child_l = left; // 子控件 的左边坐标

            if (p instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) p;

                margin_width = lp.leftMargin + lp.rightMargin;
                margin_height = lp.topMargin + lp.bottomMargin;

                childviewwidth = child_width + margin_width;
                childviewheight = child_height + margin_height;

                child_t += lp.topMargin;
                child_l += lp.leftMargin;
            }
            int child_r = child_l + child_width; //子控件 的右边坐标
            int child_b = child_t + child_height;// 子控件 的底部坐标

            // 当宽度超出可用宽度，跳行处理。一同跳行的行号，line_width 重置
            if (line_width + childviewwidth > width) {
                // Same wrap rule as in onMeasure, but checked against the laid-out width r - l;
                // the finished line's count is recorded before the counter resets.
                lineCounts.add(linechildcount);

                // 对于跳行的行尾变更
                top += line_height + this.lineSpacing;
                left = paddingleft;
                line_width = paddingleft + paddingright;
                child_t = top;
                child_l = left;
                if (p instanceof MarginLayoutParams) {
                    MarginLayoutParams lp = (MarginLayoutParams) p;
                    child_l += lp.leftMargin;
                    child_t += lp.topMargin;
                }
                child_r = child_l + child_width;
                child_b = child_t + child_height; //对位置 值 更正处理

                linechildcount = 0;
                line_height = 0;
            }
            //行布局

            childview.layout(child_l, child_t, child_r, child_b);
            linechildcount++;
            // 记录 每一行的行高，取最大值
            if (childviewheight > line_height) {
                line_height = childviewheight;
            }

            // 记录 下一个子控件的 x 轴左坐标
            left += childviewwidth;
            // Both the cursor and the line total advance by the child's full footprint, so the
            // next child's left margin comes after this child's right margin.
            line_width += childviewwidth;


        }
        lineCounts.add(linechildcount);
    }

    List<View> childViews = new ArrayList<>();

    /**
     * Children per line from the latest onLayout, which clears it first; for example, five visible
     * children split 3 and 2 give [3, 2].
     */
    List<Integer> lineCounts = new ArrayList<>();

    /**
     * These three overrides give children from XML, from code with other params, or with no params
     * MarginLayoutParams, so the margin branches in measuring and layout apply.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }


    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }


}
