package com.cloud.game.cloudgame.mvp.base;

/**
 * The game centre's presenters: each holds its page until the page detaches it.
 */
public interface BaseContract {

    interface Presenter extends MvpContract.Presenter {
    }

    abstract class BasePresenter<V> implements Presenter {
        protected V mView;

        public BasePresenter(V view) {
            this.mView = view;
        }

        @Override
        public void initialize() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void detachView() {
            mView = null;
        }
    }
}
