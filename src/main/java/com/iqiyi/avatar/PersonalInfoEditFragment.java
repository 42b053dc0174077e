/*
 * Runs a profile-editing page. It loads the current user's profile and fills the avatar, nickname,
 * intro, gender, birthday and region rows, then saves one field at a time through
 * PassportExtraApi.updatePersonalInfo behind a loading bar. After each successful save it clears
 * that field's "needs filling" flag, writes the value into an editable copy of the user and
 * republishes it through CurrentUserHolder. refreshProgress then redraws a six-step completion
 * bar, or a two-step bar when a point task is active. Avatar work goes to AvatarModifier, which
 * calls back into this fragment. The back key can keep the user on the page with a reward or
 * reminder dialog until the leaving flag is set.
 */
package com.iqiyi.avatar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PendantStore;
import com.iqiyi.passportsdk.ThirdPartyInfoImporter;
import com.iqiyi.passportsdk.bean.CityData;
import com.iqiyi.passportsdk.bean.ProvinceData;
import com.iqiyi.passportsdk.callback.DataCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginRequester;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.task.GrowthTaskFetcher;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.baseui.R;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.error.ProfileTipPresenter;
import com.iqiyi.pui.login.LoginSupport;
import com.iqiyi.pui.page.BaseUiPage;
import com.iqiyi.pui.view.ViewStyler;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

import psdk.otherlogin.PDV;
import psdk.otherlogin.PLL;
import psdk.otherlogin.PTV;

public class PersonalInfoEditFragment extends BaseUiPage implements View.OnClickListener, CityPickerDialog.CityPickerListener, BirthdayPickerDialog.BirthdayPickerListener, AvatarCallback {
    private static final String TAG = "PhoneEditPersonalInfoUI";
    /**
     * Holds the uname from the last refreshUserInfo. onNicknameChanged compares a new name against
     * it, and while it is null every change takes the refreshAll path.
     */
    private String nickname;
    private PTV progressText;
    private PLL topProgressLayout;
    private PLL completeLayout;
    private View rootView = null;
    private PDV avatarView;
    private PDV defaultAvatarView;
    private TextView nicknameView;
    private TextView signView;
    private TextView genderView;
    private TextView birthView;
    private TextView cityView;
    private GenderDialog genderDialog;
    private BirthdayPickerDialog birthdayDialog;
    private CityPickerDialog cityDialog;
    private Calendar calendar;
    /**
     * Fetched in onViewCreated. hideKeyboard and onDestroyView both hide the soft keyboard through
     * it, using the root view's window token.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Sign page is not open in register page
     */
    private boolean registerMode;
    /**
     * whether running in the host app; point and pendant features depend on it
     */
    private boolean hostPackage;
    /**
     * current user has a vip guide
     */
    private boolean vipGuide;
    /**
     * current user has a point task
     */
    private boolean pointTaskRequired;
    /**
     * Holds the profile from the latest load. onIconChanged writes the new icon into it. It stays
     * null when the load fails, and that write is then skipped.
     */
    private UserInfo.LoginResponse loginResponse;
    /**
     * Read once in onViewCreated. It only changes the top guide's background colour in bindViews.
     */
    private boolean darkTheme;
    private PDV vipGuideIcon;
    private PDV pendantIcon;
    private PDV pointBannerView;
    private ProgressBar progressBar;
    private UserTracker userTracker;
    private View signLayout;
    private TextView auditingTip;
    /**
     * Each status field holds "0" while ResourceUrls says the field still needs filling and "1"
     * once it is filled. initStatusFlags sets them on every load, and the field's pingbacks carry
     * them.
     */
    private String iconStatus;
    private String nicknameStatus;
    private String signStatus;
    private String genderStatus;
    private String birthStatus;
    /**
     * The region status follows the province flag only. The city flag is not consulted for it.
     */
    private String positionStatus;

    /**
     * The exit dialogs set this just before they resend the back key. handleKeyEvent then lets
     * that key through instead of showing a dialog again.
     */
    private boolean leaving;


    /**
     * Owns the avatar popup, the temp file and its own saved state. onSaveInstanceState,
     * onActivityResult, onDestroyView and handleKeyEvent all forward to it or read from it.
     */
    private AvatarModifier avatarEditor;

    /**
     * true until the first progress refresh; the guide pingback and the top guide depend on it
     */
    private boolean guideShowing;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_edit_personal_info;
    }

    /**
     * The setup order matters. bindViews sets hostPackage and initPage sets vipGuide through
     * loadVipState, and checkPointTask reads both, so it must run last. The edit mode switched on
     * here is switched off in onDestroyView.
     */
    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        LoginManager.getInstance().setEditMode(true);
        // Starts true so that the first progress refresh can send the guide pingback or hide the
        // top guide. Each refresh sets it back to false at its end.
        setGuideShowing(true);
        rootView = contentView;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            // The "isBaseLine" flag in the transform data selects register mode. Register mode
            // hides the intro row and switches the page tag. A payload that is not a Bundle leaves
            // the flag false.
            registerMode = ((Bundle) data).getBoolean("isBaseLine", false);
        }
        darkTheme = CommonUtils.isDarkMode(activity);

        // The editor receives savedInstanceState here, which pairs with saveState in
        // onSaveInstanceState.
        avatarEditor = new AvatarModifier(activity, this, this, rootView, savedInstanceState);

        defaultAvatarView = rootView.findViewById(R.id.psdk_avatar_default);
        // The default-avatar badge shows while the pref says the icon still needs changing. The
        // user tracker hides it after an icon change clears that pref.
        defaultAvatarView.setVisibility(PassportPrefs.needModifyIcon() ? View.VISIBLE : View.GONE);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        // The avatar view is handed to the editor before refreshAvatar is called on it.
        avatarEditor.avatarView = avatarView;
        avatarEditor.refreshAvatar();

        bindViews();
        bindClickListeners();
        initPage();

        // The load is asynchronous, so the rows keep what initPage and refreshNicknameAndIntro put
        // there until the callback arrives.
        loadUserInfo();
        // Pans the window instead of resizing it when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Runs whatever the load outcome, so rows for fields the config forbids editing stay
        // hidden even after a later reload.
        hideDisabledFields();

        ViewStyler.applyStylesToActivity(activity);
        initUserTracker();

        checkPointTask();
    }

    @Override
    public void refreshAuditingTip() {
        // The null check covers calls made before bindViews has found the tip. Visibility follows
        // ResourceUrls.isAuditing each time this runs.
        if (auditingTip != null) {
            auditingTip.setVisibility(ResourceUrls.isAuditing() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Checks whether the current user has an avatar or nickname point task.
     */
    private void checkPointTask() {
        // The early exits run in order. A non-host package or a VIP guide stops the check before
        // the prefs are read, and pointTaskRequired then keeps its default of false.
        if (!hostPackage) {
            LogUtils.log(TAG, "not examplevideo package ,so not guide piont task");
            return;
        }
        if (vipGuide) {
            LogUtils.log(TAG, "current user has vip guide, so not guide point task");
            return;
        }
        if (!PassportPrefs.needModifyIcon() && !PassportPrefs.needModifyNickname()) {
            LogUtils.log(TAG, "current user no need modify nickname and icon, so return");
            return;
        }

        // The response is read as a "data" array whose elements are arrays of task objects, and
        // each task is matched by its channelCode.
        new GrowthTaskFetcher().fetchGrowthTasks(new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray taskLists = JsonUtils.optArray(data, "data");
                // A missing or empty list switches the point task off explicitly.
                if (taskLists == null || taskLists.length() == 0) {
                    setPointTaskRequired(false);
                    LogUtils.log(TAG, "jsonArray is Null ,so not guide point task");
                    return;
                }
                for (int i = 0; i < taskLists.length(); i++) {
                    JSONArray subLists = JsonUtils.arrayAt(taskLists, i);
                    if (subLists == null || subLists.length() == 0) {
                        continue;
                    }
                    // The break leaves only the inner loop. Each inner array that holds a matching
                    // task sets the flag and redraws the point progress again. If nothing matches,
                    // the flag keeps whatever value it had.
                    for (int j = 0; j < subLists.length(); j++) {
                        JSONObject subJson = JsonUtils.objectAt(subLists, j);
                        String channelCode = JsonUtils.optString(subJson, "channelCode");
                        if ("Portrait".equals(channelCode) || "Nickname".equals(channelCode)) {
                            setPointTaskRequired(true);
                            refreshPointProgress();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                LogUtils.log(TAG, "judgeIfHasPointTask failed : " + reason);
                // A server failure and a network error both switch the point task off, so the
                // ordinary six-step bar stays in use.
                setPointTaskRequired(false);
            }

            @Override
            public void onNetworkError(Throwable err) {
                LogUtils.log(TAG, "onNetworkError, so not guide point task");
                setPointTaskRequired(false);
            }
        });
    }

    /**
     * 显示点积分页面。
     */
    private void refreshPointProgress() {

        // Counts how many of the two point-task fields are already done. For example, with the
        // icon done and the nickname still needed, finishCount is 1 and the bar shows 1 of 2 with
        // the banner. With both done, the complete layout replaces the progress row.
        int totalCount = 2, finishCount = 0;
        if (!ResourceUrls.needIcon()) {
            finishCount++;
        }
        if (!ResourceUrls.needNickname()) {
            finishCount++;
        }
        progressBar.setMax(totalCount);
        // The VIP guide icon is always hidden in point mode, even if initPage showed it.
        vipGuideIcon.setVisibility(View.GONE);
        if (finishCount == totalCount) {
            topProgressLayout.setVisibility(View.GONE);
            completeLayout.setVisibility(View.VISIBLE);
        } else {
            // The pingback is sent only on the first refresh, because guideShowing is cleared at
            // the end of every refresh.
            if (isGuideShowing()) {
                PingbackUtils.sendEventPingbackNewsp("point_incentive", "profile_edit");
            }
            pointBannerView.setVisibility(View.VISIBLE);
            pointBannerView.setImageResource(R.drawable.psdk_edit_point_banner);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_point_progress_bg));
            progressBar.setProgress(finishCount);

            progressText.setTextColor(activity.getResources().getColor(R.color.psdk_progress_text_color));
            progressText.setText(activity.getString(R.string.psdk_editinfo_point_cur_process, finishCount));
            topProgressLayout.setVisibility(View.VISIBLE);
        }
        setGuideShowing(false);
    }

    /**
     * Watches for current-user changes for the life of the view. onDestroyView calls stopTracking
     * to end it.
     */
    private void initUserTracker() {
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUser, UserInfo newUser) {

                // If either user lacks a login response, the change is skipped, so the field reads
                // below never touch a null response.
                if (oldUser.getLoginResponse() == null || newUser.getLoginResponse() == null) {
                    return;
                }

                // A changed icon sends the save pingback with the status recorded at load time.
                // The default badge is hidden only once the pref no longer asks for an icon
                // change.
                if (!PsdkUtils.isSameValue(oldUser.getLoginResponse().icon, newUser.getLoginResponse().icon)) {
                    PingbackUtils.sendEventWithValuePingBackNewsp("save_icon_suc", "", "profile_edit", iconStatus);
                    if (!PassportPrefs.needModifyIcon()) {
                        defaultAvatarView.setVisibility(View.GONE);
                    }
                }
                // A changed pendant redraws the pendant icon from PendantStore.
                if (!PsdkUtils.isSameValue(oldUser.getLoginResponse().pendantInfo, newUser.getLoginResponse().pendantInfo)) {
                    refreshPendantIcon();
                }

            }
        };
    }

    /**
     * Each field the config marks as not editable hides its row and its divider line together, so
     * no separator is left behind.
     */
    private void hideDisabledFields() {
        if (!PassportManager.getFieldConfig().isAvatarEditable()) {
            rootView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_avatar).setVisibility(View.GONE);
        }

        if (!PassportManager.getFieldConfig().isNicknameEditable()) {
            rootView.findViewById(R.id.nickname_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_nickname).setVisibility(View.GONE);
        }

        if (!PassportManager.getFieldConfig().isGenderEditable()) {
            rootView.findViewById(R.id.sex_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_gender).setVisibility(View.GONE);
        }

        if (!PassportManager.getFieldConfig().isBirthEditable()) {
            rootView.findViewById(R.id.birth_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_birthday).setVisibility(View.GONE);
        }

        if (!PassportManager.getFieldConfig().isSignEditable()) {
            rootView.findViewById(R.id.sign_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_sign).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this page can only be attached to a PhoneAccountActivity. Any other host
        // throws ClassCastException here.
        activity = (PhoneAccountActivity) context;
    }

    /**
     * Besides looking up views, this decides hostPackage, which checkPointTask and
     * refreshPendantIcon read later.
     */
    private void bindViews() {

        topProgressLayout = rootView.findViewById(R.id.psdk_top_process_layout);
        completeLayout = rootView.findViewById(R.id.psdk_ll_complete_layout);
        pointBannerView = rootView.findViewById(R.id.psdk_top_empty_view);

        nicknameView = rootView.findViewById(R.id.tv_nickname);
        signView = rootView.findViewById(R.id.et_sign);
        genderView = rootView.findViewById(R.id.tv_sex);
        birthView = rootView.findViewById(R.id.tv_birth);
        cityView = rootView.findViewById(R.id.tv_city);

        vipGuideIcon = rootView.findViewById(R.id.psdk_iv_vip_guide);
        progressBar = rootView.findViewById(R.id.tv_progress_bar);
        progressText = rootView.findViewById(R.id.tv_progress);
        View topGuideView = rootView.findViewById(R.id.psdk_ll_top_guide);
        auditingTip = rootView.findViewById(R.id.psdk_tv_is_auditing);

        if (darkTheme) {
            topGuideView.setBackgroundColor(CommonUtils.parseColor("#1C2738"));
        }
        TextView uidView = rootView.findViewById(R.id.tv_uid);
        signLayout = rootView.findViewById(R.id.sign_layout);
        // The user id is formatted into the psdk_edit_info_uid string resource.
        uidView.setText(String.format(getString(R.string.psdk_edit_info_uid), PassportApi.getUid()));
        LinearLayout infoLayout = rootView.findViewById(R.id.psdk_info_from_wx_ll);
        // Both import rows get the rounded outline and send clicks to onClick. Each row is hidden
        // when LoginSupport reports its login as unavailable on the device.
        applyRoundedBackground(infoLayout);
        infoLayout.setOnClickListener(this);
        if (!LoginSupport.isWechatAvailable(activity)) {
            infoLayout.setVisibility(View.GONE);
        }
        LinearLayout qqinfoLayout = rootView.findViewById(R.id.psdk_half_from_qq_ll);
        applyRoundedBackground(qqinfoLayout);
        qqinfoLayout.setOnClickListener(this);
        if (!LoginSupport.isQqAvailable(activity)) {
            qqinfoLayout.setVisibility(View.GONE);
        }

        bindBackButton();

        PDV pendantEntrance = rootView.findViewById(R.id.psdk_pendant_entrance);
        pendantEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPendantPage();
            }
        });
        hostPackage = PsdkUtils.isHostPackage(CurrentUserHolder.getCurrentUserId());
        // INVISIBLE rather than GONE keeps the entrance's space in the layout outside the host
        // package.
        pendantEntrance.setVisibility(hostPackage ? View.VISIBLE : View.INVISIBLE);

        pendantIcon = rootView.findViewById(R.id.psdk_pendant_icon_img);
        refreshPendantIcon();
    }

    private void refreshPendantIcon() {
        // Also called from the user tracker. The null check covers a call made before bindViews
        // has found the view.
        if (pendantIcon == null) {
            return;
        }

        String path = PendantStore.getPendantIconPath();
        // The icon shows only inside the host package and with a non-blank stored path. In every
        // other case it is GONE.
        if (hostPackage && !PsdkUtils.isBlank(path)) {
            pendantIcon.setImageURI(path);
            pendantIcon.setVisibility(View.VISIBLE);
        } else {
            pendantIcon.setVisibility(View.GONE);
        }
    }

    private void openPendantPage() {
        // Builds the router payload. biz_params is added as a nested JSON object through
        // putJsonObject. A JSONException is only logged, so the tap then does nothing.
        JSONObject json = new JSONObject();
        try {
            json.put("biz_id", 100);
            json.put("biz_plugin", "");
            JSONObject param = new JSONObject();
            param.put("biz_sub_id", 444);
            JsonUtils.putJsonObject(json, "biz_params", param);//注意biz_params类型是json object类型
            ActivityRouter.getInstance().start(activity, json.toString());
        } catch (JSONException e) {
            LogUtils.log(TAG, e.getMessage());
        }
    }


    private void loadVipState() {
        // A snapshot taken once in initPage. Later pref changes, such as
        // setVipGuideEnabled(false), do not update this field.
        vipGuide = PassportPrefs.hasVipGuide();

    }

    /**
     * apply rounded background to third-party import views.
     */
    private void applyRoundedBackground(View view) {
        // Draws a 1 px outline in the config's strokeColor with 22 dp corner radius. API 16 and
        // later use setBackground, and older versions use the deprecated setBackgroundDrawable.
        ConfigBase config = ConfigHolder.getInstance().getConfig();
        GradientDrawable background = new GradientDrawable();
        background.setStroke(1, PsdkUtils.parseColor(config.strokeColor));
        background.setCornerRadius(CommonUtils.dp(22.0F));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    private void bindBackButton() {
        // The back button belongs to the activity, so its listener is bound again whenever this
        // page becomes visible (see onHiddenChanged).
        ImageView backButton = ((PhoneAccountActivity) activity).getTopLeftBackBtn();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendClickPingbackNewsp("back", "top_navigation_bar", "profile_edit");
                hideKeyboard();
                finishPage();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the page becomes visible again while still attached. It re-reads the
        // current user so that edits made on other pages appear.
        if (hidden || !isAdded()) {
            return;
        }
        bindBackButton();
        UserInfo currentUser = CurrentUserHolder.getCurrentUser();
        UserInfo.LoginResponse loginResponse = currentUser.getLoginResponse();
        if (avatarEditor != null) {
            avatarEditor.updateIconUrl(loginResponse.icon);
        }
        if (!PassportPrefs.needModifyNickname()) {
            nicknameView.setText(loginResponse.uname);
        }
        signView.setText(loginResponse.self_intro);
        // An empty intro marks the sign field as needing change again before the progress is
        // redrawn.
        if (TextUtils.isEmpty(loginResponse.self_intro)) {
            PassportPrefs.setNeedModifySign(true);
        }
        refreshProgress();
    }

    private void refreshNicknameAndIntro() {
        // Reads the locally held user, not the network. The nickname is left alone while the pref
        // says it still needs changing, so the layout's placeholder stays.
        UserInfo user = CurrentUserHolder.getCurrentUser();
        String nickname = user.getLoginResponse().uname;
        String intro = user.getLoginResponse().self_intro;
        if (!PassportPrefs.needModifyNickname()) {
            nicknameView.setText(nickname);
        }
        signView.setText(intro);
    }

    /**
     * The avatar, gender, birthday, empty-state retry, nickname and intro rows all go to onClick.
     * The city row gets its listener in refreshCityView, and only when region data exists.
     */
    public void bindClickListeners() {

        bindClickable(R.id.psdk_ll_avatar_real);
        bindClickable(R.id.sex_layout);
        bindClickable(R.id.birth_layout);
        bindClickable(R.id.phoneEmptyLayout);
        bindClickable(R.id.nickname_layout);
        bindClickable(R.id.sign_layout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        avatarEditor.saveState(outState);
    }

    private void bindClickable(int id) {
        // IDs that are missing from the layout are skipped without error.
        if (rootView != null && rootView.findViewById(id) != null) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    private void initPage() {

        // Loads vipGuide first, because the mission request below and later back-key checks depend
        // on it.
        loadVipState();
        calendar = Calendar.getInstance();
        // Register mode hides the intro row and shows the profile tip. The final pageview-timeout
        // pingback is sent in both modes.
        if (registerMode) {
            signLayout.setVisibility(View.GONE);
            ProfileTipPresenter profileTipPresenter = new ProfileTipPresenter(activity);
            profileTipPresenter.show();
            PingbackUtils.sendPageTimeoutPingbackNewsp(getPageTag());

        } else {
            PingbackUtils.sendPageShowPingbackWithNewSP(getPageTag());
        }
        PingbackUtils.sendPageTimeoutPingbackNewsp("profile_edit");

        if (vipGuide) {
            // On success with a String result, the string is used as the image URI for the VIP
            // guide icon, and the banner is shown. Other result types and failures leave both
            // hidden.
            PassportManager.getCoreModule().getVipModule().requestMissionData(0, new Callback() {
                @Override
                public void onSuccess(Object data) {
                    if (data instanceof String) {
                        PingbackUtils.sendEventPingbackNewsp("vip_mission_incentive", "profile_edit");
                        vipGuideIcon.setImageURI(Uri.parse((String) data));
                        vipGuideIcon.setVisibility(View.VISIBLE);
                        pointBannerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail(Object data) {

                }
            });
        }
        refreshNicknameAndIntro();
    }

    private void reportEditStats() {
        // Sends one pingback per field with that field's "0"/"1" status. It runs after every
        // successful profile load.
        PingbackUtils.sendEventWithValuePingBackNewsp("psprt_icon", "profile_edit", iconStatus);
        PingbackUtils.sendEventWithValuePingBackNewsp("psprt_nkname", "profile_edit", nicknameStatus);
        PingbackUtils.sendEventWithValuePingBackNewsp("psprt_sign", "profile_edit", signStatus);
        PingbackUtils.sendEventWithValuePingBackNewsp("psprt_gend", "profile_edit", genderStatus);
        PingbackUtils.sendEventWithValuePingBackNewsp("psprt_birth", "profile_edit", birthStatus);
        PingbackUtils.sendEventWithValuePingBackNewsp("psprt_pos", "profile_edit", positionStatus);
    }

    private void reportIconStat() {
        // The avatar tap path: a pingback in register mode, then the verification check that
        // decides whether the avatar menu opens.
        if (registerMode) {
            PingbackUtils.sendEventPingbackNewSP("psprt_icon", getPageTag());
        }

        checkAccountVerification();
    }

    @Override
    public void onClick(View v) {
        // One dispatcher serves the page rows and the gender dialog buttons, since each of them is
        // given this listener.
        int id = v.getId();
        if (id == R.id.psdk_ll_avatar_real) {
            PingbackUtils.sendEventWithValuePingBackNewsp("psprt_icon", "psprt_icon", "profile_edit", iconStatus);
            hideKeyboard();
            reportIconStat();

        } else if (id == R.id.sex_layout) {
            if (registerMode) {
                PingbackUtils.sendEventPingbackNewSP("register_profile_xzxb", "register_profile");
            }
            PingbackUtils.sendEventWithValuePingBackNewsp("psprt_gend", "psprt_gend", "profile_edit", genderStatus);
            hideKeyboard();
            showGenderDialog();

        } else if (id == R.id.birth_layout) {
            if (registerMode) {
                PingbackUtils.sendEventPingbackNewSP("register_profile_xzsr", "register_profile");
            }
            PingbackUtils.sendEventWithValuePingBackNewsp("psprt_birth", "psprt_birth", "profile_edit", birthStatus);
            hideKeyboard();
            // The birthday dialog is rebuilt on every tap from the displayed text, so it opens at
            // the current value.
            refreshCityViewDialogs();
            birthdayDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        } else if (id == R.id.city_layout) {
            PingbackUtils.sendEventWithValuePingBackNewsp("psprt_pos", "psprt_pos", "profile_edit", positionStatus);
            hideKeyboard();
            // The city dialog is created once and reused. Its confirm button goes to
            // citySelectListener.
            if (cityDialog == null) {
                cityDialog = new CityPickerDialog(activity, this, citySelectListener);
            }
            cityDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        } else if (id == R.id.tv_cancel) {
            PingbackUtils.sendEventWithValuePingBackNewsp("back", "embed_gend", "profile_edit", genderStatus);
            if (genderDialog != null) {
                genderDialog.dismiss();
            }
        } else if (id == R.id.tv_sexy_ok) {
            PingbackUtils.sendEventWithValuePingBackNewsp("save_gend", "embed_gend", "profile_edit", genderStatus);
            // Checked female gives 0, anything else gives 1. genderDialog is non-null here because
            // this button's listener is set only in showGenderDialog after it is built.
            saveGender(genderDialog.getFemaleOption().isChecked() ? 0 : 1);

        } else if (id == R.id.phoneEmptyLayout) {
            // The retry on the empty layout reruns the full profile load.
            loadUserInfo();
        } else if (id == R.id.psdk_info_from_wx_ll) {
            PingbackUtils.sendClickPingbackNewsp("ins_from_wechat", "ins_from_ext", "profile_edit");
            importFromWx();

        } else if (id == R.id.psdk_half_from_qq_ll) {
            PingbackUtils.sendClickPingbackNewsp("ins_from_qq", "ins_from_ext", "profile_edit");
            importFromQQ();

        } else if (id == R.id.sign_layout) {
            PingbackUtils.sendEventWithValuePingBackNewsp("psprt_sign", "psprt_sign", "profile_edit", signStatus);
            Bundle data = new Bundle();
            // The sub-page reads KEY_EDIT_REAL_INFO_TYPE: 2 for the intro editor here and 1 for
            // the nickname editor below.
            data.putInt("KEY_EDIT_REAL_INFO_TYPE", 2);
            activity.openUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), data);
        } else if (id == R.id.nickname_layout) {
            PingbackUtils.sendEventWithValuePingBackNewsp("psprt_nkname", "psprt_nkname", "profile_edit", nicknameStatus);
            Bundle data = new Bundle();
            data.putInt("KEY_EDIT_REAL_INFO_TYPE", 1);
            activity.openUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), data);
        }
    }

    private void openNicknameEditor(String pendingName) {
        Bundle data = new Bundle();
        data.putInt("KEY_EDIT_REAL_INFO_TYPE", 1);
        // Same as the nickname row, but it also passes the pending imported name under
        // KEY_EDIT_INFO_IMPORT_NAME.
        data.putString("KEY_EDIT_INFO_IMPORT_NAME", pendingName);
        activity.openUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), data);
    }

    private void importFromWx() {
        // The loading bar appears before the import starts. Both import paths share
        // onImportSuccess and onImportFailed.
        activity.showLoadingBar("", false);
        new ThirdPartyInfoImporter().importInfoFromWx(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                onImportSuccess();
            }

            @Override
            public void onFail(Object data) {
                onImportFailed(data);
            }
        });
    }

    private void onImportSuccess() {
        activity.dismissLoadingBar(true, activity.getString(R.string.psdk_half_info_save_success), null);
        // Takes the icon and name from the current user, so it shows whatever that user holds once
        // the import has finished. The nickname still keeps its placeholder while the pref asks
        // for a change.
        UserInfo currentUser = CurrentUserHolder.getCurrentUser();
        String wxIcon = currentUser.getLoginResponse().icon;
        String wxName = currentUser.getLoginResponse().uname;
        avatarView.setImageURI(Uri.parse(wxIcon));
        if (!PassportPrefs.needModifyNickname()) {
            nicknameView.setText(wxName);
        }
        refreshProgress();
    }

    private void onImportFailed(Object data) {
        // A non-empty String from the importer replaces the default failure text. For example, a
        // returned message is shown as is, while null or "" falls back to
        // psdk_half_info_save_failed.
        String msg = activity.getString(R.string.psdk_half_info_save_failed);
        if (data instanceof String) {
            String customerMsg = (String) data;
            if (!CommonUtils.isEmpty(customerMsg)) {
                msg = customerMsg;
            }
        }
        activity.dismissLoadingBar(false, msg, new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int width, int height, boolean success) {
                // Runs once the loading bar has finished, whatever the success flag. The pending
                // name is read and then reset to "", so the nickname editor opens with it only
                // once.
                String pendingName = LoginManager.getInstance().getPendingImportName();
                LoginManager.getInstance().setPendingImportName("");

                openNicknameEditor(pendingName);
            }
        });
    }

    private void importFromQQ() {
        activity.showLoadingBar("", false);
        new ThirdPartyInfoImporter().importInfoFromQQ(new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                onImportSuccess();
            }

            @Override
            public void onFail(Object data) {
                onImportFailed(data);
            }
        });
    }

    private View.OnClickListener citySelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirm handler for the city dialog. It needs both the static province and city
            // selections, otherwise it shows a toast and the dialog stays open.
            if (ProvinceData.selectedProvince == null) {
                ToastUtils.showToast(activity, R.string.psdk_editinfo_select_province);
                return;
            }

            if (CityData.selectedCity == null) {
                ToastUtils.showToast(activity, R.string.psdk_editinfo_select_city);
                return;
            }

            // Acts only while the dialog is visible, so a tap after dismissal does nothing.
            if (cityDialog != null && cityDialog.isShowing()) {
                cityDialog.dismiss();
                UserInfo currentUser = CurrentUserHolder.getCurrentUser();
                String oldCity = currentUser.getLoginResponse().city;
                String oldProvince = currentUser.getLoginResponse().province;
                String province = ProvinceData.selectedProvince.provinceCode;
                String city = CityData.selectedCity.cityCode;
                if (TextUtils.equals(city, oldCity) && TextUtils.equals(province, oldProvince)) { // no change made
                    return;
                }
                // Unchanged parts are sent as empty strings. For example, with old province A and
                // city X, picking A and Y sends province "" and city "Y", and after success only
                // the city is written to the editable user.
                if (city.equals(oldCity)) {
                    city = "";
                }
                if (province.equals(oldProvince)) {
                    province = "";
                }
                final String provinceValue = province;
                final String cityValue = city;
                saveInfo("", "", province, city, new PassportCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The result can arrive after the page has gone, so detached fragments
                        // ignore it.
                        if (!isAdded()) {
                            return;
                        }
                        // Both region flags are cleared before refreshCityView, so the refresh it
                        // triggers counts the region as done.
                        ResourceUrls.setNeedProvince(false);
                        ResourceUrls.setNeedCity(false);
                        refreshCityView();
                        UserInfo editableUser = CurrentUserHolder.getEditableUser();
                        if (!CommonUtils.isEmpty(provinceValue)) {
                            editableUser.getLoginResponse().province = provinceValue;
                        }
                        if (!CommonUtils.isEmpty(cityValue)) {
                            editableUser.getLoginResponse().city = cityValue;
                        }
                        CurrentUserHolder.setCurrentUser(editableUser);
                    }

                    @Override
                    public void onFailed(Object data) {

                    }
                });
            }

        }
    };
    DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar now = Calendar.getInstance();
            // Future dates are rejected field by field. If today is in year Y and month M, picking
            // year Y with month M+1 fails the month check. The same month with a later day fails
            // the day check.
            if (year > now.get(Calendar.YEAR)) {
                ToastUtils.showToast(activity, activity.getString(R.string.psdk_half_info_year_cant_set_future));
                return;
            }
            if (year == now.get(Calendar.YEAR)) {
                if (month > now.get(Calendar.MONTH)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.psdk_half_info_month_cant_set_future));
                    return;
                }
                if (month == now.get(Calendar.MONTH)) {
                    if (dayOfMonth > now.get(Calendar.DAY_OF_MONTH)) {
                        ToastUtils.showToast(activity, activity.getString(R.string.psdk_half_info_day_cant_set_future));
                        return;
                    }
                }
            }
            // DatePicker months are 0-based. For example, year 1995, month 0 and day 5 give
            // "1995-01-05", and month 9 gives "10" with no padding.
            final String birthdayStr = year + "-" + (month < 9 ? "0" + (month + 1) : (month + 1) + "") + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);
            final long birthMillis = ImageFileHelper.birthdayToMillis(birthdayStr);
            String oldBirthday = CurrentUserHolder.getCurrentUser().getLoginResponse().birthday;
            // The stored birthday is compared as a millisecond string. An equal value sends no
            // request.
            if (String.valueOf(birthMillis).equals(oldBirthday)) {
                DebugLog.log(TAG, "birth is equal, so return");
                return;
            }
            saveInfo("", String.valueOf(birthMillis), "", "", new PassportCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // Clears the pref, shows the new text, redraws progress and then publishes the
                    // updated copy of the user.
                    PassportPrefs.setNeedModifyBirthday(false);
                    birthView.setText(birthdayStr);
                    applyTextColor(birthView, false);
                    refreshProgress();
                    UserInfo editableUser = CurrentUserHolder.getEditableUser();
                    editableUser.getLoginResponse().birthday = String.valueOf(birthMillis);
                    CurrentUserHolder.setCurrentUser(editableUser);
                }

                @Override
                public void onFailed(Object data) {

                }
            });
        }
    };

    private void applyTextColor(TextView tv, boolean isHint) {
        // isHint true picks highlightTextColor, and false picks normalTextColor. A null view is
        // ignored. Every call in this page passes false.
        ConfigBase config = ConfigHolder.getInstance().getConfig();
        if (tv != null) {
            tv.setTextColor(CommonUtils.parseColor(isHint ? config.highlightTextColor : config.normalTextColor));
        }
    }


    private void saveGender(final int gender) {
        // The dialog closes first. If the chosen code matches the stored gender string, for
        // example "1" for male, no request is sent.
        if (genderDialog != null) {
            genderDialog.dismiss();
        }
        String oldGenderStr = CurrentUserHolder.getCurrentUser().getLoginResponse().gender;
        if (String.valueOf(gender).equals(oldGenderStr)) {
            return;
        }

        saveInfo(String.valueOf(gender), "", "", "", new PassportCallback<String>() {
            @Override
            public void onSuccess(String data) {
                String text = "";
                // Codes other than 0 or 1 leave the label unchanged, but the need flag is still
                // cleared.
                switch (gender) {
                    case 0:
                        text = getString(R.string.psdk_edit_info_female);
                        break;
                    case 1:
                        text = getString(R.string.psdk_edit_info_male);
                        break;
                    default:
                        break;
                }
                if (!CommonUtils.isEmpty(text)) {
                    genderView.setText(text);
                    applyTextColor(genderView, false);
                }
                ResourceUrls.setNeedGender(false);
                refreshProgress();
                UserInfo editableUser = CurrentUserHolder.getEditableUser();
                editableUser.getLoginResponse().gender = String.valueOf(gender);
                CurrentUserHolder.setCurrentUser(editableUser);
            }

            @Override
            public void onFailed(Object data) {

            }
        });
    }

    private void checkAccountVerification() {
        if (!isAdded()) {
            return;
        }
        // Verify state 1 opens the avatar menu at once. Any other state first refreshes the login
        // and then checks the state again.
        if (PassportApi.getVerifyState() == 1) {
            openAvatarSelector();
        } else {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            LoginRequester.getInstance().requestLogin(new LoginCallback() {

                @Override
                public void onSuccess() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.dismissLoadingBar();
                    int result = PassportApi.getVerifyState();
                    // After the refresh, state 1 opens the menu and state 0 offers phone
                    // verification. Any other value only dismisses the loading bar.
                    if (result == 1) {
                        openAvatarSelector();
                    } else if (result == 0) {
                        DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_verification_phone_entrance_title), getString(R.string.psdk_verify_phone_by_law), getString(R.string.psdk_phone_my_account_cancel), null, getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The verify flags are set before the verification page
                                        // opens.
                                        LoginManager.getInstance().setVerifyRequired(true, 2);
                                        LoginManager.getInstance().setPhoneVerified(false);
                                        LoginManager.getInstance().setAccountVerified(false);
                                        activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                    }
                                }, "");
                    }
                }

                @Override
                public void onFailed(String code, String message) {
                    if (!isAdded()) {
                        return;
                    }
                    activity.dismissLoadingBar();
                    PingbackUtils.sendErrorEvent(getPageTag(), new String[]{code});
                    // Code "A00101" gets a fixed dialog, and every other code shows the server
                    // message as a toast.
                    if ("A00101".equals(code)) {
                        DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_frequent_operation_tip), getString(R.string.psdk_frequent_operation_try_later), getString(R.string.psdk_btn_OK), null, null, null, "");
                    } else {
                        ToastUtils.showToast(activity, message);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.dismissLoadingBar();
                    PingbackUtils.sendEventPingbackNewSP("psprt_timeout", getPageTag());
                    ToastUtils.showToast(activity, getString(R.string.psdk_net_err));
                }
            });
        }
    }

    private void openAvatarSelector() {
        avatarEditor.showAvatarMenu();
    }

    private void saveInfo(String gender, String birth, String province, String city, PassportCallback<String> callback) {
        // Every save shows the saving bar. requestSaveInfo dismisses it on each path except when
        // the fragment is already detached, where it returns early.
        activity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
        requestSaveInfo(gender, birth, province, city, callback);
    }

    private void requestSaveInfo(String gender, String birth, String province, String city, final PassportCallback<String> callback) {
        // The nickname and the final argument are always sent empty, so this path changes only
        // gender, birthday and region.
        PassportExtraApi.updatePersonalInfo("", gender, birth, province, city, "", new PassportCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (!isAdded()) {
                    return;
                }
                // A null result is treated as "", and only the exact string "success" counts as a
                // successful save.
                String result = data != null ? data : "";

                if (TextUtils.isEmpty(result) || !"success".equals(result)) {
                    // Text after the first '#' becomes the dialog message. For example,
                    // "P00181#text" shows "text". With no '#', indexOf returns -1 and substring(0)
                    // shows the whole string. The caller's onFailed runs when the dialog is
                    // dismissed.
                    if (result.startsWith("P00181")) {
                        int indexOfSharp = result.indexOf('#');
                        final String message = result.substring(indexOfSharp + 1);
                        activity.dismissLoadingBar();
                        DialogHelper.showErrorDialog(activity, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (callback != null) {
                                    callback.onFailed(null);
                                }
                            }
                        });
                        return;
                    } else {
                        // A blank result is replaced with the default save-failed text. Any other
                        // string is shown as the failure message.
                        if (PsdkUtils.isBlank(result)) {
                            result = activity.getString(R.string.psdk_half_info_save_failed);
                        }
                        activity.dismissLoadingBar(false, result, null);
                        if (callback != null) {
                            callback.onFailed(null);
                        }
                    }

                } else {
                    activity.dismissLoadingBar(true, activity.getString(R.string.psdk_half_info_save_success), new ProgressLoadingDrawable.LoadListener() {
                        @Override
                        public void onLoad(int width, int height, boolean success) {
                            // The caller's onSuccess runs only when the listener reports success
                            // with height 2. Other onLoad calls are ignored.
                            if (success && height == 2) {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), new ProgressLoadingDrawable.LoadListener() {
                    @Override
                    public void onLoad(int width, int height, boolean success) {
                        // Network failures use the same gate, so the caller's onFailed fires only
                        // on an onLoad with success true and height 2.
                        if (success && height == 2) {
                            if (callback != null) {
                                callback.onFailed(null);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showVipCompleteDialog(final Activity activity) {
        // The pingback is sent before the isAdded check, so it goes out even when the dialog is
        // not shown.
        PingbackUtils.sendEventPingbackNewsp("vip_mission_complete", "profile_edit");

        if (!isAdded()) {
            return;
        }
        DialogHelper.showTwoButtonDialog(activity, "", getString(R.string.psdk_edit_info_success_obtain_vip), getString(R.string.psdk_edit_info_ignore), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parameter shadows the field. The result is set on the passed
                        // activity, while the back key is sent through the fragment's activity.
                        activity.setResult(Activity.RESULT_OK);
                        leaving = true;
                        PersonalInfoEditFragment.this.activity.sendBackKey();
                    }
                }, getString(R.string.psdk_edit_info_get_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVipMission();
                        // Disables the VIP guide pref after opening the mission, but the vipGuide
                        // field keeps its value. leaving then lets the resent back key through.
                        PassportPrefs.setVipGuideEnabled(false);
                        leaving = true;
                        PersonalInfoEditFragment.this.activity.sendBackKey();
                    }
                }, "");
    }

    private void openPointTask() {
        PingbackUtils.sendClickPingbackNewsp("clk_point_complete", "point_complete", "profile_edit");

        // Same router payload shape as openPendantPage, with a different sub id. The dynamic
        // params string is passed as is, already percent-encoded.
        JSONObject json = new JSONObject();
        try {
            json.put("biz_id", 100);
            json.put("biz_plugin", "");
            JSONObject param = new JSONObject();
            param.put("biz_sub_id", 106);
            param.put("biz_params", "bizId=IntegralRN&" +
                    "componentName=RNIntegral");

            param.put("biz_dynamic_params", "initParams=%7B%22pageName%22%3A%22TaskList%22%7D");
            param.put("biz_statistics", "");
            param.put("biz_extend_params", "");
            JsonUtils.putJsonObject(json, "biz_params", param);//注意biz_params类型是json object类型
            ActivityRouter.getInstance().start(activity, json.toString());
        } catch (JSONException e) {
            LogUtils.log(TAG, e.getMessage());
        }


    }


    private void openVipMission() {
        PingbackUtils.sendClickPingbackNewsp("clk_vip_mission_complete", "vip_mission_complete", "profile_edit");

        // Same payload shape as openPointTask, with a different component and an encoded data
        // parameter.
        JSONObject json = new JSONObject();
        try {
            json.put("biz_id", 100);
            json.put("biz_plugin", "");
            JSONObject param = new JSONObject();
            param.put("biz_sub_id", 106);
            param.put("biz_params", "bizId=kaleidoscope&" +
                    "componentName=kaleidoscope");
            param.put("biz_dynamic_params", "initParams=%7b%22dataUrl%22%3a%22http%3a%2f%2fpages.example%2fmb%2fpage%2fnc%2frender%2f2002%22%7d");
            param.put("biz_statistics", "");
            param.put("biz_extend_params", "");
            JsonUtils.putJsonObject(json, "biz_params", param);//注意biz_params类型是json object类型
            ActivityRouter.getInstance().start(activity, json.toString());
        } catch (JSONException e) {
            LogUtils.log(TAG, e.getMessage());
        }

    }

    private void loadUserInfo() {
        // Loading happens in two steps: the profile comes from the passport module, then the city
        // list is fetched. The profile is applied whether or not the city list arrives, and the
        // region row is simply hidden when the list is empty.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_phone_loading_data_waiting));
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(204), new Callback<UserInfo.LoginResponse>() {
            private void applyLoginResponse(UserInfo.LoginResponse data) {
                loginResponse = data;

                // The status flags are recomputed before the views refresh, so reportEditStats
                // reports the state as loaded. With a null response only the flags change.
                initStatusFlags();
                if (loginResponse != null) {
                    refreshUserInfo(loginResponse);
                    // Runs after refreshUserInfo and before refreshCityView, which decides the
                    // region row from ProvinceData.provinces and CityData.cities.
                    ProvinceData.clearProvinces();
                    CityData.clearCities();
                    refreshCityView();
                    refreshProgress();
                    reportEditStats();
                }
            }

            @Override
            public void onSuccess(final UserInfo.LoginResponse data) {
                PassportExtraApi.getCityList(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data2) {
                        // A null list body skips parsing but still applies the profile.
                        if (data2 != null) {
                            ProvinceData.parseProvinces(data2);
                            CityData.parseCities(data2);
                        }
                        applyLoginResponse(data);
                    }

                    @Override
                    public void onFailed(Object data1) {

                        applyLoginResponse(data);
                    }
                });
            }


            @Override
            public void onFail(Object data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // A failed profile load swaps the form for the empty layout, whose tap calls
                // loadUserInfo again.
                showEmptyState(true);
            }
        });
    }

    private void initStatusFlags() {
        // Each field maps needs-filling to "0" and done to "1". For example, with only the icon
        // missing, iconStatus is "0" and the rest are "1".
        iconStatus = ResourceUrls.needIcon() ? "0" : "1";
        nicknameStatus = ResourceUrls.needNickname() ? "0" : "1";
        signStatus = ResourceUrls.needSign() ? "0" : "1";
        genderStatus = ResourceUrls.needGender() ? "0" : "1";
        birthStatus = ResourceUrls.needBirthday() ? "0" : "1";
        positionStatus = ResourceUrls.needProvince() ? "0" : "1";
    }

    private void showEmptyState(boolean showEmpty) {
        // true shows the retry layout and hides the scroll content, and false does the reverse.
        if (showEmpty) {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.VISIBLE);
        }
    }

    private void refreshUserInfo(UserInfo.LoginResponse data) {

        // Shows the form and dismisses the loading bar before filling the rows.
        showEmptyState(false);
        activity.dismissLoadingBar();
        if (data != null) {
            avatarEditor.updateIconUrl(data.icon);
            // The nickname and intro keep their placeholders while the prefs say they still need
            // changing.
            if (!PassportPrefs.needModifyNickname()) {
                nicknameView.setText(data.uname);
            }
            if (!PassportPrefs.needModifySign()) {
                signView.setText(data.self_intro);
            }
            // Gender and birthday rows are filled only outside register mode. An empty helper text
            // leaves that row unchanged.
            if (!registerMode) {
                String genderText = ImageFileHelper.genderText(activity, data.gender);
                if (!CommonUtils.isEmpty(genderText)) {
                    genderView.setText(genderText);

                    applyTextColor(genderView, false);
                }
                String birthText = ImageFileHelper.birthdayText(data.birthday);
                if (!CommonUtils.isEmpty(birthText)) {
                    birthView.setText(birthText);

                    applyTextColor(birthView, false);
                }
            }
            this.nickname = data.uname;

            // Writes the loaded icon and name into the module's user object and saves it. Only
            // then is the birthday dialog rebuilt from the displayed text.
            UserInfo userLoginInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(302));

            if (userLoginInfo != null && userLoginInfo.getLoginResponse() != null) {
                userLoginInfo.getLoginResponse().icon = data.icon;
                userLoginInfo.getLoginResponse().uname = data.uname;

                UserInfo.LoginResponse loginResponse = userLoginInfo.getLoginResponse();
                loginResponse.uname = data.uname;
                loginResponse.icon = data.icon;
                userLoginInfo.setLoginResponse(loginResponse);
                PassportManager.saveUserInfo(userLoginInfo);
                refreshCityViewDialogs();
            }

        }
        refreshAuditingTip();
    }

    private void refreshCityView() {
        final View tv_city_layout = rootView.findViewById(R.id.city_layout);
        final View tv_city_line = rootView.findViewById(R.id.line_city);
        // The region row is shown only when both lists are non-empty. The click listener is
        // attached here rather than in bindClickListeners.
        if (ProvinceData.provinces.isEmpty() || CityData.cities.isEmpty()) {
            tv_city_layout.setVisibility(View.GONE);
            tv_city_line.setVisibility(View.GONE);

        } else {
            tv_city_layout.setVisibility(View.VISIBLE);
            tv_city_layout.setOnClickListener(this);
            tv_city_line.setVisibility(View.VISIBLE);
            if (ProvinceData.selectedProvince != null && CityData.selectedCity != null) {
                // When the province and city names are equal, only the city name is shown. For
                // example, "A" and "A" show "A", while "A" and "B" show "A B".
                if (TextUtils.equals(ProvinceData.selectedProvince.provinceName, CityData.selectedCity.cityName)) {
                    cityView.setText(CityData.selectedCity.cityName);
                } else {
                    String cityProvince = ProvinceData.selectedProvince.provinceName + " " + CityData.selectedCity.cityName;
                    cityView.setText(cityProvince);
                }
            } else {
                cityView.setText(null);
            }
        }
        // Every region redraw also redraws the progress bar.
        refreshProgress();
    }


    /**
     * Rebuilds the birthday picker from the displayed birthday.
     */
    private void refreshCityViewDialogs() {

        // The existing comment describes what this does. For example, "1995-01-05" gives 1995,
        // month index 0 and day 5, because the parsed month is reduced by one for the picker. Text
        // without exactly three parts falls back to the default.
        String birth = birthView.getText().toString();

        if (!CommonUtils.isEmpty(birth)) {
            String[] segments = birth.split("-");
            if (segments.length == 3) {
                int year = CommonUtils.parseInt(segments[0]);
                int month = CommonUtils.parseInt(segments[1]);
                int day = CommonUtils.parseInt(segments[2]);
                birthdayDialog = new BirthdayPickerDialog(activity, this, birthDateListener, year, month - 1, day);
            } else {
                buildDefaultBirthdayDialog();
            }
        } else {
            buildDefaultBirthdayDialog();
        }
    }

    private void buildDefaultBirthdayDialog() {
        // The default picker opens at year 1995, month index 0, day 1.
        birthdayDialog = new BirthdayPickerDialog(activity, this, birthDateListener, 1995, 0, 1);
    }

    private void showGenderDialog() {
        // Built once. All four of its views send clicks to onClick.
        if (genderDialog == null) {
            genderDialog = new GenderDialog(activity);
            genderDialog.getMaleOption().setOnClickListener(this);
            genderDialog.getFemaleOption().setOnClickListener(this);
            genderDialog.getCancelView().setOnClickListener(this);
            genderDialog.getConfirmView().setOnClickListener(this);
        }
        String genderText = genderView.getText().toString();
        // Male is preselected only when the label equals the male string. An empty or female label
        // preselects female.
        if (getString(R.string.psdk_edit_info_male).equals(genderText)) {
            genderDialog.getMaleOption().setChecked(true);
        } else {
            genderDialog.getFemaleOption().setChecked(true);
        }
        genderDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the edit mode set in onViewCreated, hides the keyboard, removes the editor's temp
        // file and stops the user tracker.
        LoginManager.getInstance().setEditMode(false);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        avatarEditor.clearTempFile();
        userTracker.stopTracking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is matched inside AvatarModifier.
        avatarEditor.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {

        // While any popup is showing, the back key is consumed, so it cannot leave the page from
        // under an open dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (avatarEditor != null && avatarEditor.popupWindow != null && avatarEditor.popupWindow.isShowing()) {
                return true;
            }
            if (genderDialog != null && genderDialog.isShowing()) {
                return true;
            }

            if (birthdayDialog != null && birthdayDialog.isShowing()) {
                return true;
            }

            if (cityDialog != null && cityDialog.isShowing()) {
                return true;
            }
        }
        // This block runs for every key code that reaches it. The VIP guide takes precedence over
        // the point task. Returning true keeps the page open until a dialog sets leaving.
        if (!leaving) {
            UserInfo.LoginResponse userInfo = CurrentUserHolder.getCurrentUser().getLoginResponse();
            if (vipGuide) {
                // For example, an empty gender with a set birthday shows the gender reminder. When
                // both are set, the VIP complete dialog appears instead.
                boolean genderEmpty = CommonUtils.isEmpty(userInfo.gender);
                boolean birthdayEmpty = CommonUtils.isEmpty(userInfo.birthday);
                if (genderEmpty || birthdayEmpty) {
                    showCompleteInfoDialog(genderEmpty, birthdayEmpty);
                } else {
                    showVipCompleteDialog(activity);
                }
                return true;
            } else if (isPointTaskRequired()) {
                // While the avatar or nickname still needs changing, the exit confirm is shown.
                // Once both are done, the point complete dialog is shown.
                boolean needModifyAvatar = PassportPrefs.needModifyIcon();
                boolean needModifyNickname = PassportPrefs.needModifyNickname();
                if (needModifyAvatar || needModifyNickname) {
                    showExitConfirm();
                } else {
                    showPointCompleteDialog(activity);
                }
                return true;
            }
        }
        return super.handleKeyEvent(keyCode, event);

    }

    private void showExitConfirm() {
        // Only the left button leaves. The right button is given no listener.
        if (!isAdded()) {
            return;
        }
        String message = activity.getString(R.string.psdk_point_dentation_msg);

        DialogHelper.showTwoButtonDialog(activity, "", message, getString(R.string.psdk_point_dentation_left_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaving = true;
                        PersonalInfoEditFragment.this.activity.sendBackKey();
                    }
                }, getString(R.string.psdk_edit_info_edit_again), null, "");
    }

    private void showPointCompleteDialog(final Activity activity) {
        // As in showVipCompleteDialog, the pingback goes out before the isAdded check, and the
        // parameter shadows the activity field.
        PingbackUtils.sendEventPingbackNewsp("point_complete", "profile_edit");
        if (!isAdded()) {
            return;
        }
        DialogHelper.showTwoButtonDialog(activity, "", getString(R.string.psdk_point_complete_msg), getString(R.string.psdk_edit_info_ignore), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.setResult(Activity.RESULT_OK);
                        leaving = true;
                        PersonalInfoEditFragment.this.activity.sendBackKey();
                    }
                }, getString(R.string.psdk_edit_info_get_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the point task page before leaving, and leaving lets the resent
                        // back key pass handleKeyEvent.
                        openPointTask();
                        leaving = true;
                        PersonalInfoEditFragment.this.activity.sendBackKey();
                    }
                }, "");
    }

    private void hideKeyboard() {
        // Posted to the view's queue, so it runs after the current event. The null and active
        // checks skip hiding when no input method is in use.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }


    @Override
    public void onAvatarReady() {
        // The editor calls this when an avatar is ready to upload, and dismissLoading below when
        // it is finished with the bar.
        activity.showLoadingBar(R.string.psdk_tips_upload_avator_going);
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    public void onRefreshRequested() {
        refreshProgress();
    }

    private void refreshProgress() {
        // Called from many async callbacks, so a detached fragment returns before touching views.
        if (!isAdded()) {
            return;
        }

        // In point mode the two-step bar replaces the six-step one completely.
        if (isPointTaskRequired()) {
            refreshPointProgress();
            LogUtils.log(TAG, "now is point guide");
            return;
        }
        // Counts the finished fields out of six. For example, with the icon and nickname done and
        // everything else missing, count is 2 and the bar shows 2 of 6 in the normal drawable.
        int count = 0;
        if (!ResourceUrls.needIcon()) {
            count++;
        }
        if (!ResourceUrls.needNickname()) {
            count++;
        }
        if (!ResourceUrls.needBirthday()) {
            count++;
        }
        // The region counts once, and only when both province and city are done.
        if (!ResourceUrls.needProvince() && !ResourceUrls.needCity()) {
            count++;
        }
        if (!ResourceUrls.needGender()) {
            count++;
        }
        if (!ResourceUrls.needSign()) {
            count++;
        }
        progressBar.setMax(6);
        topProgressLayout.setVisibility(View.VISIBLE);
        // Zero keeps the progress row but hides the bar and shows the zero text.
        if (count == 0) {
            progressBar.setVisibility(View.GONE);
            progressText.setTextColor(activity.getResources().getColor(R.color.psdk_progress_text_color));
            progressText.setText(activity.getString(R.string.psdk_edit_info_zero));
        } else if (count == 6) {

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_progress_bg_green));
            progressBar.setProgress(count);

            ConfigBase config = ConfigHolder.getInstance().getConfig();
            progressText.setTextColor(PsdkUtils.parseColor(config.progressTextColor));
            progressText.setText(activity.getString(R.string.psdk_editinfo_cur_process, count));
            // At six of six the top guide is hidden, but only on the first refresh.
            if (isGuideShowing()) {
                rootView.findViewById(R.id.psdk_ll_top_guide).setVisibility(View.GONE);
            }

        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_progress_bg));
            progressBar.setProgress(count);

            progressText.setTextColor(activity.getResources().getColor(R.color.psdk_progress_text_color));
            progressText.setText(activity.getString(R.string.psdk_editinfo_cur_process, count));

        }
        // Clearing guideShowing here makes the guide pingback and the guide hiding happen once per
        // page.
        setGuideShowing(false);
    }

    private void setGuideShowing(boolean guideShowing) {
        this.guideShowing = guideShowing;
    }

    private boolean isGuideShowing() {
        return guideShowing;
    }


    public boolean isPointTaskRequired() {
        return pointTaskRequired;
    }

    public void setPointTaskRequired(boolean pointTaskRequired) {
        this.pointTaskRequired = pointTaskRequired;
    }

    @Override
    public void onCancel() {
        // Only register mode reports an avatar-menu cancel.
        if (registerMode) {
            PingbackUtils.sendEventPingbackNewSP("psprt_icon_cncl", getPageTag());
        }
    }

    @Override
    public void onIconChanged(String icon) {
        if (registerMode) {
            PingbackUtils.sendEventPingbackNewSP("psprt_icon_ok", getPageTag());
        }
        // Updates the cached profile, marks the icon as done and shows the auditing tip right
        // away.
        if (loginResponse != null) {
            loginResponse.icon = icon;
        }
        PassportPrefs.setNeedModifyIcon(false);
        ResourceUrls.setIconAuditing(true);
        refreshAuditingTip();
    }

    @Override
    public void onNicknameChanged(String newName) {
        // Each branch ends in refreshProgress, because refreshAll and onRefreshRequested both call
        // it. The name check only chooses between them.
        if (nickname != null
                && !nickname.equals(newName)) {
            if (!ImageFileHelper.isValidNickname(newName)) {
                refreshAll();
            } else {
                onRefreshRequested();
            }
        } else {
            refreshAll();
        }


    }

    private void refreshAll() {
        refreshProgress();
    }

    private void finishPage() {
        // Ignored once the fragment has detached. Otherwise the back key goes through the
        // activity.
        if (!isAdded()) {
            return;
        }
        activity.sendBackKey();
    }

    private void showCompleteInfoDialog(boolean genderEmpty, boolean birthdayEmpty) {
        if (genderEmpty || birthdayEmpty) {
            String content;
            // Picks which fields to name in the reminder: both, gender only or birthday only.
            // handleKeyEvent calls this only with at least one field empty, so the else branch is
            // not reached from there.
            if (genderEmpty && birthdayEmpty) {
                content = getString(R.string.psdk_complete_user_info_and_get_vip, getString(R.string.psdk_edit_info_birth_and_gender));
            } else if (genderEmpty) {
                content = getString(R.string.psdk_complete_user_info_and_get_vip, getString(R.string.psdk_edit_info_sex));
            } else {
                content = getString(R.string.psdk_complete_user_info_and_get_vip, getString(R.string.psdk_edit_info_birthday));
            }
            DialogHelper.showTwoButtonDialog(activity, "", content, getString(R.string.psdk_edit_info_leave), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // leaving lets the resent back key through handleKeyEvent. The right
                            // button has no listener.
                            leaving = true;
                            PersonalInfoEditFragment.this.activity.sendBackKey();

                        }
                    }, getString(R.string.psdk_edit_info_edit_again), null, "");
        } else {
            showVipCompleteDialog(activity);
        }
    }

    private String getPageTag() {
        // The page tag follows register mode and labels the pingbacks that use it.
        return registerMode ? "set_pwd" : "personaldata_modify";
    }

    @Override
    public void onBirthChanged(boolean clickSave) {
        // Reports whether the birthday dialog was closed with save or with back, together with
        // birthStatus.
        if (clickSave) {
            PingbackUtils.sendEventWithValuePingBackNewsp("save_birth", "embed_birth", "profile_edit", birthStatus);
        } else {
            PingbackUtils.sendEventWithValuePingBackNewsp("back", "embed_birth", "profile_edit", birthStatus);

        }
    }

    @Override
    public void onPositionChanged(boolean clickSave) {
        // Same for the region dialog, together with positionStatus.
        if (clickSave) {
            PingbackUtils.sendEventWithValuePingBackNewsp("save_pos", "embed_pos", "profile_edit", positionStatus);
        } else {
            PingbackUtils.sendEventWithValuePingBackNewsp("back", "embed_pos", "profile_edit", positionStatus);

        }
    }


}
