/*
 * Shows a single license image, loaded from a fixed URL, under the common title bar, and reports a
 * page view on open. The layout, title and pingback are set in setUpContentView, and the image is
 * bound in setUpView. There is no presenter.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.os.Bundle;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.image.DraweeImageLoader;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

public class BusinessLicenseActivity extends GCBaseMVPActivity {

    private GCCommonTitleLayout titleLayout;
    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.business_license_layout);
        titleLayout = (GCCommonTitleLayout)findViewById(R.id.business_license_title_layout);
        titleLayout.setTitle(getString(R.string.business_license_text));
        titleLayout.setReferPage(null);
        titleLayout.hideRightLayout();
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();
        PingbackUtils.put(mPingbackMap, "sc", "ygame_base");
        // Takes "rp" from getRpage so the page report matches the id the activity returns.
        PingbackUtils.put(mPingbackMap, "rp",getRpage());
        PingbackReporter.reportPage(mPingbackMap);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        SimpleDraweeView licenseImage = (SimpleDraweeView)findViewById(R.id.business_license);
        // the loader reads the image URL from the view's tag
        licenseImage.setTag("https://static.cloudgame.example/cloudgame/android/app/icon/business_license.png");
        // The loader must run after the tag is set, since it reads the URL from the view's tag.
        DraweeImageLoader.getInstance().display(licenseImage);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    public Object createPresenter(Bundle savedInstanceState) {
        // No presenter; the screen has no data to load.
        return null;
    }

    @Override
    public Resources getResources() {
        // Loads split-module resources into this activity before returning them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public String getRpage() {
        return "business_license";
    }
}
