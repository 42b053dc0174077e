/*
 * Static entry points that other modules call to open payment pages. Each method logs its inputs
 * under one tag through ErrorLogger, then hands off to SmallChangeLauncher for the small-change,
 * pay-password and fingerprint pages, or to BankCardNavigator for bank card pay and the card list.
 * The bank card calls leave their BankCardListener in a static field of BankCardNavigator. Results
 * therefore reach whichever caller started last, until clearBankCardCallback runs.
 */
package com.velreren.financesdk.forpay;

import android.content.Context;

import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.listener.BankCardListener;
import com.velreren.financesdk.forpay.listener.PayWayListener;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.smallchange.SmallChangeLauncher;

/**
 * 类描述：对外提供的方法，包括进入银行卡支付，进入小额免密等
 */

public class ExternalJumpUtil {


    /**
     * 进入小额免密
     * @param activity
     * @param requestData
     * @param walletInfo
     * @param from
     * @param callback
     */
    public static void toSmallChange(Context activity, String requestData,String walletInfo, String from, final BankCardListener callback) {
        // Logs all three inputs first, then passes them and the callback unchanged to
        // launchPlusPay.
        ErrorLogger.log("FinanceExternalControlJumpUtilForPay", "data:" + requestData + " walletInfo:" + walletInfo + " from："+from);
        //进入小额免密界面
        SmallChangeLauncher.launchPlusPay(activity, requestData, walletInfo, from, callback);
    }

    /**
     * 进入设置支付密码
     * @param activity
     * @param data
     * @param payWayListener
     */
    public static void toSetPayPassword(Context activity, String data, PayWayListener payWayListener) {
        ErrorLogger.log("FinanceExternalControlJumpUtilForPay", "toSetFinancePayPwd");
        //进入设置密码界面
        SmallChangeLauncher.openWalletPage(activity, payWayListener);
    }

    /**
     * 推荐指纹免密的接口
     * @param activity
     * @param data
     * @param payWayListener
     */
    public static void toRecommendFingerprint(Context activity, String data, PayWayListener payWayListener) {
        ErrorLogger.log("FinanceExternalControlJumpUtilForPay", "toRecommendOpenFingerprintPay");
        // Only the listener is forwarded to openBankPage, and a null listener, as
        // FinancePluginImpl passes, is handed on as it is.
        SmallChangeLauncher.openBankPage(activity, payWayListener);
    }

    /**
     * 进入银行卡支付
     * @param activity
     * @param data
     * @param fpStatus 开通指纹入参
     * @param from
     * @param callback
     */
    public static void toBankCardPay(Context activity, String data,String extraData,String fpStatus,String from,boolean fingerprintEnabled, final BankCardListener callback) {
        ErrorLogger.log("FinanceExternalControlJumpUtilForPay", "data:" + data + " extraData:" + extraData + " fpOpenStatus:" + fpStatus+ " from："+from);
        // startPayActivity replaces BankCardNavigator's stored callback and fingerprint flag, so a
        // second pay started before the first reports back takes over its results.
        BankCardNavigator.startPayActivity(activity,data,extraData, fpStatus,from, fingerprintEnabled, callback );
    }

    /**
     * 进入银行卡弹层
     * @param activity
     * @param data
     * @param fingerprintEnabled 指纹开关
     * @param callback
     */
    public static void toBankCardList(Context activity,String data,boolean fingerprintEnabled, final BankCardListener callback) {
        BankCardNavigator.startPopBankCardList(activity, data, fingerprintEnabled, callback);
    }

    /**
     * 清理支付产品 支付银行卡的回调
     */
    public static void clearBankCardCallback(){
        // After this, BankCardNavigator.notifyCallback and the presenter's success path find no
        // listener and drop the result.
        BankCardNavigator.clearCallback();
    }

}
