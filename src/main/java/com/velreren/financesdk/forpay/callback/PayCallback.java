/*
 * Extends IBaseView with error reporting and a pair of calls to show and hide loading.
 */
package com.velreren.financesdk.forpay.callback;

import com.velreren.financesdk.forpay.base.IBaseView;

public interface PayCallback<T> extends IBaseView<T> {

    void onError(String msg);

    void showLoading();
    void hideLoading();
}
