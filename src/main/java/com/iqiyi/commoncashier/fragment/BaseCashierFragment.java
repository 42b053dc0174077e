/*
 * Backs the cashier screens. onCreate records a timestamp and applies the dark or light theme, and
 * onStop turns that timestamp into loadTime. buildPayModel turns the launching Uri into an
 * order-submit model. After a payment, handlePayResult either opens a result fragment or shows a
 * toast and closes the activity, and finishWithResult returns a state, a sub-state and the
 * serialized result. Between those steps the class swaps the pay button's label for a rotating
 * spinner and back, builds pingback strings that describe the offered pay types, and keeps three
 * Timer/TimerTask pairs in protected fields. The timeout dialog closes the cashier with state
 * 640004 and the current paySubState.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.base.BaseFragment;
import com.iqiyi.basepay.dialog.CommonDialog;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.util.AnimationUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.paytype.model.PayType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCashierFragment extends BaseFragment {
    /**
     * Kept so that showTimeoutDialog can dismiss the previous dialog before it builds a new one.
     */
    private CommonDialog timeoutDialog;

    /**
     * Set once in onCreate from AppConfig and applied through StyleSwitcher; subclasses can read
     * it when they pick styles.
     */
    protected boolean isDarkMode;

    protected String partnerOrderNo = "";
    protected String partner = "";
    protected String platform = "";
    protected String cashierType = "";
    protected String uriData = "";

    /**
     * True while the spinner replaces the pay button text. showSubmitLoading sets it, and
     * hideSubmitLoading and setPayButton clear it.
     */
    protected boolean isSubmitLoading = false;

    /**
     * Subclasses schedule the timeout and poll pairs, and cancelTimers clears them. Only
     * startCountdown creates and cancels the countdown pair.
     */
    protected Timer timeoutTimer = null;
    protected TimerTask timeoutTask = null;
    protected Timer pollTimer = null;
    protected TimerTask pollTask = null;
    protected Timer countdownTimer = null;
    protected TimerTask countdownTask = null;
    /**
     * startCountdown resets this to 3 on every call, and the Timer thread decrements it.
     */
    protected int countdownSeconds = 3;

    /**
     * This class only reads it, as the sub-state sent when the timeout dialog closes the cashier;
     * subclasses are expected to set it.
     */
    protected int paySubState = 0;

    /** Where the cashier was opened from (the Uri's rpage, block, rseat), for the pingbacks. */
    protected String rpage = "";
    protected String block = "";
    protected String rseat = "";

    /** How long the page was shown, in ms, once it stopped (sent with the load-time pingbacks). */
    protected long loadTime;
    /**
     * Taken in onCreate. onStop subtracts it, so loadTime spans from creation to the latest stop,
     * and each later stop overwrites the value.
     */
    private long createTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        //设置主题
        isDarkMode = AppConfig.isDarkMode(getContext());
        StyleSwitcher.applyTheme(getContext(), isDarkMode);
    }

    @Override
    public void onStop() {
        super.onStop();
        loadTime = System.currentTimeMillis() - createTime;
    }

    /**
     * Reads the Uri from the fragment arguments. It returns null when there is no Uri or its
     * scheme is not the expected one. Otherwise it copies the partner_order_no, partner, platform
     * and cashierType query parameters, and any missing parameter becomes a null field. rawData
     * goes into amount unchanged, so buildPayModel("600") yields amount "600" whatever the Uri
     * holds.
     */
    protected OrderSubmitParams buildPayModel(String rawData) {
        Uri uri = UriUtil.getUri(getArguments());
        if (null != uri && "iqiyi".equals(uri.getScheme())) {
            OrderSubmitParams params = new OrderSubmitParams();
            params.partnerOrderNo = uri.getQueryParameter("partner_order_no");
            params.partner = uri.getQueryParameter("partner");
            params.amount = rawData;
            params.platform = uri.getQueryParameter("platform");
            params.cashierType = uri.getQueryParameter("cashierType");
            return params;
        } else {
            return null;
        }
    }

    /**
     * Any argument that is not a CashierPayResultInternal, null included, closes the cashier with
     * state 610001 and no result data. It then shows the generic pay-success toast.
     */
    protected void handlePayResult(Object data) {
        if (null != data && data instanceof CashierPayResultInternal) {
            showPayResult((CashierPayResultInternal) data);
        } else {
            finishWithState((CashierPayResultInternal) null, 610001);
            ToastUtils.show(getActivity(), getActivity().getString(R.string.p_pay_success));
        }
    }

    private void showPayResult(CashierPayResultInternal payResult) {
        // The result page opens only when the result asks for it and the fragment is still alive.
        // In every other case the code shows a toast and finishes.
        if (payResult.isShowResultPage && isAlive()) {
            //取出收银台参数
            String cashierUri = String.valueOf(((QYCommonPayActivity) getActivity()).getCashierUri());
            // QiDouRechargeFragment subclasses get QidouResultFragment; every other subclass gets
            // CommonResultFragment.
            if (this instanceof QiDouRechargeFragment) {
                addFragment(QidouResultFragment.newInstance(payResult, cashierUri), true);
            } else {
                addFragment(CommonResultFragment.newInstance(payResult, cashierUri), true);
            }
        } else {
            //不走结果页的toast优先级：result.getMessage() > "支付成功"
            if (!StringUtils.isEmpty(payResult.getMessage())) {
                ToastUtils.show(getActivity(), payResult.getMessage());
            } else if (null != getActivity()) {
                ToastUtils.show(getActivity(), getActivity().getString(R.string.p_pay_success));
            }
            finishWithState(payResult, 610001);
        }
    }

    /**
     * 返回支付结果并关闭收银台
     */
    public void finishWithResult(CashierPayResultInternal payResult, int resultState, int paySubState) {
        if (null != getActivity() && !getActivity().isFinishing()) {
            Intent data = new Intent();
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("PAY_RESULT_STATE", resultState);
            resultBundle.putInt("PAY_RESULT_SUB_STATE", paySubState);
            resultBundle.putSerializable("PAY_RESULT_DATA", (null != payResult ? payResult.generatePayResult() : null));
            data.putExtras(resultBundle);

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Shorthand for finishWithResult with sub-state 0.
     */
    protected void finishWithState(CashierPayResultInternal payResult, int resultState) {
        this.finishWithResult(payResult, resultState, 0);
    }

    /**
     * Restores the idle pay button. CARDPAY shows the next-step label; every other type shows
     * getString(imgBg), so imgBg must be a string resource id. The label is also stored as the
     * tag, because hideSubmitLoading restores the text from the tag after the spinner has cleared
     * it.
     */
    protected void setPayButton(TextView payButton, PayType payModel, int imgBg) {
        if (null != payModel && isAlive()) {
            //下一步(绑卡)
            if ("CARDPAY".equals(payModel.payType)) {
                payButton.setText(getString(R.string.p_next_step));
                payButton.setTag(getString(R.string.p_next_step));
            } else {
                payButton.setText(getString(imgBg));
                payButton.setTag(getString(imgBg));
            }
            //显示支付按钮
            payButton.setVisibility(View.VISIBLE);
            //关闭加载状态
            isSubmitLoading = false;
            //关闭异步提交订单loading动画
            ImageView submitLoading = findView(R.id.submitLoading);
            if (null != submitLoading) {
                submitLoading.setVisibility(View.GONE);
                submitLoading.clearAnimation();
            }
        }
    }

    /**
     * Does nothing for a null type, for CARDPAY, or when the fragment is not alive. A positive
     * backgroundImg is used as a drawable resource; 0 or less uses the themed
     * "pic_common_submit_loading" image.
     */
    public void showSubmitLoading(PayType payType, TextView payButton, int backgroundImg) {
        if (null != payType && !"CARDPAY".equals(payType.payType) && isAlive()) {
            //异步查单loading
            isSubmitLoading = true;
            ImageView submitLoading = findView(R.id.submitLoading);
            if (null != submitLoading) {
                submitLoading.setVisibility(View.VISIBLE);
                if (backgroundImg > 0) {
                    submitLoading.setBackgroundResource(backgroundImg);
                } else {
                    ViewStyleUtil.setBackgroundImage(submitLoading, "pic_common_submit_loading");
                }
                AnimationUtil.startRotate(submitLoading);
            }
            if (null != payButton) {
                // Blanks the label so only the spinner shows. setPayButton keeps the original text
                // in the tag.
                payButton.setText("");
            }
        }
    }

    /**
     * Uses the same guard as showSubmitLoading, so it undoes only spinners that method could have
     * started. The button text comes back from its tag, with p_vip_paysubmit as the fallback when
     * the tag text is empty.
     */
    public void hideSubmitLoading(PayType payModel, TextView payButton) {
        if (null != payModel && !"CARDPAY".equals(payModel.payType) && isAlive()) {
            //关闭异步查单loading
            isSubmitLoading = false;
            ImageView submitLoading = findView(R.id.submitLoading);
            if (null != submitLoading) {
                submitLoading.setVisibility(View.GONE);
                submitLoading.clearAnimation();
            }
            if (null != payButton) {
                String curButtonTxt = String.valueOf(payButton.getTag());
                payButton.setText((StringUtils.isEmpty(curButtonTxt)) ? getString(R.string.p_vip_paysubmit) : curButtonTxt);
            }
        }
    }

    /**
     * Returns "" for a null or empty list. Otherwise it returns
     * {"type":"single"|"list","value":[...]} with one object per pay type. If a JSONException
     * occurs, it is logged and the partly built object is still serialized.
     */
    public String buildPayTypeJson(List<PayType> payModels, int sort_index) {
        String ptypes = "";
        if (payModels != null && payModels.size() > 0) {
            JSONObject json = new JSONObject();
            try {
                if (payModels.size() == 1) {
                    json.put("type", "single");
                } else {
                    json.put("type", "list");
                }
                JSONArray array = new JSONArray();
                for (int i = 0; i < payModels.size(); i++) {
                    JSONObject item = new JSONObject();
                    // Sort numbers run from sort_index: sort_index 1 with three pay types gives
                    // "1", "2" and "3".
                    item.put("sort", String.valueOf(sort_index + i));
                    // Card payments are split by cardId: no cardId gives "new_cardpay", otherwise
                    // "binded_cardpay". The card type is "credit" whenever the name contains 信用卡
                    // (credit card), even for a new card. Otherwise it is "debit" for a bound card
                    // and "" for a new one.
                    if ("CARDPAY".equals(payModels.get(i).payType)) {
                        item.put("pay_type", StringUtils.isEmpty(payModels.get(i).cardId) ? "new_cardpay" : "binded_cardpay");
                        if (payModels.get(i).name.contains("信用卡")) {
                            item.put("card_type ", "credit");
                        } else {
                            item.put("card_type ", StringUtils.isEmpty(payModels.get(i).cardId) ? "" : "debit");
                        }
                    } else {
                        item.put("pay_type", payModels.get(i).payType);
                        item.put("card_type ", "");
                    }

                    // The bank code is the part of iconUrl between the last '/' and the last '_'.
                    // For example, "pics/xyz_logo.png" gives "xyz". If either character is
                    // missing, or the last '_' comes before the last '/', the bank is "".
                    if (!StringUtils.isEmpty(payModels.get(i).iconUrl) &&
                            payModels.get(i).iconUrl.contains("/") &&
                            payModels.get(i).iconUrl.contains("_")) {
                        int startPos = payModels.get(i).iconUrl.lastIndexOf("/");
                        int endPos = payModels.get(i).iconUrl.lastIndexOf("_");
                        if (endPos > startPos) {
                            item.put("bank", payModels.get(i).iconUrl.substring(startPos + 1, endPos));
                        } else {
                            item.put("bank", "");
                        }
                    } else {
                        item.put("bank", "");
                    }
                    // activity is "Y" when a promotion text exists; fold is "Y" when is_hide is
                    // "1".
                    if (!StringUtils.isEmpty(payModels.get(i).promotion)) {
                        item.put("activity", "Y");
                    } else {
                        item.put("activity", "N");
                    }
                    if (payModels.get(i).is_hide.equals("1")) {
                        item.put("fold", "Y");
                    } else {
                        item.put("fold", "N");
                    }
                    array.put(item);
                }
                json.put("value", array);
            } catch (JSONException e) {
                PayLog.e("CommonBaseFragment", e.toString());
            }
            ptypes = json.toString();
        }
        return ptypes;
    }

    /**
     * The flags are OR-ed across all items: activity=Y if any item has a promotion, fold=Y if any
     * has is_hide "1". With isSortByIndex, each loop pass overwrites sort, so the appended value
     * is the last item's sort; sorts 3, 5, 8 give "activity=N;fold=N;sort=8". A null or empty list
     * returns "activity=N;fold=N" without a sort part, even when isSortByIndex is true.
     */
    public String buildPayTypeSummary(List<PayType> payModels, boolean isSortByIndex) {
        String ptypes = "";
        int sort = 0;
        boolean showActivity = false;
        boolean showFold = false;

        if (payModels != null && payModels.size() > 0) {
            for (int i = 0; i < payModels.size(); i++) {
                if (!StringUtils.isEmpty(payModels.get(i).promotion)) {
                    showActivity = true;
                }
                if (payModels.get(i).is_hide.equals("1")) {
                    showFold = true;
                }
                if (isSortByIndex) {
                    sort = payModels.get(i).sort;
                }
            }

            ptypes = (showActivity ? "activity=Y" : "activity=N") + (showFold ? ";fold=Y" : ";fold=N");
            if (isSortByIndex) {
                ptypes = ptypes + ";sort=" + String.valueOf(sort);
            }
        } else {
            ptypes = "activity=N;fold=N";
        }
        return ptypes;
    }

    /**
     * Does nothing until rootView exists. The colours are ARGB ints applied as given. The title
     * and close views come from the basepay R class, and the bar layout from this module's R.
     */
    public void setTitleBar(String title, int titleColor, int backgroundColor, int closeDrawableIndex) {
        if (null != rootView) {
            TextView payTitle = findView(com.iqiyi.basepay.R.id.phoneTitle);
            if (null != payTitle) {
                payTitle.setText(title);
                payTitle.setTextColor(titleColor);
            }
            RelativeLayout rel = findView(R.id.phone_pay_title);
            rel.setBackgroundColor(backgroundColor);
            ImageView btnClose = findView(com.iqiyi.basepay.R.id.phoneTopBack);
            if (null != btnClose) {
                //如果外部指定了背景图片资源，则使用外部的图片
                if (closeDrawableIndex > 0) {
                    btnClose.setBackgroundResource(closeDrawableIndex);
                } else {
                    ViewStyleUtil.setBackgroundImage(btnClose, "pic_top_back");
                }
            }
        }
    }

    @Override
    public void showLoading(String loadingMsg) {
        // Every loading dialog from this class uses the themed "dialog_bg_safe_loading"
        // background, whatever the caller passes.
        super.showLoadingDialog(loadingMsg, ThemeManager.getInstance().getDrawable("dialog_bg_safe_loading"));
    }

    /**
     * Cancels and nulls both the Timer and the TimerTask of the timeout and poll pairs. A
     * cancelled Timer or TimerTask cannot be scheduled again, so a later schedule needs new
     * objects. The countdown pair is left alone because it stops itself.
     */
    protected void cancelTimers() {
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (null != timeoutTask) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (null != pollTimer) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (null != pollTask) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * 倒计时
     */
    @UiThread
    protected void startCountdown(@NonNull final CountdownListener listener) {
        // The first tick (3) is delivered at once on the calling thread. The Timer then fires
        // every 1000 ms after a 1000 ms delay, giving ticks 2 and 1 and then onCountdownFinished
        // at zero, about 3 s after the start.
        countdownSeconds = 3;
        listener.onCountdownTick(countdownSeconds);
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                //倒计时
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    // Callbacks move to the UI thread through the activity. If the fragment has
                    // been detached they are dropped, but the count still runs down.
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCountdownTick(countdownSeconds);
                            }
                        });
                    }
                } else {
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCountdownFinished();
                            }
                        });
                    }
                    // The timer stops itself from inside its own task once it reaches zero, so
                    // each countdown delivers the finish callback once.
                    countdownTimer.cancel();
                    countdownTimer = null;
                    countdownTask.cancel();
                    countdownTask = null;
                }
            }
        };
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * 支付超时时Dialog
     */
    public void showTimeoutDialog() {
        // Dismisses any earlier dialog first, so only the newest one is tracked.
        dismissTimeoutDialog();

        this.timeoutDialog = CommonDialog.create(getActivity(), null);
        this.timeoutDialog.setBackground(ThemeManager.getInstance().getDrawable("dialog_bg_8dp_corner"));
        this.timeoutDialog.setDividerColor(ThemeManager.getInstance().getColor("color_ffeeeeee_26ffffff"));
        // The window background is transparent, so only the rounded themed background is visible.
        this.timeoutDialog.setWindowBackground(new ColorDrawable(0));
        this.timeoutDialog.setPositiveTextColor(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"));
        this.timeoutDialog.setMessage(getString(R.string.p_pc_dialog_timeout_content))
                .setPositiveButton(getString(R.string.p_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The OK button and the back key close the cashier with the same 640004
                        // state and the current paySubState.
                        finishWithResult(null, 640004, paySubState);
                    }
                });
        timeoutDialog.setMessageColor(ThemeManager.getInstance().getColor("color_ff333333_dbffffff"));
        timeoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                        finishWithResult(null, 640004, paySubState);
                        // Returning true consumes the back key, so the dialog's default cancel
                        // does not run as well. Other keys return false and are handled normally.
                        return true;
                    }

                }
                return false;
            }
        });

        this.timeoutDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created. The field keeps its reference after dismissal.
     */
    public void dismissTimeoutDialog() {
        if (null != timeoutDialog) {
            timeoutDialog.dismiss();
        }
    }

    /**
     * startCountdown calls both methods on the UI thread: onCountdownTick with 3, 2 and 1, then
     * onCountdownFinished once.
     */
    interface CountdownListener {
        void onCountdownFinished();

        void onCountdownTick(int currentSecond);
    }
}
