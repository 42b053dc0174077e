package com.velreren.financesdk.forpay.base;

/**
 * A page or presenter that is handed its counterpart.
 */
public interface IBaseView<T> {
    void loadOrderPresenter(T presenter);
}
