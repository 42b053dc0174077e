/*
 * Builds the membership purchase screen: the signed-in user's avatar, name and membership state, a
 * three-column grid of membership benefits, an auto-scrolling promotion banner, and a horizontal
 * row of purchasable cards from which an order is submitted. Data arrives through the VipPayView
 * callbacks. onVipAuthInfoLoaded fills the benefit grid, the agreement links and the banner, and
 * renderVipCards inflates the cards and preselects one. After createOrder, onPayOrderCreated or
 * onPayOrderFailed re-enables the pay button. The chosen card is kept in selectedCardView, whose
 * tag holds the VipCardInfo whose focus flag updateCardFocus toggles. Membership state is reread
 * from UserDataManager at setup and after each user-info refresh in onResume.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.cloud.game.app.dialog.DialogBuilder;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.presenter.VipPayContract;
import com.cloud.game.cloudgame.activity.presenter.VipPayPresenter;
import com.cloud.game.cloudgame.click.ClickEventHandler;
import com.cloud.game.cloudgame.fragment.MineFragment;
import com.cloud.game.cloudgame.image.ImageLoader;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.nbbean.response.PayOrderBean;
import com.cloud.game.cloudgame.nbbean.response.VipAuthInfoBean;
import com.cloud.game.cloudgame.nbbean.response.VipCardInfoBean;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.nbbean.sub.NBEventInfo;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.nbbean.sub.UserInfoData;
import com.cloud.game.cloudgame.nbbean.sub.VipCardInfo;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.recycleview.AuthInfoAdapter;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.DensityUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.ScreenUtils;
import com.cloud.game.cloudgame.utils.UserDataManager;
import com.cloud.game.cloudgame.utils.UserInfoManager;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.GCDraweeView;
import com.cloud.game.cloudgame.widget.ContentDialog;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;

/**
 * 云游戏会员购买页面
 */
public class CloudGameVipActivity extends GCBaseMVPActivity implements
        View.OnClickListener,
        PassportUtils.AccountListener,
        VipPayContract.VipPayView {

    /**
     * Position in the card data list to preselect. renderVipCards overwrites it with the last
     * entry flagged as default selection. scrollToSelectedCard treats 0 as "click the first card"
     * and does no scrolling.
     */
    private int selectedCardIndex = 0; // 默认选中角标
    /**
     * Source value sent with each order. setUpView replaces it only when the "adSource" intent
     * extra is non-empty.
     */
    private String adSource = "cgc_app_an";
    private Button payButton;   // 支付按钮：提交订单
    private LinearLayout cardContainer; // 会员卡片容器
    private RecyclerView authInfoRecycler; // 会员权益展示
    private TextView vipTimeEndText; // 会员有效期
    private Button serviceAgreementButton; // 会员协议
    private Button privacyAgreementButton; // 隐私协议
    private Button switchAccountButton; // 切换账号
    private View normalQuestionsView; // 常见问题
    private View payRecordView; // 支付记录
    private SimpleDraweeView userIcon; // 用户头像
    private TextView userNameText; // 用户名称
    private ImageView vipIconView; // 会员角标

    private AuthInfoAdapter authInfoAdapter;
    private HorizontalScrollView cardListScrollView;
    /**
     * Card currently styled as selected; its tag is the VipCardInfo used for the order. It stays
     * null until a card is clicked or preselected, and while it is null the pay button does
     * nothing.
     */
    private View selectedCardView;
    private UltraViewPager activityViewPager; // 广告banner轮播
    private VipActivityPagerAdapter activityAdapter;
    /**
     * These three links are set by onVipAuthInfoLoaded and stay null before it runs, so an early
     * tap passes null to openWebPage.
     */
    private String vipServiceAgreementUrl;
    private String privacyPolicyUrl;
    private String questionUrl;
    private GCCommonTitleLayout titleLayout;

    /**
     * Delegates to createPresenter, so both entry points yield a new VipPayPresenter bound to this
     * view.
     */
    public Object onCreatePresenter(Bundle superState) {
        return createPresenter(superState);
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.cloud_game_vip_pay_layout);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy, so login callbacks stop once the page is
        // destroyed.
        PassportUtils.getInstance().registerLoginListener(this);
        titleLayout = findViewById(R.id.vip_title_layout);
        titleLayout.setTitle(getString(R.string.vip_page_title_text));
        titleLayout.setReferPage(null);
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();
        titleLayout.setTitleBgColor(getResources().getColor(R.color.color_141f25));

        serviceAgreementButton = findViewById(R.id.btn_vip_service_agreement);
        privacyAgreementButton = findViewById(R.id.btn_privacy_agreement);
        authInfoRecycler = findViewById(R.id.rv_vip_auth_info);
        cardContainer = findViewById(R.id.ll_vip_card_container);
        payButton = findViewById(R.id.btn_vip_pay_commit);
        userIcon = findViewById(R.id.sv_user_icon);
        userNameText = findViewById(R.id.tv_user_name);
        vipTimeEndText = findViewById(R.id.tv_vip_time_end);
        normalQuestionsView = findViewById(R.id.ll_normal_questions);
        payRecordView = findViewById(R.id.ll_vip_pay_record);
        switchAccountButton = findViewById(R.id.btn_switch_account);
        vipIconView = findViewById(R.id.iv_user_logo_vip_icon);
        cardListScrollView = findViewById(R.id.hs_vip_card_list);
        activityViewPager = findViewById(R.id.vip_activity_vp_view);

        // A missing or empty extra keeps the default source.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("adSource"))) {
            adSource = getIntent().getStringExtra("adSource");
        }

        // Base keys that every show and click event on this page starts from.
        PingbackUtils.put(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.put(mPingbackMap, "rp", "vip");

        ImageLoader.getInstance();
        // 用户信息
        ImageLoader.initAvatarView(this, userIcon, true);
        userIcon.setImageURI(PassportUtils.getUserIcon());
        ViewUtils.setText(userNameText,PassportUtils.getUserName2());
        refreshVipState();
        // 会员权益
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        authInfoRecycler.setLayoutManager(layoutManager);
        PingbackReporter.reportShow(PingbackUtils.copyMap(mPingbackMap));
    }

    /**
     * Applies the cached user info to the expiry text, the VIP badge and the avatar margins, and
     * does nothing when the user info or its data is null. Members see the expiry date. For
     * non-members the text is hidden unless the expire time parses and lies in the past; in that
     * case it shows the overdue day count.
     */
    private void refreshVipState() {
        if (UserDataManager.getInstance().getUserInfo() != null && UserDataManager.getInstance().getUserInfo().getData() != null) {
            boolean isVip = UserDataManager.getInstance().getUserInfo().getData().isVip();
            // 用户信息
            ViewUtils.setText(vipTimeEndText,"会员到期："+ UserDataManager.getInstance().getUserInfo().getData().getVipExpireDate());
            ViewUtils.setVisibility(vipTimeEndText,isVip ? View.VISIBLE : View.GONE);

            // 非会员且已过期时显示过期天数
            try {
                // An empty expire time skips this block. A parse failure is caught below, and the
                // text keeps the state set above.
                if (!TextUtils.isEmpty(UserDataManager.getInstance().getUserInfo().getData().getVipExpireTime()) ) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    Date date = sdf.parse(UserDataManager.getInstance().getUserInfo().getData().getVipExpireTime());
                    if (!isVip) {
                        if (System.currentTimeMillis() > date.getTime()) {
                            // Elapsed milliseconds divided by MineFragment.MILLIS_PER_DAY,
                            // truncated, plus one, so any started day counts. Example: 1.5 days
                            // past expiry truncates to 1, and adding 1 shows 2 days.
                            int overdueDayCount = (int) ((System.currentTimeMillis() - date.getTime()) / MineFragment.MILLIS_PER_DAY) + 1;
                            ViewUtils.setText(vipTimeEndText,"您的会员已过期" + overdueDayCount + "天");
                            ViewUtils.setVisibility(vipTimeEndText,View.VISIBLE);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ViewUtils.setVisibility(vipIconView,isVip ? View.VISIBLE : View.GONE);
            // The cast requires the avatar to sit in a RelativeLayout. A member's avatar is offset
            // by two dimension resources; a non-member's margins are reset to zero, so the method
            // can run repeatedly.
            RelativeLayout.LayoutParams userIconLayoutParams = (RelativeLayout.LayoutParams)userIcon.getLayoutParams();
            userIconLayoutParams.leftMargin = isVip ? getResources().getDimensionPixelSize(R.dimen.app_search_margin_8dp) : 0;
            userIconLayoutParams.topMargin = isVip ? getResources().getDimensionPixelSize(R.dimen.bubble_feed_notice_bottom) : 0;
            userIcon.setLayoutParams(userIconLayoutParams);
        }
    }

    /**
     * Wires all six clickable views to onClick, which tells them apart by identity.
     */
    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // 点击事件
        ViewUtils.setClickListener(serviceAgreementButton, this);
        ViewUtils.setClickListener(privacyAgreementButton, this);
        ViewUtils.setClickListener(payButton, this);
        ViewUtils.setClickListener(normalQuestionsView, this);
        ViewUtils.setClickListener(payRecordView, this);
        ViewUtils.setClickListener(switchAccountButton, this);
    }

    /**
     * 更新卡片的选中状态
     */
    private void updateCardFocus() {
        // Toggles only selectedCardView. A focused card returns to the unselected style, and an
        // unfocused one takes the selected style and reports a click with the card id under both
        // "bk" and "ps". The card click handler calls this on the old card and then on the new
        // one. If the same card is tapped twice, it turns off and on again, stays selected and
        // reports again.
        if (selectedCardView == null) {
            return;
        }

        // The tag is the VipCardInfo set in renderVipCards. Its focus flag, not the view, records
        // whether the card is selected.
        VipCardInfo tag = (VipCardInfo) selectedCardView.getTag();
        if (tag == null) {
            return;
        }
        TextView tvPriceByDay = selectedCardView.findViewById(R.id.tv_price_by_pre_day);
        TextView tvCardType = selectedCardView.findViewById(R.id.tv_vip_card_type);
        TextView tvPrice = selectedCardView.findViewById(R.id.tv_vip_price);
        TextView tvMoneyUnit = selectedCardView.findViewById(R.id.tv_vip_money_unit);
        View view = selectedCardView.findViewById(R.id.vip_card_space_view);
        View ll_vip_card = selectedCardView.findViewById(R.id.ll_vip_card);
        // Focused card: back to the plain background and colours, with the spacer shown.
        if (tag.isFocus()) {
            tag.setFocus(false);
            ll_vip_card.setBackgroundResource(R.drawable.vip_commodity_bg);
            ViewUtils.setTextColor(tvCardType,getResources().getColor(R.color.color_212c33));
            ViewUtils.setTextColor(tvPriceByDay,getResources().getColor(R.color.color_eeda9f));
            ViewUtils.setTextColor(tvPrice,getResources().getColor(R.color.color_79664c));
            ViewUtils.setTextColor(tvMoneyUnit,getResources().getColor(R.color.color_79664c));
            ViewUtils.setVisibility(view,View.VISIBLE);
        } else {
            Map<String, String> map = PingbackUtils.copyMap(mPingbackMap);
            PingbackUtils.put(map, "bk", String.valueOf(tag.getId()));
            PingbackUtils.put(map, "ps", String.valueOf(tag.getId()));
            PingbackReporter.reportClick(map);

            tag.setFocus(true);
            ll_vip_card.setBackgroundResource(R.drawable.vip_commodity_select_bg);
            ViewUtils.setTextColor(tvCardType,getResources().getColor(R.color.white));
            ViewUtils.setTextColor(tvPriceByDay,getResources().getColor(R.color.color_232b33));
            ViewUtils.setTextColor(tvPrice,getResources().getColor(R.color.white));
            ViewUtils.setTextColor(tvMoneyUnit,getResources().getColor(R.color.white));
            ViewUtils.setVisibility(view,View.GONE);
        }
    }

    /**
     * Re-enables the button disabled in onClick before looking at the result. A noNeedPay value of
     * 0 opens the payment flow, and 1 goes to the success dialog. A null data object or any other
     * value only re-enables the button.
     */
    @Override
    public void onPayOrderCreated(PayOrderBean payOrderBean) {
        payButton.setEnabled(true);
        if (payOrderBean.getData() == null) {
           return;
        }
        if (payOrderBean.getData().getNoNeedPay() == 0) {
            // 去支付
            FeedbackLauncher.startPay(CloudGameVipActivity.this, payOrderBean.getData(), mPingbackMap);
        } else if (payOrderBean.getData().getNoNeedPay() == 1) {
            // 直接购买成功
            showPurchaseSuccessDialog();
        }
    }

    /**
     * Wraps a ContentDialog in a DialogBuilder and reports a show event with bk
     * "vip_pay_success_dg". The confirm and close handlers share one params map, set ps to
     * "submit" or "close", and report a click. Close dismisses the builder only if it is showing.
     */
    private void showPurchaseSuccessDialog() {
        final Map<String, String> pingbackParams = PingbackUtils.copyMap(mPingbackMap);
        PingbackUtils.put(pingbackParams, "bk", "vip_pay_success_dg");
        PingbackReporter.reportShow(pingbackParams);
        final ContentDialog appDownloadView = new ContentDialog(CloudGameVipActivity.this);
        appDownloadView.setTitle("购买成功!");
        appDownloadView.setDialogContent("会员购买成功啦，快去体验吧~");
        final DialogBuilder builder = DialogBuilder.create(this)
                .prepare().setCustomView(appDownloadView)
                .setHeader(null)
                .setMessageText(null)
                .setConfirmText("确定").setBackgroundRes(R.drawable.corner_down_white)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.put(pingbackParams, "ps", "submit");
                        PingbackReporter.reportClick(pingbackParams);
                    }
                });
        // Clears FLAG_ALT_FOCUSABLE_IM from the dialog window, changing how the window interacts
        // with the soft keyboard.
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 点击关闭
        appDownloadView.findViewById(R.id.iv_app_download_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.put(pingbackParams, "ps", "close");
                PingbackReporter.reportClick(pingbackParams);
                if (builder != null && builder.isShowing()) {
                    builder.dismiss();
                }
            }
        });
    }

    /**
     * Requires getData() to be non-null. Stores the three links used by onClick. The benefit
     * adapter is created on the first non-empty list and reused after that; an empty list leaves
     * the grid as it was. The banner is shown only when an activity card is present.
     */
    @Override
    public void onVipAuthInfoLoaded(VipAuthInfoBean vipAuthInfoBean) {
        vipServiceAgreementUrl = vipAuthInfoBean.getData().getVipServiceAgreementUrl();
        privacyPolicyUrl = vipAuthInfoBean.getData().getPrivacyPolicyUrl();
        questionUrl = vipAuthInfoBean.getData().getQuestionUrl();
        if (!CollectionUtils.isEmpty(vipAuthInfoBean.getData().getVipAuthList())) {
            if (authInfoAdapter == null) {
                authInfoAdapter = new AuthInfoAdapter();
            }
            authInfoAdapter.setData(vipAuthInfoBean.getData().getVipAuthList());
            authInfoRecycler.setAdapter(authInfoAdapter);
        }
        if (vipAuthInfoBean.getData().getVipActivity() != null) {
            loadActivityBanner(vipAuthInfoBean.getData().getVipActivity());
            ViewUtils.setVisibility(activityViewPager,View.VISIBLE);
        } else {
            ViewUtils.setVisibility(activityViewPager,View.GONE);
        }
    }

    /**
     * Sizes the banner to the full screen width and the vip_activity_view_height dimension. It
     * adds 15dp side padding with clipping off so neighbouring pages stay visible, 5dp between
     * pages, looping, and auto-scroll every 3000 ms. The adapter is built from the items only on
     * the first call; later calls just notify the pager.
     */
    private void loadActivityBanner(NBCardView cardData) {
        int bannerWidth = ScreenUtils.getScreenWidth(this);
        int bannerHeight = getResources().getDimensionPixelSize(R.dimen.vip_activity_view_height);
        ViewUtils.setSize(activityViewPager,bannerWidth, bannerHeight);
        activityViewPager.setOffscreenPageLimit(4);
        activityViewPager.setAutoMeasureHeight(false);
        activityViewPager.setPadding(DensityUtils.dp2px(this, 15.0), 0, DensityUtils.dp2px(this, 15.0), 0);
        activityViewPager.setClipToPadding(false);
        activityViewPager.setClipChildren(false);
        activityViewPager.setPageMargin(DensityUtils.dp2px(this, 5.0));
        activityViewPager.setInfiniteLoop(true);
        activityViewPager.setAutoScroll(3000);

        ScaleTransformer scaleTransformer = new ScaleTransformer();
        // Minimum scale handed to the transformer for pages that move away from the centre.
        scaleTransformer.setMinScale(0.9026F);
        activityViewPager.setPageTransformer(false, scaleTransformer);
        if (activityAdapter == null) {
            activityAdapter = new VipActivityPagerAdapter(cardData.getItems());
            activityViewPager.setAdapter(activityAdapter);
        } else {
            activityViewPager.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the card row when the list is non-empty, and each non-null entry inflates one card.
     * An empty or null-data list leaves the old cards in place, but preselection still runs at the
     * end.
     */
    public void renderVipCards(VipCardInfoBean vipCardInfoBean) {
        if (!CollectionUtils.isEmpty(vipCardInfoBean.getData())) {
            // Clears without requesting a layout pass; each addView below requests one.
            cardContainer.removeAllViewsInLayout();
            for (int i = 0; i < vipCardInfoBean.getData().size(); i++) {
                VipCardInfo vipCardInfo = vipCardInfoBean.getData().get(i);
                if (vipCardInfo == null) {
                    continue;
                }
                View commodityCard = LayoutInflater.from(this).inflate(R.layout.vip_commodity_item_layout, null);
                SimpleDraweeView imageMarkView = commodityCard.findViewById(R.id.sv_vip_activity_icon);
                TextView tvCardType = commodityCard.findViewById(R.id.tv_vip_card_type);
                TextView tvVipDays = commodityCard.findViewById(R.id.tv_vip_days);
                TextView tvPriceByDay = commodityCard.findViewById(R.id.tv_price_by_pre_day);
                TextView tvPrice = commodityCard.findViewById(R.id.tv_vip_price);
                TextView tvVipOriginalPrice = commodityCard.findViewById(R.id.tv_vip_original_price);
                ViewUtils.setText(tvCardType,vipCardInfo.getName());
                ViewUtils.setText(tvVipDays,vipCardInfo.getValidDays() + "天");
                ViewUtils.setText(tvPriceByDay,vipCardInfo.getDailyPrice() + "元/天");
                // Example: with isDiscount true, discount 15 and original 30, the card shows "15"
                // with a struck-through "原价：30元". With isDiscount false it shows "30", and the
                // original line goes INVISIBLE so the layout keeps its space.
                ViewUtils.setText(tvPrice, String.valueOf(vipCardInfo.isDiscount() ? vipCardInfo.getDiscountPrice() : vipCardInfo.getOriginalPrice()));
                ViewUtils.setText(tvVipOriginalPrice,"原价：" + vipCardInfo.getOriginalPrice() + "元");
                tvVipOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ViewUtils.setVisibility(tvVipOriginalPrice,vipCardInfo.getDiscountPrice() > 0 && vipCardInfo.isDiscount() ? View.VISIBLE : View.INVISIBLE);
                // The loader call below receives only the view, so the mark image address travels
                // in its tag. An empty tag hides the mark.
                imageMarkView.setTag(vipCardInfo.getTag());
                com.iqiyi.basepay.imageloader.ImageLoader.loadImage(imageMarkView);
                ViewUtils.setVisibility(imageMarkView, !TextUtils.isEmpty(vipCardInfo.getTag()) ? View.VISIBLE : View.GONE);
                commodityCard.setTag(vipCardInfo);
                if (vipCardInfo.isDefaultSelection()) {
                    // Uses the data index i. Each later default entry overrides an earlier one.
                    selectedCardIndex = i;
                }
                commodityCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the old card before focusing the captured commodityCard keeps
                        // one card styled as selected.
                        updateCardFocus();
                        selectedCardView = commodityCard;
                        updateCardFocus();
                    }
                });
                cardContainer.addView(commodityCard);
            }
        }
        scrollToSelectedCard();
    }

    /**
     * If the index is above 0 and in range, clicks that card. Then, on the next pre-draw, scrolls
     * so the card's centre meets the screen centre, using the first card's width for every card.
     * Example: width 300, index 2 and screen 1080 give 300 × 2.5 = 750, and 750 − 540 = 210 px.
     * Otherwise clicks the first card, if there is one.
     */
    private void scrollToSelectedCard() {
        if (cardContainer != null && selectedCardIndex > 0 && cardContainer.getChildCount() > selectedCardIndex) {
            cardContainer.getChildAt(selectedCardIndex).performClick();
            cardContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself so the scroll runs once, and only after layout has given the
                    // children their widths. Returning false cancels this one draw pass.
                    cardContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (cardContainer.getChildCount() > 0) {
                        View childAt = cardContainer.getChildAt(0);
                        int width = ScreenUtils.getScreenWidth(CloudGameVipActivity.this);
                        int currentView = (int) (childAt.getWidth() * (selectedCardIndex + 0.5));
                        int distance = currentView - width / 2;
                        cardListScrollView.scrollTo(distance, 0);
                    }
                    return false;
                }
            });
        } else {
            View firstCard = cardContainer.getChildAt(0);
            if (firstCard != null) {
                firstCard.performClick();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches user info on every resume, for example after returning from payment, and
        // reapplies the membership state when it arrives. Errors are ignored.
        UserInfoManager.getInstance().fetchUserInfo(this, new UserInfoManager.UserInfoCallback() {
            @Override
            public void onUserInfoError() {

            }

            @Override
            public void onUserInfoLoaded(UserInfoData response) {
                refreshVipState();
            }
        }, mPingbackMap);
    }

    public VipPayPresenter createPresenter(Bundle savedInstanceState) {
        return new VipPayPresenter(this);
    }

    public void closePage() {
        finish();
    }

    /**
     * Starts the login flow and then closes this page.
     */
    public void logoutAndFinish() {
        PassportUtils.login(this);
        finish();
    }

    @Override
    public void onLoginSucceeded() {
    }

    /**
     * Only re-enables the pay button so another order can be tried.
     */
    @Override
    public void onPayOrderFailed() {
        this.payButton.setEnabled(true);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoginFailed() {

    }

    /**
     * Loads the dynamic-module resources on every call before returning them, so layouts, strings
     * and dimensions from that module resolve here.
     */
    @Override
    public Resources getResources() {
        // 加载动态模块资源
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public String getRpage() {
        return "vip";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PassportUtils.getInstance().unregisterLoginListener(this);
    }

    /**
     * Each branch adds its bk/ps keys to a fresh copy, and the click is reported after the branch.
     * The two early returns in the pay branch skip the report. The launched pages receive
     * mPingbackMap, not the copy.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> pingbackParams = PingbackUtils.copyMap(mPingbackMap);
        if (v == serviceAgreementButton) {
            PingbackUtils.put(pingbackParams,"bk", "agreement");
            PingbackUtils.put(pingbackParams, "ps", "agreement");
            FeedbackLauncher.openWebPage(mActivity, vipServiceAgreementUrl, "", mPingbackMap, false);
        } else if (v == privacyAgreementButton) {
            PingbackUtils.put(pingbackParams,"bk", "privacy");
            PingbackUtils.put(pingbackParams, "ps", "privacy");
            FeedbackLauncher.openWebPage(mActivity, privacyPolicyUrl, "", mPingbackMap, false);
        } else if (v == normalQuestionsView) {
            PingbackUtils.put(pingbackParams,"bk", "question");
            PingbackUtils.put(pingbackParams, "ps", "question");
            FeedbackLauncher.openWebPage(mActivity, questionUrl, "", mPingbackMap, false);
        } else if (v == payButton) {
            PingbackUtils.put(pingbackParams,"bk", "purchase");
            PingbackUtils.put(pingbackParams, "ps", "purchase");
            // With no selected card or no presenter, nothing is ordered.
            if (selectedCardView == null || mPresenter == null) {
                return;
            }
            VipCardInfo vipCardInfo = (VipCardInfo) selectedCardView.getTag();
            if (vipCardInfo == null) {
                return;
            }
            // Stays disabled until onPayOrderCreated or onPayOrderFailed re-enables it, which
            // blocks duplicate orders.
            payButton.setEnabled(false);
            ((VipPayPresenter) mPresenter).createOrder(vipCardInfo.getId(),adSource);
        } else if (v == payRecordView) {
            PingbackUtils.put(pingbackParams,"bk", "purchase_history");
            PingbackUtils.put(pingbackParams, "ps", "purchase_history");
            FeedbackLauncher.openPurchaseHistory(this,mPingbackMap);
        } else if (v == switchAccountButton) {
            PingbackUtils.put(pingbackParams,"bk", "switch_account");
            PingbackUtils.put(pingbackParams, "ps", "switch_account");
            // Prompts before switching accounts. Confirm calls PassportUtils.logout; no cancel
            // listener is set.
            DialogBuilder.create(CloudGameVipActivity.this)
                    .prepare().setMessageText("")
                    .setCancelListener(null).setConfirmText("确定")
                    .setStyledTitle("提示", getResources().getColor(R.color.color_white),
                            22.0F, Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL))
                    .setStyledMessage("是否要切换其它账号？", getResources().getColor(R.color.color_808e94),
                            16.0F, Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL))
                    .showCancelButton(true)
                    .setBackgroundRes(R.drawable.corner_5_dark_grey_background)
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportUtils.getInstance();
                            PassportUtils.logout();
                        }
                    });
        }
        PingbackReporter.reportClick(pingbackParams);
    }


    /**
     * Banner pages, one per item. Each page loads the item's click-event image at screen width
     * minus 30dp, which matches the pager's 15dp padding on each side. Tapping a page passes the
     * item to ClickEventHandler.
     */
    private class VipActivityPagerAdapter extends PagerAdapter {

        private List<NBItemInfo> itemList = new ArrayList<>();

        /**
         * Copies the given items into its own list. Later data changes reach the banner only
         * through a new adapter.
         */
        VipActivityPagerAdapter(List<NBItemInfo> dataList) {
            if (!CollectionUtils.isEmpty(itemList)) {
                itemList.clear();
            }
            itemList.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // A page is identified by the inflated view that instantiateItem returns.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            NBItemInfo itemData = itemList.get(position);

            // The image address is read from the click event, so every item needs a non-null click
            // event.
            final NBEventInfo clickEvent = itemData.getClickEvent();

            View activityView = LayoutInflater.from(CloudGameVipActivity.this)
                    .inflate(R.layout.vip_activity_viewpager_item, container, false);
            GCDraweeView imageMarkView = activityView.findViewById(R.id.vip_activity_image);

            imageMarkView.setTag(clickEvent.getImage());
            int imgHeight = getResources().getDimensionPixelSize(R.dimen.vip_activity_view_height);
            int imgWidth = ScreenUtils.getScreenWidth(CloudGameVipActivity.this) - DensityUtils.dp2px(CloudGameVipActivity.this, 30.0);
            ImageLoader.getInstance().loadImage(CloudGameVipActivity.this, imageMarkView, imgWidth, imgHeight, R.drawable.df_pic_game_icon);
            // Writes into the map returned by getPingbackMap: the 1-based position (the first page
            // gives "1"), the cloud and game ids when a game is present, and ps "material".
            HashMap<String, String> mPingbackMap = itemData.getPingbackMap();
            PingbackUtils.put(mPingbackMap,"o_number", String.valueOf(position+1));
            if (itemData.getGame() != null) {
                PingbackUtils.put(mPingbackMap,"ygame_id", itemData.getGame().getCloudGameId());
                PingbackUtils.put(mPingbackMap, "g", itemData.getGame().getGameId());
            }
            PingbackUtils.put(mPingbackMap, "ps", "material");
            ViewUtils.setClickListener(imageMarkView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickEventHandler.getInstance().handleClick(itemData, CloudGameVipActivity.this);
                }
            });
            container.addView(activityView);
            return activityView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added and returned.
            container.removeView((View) object);
        }

    }



}
