/*
 * Lets the skin system recolor the base title bar. apply sends a theme skin to applyThemeSkin,
 * which takes icons and colors from the skin by key, and a default skin to applyDefaultSkin, which
 * restores bundled drawables and colors. The flags set by the setNeed* methods decide which
 * default resources and paddings are used. needUI2020 is checked before the 2019 flags everywhere
 * it is read. mOnlyLogoView limits both paths to the back icon, except that the default path still
 * resets the title color. updateNightModeUI reapplies only the default background, and only when
 * the global skin is default or absent.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.app.ResourceIdUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;

import org.velreren.basecore.widget.Titlebar;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinUtils;

public class SkinTitleBar extends Titlebar implements ISkinView {

    // UI 2020 规范下返回按钮及菜单图标的内边距
    private static final int UI_2020_PADDING = ScreenUtils.dip2px(5.5f);

    // 默认背景色
    private int mDefaultBgColor;

    /**
     * When true, both skin paths skip the background and menu recoloring. The theme path also
     * skips the title color, but the default path still resets it.
     */
    private boolean mOnlyLogoView = false;
    /**
     * Selects the 2019 back icon, the gradient background and the 2019 search and filter icons. It
     * is set by setNeedUI2019, setNeedNewUI and both opacity setters, and needUI2020 outranks it
     * wherever both are checked.
     */
    private boolean needUI2019 = false;
    /**
     * Read only by setDefaultTitleBarBackground, where it picks the translucent gradient over the
     * plain 2019 gradient.
     */
    private boolean needOpacityUI2019 = false;
    // 是否需要新UI规范，默认不需要
    private boolean needUI2020 = false;


    public SkinTitleBar(Context context) {
        super(context);
        // Every constructor seeds the default background from the title_bar_bg_color resource.
        // setTitlebarBackground can later overwrite it.
        mDefaultBgColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
    }

    public SkinTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultBgColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDefaultBgColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
    }

    @TargetApi(21)
    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDefaultBgColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
    }


    /**
     * @param onlyLogoView 是否只有返回按钮
     */
    public void setOnlyLogoView(boolean onlyLogoView) {
        // Read only when a skin is applied, so a change shows up on the next apply call.
        mOnlyLogoView = onlyLogoView;
    }


    @Override
    public void setTitlebarBackground(@ColorInt int color) {
        super.setTitlebarBackground(color);
        // Remembered so that the default skin, in the plain style with no 2019 or 2020 flag,
        // restores this color instead of the resource color.
        mDefaultBgColor = color;
    }


    @Override
    public void apply(PrioritySkin skin) {
        // A null skin leaves the bar unchanged.
        if (skin == null) {
            return;
        }
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
            // Other skin types, such as operation skins, are ignored by the title bar.
            default:
                break;
        }
    }


    private void applyThemeSkin(@NonNull PrioritySkin skin) {
        // 返回键图标
        if (!mIsCustomLogo) {
            // Padding is cleared so the skin icon is not inset by UI_2020_PADDING left over from
            // an earlier default apply.
            mLogoView.setPadding(0, 0, 0, 0);
            SkinUtils.setIconDrawable(mLogoView, skin, "title_back");
        }

        // 判断是否只显示返回按钮
        if (!mOnlyLogoView) {
            // 皮肤背景
            SkinUtils.setBackgroundColor(this, skin.getSkinColor("topBarBgColor"));
            // 皮肤标题颜色
            SkinUtils.setTextColor(mTitleView, skin.getSkinColor("titleTextColor"));
            // 菜单文字颜色
            for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
                // TextView children are text menu items and take the skin's titleBarTextColor.
                // ImageView children are matched by view id to pick a skin icon key.
                View menuIcon = mMenuContainer.getChildAt(i);
                if (menuIcon instanceof TextView) {
                    SkinUtils.setTextColor((TextView) menuIcon, skin.getSkinColor("titleBarTextColor"));
                } else if (menuIcon instanceof ImageView) {
                    // These ids are resolved by resource name for every ImageView child. A child
                    // whose id matches none of them keeps its current drawable.
                    int SCAN_HELP_ID = ResourceIdUtils.getId("title_bar_scan_help");
                    int FEEDBACK_ID = ResourceIdUtils.getId("title_bar_feedback_help");
                    int SEARCH_ID = ResourceIdUtils.getId("title_bar_search");
                    int COMMON_SHARE_ID = ResourceIdUtils.getId("title_bar_common_share");
                    int SHARE_ID = ResourceIdUtils.getId("title_bar_share");
                    int LOCAL_SCAN = ResourceIdUtils.getId("phone_localvideo_scan");
                    int LOCAL_DELETE = ResourceIdUtils.getId("phone_localvideo_del");
                    int FILTER_ID = ResourceIdUtils.getId("title_bar_filter");
                    int DOT_MORE_ID = ResourceIdUtils.getId("title_bar_dot_more");

                    int childId = menuIcon.getId();
                    if (childId == SEARCH_ID) {
                        SkinUtils.setIconDrawable((ImageView) menuIcon, skin, "search_root");
                    } else if (childId == COMMON_SHARE_ID || childId == SHARE_ID) {
                        SkinUtils.setIconDrawable((ImageView) menuIcon, skin, "top_channel_share");
                    } else if (childId == SCAN_HELP_ID) {
                        SkinUtils.setIconDrawable((ImageView) menuIcon, skin, "scan_help");
                    } else if (childId == FEEDBACK_ID) {
                        SkinUtils.setIconDrawable((ImageView) menuIcon, skin, "feedback_help");
                    } else if (childId == LOCAL_SCAN) {
                        SkinUtils.setIconDrawable((ImageView) menuIcon, skin, "phone_search_scanning_n");
                    } else if (childId == LOCAL_DELETE) {
                        SkinUtils.setIconDrawable((ImageView) menuIcon, skin, "phone_offline_delete_n");
                    } else if (childId == FILTER_ID) {
                        SkinUtils.setIconDrawable((ImageView) menuIcon, skin, "top_cateLib_more");
                    } else if (childId == DOT_MORE_ID) {
                        SkinUtils.setIconDrawable((ImageView) menuIcon, skin, "action_dot_more");
                    }
                }
            }
        }
    }

    private void applyDefaultSkin() {
        // 非自定义Logo控件恢复默认的图片资源
        if (!mIsCustomLogo) {
            // needUI2020 wins over needUI2019 here, as it does in the background and menu methods,
            // so a bar with both flags set shows the 2020 style throughout.
            if (needUI2020) {
                mLogoView.setImageResource(R.drawable.phone_title_bar_back_ui_2020);
                // Only the 2020 back icon is inset. The other styles reset padding to zero so
                // padding from an earlier 2020 apply does not linger.
                mLogoView.setPadding(UI_2020_PADDING, UI_2020_PADDING, UI_2020_PADDING, UI_2020_PADDING);
            } else if (needUI2019) {
                mLogoView.setImageResource(R.drawable.phone_title_bar_back_normal_new);
                mLogoView.setPadding(0, 0, 0, 0);
            } else {
                mLogoView.setImageResource(R.drawable.phone_title_bar_back_normal);
                mLogoView.setPadding(0, 0, 0, 0);
            }
            // The dark back background is set in every non-custom case, whatever the UI style.
            mLogoView.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
        }

        // 判断是否只显示返回按钮
        if (!mOnlyLogoView) {
            setDefaultTitleBarBackground();
            // 菜单文字颜色
            setDefaultMenuContainer();

        }

        // 标题颜色
        if (needUI2020) {
            // The title color is reset even when mOnlyLogoView is set, unlike the theme path,
            // which recolors the title only for a full bar.
            mTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_level1_CLR));
        } else {
            mTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_7_3));
        }
    }

    private void setDefaultMenuContainer() {
        // 菜单文字颜色
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            View menuIcon = mMenuContainer.getChildAt(i);
            // Text items go back to mMenuItemTextColor.
            if (menuIcon instanceof TextView) {
                ((TextView) menuIcon).setTextColor(mMenuItemTextColor);
            } else if (menuIcon instanceof ImageView && menuIcon.getTag() instanceof Integer) {
                // The Integer tag is treated as a position in the popup menu. ImageViews without
                // such a tag are skipped and keep whatever skin icon they had.
                Menu menu = mPopupMenu.getMenu();
                int iconIndex = (int) menuIcon.getTag();
                if (needUI2020) {
                    int SEARCH_ID = ResourceIdUtils.getId("title_bar_search");
                    int FILTER_ID = ResourceIdUtils.getId("title_bar_filter");
                    int childId = menuIcon.getId();
                    if (childId == SEARCH_ID) {
                        ((ImageView) menuIcon).setImageResource(R.drawable.title_bar_search_ui_2020);
                        menuIcon.setPadding(UI_2020_PADDING, UI_2020_PADDING, UI_2020_PADDING, UI_2020_PADDING);
                        // continue skips the popup-menu lookup below, so the style-specific
                        // drawable is not replaced by the menu item's icon.
                        continue;
                    } else if (childId == FILTER_ID) {
                        ((ImageView) menuIcon).setImageResource(R.drawable.category_filter_icon_2020);
                        menuIcon.setPadding(UI_2020_PADDING, UI_2020_PADDING, UI_2020_PADDING, UI_2020_PADDING);
                        continue;
                    }
                } else if (needUI2019) {
                    int SEARCH_ID = ResourceIdUtils.getId("title_bar_search");
                    int FILTER_ID = ResourceIdUtils.getId("title_bar_filter");
                    int childId = menuIcon.getId();
                    if (childId == SEARCH_ID) {
                        ((ImageView) menuIcon).setImageResource(R.drawable.title_bar_search_new);
                        // The 2019 search icon drops any earlier padding, such as UI_2020_PADDING
                        // from a previous 2020 apply.
                        menuIcon.setPadding(0, 0, 0, 0);
                        continue;
                    } else if (childId == FILTER_ID) {
                        ((ImageView) menuIcon).setImageResource(R.drawable.category_filter_icon_new);
                        continue;
                    }
                }
                // Other icons take the icon of the popup item at the tagged index. An index
                // outside 0 to size-1, for example tag 3 with a three-item menu, or an item
                // without an icon, leaves the view as it is.
                if (menu != null && iconIndex >= 0 && iconIndex < menu.size()) {
                    MenuItem menuItem = menu.getItem(iconIndex);
                    if (menuItem != null && menuItem.getIcon() != null) {
                        ((ImageView) menuIcon).setImageDrawable(menuItem.getIcon());
                    }
                }
            }
        }
    }


    /**
     * The flag is only read on the next default-skin apply or background refresh; this call does
     * not redraw anything.
     */
    public void setNeedUI2019(boolean needUI2019) {
        this.needUI2019 = needUI2019;
    }

    /**
     * Sets both the 2019 flag and its translucent variant to the same value, so passing false also
     * clears the plain 2019 style.
     */
    public void setNeedOpacityUI2019(boolean needUI2019) {
        this.needUI2019 = needUI2019;
        this.needOpacityUI2019 = needUI2019;
    }

    /**
     * Same effect as setNeedUI2019.
     */
    public void setNeedNewUI(boolean needUI2019) {
        this.needUI2019 = needUI2019;
    }

    /**
     * Same effect as setNeedOpacityUI2019.
     */
    public void setNeedOpacityNewUI(boolean needUI2019) {
        this.needUI2019 = needUI2019;
        this.needOpacityUI2019 = needUI2019;
    }


    public void setNeedUI2020(boolean needUI2020) {
        this.needUI2020 = needUI2020;
        if (mTitleView != null) {
            // The typeface changes at once. The colors and icons chosen by needUI2020 wait for the
            // next default-skin apply.
            mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    private void setDefaultTitleBarBackground() {
        ThemeUtils.checkNightResource(getContext());

        if (needUI2020) {
            this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_bg2_CLR));
        } else if (needOpacityUI2019) {
            // Opacity is checked before plain 2019, so after setNeedOpacityUI2019(true), which
            // sets both flags, the translucent gradient is used.
            this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.titlebar_gradient_opacity_bg));
        } else if (needUI2019) {
            this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.titlebar_gradient_bg));
        } else {
            // mDefaultBgColor holds either the resource color or the last color passed to
            // setTitlebarBackground.
            this.setBackgroundColor(mDefaultBgColor);
        }
    }

    /**
     * 更换日夜间模式，仅对默认色值更新
     */
    public void updateNightModeUI() {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        // A theme or other non-default skin owns the background, so this returns early. With no
        // skin at all, the default background is reapplied.
        if (skin != null && skin.getSkinType() != SkinType.TYPE_DEFAULT) {
            return;
        }
        // Only the background is refreshed; icons and the title color are left as they are.
        setDefaultTitleBarBackground();
    }

}
