/*
 * Shows a compact login screen that a page or the router opens, then hands the actual login pages
 * to LiteLoginDelegateProxy and the fragments it starts. The static show overloads pack the launch
 * options into intent extras. onCreate runs an interflow check and continues in onCreateNext only
 * when that check does not intercept; onCreateNext resolves the action, locks orientation, dims
 * the window, inflates the layout and attaches a keyboard listener. The listener resizes the
 * content and broadcasts whether the page covers the area above it, while fragments call
 * changeFrame to restyle the frame for their tag. The jump overrides route to other pages, often
 * finishing this activity, and onDestroy resets the shared LoginFlow state this screen used.
 */
package org.velreren.android.video.ui.account.lite;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.login.LiteLoginDelegateProxy;
import com.iqiyi.login.interflow.InterflowHelper;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.login.sms.VerifySmsFragment;
import com.iqiyi.login.util.InputViewUtils;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.utils.ActivityUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.login.LoginFlow;
import com.iqiyi.psdk.base.utils.ExceptionUtils;
import com.iqiyi.psdk.base.utils.PageStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.resource.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap(registry = {"103_500", "103_501", "103_502", "103_503", "103_504"}, value = "iqiyi://router/passport/lite")
public class LiteAccountActivity extends PBActivity {

    // Height in dp of a bottom area; used by the keyboard listener to pad or shrink the layout and
    // by the landscape thresholds below.
    private static final int BOTTOM_VIEW_HEIGHT_DP = 115;

    // Height in dp that doSimpleAnimator gives mMovedView when it is shown; 0 is used when hidden.
    private static final int EMPTY_VIEW_HEIGHT_DP = 16;

    // Height in dp stored as hideBottomHeight when the landscape space is too small to keep the
    // bottom area.
    private static final int LANDSCAPE_BOTTOM_HEIGHT_DP = 177;

    // Full landscape content height in dp; the largest threshold in onHandleLandscapeTransY.
    private static final int LANDSCAPE_HEIGHT_DP = 355;

    private static final int LANDSCAPE_WIDTH_DP = 375;

    private static final int MAX_DEFAULT_TRANSY = 40;

    private static final int MAX_TRANSLATIONY_DP = 74;

    private static final int MIN_CHOICE_BOTTOM_WITHOUT_EMPTY_HEIGHT_DP = 220;

    private static final int MIN_EDIT_AND_CHOICE_HEIGHT_DP = 162;

    private static final int MIN_SHOW_TWO_EDIT_HEIGHT_DP = 104;

    private static final int MIN_SHOW_TWO_EDIT_WITH_MARGIN_BOTTOM_HEIGHT_DP = 144;

    public static final String TAG = "LiteAccountActivity--->";

    public static final String GPAD_PACKAGE_NAME_QIYI = "com|qiyi|video|pad".replace('|', '.');

    // Tag of the page currently shown, set only by changeFrame; it stays null until the first
    // call, which the literal-first equals checks tolerate.
    private String currentFragmentTag;

    // Written only by onHandleLandscapeTransY; 0 means nothing at the bottom has to be hidden.
    private int hideBottomHeight;

    // Updated on every keyboard show or hide, before the center-view early return, so it is
    // current in both layouts.
    protected boolean isKeyboardShowing;

    // Kept so onDestroy can pass the same listener to InputViewUtils.detach.
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private View mFrameView;

    private View mLoadingView;

    // Spacer view whose height doSimpleAnimator switches between 0 and EMPTY_VIEW_HEIGHT_DP.
    private View mMovedView;

    // Screen height captured once in onCreateNext; onHandleLandscapeTransY subtracts its argument
    // from it to get the visible height.
    private int mOriginScreenHeight;

    private ThirdPartyLogin.ThirdLoginView mThirdLoginContractView;

    private ThirdPartyLogin.ThirdLoginPresenterApi mThirdLoginPresenter;

    private View mTitleView;

    private UserTracker mUserTracker;

    private boolean isLandscapeMode = false;

    // Mirrors whether doSimpleAnimator last collapsed mMovedView, so the landscape logic knows
    // whether to restore it.
    private boolean isMoveViewHidden = false;

    // True only while doTransYAnimator last moved the frame by a negative offset.
    private boolean isTransY = false;

    public static void show(Context context, int action) {
        show(context, action, null);
    }

    public static void show(Context context, int action, Bundle bundle) {
        // Defaults: portrait, no title or pingback fields, callback cleared and auth not skipped.
        show(context, false, "", action, "", "", "", true, false, bundle);
    }

    public static void show(Context context, String title, int action, boolean landscape) {
        show(context, false, title, action, "", "", "", landscape);
    }

    public static void show(Context context, boolean landscape, String title, int action, String rpage, String block, String rseat, boolean clearCallback) {
        show(context, landscape, title, action, rpage, block, rseat, clearCallback, false);
    }

    public static void show(Context context, boolean landscape, String title, int action, String rpage, String block, String rseat, boolean clearCallback, boolean skipAuth) {
        show(context, landscape, title, action, rpage, block, rseat, clearCallback, skipAuth, null);
    }

    // Every public overload ends here.
    private static void show(Context context, boolean landscape, String title, int action, String rpage, String block, String rseat, boolean clearCallback, boolean skipAuth, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            // Caller extras go in first, so the named extras written below replace any bundle
            // values with the same keys.
            intent.putExtras(bundle);
        }
        intent.putExtra("rpage", rpage);
        intent.putExtra("block", block);
        intent.putExtra("rseat", rseat);
        intent.putExtra("key_landscape", landscape);
        intent.putExtra("CLEAR_CALLBACK", clearCallback);
        intent.putExtra("key_skip_iqiyi_auth", skipAuth);
        if (context == null) {
            // A null context falls back to the application context, which then needs the new-task
            // flag added below.
            context = CurrentUserHolder.getApp();
        }
        intent.setClassName(context, "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
        // The action is read back in onCreateNext with a default of 1 and may be replaced from the
        // reg_key extra.
        intent.putExtra("actionid", action);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without the new-task flag throws,
            // and that includes the application context used when the caller passed null.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityUtils.initActivity(this);
        PassportLog.d("LiteAccountActivity--->", "onCreate");
        // The auth-checking flag on the shared LoginFlow is cleared before the interflow check
        // runs.
        LoginFlow.get().setAuthChecking(false);
        // If the interflow check intercepts, onCreateNext never runs, so no layout, keyboard
        // listener or activity registration is set up.
        InterflowHelper.checkInterflow(this, new InterflowActivity.IInterceptor() {

            @Override
            public void onResult(boolean isIntercept) {
                if (!isIntercept) {
                    LiteAccountActivity.this.onCreateNext();
                }
            }
        });
        // The tracker is created even when interflow intercepts; its change callback is empty and
        // onDestroy stops it.
        this.mUserTracker = new UserTracker() {

            @Override
            protected void onCurrentUserChanged(UserInfo lastPassportUserInfo, UserInfo currentPassportUserInfo) {
            }
        };
    }

    private void onCreateNext() {
        Intent intent = getIntent();
        this.isLandscapeMode = PsdkUtils.getBooleanExtra(intent, "key_landscape", false);
        int reg_action = PsdkUtils.getIntExtra(getIntent(), "actionid", 1);
        // CLEAR_CALLBACK defaults to true when absent, so callers that skip show() also drop the
        // pending login callback.
        boolean clear_callback = intent.getBooleanExtra("CLEAR_CALLBACK", true);
        // A reg_key extra can override the action, e.g. biz_sub_id "503" turns any incoming action
        // into 10.
        reg_action = getRegAction(getIntent(), reg_action);
        // Action 17 always keeps the existing login callback, whatever CLEAR_CALLBACK says.
        if (reg_action != 17) {
            if (clear_callback) {
                PassportLog.d("LiteAccountActivity--->", "clear login success callback");
                LoginFlow.get().setLoginCallback((LoginCallback) null);
            }
        }
        if (isLandscapeMode()) {
            PsdkUtils.lockLandscape(this);
            setTheme(R.style.psdk_lite_fullscreen);
            Window window = getWindow();
            if (window != null) {
                // The window pans instead of resizing, and the keyboard starts hidden.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else {
            PsdkUtils.lockPortrait(this);
        }
        // Order matters: the screen height is read first, initView must create mFrameView and
        // mMovedView before the keyboard listener can resize them, and onViewClick receives the
        // frame view set by initView.
        initScreenHeight();
        setDimAmount();
        initView();
        initKeyboardListener();
        LiteLoginDelegateProxy.getInstance().onViewClick(this, this.mFrameView, reg_action);
        // Only portrait instances are registered with PassportUtils and the activity watcher,
        // while onDestroy unregisters in both modes.
        if (!isLandscapeMode()) {
            PassportUtils.registerActivity(this);
            CurrentUserHolder.getClient().getActivityWatcher().add(this);
        }
    }

    // Parses reg_key as JSON and reads biz_params.biz_sub_id; an empty key, empty sub id or
    // malformed JSON returns the incoming action unchanged.
    private int getRegAction(Intent intent, int i) {
        String str = PsdkUtils.getStringExtra(intent, "reg_key");
        if (PsdkUtils.isEmpty(str)) {
            return i;
        }
        PassportLog.d("LiteAccountActivity--->", "regKey is : " + str);
        try {
            JSONObject json = new JSONObject(str);
            JSONObject biz_json = JsonUtils.readObj(json, "biz_params");
            String biz_sub_id = JsonUtils.readString(biz_json, "biz_sub_id");
            if (!PsdkUtils.isEmpty(biz_sub_id)) {
                return handleLiteBizSubId(biz_sub_id, i);
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return i;
    }

    @Override
    public boolean isLandscapeMode() {
        return this.isLandscapeMode;
    }

    public boolean isPad() {
        // True only when the running app's package name equals GPAD_PACKAGE_NAME_QIYI, which is
        // built by turning each '|' into '.'.
        return GPAD_PACKAGE_NAME_QIYI.equals(getPackageName());
    }

    public boolean isCenterView() {
        // Center view picks the landscape layout, rounds all frame corners, and makes the keyboard
        // listener skip its portrait resizing.
        return this.isLandscapeMode || isPad();
    }

    // maps the biz_sub_id of a router registry to the lite page action
    private int handleLiteBizSubId(String s, int i) {
        // Only exact matches change the action; any other id falls to default and returns i as
        // passed.
        switch (s) {
            case "500":
                i = 54;
                break;
            case "501":
                i = 32;
                break;
            case "502":
                i = 1;
                break;
            case "503":
                i = 10;
                break;
            case "504":
                i = 56;
                break;
            case "505":
                i = 24;
                break;
            default:
                break;
        }
        PassportLog.d("LiteAccountActivity--->", "handleLiteBizSubId : " + i);
        return i;
    }

    public View getContentView() {
        // Null until initView has run.
        return this.mFrameView;
    }

    private void setDimAmount() {
        Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            // Without the dim flag the 0.2 dimAmount has no effect.
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.2F;
            window.setAttributes(lp);
        }
    }

    private void initView() {
        // Landscape and pad both use the centered layout; everything else uses the bottom layout.
        setContentView(isCenterView() ? R.layout.psdk_lite_land : R.layout.psdk_lite);
        TextView textview = (TextView) findViewById(R.id.tv_title);

        String s = PsdkUtils.getStringExtra(getIntent(), "title");
        // The title extra is optional, so the layout's own title text stays when none was passed.
        if (!PsdkUtils.isEmpty(s)) {
            textview.setText(s);
        }
        final ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        if (iv_close != null) {
            iv_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Close sends its click and close statistics, hides the keyboard and notifies
                    // the current page before finish, which also broadcasts LITE_FINISH.
                    PingbackUtils.sendClick("psprt_close", getRpage());
                    PhoneFormatter.hideSoftkeyboard(LiteAccountActivity.this);
                    PageStatistics.sendCloseEvent(getRpage());
                    // No lite page may be showing yet, so the dialog callback is skipped then.
                    if (getCurentLiteDialog() != null) {
                        getCurentLiteDialog().onClickClose();
                    }

                    finish();
                }

            });
        }
        this.mTitleView = findViewById(R.id.psdk_common_title_include);
        this.mMovedView = findViewById(R.id.psdk_lite_empty_view);
        this.mFrameView = findViewById(R.id.psdk_frame_view);
        this.mLoadingView = findViewById(R.id.pr_on_loading);
        // Centered frames get all corners rounded and bottom frames only the top ones; changeFrame
        // applies the same rule later.
        if (isCenterView()) {
            handleFrameLayoutOnLandScape(this.mFrameView);
        } else {
            PhoneFormatter.setLiteBgWithTopRound(this.mFrameView);
        }
    }

    private void initScreenHeight() {
        this.mOriginScreenHeight = PhoneFormatter.getScreenHeight(this);
    }

    private void handleFrameLayoutOnLandScape(View view) {
        PhoneFormatter.setLiteBgWithAllRound(view);
    }

    private void initKeyboardListener() {
        this.layoutListener = InputViewUtils.attach(this, new InputViewUtils.KeyboardListener() {
            // Fixed at listener creation from the current density.
            private final int bottomViewHeight = PsdkUtils.dip2px(BOTTOM_VIEW_HEIGHT_DP);

            // Height in px of the content above the bottom area, set in the initializer block
            // below.
            private int contentHeight;

            // Space in px below a full-width 16:9 area of the screen, set in the initializer block
            // below.
            private int playerBottomHeight;

            // Last value sent by sendCoverBroadcast, used to suppress repeats.
            private boolean isCoverPlayer;

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                LiteAccountActivity.this.isKeyboardShowing = isShowing;
                if (isCenterView()) {
                    PassportLog.d("LiteAccountActivity--->", "now is landspace ,so return");
                    return;
                }
                doSimpleAnimator(isShowing);
                boolean flag = false;
                if (isShowing) {
                    int keyboardHeight = InputViewUtils.getKeyboardHeight(LiteAccountActivity.this);
                    // E.g. contentHeight 750 and keyboard 1000 give 1750, above a
                    // playerBottomHeight of 1733, so true is sent.
                    if (contentHeight + keyboardHeight > playerBottomHeight) {
                        flag = true;
                    }
                    sendCoverBroadcast(flag);
                } else {
                    sendCoverBroadcast(false);
                }
            }

            @Override
            public void onKeyboardHeightChanged(int height) {
                if (isCenterView()) {
                    sendCoverBroadcast(true);
                    return;
                }
                boolean flag = false;
                if (contentHeight + height > playerBottomHeight) {
                    flag = true;
                }
                sendCoverBroadcast(flag);
            }

            @Override
            public void onGlobalLayout(boolean flag, Rect rect, View view) {
                if (isCenterView()) {
                    return;
                }

                int bottom = rect.bottom;
                // For the three login form pages, the bottom area's height is added back when flag
                // is set.
                if (flag && ("LiteSmsLoginUI".equals(currentFragmentTag) || "LiteEmailPwdLoginUI".equals(currentFragmentTag) || "LitePhonePwdLoginUI".equals(currentFragmentTag))) {
                    bottom += bottomViewHeight;
                }
                // On Huawei devices, a visible rect starting below the status bar makes the decor
                // view's full height the target instead.
                if (PsdkUtils.isHuawei()) {
                    int statusBarHeight = InputViewUtils.getStatusBarHeight(LiteAccountActivity.this);
                    if (rect.top > statusBarHeight) {
                        PassportLog.d("LiteAccountActivity--->", "onGlobalLayout:is huawei pop");
                        int decorHeight = getWindow().getDecorView().getHeight();
                        bottom = decorHeight;
                        PassportLog.d("LiteAccountActivity--->", (new StringBuilder("onGlobalLayout:hei:")).append(decorHeight).toString());
                    }
                }
                view.getLayoutParams().height = bottom;
                view.requestLayout();
            }

            // tells the player whether the lite page now covers it
            private void sendCoverBroadcast(boolean flag) {
                // Only changes are sent, and the initial false is never broadcast, so receivers
                // see a first message only when covering starts.
                if (isCoverPlayer != flag) {
                    isCoverPlayer = flag;
                    Intent intent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
                    intent.putExtra("isCoverPlayer", isCoverPlayer);
                    LocalBroadcastManager.getInstance(LiteAccountActivity.this).sendBroadcast(intent);
                }
            }

            {
                // Instance initializers run in textual order, so bottomViewHeight is already set
                // here; with dip2px(365F) at 1095 px and bottomViewHeight at 345 px, contentHeight
                // is 750.
                contentHeight = PsdkUtils.dip2px(365F) - bottomViewHeight;
                // E.g. a 1080 x 2340 px screen gives 2340 - 9720 / 16 = 2340 - 607 = 1733 px.
                playerBottomHeight = getResources().getDisplayMetrics().heightPixels - (getResources().getDisplayMetrics().widthPixels * 9) / 16;
                isCoverPlayer = false;
            }
        });
    }

    // Sets the spacer height directly without animating: true collapses it to 0, false restores
    // EMPTY_VIEW_HEIGHT_DP, and isMoveViewHidden records which.
    private void doSimpleAnimator(boolean flag) {
        int emptyHeight = PsdkUtils.dip2px(EMPTY_VIEW_HEIGHT_DP);
        if (mMovedView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutparams = mMovedView.getLayoutParams();
        if (flag) {
            layoutparams.height = 0;
            setMoveViewHidden(true);
        } else {
            layoutparams.height = emptyHeight;
            setMoveViewHidden(false);
        }
        mMovedView.setLayoutParams(layoutparams);
    }

    // Picks how to fit the content when flag is set, comparing the visible height (captured screen
    // height minus i) against descending dp thresholds; flag false undoes the spacer collapse and
    // any translation.
    private void onHandleLandscapeTransY(boolean flag, int i) {
        if (!flag) {
            if (isMoveViewHidden()) {
                doSimpleAnimator(false);
            }
            if (isTransY()) {
                doTransYAnimator(0, false);
            }
            return;
        }
        int visibleHeight = getOriginScreenHeight() - i;
        int landscapeHeight = PsdkUtils.dip2px(LANDSCAPE_HEIGHT_DP);
        // Enough room for the full content: nothing is hidden or moved.
        if (visibleHeight >= landscapeHeight) {
            setHideBottomHeight(0);
            return;
        }
        int withoutEmptyHeight = landscapeHeight - PsdkUtils.dip2px(EMPTY_VIEW_HEIGHT_DP);
        // Losing only the spacer is enough, so just the spacer is collapsed.
        if (visibleHeight >= withoutEmptyHeight) {
            setHideBottomHeight(0);
            doSimpleAnimator(true);
            return;
        }
        int bottomViewHeight = PsdkUtils.dip2px(BOTTOM_VIEW_HEIGHT_DP);
        // Collapsing the spacer and dropping the bottom area's height is enough.
        if (visibleHeight >= withoutEmptyHeight - bottomViewHeight) {
            setHideBottomHeight(bottomViewHeight);
            doSimpleAnimator(true);
            return;
        }
        if (visibleHeight >= PsdkUtils.dip2px(MIN_CHOICE_BOTTOM_WITHOUT_EMPTY_HEIGHT_DP)) {
            setHideBottomHeight(bottomViewHeight);
            doSimpleAnimator(true);
            return;
        }
        int minEditAndChoiceHeight = PsdkUtils.dip2px(MIN_EDIT_AND_CHOICE_HEIGHT_DP);
        int landscapeBottomHeight = PsdkUtils.dip2px(LANDSCAPE_BOTTOM_HEIGHT_DP);
        // E.g. at density 2 with a visible 420 px: every check above fails, 420 >= 324, so
        // hideBottomHeight becomes 354 and the frame moves by (324 - 420) / 2 = -48 px.
        if (visibleHeight >= minEditAndChoiceHeight) {
            setHideBottomHeight(landscapeBottomHeight);
            doTransYAnimator((minEditAndChoiceHeight - visibleHeight) / 2, true);
            return;
        }
        int minTwoEditHeight = PsdkUtils.dip2px(MIN_SHOW_TWO_EDIT_HEIGHT_DP);
        int maxTransY = PsdkUtils.dip2px(MAX_TRANSLATIONY_DP);
        int overHeight = visibleHeight - minTwoEditHeight;
        // Still more than the maximum translation above the two-field minimum, so only the bottom
        // height is recorded.
        if (overHeight > maxTransY) {
            setHideBottomHeight(landscapeBottomHeight);
            return;
        }
        if (overHeight < maxTransY) {
            int transY = maxTransY - overHeight / 2;
        }
        PsdkUtils.dip2px(MAX_DEFAULT_TRANSY);
    }

    // ObjectAnimator with one value animates from the frame's current translationY to i over 100
    // ms; 0 returns it to place and clears isTransY.
    private void doTransYAnimator(int i, boolean flag) {
        setTransY(i < 0);
        ObjectAnimator.ofFloat(mFrameView, "translationY", new float[] {
            i
        }).setDuration(100L).start();
        showBottomView(flag);
    }

    private void showBottomView(boolean flag) {
        // Forwards to the current lite page, which owns the bottom view.
        getCurentLiteDialog().setBottomViewHidden(flag);
    }

    public int getOriginScreenHeight() {
        return mOriginScreenHeight;
    }

    public void jumpToSMSLoginPage() {
        // Only hands this activity to the proxy's onExit; nothing else happens here.
        LiteLoginDelegateProxy.getInstance().onExit(this);
    }

    @Override
    public void jumpToPageId(int i, boolean flag, boolean flag1, Bundle bundle) {
        // Page id 6001 goes to the proxy's onStart instead of the base routing.
        if (i == 6001) {
            LiteLoginDelegateProxy.getInstance().onStart(this);
            return;
        } else {
            super.jumpToPageId(i, flag, flag1, bundle);
            return;
        }
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int i, boolean flag, Bundle bundle) {
        // The base class opens the target page and this screen then finishes; the following
        // overrides that call finish follow the same pattern.
        super.jumpToSmsVerifyPage(context, i, flag, bundle);
        finish();
    }

    @Override
    public void jumpToLiteSmsLoginPageSimple(Bundle bundle) {
        LiteSmsLoginFragment.show(this, bundle);
    }

    @Override
    public void finish() {
        // The empty transition removes the exit animation, and every call sends LITE_FINISH
        // locally, including the close button path.
        super.finish();
        overridePendingTransition(0, 0);
        Intent intent = new Intent("IPassportAction.BroadCast.LITE_FINISH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        if (getCurentLiteDialog() != null) {
            // A showing lite page decides what back does, which may or may not finish this
            // activity.
            getCurentLiteDialog().onBackKeyEvent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserTracker != null) {
            mUserTracker.stopTracking();
        }
        // Resets the shared LoginFlow fields this screen may have set, so the next flow does not
        // inherit a pending phone, area code or bind request.
        LoginFlow.get().setLiteFlowActive(false);
        LoginFlow.get().setPendingPhone("");
        LoginFlow.get().setPendingAreaCode("");
        LoginFlow.get().setNeedBindPhone(false);
        LoginFlow.get().setFromEditInfo(false);
        LoginFlow.get().setFromSecVerify(false);
        PassportUtils.unregisterActivity(this);
        CurrentUserHolder.getClient().getActivityWatcher().remove(this);
        LiteLoginDelegateProxy.getInstance().onLoginStart(this);
        // Removes the keyboard listener attached in initKeyboardListener, so its callbacks stop
        // after destruction.
        InputViewUtils.detach(this, layoutListener);
    }

    @Override
    public void jumpToVerifyPhonePage(int i, boolean flag, boolean flag1, Bundle bundle) {
        // Ignores the page and flags and only passes the bundle to the proxy's restoreState.
        LiteLoginDelegateProxy.getInstance().restoreState(this, bundle);
    }

    @Override
    public void jumpToSmsVerifyUIPage(boolean flag, boolean flag1, Bundle bundle) {
        // Closes the current page and opens the SMS verify fragment inside this activity instead
        // of finishing it.
        finishShowingDialog();
        VerifySmsFragment.start(this, "LiteSmsVerifyUI", bundle);
    }

    @Override
    public void jumpToEditInfoPage(boolean flag, boolean flag1, Bundle bundle) {
        super.jumpToEditInfoPage(flag, flag1, bundle);
        finish();
    }

    @Override
    public void jumpToUnderLoginPage(boolean flag, boolean flag1, Bundle bundle) {
        super.jumpToUnderLoginPage(flag, flag1, bundle);
        finish();
    }

    @Override
    public void jumpToQrVerifyPage(boolean flag, boolean flag1, Bundle bundle) {
        super.jumpToQrVerifyPage(flag, flag1, bundle);
        finish();
    }

    @Override
    public void jumpToLiteSmsLoginPage() {
        finishShowingDialog();
        LiteSmsLoginFragment.show(this);
    }

    @Override
    public void jumpToUpSmsPage(boolean flag, boolean flag1, Bundle bundle) {
        super.jumpToUpSmsPage(flag, flag1, bundle);
        finish();
    }

    @Override
    public void jumpToQrLoginPage(boolean flag, boolean flag1, Bundle bundle) {
        super.jumpToQrLoginPage(flag, flag1, bundle);
        finish();
    }

    @Override
    public void jumpToLoginSecVerifyPage(boolean flag, boolean flag1, Bundle bundle) {
        super.jumpToLoginSecVerifyPage(flag, flag1, bundle);
        finish();
    }

    public ThirdPartyLogin.ThirdLoginView getThirdLoginContractView() {
        // Created lazily by the proxy and reused on later calls.
        if (mThirdLoginContractView == null) {
            mThirdLoginContractView = LiteLoginDelegateProxy.getInstance().getLoginConfig(this);
        }
        return mThirdLoginContractView;
    }

    public ThirdPartyLogin.ThirdLoginPresenterApi getThirdLoginPresenter() {
        if (mThirdLoginPresenter == null) {
            // Built from the contract view, so getThirdLoginContractView runs first and the
            // presenter is created once.
            mThirdLoginPresenter = LiteLoginDelegateProxy.getInstance().createCallback(getThirdLoginContractView());
        }
        return mThirdLoginPresenter;
    }

    public boolean isKeyboardShowing() {
        return isKeyboardShowing;
    }

    public boolean isMoveViewHidden() {
        return isMoveViewHidden;
    }

    public void setMoveViewHidden(boolean flag) {
        isMoveViewHidden = flag;
    }

    public boolean isTransY() {
        return isTransY;
    }

    public void setTransY(boolean flag) {
        isTransY = flag;
    }

    public int getHideBottomHeight() {
        return hideBottomHeight;
    }

    public void setHideBottomHeight(int i) {
        hideBottomHeight = i;
    }

    public boolean isNeedChangeFrame(String s) {
        // True when exactly one of the new tag and the current tag needs the frame, e.g. moving
        // from LiteSmsLoginUI to LiteGenderUI.
        boolean flag = isNeedFrameTag(s);
        boolean flag1 = isNeedFrameTag(currentFragmentTag);
        return (flag1 && !flag) || (!flag1 && flag);
    }

    // Stores the new tag and restyles the frame in one of three ways; the frame-only tags are a
    // subset of the frame tags, so they are checked first.
    public void changeFrame(String newCurrentFragmentTag) {
        currentFragmentTag = newCurrentFragmentTag;
        // Frame-only pages keep the background and title but hide the spacer.
        if (isNeedFrameOnly(currentFragmentTag)) {
            if (isCenterView()) {
                PhoneFormatter.setLiteBgWithAllRound(mFrameView);
            } else {
                PhoneFormatter.setLiteBgWithTopRound(mFrameView);
            }
            if (mTitleView != null) {
            	mTitleView.setVisibility(View.VISIBLE);
            }
            if (mMovedView != null) {
            	mMovedView.setVisibility(View.GONE);
            }
        } else if (isNeedFrameTag(currentFragmentTag)) {
            if (isCenterView()) {
                PhoneFormatter.setLiteBgWithAllRound(mFrameView);
            } else {
                PhoneFormatter.setLiteBgWithTopRound(mFrameView);
            }
            if (mTitleView != null) {
            	mTitleView.setVisibility(View.VISIBLE);
            }
            if (mMovedView != null) {
            	mMovedView.setVisibility(View.VISIBLE);
            }
        } else {
        	if (mFrameView != null) {
        		// Other pages get a transparent frame and no title or spacer.
        		mFrameView.setBackgroundColor(0);
        		// In the centered layout, edit-info pages get a 325 dp frame and the rounded
        		// background back, overriding the transparent color just set.
        		if (isCenterView() && isNeedBiggerView(currentFragmentTag)) {
        			final ViewGroup.LayoutParams mf_lp = mFrameView.getLayoutParams();
        			mf_lp.height = PsdkUtils.dip2px(325F);
        			mFrameView.setLayoutParams(mf_lp);
        			PhoneFormatter.setLiteBgWithAllRound(mFrameView);
        		}
        	}
        	if (mTitleView != null) {
        		mTitleView.setVisibility(View.GONE);
        	}
        	if (mMovedView != null) {
        		mMovedView.setVisibility(View.GONE);
        	}
        }
    }

    private boolean isNeedFrameOnly(String currentFragmentTag) {
        return "LiteReSnsLoginUI".equals(currentFragmentTag) || "LoginByQRCodeUI".equals(currentFragmentTag) || "LiteMobileLoginUI".equals(currentFragmentTag);
    }

    private boolean isNeedFrameTag(String currentFragmentTag) {
        return "LiteSmsLoginUI".equals(currentFragmentTag) || "LiteMobileLoginUI".equals(currentFragmentTag) || "LiteEmailPwdLoginUI".equals(currentFragmentTag) || "LiteReSnsLoginUI".equals(currentFragmentTag) || "LoginByQRCodeUI".equals(currentFragmentTag) || "LitePhonePwdLoginUI".equals(currentFragmentTag);
    }

    private boolean isNeedBiggerView(String currentFragmentTag) {
        return "LiteEditInfoUINew".equals(currentFragmentTag) || "LiteSingeAvatarUI".equals(currentFragmentTag) || "LiteSingleNicknameUI".equals(currentFragmentTag) || "LiteInfoDefaultUI".equals(currentFragmentTag) || "LiteGenderUI".equals(currentFragmentTag) || "LiteBirthUI".equals(currentFragmentTag);
    }

    public void showLoadingView() {
        // The loading view is optional in the layout, so a missing one is skipped.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // Only the base handling runs, so orientation stays as locked in onCreateNext.
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean isLiteActivity() {
        // Marks this activity as the lite variant for base-class checks.
        return true;
    }

}
