/*
 * Account-settings screen for a logged-in user. It fills in the name, avatar, email, phone
 * binding, device management, fingerprint switch, linked-account row and wx/qq binding rows from
 * PassportApi and several async requests. onViewCreated binds the views once in initViews, then
 * refreshView repopulates everything. refreshView runs again each time the fragment is shown and
 * each time the UserTracker reports a changed user, and it finishes the activity once no login
 * remains. Results come back through two local broadcast receivers: one for fingerprint
 * registration, kept for the view's lifetime, and one for the wx authorization code, registered
 * again on each bind attempt.
 */
package com.iqiyi.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.account.sns.bind.SnsBindHelper;
import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.ThirdPartyAuth;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.bean.SnsBindInfo;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.finger.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.EmailFormatter;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.LoginSupport;
import com.iqiyi.pui.page.BaseAccountPage;
import com.iqiyi.pui.view.ViewStyler;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.iface.UserInfoApi;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.res.R;
import com.iqiyi.login.utils.PhoneFormatter;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import psdk.otherlogin.PB;
import psdk.otherlogin.PDV;
import psdk.otherlogin.PLL;
import psdk.otherlogin.PTV;

/**
 * Must be hosted by PhoneAccountActivity, because initBackButton casts the host to that type.
 * onClick handles only the fixed views wired to this fragment; rows whose action depends on
 * account state get fresh anonymous listeners on every refresh.
 */
public class PhoneUnderLoginFragment extends BaseAccountPage implements View.OnClickListener
{
  private PLL accountManageLayout;
  private PTV accountNumText;
  private TextView usernameText;
  private LinearLayout bindPhoneLayout;
  private View bindPhoneArrow;
  private TextView bindPhoneText;
  private PLL deviceManageLayout;
  private TextView emailText;
  private View emailLayout;
  private PLL fingerSwitchLayout;
  private TextView fingerText;
  /**
   * Created lazily and reused whenever the view is created again; stays null if onViewCreated
   * returned early for a missing login.
   */
  private FingerResultReceiver fingerReceiver;
  private View infoBindLayout;
  private View wxLayout;
  private View qqLayout;
  private PB wxBindButton;
  private PB qqBindButton;
  private PTV wxNameText;
  private PTV qqNameText;
  private View wxLine; 
  private PDV avatarView;
  /**
   * Built on the first wx bind tap and reused afterwards; it unregisters itself after handling one
   * broadcast.
   */
  private BroadcastReceiver wxReceiver;
  /**
   * Read once in onViewCreated; later refreshes reuse this stored value instead of asking PBUtil
   * again.
   */
  private boolean isLimitedMode;
  private TextView securityCenterText;
  /**
   * Non-null only while the fragment is visible: set in createUserTracker, cleared when hidden or
   * destroyed.
   */
  private UserTracker userTracker;
  private View userPwdLayout;

  @Override
  protected int getLayoutId()
  {
    return R.layout.psdk_under_login_new;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {

    // contentView must be assigned before initViews, because every view lookup goes through it.
    super.onViewCreated(view, savedInstanceState);
    this.contentView = view;
    // Returning here skips receiver registration, which is why unregisterFingerReceiver tolerates
    // a null receiver.
    if (!PassportManager.isLogin())
    {
      this.activity.finish();
      return;
    }
    initViews();
    // Set after initViews and before setupExitButton and refreshView, since both read the flag and
    // setupExitButton also needs bindPhoneArrow.
    this.isLimitedMode = PBUtil.isLimitedUser();
    setupExitButton();
    initBackButton();
    refreshView();
    createUserTracker();
    PingbackUtils.showPingback(getRpage());
    ViewStyler.applyStylesToActivity(this.activity);
    registerFingerReceiver();
  }

  private void registerFingerReceiver()
  {
    if (this.fingerReceiver == null)
      this.fingerReceiver = new FingerResultReceiver();
    // The filter only admits the registration action; FingerResultReceiver then looks at the
    // result extra.
    LocalBroadcastManager.getInstance(this.activity)
    .registerReceiver(this.fingerReceiver, new IntentFilter("IPassport.BroadCast.Finger.Register"));
  }

  private void unregisterFingerReceiver()
  {
    if (this.fingerReceiver == null) return;
    LocalBroadcastManager.getInstance(this.activity)
    .unregisterReceiver(this.fingerReceiver);
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    // Re-showing rebuilds all state, including a new tracker, because stopUserTracking discarded
    // the previous one when the fragment was hidden.
    if (!hidden)
    {
      initBackButton();
      refreshView();
      createUserTracker();
    }
    else
    {
      stopUserTracking();
    }
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    stopUserTracking();
    unregisterFingerReceiver();
    // Unregisters through the application context, the same one bindWechat used to register it.
    if (this.wxReceiver != null)
      LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(this.wxReceiver);
  }

  private void createUserTracker()
  {
    // A logout reported through the tracker closes the screen; any other user change just redraws
    // it.
    this.userTracker = new UserTracker()
    {
      @Override
      protected void onCurrentUserChanged(UserInfo lastUser, UserInfo currentUser)
      {
        if (!PassportManager.isLogin())
        {
          PhoneUnderLoginFragment.this.activity.finish();
          return;
        }
        PhoneUnderLoginFragment.this.refreshView();
      }
    };
  }

  private void stopUserTracking()
  {
    if (this.userTracker != null)
    {
      this.userTracker.stopTracking();
      this.userTracker = null;
    }
  }

  /**
   * The fields set here are later dereferenced without null checks in setupExitButton and
   * refreshView, so the layout must provide every one of these ids.
   */
  private void initViews() {
    this.accountManageLayout = ((PLL)this.contentView.findViewById(R.id.ll_account_manage));
    this.accountManageLayout.setOnClickListener(this);
    this.accountNumText = ((PTV)this.contentView.findViewById(R.id.tv_account_num));
    this.usernameText = ((TextView)this.contentView.findViewById(R.id.tv_username));
    this.avatarView = ((PDV)this.contentView.findViewById(R.id.iv_phone_avatar));
    this.bindPhoneText = ((TextView)this.contentView.findViewById(R.id.tv_bind_phone));
    this.bindPhoneLayout = ((LinearLayout)this.contentView.findViewById(R.id.bind_phone_layout));
    this.userPwdLayout = contentView.findViewById(R.id.ll_user_pwd);
    this.bindPhoneArrow = this.contentView.findViewById(R.id.tv_bind_phone_arrow);
    this.deviceManageLayout = ((PLL)this.contentView.findViewById(R.id.ll_device_manage));
    this.emailLayout = this.contentView.findViewById(R.id.ll_user_email);
    this.emailText = ((TextView)this.contentView.findViewById(R.id.tv_emailset));
    this.fingerSwitchLayout = ((PLL)this.contentView.findViewById(R.id.ll_login_finger_switch));
    this.fingerText = ((TextView)this.contentView.findViewById(R.id.ll_login_finger_text));
    this.infoBindLayout = this.contentView.findViewById(R.id.info_bind_layout);
    this.wxLayout = this.contentView.findViewById(R.id.ll_wx);
    this.qqLayout = this.contentView.findViewById(R.id.ll_qq);
    this.wxBindButton = ((PB)this.contentView.findViewById(R.id.tv_wx_bind));
    this.qqBindButton = ((PB)this.contentView.findViewById(R.id.tv_qq_bind));
    this.wxNameText = ((PTV)this.contentView.findViewById(R.id.tv_wx_name));
    this.qqNameText = ((PTV)this.contentView.findViewById(R.id.tv_qq_name));
    this.wxLine = this.contentView.findViewById(R.id.line_wx);
    PhoneFormatter.setSimpleBg(this.contentView.findViewById(R.id.tv_psdk_primary_device_tips));

    View securityCenterLayout = this.contentView.findViewById(R.id.phone_my_setting_security_center_layout);
    // Visibility of the security-center row is decided once per view; refreshView only updates its
    // text.
    securityCenterLayout.setVisibility(ResourceUrls.isShowSecurityCenter() ? View.VISIBLE : View.GONE);
    securityCenterLayout.setOnClickListener(this);
    this.securityCenterText = ((TextView)this.contentView.findViewById(R.id.phone_my_setting_security_center));

    PhoneFormatter.setUndlerLoginBg(this.contentView.findViewById(R.id.psdk_bind_tv));
  }

  private void initBackButton()
  {
    // Throws ClassCastException if the host is a different activity. The listener forwards to
    // sendBackKey rather than finishing directly.
    final PhoneAccountActivity accountActivity = (PhoneAccountActivity)this.activity;
    ImageView backButton = accountActivity.getTopLeftBackBtn();
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        accountActivity.sendBackKey();
      }
    });
  }

  public boolean setupExitButton()
  {
    // In limited mode no listener is attached to edit_info_layout, so the profile row never
    // reaches onClick and its arrow is hidden.
    if (this.isLimitedMode)
    {
      this.contentView.findViewById(R.id.arrow_userinfo).setVisibility(View.GONE); 
      this.bindPhoneArrow.setVisibility(View.GONE);
    }
    else
    {
      this.bindPhoneLayout.setEnabled(true);
      setClickListenerById(R.id.edit_info_layout);
    }

    final TextView exitButton = (TextView)this.contentView.findViewById(R.id.phone_my_setting_exit_login);
    // When logout is disabled by client config, the exit button is hidden and never wired to
    // onClick.
    if (PassportManager.getClientConfig().isLogoutEnabled())
    {
      exitButton.setOnClickListener(this);

      PhoneFormatter.showWithPress(exitButton);
    }
    else
    {
      exitButton.setVisibility(View.GONE);
    }
    // The result is a constant false; nothing in this class reads it.
    return false;
  }

  private void setClickListenerById(int id)
  {
    // Safe to call with an id the layout lacks; nothing is wired then.
    if (this.contentView == null) return;
    if (this.contentView.findViewById(id) != null)
      this.contentView.findViewById(id).setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    // Only views given this fragment as listener arrive here: edit info, exit, fingerprint switch,
    // account manage and security center.
    int i = v.getId();
    if (i == R.id.edit_info_layout)
    {
      PingbackUtils.clickPingback("setting_account_info", getRpage());
      this.activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), Integer.valueOf(0));
      return;
    }

    if (i == R.id.phone_my_setting_exit_login)
    {
      PingbackUtils.clickPingback("settings_logout", "settings");
      logout();
      return;
    }

    if (i == R.id.ll_login_finger_switch)
    {
      onFingerSwitchClick();
      return;
    }

    if (i == R.id.ll_account_manage)
    {
      openAccountManage();
    }
    else if (i == R.id.phone_my_setting_security_center_layout)
    {
      openSecurityCenter();
    }
  }

  private void openSecurityCenter()
  { 
    // Opens the security-center page with no arguments.
    this.activity.openUIPage(UiId.SECURITY_CENTER.ordinal());
  }

  private void openAccountManage()
  { 
    // The title for the web page comes from string resources.
    PWebViewActivity.start(this.activity, "https://www.videoapp.example/mobile/accountManagement.html", 4, getString(R.string.psdk_relate_account_manage));
  }

  private void openSafeVerifyPhone()
  {
    // Like openVerifyEmail and openVerifyPhoneAndEmail, this stores a fresh ModifyPwdCall in
    // AccountApi before navigating to the inspect page.
    dispatchModifyPwdRequest();

    Bundle args = new Bundle();
    args.putString("phoneNumber", PassportApi.getPhone());
    args.putString("email", PassportApi.getEmail());
    args.putString("areaCode", PassportApi.getAreaCode());
    // The action code is 11 here, 2 in openVerifyEmail and 12 in openVerifyPhoneAndEmail; the
    // bundles also differ in which of phone, area code and email they carry.
    args.putInt("page_action_vcode", 11);

    this.activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), args);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // No request code is handled here; fingerprint registration state reaches the screen through
    // FingerResultReceiver instead.
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void refreshView()
  {
    PassportHelper.hideSoftkeyboard(this.activity);

    // Also guards the tracker and onHiddenChanged paths, where the login may have ended while the
    // screen was in the background.
    if (!PassportManager.isLogin())
    {
      this.activity.finish();
      return;
    }

    updateUserInfoViews();

    // Started before the synchronous view updates below; its result is stored on the user object
    // and not drawn here.
    loadUserBindInfo(); 
    updateSecurityCenterText();
    // Both branches send the password row to openSafeVerifyPhone. With device management on, the
    // device row is shown and updatePhoneBinding decides the phone row. With it off, a bound phone
    // is shown read-only. Listeners are created anew on every refresh and replace the earlier
    // ones.
    if (PassportApi.isDeviceManageEnabled()) {
      userPwdLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openSafeVerifyPhone();
        }
      });

      deviceManageLayout.setVisibility(View.VISIBLE);
      deviceManageLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          EventTracker.clickPingback("safe-devmng", "Passport", getRpage());
          activity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
        }
      });

      updatePhoneBinding();

    } else {
      deviceManageLayout.setVisibility(View.GONE);
      userPwdLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          openSafeVerifyPhone();
        }
      });
      // No phone yet: the row reads as unbound, and outside limited mode a tap opens email
      // verification so a phone can be added.
      if (CommonUtils.isEmpty(PassportApi.getPhone()))
      {
        this.bindPhoneText.setText(activity.getString(R.string.psdk_phone_my_account_user_not_bind));
        this.bindPhoneArrow.setVisibility(View.VISIBLE);
        if (this.isLimitedMode)
        {
          // setClickable(false) is used instead of removing the listener, so a listener left by an
          // earlier refresh no longer gets taps.
          this.bindPhoneLayout.setClickable(false);
          this.bindPhoneArrow.setVisibility(View.GONE);
        }
        else
        {
          this.bindPhoneLayout.setOnClickListener(new OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              PingbackUtils.clickPingback("setting_account_phone", PhoneUnderLoginFragment.this.getRpage());
              PhoneUnderLoginFragment.this.openVerifyEmail();
            }
          });
        }
      }
      else
      {
        // Bound phone shown formatted with its area code via PhoneFormatter; the row is made
        // inert.
        this.bindPhoneText.setText(formatPhoneNumber(PassportApi.getAreaCode(), PassportApi.getPhone()));
        this.bindPhoneLayout.setClickable(false);
        this.bindPhoneArrow.setVisibility(View.GONE);
      }
    }
    // The email row appears only when email is enabled and the area is in Taiwan mode; both
    // conditions are checked again on every refresh.
    if ((PassportManager.getClientConfig().isEmailEnabled()) && (PassportManager.getAreaConfig().isTaiwanMode()))
    {
      this.contentView.findViewById(R.id.ll_user_email).setVisibility(View.VISIBLE);
      this.contentView.findViewById(R.id.line_email).setVisibility(View.VISIBLE);
    }
    else
    {
      this.contentView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);
      this.contentView.findViewById(R.id.line_email).setVisibility(View.GONE);
    }

    // The row is shown first; loadFingerState then sets the switch asynchronously and may hide the
    // row again on a network error.
    if (ThirdPartyConfig.isFingerAvailable())
    {
      this.fingerSwitchLayout.setVisibility(View.VISIBLE);
      loadFingerState();
      this.fingerSwitchLayout.setOnClickListener(this);
    }
    else
    {
      this.fingerSwitchLayout.setVisibility(View.GONE);
    }

    // Both calls are asynchronous and update their rows only when their callbacks run.
    loadSnsBindInfo();
    loadAccountManageStatus();

    syncUserInfo();
  }

  private void syncUserInfo() { 
    // Passes a null callback, so this screen does not observe the result of the refresh.
    UserInfoApi.refreshUserInfo(PBUtil.getUserToken(), null);
  }

  private void updateSecurityCenterText()
  {
    String securityCenterText = ResourceUrls.getSecurityCenterText();
    // An empty configured text leaves the label from the layout in place.
    if (!PsdkUtils.isEmpty(securityCenterText))
      this.securityCenterText.setText(securityCenterText);
  }

  private void loadAccountManageStatus() { 
    // A local preference gates the request; when it is off the row is hidden without any network
    // call.
    if (!PassportPrefs.isOpenAccountManage())
    {
      LogUtils.log("PhoneUnderLoginUI: ", "isOpenAccountManage false, so not show");
      setAccountManageVisible(false);
      return;
    }

    LoginApi.getAccountManageInfo(new PassportCallback()
    {
      @Override
      public void onSuccess(Object data)
      {
        this.handleAccountManage((JSONObject)data);
      }

      private void handleAccountManage(JSONObject data)
      {
        LogUtils.log("PhoneUnderLoginUI: ", "handleAccountManage : " + data);
        String code = JsonUtils.readString(data, "code");
        // Only a response with code A00000 and data.is_open true shows the row. For example,
        // {"code":"A00000","data":{"is_open":true,"link_acc_num":"5"}} shows 5. is_open defaults
        // to false when absent, and any other code hides the row.
        if ("A00000".equals(code))
        {
          JSONObject objData = JsonUtils.readObject(data, "data");
          boolean isOpen = JsonUtils.readBoolean(objData, "is_open", false);
          String linkAcc = JsonUtils.readString(objData, "link_acc_num");
          if (isOpen)
          {
            PhoneUnderLoginFragment.this.showLinkedAccount(linkAcc);
            return;
          }
        }

        PhoneUnderLoginFragment.this.setAccountManageVisible(false);
      }

      @Override
      public void onFailed(Object data)
      {
        LogUtils.log("PhoneUnderLoginUI: ", "handleAccountManage onFailed");
        // A failed request hides the row, just as a negative answer does.
        PhoneUnderLoginFragment.this.setAccountManageVisible(false);
      }
    });
  }

  private void setAccountManageVisible(boolean value) {
    // Null-tolerant because async callbacks can call it.
    if (this.accountManageLayout != null)
      this.accountManageLayout.setVisibility(value ? View.VISIBLE : View.GONE);
  }

  private void showLinkedAccount(String linkAcc)
  {
    setAccountManageVisible(true);
    this.accountNumText.setText(linkAcc);
  }

  /**
   * Used only when device management is on. Unbound phone: in limited mode the row is inert,
   * otherwise a tap opens email verification. Bound phone: a tap opens phone-and-email
   * verification only if PassportApi.canChangePhone allows it; otherwise the row is inert and its
   * arrow hidden.
   */
  private void updatePhoneBinding() {
    bindPhoneText.setVisibility(View.VISIBLE);
    String phone = PassportApi.getPhone();
    String areaCode = PassportApi.getAreaCode();
    if (CommonUtils.isEmpty(phone)) {
      bindPhoneText.setText(activity.getString(R.string.psdk_phone_my_account_user_not_bind));
      if(!isLimitedMode) {
        bindPhoneArrow.setVisibility(View.VISIBLE);
        bindPhoneLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            PingbackUtils.clickPingback("setting_account_phone", getRpage());
            openVerifyEmail();
          }
        });
      } else {
        bindPhoneLayout.setClickable(false);
        bindPhoneArrow.setVisibility(View.GONE);
      }

    } else {
      bindPhoneText.setText(formatPhoneNumber(areaCode, phone));
      // The arrow is shown first and hidden again below when the phone cannot be changed.
      bindPhoneArrow.setVisibility(View.VISIBLE);
      if (PassportApi.canChangePhone()) {
        bindPhoneLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            PingbackUtils.clickPingback("setting_account_phone", getRpage());
            openVerifyPhoneAndEmail();
          }
        });
      } else {
        bindPhoneLayout.setClickable(false);
        bindPhoneArrow.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Each early return leaves the bind section in its layout state, because only updateSnsLayouts
   * makes infoBindLayout visible.
   */
  private void loadSnsBindInfo() {
    if(PassportManager.getAreaConfig().isTaiwanMode()){
      DebugLog.log("PhoneUnderLoginUI: ", "getSnsBindInfo isTaiwanMode");
      return;// 台湾地区不进行三方第三方绑定渲染操作
    }
    // 获取微信、qq绑定信息之前，先判断是否绑定了手机号码
    String phone = PassportApi.getPhone();
    if(CommonUtils.isEmpty(phone)){// 渲染手机号还没获取到直接返回
      DebugLog.log("PhoneUnderLoginUI: ", "getSnsBindInfo phone null");
      return;
    }
    
    // Captured as final locals so the callback lays out the rows using the install state from
    // request time.
    final boolean wxInstalled = LoginSupport.isWxInstalled(this.activity);
    final boolean qqInstalled = LoginSupport.isQqInstalled(this.activity);
    if (!wxInstalled && !qqInstalled)
    {
      DebugLog.log("PhoneUnderLoginUI: ", "getSnsBindInfo all uninst");
      return;
    }

    PassportExtraApi.getSnsBindInfo(new PassportCallback()
    {
      @Override
      public void onSuccess(Object data)
      { 
        handleSnsBindInfo((List<SnsBindInfo>)data);
      }

      public void handleSnsBindInfo(List<SnsBindInfo> snsInfoList)
      {
        // The response can arrive after the fragment was detached; the views are then left
        // untouched.
        if (!PhoneUnderLoginFragment.this.isAdded()) return;

        if ((snsInfoList == null) || (snsInfoList.isEmpty())) return;
        // Stored in a static list shared with updateSnsBindButtons, which reads it rather than
        // taking a parameter.
        SnsBindInfo.bindList = snsInfoList;

        PhoneUnderLoginFragment.this.updateSnsLayouts(wxInstalled, qqInstalled);
        PhoneUnderLoginFragment.this.updateSnsBindButtons();
      }

      // A failure leaves the section as it was, normally hidden.
      @Override
      public void onFailed(Object data)
      {
      }
    });
  }

  private void updateSnsLayouts(boolean wxInstalled, boolean qqInstalled)
  {
    // The divider follows the wx row, so it disappears together with it.
    wxLayout.setVisibility(wxInstalled ? View.VISIBLE : View.GONE);
    wxLine.setVisibility(wxInstalled ? View.VISIBLE : View.GONE);// 显示出微信和qq中间的线

    qqLayout.setVisibility(qqInstalled ? View.VISIBLE : View.GONE);
    infoBindLayout.setVisibility(View.VISIBLE);
  }
 /**
  * Walks SnsBindInfo.bindList. Entries with type 29 update the wx row, entries with type 4 update
  * the qq row, and other types are ignored. A bound entry shows its nickname, or the default bound
  * text when the nickname is empty, plus an unbind button. An unbound entry shows the not-bound
  * text and a bind button. Each click shows the loading bar before the request starts.
  */
 public void updateSnsBindButtons() {// 根据不同情况渲染按钮颜色
   for (final SnsBindInfo snsInfo : SnsBindInfo.bindList)
   {
     if (snsInfo.type == 29)
     {
       if (snsInfo.isBind)
       {
         if (!CommonUtils.isEmpty(snsInfo.nickname))
           wxNameText.setText(snsInfo.nickname);
         else
           wxNameText.setText(R.string.psdk_phone_my_account_bind_wx);
       }
       else {
         wxNameText.setText(R.string.psdk_phone_my_account_not_bind_wx);
       }
       wxBindButton.setText(snsInfo.isBind ? R.string.psdk_phone_my_account_unbind : R.string.psdk_phone_my_account_bind);
       wxBindButton.buildBgAndTextColor(snsInfo.isBind ? 5 : 3);
       // snsInfo is captured final, so the click acts on the state drawn at render time until the
       // next refresh replaces the listener.
       wxBindButton.setOnClickListener(new OnClickListener()
       {
         @Override
         public void onClick(View v)
         { 
           PhoneUnderLoginFragment.this.activity.showLoginLoadingBar(PhoneUnderLoginFragment.this.activity.getString(R.string.psdk_loading_wait));
           if (snsInfo.isBind)
           {
             SnsBindHelper.unbindWechat(PhoneUnderLoginFragment.this.activity, PhoneUnderLoginFragment.this);
           }
           else
           { 
               bindWechat();
           }
         }
       });
     }
     else if (snsInfo.type == 4)
     {
       if (snsInfo.isBind)
       {
         if (!CommonUtils.isEmpty(snsInfo.nickname))
           qqNameText.setText(snsInfo.nickname);
         else
           qqNameText.setText(R.string.psdk_phone_my_account_bind_qq);
       }
       else {
         qqNameText.setText(R.string.psdk_phone_my_account_not_bind_qq);
       }
       qqBindButton.setText(snsInfo.isBind ? R.string.psdk_phone_my_account_unbind : R.string.psdk_phone_my_account_bind);
       qqBindButton.buildBgAndTextColor(snsInfo.isBind ? 5 : 3);
       qqBindButton.setOnClickListener(new OnClickListener()
       {
         @Override
         public void onClick(View v)
         {
           PhoneUnderLoginFragment.this.activity.showLoginLoadingBar(PhoneUnderLoginFragment.this.activity.getString(R.string.psdk_loading_wait));
           if (snsInfo.isBind)
           {
             SnsBindHelper.unbindQq(PhoneUnderLoginFragment.this.activity, PhoneUnderLoginFragment.this);
           }
           else
           {
             // Passes soft-referenced wrappers so a pending qq authorization does not keep the
             // activity or fragment strongly reachable.
             ThirdPartyAuth.authQq(new PhoneUnderLoginFragment.BindResultCallback(PhoneUnderLoginFragment.this.activity, PhoneUnderLoginFragment.this));
           }
         }
       });
     }
   }
 }

  /**
   * Flow: register for the code broadcast, then start wx authorization; the receiver turns the
   * returned code into a bind request.
   */
  private void bindWechat() {  
    if (this.wxReceiver == null)
    {
      this.wxReceiver = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent intent)
        { 
          // Unregisters first, so each bind attempt handles at most one code broadcast.
          LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(this);
          String wxcode = null;
          if (intent != null)
          {
            wxcode = intent.getStringExtra("code");
            if (!CommonUtils.isEmpty(wxcode))
            {
              SnsBindHelper.bindWechat(wxcode, PhoneUnderLoginFragment.this.activity, PhoneUnderLoginFragment.this);
              return;
            } 
          } 

          // A null intent or an empty code ends the attempt: the loading bar shown by the click is
          // dismissed and an auth-error toast appears.
          LogUtils.log("PhoneUnderLoginUI: ", "intent is null or wxCode is null");  
          if (PhoneUnderLoginFragment.this.activity != null)
          {
            PhoneUnderLoginFragment.this.activity.dismissLoadingBar();
            ToastUtils.showToast(PhoneUnderLoginFragment.this.activity, R.string.psdk_auth_err);
          }
        }
      };
    }
    // LocalBroadcastManager would deliver twice to a receiver registered twice, so a repeated tap
    // first removes any earlier registration; unregistering one that is not registered does
    // nothing.
    LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(this.wxReceiver);
    LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).registerReceiver(this.wxReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));  
    PassportHelper.authFromWechat();
  }

  /**
   * The selected state of fingerText is the switch state. Selected means fingerprint login is on,
   * so a tap asks to turn it off; otherwise it starts fingerprint setup.
   */
  private void onFingerSwitchClick()
  {
    if (!isAdded())
      return;
    if (this.fingerText.isSelected())
    {
      confirmFingerLogout();
    }
    else
    {
      startFingerLogin();
    }
  }

  private void startFingerLogin() { 
    // Request code 1003 is not handled in onActivityResult; the outcome arrives via
    // FingerResultReceiver.
    PassportFingerLoginActivity.start(this.activity, 1003, true);
  }

  private void confirmFingerLogout() { 
    if (!isAdded()) return;
    // The cancel listener is empty; only the OK button starts the fingerprint logout.
    DialogHelper.showTwoButtonDialog(this.activity, "", this.activity.getString(R.string.psdk_confirm_logout_finger), this.activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
      }
    }, this.activity.getString(R.string.psdk_btn_OK), new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      { 
        PhoneUnderLoginFragment.this.activity.showLoginLoadingBar(null);
        PhoneUnderLoginFragment.this.logoutFinger();
      }
    }, "");
  }

  private void logoutFinger()
  {
    // While the fragment is attached, each of the three callbacks ends in onFingerLogoutDone,
    // which clears the switch and the local fingerprint flag.
    ThirdPartyConfig.logoutFinger(new LoginCallback()
    {
      @Override
      public void onSuccess() { 
        if (!PhoneUnderLoginFragment.this.isAdded()) return;
        PhoneUnderLoginFragment.this.onFingerLogoutDone(PhoneUnderLoginFragment.this.activity, PhoneUnderLoginFragment.this.fingerText);
      }

      @Override
      public void onFailed(String code, String reason)
      {
        if (!PhoneUnderLoginFragment.this.isAdded()) return;
        PhoneUnderLoginFragment.this.onFingerLogoutDone(PhoneUnderLoginFragment.this.activity, PhoneUnderLoginFragment.this.fingerText);
      }

      @Override
      public void onNetworkError()
      {
        if (!PhoneUnderLoginFragment.this.isAdded()) return;
        PhoneUnderLoginFragment.this.activity.dismissLoadingBar();
        PhoneUnderLoginFragment.this.onFingerLogoutDone(PhoneUnderLoginFragment.this.activity, PhoneUnderLoginFragment.this.fingerText);
      }
    });
  }

  /**
   * Takes the activity and text view as final parameters so the posted Runnable can use them.
   * Posting to the view queues the switch, toast and flag updates on the UI thread.
   */
  private void onFingerLogoutDone(final AccountBaseActivity activity, final TextView fingerText)
  {
    activity.dismissLoadingBar();
    fingerText.post(new Runnable() {
      @Override
      public void run() {
        fingerText.setSelected(false);
        ToastUtils.showToast(PassportManager.getApplicationContext(), activity.getString(R.string.psdk_logout_finger_success));
        ThirdPartyConfig.setFingerOpen(false);
      }
    });
  }

  private void loadFingerState()
  {
    // Success selects the switch and failure deselects it. A network error hides the whole row,
    // overriding the VISIBLE set in refreshView.
    AccountApi.getInstance().checkFingerState(new LoginCallback()
    {
      @Override
      public void onSuccess()
      {
        PhoneUnderLoginFragment.this.fingerText.setSelected(true);
      }

      @Override
      public void onFailed(String code, String reason)
      {
        PhoneUnderLoginFragment.this.fingerText.setSelected(false);
      }

      @Override
      public void onNetworkError()
      {
        PhoneUnderLoginFragment.this.fingerSwitchLayout.setVisibility(View.GONE);
      }
    });
  }

  private void loadUserBindInfo()
  { 
    LoginApi.getUserBindInfo(new PassportCallback()
    {
      @Override
      public void onSuccess(Object data)
      {
       this. handleUserBindInfo((UserBindInfo)data);
      }

      public void handleUserBindInfo(UserBindInfo bindInfo)
      {
        // Writes bind_type into the current user's login response; nothing in this class reads it
        // back, and failures are ignored.
        PassportManager.getCurrentUser().getLoginResponse().bind_type = bindInfo.bind_type; 
      }

      @Override
      public void onFailed(Object data)
      {
      }
    });
  }

  private void openVerifyEmail() {
    dispatchModifyPwdRequest();
    Bundle bundle = new Bundle();
    bundle.putString("email", PassportApi.getEmail());
    bundle.putInt("page_action_vcode", 2);
    activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
  }

  private void openVerifyPhoneAndEmail() {
    dispatchModifyPwdRequest();
    Bundle args = new Bundle();
    args.putString("phoneNumber", PassportApi.getPhone());
    args.putString("areaCode", PassportApi.getAreaCode());
    args.putString("email", PassportApi.getEmail());
    args.putInt("page_action_vcode", 12);
    activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), args);
  }

  private void dispatchModifyPwdRequest() {
    AccountApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(4));
  }

  private String formatPhoneNumber(String areaCode, String phone) {
    return PhoneFormatter.getFormatNumber(areaCode, phone);
  }

  /**
   * The username falls back to the account string; when both are empty the previous text remains.
   * A missing avatar link shows the default drawable.
   */
  private void updateUserInfoViews() {
    String userName = PassportApi.getUserName();
    if (!CommonUtils.isEmpty(userName)) {
      this.usernameText.setText(userName);
    } else {
      String phoneNumberAccount = PassportManager.getCurrentUser().getUserAccount();
      if (!CommonUtils.isEmpty(phoneNumberAccount)) {
        this.usernameText.setText(phoneNumberAccount);
      }
    }

    String avatarLink = PassportApi.getUserIcon();
    if (!CommonUtils.isEmpty(avatarLink))
      this.avatarView.setImageURI(Uri.parse(avatarLink));
    else {
      this.avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
    }
    String email = PassportApi.getEmail();
    // A present email is shown through EmailFormatter, and a tap opens the change-mail web page;
    // without one, a tap opens the bind-mail page. The two pages differ only in their f query
    // parameter.
    if (!CommonUtils.isEmpty(email)) {
      this.emailText.setText(EmailFormatter.format(email));
      this.emailLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          PingbackUtils.clickPingback("setting_account_mail", getRpage());
          PWebViewActivity.start(activity, "http://m.videoapp.example/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL");
        }
      });
    } else {
      this.emailText.setText(R.string.psdk_phone_my_account_user_set);
      this.emailLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          PingbackUtils.clickPingback("setting_account_mail", getRpage());
          PWebViewActivity.start(activity, "http://m.videoapp.example/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL");
        }
      });
    }
  }

  private void logout() {
    // Logout runs in two module requests: the first carries this activity as context; on success
    // the screen closes, the pingback page and block are recorded on LoginManager, and the second
    // request follows. No failure handling is overridden here.
    final ICommunication loginModule = ModuleManager.getInstance().getPassportModule();
    PassportExBean obtain = PassportExBean.obtain(214);
    obtain.context = this.activity;
    loginModule.sendDataToModule(obtain, new Callback<Object>() {
      @Override
      public void onSuccess(Object o) {
        activity.finish();
        LoginManager.getInstance().setRpage("wd_settings");
        LoginManager.getInstance().setBlock("settings_logout"); 
        loginModule.sendDataToModule(PassportExBean.obtain(201));
      }
    });
  }

  @Override
  public boolean handleKeyEvent(int keyCode, KeyEvent event)
  {
    // The back key is consumed here and finishes the whole activity.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Recorded before finishing so the pingback still uses this page's rpage.
      PingbackUtils.clickPingback("settings_account_back", getRpage());
      if (this.activity != null) {
        activity.finish();
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean useSimpleBackground() {
    return false;
  }

  @Override
  protected String getRpage() {
    return "safety";
  }

  @Override
  protected String getPageName() {
    return "TAG_PHONEUNDLERLOGIN";
  }
  /**
   * Static with soft references, so an outstanding qq authorization does not pin the page. If the
   * activity has been collected, results are dropped silently.
   */
  private static class BindResultCallback extends Callback
  {
    SoftReference<PUIPageActivity> activityRef;
    SoftReference<PhoneUnderLoginFragment> fragmentRef;

    @Override
    public void onSuccess(Object data)
    {
      handleBindResult((String)data);
    }
    BindResultCallback(PUIPageActivity activity, PhoneUnderLoginFragment fragment)
    {
      this.activityRef = new SoftReference<>(activity);
      this.fragmentRef = new SoftReference<>(fragment);
    }

    public void handleBindResult(String result)
    {
      // An empty result is treated like an authorization failure: the loading bar is dismissed and
      // an error toast shown.
      if (PsdkUtils.isEmpty(result))
      {
        onFail(null);
        return;
      }

      try
      {
        if (activityRef.get() == null) return;
        PUIPageActivity activity = activityRef.get();
        activity.dismissLoadingBar();
        // The result must be a JSON object string; a parse failure goes to onFail like an empty
        // result.
        SnsBindHelper.bindQq(new JSONObject(result), activity, fragmentRef.get());
      }
      catch (JSONException e)
      {
 	onFail(null);
      }
    }

    @Override
    public void onFail(Object data)
    {
      // Nothing to update once the activity reference has been cleared.
      if (activityRef.get() == null) return;

      PUIPageActivity activity = activityRef.get();
      activity.dismissLoadingBar();
      ToastUtils.showToast(activity, R.string.psdk_auth_err);
    }
  }

  /**
   * Inner class so it can check the fragment's state. It ignores broadcasts after detachment and
   * acts only on the exact success value; other results leave the switch unchanged.
   */
  private class FingerResultReceiver extends BroadcastReceiver
  {
    private FingerResultReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (!PhoneUnderLoginFragment.this.isAdded()) return;

      if ((PhoneUnderLoginFragment.this.activity == null) || (intent == null)) return;

      String result = intent.getStringExtra("KEY_FINGER_RESULT");
      if ("FINGER_SET_RESULT_SUCCESS".equals(result))
        PhoneUnderLoginFragment.this.fingerText.setSelected(true);
    }
  }
}
