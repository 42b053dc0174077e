/*
 * Shows a video watermark that alternates between a top-right and a bottom-right spot over the
 * player, switching on timers with a fade. showImageView records the index, notifies the
 * registered callbacks, lets updateLayout set RelativeLayout margins and the top or bottom rule,
 * picks an image set in refreshDrawables, then schedules the next switch on a main-looper handler.
 * When the delay elapses the handler calls changeIndex, which stores the target index in the view
 * tag and starts a fade-out; the fade-out end reads that tag back and shows and fades in the new
 * image. The animators exist only after setVisibleState(VISIBLE), and the view must sit in a
 * RelativeLayout because its layout params are cast to that type.
 */
package org.teldetix.video.watermark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.player.VideoPlayerModel;
import com.iqiyi.video.qyplayersdk.player.data.utils.AlbumTypeUtils;
import com.iqiyi.videoview.player.IWaterMarkController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.teldetix.video.tools.ScreenTool;
import org.teldetix.video.utils.DensityUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class WaterMarkImageView extends AppCompatImageView {
    // Display time in ms of each watermark before switching to the next one
    private static final int[] durations = new int[]{299500, 119500};
    /**
     * Number of watermark positions in one cycle, 2; an index whose remainder by it is
     * durationCount - 1, such as 1, is the bottom position, and remainder 0 is the top one.
     */
    private static final int durationCount;
    private Drawable[] portraitDrawables;
    private Drawable[] landscapeDrawables;
    private VideoPlayerModel videoModel;

    static {
        durationCount = durations.length;
    }

    /**
     * Image size used for portrait scaling in updateLayout; while imageHeight is 0 no scaling is
     * applied and the tall-video margins use plain dp values.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Size of the area the video is displayed in, set by updateVideoSize; updateLayout replaces
     * non-positive values with screen-based defaults and stores them.
     */
    private int showWidth = 0;
    private int showHeight = 0;
    /**
     * Size reported by onSurfaceChanged; margins start as fractions of it, and values of 1 or less
     * skip the half-gap offsets.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Selects the landscape image sets and the landscape margin branches; changed only through
     * setIsLandscape.
     */
    private boolean landscape = false;

    private boolean vrType = false;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;

    /**
     * While true, updateLayout returns at once and leaves the layout params as they were.
     */
    private boolean disabled = false;

    private int hideCount = 0;
    private int showCount = 0;
    private Drawable[] currentDrawables;
    /**
     * Intrinsic sizes of the zh and en drawables, cached by loadIntrinsicSizes.
     */
    private int zhWidth = 0;
    private int zhHeight = 0;
    private int enWidth = 0;
    private int enHeight = 0;
    private int extraMargin = 0;

    /**
     * A positive value replaces the computed top margin of the top position.
     */
    private int topMargin = 0;

    /**
     * A positive value replaces the computed right margin in every branch.
     */
    private int rightMargin = 0;

    /**
     * A positive value replaces the computed bottom margin of the bottom position.
     */
    private int bottomMargin = 0;

    /**
     * Vertical offset as a fraction of showHeight; only values above 0 take effect, so the default
     * -1 leaves margins alone. Example: 0.6 with showHeight 1000 adds 100 to the top margin or
     * takes 100 from the bottom margin, moving either position down.
     */
    private float topMarginPercentage = -1f;

    /**
     * Slot 0 of each set is the top image and slot 1 the bottom image, picked by index %
     * durationCount.
     */
    private int[] portraitResIds = {R.drawable.player_watermark_zh, R.drawable.player_watermark_en};
    private final int[] landscapeResIds = {R.drawable.player_watermark_zh_land, R.drawable.player_watermark_en_land};
    /**
     * Both slots use the same resource, so children's content shows one image in both positions.
     */
    private final int[] childrenPortraitResIds = {R.drawable.player_watermark_zh_children, R.drawable.player_watermark_zh_children};
    private final int[] childrenLandscapeResIds = {R.drawable.player_watermark_zh_land_children, R.drawable.player_watermark_zh_land_children};
    private final int[] sportPortraitResIds = {R.drawable.player_watermark_zh_sport, R.drawable.player_watermark_en};
    private final int[] sportLandscapeResIds = {R.drawable.player_watermark_zh_land_sport, R.drawable.player_watermark_en_land};
    /**
     * -1 until the first showImageView; updateLayout reads it to choose top or bottom placement.
     */
    private int currentIndex = -1;
    /**
     * Listeners told of each index passed to showImageView; cleared when the view leaves the
     * window.
     */
    private ArrayList<WaterMarkCallback> waterMarkCallbacks = new ArrayList<>(4);
    /**
     * Holds the view only through a weak reference, so pending delayed messages do not keep it
     * alive.
     */
    private MessageHandler handler = new MessageHandler(this);
    /**
     * When it reports custom watermarks enabled, its drawables take precedence in
     * refreshDrawables.
     */
    private IWaterMarkController waterMarkController;

    /**
     * Both constructors preload the portrait drawables, so currentDrawables is set before the
     * first show.
     */
    public WaterMarkImageView(Context context) {
        super(context);
        currentDrawables = loadDrawables(portraitResIds);
        loadIntrinsicSizes();
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentDrawables = loadDrawables(portraitResIds);
        loadIntrinsicSizes();
    }

    public void setVRType(boolean isVR) {
        this.vrType = isVR;
    }

    public void setVideoModel(VideoPlayerModel videoModel) {
        this.videoModel = videoModel;
    }

    /**
     * Creates the fade-out once; later calls keep the same animator. It runs alpha 1 to 0 over 500
     * ms linearly, and its end hands over to onFadeOutEnd, which shows the index stored in the
     * tag.
     */
    private void prepareFadeOut() {
        if (fadeOutAnimator != null) return;
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(500);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onFadeOutEnd();
            }
        });

    }

    /**
     * Returns -1 before anything has been shown.
     */
    public int getCurrentWaterMarkIndex() {
        return currentIndex;
    }

    /**
     * Returns the field itself, so callers can change the registered listeners through it.
     */
    public ArrayList<WaterMarkCallback> getWaterMarkIndexCallbacks() {
        return waterMarkCallbacks;
    }

    /**
     * Adds without a duplicate check, so a callback added twice is notified twice per index
     * change.
     */
    public void addWaterMarkIndexCallback(WaterMarkCallback callback) {
        if (waterMarkCallbacks != null) {
            waterMarkCallbacks.add(callback);
        }
    }

    /**
     * Created once, alpha 0 to 1 over 500 ms, so a full switch including the fade-out takes about
     * one second.
     */
    private void prepareFadeIn() {
        if (fadeInAnimator != null) return;
        fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setDuration(500);
    }

    /**
     * A null tag falls back to index 0; otherwise the tag holds the index changeIndex set just
     * before starting the fade-out.
     */
    private void onFadeOutEnd() {
        int endIndex = getTag() == null ? 0 : (int) getTag();
        showAndFadeIn(endIndex);
    }

    /**
     * The image is swapped while alpha is still 0 from the fade-out, then faded back in, so the
     * change itself is never seen.
     */
    private void showAndFadeIn(int endIndex) {
        showImageView(endIndex, true);
        clearAnimation();
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }
    }

    /**
     * Shows the tag's index at once without animation and keeps the timer loop going.
     */
    private void showCurrentIndex() {
        int endIndex = getTag() == null ? 0 : (int) getTag();
        showImageView(endIndex, true);
    }

    /**
     * Recomputes scale, margins and the vertical alignment rule from the current index,
     * orientation and the show and video sizes, then applies them. An index with remainder 1 goes
     * bottom right and others top right; margins start as fractions of the video size and get half
     * of any gap between show area and video added.
     */
    public void updateLayout() {
        if (disabled) return;
        com.iqiyi.video.qyplayersdk.log.PlayerLog.log("PLAY_SDK_WATER_MARK", new Object[]{"WaterMarkImageView ", "updateLayout isLand:", landscape, " showWidth:", showWidth, " showHeight:", showHeight, " videoWidth:", videoWidth, " videoHeight:" + videoHeight});
        // Throws ClassCastException unless the parent supplied RelativeLayout params; isTopAligned
        // relies on the same cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        // In portrait an image taller than the show area is shrunk uniformly by showHeight /
        // imageHeight; the pivot is the right edge and the top, or the bottom for the bottom
        // position, so the scaled image stays in its corner. Example: an image 300 high in a
        // 200-high area scales by about 0.67.
        if (!landscape && imageHeight > 0 && showHeight > 0 && imageHeight > showHeight) {
            this.setPivotX(getWidth());
            if (currentIndex % durationCount == durationCount - 1) {
                this.setPivotY(getHeight());
            } else {
                this.setPivotY(0);
            }
            setScaleX((showHeight * 1f / imageHeight));
            setScaleY((showHeight * 1f / imageHeight));
        } else {
            setScaleY(1);
            setScaleX(1);
        }

        // Both positions hang from the right edge; only the vertical rule differs.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Without a reported show size, landscape uses the full screen and portrait a 16:9 strip
        // of the screen width, e.g. width 1080 gives height 607. The values are stored, so later
        // calls reuse them until updateVideoSize replaces them.
        if (showWidth <= 0 || showHeight <= 0) {
            if (landscape) {
                showWidth = ScreenTool.getScreenWidth();
                showHeight = ScreenTool.getScreenHeight();
            } else {
                showWidth = ScreenTool.getScreenWidth();
                showHeight = showWidth * 9 / 16;
            }
        }

        // The last watermark of the cycle sits at the bottom right, the others at the top right
        if (currentIndex % durationCount == durationCount - 1) {
            if (!landscape) {
                // Right and bottom margins as fractions of the video size: a 1000 by 500 video
                // gives 52 and 41.
                int marginClose = (int) (videoWidth * 0.052473765f);
                int marginBottom = (int) (videoHeight * 0.08285714f);
                // For a video taller than wide the margins become 30 dp and 35 dp, scaled by
                // showHeight / imageHeight when both are known, matching the image scale applied
                // above.
                if (videoHeight > videoWidth) {
                    if (imageHeight > 0 && showHeight > 0) {
                        marginClose = showHeight * DensityUtils.dpToPx(30) / imageHeight;
                        marginBottom = showHeight * DensityUtils.dpToPx(35) / imageHeight;
                    } else {
                        marginClose = DensityUtils.dpToPx(30);
                        marginBottom = DensityUtils.dpToPx(35);
                    }
                }
                if (showWidth <= 0 || showHeight <= 0) {
                    marginClose = ScreenTool.dipToPx(20);
                }
                // Adds half the gap between show area and video, e.g. showHeight 800 and
                // videoHeight 600 add 100, so the distance is measured from the video picture
                // rather than the view edge.
                if (videoHeight > 1 && showHeight > videoHeight) {
                    marginBottom += (showHeight - videoHeight) / 2;
                }
                if (videoWidth > 1 && showWidth > videoWidth) {
                    marginClose += (showWidth - videoWidth) / 2;
                }

                // Subtracting here shifts the bottom position down for percentages above 0.5 and
                // up below it, the same direction the top position moves with its added offset.
                if (topMarginPercentage > 0) {
                    marginBottom -= (int) (showHeight * (topMarginPercentage - 0.5f));
                }
                if (rightMargin > 0) {
                    marginClose = rightMargin;
                }
                // A positive bottomMargin field wins over the computed bottom margin.
                params.setMargins(0, 0, marginClose, bottomMargin > 0 ? bottomMargin : marginBottom);
            } else {
                // Landscape applies the tall-video dp values without the image scaling used in
                // portrait.
                int showW = showWidth;
                int showH = showHeight;
                int marginClose = (int) (videoWidth * 0.052473765f);
                int marginBottom = (int) (videoHeight * 0.08285714f);
                if (videoHeight > videoWidth) {
                    marginClose = DensityUtils.dpToPx(30);
                    marginBottom = DensityUtils.dpToPx(35);
                }
                if (showWidth > videoWidth && videoWidth > 1) {
                    marginClose += (showW - videoWidth) / 2;
                }
                if (showHeight > videoHeight && videoHeight > 1) {
                    marginBottom += (showH - videoHeight) / 2;
                }

                if (topMarginPercentage > 0) {
                    marginBottom -= (int) (showHeight * (topMarginPercentage - 0.5f));
                }
                if (rightMargin > 0) {
                    marginClose = rightMargin;
                }
                params.setMargins(0, 0, marginClose, bottomMargin > 0 ? bottomMargin : marginBottom);
            }
            // Clears the top rule so only the bottom rule is set; isTopAligned reads these rules
            // to decide whether the image belongs on screen.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clearAnimation();
        } else {
            if (!landscape) {
                // In this branch marginClose ends up as the top margin and marginTop as the right
                // margin, as the setMargins call below shows.
                int marginTop = (int) (videoWidth * 0.052473765f);
                int marginClose = (int) (videoHeight * 0.08285714f);
                if (videoHeight > videoWidth) {//竖屏视频
                    if (imageHeight > 0 && showHeight > 0) {
                        marginTop = showHeight * DensityUtils.dpToPx(30) / imageHeight;
                        marginClose = showHeight * DensityUtils.dpToPx(35) / imageHeight;
                    } else {
                        marginTop = DensityUtils.dpToPx(30);
                        marginClose = DensityUtils.dpToPx(35);
                    }
                }
                if (showWidth <= 0 || showHeight <= 0) {
                    marginTop = ScreenTool.dipToPx(20);
                }

                if (videoHeight > 1 && showHeight > videoHeight) {
                    marginClose += (showHeight - videoHeight) / 2;
                }
                if (videoWidth > 1 && showWidth > videoWidth) {
                    marginTop += (showWidth - videoWidth) / 2;
                }
                // Adds showHeight times the percentage minus 0.5; e.g. 0.4 with showHeight 1000
                // subtracts 100, moving the mark up.
                if (topMarginPercentage > 0) {
                    marginClose += (int) (showHeight * (topMarginPercentage - 0.5));
                }
                // Positive topMargin and rightMargin fields override the computed values after all
                // offsets.
                if (topMargin > 0) {
                    marginClose = topMargin;
                }
                if (rightMargin > 0) {
                    marginTop = rightMargin;
                }
                params.setMargins(0, marginClose, marginTop, 0);
            } else {
                int showW = showWidth;
                int showH = showHeight;
                int marginTop = (int) (videoWidth * 0.052473765f);
                int marginClose = (int) (videoHeight * 0.08285714f);
                if (videoHeight > videoWidth) {//横屏模式，播放竖屏影片
                    marginTop = DensityUtils.dpToPx(30);
                    marginClose = DensityUtils.dpToPx(35);
                }

                if (showWidth <= 0 || showHeight <= 0) {
                    marginTop = ScreenTool.dipToPx(20);
                }
                if (showWidth > videoWidth && videoWidth > 1) {
                    marginTop += (showW - videoWidth) / 2;
                }
                if (showHeight > videoHeight && videoHeight > 1) {
                    marginClose += (showH - videoHeight) / 2;
                }
                if (topMarginPercentage > 0) {
                    marginClose += (int) (showHeight * (topMarginPercentage - 0.5));
                }
                if (topMargin > 0) {
                    marginClose = topMargin;
                }
                if (rightMargin > 0) {
                    marginTop = rightMargin;
                }
                params.setMargins(0, marginClose, marginTop, 0);
            }
            // Clears the bottom rule so only the top rule is set, which isTopAligned then reports
            // as true.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clearAnimation();
        }

        // Adds half the display width to the right margin, moving the mark left by that amount
        // from whichever position was computed.
        if (vrType) {
            params.rightMargin = params.rightMargin + showWidth / 2;
        }

        com.iqiyi.video.qyplayersdk.log.PlayerLog.log("PLAY_SDK_WATER_MARK", new Object[]{"WaterMarkImageView ", "updateLayout TopMargin:", params.topMargin, " rightMargin:", params.rightMargin, " bottomMargin:" + params.bottomMargin});

        setLayoutParams(params);
        requestLayout();
    }

    /**
     * Stores the surface size as the video size and relayouts at once; the display area size comes
     * separately from updateVideoSize.
     */
    public void onSurfaceChanged(int width, int height) {
        com.iqiyi.video.qyplayersdk.log.PlayerLog.logDebug("PLAY_SDK_WATER_MARK", new Object[]{"WaterMarkImageView ", "onSurfaceChanged ", "width=", width, " height=" + height});
        this.videoWidth = width;
        this.videoHeight = height;
        updateLayout();
    }

    /**
     * Only delegates to the superclass, as do the setFrame, setLayoutParams, onLayout and
     * offsetLeftAndRight overrides below.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Catches any exception while drawing so a failing drawable does not break the draw pass; the
     * trace is printed only when DebugLog reports debug mode.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            if (DebugLog.isDebug())
                e.printStackTrace();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
    }

    /**
     * Order matters: the index is recorded and callbacks run first, updateLayout then sets the
     * vertical rule from that index, and only afterwards is the rule checked, so the image shows
     * only where the layout put it. If the rule does not match the index, as when updateLayout
     * returned early, the view is set GONE and this call queues no next switch.
     */
    private void showImageView(int index, boolean isLoop) {
        com.iqiyi.video.qyplayersdk.log.PlayerLog.logInfo("PLAY_SDK_WATER_MARK", new Object[]{"WaterMarkImageView ", "showImageView ", "index=", index, " isLoop=", isLoop});
        currentIndex = index;
        if (waterMarkCallbacks != null && !waterMarkCallbacks.isEmpty()) {
            for (WaterMarkCallback waterMarkIndexCallback : waterMarkCallbacks) {
                if (waterMarkIndexCallback != null) {
                    waterMarkIndexCallback.onWaterMarkIndexChanged(index);
                }
            }
        }
        updateLayout();
        try {
            refreshDrawables();
            // Remainder 0 uses the top image of the current set; other remainders go through
            // showSpecialImage, which can swap in album-specific bottom images.
            if (index % durationCount == 0) {
                if (!isTopAligned()) {
                    this.setVisibility(View.GONE);
                    return;
                } else {
                    this.setImageDrawable(currentDrawables[index % durationCount]);
                }
            } else {
                if (isTopAligned()) {
                    this.setVisibility(View.GONE);
                    return;
                } else {
                    showSpecialImage(index);
                }
            }
        } catch (Resources.NotFoundException e) {
            ExceptionUtils.printStackTrace(e);
            if (com.iqiyi.video.qyplayersdk.log.PlayerLog.isDebugEnabled()) {
                throw new RuntimeException(e);
            }
        }
        // Only looping calls queue the next switch; showFirstIndex and showSecondIndex pass false
        // to keep one image.
        if (isLoop) {
            scheduleNextCycle(index);
        }
    }

    /**
     * True when ALIGN_PARENT_TOP holds RelativeLayout.TRUE, the value addRule with one argument
     * stores and addRule with 0 clears.
     */
    private boolean isTopAligned() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        int[] rules = params.getRules();
        return rules[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE;
    }

    /**
     * Drops all registered callbacks when the view leaves the window, so listeners must register
     * again after reattaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (waterMarkCallbacks != null && !waterMarkCallbacks.isEmpty())
            waterMarkCallbacks.clear();
    }

    /**
     * Called by the handler with the next index. With a known current index and an image for the
     * new one, it fades out and lets onFadeOutEnd show the tag; if the current index has no image
     * it switches at once, and with no tag or no new image it sets the tag and shows directly.
     * newIndex must not be negative, since % keeps the sign and would give a negative slot.
     */
    public void changeIndex(int newIndex) {
        if (getTag() != null && currentDrawables[newIndex % durationCount] != null) {
            if (currentDrawables[((Integer) getTag()) % durationCount] == null) {
                setTag(newIndex);
                showImageView(newIndex, true);
                return;
            }
            // Repeating the current index does nothing, and without a fade-out animator only the
            // tag changes until the next show.
            if (newIndex != (int) getTag()) {
                setTag(newIndex);
                if (fadeOutAnimator != null) {
                    clearAnimation();
                    if (fadeOutAnimator != null) {
                        fadeOutAnimator.start();
                    }
                }
            }
        } else {
            setTag(newIndex);
            showCurrentIndex();
        }
    }

    /**
     * Resets the tag to 0 when its index has no image, so the next visible show starts at the top
     * image.
     */
    private void resetIfMissing(int index) {
        if (currentDrawables[index % durationCount] == null) {
            setTag(0);
        }
    }

    /**
     * VISIBLE creates the animators if needed and restarts the loop from the tag's index, 0 when
     * unset; any other state clears the view animation and only adjusts the tag.
     */
    public void setVisibleState(int state) {
        if (state == View.VISIBLE) {
            prepareFadeIn();
            prepareFadeOut();
            showImageView(getTag() != null ? (int) getTag() : 0, true);
        } else {
            clearAnimation();
            resetIfMissing(getTag() != null ? (int) getTag() : 0);
        }
    }

    /**
     * Keys the message by index % durationCount and skips it when one with that key is pending, so
     * repeated shows do not stack timers. Example: index 2 gives key 0 and a 299500 ms delay,
     * after which the handler calls changeIndex(1); key 1 waits 119500 ms and leads to
     * changeIndex(2), so indices run 0, 1, 2, 1, 2 and so on.
     */
    private void scheduleNextCycle(int index) {
        int key = index % durationCount;
        if (!handler.hasMessages(key)) {
            handler.sendEmptyMessageDelayed(key, durations[index % durationCount]);
        }
    }

    /**
     * Sets the area the video is displayed in and relayouts; non-positive values make updateLayout
     * substitute screen-based defaults.
     */
    public void updateVideoSize(int showWidth, int showHeight) {
        com.iqiyi.video.qyplayersdk.log.PlayerLog.logDebug("PLAY_SDK_WATER_MARK", new Object[]{"WaterMarkImageView ", "updateVideoSize ", showWidth + " " + showHeight});
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        updateLayout();
    }

    /**
     * Loads the default set for the new orientation and sets the flag but does not relayout;
     * refreshDrawables may replace the set on the next show.
     */
    public void setIsLandscape(boolean isLandscape) {
        com.iqiyi.video.qyplayersdk.log.PlayerLog.logDebug("PLAY_SDK_WATER_MARK", new Object[]{"WaterMarkImageView ", "setIsLandscape ", isLandscape});
        if (isLandscape) {
            currentDrawables = loadDrawables(landscapeResIds);
            landscape = true;
        } else {
            currentDrawables = loadDrawables(portraitResIds);
            landscape = false;
        }
    }

    public void setTopMarginPercentage(float percentage) {
        topMarginPercentage = percentage;
    }

    /**
     * Chooses the image set in priority order: the controller's custom drawables when enabled and
     * at least one of the first two is present, then the landscapeDrawables or portraitDrawables
     * arrays, then a set by channel id. In the first two cases a missing slot is filled from the
     * default resource for the orientation, so a custom set can replace just one position. Channel
     * 15 uses the children's set, 17 the sport set, anything else including -1 the default.
     */
    private void refreshDrawables() {
        if (waterMarkController != null && waterMarkController.isCustomWaterMarkEnabled()) {
            if (landscape) {
                currentDrawables = waterMarkController.getLandscapeWaterMarkDrawables();
            } else {
                currentDrawables = waterMarkController.getPortraitWaterMarkDrawables();
            }
            if (currentDrawables != null && currentDrawables.length > 0
                    && (currentDrawables[0] != null || currentDrawables[1] != null)) {
                if (currentDrawables[0] == null) {
                    currentDrawables[0] = landscape ? getContext().getResources().getDrawable(landscapeResIds[0]) : getContext().getResources().getDrawable(portraitResIds[0]);
                }
                if (currentDrawables[1] == null) {
                    currentDrawables[1] = landscape ? getContext().getResources().getDrawable(landscapeResIds[1]) : getContext().getResources().getDrawable(portraitResIds[1]);
                }
                return;
            }
        }

        currentDrawables = landscape ? landscapeDrawables : portraitDrawables;

        if (currentDrawables != null && (currentDrawables[0] != null || currentDrawables[1] != null)) {
            if (currentDrawables[0] == null) {
                currentDrawables[0] = landscape ? getContext().getResources().getDrawable(landscapeResIds[0]) : getContext().getResources().getDrawable(portraitResIds[0]);
            }
            if (currentDrawables[1] == null) {
                currentDrawables[1] = landscape ? getContext().getResources().getDrawable(landscapeResIds[1]) : getContext().getResources().getDrawable(portraitResIds[1]);
            }
            return;
        }

        switch (getCurrentChannelId()) {
            case 15:
                if (landscape) {
                    currentDrawables = loadDrawables(childrenLandscapeResIds);
                } else {
                    currentDrawables = loadDrawables(childrenPortraitResIds);
                }
                break;
            case 17:
                if (landscape) {
                    currentDrawables = loadDrawables(sportLandscapeResIds);
                } else {
                    currentDrawables = loadDrawables(sportPortraitResIds);
                }
                break;
            default:
                if (landscape) {
                    currentDrawables = loadDrawables(landscapeResIds);
                } else {
                    currentDrawables = loadDrawables(portraitResIds);
                }
                break;
        }
    }

    public void setIWaterMarkController(IWaterMarkController iWaterMarkController) {
        this.waterMarkController = iWaterMarkController;
    }

    /**
     * Removes both keys scheduleNextCycle can post, 0 and 1, which stops the timer loop.
     */
    public void cancelMessages() {
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * Starts over at the top image with no tag; with isWaterMarkSwitch false the image is shown
     * but no timer is queued.
     */
    public void restartCycle(boolean isWaterMarkSwitch) {
        cancelMessages();
        setTag(null);
        showImageView(0, isWaterMarkSwitch);
    }

    /**
     * Outside channel 15, homemade and then dubo albums get fixed bottom images for the
     * orientation; other albums, and all of channel 15, use the slot from the current set.
     */
    private void showSpecialImage(int index) {
        if (getCurrentChannelId() != 15) {
            if (isHomemadeAlbum()) {
                if (landscape) {
                    setImageResource(R.drawable.player_watermark_zh_homemade_land);
                } else {
                    setImageResource(R.drawable.player_watermark_zh_homemade);
                }
            } else if (isDuboAlbum()) {
                if (landscape) {
                    setImageResource(R.drawable.player_watermark_zh_dubo_land);
                } else {
                    setImageResource(R.drawable.player_watermark_zh_dubo);
                }
            } else {
                setImageDrawable(currentDrawables[index % durationCount]);
            }
        } else {
            setImageDrawable(currentDrawables[index % durationCount]);
        }
    }

    /**
     * Cancels any pending switch and shows one position without scheduling another; the tag is
     * left as it was.
     */
    public void showFirstIndex() {
        cancelMessages();
        currentIndex = 0;
        showImageView(0, false);
    }

    public void showSecondIndex() {
        cancelMessages();
        currentIndex = 1;
        showImageView(1, false);
    }

    /**
     * Returns -1 when any link of the model chain is missing, which refreshDrawables treats like
     * any unlisted channel.
     */
    private int getCurrentChannelId() {
        if (videoModel != null
                && videoModel.getPlayerInfo() != null
                && videoModel.getPlayerInfo().getAlbumInfo() != null) {
            return videoModel.getPlayerInfo().getAlbumInfo().getCid();
        } else {
            return -1;
        }
    }

    private boolean isDuboAlbum() {
        if (videoModel != null && videoModel.getPlayerInfo() != null) {
            return AlbumTypeUtils.isDuboAlbum(videoModel.getPlayerInfo().getAlbumInfo());
        }

        return false;
    }

    private boolean isHomemadeAlbum() {
        if (videoModel != null && videoModel.getPlayerInfo() != null) {
            return AlbumTypeUtils.isHomemadeAlbum(videoModel.getPlayerInfo().getAlbumInfo());
        }

        return false;
    }

    /**
     * Fills each pair only while both its values are 0, so sizes are read once; in the
     * constructors landscape is still false, so the portrait resources are measured.
     */
    private void loadIntrinsicSizes() {
        if (zhWidth == 0 && zhHeight == 0) {
            int resId = landscape ? R.drawable.player_watermark_zh_land : R.drawable.player_watermark_zh;
            Drawable drawableZH = getContext().getResources().getDrawable(resId);
            zhHeight = drawableZH.getIntrinsicHeight();
            zhWidth = drawableZH.getIntrinsicWidth();
        }
        if (enWidth == 0 && enHeight == 0) {
            int resId = landscape ? R.drawable.player_watermark_en_land : R.drawable.player_watermark_en;
            Drawable drawableEN = getContext().getResources().getDrawable(resId);
            enHeight = drawableEN.getIntrinsicHeight();
            enWidth = drawableEN.getIntrinsicWidth();
        }
    }

    /**
     * Loads each id in order into a new array, or returns null for a null or empty list; a missing
     * id throws Resources.NotFoundException.
     */
    private Drawable[] loadDrawables(int[] resIds) {
        if (resIds != null && resIds.length > 0) {
            Drawable[] temp = new Drawable[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                temp[i] = getContext().getResources().getDrawable(resIds[i]);
            }
            return temp;
        }
        return null;
    }

    // Switches to the next watermark when the display time of the current one has elapsed
    private static class MessageHandler extends Handler {
        private WeakReference<WaterMarkImageView> viewRef;

        /**
         * Bound to the main looper so changeIndex and its view calls run on the UI thread
         * whichever thread created the view.
         */
        public MessageHandler(WaterMarkImageView imageView) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(imageView);
        }

        /**
         * Acts only on keys 0 and 1, moving to the index after the key; once the view has been
         * collected the message does nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            int index = msg.what;
            if (index == 0 || index == 1) {
                if (viewRef.get() != null) {
                    viewRef.get().changeIndex(msg.what + 1);
                }
            }
        }
    }
}
