/*
 * A row of digit cells that records typed digits on a stack and shows them one per cell.
 * Construction reads the styled attributes first, because the cell count, sizes and backgrounds
 * they hold are needed when the cells are created. Callers enable input with start or reset, feed
 * digits through appendCode and remove them with deleteLast. After each change refreshItems puts
 * the cell after the last digit in cursor mode, writes the newest digit into its cell and blanks
 * the cells beyond. When the stack reaches the cell count, the completion listener receives the
 * joined code.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.CommonPayResources;

import java.util.Stack;

/**
 * 密码输入框
 */
public class CodeInputLayout extends ViewGroup {
    // 自定义属性
    private int itemCount;
    private int itemMargin;
    private float textSize;
    private Drawable itemBackground;
    private Drawable startItemBackground;
    private Drawable endItemBackground;
    private int cursorWidth;

    /**
     * Filled in by onMeasure; its length is itemCount, so the children must stay exactly the
     * itemCount cells added by initItems.
     */
    private int[] itemWidths; // 单个itemview长度
    private CodeInputItemView activeItem;
    /**
     * Entered digits in order; its size is the index of the cell that takes the next digit.
     */
    private Stack<String> codes = new Stack<>();
    private OnInputCompleteListener inputCompleteListener;
    private boolean inputEnabled = false; // 是否允许用户输入

    private boolean isMask = false; //是否显示密文

    public CodeInputLayout(Context context) {
        this(context, null);
    }

    public CodeInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, CommonPayResources.StyleIds.CodeInput_Box);
        initItems(context);
    }


    /**
     * 初始化itemView，防止item重复创建
     */
    private void initItems(Context context) {
        itemWidths = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            addView(createItem(context, i));
        }
    }

    /**
     * 创建itemView
     */
    private CodeInputItemView createItem(Context context, int index) {
        CodeInputItemView codeItem = new CodeInputItemView(context);
        codeItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        codeItem.setCursorWidth(cursorWidth);
        codeItem.setTextColor(ContextCompat.getColor(context, CommonPayResources.ColorIds.f_code_input_bottom_line_active_color));

        // The first cell gets the start drawable itself; with a single cell this branch wins,
        // since the end branch needs index > 0.
        if (index == 0 && null != startItemBackground) {
            codeItem.setBackgroundDrawable(startItemBackground);
            return codeItem;
        }
        if (index > 0 && index == (itemCount - 1) && null != endItemBackground) {
            codeItem.setBackgroundDrawable(endItemBackground);
            return codeItem;
        }
        if (null != itemBackground && itemBackground.getConstantState() != null) {
            // Middle cells each get a new drawable from the shared constant state, so no two cells
            // hold the same Drawable instance.
            codeItem.setBackgroundDrawable(itemBackground.getConstantState().newDrawable());
        }
        return codeItem;
    }

    /**
     * 读取attributes
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The style resource goes in as the default style resource, so it supplies values the XML
        // leaves out; attributes set nowhere fall back to the defaults below, such as six cells
        // and no margin.
        TypedArray a = context.obtainStyledAttributes(attrs, CommonPayResources.AttrIds.CodeInputLayout, 0, defStyleAttr);
        cursorWidth = a.getDimensionPixelOffset(CommonPayResources.AttrIds.CodeInputLayout_cursorWidth, getResources().getDimensionPixelOffset(CommonPayResources.DimenIds.f_code_input_cursor_width));
        itemCount = a.getInteger(CommonPayResources.AttrIds.CodeInputLayout_itemCount, 6);
        textSize = a.getDimensionPixelSize(CommonPayResources.AttrIds.CodeInputLayout_android_textSize, getResources().getDimensionPixelOffset(CommonPayResources.DimenIds.f_code_input_cursor_text_size));
        itemBackground = a.getDrawable(CommonPayResources.AttrIds.CodeInputLayout_itemBackground);
        startItemBackground = a.getDrawable(CommonPayResources.AttrIds.CodeInputLayout_startItemBackground);
        endItemBackground = a.getDrawable(CommonPayResources.AttrIds.CodeInputLayout_endItemBackground);
        isMask = a.getBoolean(CommonPayResources.AttrIds.CodeInputLayout_isMask, false);
        itemMargin = a.getDimensionPixelOffset(CommonPayResources.AttrIds.CodeInputLayout_itemMargin, 0);
        a.recycle();
    }

    /**
     * item高度固定, 宽度按可用宽度平均分配
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //#region 调整item宽度，公平每个item的宽度
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int constHeight = getResources().getDimensionPixelOffset(CommonPayResources.DimenIds.f_code_input_height);
        int heightSpec = MeasureSpec.makeMeasureSpec(constHeight, MeasureSpec.EXACTLY);
        // The width left after the margins is split evenly and the remainder goes out one pixel
        // each to the first cells: width 340, margin 10 and six cells leave 290, so 48 each with
        // remainder 2, giving 49, 49, 48, 48, 48, 48.
        int itemWidth = (widthSize - itemMargin * (itemCount - 1)) / itemCount;
        int remain = (widthSize - itemMargin * (itemCount - 1)) % itemCount;
        for (int i = 0; i < itemCount; i++) {
            itemWidths[i] = 0;
            itemWidths[i] += itemWidth;
            if (remain-- > 0) {
                itemWidths[i]++;
            }
        }
        //#endregion 调整item宽度，公平每个item的宽度

        int width = itemMargin * (itemCount - 1);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(itemWidths[i], MeasureSpec.EXACTLY), heightSpec);
            width += child.getMeasuredWidth();
        }

        //设置自身宽高
        int finalWidth = resolveSizeAndState(width, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0);
        // The height spec is EXACTLY, so the view's height resolves to the fixed dimension
        // whatever itemWidth is.
        setMeasuredDimension(finalWidth, resolveSizeAndState(itemWidth, heightSpec, 0));
    }

    /**
     * 摆放位置
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cells are placed left to right from x = 0 with itemMargin gaps, each at its measured
        // size.
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth() + itemMargin;
        }
    }

    /**
     * 开始接受输入
     */
    public void start() {
        inputEnabled = true;
        refreshItems();
    }

    // 根据输入数量刷新各个item的状态
    private void refreshItems() {
        int count = codes.size();
        if (inputEnabled) {
            if (null != activeItem) {
                // Deactivate the previous cursor cell before choosing a new one.
                activeItem.setActivated(false);
            }
            // 有下一个item待输入, 更新当前输入的item到下一个
            if (count < getChildCount()) {
                // With two digits entered the cell at index 2 takes the cursor; once every cell is
                // filled, no cell takes it.
                activeItem = (CodeInputItemView) getChildAt(count);
                activeItem.setInputMode(2);
                activeItem.setActivated(true);
            }
        } else {
            if (null != activeItem) {
                activeItem.setActivated(false);
            }
        }
        // Only the newest digit is written here; earlier cells keep the text set on previous
        // refreshes.
        int lastIndex = count - 1;
        // 更新item数据
        if (lastIndex >= 0 && lastIndex < getChildCount()) {
            CodeInputItemView lastItemView = (CodeInputItemView) getChildAt(lastIndex);
            lastItemView.setText(TextUtils.isEmpty(codes.peek()) ? "" : "" + codes.peek());
            lastItemView.setInputMode(isMask ? 1 : 0);
        }

        // While input is enabled, the cursor cell at index count is skipped so its cursor mode is
        // not reset; when disabled, clearing starts at count. Example: six cells, two digits,
        // enabled: cell 2 shows the cursor and cells 3 to 5 are blanked.
        int next = inputEnabled ? count + 1 : count;
        // 清空之后尚未输入的item
        for (int i = next; i < getChildCount(); i++) {
            CodeInputItemView itemView = (CodeInputItemView) getChildAt(i);
            itemView.setText("");
            itemView.setInputMode(0);
        }
    }

    /**
     * 添加密码
     *
     * @param text
     */
    public void appendCode(String text) {
        // Digits are ignored while input is disabled or once all cells are filled.
        if (!inputEnabled) return;
        if (codes.size() < itemCount) {
            codes.push(text);
            refreshItems();
            // 输入已满
            if (codes.size() == itemCount && null != inputCompleteListener) {
                inputCompleteListener.onInputComplete(getCode(), this);
            }
        }
    }

    /**
     * 删除密码
     *
     * @return
     */
    public String deleteLast() {
        String last = "";
        // Deletion has no inputEnabled check; on an empty stack it returns "" without refreshing.
        if (!codes.isEmpty()) {
            last = codes.pop();
            refreshItems();
        }
        return last;
    }

    /**
     * 清空输入框
     */
    public void clear() {
        reset(false);
    }

    /**
     * 重置输入框
     *
     * @param disabled
     */
    public void reset(boolean disabled) {
        // true leaves the cells blank with no cursor and makes appendCode ignore digits; false
        // restarts input at the first cell.
        inputEnabled = !disabled;
        codes.clear();
        refreshItems();
    }

    /**
     * 设置输入完成监听
     *
     * @param inputCompleteListener
     */
    public void setOnInputCompleteListener(OnInputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getCode() {
        // Stack iterates from the bottom, so the digits join in entry order.
        if (codes.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
        }
        return sb.toString();
    }

    /**
     * 输入完成回调
     */
    public interface OnInputCompleteListener {
        void onInputComplete(String content, CodeInputLayout layout);
    }
}
