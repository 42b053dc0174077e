/*
 * Drives a recharge screen where the user picks an amount of a virtual currency and a payment
 * channel, then pays. Recharge data either comes from the fragment arguments or is loaded by
 * CashierPageLoader from the URI after a 200 ms delay. In both cases it reaches showOrderParams,
 * which fills the amount grid, the channel list, the balance, the tips and the mobile-recharge
 * entry. The selection lives in selectedAmount and selectedPayType, which the adapter and
 * PayTypesView callbacks write and submit reads. doPay sends "MONEY_PLUS_PAY" with enough balance
 * through PayFlowController and every other channel through PayManager, and onAction shows ID
 * checks requested mid-payment.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.api.web.WebParams;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.util.NumberUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.PayTypeAdapter;
import com.iqiyi.commoncashier.adapter.ProductAdapter;
import com.iqiyi.commoncashier.contract.OrderContract;
import com.iqiyi.commoncashier.model.AmountOption;
import com.iqiyi.commoncashier.model.CashierDetail;
import com.iqiyi.commoncashier.pingback.QidouCashierPingback;
import com.iqiyi.commoncashier.presenter.CashierPageLoader;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;
import com.iqiyi.commoncashier.util.QiDouFormatter;
import com.iqiyi.commoncashier.view.PayCheckIdnoView;
import com.iqiyi.commoncashier.view.PayCheckPartIdnoView;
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
 * 奇豆充值
 */
public class QiDouRechargeFragment extends BaseCashierFragment implements View.OnClickListener, OrderContract.OrderView,
        PayLoader {

    /**
     * Root of the recharge content, made visible by showContentView once valid recharge data is
     * shown.
     */
    private RelativeLayout rechargeLayout = null;

    private GridView orderGrid = null;

    /**
     * Grid adapter whose OnProductChangedListener writes selectedAmount, re-evaluates channel
     * balances and redraws the price label.
     */
    private ProductAdapter amountAdapter = null;

    /**
     * 充值信息
     */
    protected CashierDetail rechargeInfo = null;

    /**
     * Price label, written through setPriceText by applyAmount with the amount followed by the
     * currency unit.
     */
    private TextView priceText = null;

    /**
     * Shows the rest_balance string from the recharge data.
     */
    private TextView countText = null;

    /**
     * 选择的支付方式
     */
    protected PayType selectedPayType = null;

    /**
     * Pay button; setPayButton sets its label for the current channel, and doPay puts it into a
     * loading state while a payment runs.
     */
    private TextView submitText = null;

    /**
     * Channel list looked up in the host activity's layout rather than in this fragment's view, so
     * bindViews needs an attached activity.
     */
    private PayTypesView payTypeView;

    /**
     * Entry to the SMS/phone-bill recharge screen, visible only when show_mobile_recharge is
     * exactly 1.
     */
    protected View phonePayView;

    /**
     * Upper amount bound from computeMaxAmount (server limit divided by 100), used for the adapter
     * range and in error toasts; e.g. maxLimit 500000 gives 5000.
     */
    private int maxAmount;

    /**
     * Lower bound from computeMinAmount, computed the same way as maxAmount; e.g. minLimit 1000
     * gives 10.
     */
    private int minAmount;

    /**
     * Current amount option; null means nothing is chosen or applyAmount could not format the
     * chosen amount.
     */
    private AmountOption selectedAmount;

    /**
     * A new controller is created for each balance payment in doPay.
     */
    private PayFlowController payTask;

    /**
     * Created once in onViewCreated and reused when the view is rebuilt and when the retry view
     * reloads.
     */
    private CashierPageLoader presenter;

    /**
     * Created in onViewCreated with type 2 and this fragment as loader, reset before each
     * non-balance payment, released in onDestroy.
     */
    private PayManager payManager;

    /**
     * Read from the arguments; when null, the retry view cannot reload the page.
     */
    private Uri rechargeUri;

    /**
     * Found lazily the first time onAction gets "MINOR_CHECK_IDNO"; onBackPressed closes it while
     * it is visible.
     */
    private PayCheckIdnoView idnoView;

    /**
     * Found lazily for "MINOR_CHECK_IDNO_LAST"; onBackPressed closes it while it is visible.
     */
    private PayCheckPartIdnoView partIdnoView;

    /**
     * Stores only the URI, so onViewCreated finds no recharge data and loads it from the network;
     * uri must be non-null because toString is called on it.
     */
    public static QiDouRechargeFragment newInstance(Uri uri) {
        QiDouRechargeFragment qiDouRechargeFragment = new QiDouRechargeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uri_data", uri.toString());
        qiDouRechargeFragment.setArguments(arguments);
        return qiDouRechargeFragment;
    }

    /**
     * Also stores the recharge data, so onViewCreated fills the page at once without a network
     * load.
     */
    public static QiDouRechargeFragment newInstance(CashierDetail rechargeInfo, Uri uri) {
        QiDouRechargeFragment qiDouRechargeFragment = new QiDouRechargeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uri_data", uri.toString());
        arguments.putSerializable("arg_recharge_info", rechargeInfo);
        qiDouRechargeFragment.setArguments(arguments);
        return qiDouRechargeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_recharge_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // parseArguments must run before the branch below so rechargeInfo, rechargeUri and the
        // limits are set when it decides whether to load.
        super.onViewCreated(view, savedInstanceState);
        parseArguments();
        bindViews(view);
        setTitleBar(getString(R.string.p_qd_title), ThemeManager.getInstance().getColor("color_ffffffff_dbffffff")
                , ThemeManager.getInstance().getColor("color_ff191919_ff202d3d"), ThemeManager.getInstance().getPic("pic_top_back"));

        // The null check keeps one loader across view re-creation.
        if (presenter == null) {
            presenter = new CashierPageLoader(this);
        }
        // Preloaded data is drawn at once; otherwise the load starts 200 ms later, reading
        // presenter and rechargeUri when the runnable runs.
        if (rechargeInfo != null) {
            showOrderParams(rechargeInfo);
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadCashierPage(rechargeUri);
                }
            }, 200);
        }
        // The pay manager is only used after a user taps pay, so creating it after the page is
        // filled is enough.
        payManager = PayManager.create(2, getActivity(), this);
        // Runs last so theme styles reach every view bound above.
        applyTheme();
    }


    @Override
    public void onResume() {
        super.onResume();
        // If dark mode changed while the page was away, the remote theme config is reloaded, the
        // style switched and every view restyled.
        if (isDarkMode != AppConfig.isDarkMode(getContext())) {
            isDarkMode = AppConfig.isDarkMode(getContext());
            ThemeConfig.loadRemoteConfig();
            StyleSwitcher.applyTheme(getContext(), isDarkMode);
            applyTheme();
        }
        // Loading left over from an external pay app is cleared before checkPending runs.
        if (payManager != null) {
            hideLoading();
            // While a QQ wallet payment is in progress, resume is skipped so the pay manager does
            // not act before that payment returns. doPay resets QqPayState.isPending to false
            // before every payment.
            if (selectedPayType != null
                    && selectedPayType.payType.equals("QQWALLETAPP")) {
                if (!QqPayState.isPending) {
                    payManager.checkPending();
                }
            } else {
                payManager.checkPending();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the amount grid's edit mode whenever the page is paused.
        if (null != amountAdapter) {
            amountAdapter.setEditMode(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started activity clears the loading state, whatever the result code.
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payManager != null) {
            payManager.release();
        }
        // Reports the load time kept by the base class, keyed by the partner order number.
        QidouCashierPingback.sendLoadTime(Long.toString(loadTime), partnerOrderNo);
    }

    @Override
    public void onBackPressed() {
        // If either ID-check overlay is visible, it is closed and its listener told, and the page
        // stays; both can be closed by one press. With no overlay open the page exits.
        super.onBackPressed();
        boolean hide = false;
        if (partIdnoView != null && partIdnoView.getVisibility() == View.VISIBLE) {
            partIdnoView.close();
            partIdnoView.notifyResult();
            hide = true;
        }
        if (idnoView != null && idnoView.getVisibility() == View.VISIBLE) {
            idnoView.hide();
            idnoView.notifyCancelled();
            hide = true;
        }
        if (!hide) {
            exitPage();
        }
    }

    /**
     * Maps each view to a theme key; called on creation and again from onResume after a dark-mode
     * switch.
     */
    private void applyTheme() {
        ViewStyleUtil.applyStyle((View) findView(R.id.main), "color_ffffffff_ff131f30");
        ViewStyleUtil.applyStyle((ImageView) findView(R.id.p_qidou_icon), "pic_qidou_icon");
        ViewStyleUtil.applyStyle(countText, "color_ffff7e00_ffeb7f13");
        ViewStyleUtil.applyStyle((TextView) findView(R.id.qd_count2), "color_ff333333_dbffffff");
        ViewStyleUtil.applyStyle((TextView) findView(R.id.qd_count3), "color_ff666666_a9ffffff");
        ViewStyleUtil.applyStyle((View) findView(R.id.qidou_divider), "color_fff0f0f0_14ffffff");
        ViewStyleUtil.applyStyle((TextView) findView(R.id.p_select_qd_title), "color_ff333333_dbffffff");
        ViewStyleUtil.applyStyle((TextView) findView(R.id.p_qd_trans_tip), "color_ff999999_75ffffff");
        ViewStyleUtil.applyStyle((TextView) phonePayView, "color_ff999999_75ffffff");
        ViewStyleUtil.applyStyle((ImageView) findView(R.id.qd_arrow), "pic_qidou_arrow");
        ViewStyleUtil.applyStyle((View) findView(R.id.qidou_divider2), "color_fff0f0f0_14ffffff");
        ViewStyleUtil.applyStyle((View) findView(R.id.price_card_line), "color_ffe6e6e6_14ffffff");
        ViewStyleUtil.applyStyle((TextView) findView(R.id.submit_title1), "color_ff333333_dbffffff");
        ViewStyleUtil.applyStyle((View) findView(R.id.layout_submit), "color_ffff7e00_ffeb7f13");
        ViewStyleUtil.applyStyle(submitText, "color_ffffffff_fix");
        ViewStyleUtil.applyStyle((View) submitText, "color_ffff7e00_ffeb7f13");
    }

    /**
     * 解析Bundle参数
     */
    private void parseArguments() {
        // Without arguments every field keeps its default. With arguments but no recharge data,
        // the bounds fall back to 1 and 1000000.
        if (getArguments() != null) {
            rechargeInfo = (CashierDetail) getArguments().getSerializable("arg_recharge_info");
            minAmount = computeMinAmount(rechargeInfo);
            maxAmount = computeMaxAmount(rechargeInfo);

            rechargeUri = UriUtil.fromBundle(getArguments());
            // Only a URI with this scheme supplies the partner order number, partner, platform and
            // cashier type that the pingbacks send.
            if (rechargeUri != null && "iqiyi".equals(rechargeUri.getScheme())) {
                partnerOrderNo = rechargeUri.getQueryParameter("partner_order_no");
                partner = rechargeUri.getQueryParameter("partner");
                platform = rechargeUri.getQueryParameter("platform");
                cashierType = rechargeUri.getQueryParameter("cashierType");
            }
        }
    }

    private void bindViews(View view) {
        rechargeLayout = (RelativeLayout) view.findViewById(R.id.qdpayview);
        // 设置奇豆充值选项列表
        orderGrid = (GridView) view.findViewById(R.id.qd_orders);
        priceText = (TextView) view.findViewById(R.id.price1);
        // 隐藏会员服务费
        view.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.price2)).setVisibility(View.INVISIBLE);
        countText = (TextView) view.findViewById(R.id.qd_count);
        countText.setOnClickListener(this);
        submitText = (TextView) view.findViewById(R.id.txt_submit);
        submitText.setOnClickListener(this);

        // 更换手机充值
        phonePayView = view.findViewById(R.id.qd_phone_pay_tv);
        phonePayView.setOnClickListener(this);
        // Fetched from the activity, so the fragment shares that activity's channel list.
        payTypeView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);

        amountAdapter = new ProductAdapter(activity);
        amountAdapter.setColors(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"),
                ThemeManager.getInstance().getColor("color_ffffffff_fix"),
                ThemeManager.getInstance().getColor("color_ffff6201_ffeb7f13"));
        amountAdapter.setType("qidou");
        amountAdapter.setListener(new ProductAdapter.OnProductChangedListener() {

            @Override
            public void onProductChanged(AmountOption option, boolean fromUser) {
                // refreshPayTypes runs before applyAmount so the balance flags match the new
                // amount. It reads rechargeInfo.channel_list, which showOrderParams has already
                // checked.
                selectedAmount = option;
                refreshPayTypes(rechargeInfo.channel_list);
                applyAmount(selectedAmount);
                if (selectedAmount != null && fromUser) {
                    // Reports a 1-based position, e.g. index 0 is sent as "1"; only user-made
                    // choices are reported.
                    QidouCashierPingback.sendProductDisplay(String.valueOf(selectedAmount.index + 1), partnerOrderNo);
                }
            }

            @Override
            public void onInputOverMax() {
                // The toast shows the allowed range, e.g. "10" and "5000" for limits 1000 and
                // 500000.
                ToastUtils.show(activity, getString(R.string.p_qd_limit_toast
                        , String.valueOf(minAmount), String.valueOf(maxAmount)));
            }
        });
        orderGrid.setAdapter(amountAdapter);
        // 初始化支付方式
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter();
        payTypeAdapter.setColors(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"),
                ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market"));
        payTypeView.setPayTypeItemAdapter(payTypeAdapter);
        payTypeView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectedCallback() {
            @Override
            public boolean onPayTypeSelected(PayType payType, int pos) {
                // The button label follows the newly tapped channel before the selection is
                // stored.
                QiDouRechargeFragment.this.setPayButton(submitText, payType, R.string.pay_vip_paynow_nor);
                selectedPayType = payType;
                //发送pingback
                List<PayType> payTypeList = new ArrayList<>();
                payTypeList.add(selectedPayType);
                // Turns the 0-based list position into a 1-based order for the pingback.
                int pay_channel_order = pos + 1;
                //处理隐藏支付方式的切换
                if (selectedPayType.is_hide.equals("1")) {
                    int hideCount = 0;
                    if (rechargeInfo.channel_list != null) {
                        for (int i = 0; i < rechargeInfo.channel_list.size(); i++) {
                            if (!rechargeInfo.channel_list.get(i).is_hide.equals("1")) {
                                hideCount++;
                            }
                        }
                    }
                    pay_channel_order += hideCount;
                }
                // Builds the JSON for just the chosen channel with its computed order.
                String allPayChannel = buildPayTypeJson(payTypeList, pay_channel_order);
                QidouCashierPingback.sendPayTypeSelect(resolvePingbackType(payType), String.valueOf(pay_channel_order)
                        , partnerOrderNo, allPayChannel);
                return true;
            }
        });
    }


    /**
     * Injected presenters are ignored; the fragment builds its own CashierPageLoader in
     * onViewCreated.
     */
    @Override
    public void setPresenter(OrderContract.OrderPresenter presenter) {
    }


    /**
     * 填充页面
     */
    @Override
    public void showOrderParams(CashierDetail rechargeInfo) {
        // The data and bounds are stored before the alive check, so they are kept even when
        // nothing can be drawn.
        this.rechargeInfo = rechargeInfo;
        maxAmount = computeMaxAmount(rechargeInfo);
        minAmount = computeMinAmount(rechargeInfo);
        // A detached page only reports a load failure.
        if (!isAlive()) {
            /*  如果  activity不存在，表示结果无效  */
            QidouCashierPingback.sendLoadFail(partnerOrderNo);
            return;
        }
        // Null data or an empty amount list counts as a failed load and brings up the retry view.
        if (rechargeInfo == null || rechargeInfo.amount_list == null || rechargeInfo.amount_list.isEmpty()) {
            //加载失败，显示重试按钮
            QidouCashierPingback.sendLoadFail(partnerOrderNo);
            showLoading();
            return;
        }
        // 页面显示的逻辑
        showContentView();
        // Order matters: updateProducts picks the default amount, and addPayTypeHeader then uses
        // it for the balance check; applyAmount finally prints its price.
        updateProducts(rechargeInfo.amount_list);
        addPayTypeHeader(rechargeInfo, true);
        countText.setText(rechargeInfo.rest_balance);
        applyAmount(selectedAmount);
        fillProductDescriptions(rechargeInfo);
        updateMobileRechargeVisibility();


        // Sent after addPayTypeHeader, so a balance channel already marked short has recommend "0"
        // and is not reported as recommended.
        String type = getRecommendedChannel();
        String allPayChannel = buildPayTypeSummary(rechargeInfo.channel_list, false);
        String allPayChannelUrl = buildPayTypeJson(rechargeInfo.channel_list, 1);
        QidouCashierPingback.sendPayInfo(type, partnerOrderNo, partner, platform, cashierType
                , allPayChannel, allPayChannelUrl);
    }


    protected void updateProducts(ArrayList<AmountOption> amounts) {
        // The range is set and the default chosen before data is handed over, so selectProduct can
        // highlight the default.
        amountAdapter.setProductCountRange(minAmount, maxAmount);
        selectDefaultAmount();
        amountAdapter.setData(amounts);
        amountAdapter.selectProduct(selectedAmount);
    }

    /**
     * Keeps an existing choice; otherwise takes the first option with checked "1", else the first
     * option. E.g. [a checked "0", b checked "1"] gives b.
     */
    private void selectDefaultAmount() {
        if (selectedAmount != null || rechargeInfo == null || rechargeInfo.amount_list == null || rechargeInfo.amount_list.isEmpty()) {
            return;
        }
        for (AmountOption item : rechargeInfo.amount_list) {
            if ("1".equals(item.checked)) {
                selectedAmount = item;
                break;
            }
        }
        if (selectedAmount == null) {
            selectedAmount = rechargeInfo.amount_list.get(0);
        }
    }


    protected void showContentView() {
        // Does nothing once the page is gone, so a late load cannot touch detached views.
        if (!isAlive()) {
            return;
        }
        rechargeLayout.setVisibility(View.VISIBLE);
        hideEmptyView();
    }


    @Override
    public void showLoading() {
        // Despite its name, shows the empty layout with a retry tap. A tap reloads only when the
        // network is up and a URI exists; otherwise the empty view stays.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNetworkAvailable(getActivity()) && rechargeUri != null) {
                    presenter.loadCashierPage(rechargeUri);
                    hideEmptyView();
                }
            }
        });
    }


    protected void updateMobileRechargeVisibility() {
        // Exactly 1 shows the entry; any other value hides it.
        phonePayView.setVisibility(rechargeInfo.show_mobile_recharge == 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * 填充奇豆充值提示内容
     *
     * @param rechargeInfo 充值信息
     */
    private void fillProductDescriptions(CashierDetail rechargeInfo) {
        // The container is in the activity's layout and is cleared first, so repeated calls do not
        // stack tips.
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);
        linearLayout.removeAllViews();
        if (rechargeInfo == null || rechargeInfo.product_description == null) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            // Empty description lines are skipped.
            for (String item : rechargeInfo.product_description) {
                if (!StringUtils.isEmpty(item)) {
                    TextView textView = (TextView) View.inflate(getActivity(), R.layout.p_qd_pay_tip_item, null);
                    textView.setText(item);
                    ViewStyleUtil.applyStyle(textView, "color_ff999999_75ffffff");
                    linearLayout.addView(textView);
                }
            }

            // The agreement line is appended whenever descriptions are present, even if every
            // description was empty.
            TextView protocolView = (TextView) View.inflate(getActivity(), R.layout.p_qd_pay_tip_item, null);
            ViewStyleUtil.applyStyle(protocolView, "color_ff999999_75ffffff");
            String protocolStr = getString(R.string.p_qd_agreement);
            // 协议文字高亮
            Spannable span = new SpannableString(protocolStr);
            // Colors the last 8 characters of the agreement string, so that string must have at
            // least 8 characters or setSpan throws.
            span.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market")),
                    protocolStr.length() - 8, protocolStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolView.setText(span);
            protocolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebParams webParams = new WebParams.WebParamsBuilder()
                            .setUrl("https://portal.example/common/virtualCoinProtocol.html")
                            .build();
                    // A tap opens the currency agreement page in the app's web view.
                    AppConfig.startWebPage(getContext(), webParams);
                }
            });
            linearLayout.addView(protocolView);
        }
    }

    /**
     * 添加支付方式TITLE
     *
     * @param rechargeInfo 订单详情
     */
    private void addPayTypeHeader(CashierDetail rechargeInfo, boolean supportStored) {
        // Builds the header with the fixed title and an optional banner, then inserts it above the
        // channels at index 0.
        RelativeLayout headerLinearLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.p_paytype_title, null);
        TextView title1 = (TextView) headerLinearLayout.findViewById(R.id.txt_p1);
        TextView title2 = (TextView) headerLinearLayout.findViewById(R.id.txt_p2);
        title1.setText(getString(R.string.pay_vip_selectpm));
        // 显示支付标题
        if (!StringUtils.isEmpty(rechargeInfo.banner)) {
            title2.setText(rechargeInfo.banner);
            title2.setVisibility(View.VISIBLE);
        } else {
            title2.setVisibility(View.GONE);
        }

        // 初始化支付方式选择列表
        refreshPayTypes(rechargeInfo.channel_list);
        payTypeView.addView(headerLinearLayout, 0);
        selectedPayType = payTypeView.getSelectedPayType();
        ViewStyleUtil.applyStyle(title1, "color_ff333333_dbffffff");
        ViewStyleUtil.applyStyle(title2, "color_ff333333_dbffffff");
    }

    /**
     * 刷新支付方式列表
     */
    private void refreshPayTypes(List<PayType> payTypes) {
        // With an amount chosen, each channel's balance is capped at its acctLimit. A
        // "MONEY_PLUS_PAY" channel whose amount exceeds that cap is flagged short and loses its
        // recommendation. With no amount chosen, the flags stay as they were.
        boolean showBottomUI = false;
        // 在此处获取余额
        if (selectedAmount != null) {
            // An unparseable amount counts as 0.
            Long rechargeAmount = NumberUtils.parseLong(selectedAmount.amount, 0L);
            for (int i = 0; i < payTypes.size(); i++) {
                Long balance = payTypes.get(i).balance;
                // Compares the unboxed balance and acctLimit, so both must be non-null. E.g.
                // balance 80 and acctLimit 30 caps at 30, and an amount of 50 then flags the
                // channel.
                if (payTypes.get(i).balance > payTypes.get(i).acctLimit) {
                    balance = payTypes.get(i).acctLimit;
                }
                if ("MONEY_PLUS_PAY".equals(payTypes.get(i).payType) && rechargeAmount > balance) {
                    payTypes.get(i).lackOfBanlance = true;
                    payTypes.get(i).recommend = "0";
                    showBottomUI = true;
                } else {
                    payTypes.get(i).lackOfBanlance = false;
                }
            }
        }
        // If the current choice is a balance channel and one ran short, no preferred type is
        // passed, so the current choice is not kept preselected.
        if (selectedPayType != null && selectedPayType.payType.equals("MONEY_PLUS_PAY") && showBottomUI) {
            payTypeView.setPayTypes(payTypes, null);
        } else {
            payTypeView.setPayTypes(payTypes, selectedPayType != null ? selectedPayType.payType : null);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored once the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (view.getId() == R.id.txt_submit) {
            submit();
        } else if (view.getId() == R.id.qd_phone_pay_tv) {
            startPhonePay();
            QidouCashierPingback.sendMobileFeeSelect(partnerOrderNo);
        }
    }

    /**
     * 启动话费充值界面
     */
    private void startPhonePay() {
        // Opens the SMS recharge screen with the same URI.
        pushFragment(QiDouSmsFragment.newInstance(rechargeUri), true, false);
    }

    /**
     * 开始支付
     */
    private void submit() {
        // Checks run in order: network, then validateInput, then presence of the data, then the
        // amount range. Each failure returns without paying.
        if (!StringUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), getString(R.string.p_net_error2));
            return;
        }
        if (validateInput()) {
            return;
        }
        if (selectedAmount == null || rechargeInfo == null) {
            return;
        }
        int amount = parseInputAmount();
        // The parsed amount is checked against the raw limits, while the toast shows the limits
        // divided by 100. E.g. minLimit 1000, maxLimit 500000 and amount "800" is rejected with 10
        // and 5000 shown. An unparseable amount (-1) is always rejected because getMinLimit is at
        // least 1.
        if (amount < getMinLimit() || amount > getMaxLimit() || selectedPayType == null) {
            ToastUtils.show(getActivity(), getString(R.string.p_qd_inputerror1) + minAmount
                    + getString(R.string.p_qd_inputerror2) + maxAmount + getString(R.string.p_qd_inputerror3));
            return;
        }
        doPay();
    }

    private void doPay() {
        // A null model stops before any loading is shown.
        OrderSubmitParams payModel = buildPayModel(selectedAmount.amount);
        if (payModel == null) {
            return;
        }
        showSubmitLoading(selectedPayType, submitText,
                ThemeManager.getInstance().getPic("pic_common_submit_loading"));
        payModel.payType = selectedPayType.payType;
        payModel.cardId = selectedPayType.cardId;
        // Stays false when there is no recharge data.
        payModel.marketDisplay = rechargeInfo != null && rechargeInfo.market_display;

        // Wallet fields are copied only when mWalletInfo exists; the walletInfo value itself comes
        // from rechargeInfo.walletInfo.
        if (rechargeInfo != null && rechargeInfo.mWalletInfo != null) {
            payModel.fingerprintOpen = rechargeInfo.mWalletInfo.isFingerprintOpen;
            payModel.walletInfo = rechargeInfo.walletInfo;
        }
        // Cleared before every payment so that a stale flag cannot block payManager.checkPending in
        // onResume.
        QqPayState.isPending = false;
        // Only a balance channel with enough balance goes through PayFlowController; every other
        // case, including a short balance channel, uses payManager.
        if ("MONEY_PLUS_PAY".equals(selectedPayType.payType) && !selectedPayType.lackOfBanlance) {
            payTask = new PayFlowController();
            payTask.pay(getActivity(), payModel,
                    new PayCallback() {

                        @Override
                        public void onSuccess(Object response) {
                            // Loading is cleared before the result is handled, on success and
                            // failure alike.
                            hideSubmitLoading(selectedPayType, submitText);
                            hideLoading();
                            handlePayResult(response);
                        }

                        @Override
                        public void onFailure(PayResultBuilder payResult) {
                            hideSubmitLoading(selectedPayType, submitText);
                            hideLoading();
                            /*  如果  activity不存在，表示结果无效  */
                            if (!isAlive()) {
                                return;
                            }
                            // Shows the server's message when present, otherwise the generic
                            // failure text, and only when the result asks for a toast.
                            if (payResult.isNeedToast()) {
                                //提示不同错误code
                                String message = getString(R.string.p_pay_fail);
                                if (!StringUtils.isEmpty(payResult.getErrorMessage())) {
                                    message = payResult.getErrorMessage();
                                }
                                ToastUtils.show(getActivity(), message);
                            }
                        }

                        @Override
                        public void onAction(String key, String extend, PayAction action) {
                            // ID checks requested by the flow reach this fragment's onAction.
                            QiDouRechargeFragment.this.onAction(key, extend, action);
                        }
                    });
        } else {
            // Resets the manager's state before each payment.
            PayManager.reset(payManager);
            payManager.pay(selectedPayType.payType, payModel,
                    new PayChain.Callback() {
                        @Override
                        public void onSuccess(Object o, Object response, String key, String status) {
                            hideSubmitLoading(selectedPayType, submitText);
                            hideLoading();
                            handlePayResult(response);
                        }

                        @Override
                        public void onFailure(Object o, PayResultBuilder payResult) {
                            hideSubmitLoading(selectedPayType, submitText);
                            hideLoading();

                            /*  如果  activity不存在，表示结果无效  */
                            if (getActivity() == null || getActivity().isFinishing() || payResult == null) {
                                return;
                            }
                            String errorCode = payResult.getErrorCode();
                            // ErrorCodeSender gets the first chance at the code; a toast follows
                            // only if it did not handle it and the result wants one.
                            if (!ErrorCodeSender.handlePayErrorCode(getActivity(), errorCode) && payResult.isNeedToast()) {
                                if (StringUtils.isEmpty(payResult.getErrorMessage())) {
                                    ToastUtils.show(QiDouRechargeFragment.this.getActivity(), getString(R.string.p_pay_fail));
                                } else {
                                    ToastUtils.show(QiDouRechargeFragment.this.getActivity(), payResult.getErrorMessage());
                                }
                            }
                        }
                    });
        }
        // The go-pay event is sent as soon as the payment starts, before any result arrives.
        List<PayType> payTypeList = new ArrayList<>();
        payTypeList.add(selectedPayType);
        String allPayChannel = buildPayTypeSummary(payTypeList, true);
        QidouCashierPingback.sendGoPay(resolvePingbackType(selectedPayType), partnerOrderNo, partner, platform, cashierType
                , allPayChannel);
    }


    private int parseInputAmount() {
        // Returns -1 when no amount is chosen or its text is not an integer.
        return selectedAmount != null ? NumberUtils.parseInt(selectedAmount.amount
                , -1) : -1;
    }

    /**
     * 判断输入的充值信息是否满足
     */
    private boolean validateInput() {
        // Returns true when input is missing, after a toast; the channel is checked before the
        // amount.
        if (selectedPayType == null) {
            ToastUtils.show(getActivity(), getString(R.string.p_select_paymethod));
            return true;
        }
        if (selectedAmount == null) {
            ToastUtils.show(getActivity(), getString(R.string.pay_vip_input_amount));
            return true;
        }
        return false;
    }

    protected int getMaxLimit() {
        // Raw limit when positive, else 100000000; this default divided by 100 equals
        // computeMaxAmount's 1000000.
        return rechargeInfo != null && rechargeInfo.rechargeLimit != null ? (rechargeInfo.rechargeLimit.maxLimit > 0 ? rechargeInfo.rechargeLimit.maxLimit : 100000000) : 100000000;
    }

    protected int getMinLimit() {
        // Raw limit when positive, else 100; this default divided by 100 equals computeMinAmount's
        // 1.
        return rechargeInfo != null && rechargeInfo.rechargeLimit != null ? (rechargeInfo.rechargeLimit.minLimit > 0 ? rechargeInfo.rechargeLimit.minLimit : 100) : 100;
    }

    @Override
    public void finishPay() {
        // A detached page ignores the status.
        if (!isAlive()) {
            /*  如果  activity不存在，表示结果无效  */
            return;
        }
        if (selectedPayType != null) {
            // Card payments show the protection loader. Other channels show a verifying dialog
            // unless the submit button is already loading, and with no channel chosen
            // showNoPayType runs.
            if ("CARDPAY".equals(selectedPayType.payType)) {
                showLoading(getString(R.string.p_pay_protecting));
            } else {
                if (!isSubmitLoading) {
                    showLoadingDialog(getString(R.string.pay_verifying_other), null);
                }
            }
        } else {
            showNoPayType();
        }
    }


    @Override
    public void onStatusChanged(int payType) {
        // Every status change re-runs finishPay.
        finishPay();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }


    /**
     * 更新界面信息
     */
    private void applyAmount(AmountOption amount) {
        // Null clears the selection and shows a grey "0". An option with an empty amount string is
        // kept and leaves the label as it was. An amount that formats to empty clears the
        // selection like null.
        if (amount == null) {
            selectedAmount = null;
            ViewStyleUtil.applyStyle(priceText, "color_ffc8c8c8_75ffffff");
            setPriceText(priceText, "0");
        } else {
            selectedAmount = amount;
            if (!StringUtils.isEmpty(amount.amount)) {
                String amountStr = formatAmount(amount.amount);
                if (!StringUtils.isEmpty(amountStr)) {
                    ViewStyleUtil.applyStyle(priceText, "color_ffff7e00_ffeb7f13");
                    setPriceText(priceText, amountStr);
                } else {
                    selectedAmount = null;
                    ViewStyleUtil.applyStyle(priceText, "color_ffc8c8c8_75ffffff");
                    setPriceText(priceText, "0");
                }
            }

        }
        // The pay button is refreshed in every case so its label follows the current channel.
        setPayButton(submitText, selectedPayType, R.string.pay_vip_paynow_nor);
    }

    public int computeMaxAmount(CashierDetail rechargeInfo) {
        // Integer division by 100, with 1000000 when the result is not positive. E.g. 250000 gives
        // 2500, and 99 gives 0 and so 1000000.
        return rechargeInfo != null && rechargeInfo.rechargeLimit != null ? ((rechargeInfo.rechargeLimit.maxLimit/100) > 0 ? rechargeInfo.rechargeLimit.maxLimit/100 : 1000000) : 1000000;
    }

    public int computeMinAmount(CashierDetail rechargeInfo) {
        // Same division with fallback 1. E.g. 150 gives 1, and 50 gives 0 and so 1.
        return rechargeInfo != null && rechargeInfo.rechargeLimit != null ? ((rechargeInfo.rechargeLimit.minLimit/100) > 0 ? rechargeInfo.rechargeLimit.minLimit/100 : 1) : 1;
    }

    private void setPriceText(TextView textView, String amount) {
        // Only the final character of amount plus unit gets the 12dp size and the theme color.
        // E.g. "10" plus the unit styles just the unit's last character.
        String text = amount + getString(R.string.p_qd_unit_yuan);
        char[] chars = text.toCharArray();
        Spannable span = new SpannableString(text);
        span.setSpan(
                new AbsoluteSizeSpan(StringUtils.dipToPx(getContext(), 12.0F)),
                chars.length - 1,
                chars.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ff333333_dbffffff")),
                chars.length - 1, chars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(span);
    }

    protected String formatAmount(String str) {
        // QiDouFormatter.format2 does the formatting; applyAmount treats an empty result as
        // invalid.
        return QiDouFormatter.format2(str);
    }

    private String getRecommendedChannel() {
        // Returns the first channel with recommend "1". CARDPAY is reported as "new_cardpay"
        // without a cardId and "binded_cardpay" with one, and "" is returned when nothing matches.
        boolean hasChannelList = rechargeInfo != null && rechargeInfo.channel_list != null && rechargeInfo.channel_list.size() > 0;
        if (hasChannelList) {
            for (PayType item : rechargeInfo.channel_list) {
                if ("1".equals(item.recommend)) {
                    if ("CARDPAY".equals(item.payType)) {
                        return StringUtils.isEmpty(item.cardId) ? "new_cardpay" : "binded_cardpay";
                    } else {
                        return item.payType;
                    }
                }
            }
        }
        return "";
    }

    private String resolvePingbackType(PayType payType) {
        // Finds the listed channel with the same payType. For CARDPAY the card split uses the
        // given payType's cardId, not the list item's, so a selected bound card reports
        // "binded_cardpay".
        boolean hasChannelList = rechargeInfo != null && rechargeInfo.channel_list != null && rechargeInfo.channel_list.size() > 0;
        if (hasChannelList) {
            for (PayType item : rechargeInfo.channel_list) {
                if (item.payType.equals(payType.payType)) {
                    if ("CARDPAY".equals(item.payType)) {
                        return StringUtils.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay";
                    } else {
                        return item.payType;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void onAction(String key, String extend, PayAction action) {
        // Each request makes the overlay visible and sets it up again. "SUCC" hides it and lets
        // the payment proceed; any other result cancels while the overlay stays visible.
        if ("MINOR_CHECK_IDNO".equals(key)) {
            if (idnoView == null) {
                idnoView = (PayCheckIdnoView) findView(R.id.idnoview);
            }
            idnoView.setVisibility(View.VISIBLE);
            idnoView.initViews();
            idnoView.setActivity(getActivity());
            idnoView.setPartner(partnerOrderNo);
            idnoView.bindListeners();
            idnoView.setOnResultCallback(new PayCheckIdnoView.OnResultCallback() {
                @Override
                public void onResult(String result) {
                    if ("SUCC".equals(result)) {
                        idnoView.hide();
                        action.proceed();
                    } else {
                        action.cancel();
                    }
                }
            });
        } else if ("MINOR_CHECK_IDNO_LAST".equals(key)) {
            if (partIdnoView == null) {
                partIdnoView = (PayCheckPartIdnoView) findView(R.id.part_idnoview);
            }
            partIdnoView.setVisibility(View.VISIBLE);
            partIdnoView.initViews();
            partIdnoView.setActivity(getActivity());
            partIdnoView.setPartner(partnerOrderNo);
            partIdnoView.showCheckInfo(extend);
            partIdnoView.setOnResultCallback(new PayCheckPartIdnoView.OnResultCallback() {
                @Override
                public void onResult(String result) {
                    if ("SUCC".equals(result)) {
                        partIdnoView.close();
                        action.proceed();
                    } else {
                        action.cancel();
                    }
                }
            });
        }
    }

    @Override
    public boolean interceptBack() {
        // Returns true for every back press.
        return true;
    }

}
