/*
 * Runs a tablet-style Qidou recharge page that pays by scanning a QR code. onCreate reads the
 * order and tracking values from the URI arguments. requestQrData then asks the presenter for
 * QidouInfo, and the answer comes back through showConfirmResult. Binding that data builds a
 * three-column amount grid and shows the price for the selected amount. It also loads a QR image
 * whose URL the presenter signs, and starts two timers: one reloads the QR code every
 * qrCodeExpire, and one polls order status every two seconds. When payment is confirmed, the
 * panels swap to a result view and a countdown ends the page; a presenter must be set before
 * requestQrData or no request is sent.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.imageloader.ImageUtil;
import com.iqiyi.basepay.pingback.BasePingback;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.util.SpanUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.basepay.util.ViewDrawUtil;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.basepay.util.WebUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.AmountAdapter;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.contract.ConfirmContract;
import com.iqiyi.commoncashier.model.FeeQueryResult;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.commoncashier.pingback.QidouCashierPingback;
import com.iqiyi.commoncashier.pingback.QidouCashierResultPingback;
import com.iqiyi.commoncashier.presenter.PayDetailPresenter;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.util.QiDouFormatter;
import com.iqiyi.payment.pay.PayAction;
import com.iqiyi.payment.pay.PayLoader;
import com.velreren.net.http.ApiCallback;

import java.util.Timer;
import java.util.TimerTask;

public class QidouPadFragment extends BaseCashierFragment implements ConfirmContract.ConfirmView, PayLoader {
    public static String pageName = "qidoupad";

    private ConfirmContract.ConfirmPresenter presenter;

    private View rootLayout;

    private ImageView closeButton;
    private TextView pageTitle;

    private View productPanel;
    private RecyclerView productList;
    private AmountAdapter productAdapter;

    private View payPanel;
    private ImageView qrCodeImage;
    private TextView payTitle;
    private TextView payPrice;
    private TextView payTypeTitle;
    private TextView wechatPayType;
    private TextView alipayPayType;
    private TextView agreementLink;

    private View payPanelContent;
    private View payPanelResult;

    private TextView resultTip;
    private TextView resultTimer;

    private QidouInfo qidouInfo;

    /**
     * Stores the URI as a string in the arguments bundle; onCreate hands that bundle to
     * UriUtil.getUriFromBundle to get the URI back.
     */
    public static QidouPadFragment newInstance(Uri uri) {
        QidouPadFragment fragment = new QidouPadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "partner" parameter becomes partnerOrderNo and "platform" becomes uriData; if no URI
        // is found, these fields keep the values they inherit.
        Uri uri = UriUtil.getUriFromBundle(getArguments());
        if (uri != null) {
            partnerOrderNo = uri.getQueryParameter("partner");
            uriData = uri.getQueryParameter("platform");
            rpage = uri.getQueryParameter("rpage");
            block = uri.getQueryParameter("block");
            rseat = uri.getQueryParameter("rseat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_pad_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // qidouInfo outlives the view, so a recreated view is bound again from the cached data
        // instead of sending a second request.
        if (qidouInfo != null) {
            bindPayView();
        } else {
            requestQrData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is re-applied only when the system dark mode differs from the value recorded
        // on the last check, so an ordinary resume costs nothing.
        if (isDarkMode != AppConfig.isDarkMode(getContext())) {
            isDarkMode = AppConfig.isDarkMode(getContext());
            StyleSwitcher.applyTheme(getContext(), isDarkMode);
            applyTheme();
        }
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    /**
     * Must run before bindPayView and applyTheme, because both use the view fields assigned here.
     */
    private void initViews() {
        rootLayout = findView(R.id.root_layout);

        closeButton = (ImageView) findView(R.id.close_btn);
        pageTitle = (TextView) findView(R.id.page_title);

        productPanel = findView(R.id.product_pannel);
        productList = (RecyclerView) findView(R.id.product_list);

        payPanel = findView(R.id.pay_pannel);
        qrCodeImage = (ImageView) findView(R.id.qrcode_img);
        payTitle = (TextView) findView(R.id.pay_title);
        payPrice = (TextView) findView(R.id.pay_price);
        payTypeTitle = (TextView) findView(R.id.paytype_title);
        wechatPayType = (TextView) findView(R.id.paytype_wx);
        alipayPayType = (TextView) findView(R.id.paytype_ali);
        agreementLink = (TextView) findView(R.id.paytype_agree);

        applyTheme();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        payPanelContent = findView(R.id.pay_pannel_content);
        payPanelResult = findView(R.id.pay_pannel_result);
        resultTip = (TextView) findView(R.id.result_tip);
        resultTimer = (TextView) findView(R.id.result_timer);
    }

    /**
     * Each style call takes one value for the light theme and one for the dark theme, as the
     * paired light and dark close drawables show.
     */
    private void applyTheme() {
        ViewDrawUtil.setRoundBackground(rootLayout, -1, -14211289, 10.0F);

        ViewStyleUtil.setImageResource(closeButton, R.drawable.p_close_1_light, R.drawable.p_close_1_dark);
        ViewStyleUtil.setTextColors(pageTitle, -13421773, -1);

        ViewDrawUtil.setStrokeBackground(productPanel, 1, -1710619, -13421773, -1, -14342875, 5);
        ViewDrawUtil.setStrokeBackground(payPanel, 1, -1710619, -13421773, -1, -14342875, 5);
    }

    public void closePage() {
        // activity is an inherited field that may be null once the fragment is detached, so
        // finishing is skipped in that case.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the QR refresh timer and the polling timer so that none of their tasks run against
        // a destroyed fragment.
        cancelTimers();
        QidouCashierPingback.sendLoadTime(String.valueOf(loadTime), partnerOrderNo);
    }

    @Override
    public void setPresenter(ConfirmContract.ConfirmPresenter presenter) {
        // When no presenter is supplied, a PayDetailPresenter bound to this view is created, so
        // presenter is non-null after any call to this method.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new PayDetailPresenter(this);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onAction(String orderCode, String payType, PayAction payCallback) {

    }

    @Override
    public boolean interceptBack() {
        return true;
    }

    @Override
    public void onStatusChanged(int payState) {

    }

    /**
     * Without a presenter, nothing happens: no loading indicator is shown and the page stays
     * blank.
     */
    public void requestQrData() {
        if (presenter != null) {
            showDefaultLoading();
            presenter.showMessage(partnerOrderNo, uriData);
        }
    }

    @Override
    public void showConfirmResult(QidouInfo data, String code, String msg) {
        // The callback may arrive after the view is gone, so it is dropped before any widget is
        // touched.
        if (!isViewActive()) {
            return;
        }
        hideLoading();
        if (data != null) {
            // An empty code marks success. Any other code shows the server's msg, and a null
            // result falls back to the default error text; both failure paths close the activity.
            if ("".equals(data.code)) {
                qidouInfo = data;
                bindPayView();

                BasePingback.sendPagePingback(pageName, partnerOrderNo, "", code);
                QidouCashierPingback.sendPayInfo("", partnerOrderNo, rpage, block, rseat, "", "");
            } else {
                showErrorAndFinish(data.msg);

                BasePingback.sendPagePingback(pageName, partnerOrderNo, msg, code);
            }
        } else {
            showErrorAndFinish("");

            BasePingback.sendPagePingback(pageName, partnerOrderNo, msg, code);
        }
    }

    public void showErrorAndFinish(String text) {
        // An empty message is replaced with the generic data-error string, so the toast always has
        // text.
        if (StringUtils.isEmpty(text)) {
            text = getString(R.string.p_getdata_error);
        }
        ToastUtils.showToast(getActivity(), text);
        QidouCashierPingback.sendLoadFail(partnerOrderNo);
        getActivity().finish();
    }

    public void bindPayView() {
        // The root layout stays hidden until data is bound, which keeps an empty page from showing
        // while the request is loading.
        rootLayout.setVisibility(View.VISIBLE);

        ViewStyleUtil.setTextColors(payTypeTitle, -13421773, -1);
        ViewStyleUtil.setTextColors(payTitle, -13421773, -1);

        ViewStyleUtil.setTextColors(wechatPayType, -6710887, -6710887);
        ViewStyleUtil.setTextColors(alipayPayType, -6710887, -6710887);
        ViewStyleUtil.setTextColors(agreementLink, -6710887, -6710887);

        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebUtil.openUrl(QidouPadFragment.this.getContext(), "https://account.example/recharge/protocol.action");
            }
        });

        setupProductList();
    }

    private void setupProductList() {
        int defaultAmountIndex = 0;
        // The default is the last item marked checked. For example, if items 1 and 3 are checked
        // the default is 3, and if none are checked it is 0.
        for (int i = 0; i < qidouInfo.qidouList.size(); i++) {
            if (qidouInfo.qidouList.get(i).checked) {
                defaultAmountIndex = i;
            }
        }

        productAdapter = new AmountAdapter(getActivity(), qidouInfo, defaultAmountIndex);
        GridLayoutManager gm = new GridLayoutManager(getContext(), 3);
        gm.setOrientation(GridLayoutManager.VERTICAL);
        productList.setLayoutManager(gm);
        productList.setAdapter(productAdapter);

        // The initial amount is shown the same way a selection would show it, so the QR code and
        // polling start as soon as the list appears.
        showOrder(qidouInfo.qidouList.get(defaultAmountIndex));
        loadQrCode(qidouInfo.qidouList.get(defaultAmountIndex));
        startPollingResult();

        productAdapter.setOnAmountSelectListener(new AmountAdapter.OnAmountSelectListener() {
            @Override
            public void onAmountSelected(QidouInfo.QidouItem item, int pos) {
                // Both timers are created only when their field is null. Cancelling first lets
                // loadQrCode and startPollingResult create fresh timers for the new item;
                // otherwise the old refresh task would keep reloading the previous amount's QR
                // code.
                cancelTimers();

                showOrder(item);
                loadQrCode(item);
                startPollingResult();

                // pos is zero-based, so the pingback reports a one-based slot; the first grid cell
                // is sent as "1".
                QidouCashierPingback.sendProductDisplay(pos + 1 + "", partnerOrderNo);
            }
        });
    }

    private void showOrder(QidouInfo.QidouItem item) {
        if (item == null || StringUtils.isEmpty(item.amount)) {
            return;
        }

        ViewStyleUtil.setTextColors(payPrice, -13421773, -1);

        // Appending "" turns the formatter's result into a String.
        String price = QiDouFormatter.format2(item.amount) + "";
        SpannableString ss = new SpannableString(price);
        AbsoluteSizeSpan spSz = new AbsoluteSizeSpan(StringUtils.dip2px(getContext(), 32.0F));
        // The size and color spans cover every character except the last. For a five-character
        // price they cover indices 0 to 4 exclusive, so the final character keeps the default size
        // and color.
        ss.setSpan(spSz, 0, price.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(-236768);
        ss.setSpan(colorSpan, 0, price.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        payPrice.setText(ss);
    }

    private void loadQrCode(final QidouInfo.QidouItem item) {
        if (StringUtils.isEmpty(item.amount)) {
            return;
        }
        // The presenter signs the order, platform and amount into the image URL; without a
        // presenter the URL is empty.
        String qrCodeUrl = getQrCodeUrl(item.amount);
        ImageUtil.loadImage(getContext(), qrCodeUrl, true, new ImageLoader.Callback() {
            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                // A null bitmap is handled the same way as a load failure: a placeholder is shown
                // and the refresh timer stops.
                if (bitmap != null) {
                    qrCodeImage.setImageBitmap(bitmap);
                } else {
                    showQrError();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                showQrError();
            }
        });

        // Reload the QR code each time it expires
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    loadQrCode(item);
                }
            };
            timeoutTimer.schedule(timeoutTask, qidouInfo.qrCodeExpire, qidouInfo.qrCodeExpire);
        }
    }

    private void showQrError() {
        // Shows the placeholder and drops the refresh timer, so a failed QR code is not retried
        // until another amount is selected.
        qrCodeImage.setImageResource(R.drawable.p_qrcode_null_light);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            timeoutTask = null;
        }
    }

    public String getQrCodeUrl(String amount) {
        if (presenter != null) {
            return presenter.buildSign(partnerOrderNo, uriData, amount);
        }
        return "";
    }

    // Polls the recharge result every two seconds until it succeeds or no retry is wanted
    private void startPollingResult() {
        // The null check keeps at most one polling timer running; the first query goes out two
        // seconds after scheduling.
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    CashierApi.buildOrderStatusRequest().sendRequest(new ApiCallback<FeeQueryResult>() {
                        @Override
                        public void onResponse(FeeQueryResult result) {
                            // A response that arrives after polling stopped, whether through
                            // cancelTimers or an earlier success, finds pollTimer null and is
                            // ignored.
                            if (pollTimer == null) {
                                return;
                            }
                            // Only an empty code with status "1" counts as paid. Any other status
                            // keeps polling while needRetry is true, and a null result, another
                            // code or a network error keep polling too.
                            if (result != null && "".equals(result.code)) {
                                if ("1".equals(result.status)) {
                                    if (productPanel != null) {
                                        productPanel.setVisibility(View.GONE);
                                    }
                                    if (payPanelContent != null) {
                                        payPanelContent.setVisibility(View.GONE);
                                    }
                                    if (payPanelResult != null) {
                                        payPanelResult.setVisibility(View.VISIBLE);
                                    }

                                    ViewStyleUtil.setTextColors((TextView) findView(R.id.result_text), -13421773, -1);
                                    if (resultTip != null) {
                                        int normalTextColor = ViewStyleUtil.isDarkMode(getContext()) ? -1 : -13421773;
                                        // The tip is built from three segments: the prefix and
                                        // unit use the normal text color for the current theme,
                                        // and the fee in between uses a highlight color.
                                        SpanUtil.setColorSpans(resultTip,
                                                new String[]{getString(R.string.p_you_have_recharge) + " ",
                                                        result.fee, " " + getString(R.string.p_qidou)},
                                                new Integer[]{normalTextColor, -236768, normalTextColor});
                                    }

                                    // Polling stops before the countdown begins, and the nulled
                                    // field makes any response still in flight return early.
                                    pollTimer.cancel();
                                    pollTimer = null;
                                    pollTask.cancel();
                                    pollTask = null;

                                    startCountdown(new CountdownListener() {
                                        @Override
                                        public void onCountdownTick(int remainingSeconds) {
                                            if (resultTimer != null) {
                                                resultTimer.setText(getString(R.string.p_auto_close, remainingSeconds));
                                            }
                                        }

                                        @Override
                                        public void onCountdownFinished() {
                                            // When the countdown ends, the page finishes with a
                                            // fixed state code and no result object.
                                            finishWithState(null, 610001);
                                        }
                                    });

                                    QidouCashierResultPingback.sendResultError("", result.status, partnerOrderNo);
                                    BasePingback.sendPayPingback(String.valueOf(5), pageName,
                                            partnerOrderNo, "", "", "", "", "", "");
                                } else if (!result.needRetry) {
                                    // Stopping here ends polling for good on a final unpaid
                                    // status; the page stays on the QR view.
                                    pollTimer.cancel();
                                    pollTimer = null;
                                    pollTask.cancel();
                                    pollTask = null;
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(Exception e) {
                        }
                    });
                }
            };
            pollTimer.schedule(pollTask, 2000L, 2000L);
        }
    }

}
