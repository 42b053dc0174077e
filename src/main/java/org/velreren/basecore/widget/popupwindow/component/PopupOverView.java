/*
 * Builds a bubble-shaped popup menu of 45dp rows, each with an optional icon, a text, a red dot
 * and an optional mark view, and shows it through a QYPopupWindow. The constructor creates the
 * vertical BubbleLinearLayout root and the window. Every addItem overload ends in addItemInternal,
 * which appends a row to both the root and mItemLayouts, so a row's list index is its order of
 * addition. Subclasses style the bubble, icons and texts in renderBackground, renderIcon and
 * renderText, which run at creation and again from renderOnModeChange. When mNeedMask is set, each
 * show first adds a full-screen mask window, and the dismiss listener removes it.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.RequiresApi;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QYPopupWindow;
import org.velreren.basecore.widget.bubble.BubbleLinearLayout;
import org.velreren.basecore.widget.popupwindow.IDismissListener;
import org.velreren.basecore.widget.popupwindow.IMarkListener;
import org.velreren.basecore.widget.popupwindow.IRedDotListener;
import org.velreren.widget.R;

/**
 * 浮层小组件，作用类似于 {@link android.widget.PopupWindow}
 * <p>
 * <p>PopupOverView 能够快速创建一个浮层窗，这个窗内能容纳 N 个 Item，Item 的样式高度统一，
 * 其功能是点击，标题内容是纯文本，只是左边能插入图片资源，右边能插入一个红点。</p>
 * <p>
 * <p>可以通过 {@link PopupOverView#setArrowPosition(int)}
 * 来修改箭头的位置，有以下位置可以选择：{@link #TOP_LEFT}、{@link #TOP_MIDDLE}、
 * {@link #TOP_RIGHT}、{@link #BOTTOM_LEFT}、{@link #BOTTOM_MIDDLE}、{@link #BOTTOM_RIGHT}</p>
 * <p>
 * <p>{@link PopupOverView} 会自定义 QYPopupWindow 生成内容，开发者可以通过 QYPopupWindow
 * 获取对象，再手动设定大小或其他属性，或给 PopupWindow 设置监听</p>
 * <p>所有的插入元素都是经过按顺序尾插的</p>
 */
public class PopupOverView {

    /**
     * 箭头在上方中间
     */
    public static final int TOP_MIDDLE = 0;

    /**
     * 箭头在上方，出现在左边
     */
    public static final int TOP_LEFT = 1;

    /**
     * 箭头在上方，出现在右边
     */
    public static final int TOP_RIGHT = 2;

    /**
     * 箭头在下方中间
     */
    public static final int BOTTOM_MIDDLE = 3;

    /**
     * 箭头在下方，出现在左边
     */
    public static final int BOTTOM_LEFT = 4;

    /**
     * 箭头在下方，出现在右边
     */
    public static final int BOTTOM_RIGHT = 5;

    public PopupOverView(Context context) {
        // Focusable, not touchable outside, and -1 for the standard animation.
        this(context, true, false, -1);
    }

    public PopupOverView(Context context, boolean focusable, boolean outsideTouchable, int styleResId) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mFocusable = focusable;
        mOutsideTouchable = outsideTouchable;
        // -1 selects R.style.TitleBarPopAnim; any other value is used as the animation style as
        // given.
        if (styleResId == -1) {
            mAnimationStyle = R.style.TitleBarPopAnim;
        } else {
            mAnimationStyle = styleResId;
        }
        // Field initializers have already run here, but subclass constructor bodies have not, so
        // overrides called from init see only base state.
        init(context);
    }

    protected QYPopupWindow mPopupWindow;
    private IMarkListener mMarkListener;
    private IRedDotListener mRedDotListener;
    private IDismissListener mDismissListener;
    /**
     * Rows in the order they were added; renderOnModeChange and setSelected address them by this
     * index.
     */
    private List<LinearLayout> mItemLayouts;
    protected BubbleLinearLayout mRootLinearLayout;
    protected Context mContext;
    private View mMaskView;
    private WindowManager mWindowManager;

    boolean mNeedMask = false;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private int mAnimationStyle;

    public int mMinWidth = 0;

    private void init(Context context) {
        // 最外层布局是竖着的，里面的 item 是横着的
        mItemLayouts = new ArrayList<>();
        mMinWidth = ScreenUtils.dip2px(context, 150);
        mRootLinearLayout = new BubbleLinearLayout(mContext);
        mRootLinearLayout.setMinimumWidth(mMinWidth);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // Called after the root exists so that overrides can paint it.
        renderBackground(context);

        mPopupWindow = QYPopupWindow.getBuilder(mContext).setView(mRootLinearLayout).setOutsideTouchable(mOutsideTouchable)
                .setFocusable(mFocusable).setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(mAnimationStyle).build();
        // 添加 PopupWindow 销毁时监听
        mPopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeMask();
                if (mDismissListener!=null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Read by addMask, so a change takes effect on the next show call.
     */
    public void setNeedMask(boolean needMask) {
        mNeedMask = needMask;
    }
    @IntDef(value = {TOP_LEFT, TOP_MIDDLE, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ArrowPosition {
    }

    public View addItem(String text) {
        // Integer.MIN_VALUE means no drawable resource; with a null URL as well, the row gets no
        // icon.
        return addItem((String)null, Integer.MIN_VALUE, text, null, false);
    }

    public View addItem(String text, boolean isSelected) {
        return addItemInternal((String)null, Integer.MIN_VALUE, text, null, isSelected);
    }

    public View addItem(String text, View.OnClickListener itemClick) {
        return addItem((String)null, Integer.MIN_VALUE, text, itemClick, false);
    }

    public View addItem(String text, View.OnClickListener itemClick, boolean isSelected) {
        return addItemInternal((String)null, Integer.MIN_VALUE, text, itemClick, isSelected);
    }

    public View addItem(@DrawableRes int imageResId, String text) {
        return addItem((String)null, imageResId, text, null, false);
    }

    public View addItem(@DrawableRes int imageResId, String text, boolean isSelected) {
        return addItemInternal((String)null, imageResId, text, null, isSelected);
    }

    public View addItem(@DrawableRes int imageResId, String text, View.OnClickListener itemClick) {
        return addItem(imageResId, text, itemClick, false);
    }

    public View addItem(@DrawableRes int imageResId, String text, View.OnClickListener itemClick, boolean isSelected) {
        return addItemInternal((String)null, imageResId, text, itemClick, isSelected);
    }

    public LinearLayout addItem(String imageUrl, String text) {
        return addItem(imageUrl, text, false);
    }

    public LinearLayout addItem(String imageUrl, String text, boolean isSelected) {
        return (LinearLayout) addItemInternal(imageUrl, Integer.MIN_VALUE, text, null, isSelected);
    }

    public View addItem(String imageUrl, String text, View.OnClickListener itemClick) {
        return addItem(imageUrl, Integer.MIN_VALUE, text, itemClick);
    }

    public View addItem(String imageUrl, String text, View.OnClickListener itemClick, boolean isSelected) {
        return addItemInternal(imageUrl, Integer.MIN_VALUE, text, itemClick, isSelected);
    }

    public View addItem(String imageUrl, @DrawableRes int placeholder, String text, View.OnClickListener itemClick) {
        return addItem(imageUrl, placeholder, text, itemClick, false);
    }

    public View addItem(String imageUrl, @DrawableRes int placeholder, String text, View.OnClickListener itemClick, boolean isSelected) {
        return addItemInternal(imageUrl, placeholder, text, itemClick, isSelected);
    }

    private View addItemInternal(String imageUrl, @DrawableRes int placeholder, String text, View.OnClickListener itemClick, boolean isSelected) {
        // item 左中右结构，将图片放在 LinearLayout 内，使它们统一做点击处理
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setClickable(true);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);

        boolean hasIcon = false;
        // A non-empty URL wins over the placeholder; the placeholder is used only when the URL is
        // null or empty.
        if (!TextUtils.isEmpty(imageUrl) || placeholder != Integer.MIN_VALUE) {
            hasIcon = true;
            ImageView img = new ImageView(mContext);
            img.setId(R.id.icon_img);
            if (!TextUtils.isEmpty(imageUrl)) {
                // The URL is stored as the view's tag before the view is passed to
                // ImageLoader.loadImage.
                img.setTag(imageUrl);
                ImageLoader.loadImage(img);
            } else if (placeholder != Integer.MIN_VALUE) {
                img.setImageResource(placeholder);
            }
            img.setClickable(false);
            // 18dp square icon placed 15dp from the row's left edge.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(18), ScreenUtils.dip2px(mContext, 18));
            imageParams.leftMargin = ScreenUtils.dip2px(15);

            itemLayout.addView(img, imageParams);

            renderIcon(img);
        }

        TextView content = new TextView(mContext);
        // This id and the icon's id are how renderOnModeChange finds these views again.
        content.setId(R.id.bubble_text);
        content.setText(text);
        content.setTextSize(16f);// 默认设置为 16 sp
        content.setTextColor(Color.WHITE);
        content.setClickable(false);
        content.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils.dip2px(mContext, 45));
        itemLayout.addView(content, childParams);

        // Called after the text view has joined the row, so the override sees its layout params.
        renderText(content, isSelected);

        if (content.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content
                    .getLayoutParams();
            // Rows with an icon put the text 9dp after it, 15+18+9=42dp from the edge; rows
            // without one start the text 32dp from the edge.
            if (hasIcon) {
                contentParams.leftMargin = ScreenUtils.dip2px(mContext, 9);
            } else {
                contentParams.leftMargin = ScreenUtils.dip2px(mContext, 32);
            }
        }
        // 红点是放在自定义布局内的，此处需要再次套一层
        View bubbleView = createRedDotView(mContext);
        bubbleView.setId(R.id.bubble_view);
        itemLayout.addView(bubbleView);

        // Added only when a mark listener is set and returns a non-null view.
        View markView = createMarkView(mContext, placeholder, text);
        if (markView!=null) {
            itemLayout.addView(markView);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot is handled before the caller's listener. Without a red-dot listener the
                // dot is hidden, so it disappears on the first click.
                onRedDotViewClick(bubbleView);
                if (itemClick != null) {
                    itemClick.onClick(view);
                }
            }
        });

        // Each row is 45dp tall and wraps its width; the root's minimum width sets the floor.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(mContext, 45));
        mRootLinearLayout.addView(itemLayout, itemParams);

        mItemLayouts.add(itemLayout);

        return itemLayout;
    }

    /**
     * The default uses GONE, so the hidden dot no longer takes space in the row.
     */
    protected void onRedDotViewClick(View redDotView) {
        if (mRedDotListener!=null) {
            mRedDotListener.onRedDotViewClick(redDotView);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    protected View createMarkView(Context context, int placeholder, String title) {
        if (mMarkListener!=null) {
            return mMarkListener.createMarkView(context, placeholder, title);
        }
        return null;
    }

    /**
     * The default dot is 6dp and hidden until the caller shows it; the -4dp top margin lifts it
     * and the 3dp left margin separates it from the text.
     */
    protected View createRedDotView(Context context) {
        if (mRedDotListener!=null) {
            return mRedDotListener.createRedDotView(context);
        }
        View bubbleView = new View(context);
        bubbleView.setBackgroundResource(R.drawable.popup_over_reddot_bg_shape);
        bubbleView.setVisibility(View.GONE);//默认是不显示红点的
        LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, 6), ScreenUtils.dip2px(mContext, 6));
        bubbleParams.topMargin = -ScreenUtils.dip2px(mContext, 4);
        bubbleParams.leftMargin = ScreenUtils.dip2px(mContext, 3);
        bubbleView.setLayoutParams(bubbleParams);
        return bubbleView;
    }

    /**
     * Entry i of the array goes to the i-th row. Rows without an icon still use up their index,
     * and rows past the array's end keep their image. Example: rows [icon, text-only, icon] with a
     * length-2 array: row 0 gets entry 0, row 1 is skipped, and row 2 keeps its image. All texts
     * are rendered again as unselected.
     */
    public void renderOnModeChange(int[] imageResIdArray, Context context) {
        renderBackground(context);
        // The background is rendered again in any case; rows are touched only when there are rows
        // and a context.
        if (CollectionUtils.isNotEmpty(mItemLayouts) && context != null) {
            for (int i = 0; i < mItemLayouts.size(); i++) {
                LinearLayout itemLayout = mItemLayouts.get(i);
                ImageView itemImage = itemLayout.findViewById(R.id.icon_img);
                if (itemImage!=null) {
                    if (i < imageResIdArray.length) {
                        itemImage.setImageResource(imageResIdArray[i]);
                    }
                }
                TextView content = itemLayout.findViewById(R.id.bubble_text);
                renderText(content, false);
            }
        }
    }

    /**
     * Same index rule as the resource version, and null or empty URLs also leave a row's image as
     * it was.
     */
    public void renderOnModeChange(String[] imageUrlArray, Context context) {
        renderBackground(context);
        if (CollectionUtils.isNotEmpty(mItemLayouts) && context != null) {
            for (int i = 0; i < mItemLayouts.size(); i++) {
                LinearLayout itemLayout = mItemLayouts.get(i);
                ImageView itemImage = itemLayout.findViewById(R.id.icon_img);
                if (itemImage!=null) {
                    if (i < imageUrlArray.length && StringUtils.isNotEmpty(imageUrlArray[i])) {
                        itemImage.setTag(imageUrlArray[i]);
                        ImageLoader.loadImage(itemImage);
                    }
                }
                TextView content = itemLayout.findViewById(R.id.bubble_text);
                renderText(content, false);
            }
        }
    }

    /**
     * Out-of-range positions are ignored. The state goes to the row and to each direct child
     * (icon, text, dot, mark); renderText is not called again.
     */
    public void setSelected(int positon, boolean isSelected) {
        if (positon >= 0 && positon < mItemLayouts.size()) {
            LinearLayout itemLayout = mItemLayouts.get(positon);
            itemLayout.setSelected(isSelected);
            for (int i = 0; i < itemLayout.getChildCount(); i++) {
                View child = itemLayout.getChildAt(i);
                child.setSelected(isSelected);
            }
        }
    }

    /**
     * The top cases share one orientation value and the bottom cases another. The MIDDLE cases set
     * only the orientation and keep any arrow style and position from an earlier call; other
     * values change nothing.
     */
    public void setArrowPosition(@ArrowPosition int position) {
        switch (position) {
            case TOP_MIDDLE:
                // 箭头居中
                mRootLinearLayout.setArrowOrientation(0);
                break;
            case TOP_LEFT:
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, 0);
                break;
            case TOP_RIGHT:
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, 0);
                break;
            case BOTTOM_MIDDLE:
                mRootLinearLayout.setArrowOrientation(3);
                break;
            case BOTTOM_LEFT:
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, 0);
                break;
            case BOTTOM_RIGHT:
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, 0);
                break;
            default:
                break;
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            // The mask, when needed, is added before the window shows; every show overload keeps
            // this order.
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    public void showAtLocation(View anchor, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAtLocation(anchor, gravity, x, y);
        }
    }

    /**
     * Returns the live list, not a copy, so changes to it affect renderOnModeChange and
     * setSelected.
     */
    public List<LinearLayout> getItemLayouts() {
        return mItemLayouts;
    }

    /**
     * Full-screen translucent panel on the anchor's window token. The mask view is created once
     * and reused on later shows.
     */
    private void addMask(IBinder windowToken) {
        if (!mNeedMask) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = windowToken;
        if (mMaskView==null) {
            mMaskView = new View(mContext);
            mMaskView.setBackgroundResource(R.color.bpa_alpha_gray3_CLR);
            mMaskView.setFitsSystemWindows(false);
        }
        mWindowManager.addView(mMaskView, params);
    }

    private void removeMask() {
        // getParent is null while the mask is detached, so a dismissal with no mask added does
        // nothing here.
        if (mMaskView != null && mMaskView.getParent() != null) {
            mWindowManager.removeViewImmediate(mMaskView);
        }
    }

    /**
     * 绘制画笔、统一背景色修改等操作在切换模式时需要回调，由子类复写修改
     */
    protected void renderBackground(Context context) {

    }

    /**
     * 图片多样式渲染时回调，由子类复写修改
     */
    protected void renderIcon(ImageView icon) {

    }

    /**
     * 条目文字色彩多样式渲染时回调，由子类复写修改
     *
     * @param isSelected 代表 Item 选中态，区分不同渲染样式
     */
    protected void renderText(TextView text, boolean isSelected) {

    }

    /**
     * defaultColor is returned only when the context or its resources are null; otherwise
     * ContextCompat resolves the colour.
     */
    protected int getColor(Context context, @ColorRes int id, int defaultColor) {
        if (context != null && context.getResources() != null) {
            return androidx.core.content.ContextCompat.getColor(context, id);
        } else {
            return defaultColor;
        }
    }

    public BubbleLinearLayout getContentView() {
        return mRootLinearLayout;
    }

    public QYPopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Read only when the window is dismissed, so it can be set at any time before that.
     */
    public void setDismissListener(IDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    /**
     * Used when rows are created, for the dot view, and again on every row click.
     */
    public void setRedDotListener(IRedDotListener redDotListener) {
        mRedDotListener = redDotListener;
    }

    /**
     * Consulted only while rows are being added.
     */
    public void setMarkListener(IMarkListener markListener) {
        mMarkListener = markListener;
    }
}
