/*
 * Base of the lite sheet's pages. It keeps the LiteAccountActivity it runs in, shows itself by
 * replacing the sheet's frame and registering as the current page, and routes back, loading and
 * login completion to that activity. finishPage removes only this page, while finishActivity
 * closes the sheet, and the default back action closes the sheet.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * A page of the lite login sheet: shown in LiteAccountActivity's frame, one at a time.
 */
public abstract class LiteBaseFragment extends Fragment {

    protected LiteAccountActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means a page may only be attached to a LiteAccountActivity; any other host
        // fails here.
        activity = (LiteAccountActivity) context;
    }

    public void showPage(LiteAccountActivity activity, String tag) {
        // Set before the transaction so the page can reach the activity before onAttach runs.
        this.activity = activity;
        activity.changeFrame(tag);
        // commitAllowingStateLoss lets the swap go through even after the activity saved its
        // state, at the cost of that swap not being restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.psdk_frame_view, this, tag).commitAllowingStateLoss();
        activity.setCurentLiteDialog(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses build their view from the saved state alone; the inflater and container are
        // not passed on.
        return onCreateView(savedInstanceState);
    }

    public abstract View onCreateView(Bundle savedInstanceState);

    protected View wrapView(View contentView) {
        return contentView;
    }

    public String getRpage() {
        // Empty before the page is attached or shown.
        return activity == null ? "" : activity.getRpage();
    }

    protected int getPageType() {
        return 0;
    }

    // Closes this page only; the sheet stays.
    public void finishPage() {
        if (activity != null && isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        // Cleared only when this page is still the current one, so a page that has replaced it
        // keeps its place.
        if (activity != null && activity.getCurentLiteDialog() == this) {
            activity.setCurentLiteDialog(null);
        }
    }

    // Closes the whole sheet.
    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    protected void finishLogin() {
        if (activity != null) {
            activity.doLogicAfterLoginSuccess();
        }
    }

    protected void onBack() {
        finishActivity();
    }

    public void onBackKeyEvent() {
        onBack();
    }

    public void onClickClose() {
    }

    protected void showLoading() {
        if (activity != null) {
            activity.showLoadingView();
        }
    }

    protected void hideLoading() {
        if (activity != null) {
            activity.dismissLoadingView();
        }
    }

    protected boolean isNetworkAvailable() {
        // Uses the activity, so the page must be attached or shown. No manager or no active
        // network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setBottomViewHidden(boolean hidden) {
    }

    // The page's text colour on an input of the sheet.
    protected void attachContentView(EditText input) {
        input.setTextColor(PsdkUtils.parseColor(ConfigHolder.getInstance().getConfig().textColor));
    }
}
