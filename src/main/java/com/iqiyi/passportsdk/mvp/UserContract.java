package com.iqiyi.passportsdk.mvp;

/**
 * Multi-account check after a login: the presenter that runs it and the page helper it reports to.
 */
public interface UserContract {

    interface UserPresenter {
    }

    interface UserPresenterView {
    }
}
