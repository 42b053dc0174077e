/*
 * Builds and shows a Toast with a custom layout from chainable settings: the setters only store
 * text, icon, background, custom view, duration, gravity, offsets and CSS names, and nothing is
 * inflated until create(). create() inflates a fresh layout on each call, fills it, then calls
 * applyCss(), which hands each visible view that has a non-empty CSS name to the instance renderer
 * or else ToastUtils.sGlobalRender. show() calls create() and displays the result on the main
 * thread. mContainer is reassigned on every create(), while the text and icon view fields are
 * reassigned only when no custom view is set.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.ScreenUtils;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.widget.toast.R;

/**
 * [功能]: 普通的 Toast UI 生成器，支持布局扩展、支持CSS。
 * [逻辑]:
 * 设置 Text、Drawable、customView，并且支持用气泡来承载以上三种类型。
 */
public class NormalToast implements IToastRender {
    public static final int CONTAINER_ID = R.id.container;
    public static final int ICON_ID = R.id.icon;
    public static final int MESSAGE_ID = R.id.message;

    // 普通Toast的默认样式名
    public static final String CSS_BASE_TOAST_TEXT = "base_view_toast_1_text";
    public static final String CSS_BASE_TOAST_BG = "base_view_toast_1_bg";

    // 默认弹出位置的间距
    private static int DEFAULT_Y_OFFSET = 75;
    private static final String THEME_DARK = "dark";

    private Context mContext;

    private CharSequence mText;
    private Drawable mIconDrawable = null;
    @Nullable
    private View mCustomView = null; // 优先级高于以上两者
    private Drawable mBgDrawable = null;

    private Toast mToast;

    // 用于样式收集和渲染
    private LinearLayout mContainer;
    private TextView mTextView;
    private ImageView mIconView; // 图标

    private boolean isForceDark = false; // 是否强制黑色主题
    private int duration = Toast.LENGTH_SHORT; // 0
    /**
     * 0x50 | 0x11 gives 0x51, which equals BOTTOM | CENTER_HORIZONTAL because BOTTOM already
     * carries the vertical bit that CENTER would add.
     */
    private int gravity = Gravity.BOTTOM | Gravity.CENTER; // 0x51
    private int xOffset = 0;
    private int yOffset = 0;

    /**
     * Maps a view id to a CSS name; putting an existing id replaces its name, and an id with no
     * entry returns null, which applyCss skips.
     */
    private SparseArray<String> cssSet = new SparseArray<>();
    private ICssRender cssRender = null;

    /**
     * Bound to the main looper so show() can move the display onto the UI thread from any calling
     * thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the message and container ids get defaults, so the icon stays unstyled until
     * addCss(ICON_ID, ...) is called.
     */
    public NormalToast(Context context) {
        this.mContext = context;
        this.yOffset = ScreenUtils.dip2px(mContext, DEFAULT_Y_OFFSET);
        this.cssSet.put(MESSAGE_ID, CSS_BASE_TOAST_TEXT); // 设置默认的样式。
        this.cssSet.put(CONTAINER_ID, CSS_BASE_TOAST_BG); // 设置默认的样式。
    }

    /**
     * 设置Text的内容
     */
    public NormalToast setText(CharSequence text) {
        this.mText = text;
        return this;
    }

    public NormalToast setBackgroundDrawable(Drawable drawable) {
        this.mBgDrawable = drawable;
        return this;
    }

    /**
     * 设置小气泡的图标
     */
    public NormalToast setIconDrawable(Drawable drawable) {
        this.mIconDrawable = drawable;
        return this;
    }

    /**
     * 设置小气泡的图标
     */
    public NormalToast setIconRes(@DrawableRes int drawableRes) {
        // Resolved right away with mContext's resources, so the drawable reflects the resources at
        // the time of this call.
        this.mIconDrawable = mContext.getResources().getDrawable(drawableRes);
        return this;
    }

    /**
     * 设置自定义视图，设置后将替代文字和图标
     */
    public NormalToast setCustomView(View customView) {
        this.mCustomView = customView;
        return this;
    }

    /**
     * Toast 展示时长
     */
    public NormalToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 设置弹窗的位置
     */
    public NormalToast setLocation(int gravity) {
        // Only gravity changes; xOffset and yOffset keep their current values, including the
        // default yOffset from the constructor.
        this.gravity = gravity;
        return this;
    }

    /**
     * Set the location at which the notification should appear on the screen.
     *
     * @see Gravity
     */
    public NormalToast setLocation(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }


    /**
     * 添加一段样式到集合里面
     */
    public NormalToast addCss(int viewID, String cssName) {
        cssSet.put(viewID, cssName);
        return this;
    }

    public boolean isForceDark() {
        return isForceDark;
    }

    public NormalToast setForceDark(boolean forceDark) {
        isForceDark = forceDark;
        return this;
    }

    /**
     * Styles the container, then the text, then the icon. Before the first create() all three view
     * fields are null, so a call at that point does nothing.
     */
    @Override
    public void applyCss() {
        // 先渲染Root图层
        if (this.mContainer != null && !TextUtils.isEmpty(cssSet.get(CONTAINER_ID))) {
            renderCss(this.mContainer, cssSet.get(CONTAINER_ID));
        }

        //再渲染文字、恢复文字图层
        if (this.mTextView != null && !TextUtils.isEmpty(cssSet.get(MESSAGE_ID))) {
            renderCss(this.mTextView, cssSet.get(MESSAGE_ID));
        }

        if (this.mIconView != null && !TextUtils.isEmpty(cssSet.get(ICON_ID))) {
            renderCss(this.mIconView, cssSet.get(ICON_ID));
        }
    }

    @Override
    public void setCssRender(ICssRender render) {
        this.cssRender = render;
    }

    // ===========
    private boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Nullable
    private ICssRender getRender() {
        if (this.cssRender != null) {
            return this.cssRender;
        } else if (ToastUtils.sGlobalRender != null) {
            return ToastUtils.sGlobalRender;
        } else {
            return null;
        }
    }


    private void renderCss(@NonNull View view, String cssName) {
        ICssRender render = getRender();
        if (render == null || TextUtils.isEmpty(cssName) || !isViewVisible(view)) {
            return;
        }

        // Dark is forced only when the app is not already in night mode; in night mode the plain
        // three-argument call is made.
        if (this.isForceDark && !ThemeUtils.isAppNightMode(view.getContext())) {
            // 非夜间模式下强制使用黑色主题渲染
            render.renderCss(mContext, view, cssName, THEME_DARK);
        } else {
            render.renderCss(mContext, view, cssName);
        }
    }

    /**
     * 根据属性设置，生成一个 Toast 传出来
     */
    public Toast create() {
        // Each call returns a new Toast; mToast keeps only the latest one.
        mToast = ToastUtils.newToast(this.mContext);

        // A custom view still held by the container of an earlier create() is taken out of it first.
        if (mCustomView != null && mContainer != null && mCustomView.getParent() == mContainer) {
            // A view can have only one parent, so without this the addView below would fail when
            // create() runs again.
            mContainer.removeView(mCustomView);
        }

        // Inflated with no parent; the root v, not mContainer, becomes the toast's view.
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.stand_toast_temp, null);
        mContainer = v.findViewById(R.id.container);

        if (mBgDrawable != null) {
            mContainer.setBackgroundDrawable(mBgDrawable);
        }

        // 优先级最高的是 customView，如果它不为空，将会抑制 Text 小气泡和图标。
        if (mCustomView != null) {
            // This removal is what hides the template's text and icon; the text and icon fields
            // are left untouched in this branch.
            mContainer.removeAllViews();
            mContainer.addView(mCustomView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            mTextView = v.findViewById(R.id.message);
            mTextView.setText(mText);
            adjustTextGravity(mTextView);

            mIconView = v.findViewById(R.id.icon);
            if (mIconDrawable != null) {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageDrawable(mIconDrawable);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }

        // Runs after the icon's visibility is set, because renderCss skips any view that is not
        // VISIBLE, such as a GONE icon.
        applyCss();

        mToast.setView(v);
        mToast.setDuration(duration);
        mToast.setGravity(gravity, xOffset, yOffset);
        return mToast;
    }

    public void show() {
        final Toast toast = create();
        // The final local keeps the toast from this create() even if create() runs again before
        // the posted task executes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }
    }

    /// /////////////////
    ////// 内部辅助方法 /////
    /// /////////////////
    // 单行文字居中，多行文字左对齐
    private static void adjustTextGravity(final TextView tv) {
        // getLineCount depends on layout, so the check is posted to run after the view is laid
        // out; a count of 0 falls into the centred branch.
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv.getLineCount() <= 1) {
                    tv.setGravity(Gravity.CENTER);
                } else {
                    tv.setGravity(Gravity.LEFT);
                }
            }
        });
    }
}
