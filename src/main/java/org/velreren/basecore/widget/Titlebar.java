/*
 * Builds its children in code: a back image on the left, a single-line title centred on the bar,
 * and on the right a horizontal container holding a hidden text button. Every constructor ends in
 * init, so the children exist as soon as construction returns. Callers set the title, background
 * colour and back-click listener through the public methods, or change the exposed views directly.
 * The fields are protected so subclasses can reach the same views and the PopupMenu.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import org.velreren.widget.R;

/**
 * 标题栏：左侧返回图标，居中标题，右侧菜单区（文字按钮与菜单图标）。
 */
public class Titlebar extends RelativeLayout {

    protected ImageView mLogoView;
    protected TextView mTitleView;
    protected LinearLayout mMenuContainer;
    protected TextView mRightTv;
    protected PopupMenu mPopupMenu;
    /** true when the caller gave the logo its own image, which skins then leave alone */
    protected boolean mIsCustomLogo;
    /**
     * Read once from resources in init and applied to the title and the right text, so later
     * changes to this field do not recolour them.
     */
    @ColorInt
    protected int mMenuItemTextColor;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors pass through here, so init runs once per instance.
     */
    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // 12 dp in pixels, e.g. 36 at density 3, used as the side padding of the back image and
        // the right padding of the menu container.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mMenuItemTextColor = ContextCompat.getColor(context, R.color.base_level1_CLR);

        mLogoView = new ImageView(context);
        mLogoView.setId(R.id.title_bar_logo);
        mLogoView.setImageResource(R.drawable.phone_title_bar_back_normal);
        mLogoView.setPadding(padding, 0, padding, 0);
        // Full bar height with side padding widens the back icon's tap area beyond the image
        // itself.
        LayoutParams logoLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        logoLp.addRule(ALIGN_PARENT_LEFT);
        addView(mLogoView, logoLp);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(mMenuItemTextColor);
        mTitleView.setSingleLine(true);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the back image and the menu, so the title
        // sits in the middle whatever their widths.
        titleLp.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleLp);

        mMenuContainer = new LinearLayout(context);
        mMenuContainer.setGravity(Gravity.CENTER_VERTICAL);
        mMenuContainer.setPadding(0, 0, padding, 0);
        LayoutParams menuLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuLp.addRule(ALIGN_PARENT_RIGHT);
        addView(mMenuContainer, menuLp);

        mRightTv = new TextView(context);
        mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightTv.setTextColor(mMenuItemTextColor);
        // Hidden until a caller sets text and shows it through getRightTv.
        mRightTv.setVisibility(View.GONE);
        mMenuContainer.addView(mRightTv);

        // Anchored to the right-hand container, so when shown the menu drops down from the menu
        // area.
        mPopupMenu = new PopupMenu(context, mMenuContainer);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    /**
     * Only a plain colour; it replaces whatever background the bar had.
     */
    public void setTitlebarBackground(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public void setOnLogoClickListener(OnClickListener listener) {
        mLogoView.setOnClickListener(listener);
    }

    public ImageView getLogoView() {
        return mLogoView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightTv() {
        return mRightTv;
    }
}
