/*
 * Image view that remembers the string form of the last URI passed to any setImageURI overload, so
 * callers can read back through getCurrentUrl what it was last asked to show.
 */
package com.cloud.game.cloudgame.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import org.velreren.basecore.widget.QiyiDraweeView;

public class GCDraweeView extends QiyiDraweeView {

    /**
     * Empty string until an image is set; a null Uri stores null, not an empty string.
     */
    private String currentUrl = "";

    public GCDraweeView(Context context) {
        super(context);
    }

    public GCDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GCDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public GCDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GCDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    @Override
    public void setImageURI(String uriString) {
        // The parent call runs first and the URL is recorded afterwards; every overload follows
        // this order.
        super.setImageURI(uriString);
        setCurrentUrl(uriString);
    }

    @Override
    public void setImageURI(String uriString, Object callerContext) {
        super.setImageURI(uriString, callerContext);
        setCurrentUrl(uriString);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setCurrentUrl(uri != null ? uri.toString() : null);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        super.setImageURI(uri, callerContext);
        setCurrentUrl(uri != null ? uri.toString() : null);
    }

    protected Context getCallerViewContext() {
        return getContext();
    }

    /**
     * 返回布局参数中设置的宽高
     */
    public int getActualHeight() {
        // Returns the raw layout-params value, which may be a pixel size or the negative
        // MATCH_PARENT or WRAP_CONTENT constants rather than a measured size.
        return getLayoutParams().height;
    }

    public int getActualWidth() {
        return getLayoutParams().width;
    }

}
