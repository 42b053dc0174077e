/*
 * Modal loading dialog that shows a spinning drawable above an optional line of text. A message
 * given before the views exist is kept in mMessage and applied in onCreate. The drawable defaults
 * to a new ProgressLoadingDrawable there unless one was passed in. show() starts the drawable's
 * animation when it is Animatable and dismiss() stops it, so the spinner runs only while the
 * dialog is showing.
 */
package org.velreren.basecore.widget.tips;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.velreren.widget.R;

/**
 * 模态加载框：转圈图标加一行提示文字。
 */
public class LoadingDialog extends Dialog {

    protected ImageView mLoadingImage;
    protected TextView mTintView;
    protected Drawable mLoadingDrawable;
    private CharSequence mMessage;

    public LoadingDialog(@NonNull Context context) {
        this(context, (String) null);
    }

    public LoadingDialog(@NonNull Context context, String message) {
        super(context, R.style.loading_dialog_style);
        mMessage = message;
    }

    public LoadingDialog(@NonNull Context context, ProgressLoadingDrawable loadingDrawable) {
        this(context, (String) null);
        mLoadingDrawable = loadingDrawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_loading_dialog);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
        mTintView = (TextView) findViewById(R.id.loading_text);
        if (mLoadingDrawable == null) {
            mLoadingDrawable = new ProgressLoadingDrawable();
        }
        mLoadingImage.setImageDrawable(mLoadingDrawable);
        // Applies any text that was set before the views existed.
        setDisplayedText(mMessage);
    }

    public void show(CharSequence message) {
        mMessage = message;
        // Before the first show the views are not built yet, so this only stores the text and
        // onCreate applies it.
        setDisplayedText(message);
        show();
    }

    @Override
    public void show() {
        // super.show() comes first because on the first show it runs onCreate, which sets the
        // default drawable; checked earlier, a null drawable would never start.
        super.show();
        if (mLoadingDrawable instanceof Animatable) {
            ((Animatable) mLoadingDrawable).start();
        }
    }

    @Override
    public void dismiss() {
        if (mLoadingDrawable instanceof Animatable) {
            ((Animatable) mLoadingDrawable).stop();
        }
        super.dismiss();
    }

    public void setDisplayedText(CharSequence message) {
        mMessage = message;
        if (mTintView != null) {
            mTintView.setText(message);
            // Null or empty text hides the text view, so the spinner shows alone.
            mTintView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }
}
