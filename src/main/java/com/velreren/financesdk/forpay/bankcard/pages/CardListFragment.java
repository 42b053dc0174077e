/*
 * Shows the bank cards a user can pick from, as a page that slides in over a dimmed backdrop.
 * Arguments set the entry source (`fromPage`), the order code, the set-password channel and the
 * preselected card id. The view is wired once in `onViewCreated` and again on each resume setup.
 * Each resume asks the presenter to load cards. The presenter then reports back through
 * `onCardsLoaded`, or through `showError` with a retry. The `fromPage` value picks the slide
 * direction, whether the backdrop dims, the title and the order of the card list.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.bankcard.adapter.BankCardListAdapter;
import com.velreren.financesdk.forpay.bankcard.cardinput.BankCardListPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.CardListContract;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfo;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfoModel;
import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.base.PayStepFragment;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.ThemeUtils;

/**
 * 选择银行卡页
 */
public class CardListFragment extends PayStepFragment implements CardListContract.View{

    private static final String TAG = "i";
    private RecyclerView cardListView;
    private BankCardListAdapter cardAdapter;
    /**
     * Set through `setPresenter`; when that receives null, a `BankCardListPresenter` bound to this
     * view is created instead.
     */
    private CardListContract.Presenter presenter;
    private String fromPage;
    private LinearLayout topTransparentLayout;
    /**
     * Copied from the "orderCode" argument and passed to the adapter as extra info.
     */
    private String orderCode = "";

    @Override
    public void setPresenter(CardListContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter= new BankCardListPresenter(getActivity(), this);
        }
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        super.showError(msg);
        // The empty view's click handler hides the empty view and asks the presenter to load cards
        // again, so every failure offers a retry.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmptyView();
                presenter.loadCards();
            }
        });
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onCardsLoaded(BankCardInfoModel model) {
        dismissLoading();
        hideEmptyView();
        // The empty view is hidden before binding, so a successful load after a failed one
        // replaces the error state.
        bindCards(model);
    }

    @Override
    public String getPartner() {
        // Without arguments this returns an empty string; with arguments but no "partner" key,
        // Bundle returns null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("partner");
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_p_w_bank_card_list_for_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both values are read before `saveViewState`, which hands them to the adapter; this
        // assumes arguments were set before the fragment was shown.
        fromPage = getArguments().getString("fromPage");
        orderCode = getArguments().getString("orderCode");
        saveViewState();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void applyDialogState(boolean isTopDialog) {
        // `isTopDialog` is only passed to the parent; the theme colours and drawables below are
        // applied the same way in either case.
        super.applyDialogState(isTopDialog);
        findViewInLayout(R.id.root_container).setBackground(ThemeUtils.getThemeDrawable(getContext(),
                R.drawable.f_bg_top_corner_dialog));
        ((ImageView)findViewInLayout(R.id.phoneTopBack)).setImageDrawable(ThemeUtils.getThemeDrawable(getContext(), R.drawable.f_icon_close));
        ((TextView)findViewInLayout(R.id.phoneTitle)).setTextColor
                (ThemeUtils.getThemeColor(getContext(), R.color.p_color_333333));
        findViewInLayout(R.id.divider_line_title).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), R.color.f_divider_line_color));
        findViewInLayout(R.id.sview).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), R.color.white));
        applyEmptyTheme(getContext());
    }

    private void applyEmptyTheme(Context context) {
        findViewInLayout(R.id.exception_container).setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.white));
        ((TextView)findViewInLayout(R.id.phoneEmptyText)).setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_666666));
    }

    /**
     * Only the horizontal and vertical deltas differ between cases, always relative to this view's
     * own size, over 500 ms. From bank-card pay, the page enters from one full width to the right
     * and exits back to the right. From any other source, it enters from one full height below and
     * exits downward.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        TranslateAnimation translateAnimation;
        if (enter) {
            // 进入
            createViewState();
            if ("from_bank_card_pay".equals(fromPage)) {
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        1.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            } else {
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            }
        } else {
            // The overlay may not be cached yet if the page exits before any enter ran, so it is
            // looked up here too.
            if (topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) findViewInLayout(R.id.p_top_transparent_layout);
            }
            topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);// 退出时恢复透明
            // 退出
            if ("from_bank_card_pay".equals(fromPage)) {
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF,
                        1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            } else {
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
            }
        }
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading is skipped while no presenter has been set, so cards only appear after
        // `setPresenter` runs.
        if (presenter != null) {
            presenter.loadCards();
        }
    }

    @Override
    protected void onResumeSetup() {
        super.onResumeSetup();
        // An empty title is passed because the title is chosen from `fromPage` in
        // `setupTitleAndListener`.
        setupTitleAndListener(presenter, "");
        // This rebuilds the list adapter, so cards bound earlier are dropped until the next load
        // rebinds them.
        saveViewState();
    }

    @Override
    protected void setupTitleAndListener(ClickListenerProvider provider,
                                         String title) {
        super.setupTitleAndListener(provider, title);
        // Stays -1 for any `fromPage` not listed, so no case below matches and the title from the
        // parent call is kept.
        int fromType = -1;
        ErrorLogger.log(TAG, "fromPage: " + fromPage);
        switch (fromPage) {
            case "from_bank_card_pay":
                fromType = 0;
                break;
            case "from_recharge":
                fromType = 1;
                break;
            case "from_withdraw":
                fromType = 2;
                break;
            case "from_bank_set_or_reset_pwd":
                fromType = 3;
        }

        switch (fromType) {
            case 0: // 绑卡支付
                setTitle(getString(R.string.p_w_choose_card));
                break;
            case 1: // 充值
                setTitle(getString(R.string.p_w_choose_bank_card));
                break;
            case 2: // 提现
                setTitle(getString(R.string.p_w_choose_debit_card));
                break;
            case 3: // 设置或重置密码
                setTitle(getString(R.string.p_w_choose_card));
                break;
        }
    }

    /**
     * Sends the page-view events and then builds a fresh vertical list with a new adapter. It
     * passes the adapter the source page, the channel and the order code. The channel comes from
     * the "isSetPwd" argument and defaults to "0" when that argument is absent.
     */
    private void saveViewState() {
        PingbackBuilder.newPingback("t", "22")
                .add("rpage", "selectcard_card2nd")
                .send();
        PayAnalytics.track("pay_selectcard_card2nd");
        String ischannel = "0";
        if(getArguments().getString("isSetPwd") != null){
            ischannel = getArguments().getString("isSetPwd");
        }
        cardListView = (RecyclerView) findViewInLayout(R.id.p_w_card_list_container);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        cardListView.setLayoutManager(llm);
        // The host activity must be a `WPopBankCardListActivity`, or this cast throws.
        cardAdapter = new BankCardListAdapter((WPopBankCardListActivity) getActivity());
        cardAdapter.setSource(fromPage);
        cardAdapter.setChannel(ischannel);
        cardAdapter.setExtraInfo(orderCode);
        cardListView.setAdapter(cardAdapter);
    }

    /**
     * 创建交互状态
     */
    private void createViewState() {
        // `topTransparentLayout` stays cached after the first lookup, so the delayed fade is
        // scheduled at most once per fragment instance.
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) findViewInLayout(R.id.p_top_transparent_layout);
            // The 500 ms delay matches the slide-in duration, so the backdrop darkens after the
            // page has arrived.
            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The callback may fire after the activity is gone, so it stops before
                    // touching resources.
                    if (!isActivityAlive()) {
                        return;
                    }
                    // The bank-card-pay entry slides in sideways and keeps its backdrop
                    // transparent; every other entry fades in a dim colour.
                    if (!"from_bank_card_pay".equals(fromPage)) {
                        topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(500);
                        topTransparentLayout.startAnimation(alphaAnimation);
                    }
                }
            }, 500);
        }
    }

    private void bindCards(BankCardInfoModel model) {
        // The combined list must be built before it is handed to the adapter and the list is
        // redrawn.
        buildCardList(model);
        cardAdapter.setCardInfo(model);
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * 添加 cards[]
     * 从 model 中获取借记卡与信用卡列表
     */
    private void buildCardList(BankCardInfoModel model) {
        // The preselected card id comes from the arguments and overrides whatever the loaded model
        // carried.
        model.cardId = getArguments().getString("cardId");
        // Clearing first means that building again from the same model does not duplicate entries.
        model.cards.clear();
        model.cards.addAll(model.debitCards);
        // Example with debit D1, D2 and credit C1. From bank-card pay the order is D1, D2, C1,
        // then a blank entry. From set/reset password it is D1, D2, C1 with no blank entry. From
        // any other source it is D1, D2, a blank entry, then C1.
        if ("from_bank_card_pay".equals(fromPage)) {
            model.cards.addAll(model.creditCards);
            BankCardInfo bankCardInfo = new BankCardInfo();
            model.cards.add(bankCardInfo);
        } else if ("from_bank_set_or_reset_pwd".equals(fromPage)) {
            model.cards.addAll(model.creditCards);

        } else {
            BankCardInfo bankCardInfo = new BankCardInfo();
            model.cards.add(bankCardInfo);
            model.cards.addAll(model.creditCards);
        }

    }

}
