/*
 * Base for pay pages that expects to live in PayBaseActivity. Navigation calls go to that activity
 * when it is the host and otherwise do nothing, except goBack and exitPage, which finish the
 * activity. Views are looked up from the root saved in onViewCreated, so lookups give null before
 * that. The isAttached, isAlive, isUISafe and isViewActive checks build on each other, each adding
 * one condition. One loading dialog per page is made on first use and reused.
 */
package com.iqiyi.basepay.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.DialogUtils;
import com.iqiyi.basepay.dialog.PayLoadingDialog;

/**
 * Page of the pay host (PayBaseActivity): view lookup, loading dialog, page stack and the shared
 * title bar (R.id.phoneTopBack / R.id.phoneTitle) and empty view (R.id.tk_empty_layout).
 */
public class BaseFragment extends Fragment {
    /**
     * Set only when the attached context is an Activity; null before onAttach.
     */
    protected Activity activity;
    /**
     * The fragment's view root, saved so findView works; null until onViewCreated.
     */
    protected View rootView;
    /**
     * Created lazily by showLoadingDialog and reused on later calls.
     */
    private PayLoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * Hidden views use GONE, so they give up their layout space.
     */
    public void setVisible(int id, boolean visible) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isAttached() {
        return isAdded() && getActivity() != null;
    }

    /**
     * Adds to isAttached that the activity is not finishing.
     */
    public boolean isAlive() {
        return isAttached() && !getActivity().isFinishing();
    }

    /**
     * Also requires the view root, so findView can succeed.
     */
    public boolean isUISafe() {
        return isAlive() && rootView != null;
    }

    public boolean isViewActive() {
        return isUISafe() && isVisible();
    }

    /**
     * Null when the activity is not a PayBaseActivity; the navigation methods below then do
     * nothing.
     */
    private PayBaseActivity host() {
        return getActivity() instanceof PayBaseActivity ? (PayBaseActivity) getActivity() : null;
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        if (host() != null) {
            host().replaceFragment(fragment, addToBackStack);
        }
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        if (host() != null) {
            host().addFragment(fragment, addToBackStack);
        }
    }

    /** Opens fragment on top; clearStack empties the page stack first. */
    public void pushFragment(Fragment fragment, boolean addToBackStack, boolean clearStack) {
        // Clearing runs first so the replaced page lands on an empty back stack.
        if (clearStack) {
            clearFragmentStack();
        }
        replaceFragment(fragment, addToBackStack);
    }

    public void clearFragmentStack() {
        if (host() != null) {
            host().clearFragmentStack();
        }
    }

    /** Back one page; the last page closes the host. */
    public void goBack() {
        // Outside PayBaseActivity there is no page stack, so back simply finishes the activity.
        if (host() != null) {
            host().backOnePage();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Whether this page handles the back key itself (in onBackPressed). */
    public boolean interceptBack() {
        return false;
    }

    /** The back key, when interceptBack() is true. */
    public void onBackPressed() {
    }

    /**
     * Finishes the whole activity, regardless of how many pages are stacked.
     */
    public void exitPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showLoading(String msg) {
        showLoadingDialog(msg, null);
    }

    public void showLoadingDialog(String msg, Drawable background) {
        // Skipped when the activity is gone or finishing, so no dialog is shown for it.
        if (!isAlive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        // A given background stays on the dialog for later calls, since the dialog is created only
        // once.
        if (background != null && loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(background);
        }
        loadingDialog.showLoading(msg, 0xFFFF7E00);
    }

    /**
     * Shows the loading dialog with an empty message, as showDefaultLoading does.
     */
    public void showLoadingDialog() {
        showLoading("");
    }

    public void showDefaultLoading() {
        showLoading("");
    }

    public void showProgress(String msg) {
        showLoading(msg);
    }

    /**
     * Dismisses only a dialog that is showing and does nothing otherwise, including before the
     * first show.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Only the back view gets the listener; a missing view is skipped.
     */
    public void setTitleBarClickListener(View.OnClickListener listener) {
        View back = findView(R.id.phoneTopBack);
        if (back != null) {
            back.setOnClickListener(listener);
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        setTitleBarClickListener(listener);
    }

    /** Title text and colours; the back icon from a drawable. */
    public void setTitleBar(String title, int titleColor, int backgroundColor, Drawable backIcon) {
        // Each part is optional: missing views are skipped, and the back icon is set only when the
        // back view is an ImageView and an icon is given.
        TextView titleView = findView(R.id.phoneTitle);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(titleColor);
        }
        View bar = findView(R.id.phoneTitleLayout);
        if (bar != null) {
            bar.setBackgroundColor(backgroundColor);
        }
        View back = findView(R.id.phoneTopBack);
        if (back instanceof ImageView && backIcon != null) {
            ((ImageView) back).setImageDrawable(backIcon);
        }
    }

    /** Shows the empty view with id; a tap runs retry. */
    public void showEmptyView(int id, View.OnClickListener retry) {
        // Any view id works here, but hideEmptyView only hides R.id.tk_empty_layout. A null retry
        // removes the tap action.
        View empty = findView(id);
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
            empty.setOnClickListener(retry);
        }
    }

    public void hideEmptyView() {
        View empty = findView(R.id.tk_empty_layout);
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    /** No pay type to offer: the empty view without retry. */
    public void showNoPayType() {
        showEmptyView(R.id.tk_empty_layout, null);
    }
}
