/*
 * Runs a pad-style cashier: partner order details come from a uri, a presenter creates the order,
 * and a SUC00000 reply draws the product, price and accepted pay types. When an Alipay or WeChat
 * type is offered, a QR code is loaded and reloaded every qrCodeExpire milliseconds, and the order
 * status is polled every two seconds. A paid status swaps in the result panel and starts a
 * countdown that closes with 610001, while an optional expiry delay raises a timeout dialog. Close
 * and back finish with 630003, errors with 650005.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderBase;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.util.BackgroundUtil;
import com.iqiyi.basepay.util.PriceUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.contract.PadPayContract;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.StatusResult;
import com.iqiyi.commoncashier.pingback.CommonCashierPingback;
import com.iqiyi.commoncashier.pingback.CommonCashierResultPingback;
import com.iqiyi.commoncashier.presenter.CashierInfoPresenter;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.pay.PayAction;
import com.iqiyi.payment.pay.PayLoader;
import com.velreren.net.http.ApiCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the View2 for the pad presenter and as a PayLoader whose onAction and onStatusChanged
 * hooks are empty here.
 */
public class PadPayFragment extends BaseCashierFragment implements PadPayContract.View2, PayLoader {
    private TextView aliPayType;
    /**
     * Order reply kept only when its code is SUC00000; showOrderInfo, the QR reload period and
     * scheduleExpire all read it, and a non-null value at onViewCreated redraws the views without
     * a new createOrder call.
     */
    private CashierInfo payOrder;
    /**
     * Filled from the uri in onCreate and read directly by showPayResult, showOrderInfo,
     * getQrCodeUrl and the poller, so those steps need the uri to have been present.
     */
    private OrderSubmitParams payModel;
    private View payPanel;
    /**
     * Pay content and result panels are swapped once polling sees a paid status: content hidden,
     * result shown.
     */
    private View payPanelContent;
    private View payPanelResult;
    private TextView payPrice;
    private TextView payTitle;
    private TextView payTypeTitle;
    private TextView pageTitleView;
    /**
     * Set through setPresenter; until then requestOrder does nothing and getQrCodeUrl returns an
     * empty string.
     */
    private PadPayContract.Presenter presenter;
    private TextView productOrder;
    private View productPanel;
    private TextView productTitle;
    /**
     * Shows the auto-close countdown text after payment; the countdown callback checks it for null
     * before writing.
     */
    private TextView resultTimer;
    private ImageView qrCodeImage = null;
    private ImageView closeButton = null;
    private TextView wxPayType = null;
    private View rootView = null;
    /**
     * Page name passed to every PayPingback page-load and event call in this fragment.
     */
    public static String pageName = "commonpad";

    /**
     * Stores the uri as a string under uri_data in the arguments, from which onCreate recovers it
     * through UriUtil.getUri.
     */
    public static PadPayFragment newInstance(Uri uri) {
        PadPayFragment fragment = new PadPayFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query fills rpage, block, rseat and partner, which are later passed to pingbacks,
        // and the order submit parameters; with no uri, payModel stays null.
        Uri uri = UriUtil.getUri(getArguments());
        if (uri != null) {
            this.rpage = uri.getQueryParameter("rpage");
            this.block = uri.getQueryParameter("block");
            this.rseat = uri.getQueryParameter("rseat");
            this.partner = uri.getQueryParameter("partner");
            this.payModel = new OrderSubmitParams();
            this.payModel.partnerOrderNo = uri.getQueryParameter("partner_order_no");
            this.payModel.partner = uri.getQueryParameter("partner");
            this.payModel.cashierType = uri.getQueryParameter("cashierType");
            this.payModel.platform = uri.getQueryParameter("platform");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_com_pad_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // When payOrder is already set the views are redrawn from it, so createOrder is not sent a
        // second time.
        if (this.payOrder != null) {
            showOrderInfo();
        } else {
            requestOrder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Styling is redone only when the dark-mode setting differs from the last recorded value;
        // resuming without a change leaves the views alone.
        if (this.isDarkMode != AppConfig.isDarkMode(getContext())) {
            this.isDarkMode = AppConfig.isDarkMode(getContext());
            StyleSwitcher.applyTheme(getContext(), this.isDarkMode);
            applyTheme();
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same code, 630003, as the close button, which also sends a back pingback
        // first.
        finishWithResult(null, 630003, this.paySubState);
    }

    private void bindViews() {
        this.rootView = findView(R.id.root_layout);
        this.closeButton = (ImageView) findView(R.id.close_btn);
        this.pageTitleView = (TextView) findView(R.id.page_title);
        this.productPanel = findView(R.id.product_pannel);
        this.productTitle = (TextView) findView(R.id.product_title);
        this.productOrder = (TextView) findView(R.id.product_order);
        this.payPanel = findView(R.id.pay_pannel);
        this.qrCodeImage = (ImageView) findView(R.id.qrcode_img);
        this.payTitle = (TextView) findView(R.id.pay_title);
        this.payPrice = (TextView) findView(R.id.pay_price);
        this.payTypeTitle = (TextView) findView(R.id.paytype_title);
        this.wxPayType = (TextView) findView(R.id.paytype_wx);
        this.aliPayType = (TextView) findView(R.id.paytype_ali);
        // applyTheme needs the root, close button, title and both panels, so it runs only after
        // they are bound.
        applyTheme();
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonCashierPingback.sendBack(PadPayFragment.this.partner);
                PadPayFragment padPayFragment = PadPayFragment.this;
                padPayFragment.finishWithResult(null, 630003, padPayFragment.paySubState);
            }
        });
        this.payPanelContent = findView(R.id.pay_pannel_content);
        this.payPanelResult = findView(R.id.pay_pannel_result);
        this.resultTimer = (TextView) findView(R.id.result_timer);
    }

    /**
     * Restyles the root, close button, title and the two bordered panels; bindViews calls it once
     * and onResume again after a dark-mode change.
     */
    private void applyTheme() {
        BackgroundUtil.setRoundBackground(this.rootView, -1, -14211289, 10.0f);
        ViewStyleUtil.setDarkModeImage(this.closeButton, R.drawable.p_close_1_light, R.drawable.p_close_1_dark);
        ViewStyleUtil.setDarkModeTextColor(this.pageTitleView, -13421773, -1);
        BackgroundUtil.setRoundStrokeBackground(this.productPanel, 1, -1710619, -13421773, -1, -14342875, 5);
        BackgroundUtil.setRoundStrokeBackground(this.payPanel, 1, -1710619, -13421773, -1, -14342875, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The QR reload and poll timers started in this class repeat on a background thread until
        // cancelled, so teardown goes through cancelTimers before the load-time pingback.
        cancelTimers();
        CommonCashierPingback.sendLoadTime(String.valueOf(this.loadTime), this.partner);
    }

    @Override
    public void setPresenter(PadPayContract.Presenter presenter) {
        // A null argument falls back to a CashierInfoPresenter built on this fragment, so a
        // presenter exists after any call.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new CashierInfoPresenter(this);
        }
    }

    public void requestOrder() {
        // With no presenter nothing is requested and no loading dialog appears.
        if (this.presenter != null) {
            showLoadingDialog();
            this.presenter.createOrder(getActivity(), this.payModel);
        }
    }

    @Override
    public void showPayResult(CashierInfo cashierInfo, String selPayType, String code) {
        // When isUISafe reports false only a load-fail pingback is sent; the loading dialog is not
        // dismissed on this path.
        if (!isUISafe()) {
            CommonCashierPingback.sendLoadFail();
            return;
        }
        dismissLoadingDialog();
        if (cashierInfo != null) {
            // Only the code SUC00000 counts as success. Any other code toasts the reply's msg and
            // closes with 650005; a null CashierInfo closes with the default error text instead.
            if ("SUC00000".equals(cashierInfo.code)) {
                // payOrder must be set before showOrderInfo and scheduleExpire, which both read
                // it.
                this.payOrder = cashierInfo;
                showOrderInfo();
                scheduleExpire();
                PayPingback.sendPageLoad(pageName, this.payModel.partner, "", selPayType);
                CommonCashierPingback.sendPayInfo("", this.payModel.partner, this.rpage, this.block, this.rseat, "", "");
                return;
            }
            showError(cashierInfo.msg);
            CommonCashierPingback.sendLoadFail();
            PayPingback.sendPageLoad(pageName, this.payModel.partner, code, selPayType);
            return;
        }
        showError("");
        CommonCashierPingback.sendLoadFail();
        PayPingback.sendPageLoad(pageName, this.payModel.partner, code, selPayType);
    }

    /**
     * Every caller ends the cashier: an empty msg is replaced by p_getdata_error, the toast is
     * shown, then the fragment finishes with 650005.
     */
    public void showError(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = getString(R.string.p_getdata_error);
        }
        ToastUtils.showToast(getActivity(), msg);
        finishWithResult(null, 650005, this.paySubState);
    }

    public void showOrderInfo() {
        // The root only becomes visible once an order is known.
        this.rootView.setVisibility(View.VISIBLE);
        this.productTitle.setText(this.payOrder.subject);
        ViewStyleUtil.setDarkModeTextColor(this.productTitle, -13421773, -1);
        // The order id shown is the partner order number from the uri, not a field of payOrder.
        this.productOrder.setText(getString(R.string.p_order_id, this.payModel.partnerOrderNo));
        ViewStyleUtil.setDarkModeTextColor(this.productOrder, -6710887, -6710887);
        ViewStyleUtil.setDarkModeTextColor(this.payTitle, -13421773, -1);
        updatePayTypes();
        showPrice();
    }

    // Shows the supported pay types and the QR code only if Alipay or WeChat is offered
    private void updatePayTypes() {
        ViewStyleUtil.setDarkModeTextColor(this.payTypeTitle, -13421773, -1);
        ViewStyleUtil.setDarkModeTextColor(this.wxPayType, -6710887, -6710887);
        ViewStyleUtil.setDarkModeTextColor(this.aliPayType, -6710887, -6710887);
        boolean showAlipay = false;
        boolean showWechat = false;
        // Three Alipay codes set showAlipay and two WeChat codes set showWechat; other types are
        // ignored. For example, ALIPAYDUTV3 plus WECHATV3 sets both flags, so both labels show.
        if (this.payOrder.payTypes != null) {
            for (int i = 0; i < this.payOrder.payTypes.size(); i++) {
                if (!"ALIPAYWAPCREATEDIRECT".equals(this.payOrder.payTypes.get(i).payType) && !"ALIDUTBINDV2".equals(this.payOrder.payTypes.get(i).payType) && !"ALIPAYDUTV3".equals(this.payOrder.payTypes.get(i).payType)) {
                    if ("WECHATV3".equals(this.payOrder.payTypes.get(i).payType) || "WECHATAPPV3DUT".equals(this.payOrder.payTypes.get(i).payType)) {
                        showWechat = true;
                    }
                } else {
                    showAlipay = true;
                }
            }
        }
        // The three showing branches differ only in which labels are visible. All
        // of them load the QR code and start polling.
        if (showAlipay && !showWechat) {
            this.payTypeTitle.setVisibility(View.VISIBLE);
            this.aliPayType.setVisibility(View.VISIBLE);
            this.wxPayType.setVisibility(View.GONE);
            showQrCode();
            startPayPolling();
        } else if (showWechat && !showAlipay) {
            this.payTypeTitle.setVisibility(View.VISIBLE);
            this.aliPayType.setVisibility(View.GONE);
            this.wxPayType.setVisibility(View.VISIBLE);
            showQrCode();
            startPayPolling();
        } else if (showAlipay && showWechat) {
            this.payTypeTitle.setVisibility(View.VISIBLE);
            this.aliPayType.setVisibility(View.VISIBLE);
            this.wxPayType.setVisibility(View.VISIBLE);
            showQrCode();
            startPayPolling();
        } else {
            // With neither flag set, including a null or empty payTypes list, labels are hidden,
            // the placeholder image is shown, any reload timer is cancelled and polling never
            // starts.
            this.payTypeTitle.setVisibility(View.GONE);
            this.wxPayType.setVisibility(View.GONE);
            this.aliPayType.setVisibility(View.GONE);
            hideQrCode();
        }
    }

    private void showPrice() {
        ViewStyleUtil.setDarkModeTextColor(this.payPrice, -13421773, -1);
        // fee is unboxed with longValue, so it must be non-null here; the formatted amount gets
        // the yuan character appended.
        String price = PriceUtil.formatPrice(this.payOrder.fee.longValue()) + "元";
        SpannableString priceRmb = new SpannableString(price);
        // Size and colour cover every character but the last, so the unit keeps the default style.
        // For example, "12.00元" has length 6 and the spans cover indices 0 to 5, "12.00".
        priceRmb.setSpan(new AbsoluteSizeSpan(StringUtils.dipToPx(getContext(), 32.0f)), 0, price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceRmb.setSpan(new ForegroundColorSpan(-236768), 0, price.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.payPrice.setText(priceRmb);
    }

    // Loads the QR code and reloads it each time it expires
    private void showQrCode() {
        PayLog.debug("janedoe", "showQrCode");
        // The URL is rebuilt from the presenter on every call, including each timed reload.
        String url = getQrCodeUrl();
        ImageLoader.loadImage(getContext(), url, true, new ImageLoaderBase.ImageListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String url2) {
                // A null bitmap is handled like a load error: placeholder shown, reload timer
                // stopped.
                if (bitmap != null) {
                    PadPayFragment.this.qrCodeImage.setImageBitmap(bitmap);
                } else {
                    PadPayFragment.this.hideQrCode();
                }
            }

            @Override
            public void onError(int code) {
                PadPayFragment.this.hideQrCode();
            }
        });
        // Only the first call creates the timer; reloads fired by the task find it set and just
        // fetch the image again. The period comes from qrCodeExpire in milliseconds, first firing
        // after one period, so 60000 reloads once a minute. qrCodeExpire must be positive, since
        // Timer.schedule rejects a non-positive period.
        if (this.timeoutTimer == null) {
            this.timeoutTimer = new Timer();
            this.timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    PadPayFragment.this.showQrCode();
                }
            };
            this.timeoutTimer.schedule(this.timeoutTask, this.payOrder.qrCodeExpire, this.payOrder.qrCodeExpire);
        }
    }

    private void hideQrCode() {
        // Cancelling and clearing the timer fields lets a later showQrCode schedule a fresh
        // reload.
        this.qrCodeImage.setImageResource(R.drawable.p_qrcode_null_light);
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
            this.timeoutTask = null;
        }
    }

    /**
     * Passes partner and partnerOrderNo, in that order, to the presenter; with no presenter the
     * URL is empty.
     */
    public String getQrCodeUrl() {
        PadPayContract.Presenter presenter = this.presenter;
        return presenter != null ? presenter.buildQrUrl(this.payModel.partner, this.payModel.partnerOrderNo) : "";
    }

    // Queries the order status every two seconds until the payment succeeds
    private void startPayPolling() {
        // The null check keeps a repeated call from starting a second poller; pollTimer is cleared
        // again once payment is seen.
        if (this.pollTimer == null) {
            this.pollTimer = new Timer();
            this.pollTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick queries the order by partner order number and partner; errors are
                    // ignored and the next tick tries again.
                    CashierApi.buildOrderQueryRequest(PadPayFragment.this.payModel.partnerOrderNo, PadPayFragment.this.payModel.partner).sendRequest(new ApiCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleResult((StatusResult) response);
                        }

                        @Override
                        public void onErrorResponse(Exception e) {
                        }

                        public void handleResult(StatusResult response) {
                            // Only code SUC00000 with status 1 counts as paid; any other reply
                            // leaves polling running.
                            if (response != null && "SUC00000".equals(response.code) && "1".equals(response.status)) {
                                // A reply handled after pollTimer was cleared is ignored, which
                                // keeps the result panel and countdown from being set up again.
                                if (PadPayFragment.this.pollTimer == null) {
                                    return;
                                }
                                if (PadPayFragment.this.payPanelContent != null) {
                                    PadPayFragment.this.payPanelContent.setVisibility(View.GONE);
                                }
                                if (PadPayFragment.this.payPanelResult != null) {
                                    PadPayFragment.this.payPanelResult.setVisibility(View.VISIBLE);
                                }
                                ViewStyleUtil.setDarkModeTextColor((TextView) PadPayFragment.this.findView(R.id.result_text), -13421773, -1);
                                // Polling stops before the countdown starts; the QR reload timer
                                // is left running on this path.
                                PadPayFragment.this.pollTimer.cancel();
                                PadPayFragment.this.pollTimer = null;
                                PadPayFragment.this.startCountdown(new BaseCashierFragment.CountdownListener() {
                                    @Override
                                    public void onCountdownTick(int seconds) {
                                        if (PadPayFragment.this.resultTimer != null) {
                                            PadPayFragment.this.resultTimer.setText(PadPayFragment.this.getString(R.string.p_auto_close, Integer.valueOf(seconds)));
                                        }
                                    }

                                    @Override
                                    public void onCountdownFinished() {
                                        // At zero the cashier closes with state 610001 and no
                                        // result object.
                                        PadPayFragment.this.finishWithState((CashierPayResultInternal) null, 610001);
                                    }
                                });
                                // The result pingback carries the paid status value, followed by a
                                // PayPingback event sent with 5 as its first argument.
                                CommonCashierResultPingback.sendResultError(PadPayFragment.this.partner, response.status, "");
                                PayPingback.sendEvent(String.valueOf(5), PadPayFragment.pageName, PadPayFragment.this.partner, "", "", "", "", "", "");
                            }
                        }
                    });
                }
            };
            // First query two seconds after start, then one every two seconds.
            this.pollTimer.schedule(this.pollTask, 2000L, 2000L);
        }
    }

    private void scheduleExpire() {
        // No timeout is scheduled without an order, when no_expire_time is 1, or when expire_time
        // is zero or less.
        if (this.payOrder == null || "1".equals(this.payOrder.no_expire_time) || this.payOrder.expire_time <= 0) {
            return;
        }
        // new Handler() binds to the calling thread's Looper. expire_time is in seconds: 300 posts
        // the check after 300000 ms, and the dialog appears only if isUISafe still holds then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PadPayFragment.this.isUISafe()) {
                    PadPayFragment.this.showTimeoutDialog();
                }
            }
        }, this.payOrder.expire_time.longValue() * 1000);
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * PayLoader callbacks are accepted but do nothing here.
     */
    @Override
    public void onAction(String result, String code, PayAction listener) {
    }

    @Override
    public void onStatusChanged(int type) {
    }

    /**
     * Returns true for every back event.
     */
    @Override
    public boolean interceptBack() {
        return true;
    }
}
