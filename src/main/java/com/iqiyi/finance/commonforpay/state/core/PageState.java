package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A page state is registered by name; createView runs each time the helper switches to it.
 */
public interface PageState {

    /**
     * 该状态对应的布局。父容器为包裹通过
     * {@link PageStateHelper#bindContainer(View)}绑定的视图的 StateWrapperLayout。
     *
     * @param container 父容器
     * @return 该状态对应的布局
     */
    View createView(Context context, ViewGroup container);

    /**
     * 当该状态的布局显示出来时调用
     */
    void onShow(PageStateHelper helper);

    /**
     * 当该状态将被移除时调用
     */
    void onHide(PageStateHelper helper);

    /**
     * 状态名称，用作该状态的 id
     */
    @NonNull
    String getStateName();
}
