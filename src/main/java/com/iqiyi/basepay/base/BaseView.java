package com.iqiyi.basepay.base;

/**
 * View side of a page's presenter pair.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
