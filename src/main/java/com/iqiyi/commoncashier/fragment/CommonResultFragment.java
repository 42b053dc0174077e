/*
 * Shows the page that follows a successful cashier payment. onViewCreated reads the parcelled
 * result and the Uri from the arguments and builds a PayConfigPresenter, and each onResume asks it
 * for the pay config and rebuilds the views. The presenter answers through showMarketNotice: with
 * market entries it shows an ad list; without them it centres the result and posts an automatic
 * finish 3 s later on a main-thread Handler. The automatic finish and the complete button both go
 * through checkSecurityAndFinish, which may first send the user to set a payment password or
 * enable fingerprint before finishing with state 610001. onDestroy drops any pending finish and
 * sends the load-time pingback.
 */
package com.iqiyi.commoncashier.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.util.AnimationUtil;
import com.iqiyi.basepay.util.PriceUtil;
import com.iqiyi.basepay.util.ShapeUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.CashierMarketAdapter;
import com.iqiyi.commoncashier.contract.PayConfigContract;
import com.iqiyi.commoncashier.model.MarketListResult;
import com.iqiyi.commoncashier.pingback.CommonCashierResultPingback;
import com.iqiyi.commoncashier.presenter.PayConfigPresenter;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.velreren.financesdk.forpay.ExternalJumpUtil;
import com.velreren.financesdk.forpay.listener.PayWayListener;

public class CommonResultFragment extends BaseCashierFragment implements PayConfigContract.View {
    private CashierPayResultInternal payResult;
    private Uri uri;
    private PayConfigContract.Presenter presenter;

    private CashierMarketAdapter adAdapter;
    private LinearLayout topLayout;
    private View rootLayout;
    private View dividerLine;

    private TextView payResultText;
    private TextView paySuccessText;

    /**
     * Bound to the main looper so autoFinishTask runs on the UI thread. The same Runnable instance
     * is passed to removeCallbacks to cancel it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoFinishTask = new Runnable() {
        @Override
        public void run() {
            checkSecurityAndFinish();
        }
    };

    /**
     * The result is stored as a Parcelable under "arg.common.pay.result" and the Uri text under
     * "uri_data".
     */
    public static CommonResultFragment newInstance(@NonNull CashierPayResultInternal result, String uri) {
        CommonResultFragment fragment = new CommonResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.common.pay.result", result);
        bundle.putString("uri_data", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The remote theme config is loaded before the theme is reapplied, so the styles set in
        // initViews use it.
        ThemeConfig.loadRemoteConfig();
        //设置主题
        boolean isDarkMode = AppConfig.isDarkMode(getContext());
        StyleSwitcher.applyTheme(getContext(), isDarkMode);

        Bundle arguments = getArguments();
        // Without arguments this returns before payResult and presenter are set.
        if (null == arguments) {
            return;
        }

        payResult = arguments.getParcelable("arg.common.pay.result");
        uri = UriUtil.getUri(arguments);

        presenter = new PayConfigPresenter(getActivity(), this, uri);
    }

    /**
     * Entering uses the shared enter animation. On exit it first caches the activity's top
     * transparent layout and sets that layout's background colour to 0, which is fully
     * transparent.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtil.getEnterAnimation();
        }
        if (null == topLayout) {
            topLayout = getActivity().findViewById(R.id.p_top_transparent_layout);
        }
        topLayout.setBackgroundColor(0);
        return AnimationUtil.getExitAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the config is reloaded and the views and listeners are set
        // again each time.
        presenter.loadPayConfig();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending auto-finish first means it cannot fire after destruction. loadTime
        // was already set in onStop, which runs before onDestroy.
        mainHandler.removeCallbacks(autoFinishTask);
        CommonCashierResultPingback.sendResultTime(String.valueOf(loadTime), payResult.getPartner(), payResult.getPay_type());
    }

    /**
     * Styles the themed views and fills in the texts. Free-deduction results (isFreeDut) hide both
     * amount views. Other results show the fee and the bonus, each formatted by
     * PriceUtil.formatAmount with 100.00, and hide a view whose value is empty.
     */
    protected void initViews() {
        //设置收银台样式
        if(null != payResult){
            rootLayout = findView(R.id.root_layout);
            ShapeUtil.setRoundCorners(rootLayout, ThemeManager.getInstance().getColor("color_ffffffff_ff131f30"), 8,8,0,0);

            dividerLine = findView(R.id.divider_line_1);
            dividerLine.setBackgroundColor(ThemeManager.getInstance().getColor("color_ffe6e7ea_14ffffff"));

            payResultText = findView(R.id.p_pay_result_tv);
            ViewStyleUtil.setTextColor(payResultText, "color_ff333e53_dbffffff");
            paySuccessText = findView(R.id.p_pay_success_tv);
            ViewStyleUtil.setTextColor(paySuccessText, "color_ff333333_dbffffff");
            TextView payAmountTV = findView(R.id.p_pay_money_tv);
            ViewStyleUtil.setTextColor(payAmountTV, "color_ff333e53_dbffffff");
            TextView payOffTV = findView(R.id.p_off_money_tv);
            ViewStyleUtil.setTextColor(payOffTV, "color_ffff7e00_ffeb7f13");

            if(payResult.isFreeDut){
                payResultText.setText(getString(R.string.p_pay_result2));
                paySuccessText.setText(getString(R.string.p_pay_success2));
                //不显示价格
                payAmountTV.setVisibility(View.GONE);
                payOffTV.setVisibility(View.GONE);
            }else{
                payResultText.setText(getString(R.string.p_pay_result));
                paySuccessText.setText(getString(R.string.p_pay_success));
                if(!StringUtils.isEmpty(payResult.getFee())) {
                    payAmountTV.setText(PriceUtil.formatAmount(payResult.getFee(), 100.00) + getString(R.string.p_rmb_yuan));
                    payAmountTV.setVisibility(View.VISIBLE);
                }else{
                    payAmountTV.setVisibility(View.GONE);
                }

                //折扣信息
                String bonus = payResult.getBonus();
                if(!StringUtils.isEmpty(bonus)){
                    payOffTV.setText(Html.fromHtml(getString(R.string.p_pay_off_price, PriceUtil.formatAmount(bonus, 100.00))));
                    payOffTV.setVisibility(View.VISIBLE);
                }else {
                    payOffTV.setVisibility(View.GONE);
                }
            }
        }

        // The back pingback is sent only when a result exists, and only after goBack.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
                //统计点击信息
                if (null != payResult) {
                    CommonCashierResultPingback.sendResultBack(payResult.getPartner(), payResult.getPay_type());
                }
            }
        });

        TextView completeButton = findView(R.id.p_complete_tv);
        ViewStyleUtil.setTextColor(completeButton,"color_ffff7e00_ffeb7f13");
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Cancels the pending auto-finish first, so the finish path runs only once, from
               // this click.
               mainHandler.removeCallbacks(autoFinishTask);
               checkSecurityAndFinish();
            }
        });

        ViewStyleUtil.setImage((ImageView) getActivity().findViewById(R.id.success_icon), "pic_qidou_recharge_success");
    }

    @Override
    public boolean shouldShowAd() {
        return true;
    }

    @Override
    public void showMarketNotice(MarketListResult data) {
        // A null result or an empty market list counts as having no ads. Each branch sends its own
        // pingback, "activity=Y" or "activity=N".
        boolean isShowAd = null != data && !data.markets.isEmpty();
        if (isShowAd) {
            ((RelativeLayout) findView(R.id.notice_Rel)).setVisibility(View.VISIBLE);

            TextView mid_notice = findView(R.id.mid_notice);
            ViewStyleUtil.setTextColor(mid_notice, "color_ffadb2ba_75ffffff");
            View left_line = findView(R.id.left_line);
            ViewStyleUtil.setBackgroundColor(left_line, "color_ffe6e7ea_14ffffff");
            View right_line = findView(R.id.right_line);
            ViewStyleUtil.setBackgroundColor(right_line, "color_ffe6e7ea_14ffffff");

            //设置商业信息
            setupAdList(data);
            //商业化展示
            if (null != payResult) {
                CommonCashierResultPingback.sendResultError(payResult.getPartner(), "activity=Y", payResult.getPay_type());
            }
        } else {
            //没有广告时居中显示，并自动返回
            final RelativeLayout comCash = (RelativeLayout) findView(R.id.mid_rel);
            if (null != comCash) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(comCash.getLayoutParams());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                comCash.setLayoutParams(layoutParams);
                // Removing before posting keeps at most one auto-finish pending, even if this
                // callback arrives again after another resume reloads the config.
                mainHandler.removeCallbacks(autoFinishTask);
                mainHandler.postDelayed(autoFinishTask, 3000);
            }
            if (null != payResult) {
                CommonCashierResultPingback.sendResultError(payResult.getPartner(), "activity=N", payResult.getPay_type());
            }
        }
    }

    /**
     * A missing payment password takes priority over fingerprint. The callback finishes with
     * 610001 whatever code and text the external flow returns. The pingback goes out right after
     * the external flow starts, tagged "paycode", "fingercode" or "".
     */
    private void checkSecurityAndFinish() {
        PayWayListener callBack = new PayWayListener() {
            @Override
            public void onPayWayResult(int i, String s) {
                finishWithState(payResult, 610001);
            }
        };
        if (!payResult.is_pwd_set) {
            ExternalJumpUtil.toSetPayPassword(getContext(), "", callBack);
            CommonCashierResultPingback.sendResultFinish(payResult.getOrder_status(), payResult.getPartner(), payResult.getPay_type(), "paycode");
        } else if (!payResult.is_fp_open) {
            ExternalJumpUtil.toRecommendFingerprint(getContext(), "", callBack);
            CommonCashierResultPingback.sendResultFinish(payResult.getOrder_status(), payResult.getPartner(), payResult.getPay_type(), "fingercode");
        } else {
            finishWithState(payResult, 610001);
            CommonCashierResultPingback.sendResultFinish(payResult.getOrder_status(), payResult.getPartner(), payResult.getPay_type(), "");
        }
    }

    @Override
    public String getOrderCode() {
        // Returns "" when no result was passed in.
        return (null != payResult) ? payResult.getOrder_code() : "";
    }

    @Override
    public void setPresenter(PayConfigContract.Presenter presenter) {
        // A null presenter is ignored, so the one built in onViewCreated stays in place.
        if (null != presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * Finishes with the same 610001 state as the complete button, but skips the password and
     * fingerprint prompts.
     */
    @Override
    public void onCancelPay() {
        //统计点击信息
        CommonCashierResultPingback.sendResultBack(payResult.getPartner(), payResult.getPay_type());
        finishWithState(payResult, 610001);
    }

    /**
     * The layout manager and the adapter are attached again on each call. The adapter is created
     * only once and then reused with the new data, in show mode and with the partner as its biz
     * id.
     */
    private void setupAdList(MarketListResult data) {
        RecyclerView adSpaceRV = getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adSpaceRV.setLayoutManager(layoutManager);

        if (null == adAdapter) {
            adAdapter = new CashierMarketAdapter(getActivity());
        }
        adAdapter.setCashierData(data);
        //商业层的展示
        adAdapter.setShowMode(true);
        adAdapter.setBizId(payResult.getPartner());
        adSpaceRV.setAdapter(adAdapter);
    }
}
