/*
 * Runs a payment checkout screen inside a fragment: it takes an order either passed in the
 * arguments or fetched through CashierLaunchPresenter, then lists its payment types, price, gift
 * text and an expiry countdown. Picking a type re-prices the order and relabels the submit button.
 * Submitting routes a "MONEY_PLUS_PAY" type with enough balance through PayFlowController and
 * every other type through PayManager; both paths hide the loading state, then hand results to
 * handlePayResult or turn failures into toasts and paySubState. Closing goes through a retain
 * dialog, a timeout dialog, or finishWithResult, and analytics pingbacks are sent at each step.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.pingback.PaymentPingback;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.util.AnimationUtil;
import com.iqiyi.basepay.util.PriceUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.PayTypeAdapter;
import com.iqiyi.commoncashier.contract.ProgressContract;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.pingback.CommonCashierPingback;
import com.iqiyi.commoncashier.presenter.CashierLaunchPresenter;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.util.CashierDialogs;
import com.iqiyi.commoncashier.view.RetainDialog;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.flow.PayCallback;
import com.iqiyi.payment.flow.PayFlowController;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.pay.PayAction;
import com.iqiyi.payment.pay.PayChain;
import com.iqiyi.payment.pay.PayLoader;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.paytype.model.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.payment.qq.QqPayState;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the progress view for the launch presenter and as the PayLoader that PayManager reports
 * status and actions to.
 */
public class CashierFragment extends BaseCashierFragment implements ProgressContract.ProgressView, PayLoader {

    /**
     * The payment type the user last picked, or the default one the list chose; null until an
     * order is shown.
     */
    private PayType selectedPayType = null;
    private TextView submitButton = null;
    private PayTypesView payTypesView = null;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onOrderTimeout; once true, closeCashier shows the timeout dialog instead of the
     * retain dialog.
     */
    private boolean orderExpired;
    private LinearLayout pageContainer;
    private ProgressContract.Callback2 presenter;
    private CashierInfo cashierInfo;
    private PayManager payManager;
    /**
     * Kept in a field so the pay callbacks can read lastQueryTime and lastResponseTime from the
     * same controller that ran the payment.
     */
    private PayFlowController moneyPlusPayHelper;
    private Uri uri;
    /**
     * Read from the "partner_order_no" query parameter and passed alongside partnerOrderNo to the
     * retain dialog and its pingbacks.
     */
    private String partnerOrderNo2 = "";

    private View mainContainer;
    private View titleLayout;
    private TextView floatTitleView;
    private TextView bannerView;

    /**
     * Stores only the URI string under "uri_data", so the order must later be loaded through the
     * presenter.
     */
    public static CashierFragment newInstance(Uri uri) {
        CashierFragment fragment = new CashierFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also puts the order in as a Serializable, which lets onViewCreated show it at once without a
     * network request.
     */
    public static CashierFragment newInstanceWithInfo(Uri uri, CashierInfo cashierInfo) {
        CashierFragment fragment = new CashierFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        args.putSerializable("arg_cashier_info", cashierInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.p_common_fragment, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments must be parsed before the presenter is built, because the presenter takes the
        // uri they yield, and the views must exist before showOrder fills them.
        super.onViewCreated(view, savedInstanceState);
        setupStatusBar();
        parseArguments();
        initViews();
        presenter = new CashierLaunchPresenter(this, uri);
        // The PayManager is created here and released in onDestroy; onResume relies on it being
        // non-null while the fragment is alive.
        payManager = PayManager.create(2, getActivity(), this);
        if (cashierInfo != null) {
            showOrder(cashierInfo);
        } else {
            // Without prefilled data, the load is deferred 200 ms, and the isAttached check keeps
            // it from running if the fragment has already left its activity.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAttached()) {
                        presenter.onConfirm();
                    }
                }
            }, 200);
        }
    }

    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        if (enter) {
            return AnimationUtil.enterAnimation();
        } else {
            // The page container is looked up lazily and cached, so only the first exit animation
            // pays for the findViewById.
            if (pageContainer == null) {
                pageContainer = (LinearLayout) getActivity().findViewById(R.id.page_container);
            }
            // On exit, the container background is cleared so the host's color does not stay
            // behind while the exit animation plays.
            pageContainer.setBackgroundColor(Color.TRANSPARENT);
            return AnimationUtil.exitAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-themes only when the system dark mode differs from the value recorded earlier, then
        // restyles every view.
        if (isDarkMode != AppConfig.isDarkMode(getContext())) {
            isDarkMode = AppConfig.isDarkMode(getContext());
            StyleSwitcher.applyTheme(getContext(), isDarkMode);
            applyStyles();
        }

        if (payManager != null) {
            hideLoading();
            // When the QQ wallet is selected and QqPayState.isPending is still true, the pending
            // check is skipped; for every other type, the pending payment is rechecked each time
            // the fragment resumes.
            if (selectedPayType != null && selectedPayType.payType.equals("QQWALLETAPP")) {
                if (!QqPayState.isPending) {
                    payManager.checkPending();
                }
            } else {
                payManager.checkPending();
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeCashier();
    }

    private void parseArguments() {
        Bundle args = getArguments();
        // Without arguments, uri and cashierInfo stay null, and the presenter is then built with a
        // null uri.
        if (args != null) {
            cashierInfo = (CashierInfo) args.getSerializable("arg_cashier_info");
            uri = UriUtil.getUri(args);
            if (uri != null) {
                // Each inherited field is filled from the query key named in its own call; a
                // missing key gives null.
                partnerOrderNo = uri.getQueryParameter("partner");
                partner = uri.getQueryParameter("rpage");
                platform = uri.getQueryParameter("block");
                cashierType = uri.getQueryParameter("rseat");
                uriData = uri.getQueryParameter("platform");
                partnerOrderNo2 = uri.getQueryParameter("partner_order_no");
            }
        }
    }

    private void initViews() {
        mainContainer = findView(R.id.main_container);
        titleLayout = findView(R.id.title_layout);
        floatTitleView = (TextView) findView(R.id.float_page_title);
        bannerView = (TextView) findView(R.id.banner);

        // These views are looked up on the activity, not on the fragment's view, so the activity
        // layout must contain them.
        payTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);
        payTypesView.setFocusable(false);
        PayTypeAdapter itemAdapter = new PayTypeAdapter();
        itemAdapter.setStyles(
                ThemeManager.getInstance().getStyle(""),
                ThemeManager.getInstance().getStyle(""));
        payTypesView.setPayTypeItemAdapter(itemAdapter);

        initSubmitButton();

        View floatTitleCloseBtn = getActivity().findViewById(R.id.float_title_close_btn);
        if (floatTitleCloseBtn != null) {
            floatTitleCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCashier();
                }
            });
        }

        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectedCallback() {
            @Override
            public boolean onPayTypeSelected(PayType item, int position) {
                // The free-dut flag decides which of the two submit labels the button gets, the
                // same choice onPayTypeChanged makes again right after.
                if (cashierInfo != null && cashierInfo.isFreeDut) {
                    setPayButton(submitButton, item, R.string.p_vip_paysubmit2);
                } else {
                    setPayButton(submitButton, item, R.string.p_vip_paysubmit);
                }
                selectedPayType = item;
                onPayTypeChanged(item);
                updateGiftTitle(selectedPayType);

                //pingback: 支付类型选择
                List<PayType> payTypes = new ArrayList<>();
                payTypes.add(selectedPayType);
                // The reported page is the 1-based position; for a hidden item, the count of
                // visible types is added. For example, position 1 with three visible types gives 2
                // + 3 = 5.
                int page = position + 1;
                if (selectedPayType.is_hide.equals("1")) {
                    int visibleNum = 0;
                    if (cashierInfo.payTypes != null) {
                        for (int i = 0; i < cashierInfo.payTypes.size(); i++) {
                            if (!cashierInfo.payTypes.get(i).is_hide.equals("1")) {
                                visibleNum++;
                            }
                        }
                    }
                    page = page + visibleNum;
                }
                // Only the chosen type is serialized, with the computed page, for the selection
                // pingback.
                String payJson = buildPayTypeJson(payTypes, page);
                CommonCashierPingback.sendPayTypeSelect(getCurrentPayType(), String.valueOf(page), partnerOrderNo, payJson);

                return true;
            }
        });
        payTypesView.setOnFoldViewClickCallback(new PayTypesView.FoldViewClickCallback() {
            @Override
            public void onFoldChanged(boolean isFold) {
                //pingback: 更多支付方式点击
                CommonCashierPingback.sendMorePayType(partnerOrderNo);
            }
        });
        applyStyles();
    }

    /**
     * 更新标题栏抬头
     */
    public void updateFloatTitle() {
        if (floatTitleView != null) {
            String floatTitle = null;
            // The free-dut flag picks between two title strings; the title becomes visible only
            // once an order is shown.
            if (cashierInfo != null && cashierInfo.isFreeDut) {
                floatTitle = getString(R.string.p_float_title2);
            } else {
                floatTitle = getString(R.string.p_float_title);
            }
            floatTitleView.setText(floatTitle);
            floatTitleView.setVisibility(View.VISIBLE);
        }
    }

    private void updateBanner() {
        if (bannerView != null) {
            // The banner shows only when the order carries non-empty activity copy; otherwise it
            // is removed from layout with GONE.
            if (cashierInfo != null && cashierInfo.cashierActivityInfo != null
                    && !StringUtils.isEmpty(cashierInfo.cashierActivityInfo.cashierCopy)) {
                bannerView.setText(cashierInfo.cashierActivityInfo.cashierCopy);
                bannerView.setVisibility(View.VISIBLE);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 订单信息
     */
    public void showSubjectTitle(String subjectTitle) {
        TextView subject = getActivity().findViewById(R.id.subjectTitle);
        if (subject != null) {
            // An empty subject keeps whatever text the view already had, yet the divider is still
            // shown.
            if (!StringUtils.isEmpty(subjectTitle)) {
                subject.setText(subjectTitle);
            }
        }

        View line = getActivity().findViewById(R.id.divLine);
        if (line != null) {
            line.setVisibility(View.VISIBLE);
        }
    }

    public void onPayTypeChanged(@NonNull PayType item) {
        // The charged amount is the order fee minus the type's discount when hasOff is set. For
        // example, fee 1500 with offPrice 300 gives updatePrice(1200).
        long fee = cashierInfo.fee;
        if (item.hasOff) {
            fee = fee - item.offPrice;
        }
        updatePrice(fee);

        if (cashierInfo != null && cashierInfo.isFreeDut) {
            setPayButton(submitButton, item, R.string.p_vip_paysubmit2);
        } else {
            setPayButton(submitButton, item, R.string.p_vip_paysubmit);
        }
    }

    /**
     * 更新支付金额
     */
    private void updatePrice(long fee) {
        TextView price = getActivity().findViewById(R.id.priceTitle);
        if (price != null) {
            // Free-dut orders show a fixed string instead of an amount, so the computed fee is not
            // displayed in that case.
            if (cashierInfo != null && cashierInfo.isFreeDut) {
                price.setText(getString(R.string.p_float_title3));
            } else {
                String priceStr = "" + PriceUtil.format(fee);
                SpannableString ss = new SpannableString(priceStr);
                // Only the first character of the formatted price is set to 16dp, so the formatted
                // string must be at least one character long.
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(StringUtils.dpToPx(getContext(), 16));
                ss.setSpan(ass, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(ss);
            }
        }
    }

    /**
     * 立即支付按钮的点击信息
     */
    public void initSubmitButton() {
        submitButton = (TextView) getActivity().findViewById(R.id.submitButton);
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network connection, a toast is shown and no payment is attempted.
                    if (!StringUtils.isNetworkConnected(getContext())) {
                        ToastUtils.show(getContext(), getString(R.string.p_net_error2));
                        return;
                    }
                    submitPay();
                }
            });
        }
    }

    public void setupStatusBar() {
        // The status bar is styled only while attached, since getActivity would otherwise be null.
        if (isAttached()) {
            StringUtils.setStatusBarStyle(getActivity());
        }
    }

    /**
     * 更新赠送/优惠信息，与支付方式有关
     */
    public void updateGiftTitle(final PayType payType) {
        TextView gift = (TextView) getActivity().findViewById(R.id.giftTitle);
        if (payType == null || gift == null) {
            return;
        }
        //有优惠
        if (payType.hasOff && payType.offPrice > 0) {
            gift.setVisibility(View.VISIBLE);
            String price = PriceUtil.format(payType.offPrice);
            gift.setText(getString(R.string.p_off_price) + "" + price);
            return;
        }
        //其他赠送文案
        gift.setVisibility(View.GONE);
        // The view is hidden first and shown again only for a non-empty gift message.
        if (payType.hasGift && !StringUtils.isEmpty(payType.giftMsg)) {
            gift.setVisibility(View.VISIBLE);
            gift.setText(payType.giftMsg);
        } else {
            gift.setVisibility(View.GONE);
        }
    }

    /**
     * 更新支付倒计时文案
     */
    public void updateTimeTitle(String timeTitle) {
        TextView time = getActivity().findViewById(R.id.timeTitle);
        if (time != null) {
            // An empty string hides the countdown line; startExpireCountdown uses this for orders
            // without an expiry.
            if (!StringUtils.isEmpty(timeTitle)) {
                time.setText(timeTitle);
                time.setVisibility(View.VISIBLE);
            } else {
                time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty: the presenter is created directly in onViewCreated.
     */
    @Override
    public void setPresenter(ProgressContract.Callback2 callback) {
    }

    @Override
    public void showOrder(CashierInfo cashierInfo) {
        // The order is stored even when detached, so a later call such as closeCashier still sees
        // it.
        this.cashierInfo = cashierInfo;

        if (!isAttached()) {
            CommonCashierPingback.sendLoadFail();
            return;
        }

        // An order with no payment types cannot be paid, so the activity is finished right away
        // after a toast.
        if (this.cashierInfo == null || this.cashierInfo.payTypes == null || this.cashierInfo.payTypes.isEmpty()) {
            ToastUtils.show(getActivity(), getString(R.string.p_getdata_error));
            getActivity().finish();
            // pingback: 错误上报
            CommonCashierPingback.sendLoadFail();
            return;
        }

        updateFloatTitle();
        updateBanner();
        showSubjectTitle(cashierInfo.subject);
        // The previously chosen type code is passed back so a reload keeps the user's choice; the
        // list then reports which item it actually selected.
        payTypesView.setPayTypes(cashierInfo.payTypes, selectedPayType == null ? null : selectedPayType.payType);
        selectedPayType = payTypesView.getSelectedPayType();
        onPayTypeChanged(selectedPayType);
        updateGiftTitle(selectedPayType);
        startExpireCountdown();
        // The submit button is made clickable once an order is shown; closeCashier and
        // onOrderTimeout turn it off again after expiry.
        submitButton.setClickable(true);

        // The summary and the JSON with page 1 cover every payment type for the page-load
        // pingback.
        String payinfoStr = buildPayTypeSummary(cashierInfo.payTypes, false);
        String payTypeJsonStr = buildPayTypeJson(cashierInfo.payTypes, 1);
        //pingback: 收银台pay信息页面加载上报
        CommonCashierPingback.sendPayInfo(getCurrentPayType(), partnerOrderNo, partner, platform, cashierType, payinfoStr, payTypeJsonStr);

        applyStyles();
    }

    private void applyStyles() {
        ViewStyleUtil.applyBackground(mainContainer, "");
        ViewStyleUtil.applyBackground(titleLayout, "");
        ViewStyleUtil.applyStyle((View) floatTitleView, "");
        ViewStyleUtil.applyStyle(floatTitleView, "");
        ViewStyleUtil.applyStyle((View) bannerView, "");
        ViewStyleUtil.applyStyle(bannerView, "");
        ViewStyleUtil.applyStyle((ImageView) findView(R.id.float_title_close_btn), "pic_common_close");
        ViewStyleUtil.applyStyle((View) findView(R.id.float_title_line), "");
        TextView timeView = (TextView) findView(R.id.timeTitle);
        ViewStyleUtil.applyStyle(timeView, "");
        // setCompoundDrawables draws using the drawable's own bounds, so the timer icon is given
        // its minimum size first or it would not appear.
        Drawable drawable1 = getResources().getDrawable(ThemeManager.getInstance().getDrawableId("pic_common_timer"));
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        timeView.setCompoundDrawables(drawable1, null, null, null);
        timeView.setCompoundDrawablePadding(StringUtils.dpToPx(getContext(), 6));
        ViewStyleUtil.applyStyle((TextView) findView(R.id.priceTitle), "");
        ViewStyleUtil.applyStyle((TextView) findView(R.id.giftTitle), "");
        ViewStyleUtil.applyBackground(findView(R.id.giftTitle), "pic_common_gift_icon");
        ViewStyleUtil.applyStyle((TextView) findView(R.id.subjectTitle), "");
        ViewStyleUtil.applyStyle((View) findView(R.id.divLine), "");
        ViewStyleUtil.applyStyle(payTypesView, "");
        ViewStyleUtil.applyStyle((View) submitButton, "");
        ViewStyleUtil.applyBackground(findView(R.id.submitLoading), "pic_common_submit_loading");
    }

    @Override
    public void showError(String errorMsg) {
        // The toast is skipped when detached, but the load-fail pingback and finishWithResult with
        // 650005 still run.
        android.content.Context context = getContext();
        if (context != null) {
            if (StringUtils.isEmpty(errorMsg)) {
                ToastUtils.show(getContext(), getContext().getString(R.string.p_getdata_error));
            } else {
                ToastUtils.show(getContext(), errorMsg);
            }
        }
        CommonCashierPingback.sendLoadFail();
        finishWithResult(null, 650005, paySubState);
    }

    public void closeCashier() {
        // With no usable order, the cashier finishes with 630003, the same code onGiveUp uses.
        if (cashierInfo != null && cashierInfo.payTypes != null && cashierInfo.payTypes.size() > 0) {
            if (!orderExpired) {
                //展示弹框挽留用户
                showExitDialog();
                CommonCashierPingback.sendBack(partnerOrderNo);
            } else {
                // After expiry the button stays disabled and only the timeout dialog is offered.
                submitButton.setClickable(false);
                showTimeoutDialog();
            }
        } else {
            finishWithResult(null, 630003, paySubState);
        }
    }

    private void showExitDialog() {
        // The retain dialog receives both order numbers and the full order, and its two buttons
        // only send pingbacks, except give-up, which also finishes the cashier.
        CashierDialogs.showActivityDialog(getHostActivity(), cashierInfo, partnerOrderNo, partnerOrderNo2, new RetainDialog.RetainDialogListener() {
            @Override
            public void onGiveUp() {
                //上报: 直接放弃
                CommonCashierPingback.sendGiveUp(partnerOrderNo, partnerOrderNo2);
                //结束收银台并返回销毁状态码
                finishWithResult(null, 630003, paySubState);
            }

            @Override
            public void onContinue() {
                // 上报：继续支付
                CommonCashierPingback.sendContinue(partnerOrderNo, partnerOrderNo2);
            }
        });
    }

    public void startExpireCountdown() {
        // The countdown runs unless the order is marked no_expire_time "1"; an expire_time of zero
        // or less counts as already expired.
        if (cashierInfo != null && !"1".equals(cashierInfo.no_expire_time)) {
            long expireTime = cashierInfo.expire_time;
            if (expireTime > 0) {
                startCountDown();
            } else {
                onOrderTimeout();
            }
        } else {
            updateTimeTitle("");
        }
    }

    /**
     * 适用于秒数倒计时
     */
    private void startCountDown() {
        // Any running timer is canceled first so a reload does not leave two timers updating the
        // same view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // expire_time is in seconds and converted to milliseconds, with a one-second tick; for
        // example, 90 gives 90000 ms and about 90 updates.
        countDownTimer = new CountDownTimer(cashierInfo.expire_time * 1000L, 1000) {
            @Override
            public void onTick(long l) {
                String time = TimeUtils.formatCountdown(activity, l);
                updateTimeTitle(time);
            }

            @Override
            public void onFinish() {
                onOrderTimeout();
            }
        };
        countDownTimer.start();
    }

    private void onOrderTimeout() {
        // Marks the order expired, shows the timeout text on both the time line and the button,
        // and stops the timer before the dialog opens.
        orderExpired = true;
        updateTimeTitle(activity.getString(R.string.p_pc_ordertimeout));
        submitButton.setText(activity.getString(R.string.p_pc_ordertimeout));
        submitButton.setClickable(false);
        cancelCountDown();

        showTimeoutDialog();
    }

    private void submitPay() {
        if (selectedPayType == null) {
            ToastUtils.show(activity, activity.getString(R.string.p_select_paymethod));
        } else {
            // The button enters its loading state before the parameters are built; the pay
            // callbacks hide it again.
            showSubmitLoading(selectedPayType, submitButton, ThemeManager.getInstance().getDrawableId("pic_common_submit_loading"));
            final OrderSubmitParams params = buildPayModel("");
            if (params != null) {
                params.payType = selectedPayType.payType;
                params.cardId = selectedPayType.cardId;
                // The wallet fields are copied only when wallet info exists, so other orders keep
                // the parameter defaults.
                params.marketDisplay = cashierInfo != null && cashierInfo.market_display;
                if (cashierInfo != null && cashierInfo.mWalletInfo != null) {
                    params.fingerprintOpen = cashierInfo.mWalletInfo.isFingerprintOpen;
                    params.walletInfo = cashierInfo.walletInfo;
                }
                //每次选择支付时，置位false
                QqPayState.isPending = false;

                // A "MONEY_PLUS_PAY" type that is marked short of balance falls through to the
                // PayManager path.
                if ("MONEY_PLUS_PAY".equals(selectedPayType.payType) && !selectedPayType.lackOfBanlance) {
                    // 零钱+ 支付
                    moneyPlusPayHelper = new PayFlowController();
                    moneyPlusPayHelper.pay(getActivity(), params, new PayCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            hideSubmitLoading(selectedPayType, submitButton);
                            hideLoading();
                            // The success pingback sends "5" as its result code together with the
                            // timing values the controller recorded.
                            PaymentPingback.send(String.valueOf(5), params.partner, params.partnerOrderNo,
                                    moneyPlusPayHelper.lastQueryTime, params.payType, "", "",
                                    moneyPlusPayHelper.lastResponseTime,
                                    "");
                            handlePayResult(data);
                        }

                        @Override
                        public void onFailure(PayResultBuilder data) {
                            hideSubmitLoading(selectedPayType, submitButton);
                            hideLoading();
                            if (isAttached()) {
                                String msg = getString(R.string.p_pay_fail);
                                if (data != null && !StringUtils.isEmpty(data.getErrorMessage())) {
                                    msg = data.getErrorMessage();
                                    // paySubState becomes 1 only when there is a non-empty error
                                    // message, no errorInfo, and result code 4; it is then passed
                                    // to later finishWithResult calls.
                                    if(data.errorInfo == null) {
                                        if (data.getResultCode() == 4) {
                                            paySubState = 1;
                                        }
                                    }
                                }
                                ToastUtils.show(getActivity(), msg);
                            }
                            if (data != null) {
                                PaymentPingback.send(String.valueOf(data.getResultCode()), params.partner, params.partnerOrderNo,
                                        moneyPlusPayHelper.lastQueryTime, params.payType, "", data.getDetail(),
                                        moneyPlusPayHelper.lastResponseTime,
                                        "");
                            }
                        }

                        @Override
                        public void onAction(String action, String data, PayAction callback) {

                        }
                    });
                } else {
                    // The shared PayManager is reset before each payment so state from an earlier
                    // attempt does not carry over.
                    PayManager.reset(payManager);
                    payManager.pay(selectedPayType.payType, params, new PayChain.Callback() {
                        @Override
                        public void onSuccess(Object tokenRequest, Object payRequest, String code, String message) {
                            hideSubmitLoading(selectedPayType, submitButton);
                            hideLoading();
                            handlePayResult(payRequest);
                        }

                        @Override
                        public void onFailure(Object payRequest, PayResultBuilder data) {
                            hideSubmitLoading(selectedPayType, submitButton);
                            hideLoading();

                            // A detached fragment or a null result returns right after hiding the
                            // loading state, with no toast and no state change.
                            if (getActivity() == null || data == null) {
                                return;
                            }
                            String errorCode = data.getErrorCode();

                            //返回收银台时刷新收银台
                            if ("-198".equals(errorCode)) {
                                refreshPayTypes();
                            }
                            //错误码映射统一提示弹框
                            boolean shown = ErrorCodeSender.handlePayErrorCode(getActivity(), errorCode);
                            // ErrorCodeSender returns whether it showed its own dialog; only when
                            // it did not is a toast shown, using the result's message or a generic
                            // failure string.
                            if (!shown) {
                                if (StringUtils.isEmpty(data.getErrorMessage())) {
                                    ToastUtils.show(getActivity(), getString(R.string.p_pay_fail));
                                } else {
                                    ToastUtils.show(getActivity(), data.getErrorMessage());
                                }
                            }
                            // Result code 4 sets paySubState to 1 when there is no errorInfo, or
                            // when its detail is "WXFinishNull" or "WXFinishWrong".
                            if (data.getResultCode() == 4) {
                                if(data.errorInfo == null) {
                                    paySubState = 1;
                                } else {
                                    if("WXFinishNull".equals(data.errorInfo.getDetail())) {
                                        paySubState = 1;
                                    } else if ("WXFinishWrong".equals(data.errorInfo.getDetail())) {
                                        paySubState = 1;
                                    }
                                }
                            }
                        }
                    });
                }
            }
            //pingback: 立即支付点击
            List<PayType> payTypes = new ArrayList<>();
            payTypes.add(selectedPayType);
            String payinfoStr = buildPayTypeSummary(payTypes, true);
            CommonCashierPingback.sendGoPay(getCurrentPayType(), partnerOrderNo, partner, platform, cashierType, payinfoStr);
        }
    }

    /**
     * 展示加载框
     */
    @Override
    public void showLoading() {
        if (isAttached()) {
            if (selectedPayType != null) {
                // Card payments get their own loading text; other types open the verifying dialog
                // only when the submit button is not already showing its loading state.
                if ("CARDPAY".equals(selectedPayType.payType)) {
                    showLoading(getString(R.string.p_pay_protecting));
                } else if (!isSubmitLoading) {
                    showLoadingDialog(getString(R.string.pay_verifying_other), null);
                }
            } else {
                // Before any type is selected, for example while the order is still loading, the
                // default loader is used.
                showDefaultLoading();
            }
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onStatusChanged(int status) {
        // Every status change from the pay chain simply refreshes the loading UI to match the
        // selected type.
        showLoading();
    }

    @Override
    public void onAction(String action, String data, PayAction callback) {
    }

    @Override
    public boolean interceptBack() {
        // Always returns true, so the back key is handled by onBackPressed, which calls
        // closeCashier.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the manager to null after release keeps onResume from calling checkPending on
        // it.
        if (payManager != null) {
            payManager.release();
            payManager = null;
        }
        cancelCountDown();
        // loadTime is reported once, when the fragment is destroyed.
        CommonCashierPingback.sendLoadTime(String.valueOf(loadTime), partnerOrderNo);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // The field is nulled so startCountDown and later calls can tell that no timer is
            // running.
            countDownTimer = null;
        }
    }

    private String getCurrentPayType() {
        if (selectedPayType != null) {
            if ("CARDPAY".equals(selectedPayType.payType)) {
                // Card payments are reported as "new_cardpay" without a card id and
                // "binded_cardpay" with one; no selection reports an empty string.
                return StringUtils.isEmpty(selectedPayType.cardId) ? "new_cardpay" : "binded_cardpay";
            } else {
                return selectedPayType.payType;
            }
        }
        return "";
    }

    /**
     * 将当前选中的卡标记为余额不足并移到列表末尾，然后刷新支付方式列表
     */
    private void refreshPayTypes() {
        if (isAttached()) {
            if (selectedPayType != null && cashierInfo != null && cashierInfo.payTypes != null) {
                int size = cashierInfo.payTypes.size();
                int max = 0;
                int index = -1;
                for (int i = 0; i < size; i++) {
                    // Every type is unhidden, so the whole list is shown after a refresh.
                    cashierInfo.payTypes.get(i).is_hide = "0"; //取消隐藏
                    // Matching is by cardId, so every entry with the same cardId is marked short
                    // of balance, and index ends up on the last match.
                    if (selectedPayType.cardId.equals(cashierInfo.payTypes.get(i).cardId)) {
                        cashierInfo.payTypes.get(i).lackOfBanlance = true;
                        index = i;
                    }
                    // The highest sort value is tracked so the moved entry can be given a sort
                    // that places it after all others.
                    if (cashierInfo.payTypes.get(i).sort > max) {
                        max = cashierInfo.payTypes.get(i).sort;
                    }
                }
                // An entry that is already last is not moved. For example, with four entries
                // sorted 1 to 4 and a match at index 1, the item gets sort 6, and appending it
                // then removing index 1 leaves the order 0, 2, 3, 1.
                if (index >= 0 && index < size - 1) {
                    PayType item = cashierInfo.payTypes.get(index);
                    item.sort = max + 2;
                    item.recommend = "0"; //清除推荐
                    // Appending before removing keeps index pointing at the original slot, because
                    // adding at the end does not shift earlier positions.
                    cashierInfo.payTypes.add(item);
                    cashierInfo.payTypes.remove(index);
                }
            }
            // The first entry's type is passed as the preferred selection, so after a move the
            // list leads with a different type than the failed one.
            payTypesView.setPayTypes(cashierInfo.payTypes, cashierInfo.payTypes.get(0).payType);
            selectedPayType = payTypesView.getSelectedPayType();
            onPayTypeChanged(selectedPayType);
            updateGiftTitle(selectedPayType);
        }
    }
}
