/*
 * Subclass of Fresco's SimpleDraweeView that adds no behaviour of its own. Each constructor passes
 * its arguments straight to the matching base constructor, so inflation from XML, styled
 * construction and construction with a ready hierarchy all work as in the base view.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: a Fresco view that loads the image of a URL.
 */
public class QiyiDraweeView extends SimpleDraweeView {

    public QiyiDraweeView(Context context) {
        super(context);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Relies on the four-argument View constructor, which exists from API 21, so this overload is
     * meant only for those versions.
     */
    @TargetApi(21)
    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public QiyiDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }
}
