/*
 * Base activity that holds one presenter for the activity's lifetime. onCreate gets the presenter
 * from createPresenter, then calls the three abstract setup hooks in a fixed order: content view,
 * then views, then data. Only after those hooks does it call initialize, so the presenter starts
 * once the screen exists. onDestroy calls the presenter's onDestroy, then detachView, then drops
 * the reference. Every presenter call is skipped when createPresenter returned null.
 */
package com.cloud.game.cloudgame.mvp.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * @description 基类activity
 */

public abstract class MVPActivity<P extends MvpContract.Presenter> extends FragmentActivity implements MvpContract.MvpView<P> {

    /**
     * Null before onCreate and after onDestroy, and also whenever createPresenter returned null,
     * so subclasses should check it before use.
     */
    protected P mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = createPresenter(savedInstanceState);
        setUpContentView(savedInstanceState);
        setUpView(savedInstanceState);
        setUpData(savedInstanceState);

        if (mPresenter != null) {
            mPresenter.initialize();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    protected abstract void setUpContentView(Bundle savedInstanceState);

    protected abstract void setUpView(Bundle savedInstanceState);

    protected abstract void setUpData(Bundle savedInstanceState);
}
