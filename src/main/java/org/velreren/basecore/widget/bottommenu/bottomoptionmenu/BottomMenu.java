/*
 * A mutable model for one row of the bottom sheet built by CustomBottomMenu. The adapter reads
 * every field each time it binds a row: the name, an optional description, a trailing drawable, a
 * select-color code, an extra view with its layout rule, and the enabled flag. The constructors
 * chain to fill in subsets of these fields. Fields that are not passed stay null or 0, and mEnable
 * stays true.
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 底部操作菜单实体类，用于菜单文本和图标展示，颜色和跳转的声明
 *
 * @see CustomBottomMenu  底部菜单容器
 */
public class BottomMenu {
    /** 菜单选中后颜色 绿色*/
    public static final int COLOR_GREEN = 1;

    /** 菜单选中后颜色 金色*/
    public static final int COLOR_GOLD = 2;
    /** 菜单名*/
    private String mOperName;
    /** 菜单的描述，可为空*/
    private String mOperDes;
    /** 菜单最右边显示的图标*/
    private Drawable mOperMark;
    /** 菜单选中后的颜色 目前有金色和绿色*/
    private int mSelectColor;
    /** 菜单名右侧显示的视图 */
    private View mMarkView;
    /** 右侧视图相对菜单名的布局规则 */
    private int mVerb;
    /** item 是否可点击 */
    private boolean mEnable = true;

    /**
     * Sets only the name. mSelectColor stays 0, which matches neither COLOR_GREEN nor COLOR_GOLD,
     * so the adapter falls back to the default select style for this row.
     */
    public BottomMenu(String name) {
        mOperName = name;
    }
    /**
     * With enable false the row is drawn at 0.4 alpha and gets no click listener, so it can never
     * report a click.
     */
    public BottomMenu(String name, boolean enable) {
        mOperName = name;
        mEnable = enable;
    }
    public BottomMenu(String name,  Drawable arrowRight) {
        this(name);
        mOperMark = arrowRight;
    }
    public BottomMenu(String name, int selectColor) {
        this(name);
        mSelectColor = selectColor;
    }
    public BottomMenu(String name, View markView) {
        this(name);
        mMarkView = markView;
    }
    public BottomMenu(String name, Drawable arrowRight, int selectColor) {
        this(name, arrowRight);
        mSelectColor = selectColor;
    }
    public BottomMenu(String name, int selectColor, View markView) {
        this(name, markView);
        mSelectColor = selectColor;
    }
    /**
     * gravity is stored as mVerb and passed to RelativeLayout.LayoutParams.addRule, anchored to
     * the name TextView. That happens only when markView already has layout params; otherwise the
     * adapter places it right of the name.
     */
    public BottomMenu(String name, int selectColor, View markView, int gravity) {
        this(name, selectColor, markView);
        mVerb = gravity;
    }
    public BottomMenu(String name, Drawable arrowRight, int selectColor, View markView) {
        this(name, arrowRight, selectColor);
        mMarkView = markView;
    }
    public BottomMenu(String name, Drawable arrowRight, int selectColor, View markView, int verb) {
        this(name, arrowRight, selectColor);
        mMarkView = markView;
        mVerb = verb;
    }
    /**
     * des is shown under its own view only when non-empty; null or an empty string hides that
     * view.
     */
    public BottomMenu(String name,  Drawable arrowRight, int selectColor, String des) {
        this(name, arrowRight, selectColor);
        mOperDes = des;
    }

    public String getOperName() {
        return mOperName;
    }

    public void setOperName(String operName) {
        mOperName = operName;
    }

    public String getOperDes() {
        return mOperDes;
    }

    public void setOperDes(String operDes) {
        mOperDes = operDes;
    }

    public Drawable getOperMark() {
        return mOperMark;
    }

    public void setOperMark(Drawable operMark) {
        mOperMark = operMark;
    }

    public int getSelectColor() {
        return mSelectColor;
    }

    public void setSelectColor(int selectColor) {
        mSelectColor = selectColor;
    }

    public View getRightMarkView() {
        return mMarkView;
    }

    public void setRightMarkView(View markView) {
        mMarkView = markView;
    }

    /**
     * Returns 0 if no verb was ever given.
     */
    public int getVerb() {
        return mVerb;
    }

    public void setVerb(int verb) {
        mVerb = verb;
    }

    public boolean getEnable() {
        return mEnable;
    }

    /**
     * Unlike the other setters this returns this, so it can be chained straight after a
     * constructor.
     */
    public BottomMenu setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }
}
