/*
 * A snackbar built from layout_snackbar3 with a 63dp default height. Unlike SnackBar2, it also
 * styles the image view and can switch that view to a circle style. Its overrides of hideIcon and
 * hideImage change layout params at once, while the visibility flags still wait for build.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.ScreenUtils;

import org.velreren.widget.R;

public class Snackbar3 extends BaseSnackbar {

    /**
     * Read only in loadRenderProperties, so setIsCircleImage must be called before build to take
     * effect.
     */
    private boolean isCircleImage = false;

    public Snackbar3(Context context) {
        super(context);
    }

    public Snackbar3(Context context, boolean outsideTouchable, int width, int height) {
        super(context, outsideTouchable, width, height);
    }

    public Snackbar3(Context context, boolean isOutsideTouchable, int width, int height, int anim) {
        super(context, isOutsideTouchable, width, height, anim);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_snackbar3;
    }

    @Override
    protected int getPopHeight() {
        return ScreenUtils.dipToPx(63.0F);
    }

    @Override
    void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_3_bg");
        if (isCircleImage) {
            mProperties.put(findImageView(), "base_view_snackbar_3_img_circle");
        } else {
            mProperties.put(findImageView(), "base_view_snackbar_3_img");
        }
        mProperties.put(findTitleView(), "base_view_snackbar_3_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_3_subtitle");
        mProperties.put(findRightIconView(), "base_view_snackbar_3_icon");
        mProperties.put(findRightButton(), "base_view_snackbar_3_btn");
    }

    public BaseSnackbar setIsCircleImage(boolean isCircleImage) {
        this.isCircleImage = isCircleImage;
        return this;
    }

    @Override
    public BaseSnackbar hideIcon(boolean hide) {
        // The right button must carry RelativeLayout params. The rule is added whatever the value
        // of hide, so hideIcon(false) also pins the button to the parent's right edge, and the
        // change applies before build.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) findRightButton().getLayoutParams();
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return super.hideIcon(hide);
    }

    @Override
    public BaseSnackbar hideImage(boolean hide) {
        // layout_content must be a LinearLayout inside a RelativeLayout. The 12dp left margin and
        // full width are applied only when hide is true.
        if (hide) {
            LinearLayout linearLayout = mContentView.findViewById(R.id.layout_content);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            relativeParams.leftMargin = ScreenUtils.dipToPx(12.0F);
            relativeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(relativeParams);
        }
        return super.hideImage(hide);
    }
}
