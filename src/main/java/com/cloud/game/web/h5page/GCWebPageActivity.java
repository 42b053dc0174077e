/*
 * Shows one H5 page inside a WebPageFragment whose launch parameters come from the saved state or,
 * on first launch, from the intent's extras. setUpData reads these values and showWebFragment
 * passes them on as fragment arguments. onSaveInstanceState writes the keys that setUpData reads
 * back, so a recreated activity gets the same values. Back presses go to the fragment first.
 * Results from the image chooser that GCWebView starts with request code 1 come back through
 * onActivityResult and reach the web view's pending upload callback.
 */
package com.cloud.game.web.h5page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.utils.BundleUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.StatusBarUtils;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.HashMap;

public class GCWebPageActivity extends GCBaseMVPActivity {

  private String webUrl;
  private String fragmentTitle;
  private boolean fromDesktop;
  private String fromSource;
  private String transRpage;
  private String qdSource1;
  private String qdSource2;
  private String qdSource3;
  private String qdSource4;
  private String eventId = "";
  private String tvId;
  private String cookie = "";
  private boolean hideTitle;
  private String mcnt = "";
  private String subId = "";
  /**
   * The value "1" makes GCWebView.buildUrl return the page URL without extra query parameters.
   * setUpData replaces this default with whatever the bundle holds under NO_ADD_URL_PARAMS.
   */
  private String noAddUrlParams = "0";
  private WebPageFragment webFragment;
  /**
   * Tag under which showWebFragment puts the fragment into the container.
   */
  private String fragmentTag = "GameGiftWebViewActivity";

  @Override
  public Object createPresenter(Bundle savedInstanceState) {
    // No presenter is used by this screen, so the base class receives null.
    return null;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Each key here must match the one setUpData reads. A renamed key would make a recreated
    // activity lose that value.
    outState.putString("web_url_key", webUrl);
    outState.putString("fragment_title_name", fragmentTitle);
    outState.putBoolean("IS_H5_GAMECENTER_FROM_DESKTOP", fromDesktop);
    outState.putString("from_source", fromSource);
    outState.putString("trans_rpage", transRpage);
    outState.putString("qdSource1", qdSource1);
    outState.putString("qdSource2", qdSource2);
    outState.putString("qdSource3", qdSource3);
    outState.putString("qdSource4", qdSource4);
    outState.putString("r_eventid", eventId);
    outState.putString("mcnt", mcnt);
    outState.putString("sub_id", subId);
    outState.putString("NO_ADD_URL_PARAMS", noAddUrlParams);
    outState.putString("tv_id", tvId);
    outState.putString("H5_COOKIE", cookie);
    outState.putBoolean("NEED_HIDE_TITLE", hideTitle);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void setUpContentView(Bundle savedInstanceState) {
    // ADJUST_RESIZE shrinks the window while the keyboard is open, so page inputs stay above it.
    // STATE_HIDDEN keeps the keyboard closed when the screen opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    // Keeps the status bar visible; onConfigurationChanged clears the same flag again.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_subpage);
    PingbackUtils.addParam(mPingbackMap, "sc", "ygame_base");
    // The rp value matches what getRpage returns, "h5_pg".
    PingbackUtils.addParam(mPingbackMap, "rp", "h5_pg");
  }

  @Override
  protected void setUpView(Bundle savedInstanceState) {

  }

  @Override
  protected void setUpData(Bundle savedInstanceState) {
    // With no saved state the intent extras become the source, so first launch and restore read
    // the same keys.
    if (savedInstanceState == null) {
      savedInstanceState = getIntent().getExtras();
    }

    webUrl = BundleUtils.getString(savedInstanceState, "web_url_key");
    fragmentTitle = BundleUtils.getString(savedInstanceState, "fragment_title_name");
    fromDesktop = BundleUtils.getBoolean(savedInstanceState,
        "IS_H5_GAMECENTER_FROM_DESKTOP", false);
    fromSource = BundleUtils.getString(savedInstanceState, "from_source");
    transRpage = BundleUtils.getString(savedInstanceState, "trans_rpage");
    qdSource1 = BundleUtils.getString(savedInstanceState, "qdSource1");
    qdSource2 = BundleUtils.getString(savedInstanceState, "qdSource2");
    qdSource3 = BundleUtils.getString(savedInstanceState, "qdSource3");
    qdSource4 = BundleUtils.getString(savedInstanceState, "qdSource4");
    eventId = BundleUtils.getString(savedInstanceState, "r_eventid");
    mcnt = BundleUtils.getString(savedInstanceState, "mcnt");
    subId = BundleUtils.getString(savedInstanceState, "sub_id");
    noAddUrlParams = BundleUtils.getString(savedInstanceState, "NO_ADD_URL_PARAMS");
    tvId = BundleUtils.getString(savedInstanceState, "tv_id");
    cookie = BundleUtils.getString(savedInstanceState, "H5_COOKIE");
    hideTitle = BundleUtils.getBoolean(savedInstanceState, "NEED_HIDE_TITLE", false);

    showWebFragment();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // If the new intent has no extras, setUpData falls back to getIntent().getExtras(). setUpData
    // already calls showWebFragment, and that does nothing once the back stack holds an entry.
    setUpData(intent.getExtras());
    showWebFragment();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The map is local and is not sent anywhere in this method.
    HashMap<String, String> pingbackMap = new HashMap<>();
    PingbackUtils.addParam(pingbackMap, "content", webUrl);
  }

  private void showWebFragment() {
    mFragmentMgr = getSupportFragmentManager();
    // Returns without building a fragment when the back stack already has an entry, so a page
    // already on screen is kept.
    if (mFragmentMgr == null || mFragmentMgr.getBackStackEntryCount() != 0) {
      return;
    }
    webFragment = new WebPageFragment();
    Bundle bundle = new Bundle();
    bundle.putString("from_source", fromSource);
    bundle.putString("trans_rpage", transRpage);
    bundle.putString("web_url_key", webUrl);
    bundle.putString("fragment_title_name", fragmentTitle);
    bundle.putString("qdSource1", qdSource1);
    bundle.putString("qdSource2", qdSource2);
    bundle.putString("qdSource3", qdSource3);
    bundle.putString("qdSource4", qdSource4);
    bundle.putString("sub_id", subId);
    bundle.putString("mcnt", mcnt);
    bundle.putString("r_eventid", eventId);
    bundle.putString("H5_COOKIE", cookie);
    bundle.putBoolean("NEED_HIDE_TITLE", hideTitle);
    bundle.putString("NO_ADD_URL_PARAMS", noAddUrlParams);
    webFragment.setArguments(bundle);
    FragmentTransaction supportFragmentTransaction = mFragmentMgr.beginTransaction();
    supportFragmentTransaction.replace(R.id.activity_sub_fragment_container, webFragment, fragmentTag);
    // The single back-stack entry made here is the count of 1 that onBackPressed tests.
    supportFragmentTransaction.addToBackStack((String) null);
    supportFragmentTransaction.commit();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    // super is not called. A press the fragment consumes stays in the page. With exactly one entry
    // the activity finishes instead of popping to an empty container. With any other count nothing
    // happens.
    if (!handleBackPressed() && mFragmentMgr.getBackStackEntryCount() == 1) {
      finish();
    }
  }

  /**
   * Returns false when this instance never created a fragment, so onBackPressed decides on the
   * back-stack count alone.
   */
  private boolean handleBackPressed() {
    if (webFragment != null) {
      Log.d("GameGiftWebViewCrash", "2");
      return webFragment.onBackPressed();
    } else {
      Log.d("GameGiftWebViewCrash", "3");
      return false;
    }
  }

  @Override
  public String getRpage() {
    return "h5_pg";
  }

  @Override
  protected void setStatusBar() {
    try {
      // With the title hidden the status bar is left unchanged.
      if (hideTitle) {
        return;
      }
      // Lollipop and later also colour the bar with title_bg2 before the reset. Any exception is
      // only logged.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        StatusBarUtils
            .setStatusBarColor(this, getResources().getColor(R.color.title_bg2));
        StatusBarUtils.resetStatusBar(this, null);
      } else {
        StatusBarUtils.resetStatusBar(this, null);
      }
    } catch (Exception exception) {
      GLog.d(exception.getMessage());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1 is handled, the code openImageChooser uses. It returns early when
    // neither upload callback is waiting.
    if (webFragment != null && webFragment.getGcWebView() != null && requestCode == 1) {
      if (webFragment.getGcWebView().getUploadMessage() == null
          && webFragment.getGcWebView().getUploadCallbackAboveL() == null) {
        return;
      }
      Uri result;
      if (data != null && resultCode == Activity.RESULT_OK) {
        result = data.getData();
      } else {
        result = null;
      }

      // The array callback set by onShowFileChooser wins over the single-Uri one.
      if (webFragment.getGcWebView().getUploadCallbackAboveL() != null) {
        handleFileChooserResult(requestCode, resultCode, data);
      } else if (webFragment.getGcWebView().getUploadMessage() != null) {
        if (result == null) {
          // With no returned Uri, a non-empty capture file means the camera wrote to it. A file
          // that was never written has length 0, so null is sent.
          if (webFragment.getGcWebView().getImageFile().length() > 0) {
            webFragment.getGcWebView().getUploadMessage().onReceiveValue(
                Uri.fromFile(webFragment.getGcWebView().getImageFile()));
          } else {
            webFragment.getGcWebView().getUploadMessage().onReceiveValue(null);
          }
          // Cleared so a later result is not delivered to a callback already answered.
          webFragment.getGcWebView().clearUploadMessage();
        } else {
          webFragment.getGcWebView().getUploadMessage().onReceiveValue(result);
          webFragment.getGcWebView().clearUploadMessage();
        }
      }
    }
  }


  // 处理选取回调5.0
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
    // Repeats the caller's checks so the method can stand alone.
    if (requestCode != 1) {
      return;
    }
    if (webFragment.getGcWebView().getUploadCallbackAboveL() == null) {
      return;
    }
    // null passed to the callback tells the WebView the choice was cancelled.
    Uri[] results = null;
    if (resultCode == Activity.RESULT_OK) {
      if (intent == null) {
        // If there is not data, then we may have taken a photo
        if (webFragment.getGcWebView().getImageFile() != null &&
            webFragment.getGcWebView().getImageFile().length() > 0) {
          results = new Uri[]{Uri.fromFile(webFragment.getGcWebView().getImageFile())};
        }
      } else {
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        // Picking several items fills the array from the clip data. When a data string is also
        // present it replaces the array, leaving one element.
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }
        if (dataString != null) {
          results = new Uri[]{Uri.parse(dataString)};
        }
      }
    }
    // A non-empty capture file is sent even when the result was not OK and no Uri came back.
    if (results == null && webFragment.getGcWebView().getImageFile() != null &&
        webFragment.getGcWebView().getImageFile().length() > 0) {
      results = new Uri[]{Uri.fromFile(webFragment.getGcWebView().getImageFile())};
    }
    webFragment.getGcWebView().getUploadCallbackAboveL().onReceiveValue(results);
    // Cleared after delivery so the next chooser starts fresh.
    webFragment.getGcWebView().clearUploadCallbackAboveL();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // keep the status bar visible after a configuration change
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }


  @Override
  public Resources getResources() {
    // Loads resources of installed feature splits into this context. It runs on every call,
    // including the one in setStatusBar.
    SplitInstallHelper.loadResources(this, super.getResources());

    return super.getResources();
  }
}
