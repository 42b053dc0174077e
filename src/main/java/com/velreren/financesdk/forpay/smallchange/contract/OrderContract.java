/*
 * Declares the view and presenter pair for the fingerprint order-payment page.
 * PlusFingerprintPayFragment implements OrderView: it calls loadOrderWithType once its view
 * exists, stores the token handed to onTokenReceived or onSmsSent, passes that token with the
 * typed code to verifySmsCode, and calls loadOrder when the user asks for a resend. The presenter
 * answers through the view's callbacks for success, error and notice dialogs, toasts, SMS dialog
 * updates and the move to the password page.
 */
package com.velreren.financesdk.forpay.smallchange.contract;

import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.callback.PayCallback;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

public interface OrderContract {
    /**
     * 显示回调
     */
    public interface OrderView extends PayCallback<OrderPresenter> {

        void finishSuccess();

        void showToastRes(int resId);

        /**
         * 订单存在状态异常，展示错误dialog
         *
         * @param info
         */
        void showErrorDialog(PayOrderInfo info);

        /**
         * 显示toast
         *
         * @param msg 消息内容
         */
        void showToast(String msg);

        /**
         * 转入密码键盘输入页
         */
        void goToPwdPage();

        /**
         * 更新短信验证token
         * @param token
         */
        void onSmsSent(String token);

        /**
         * 指纹验证失败
         */
        void onFingerprintFailed();
        /**
         * In the fingerprint page both showRetryDialog and showNotice report -198 when their
         * button is pressed.
         */
        void showRetryDialog(String msg);
        void showNotice(String msg);

        /**
         * 转入密码键盘输入页
         */
        void goToPwdPageOnFail();

        /**
         * In the fingerprint page this only resets the dialog's send button.
         */
        void hideSmsDialog();

        /**
         * 获取token后展示短信界面
         */
        void onTokenReceived(String verifyToken, String msg);

        /**
         * In the fingerprint page this empties the code input and sets up the keyboard again so
         * the user can retype.
         */
        void clearSmsDialog();
    }

    /**
     * 数据控制
     */
    public interface OrderPresenter extends ClickListenerProvider {
        /**
         * 支持类型
         * @param orderInfo
         * @param type
         */
        void loadOrderWithType(OrderInfoModel orderInfo, int type);

        /**
         * 重发
         * @param orderInfo
         */
        void loadOrder(OrderInfoModel orderInfo);

        /**
         * 校验短信验证码
         * @param orderInfo
         * @param verifyToken
         * @param smsCode
         */
        void verifySmsCode(OrderInfoModel orderInfo, String verifyToken, String smsCode);
    }
}
