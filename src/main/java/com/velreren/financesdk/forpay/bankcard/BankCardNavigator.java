/*
 * Starts the bank card activities by explicit component name inside the caller's own package,
 * packing an action id and the caller's data into Intent extras. The pay and pop-list entries
 * first store the caller's listener and fingerprint flag in public static fields, and
 * notifyCallback forwards results to that listener until clearCallback or the next start call
 * replaces it. Other helpers start the controller with any action id, start the SMS password page,
 * or build a page bundle.
 */
package com.velreren.financesdk.forpay.bankcard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velreren.financesdk.forpay.bankcard.activity.FBankCardPwdSmsActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardControllerActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.listener.BankCardListener;
import com.velreren.financesdk.forpay.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：进入银行卡支付的navigator类
 */

public class BankCardNavigator {
    /**
     * Class names are resolved when the class loads; each is paired with the calling context's
     * package name to form an explicit component.
     */
    private static final String controllerActivityName = WBankCardControllerActivity.class.getName();
    public static final String popCardListActivityName = WPopBankCardListActivity.class.getName();
    //银行卡支付Activity
    private static final String payActivityName = WBankCardPayActivity.class.getName();

    /**
     * Shared across all callers: each startPopBankCardList or startPayActivity call overwrites it,
     * and it keeps receiving results until clearCallback sets it to null.
     */
    public static BankCardListener callback;
    /**
     * Starts true and keeps the value from the last start call; clearCallback does not reset it.
     */
    public static boolean fingerprintEnabled = true;

    /**
     * 启动银行卡弹层
     * @param activity
     * @param requestData
     * @param fingerprintEnabled
     * @param callback
     */
    public static void startPopBankCardList(Context activity,String requestData,boolean fingerprintEnabled,BankCardListener callback){
        BankCardNavigator.callback = callback;
        BankCardNavigator.fingerprintEnabled = fingerprintEnabled;
        //进入银行卡弹层
        Intent intent = new Intent();
        // The list popup goes to the controller activity with action 1001, the same target and id
        // that navigate uses.
        intent.setComponent(new ComponentName(activity.getPackageName(),controllerActivityName));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1001);
        bundle.putString("data",requestData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动银行卡PayActivity
     * @param activity
     * @param requestData
     * @param extraData
     * @param fpStatus 指纹开通开关参数
     * @param fingerprintEnabled
     * @param callback
     */
    public static void startPayActivity(Context activity,String requestData,String extraData,String fpStatus,String from,boolean fingerprintEnabled,BankCardListener callback){
        BankCardNavigator.callback = callback;
        BankCardNavigator.fingerprintEnabled = fingerprintEnabled;
        //进入银行卡支付
        Intent intent = new Intent();
        // Card pay goes straight to the pay activity with action 1000 and the extras data,
        // extraData, fpOpenStatus and from; null strings are stored as null extras.
        intent.setComponent(new ComponentName(activity.getPackageName(), payActivityName));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1000);
        bundle.putString("data", requestData);
        bundle.putString("extraData",extraData);
        bundle.putString("fpOpenStatus",fpStatus);
        bundle.putString("from",from);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动银行卡控制Activity并执行指定操作
     * @param actionId
     * @param activity
     * @param requestData
     */
    public static void startControllerActivity(Activity activity,int actionId,String requestData){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), controllerActivityName));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        bundle.putString("data", requestData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Adds a card: the card contract pay of the order (controller action 1001).
     */
    public static void navigate(Activity activity, String channel, String source, String orderCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("order_code", orderCode);
            data.put("fromPage", source);
            data.put("channel", channel);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        // Example: channel "c", source "s" and orderCode "o" send data
        // {"order_code":"o","fromPage":"s","channel":"c"}; if a put throws, the exception is
        // logged and the partly filled object is still sent.
        startControllerActivity(activity, 1001, data.toString());
    }

    /**
     * 回传结果给调用方的回调
     * @param actionId
     * @param resultData
     */
    public static void notifyCallback(int actionId,String resultData){
        // Does nothing while no listener is stored, so results after clearCallback are dropped
        // without error.
        if(callback != null)
            callback.onResult(actionId,resultData);
    }
    public static void clearCallback(){
        callback = null;
    }

    /**
     * 启动银行卡弹层页面并等待结果
     */
    public static void startPwdSmsFromFragment(Fragment fragment,String packageName,String fromPage, String cardId,String isSetPwd,String orderCode,String partner, int reqCode) {
        Intent intent = new Intent();
        intent.putExtra("fromPage",fromPage);
        intent.putExtra("cardId",cardId);
        intent.putExtra("isSetPwd",isSetPwd);
        intent.putExtra("orderCode",orderCode);
        intent.putExtra("partner",partner);
        intent.setComponent(new ComponentName(packageName,popCardListActivityName));
        // Unlike the other starts, this one targets the caller-given package and returns its
        // result to the fragment's onActivityResult under reqCode; the static callback is not
        // touched.
        fragment.startActivityForResult(intent,reqCode);
    }

    /**
     * 进入银行卡短信密码界面
     *
     * @param context
     * @param bundle
     */
    public static void startPwdSmsActivity(Context context, Bundle bundle) {
        // The bundle is copied into the intent as given; no action id is added.
        Intent intent = new Intent(context, FBankCardPwdSmsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }



    /**
     * 构建Bundle进行跳转
     *
     * @param pageType
     * @param animType
     * @param dataJson
     * @return
     */
    public static Bundle buildBundle(int pageType, int animType, String dataJson) {
        // Puts the three values under page_type, animation_type and json_data; a null dataJson is
        // kept as a null entry.
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", pageType);
        bundle.putInt("animation_type", animType);
        bundle.putString("json_data", dataJson);
        return bundle;
    }



}
