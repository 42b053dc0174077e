/*
 * Contract for views that can show and hide a loading indicator.
 */
package com.iqiyi.pui.account.base

interface LoadingView {

    fun showLoading()
    fun hideLoading()
}
