/*
 * Builder collects the content and options, with defaults of wrap-content size, touchable outside,
 * focusable, no background and the platform's animation. build creates one PopupWindow from them
 * and wraps it, and the wrapper forwards show and dismiss calls to that window. Settings take
 * effect only at build, so later builder calls do not reach an existing window, and each build
 * makes a new one. getPopupWindow gives access to anything the wrapper does not forward.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow made through a builder: content view or layout, size, touch and focus, background,
 * animation, dismiss listener.
 */
public class QYPopupWindow {
    private final PopupWindow mPopupWindow;

    /**
     * Private, so instances come only from Builder.build.
     */
    private QYPopupWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public View getContentView() {
        return mPopupWindow.getContentView();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mOutsideTouchable = true;
        private boolean mFocusable = true;
        private Drawable mBackground;
        /**
         * -1 marks "not set"; build then leaves the PopupWindow's own default animation in place.
         */
        private int mAnimationStyle = -1;
        private PopupWindow.OnDismissListener mDismissListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setView(int layoutId) {
            // Inflating with a null parent drops the root's layout_ attributes, so the window size
            // comes only from size() or the wrap-content defaults.
            mView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        /**
         * Values are pixels or LayoutParams constants such as MATCH_PARENT and WRAP_CONTENT.
         */
        public Builder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            mBackground = background;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public QYPopupWindow build() {
            // Focusability is given to the constructor together with the content and size; the
            // other options are applied just after.
            PopupWindow popupWindow = new PopupWindow(mView, mWidth, mHeight, mFocusable);
            popupWindow.setOutsideTouchable(mOutsideTouchable);
            // Without setBackgroundDrawable this passes null, leaving the window with no
            // background.
            popupWindow.setBackgroundDrawable(mBackground);
            if (mAnimationStyle != -1) {
                popupWindow.setAnimationStyle(mAnimationStyle);
            }
            popupWindow.setOnDismissListener(mDismissListener);
            return new QYPopupWindow(popupWindow);
        }
    }
}
