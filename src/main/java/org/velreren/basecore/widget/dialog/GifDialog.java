/*
 * Shows a full-screen dialog that loads an image from a URL with Fresco and plays its animation
 * once. It reports show, load failure, animation start and animation end to an optional
 * GifListener. The Builder collects a context, an optional layout, the URL and the listeners, and
 * the private constructor inflates the layout and creates the Dialog at once. Loading starts only
 * in the onShow callback, which attaches a new controller. On success an animated image is limited
 * to one loop and started by hand; on failure the dialog dismisses itself. Clicks and dismissal
 * are forwarded to the caller's listeners.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.baselib.utils.ui.ScreenUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.widget.R;

public class GifDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * Tag used for the debug log entry written on a successful load.
     */
    static final String TAG = "GifDialog";
    private Dialog mDialog;
    private QiyiDraweeView mImage;
    private String mUrl;
    private Context mContext;
    /**
     * Set only when Fresco delivers an animatable final image, and read by setGifAnimListener.
     */
    private Animatable mAnimatable;
    private GifListener mGifListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private OnClickListener mClickListener;
    /**
     * Default layout, replaced only when the Builder passed a non-null id. Any layout used must
     * contain an image view of type QiyiDraweeView and a close view.
     */
    private Integer mLayoutId = R.layout.layout_gif_dialog;

    private GifDialog(Context context, Integer layoutId, String gifUrl,
                      GifListener gifListener, DialogInterface.OnDismissListener listener, OnClickListener onClickListener) {
        mGifListener = gifListener;
        mUrl = gifUrl;
        mClickListener = onClickListener;
        // The layout id is null when Builder.setLayoutId was never called, so the default is kept.
        if (layoutId != null) {
            mLayoutId = layoutId;
        }
        mContext = context;
        mDismissListener = listener;
        // Building the Dialog here means build() returns an object that is ready to show.
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent. Its size comes from the MATCH_PARENT params given to
        // addContentView below.
        View view = LayoutInflater.from(context).inflate(mLayoutId, null);
        mImage = view.findViewById(R.id.image);
        mImage.setOnClickListener(this);
        // The close view shares onClick with the image. It does not dismiss by itself, so the
        // OnClickListener must dismiss if closing is wanted.
        view.findViewById(R.id.close).setOnClickListener(this);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This object is the Dialog's listener, so later calls to setDismissListener still take
        // effect through onDismiss.
        mDialog.setOnDismissListener(this);
        mDialog.setOnShowListener(this);
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
            // The window can be null. In that case the dialog stays shown with default window
            // styling.
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // semi-transparent black backdrop
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
                // Clears the decor padding so the content can reach the screen edges.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Starts from the window's current attributes, so only width and height are
                // overridden. The height is the screen height.
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ScreenUtils.getScreenHeight(mContext);
                mDialog.show();

                // Attributes are applied after show, overriding the window size with full width
                // and screen height.
                dialogWindow.setAttributes(lp);
            }
        }
    }


    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * onDismiss reads this field at dismissal time, so a listener set after build or show still
     * receives later dismissals.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Builds a controller for mUrl and attaches it to the image view. It is called from onShow on
     * every show, so showing the dialog again reloads and replays the image.
     */
    private void setDraweeViewController() {
        ControllerListener mGifControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                DebugLog.log(TAG, "load success");
                // A still image yields no animatable. It is displayed, but onAnimationStart and
                // onAnimationEnd never fire, so nothing closes the dialog automatically.
                if (animatable != null) {
                    mAnimatable = animatable;
                    setGifAnimListener();
                    mAnimatable.start();
                }
            }

            private void setGifAnimListener() {
                // Only AnimatedDrawable2 gets the loop limit and the start/stop callbacks. Any
                // other Animatable is started without them.
                if (mAnimatable instanceof AnimatedDrawable2) {
                    AnimatedDrawable2 gifDrawable = (AnimatedDrawable2) mAnimatable;
                    if (gifDrawable.getAnimationBackend() != null) {
                        // Wraps the existing backend and forces a loop count of 1, so the
                        // animation plays a single pass and then stops. Stopping is what triggers
                        // the onAnimationEnd report.
                        gifDrawable.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(gifDrawable.getAnimationBackend()) {
                            @Override
                            public int getLoopCount() {
                                return 1;
                            }
                        });
                    }
                    // Attached even when there is no backend to wrap, so start and stop are still
                    // reported.
                    gifDrawable.setAnimationListener(new BaseAnimationListener() {
                        @Override
                        public void onAnimationStart(AnimatedDrawable2 drawable) {
                            super.onAnimationStart(drawable);
                            if (mGifListener != null) {
                                mGifListener.onAnimationStart(GifDialog.this);
                            }
                        }

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            super.onAnimationStop(drawable);
                            if (mGifListener != null) {
                                mGifListener.onAnimationEnd(GifDialog.this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (mGifListener != null) {
                    mGifListener.onLoadFailure(GifDialog.this);
                }
                // The failure is reported before dismissing, so the listener still sees the dialog
                // as showing.
                dismiss();
            }
        };
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Passing the previous controller lets Fresco reuse it when the same image view is loaded
        // again.
        builder.setOldController(mImage.getController());
        AbstractDraweeController controller = builder.setControllerListener(mGifControllerListener)
                .setAutoPlayAnimations(false).setUri(mUrl == null ? null : Uri.parse(mUrl)).build();
        mImage.setController(controller);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The load starts before onShow is reported, so GifListener.onShow always comes after the
        // request is issued.
        setDraweeViewController();
        if (mGifListener != null) {
            mGifListener.onShow(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Without an OnClickListener, clicks on both the image and the close view do nothing.
        if (mClickListener != null) {
            mClickListener.onClick(v, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Receives the underlying Dialog, not this GifDialog.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Reports false when no Dialog exists, otherwise the Dialog's own state.
     */
    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }


    /**
     * Collects the settings for the private constructor. Every field may stay null except
     * layoutId's getter, which needs a prior setLayoutId call.
     */
    public static class Builder {
        private Context context;
        private Integer layoutId;
        private String gifUrl;
        private GifListener gifListener;
        private DialogInterface.OnDismissListener dismissListener;
        private OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public GifListener getGifListener() {
            return gifListener;
        }

        public Builder setGifListener(GifListener listener) {
            this.gifListener = listener;
            return this;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public OnClickListener getClickListener() {
            return clickListener;
        }

        public Builder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public String getGifUrl() {
            return gifUrl;
        }

        public Builder setGifUrl(String url) {
            this.gifUrl = url;
            return this;
        }

        /**
         * Call only after setLayoutId. The field is an Integer that stays null until then, and
         * unboxing null throws.
         */
        public int getLayoutId() {
            return layoutId;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Each call inflates a new view and creates a new Dialog, so the builder can produce
         * several independent dialogs.
         */
        public GifDialog build() {
            return new GifDialog(this.context, this.layoutId, this.gifUrl, this.gifListener, this.dismissListener, this.clickListener);
        }
    }

    /**
     * Provide default functions for user
     */
    public static class SimpleGifListener implements GifListener {

        @Override
        public void onLoadFailure(GifDialog gifDialog) {
            // Dismisses on failure. GifDialog also dismisses right after this callback returns.
            gifDialog.dismiss();
        }

        @Override
        public void onAnimationEnd(GifDialog gifDialog) {
            // Closes the dialog once the single animation pass has stopped.
            gifDialog.dismiss();
        }

        @Override
        public void onAnimationStart(GifDialog gifDialog) {

        }

        @Override
        public void onShow(GifDialog gifDialog) {

        }
    }

    /**
     * For an animated image, the callbacks come in the order onShow, then onAnimationStart and
     * onAnimationEnd. onLoadFailure replaces the animation callbacks when the load fails.
     */
    public interface GifListener {
        void onShow(GifDialog gifDialog);

        void onLoadFailure(GifDialog gifDialog);

        void onAnimationStart(GifDialog gifDialog);

        void onAnimationEnd(GifDialog gifDialog);
    }

    /**
     * Receives both the image view and the close view. Compare v.getId() to tell them apart.
     */
    public interface OnClickListener {
        void onClick(View v, GifDialog gifDialog);
    }


}
