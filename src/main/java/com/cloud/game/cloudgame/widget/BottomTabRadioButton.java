/*
 * A bottom-bar tab built from an inflated icon-and-label layout. Its text, icon and text color
 * follow two fields: the tab type and the checked flag. setRadioButtonType and setChecked each
 * store their value and call updateView, which redraws from both fields, so the two setters may be
 * called in either order.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.game.app.yungame.R;

/**
 * 通用底部栏tab按钮
 */
public class BottomTabRadioButton extends LinearLayout {

    private View tabView;               //底部栏菜单view
    private ImageView iconView;         //菜单图标
    private TextView nameView;           //菜单名字
    private boolean checked = false;    //菜单是否已选择
    private int type = 0;               //菜单类型,0: 首页, 1: 分类, 2:我的
    private Context context;

    /**
     * This constructor does not call init, so tabView stays null and updateView returns without
     * drawing. The views exist only when the tab is built with an AttributeSet.
     */
    public BottomTabRadioButton(Context context) {
        super(context);
    }

    public BottomTabRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // Inflated with attachToRoot false and then added explicitly with addView, so it is
        // attached exactly once.
        tabView = LayoutInflater.from(context).inflate(R.layout.common_radio_button_layout, this, false);
        this.iconView = tabView.findViewById(R.id.iv_tab_icon);
        this.nameView = tabView.findViewById(R.id.tv_tab_name);
        this.addView(this.tabView);
    }

    public void setRadioButtonType(int type){
        this.type = type;
        updateView();
    }

    private void updateView(){
        if (this.tabView == null) {
            return;
        }

        // Each type sets its own label, then picks the selected or plain icon and the highlight or
        // white text color by checked. A type outside 0–2 matches no case and leaves the view as
        // it was.
        switch (this.type) {
            case 0:
                this.nameView.setText(context.getString(R.string.home_tab_text));
                if (this.checked) {
                    this.iconView.setImageDrawable(context.getDrawable(R.drawable.tab_home_icon_select));
                    this.nameView.setTextColor(context.getResources().getColor(R.color.bottom_bar_text_select));
                } else {
                    this.iconView.setImageDrawable(context.getDrawable(R.drawable.tab_home_icon));
                    this.nameView.setTextColor(context.getResources().getColor(R.color.app_white));
                }
                break;

            case 1:
                this.nameView.setText(context.getString(R.string.classify_tab_text));
                if (this.checked) {
                    this.iconView.setImageDrawable(context.getDrawable(R.drawable.tab_rclassify_select));
                    this.nameView.setTextColor(context.getResources().getColor(R.color.bottom_bar_text_select));
                } else {
                    this.iconView.setImageDrawable(context.getDrawable(R.drawable.tab_rclassify));
                    this.nameView.setTextColor(context.getResources().getColor(R.color.app_white));
                }
                break;

            case 2:
                this.nameView.setText(context.getString(R.string.user_center_tab_text));
                if (this.checked) {
                    this.iconView.setImageDrawable(context.getDrawable(R.drawable.tab_user_center_icon_select));
                    this.nameView.setTextColor(context.getResources().getColor(R.color.bottom_bar_text_select));
                } else {
                    this.iconView.setImageDrawable(context.getDrawable(R.drawable.tab_user_center_icon));
                    this.nameView.setTextColor(context.getResources().getColor(R.color.app_white));
                }
                break;
        }
    }

    /**
     * Each state setter redraws at once, so a later setRadioButtonType keeps the checked look.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateView();
    }
}
