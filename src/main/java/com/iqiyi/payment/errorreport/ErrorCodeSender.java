/*
 * Sends error reports asynchronously through ErrorCodeRequestBuilder and logs the outcome. It also
 * sorts third-party pay error codes into handled and unhandled.
 */
package com.iqiyi.payment.errorreport;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.net.http.ApiCallback;

public class ErrorCodeSender
{
    public static void sendErrorCode(ErrorCodeInfo errorCodeInfo)
    {
        // Success and failure both only log under the PaySendErrorCodeUtil tag, and nothing
        // reaches the caller.
        ErrorCodeRequestBuilder.buildErrorCodeRequest(errorCodeInfo).sendRequest(new ApiCallback<String>() {
            @Override
            public void onResponse(String response) {
                logResponse(response);
            }

            @Override
            public void onErrorResponse(Exception exception) {
                PayLog.log("PaySendErrorCodeUtil", exception.getMessage());
            }

            public void logResponse(String response) {
                PayLog.log("PaySendErrorCodeUtil", response);

            }
        });
    }

    public static boolean handlePayErrorCode(Context context,String errorCode){
        // 6001, -1 and -2 show the generic third-party pay error toast and count as handled.
        // TextUtils.equals accepts a null errorCode.
        if (TextUtils.equals(errorCode, "6001")||TextUtils.equals(errorCode, "-1")||TextUtils.equals(errorCode,"-2")) {
            ToastUtils.showToast(context, context.getString(R.string.p_third_pay_error));
            return  true;
        }
        //-199、-198 同样视为已处理，但不提示
        if("-199".equals(errorCode)||"-198".equals(errorCode)){
            return  true;
        }

        // Any other code, including null, returns false so the caller handles it.
        return  false;
    }

}
