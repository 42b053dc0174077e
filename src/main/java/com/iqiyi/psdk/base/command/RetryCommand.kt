/*
 * Repeatedly refreshes through NetworkHelper while the current user's login response is marked
 * degraded. Each run is scheduled on TaskExecutor with a delay of 300000 ms, up to ten runs. The
 * retrying flag and counter live in the companion object, so every instance shares one retry
 * chain. Callers can query canRetry first, then call scheduleRetry, which reschedules itself after
 * each refresh.
 */
package com.iqiyi.psdk.base.command

import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.psdk.base.CurrentUserHolder
import com.iqiyi.psdk.base.thread.executor.TaskExecutor
import com.iqiyi.psdk.base.switchlogin.DebugLog

class RetryCommand {
    /**
     * The limit and degrade state are checked before scheduling and checked again inside the
     * delayed task, because the current user may have changed during the wait.
     */
    fun scheduleRetry() {
        if (retryCount >= RETRY_TIME) {
            setRetrying(false)
            DebugLog.log("PbRetryCommand: ", "retry time is >= MAX_RETRY_TIME, so return")
            return
        }
        if (!isDegradeUser) {
            setRetrying(false)
            DebugLog.log("PbRetryCommand: ", "current user is not degrade, so return")
            return
        }
        setRetrying(true)
        TaskExecutor.execute(Runnable {
            if (!isDegradeUser) {
                setRetrying(false)
                DebugLog.log("PbRetryCommand: ", "current user is not degrade inner, so return")
                return@Runnable
            }
            // The counter is only ever raised here; it goes back down only through setRetryCount.
            retryCount++
            DebugLog.log("PbRetryCommand: ", "retry time is : " + retryCount)
            NetworkHelper.getInstance().refresh()
            scheduleRetry()
        }, RETRY_TIME_DELTA)
    }

    companion object {

        private const val RETRY_TIME = 10
        /**
         * 300000 ms is five minutes, so ten retries span roughly fifty minutes.
         */
        private const val RETRY_TIME_DELTA = 300000L

        private var retrying = false
        private var retryCount = 0

        /**
         * set retry task status
         * @param retrying
         */
        fun setRetrying(retrying: Boolean) {
            this.retrying = retrying
        }

        /**
         * set retry task count
         * @param retry
         */
        fun setRetryCount(retry: Int) {
            this.retryCount = retry
        }

        fun isRetrying(): Boolean {
            return this.retrying
        }

        fun getRetryCount(): Int {
            return this.retryCount
        }

         /**
          * Returns false while a chain is running, once ten retries are used, or when no degraded
          * current user exists.
          */
         fun canRetry(): Boolean {
            if (isRetrying()) {
                return false
            }
            if (getRetryCount() >= RETRY_TIME) {
                return false
            }
            return checkDegradeFlag()
        }

        private fun checkDegradeFlag(): Boolean {
            val currentUserInfo: UserInfo? = CurrentUserHolder.getCurrentUserInfo()
            val loginResponse = currentUserInfo?.loginResponse
            if (loginResponse != null) {
                return loginResponse.isDegrade
            }
            return false
        }

        /**
         * Evaluated on every read, so each check sees the current user at that moment.
         */
        private val isDegradeUser: Boolean
            get() = checkDegradeFlag()
    }
}
