/*
 * Base for popup snackbars. Each constructor immediately builds a QYPopupWindow from the subclass
 * layout id and popup height. The setters only store values. build then asks the subclass to map
 * views to style keys, writes the stored texts, images and visibility flags into the views, and
 * applies the styles through Renderer. Callers set values, call build, then call one of the show
 * methods. Because getLayoutId and getPopHeight run from the base constructor, subclasses must not
 * rely on their own field initializers inside them.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.qyui.style.render.core.Renderer;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QYPopupWindow;
import org.velreren.widget.R;

public abstract class BaseSnackbar {
    protected Context mContext;

    private String title;
    private String subTitle;
    private String iconUrl;
    private String btnText;
    private String imgUrl;

    private PopupWindow.OnDismissListener dismissListener;

    protected QYPopupWindow mPopupWindow;
    protected ViewGroup mContentView;
    /**
     * Maps each view to the style key that renderAll applies. It is filled by loadRenderProperties
     * on each build; a repeated put for the same view replaces its key.
     */
    protected Map<View, String> mProperties = new HashMap<>();

    /**
     * -1 means no resource was set, so rendering leaves the view's image alone.
     */
    @DrawableRes
    private int iconResId = -1;
    @DrawableRes
    private int imgResId = -1;
    private boolean iconVisible = true;
    private boolean buttonVisible = true;
    private boolean isOutsideTouchable = true;
    private boolean imageVisible = true;
    /**
     * -1 stands for the default animation; the existing comment below names the style it maps to.
     */
    private int animStyle = -1;

    public BaseSnackbar(Context context) {
        this.mContext = context;
        // Passing 0 for both sizes selects a wrap-content width and the subclass popup height.
        createContentView(0, 0);
    }

    public BaseSnackbar(Context context, boolean isOutsideTouchable, int width, int height) {
        this(context, isOutsideTouchable, width, height, -1);
    }

    public BaseSnackbar(Context context, boolean isOutsideTouchable, int width, int height, int anim) {
        mContext = context;
        // Field initializers run before this body, so this assignment overrides the default true.
        this.isOutsideTouchable = isOutsideTouchable;
        animStyle = anim;
        createContentView(width, height);
    }

    public TextView findTitleView() {
        return mContentView.findViewById(R.id.title);
    }

    public ImageView findRightIconView() {
        return mContentView.findViewById(R.id.icon);
    }

    public Button findRightButton() {
        return mContentView.findViewById(R.id.btn);
    }

    protected TextView findSubTitleView() {
        return mContentView.findViewById(R.id.subtitle);
    }

    protected ImageView findImageView() {
        return mContentView.findViewById(R.id.img);
    }

    abstract int getLayoutId();

    abstract void loadRenderProperties();

    protected void createContentView(int width, int height) {

        // Because 0 is the sentinel, a zero size cannot be requested. Example: SnackBar2(context)
        // gets a wrap-content width and a 68dp height converted to pixels.
        if (width == 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (height == 0) {
            height = getPopHeight();
        }

        // -1 selects TitleBarPopAnim.
        int animatStyle = animStyle == -1 ? R.style.TitleBarPopAnim : animStyle;

        mPopupWindow = QYPopupWindow.getBuilder(mContext)
                .size(width, height)
                .setView(getLayoutId())
                .setOutsideTouchable(isOutsideTouchable)
                .setFocusable(isOutsideTouchable)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(animatStyle)
                .setOnDissmissListener(dismissListener)
                .build();

        // The layout root must be a ViewGroup for this cast to succeed.
        mContentView = (ViewGroup) mPopupWindow.getContentView();
    }

    protected int getPopHeight() {
        return ScreenUtils.dipToPx(50.0F);
    }

    public void build() {
        // The order matters: the style map is filled first, then the stored values are written
        // into the views, and only then are the styles applied.
        loadRenderProperties();
        renderContentView();
        renderAll();
    }

    /**
     * The popup was already built in the constructor, so the style is handed to it here.
     */
    public BaseSnackbar setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        // Unlike the other setters, this one takes effect at once on the existing popup, not at
        // build.
        mPopupWindow.getPopupWindow().setAnimationStyle(animStyle == -1 ? R.style.TitleBarPopAnim : animStyle);
        return this;
    }

    private void renderContentView() {
        renderBackground();
        renderImage();
        renderTitle();
        renderSubTitle();
        renderRightButton();
        renderRightIcon();
    }

    protected void renderBackground() {
    }

    private void renderImage() {
        ImageView imageView = findImageView();
        if (imageView == null) {
            return;
        }
        // Rendering only ever hides views and never sets them visible, so hideImage(false) leaves
        // the layout's own visibility in place.
        if (!imageVisible) {
            imageView.setVisibility(View.GONE);
        }
        // A URL is passed through the view tag to ImageLoader. A resource id set at the same time
        // is applied right after the load is started.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.setTag(imgUrl);
            ImageLoader.loadImage(imageView);
        }
        if (imgResId != -1) {
            imageView.setImageResource(imgResId);
        }
    }

    private void renderTitle() {
        TextView tvTitle = findTitleView();
        if (tvTitle == null) {
            return;
        }
        // A null or empty title leaves the text from the layout unchanged; the subtitle follows
        // the same rule.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    private void renderSubTitle() {
        TextView tvSubTitle = findSubTitleView();
        if (tvSubTitle == null) {
            return;
        }
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
        }
    }

    private void renderRightIcon() {
        ImageView rightIcon = findRightIconView();
        if (rightIcon == null) {
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            rightIcon.setTag(iconUrl);
            ImageLoader.loadImage(rightIcon);
        }
        if (iconResId != -1) {
            rightIcon.setImageResource(iconResId);
        }
        // Tapping the right icon always dismisses the popup. The right button gets no listener
        // here, so callers attach one through findRightButton.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (!iconVisible) {
            rightIcon.setVisibility(View.GONE);
        }
    }

    private void renderRightButton() {
        Button rightButton = findRightButton();
        if (rightButton != null && !TextUtils.isEmpty(btnText)) {
            rightButton.setText(btnText);
        }
        if (!buttonVisible && rightButton != null) {
            rightButton.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (null != mPopupWindow) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAsDropDown(View anchor) {
        if (null != mPopupWindow) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (null != mPopupWindow) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (null != mPopupWindow) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * The popup was already built in the constructor, so the listener is handed to it here.
     */
    public BaseSnackbar setDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
        mPopupWindow.getPopupWindow().setOnDismissListener(listener);
        return this;
    }

    public BaseSnackbar setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseSnackbar setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public BaseSnackbar setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public BaseSnackbar setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public BaseSnackbar setBtnText(String btnText) {
        this.btnText = btnText;
        return this;
    }

    public BaseSnackbar setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public BaseSnackbar setImgResId(int imgResId) {
        this.imgResId = imgResId;
        return this;
    }

    public BaseSnackbar hideIcon(boolean hide) {
        iconVisible = !hide;
        return this;
    }

    public BaseSnackbar hideButton(boolean hide) {
        buttonVisible = !hide;
        return this;
    }

    public BaseSnackbar hideImage(boolean hide) {
        imageVisible = !hide;
        return this;
    }

    // Applies the style key registered for each view
    public void renderAll() {
        for (Map.Entry<View, String> entry : mProperties.entrySet()) {
            View view = entry.getKey();
            // A Button is a TextView, so it takes the TextView branch; views that are neither a
            // TextView nor an ImageView use the plain view target.
            if (view instanceof TextView) {
                Renderer.with(mContext).target((TextView) view).setStyle(entry.getValue());
            } else if (view instanceof ImageView) {
                Renderer.with(mContext).target((ImageView) view).setStyle(entry.getValue());
            } else {
                Renderer.with(mContext).target(view).setStyle(entry.getValue());
            }

        }
    }

    public ViewGroup getContentView() {
        return mContentView;
    }
}
