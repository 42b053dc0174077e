/*
 * Hosts a bottom sheet inside a transparent window. On creation it loads the layout, finds the
 * rounded container and adds an SMS-code fragment when the intent asks for one. It then slides the
 * container up from below, and after that fades in the mask view. finish() is overridden so that
 * closing always plays a slide-out animation on the container first, and only then finishes the
 * activity. Subclasses reuse the protected container and this enter/exit behaviour.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.iqiyi.finance.commonforpay.widget.RoundFrameLayout;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.bankcard.cardinput.SmsCodePresenter;
import com.velreren.financesdk.forpay.bankcard.pages.SmsCodeFragment;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.WindowUtils;

public class FBankCardPwdSmsActivity extends WBaseActivity {

    /**
     * Root of the sheet. It is looked up in onCreate before handleIntent and the animations run,
     * because both the enter and exit animations dereference it.
     */
    protected RoundFrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window is set up before setContentView. The container must be assigned before
        // handleIntent, because a missing intent calls finish(), which animates the container.
        super.onCreate(savedInstanceState);
        WindowUtils.initWindow(this);
        setContentView(AppResources.LayoutRes.f_activity_transparent);
        container = findViewById(AppResources.IdRes.mainContainer);
        handleIntent();
        startEnterAnimation();
    }

    /**
     * Y runs from 1 to 0 relative to the view itself, so the sheet starts one full container
     * height below its final place and slides up over 300 ms.
     */
    private void startEnterAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container was made invisible just before starting. Restoring alpha here
                // keeps the sheet from flashing at its final position before the slide begins.
                container.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The mask fade is chained to the end of the slide, so the two 300 ms animations
                // play one after the other, about 600 ms in total.
                showMaskAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.setAlpha(0);
        container.startAnimation(animation);
    }

    @Override
    protected void onWindowStateChanged(boolean isFullScreen) {
        super.onWindowStateChanged(isFullScreen);
        // On every window-state change the container background is reset to the theme's white
        // colour, whether or not the window is full screen.
        container.setBackgroundColor(ThemeUtils.getThemeColor(this, AppResources.ColorRes.white));
    }

    private void showMaskAnimation() {
        View view = findViewById(AppResources.IdRes.view_mask);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
    }

    private void handleIntent() {
        // With no intent the activity closes at once, through the animated finish() below.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Only page type 1 adds a fragment. An absent extra (default 0) or any other value leaves
        // the container empty.
        int pageType = intent.getIntExtra("page_type", 0);
        if (pageType == 1) {
            SmsCodeFragment smsCodeFragment = new SmsCodeFragment();
            // The presenter is built around the fragment and then handed back to it, so each side
            // holds the other.
            smsCodeFragment.setPresenter(new SmsCodePresenter(smsCodeFragment));
            addFragment(smsCodeFragment, true, false);
        }
    }

    @Override
    public void finish() {
        // Closing is deferred: the real finish happens only when the exit animation ends.
        startExitAnimation();
    }

    private void startExitAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.f_animation_slide_exit_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setAlpha(0);
                // A qualified super call is needed here. Calling finish() would re-enter the
                // override and start the exit animation again instead of closing.
                FBankCardPwdSmsActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
