/*
 * Gives pay screens a shared base fragment that records how long each start-to-stop visit lasts,
 * keeps a tablet flag in step with configuration changes, passes that flag to the theme helper and
 * restyles the loading dialog when the flag flips. Screen changes, loading and back handling are
 * forwarded to the host only when it is a WBaseActivity, and those helpers do nothing when it is
 * not. View lookups go through findViewInLayout, so the title, back and right-text helpers return
 * null or do nothing before the view exists.
 */
package com.velreren.financesdk.forpay.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.finance.commonforpay.utils.ThemeHelper;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.dialog.CustomDialog;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;

/**
 * Base for pay fragments. It tracks visible time and follows tablet and night-mode changes.
 * Navigation and loading go through the host WBaseActivity when there is one.
 */
public abstract class PayBaseFragment extends Fragment {
    /**
     * Set only when the attached activity is a WBaseActivity; most helpers below check it for null
     * and skip their work otherwise, so a plain host gets no navigation, loading or header
     * handling.
     */
    protected WBaseActivity payActivity;

    /**
     * 记录从onStart到onStop持续的时间
     */
    protected long elapsedTime = 0;
    /**
     * Wall-clock millis stamped in onStart; onStop subtracts it, so a start at 10000 and a stop at
     * 13500 give an elapsedTime of 3500.
     */
    protected long startTime = 0;

    /**
     * Kept for any host type, unlike payActivity, which is filled only for a WBaseActivity.
     */
    protected Activity hostActivity;

    /**
     * May stay null; applyDialogState and dismissLoading both check it before use.
     */
    protected CustomDialog loadingDialog;

    @Override
    public void onAttach(Activity activity) {
        // The cast is guarded so a host of another type still attaches, with payActivity left
        // null.
        if (activity instanceof WBaseActivity) {
            payActivity = (WBaseActivity) activity;
        }
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        // Passing null installs the default back handler on each start, replacing any listener put
        // on the back view earlier.
        setBackClickListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Overwritten rather than summed, so it holds only the latest start-to-stop span.
        elapsedTime = System.currentTimeMillis() - startTime;
    }

    /**
     * Last tablet state seen; onConfigurationChanged compares against it so the theme and dialog
     * are redone only on a real change.
     */
    private boolean isTablet = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode is driven by the tablet flag here, not by the system theme.
        isTablet = DeviceInfo.isTablet(getContext());
        ThemeHelper.setNightMode((isTablet));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists so the dialog styling matches the tablet state read in
        // onCreate.
        applyDialogState(isTablet);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isNowTablet = DeviceInfo.isTablet(getContext());
        // Only a switch between tablet and non-tablet redoes the theme; a rotation that keeps the
        // same answer does nothing here.
        if(isTablet != isNowTablet){
            isTablet = isNowTablet;
            ThemeHelper.setNightMode((isTablet));
            applyDialogState(isTablet);
        }
    }

    /**
     * PayStepFragment overrides this and calls super first; the isTablet argument is not read
     * here, and any exception from updateTheme is caught and dropped.
     */
    protected void applyDialogState(boolean isTablet) {
        try {
            if (loadingDialog != null) {
                loadingDialog.updateTheme();
            }
        }catch (Exception e){

        }
    }

    //--------------- 下面是供fragment间切换使用的基础接口----------------------

    /**
     * 跳转至另外一个界面
     */
    public void jumpToFragment(PayBaseFragment fragment, boolean isReloadData) {
        // Always adds to the back stack; switchFragment allows replacing without one.
        switchFragment(fragment, isReloadData, true);
    }

    /**
     * A null fragment, or a host that is not a WBaseActivity, makes this a no-op.
     */
    public void switchFragment(PayBaseFragment fragment, boolean isReloadData, boolean addToBackStack) {
        if (fragment == null) {
            return;
        }
        if (payActivity != null) {
            payActivity.replaceFragment(fragment, isReloadData,addToBackStack);
        }
    }

    public void hideLoading() {
        if (payActivity != null) {
            // Asks the host to handle back; the default back listener reaches the host through
            // this method.
            payActivity.doBackPressed();
        }
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewInLayout(@IdRes int id) {
        // The cast is unchecked, so a wrong target type fails at the caller's assignment; the
        // result is null before the view is created or after it is destroyed.
        return getView() != null ? (V) getView().findViewById(id) : (V) null;
    }


    /**
     * 当前activity是否可以运行
     */
    protected boolean isActivityAlive() {
        // False when the host is not a WBaseActivity, the fragment is not added, or the host is
        // finishing or destroyed.
        if (payActivity == null) {
            return false;
        } else {
            return isAdded() && !payActivity.isFinishing() && !payActivity.isDestroyed();
        }
    }

    /**
     * Remembered so hideEmptyView can hide the same view later; null until showEmptyView finds
     * one.
     */
    private View emptyView;

    protected void showEmptyView(int emptyViewId, View.OnClickListener clickListener) {
        if (getActivity() != null) {
            // Looked up in the activity rather than in this fragment's view, so the empty view may
            // sit outside the fragment layout.
            emptyView = getActivity().findViewById(emptyViewId);
            if (emptyView != null) {
                try {
                    TextView mEmptyText = (TextView) emptyView.findViewById(AppResources.IdRes.phoneEmptyText);
                    ImageView mImgNoNetwork = (ImageView)
                            emptyView.findViewById(AppResources.IdRes.phone_empty_img);
                    String url = "http://images.example/app/wallet/no_wifi@2x.png";
                    if (mImgNoNetwork != null) {
                        // The image loader takes the address from the view tag, so the tag must be
                        // set before loadImage.
                        mImgNoNetwork.setTag(url);
                        ImageLoader.loadImage(mImgNoNetwork);
                    }
                    if (mEmptyText != null) {
                        // No connection selects the no-network text; otherwise a generic
                        // load-failure text is used.
                        if (!CommonUtils.isNetworkAvailable(getActivity())) {
                            mEmptyText.setText(getString(AppResources.StringRes.p_loading_data_not_network));
                        } else {
                            mEmptyText.setText(getString(AppResources.StringRes.p_loading_data_fail));
                        }
                        // The view is shown and made clickable only when its text view exists;
                        // without one it keeps its current visibility.
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setOnClickListener(clickListener);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    protected void hideEmptyView() {
        try {
            if (emptyView != null) {
                // Skipped when the host is finishing, destroyed or not a WBaseActivity.
                if (isActivityAlive()) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    protected View getTopBackView() {
        if (payActivity != null) {
            return findViewInLayout(AppResources.IdRes.phoneTopBack);
        }
        return null;
    }

    protected void setBackClickListener(View.OnClickListener clickListener) {
        if (payActivity != null) {
            View view = findViewInLayout(AppResources.IdRes.phoneTopBack);
            if (view != null) {
                if (clickListener != null) {
                    view.setOnClickListener(clickListener);
                } else {
                    // With no listener given, tapping back calls hideLoading, which passes back
                    // handling to the host.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideLoading();
                        }
                    });
                }
            }
        }
    }

    public void setTitle(String title) {
        if (payActivity != null) {
            TextView tv = (TextView) findViewInLayout(AppResources.IdRes.phoneTitle);
            if (tv != null) {
                tv.setText(title);
            }
        }
    }

    @Nullable
    public TextView getRightTextView() {
        if (payActivity != null) {
            return (TextView) findViewInLayout(AppResources.IdRes.phoneRightTxt);
        }
        return null;
    }


    public void showLoading3() {
        if (payActivity != null) {
            payActivity.showDefaultLoading();
        }
    }

    public void dismissLoading() {
        // Closes this fragment's own dialog and then the host's loading, so whichever kind is
        // showing ends.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (payActivity != null) {
            payActivity.dismissLoading();
        }
    }

    /**
     * 打开一个activity界面
     *
     * @param activityId 指定的activity id
     */
    public void openPage(int activityId,@Nullable Bundle bundle) {
        // Checks the current activity on each call; a host of another type makes this a no-op.
        if (getActivity() instanceof WBaseActivity) {
            WBaseActivity activity = (WBaseActivity) getActivity();
            activity.openPage(activityId, bundle);
        }
    }

    /**
     * 打开一个activity界面
     * @param activityId 指定的activity id
     */
    public void openPageWithTag(int activityId, @Nullable Bundle bundle, String tag) {
        if (getActivity() instanceof WBaseActivity) {
            WBaseActivity activity = (WBaseActivity) getActivity();
            activity.openPageWithTag(activityId, bundle, tag);
        }
    }



    /**
     * Returns false so the host handles back itself; subclasses override it to claim the key.
     */
    public boolean interceptBack() {
        return false;
    }

    /**
     * The host calls this for back when interceptBack() returned true.
     */
    public void onBackPressed() {
    }

    public void onPageShown() {
    }

    public void onPageReset() {
    }
}
