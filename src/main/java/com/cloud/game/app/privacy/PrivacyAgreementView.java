/*
 * Provides a layout that inflates the privacy content view and turns taps on its two text links
 * into launches of AppWebActivity. A tap on either link picks a page address by the view's id and
 * passes it to openUrl, which starts the web activity from the application-wide context returned
 * by getApp().
 */
package com.cloud.game.app.privacy;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.game.app.AppWebActivity;
import com.cloud.game.app.QigsawTinkerApplicationLike;
import com.cloud.game.app.R;

public class PrivacyAgreementView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TextView protocolView;
    private TextView privacyView;


    public PrivacyAgreementView(Context context) {
        this(context, null);
    }

    public PrivacyAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false, so the call returns the inflated root rather than this
        // layout. The findViewById lookups below search that root, and addView attaches it exactly
        // once.
        contentView = LayoutInflater.from(context).inflate(R.layout.privacy_content_layout, this, false);
        protocolView = contentView.findViewById(R.id.tv_protocol);
        protocolView.setOnClickListener(this);
        privacyView = contentView.findViewById(R.id.tv_privacy);
        privacyView.setOnClickListener(this);
        addView(contentView);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // Any other view id is ignored, so only the two links registered in initView lead to
        // navigation.
        if (view.getId() == R.id.tv_protocol) {
            openUrl("http://www.portal.example/common/loginProtocol.html");
        } else if (view.getId() == R.id.tv_privacy) {
            openUrl("http://www.portal.example/common/privateh5.html");
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(QigsawTinkerApplicationLike.getApp(), AppWebActivity.class);
        intent.putExtra("app_web_page_url", url);
        // The platform requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a
        // non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QigsawTinkerApplicationLike.getApp().startActivity(intent);
    }
}
