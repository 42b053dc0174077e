package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks side pages: the centred page shows at full size, pages one width away at the minimum
 * scale.
 */
public class ScaleTransformer implements ViewPager.PageTransformer {
    private float mMinScale = 0.9f;

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - mMinScale) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
