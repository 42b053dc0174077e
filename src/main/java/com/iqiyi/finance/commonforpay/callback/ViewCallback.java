package com.iqiyi.finance.commonforpay.callback;

/**
 * Told when a state view has been created.
 */
public interface ViewCallback<T> {
    void onViewCreated(T view);
}
