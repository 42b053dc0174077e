/*
 * Shows the outcome of a Qidou recharge and then leads the user out, possibly through a
 * payment-password or fingerprint setup step. onCreate reads the parceled pay result and the URI
 * parameters. Each onResume rebuilds the account and fee rows and requests the marketing list. If
 * the list has entries they are shown; otherwise checkPaymentPassword runs after three seconds.
 * That check, the Complete button, the title bar and the back key all end in finishWithState with
 * the pay result.
 */
package com.iqiyi.commoncashier.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.CashierMarketAdapter;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.model.MarketListResult;
import com.iqiyi.commoncashier.pingback.QidouCashierResultPingback;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.util.PlatformHelper;
import com.velreren.financesdk.forpay.ExternalJumpUtil;
import com.velreren.financesdk.forpay.listener.PayWayListener;
import com.velreren.net.http.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 奇豆支付结果页
 */
public class QidouResultFragment extends BaseCashierFragment {

    private CashierPayResultInternal payResult;
    private Uri resultUri;
    private String cashierType2 = "";
    private ScrollView scrollView;
    private Bundle arguments;
    private CashierMarketAdapter adAdapter;
    private final Handler passwordHandler = new Handler();

    /**
     * The pay result is stored under the same key that onCreate reads; uriData is stored as the
     * "uri_data" string.
     */
    public static QidouResultFragment newInstance(@NonNull CashierPayResultInternal result, String uriData) {
        QidouResultFragment fragment = new QidouResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.qidou.pay.result", result);
        bundle.putString("uri_data", uriData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Without arguments the method returns early, leaving payResult null and the order fields
        // at their inherited values.
        if (arguments == null) {
            return;
        }
        payResult = arguments.getParcelable("arg.qidou.pay.result");
        resultUri = UriUtil.getUriFromBundle(arguments);
        if (resultUri != null) {
            partnerOrderNo = resultUri.getQueryParameter("partner");
            uriData = resultUri.getQueryParameter("platform");
            cashierType2 = resultUri.getQueryParameter("cashierType");
            // When the URI has no platform parameter, uriData falls back to the value
            // normalizePlatform returns.
            if (TextUtils.isEmpty(uriData)) {
                uriData = PlatformHelper.normalizePlatform("");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_qd_recharge_result, container, false);
        // The scroll view is kept here because setScrollVisible uses it on every resume.
        scrollView = view.findViewById(R.id.pageview);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDarkMode != AppConfig.isDarkMode(getContext())) {
            isDarkMode = AppConfig.isDarkMode(getContext());
            // ThemeConfig is reset before the new theme is applied, so styles looked up afterwards
            // follow the current mode.
            ThemeConfig.reset();
            StyleSwitcher.applyTheme(getContext(), isDarkMode);
            resetContent();
        }

        setTitleBar(getString(R.string.p_qd_result_title), ThemeManager.getInstance().getColor(""),
                ThemeManager.getInstance().getColor(""), ThemeManager.getInstance().getDrawable("pic_top_back"));
        setTitleBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithResult();

                QidouCashierResultPingback.sendResultBack(payResult.getPartner(), payResult.getPay_type());
            }
        });
        setupCompleteButton();

        // The content is hidden and then shown again by showPayResultRows, which rebuilds the rows
        // on every resume.
        setScrollVisible(false);
        showPayResultRows();
        requestOrderDetail();
    }

    private void resetContent() {
        //最外层容器背景
        ViewStyleUtil.setBackgroundByKey(findView(R.id.page_container), "");
        ViewStyleUtil.setBackgroundByKey(findView(R.id.page_linear_p0), "");
        ViewStyleUtil.setBackgroundByKey(findView(R.id.page_linear_p1), "");
        ViewStyleUtil.setTextColorByKey((TextView) findView(R.id.success_text), "");
    }

    private void setupCompleteButton() {
        TextView close = (TextView) findView(R.id.phoneRightTxt);
        close.setText(getString(R.string.p_complete));
        ViewStyleUtil.setTextColorByKey(close, "");
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPaymentPassword();

                QidouCashierResultPingback.sendResultFinish(payResult.getPay_type(), payResult.getOrder_status(), payResult.getPartner());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending delayed password check so it cannot fire while the page is paused;
        // the next resume requests the list again and may post the check again.
        passwordHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QidouCashierResultPingback.sendResultLoadTime(payResult.getPay_type(), String.valueOf(loadTime));
    }

    /**
     * 获取订单详情
     */
    private void requestOrderDetail() {
        // With no network, a toast is shown and nothing is requested, so no ads appear and no
        // automatic password check is scheduled.
        if (!StringUtils.isNetAvailable((Context) getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.p_network_error));
            return;
        }

        // The same values go into the signed map and into the request builder, so the two stay in
        // step with the signature.
        Map<String, String> map = new HashMap<>();
        String authCookie = LoginUtils.getUserId();
        map.put("uid", authCookie);
        map.put("partner", partnerOrderNo);
        map.put("version", "1.0");
        map.put("platform", uriData);
        String client_version = AppConfig.getClientVersion();
        map.put("client_version", client_version);
        map.put("cashier_type", cashierType2);
        String orderCode = payResult.getOrder_code();
        map.put("order_code", orderCode);
        String sign = SignUtils.sign(map, "");
        CashierApi.buildNewMarketRequest(authCookie, partnerOrderNo, "", uriData, client_version, cashierType2, orderCode, sign)
                .sendRequest(new ApiCallback<MarketListResult>() {
            @Override
            public void onResponse(MarketListResult result) {
                // Only an empty code counts as success. Other codes and errors are only logged,
                // which leaves the page as it is.
                if (result != null
                        && "".equals(result.code)) {
                    handleOrderDetail(result);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                PayLog.logException(e);
            }
        });
    }

    private void handleOrderDetail(MarketListResult result) {

        // A non-empty market list shows the divider and the ad list; an empty one exits through
        // the password check three seconds later. The pingback records which of the two paths was
        // taken.
        boolean hasAdResult = result != null && !result.markets.isEmpty();
        if (hasAdResult) {
            View line1 = findView(R.id.divider_line_1);
            line1.setVisibility(View.VISIBLE);
            line1.setBackgroundColor(ThemeManager.getInstance().getColor(""));
            setupAdList(result);

            if (payResult != null) {
                QidouCashierResultPingback.sendResultError(payResult.getPay_type(), "activity=Y", payResult.getPartner());
            }
        } else {

            passwordHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPaymentPassword();
                }
            }, 3000);

            if (payResult != null) {
                QidouCashierResultPingback.sendResultError(payResult.getPay_type(), "activity=N", payResult.getPartner());
            }
        }

        resetContent();
    }



    private void setScrollVisible(boolean visible) {
        scrollView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showPayResultRows() {
        setScrollVisible(true);

        LinearLayout layoutParent1 = getActivity().findViewById(R.id.page_linear_p1);
        // All existing rows are removed first, so repeated resumes do not add duplicate rows.
        if (layoutParent1 != null) {
            layoutParent1.removeAllViews();
        }

        // The account row is empty when the user is not logged in.
        String account = LoginUtils.isLogin() ? LoginUtils.getUserName() : "";

        String fee = "";
        if (payResult != null) {
            // The fee is followed by the Qidou unit string, and stays empty when there is no pay
            // result.
            fee = payResult.getFee() + getString(R.string.p_qd_qd);
        }
        // maxTextWidth is 0, so both values are shown in full without an ellipsis.
        addResultRow(layoutParent1, getString(R.string.p_qd_recharge_result_account), account, true, 0);
        addResultRow(layoutParent1, getString(R.string.p_qd_recharge_result_fee), fee, false, 0);

        ViewStyleUtil.setImageByKey((ImageView) getActivity().findViewById(R.id.success_icon),
                "pic_qidou_recharge_success");

        resetContent();
    }

    private void setupAdList(MarketListResult result) {
        RecyclerView rv = getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter is created once and reused; each response just replaces its data.
        if (adAdapter == null) {
            adAdapter = new CashierMarketAdapter(getActivity());
        }
        adAdapter.setCashierData(result);
        adAdapter.setBizId(payResult.getPartner());
        rv.setAdapter(adAdapter);
    }

    /**
     * 返回支付客户端支付结果
     */
    private void exitWithResult() {
        // Finishes with the pay result and a fixed state code; every exit path of this page ends
        // here.
        finishWithState(payResult, 610001);
    }

    /**
     * @param maxTextWidth 已显示的最大宽度，内容过长时，结尾显示省略号
     */
    private void addResultRow(LinearLayout layout, String title, CharSequence content, boolean addLine, float maxTextWidth) {
        // The row is inflated without a parent and then added to the given layout.
        RelativeLayout parent = (RelativeLayout) View.inflate(getActivity(), R.layout.p_qd_recharge_result_item, null);

        TextView mTitleTv = parent.findViewById(R.id.txt_p1);
        ViewStyleUtil.setTextColorByKey(mTitleTv, "");
        mTitleTv.setText(title);

        TextView mContentTv = parent.findViewById(R.id.txt_p3);
        ViewStyleUtil.setTextColorByKey(mContentTv, "");
        if (maxTextWidth > 0) {
            // Only a positive width truncates the text. The width is measured with the content
            // view's own paint, and anything past it is cut with a trailing ellipsis.
            CharSequence ellipsized = TextUtils.ellipsize(content, mContentTv.getPaint(), maxTextWidth, TextUtils.TruncateAt.END);
            mContentTv.setText(ellipsized);
        } else {
            mContentTv.setText(content);
        }

        layout.addView(parent);
    }

    /**
     * 返回键操作
     */
    @Override
    public void onBackPressed() {
        exitWithResult();

        QidouCashierResultPingback.sendResultBack(payResult.getPartner(), payResult.getPay_type());
    }

    /**
     * 查询是否设置支付密码
     */
    private void checkPaymentPassword() {
        // The listener exits with the result whatever code the external flow returns.
        PayWayListener payListener = new PayWayListener() {
            @Override
            public void onPayWayResult(int code, String msg) {
                exitWithResult();
            }
        };
        // The checks run in order: if no payment password is set, the user is sent to set one;
        // otherwise, if fingerprint payment is off, it is recommended; only when both are on does
        // the page exit directly.
        if (!payResult.is_pwd_set) {
            ExternalJumpUtil.toSetPayPassword(getContext(), "", payListener);

            QidouCashierResultPingback.sendResultBlockFinish(payResult.getPartner(), payResult.getPay_type(), "paycode");
        } else if (!payResult.is_fp_open) {
            ExternalJumpUtil.toRecommendFingerprint(getContext(), "", payListener);

            QidouCashierResultPingback.sendResultBlockFinish(payResult.getPartner(), payResult.getPay_type(), "fingercode");
        } else {
            exitWithResult();

            QidouCashierResultPingback.sendResultBlockFinish(payResult.getPartner(), payResult.getPay_type(), "");
        }
    }

    @Override
    public boolean interceptBack() {
        return true;
    }
}
