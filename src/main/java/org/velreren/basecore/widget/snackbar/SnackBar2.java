/*
 * A snackbar built from layout_snackbar2 with a 68dp default height. At build it maps the root,
 * title, subtitle, right button and right icon to its own style keys, so its image view gets no
 * style.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import com.velreren.baselib.utils.ui.ScreenUtils;

import org.velreren.widget.R;

public class SnackBar2 extends BaseSnackbar {

    public SnackBar2(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_snackbar2;
    }

    @Override
    protected int getPopHeight() {
        return ScreenUtils.dipToPx(68.0F);
    }

    @Override
    void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_2_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_2_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_2_subtitle");
        mProperties.put(findRightButton(), "base_view_snackbar_2_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_2_icon");
    }
}
