/*
 * Adds the Fragment lifecycle steps shared by pages. It captures the host PUIPageActivity on
 * attach, keeps the page id across state save and restore, and inflates the layout from
 * getLayoutId. Unless a subclass opts out, it then applies a simple background to the new view,
 * and it logs each step with the concrete class name.
 */
package com.iqiyi.pui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.pui.view.ViewStyler;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * support for Fragment
 */

public class BaseUiPage extends UiPage {

    /**
     * Set only when the attaching context is a PUIPageActivity and stays null for any other
     * context.
     */
    protected PUIPageActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindActivity(context);
        LogUtils.log(getClass().getSimpleName(), "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.log(getClass().getSimpleName(), "onCreate");
        // Reads back the id written by onSaveInstanceState; -1 marks a missing entry and leaves
        // the current id unchanged.
        if (savedInstanceState != null) {
            int pageId = savedInstanceState.getInt("pageId", -1);
            LogUtils.log(getClass().getSimpleName(), "onCreate restore pageId=" + pageId);
            if (pageId != -1) {
                setPageId(pageId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated fragment regains the id that the page stack and manager use to find
        // it.
        outState.putInt("pageId", getPageId());
        LogUtils.log(getClass().getSimpleName(), "onSaveInstanceState ");
    }

    private void bindActivity(Context context) {
        if (context instanceof PUIPageActivity) {
            activity = (PUIPageActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.log(getClass().getSimpleName(), "onCreateView");
        return inflateLayout(inflater, container, getLayoutId());
    }

    /**
     * Inflate the page's layout resource.
     * <p>
     * An InflateException is logged, the activity is finished and null is returned.
     *
     * @param inflater  inflater
     * @param container root container
     * @param layoutId  layout resource
     * @return view or null (if happen inflate exception)
     */
    private View inflateLayout(LayoutInflater inflater, ViewGroup container, int layoutId) {
        try {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            return inflater.inflate(layoutId, container, false);
        } catch (InflateException e1) {
            ErrorLog.log(e1);
            // On inflate failure the host activity is finished and null becomes the fragment's
            // view.
            activity.finish();
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.log(getClass().getSimpleName(), "onViewCreated");
        ViewStyler.incrementCounter();
        // Subclasses return false from useSimpleBackground to keep their own background.
        if (useSimpleBackground()) {
            PhoneFormatter.setSimpleBg(view);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getTag() + " " + hashCode() + "}";
    }

    /**
     * Subclasses override this to supply the layout inflated in onCreateView.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected boolean useSimpleBackground() {
        return true;
    }
}
