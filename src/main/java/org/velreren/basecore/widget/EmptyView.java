/*
 * Builds its two children in code: an image in the top-left corner and a tip text placed below it
 * and centred horizontally. The tip starts as the no-content message and setNetError switches it
 * between that and the network-error message. Taps on the tip go to the listener if one is set.
 * The image stays empty until setDefaultImageView is called.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.widget.R;

/**
 * 空页面：一张图和一行提示；网络错误时提示可点击。
 */
public class EmptyView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTipsView;
    private TipsClickListener mTipsClickListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        // The id lets the tip's BELOW rule refer to the image; without it the text would sit on
        // top of the image.
        mImageView.setId(R.id.empty_image);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTipsView = new TextView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, R.id.empty_image);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mTipsView, lp);
        mTipsView.setText(R.string.empty_view_no_content);
        mTipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener is set, and reach the listener in both tip
                // states, not only after a network error.
                if (mTipsClickListener != null) {
                    mTipsClickListener.onTipsClick();
                }
            }
        });
    }

    public void setDefaultImageView() {
        mImageView.setImageResource(R.drawable.empty_view_image);
    }

    public void setNetError(boolean netError) {
        mTipsView.setText(netError ? R.string.empty_view_net_error : R.string.empty_view_no_content);
    }

    public void setTipsClickListener(TipsClickListener listener) {
        mTipsClickListener = listener;
    }


    public interface TipsClickListener {
        void onTipsClick();
    }
}
