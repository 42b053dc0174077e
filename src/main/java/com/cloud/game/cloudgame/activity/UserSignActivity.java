/*
 * Runs the daily sign-in screen. It shows a horizontal row of reward days built from the sign-in
 * config, lets the user focus a day to see its reward, and sends a sign request through
 * SignPresenter. Results come back through the SignContract.View methods; a successful sign
 * patches the cached user info in UserDataManager, shows a tip dialog, redraws the row, then
 * refetches user info and redraws again. The focused day is held both in selectedItemView and in
 * each RewardRuleConfig's focus flag, and refreshSignList, toggleFocusedDay and updateSignButton
 * coordinate through selectedIndex.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cloud.game.app.dialog.DialogBuilder;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.presenter.SignContract;
import com.cloud.game.cloudgame.activity.presenter.SignPresenter;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.nbbean.response.SignRewardBean;
import com.cloud.game.cloudgame.nbbean.response.UserInfoBean;
import com.cloud.game.cloudgame.nbbean.response.UserSignConfigBean;
import com.cloud.game.cloudgame.nbbean.sub.RewardRuleConfig;
import com.cloud.game.cloudgame.nbbean.sub.RewardTextConfig;
import com.cloud.game.cloudgame.nbbean.sub.UserInfoData;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.SpUtils;
import com.cloud.game.cloudgame.utils.UserDataManager;
import com.cloud.game.cloudgame.utils.UserInfoManager;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.DialogContentView;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.cloud.game.cloudgame.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.Callback;

public class UserSignActivity extends GCBaseMVPActivity implements PassportUtils.AccountListener, SignContract.View {
    private GCCommonTitleLayout titleLayout;
    private Switch signNoticeSwitch;
    private TextView ruleContentView;
    private LinearLayout signListLayout;
    /**
     * Set only once a config with a non-empty rule list has arrived; until then refreshSignList
     * and toggleFocusedDay return early.
     */
    private UserSignConfigBean signConfig;
    private Button signButton;
    private TextView signDesView, signRewardView, signRewardAppendView, cardSignDayView;
    private LinearLayout ruleListLayout;
    /**
     * Index of the day the sign button can claim, chosen in refreshSignList, where -1 means none.
     * It is reset at the start of each refresh.
     */
    private int selectedIndex = -1;
    /**
     * The item that currently holds the focus card; its tag is its index in the rule list.
     */
    private View selectedItemView;
    private HorizontalScrollView signScrollView;
    private View signCardView;
    /**
     * hasUnclaimedReward is true when the streak already reaches the last rule's day count and
     * today is not yet signed. scrollMarginsSet makes the centring margins apply only once.
     */
    private boolean hasUnclaimedReward = false, scrollMarginsSet;

    /**
     * Side margin computed from the screen width and seven item widths.
     */
    private int scrollOffset = 0;

    @Override
    public Object createPresenter(Bundle savedInstanceState) {
        return createSignPresenter(savedInstanceState);
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.user_sign_layout);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        // Unregistered in onDestroy.
        PassportUtils.getInstance().registerLoginListener(this);
        titleLayout = findViewById(R.id.user_sign_title_layout);
        titleLayout.setTitle(getString(R.string.user_sign_title_text));
        titleLayout.setReferPage(null);
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();
        titleLayout.setTitleBgColor(getResources().getColor(R.color.color_151e25));

        signNoticeSwitch = findViewById(R.id.st_sign_notice);

        ruleContentView = findViewById(R.id.tv_rule_content);

        signListLayout = findViewById(R.id.ll_sign_view_list);
        cardSignDayView = findViewById(R.id.tv_card_sign_day);

        signButton = findViewById(R.id.btn_sign);
        signDesView = findViewById(R.id.tv_sign_des);
        signRewardView = findViewById(R.id.tv_sign_reward);
        signRewardAppendView = findViewById(R.id.tv_sign_reward_append);
        ruleListLayout = findViewById(R.id.ll_sign_rule_list);

        signScrollView = findViewById(R.id.hs_sign_list);
        signCardView = findViewById(R.id.ll_sign_card);

        PingbackUtils.addParam(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.addParam(mPingbackMap, "rp", "signtask");
        boolean isNoticeItemSelect = SpUtils.getInstance().getBoolean("SIGN_NOTICE_KEY", false);
        signNoticeSwitch.setChecked(isNoticeItemSelect);

        // A popup pingback is sent each time the view is set up, recording that the screen was
        // shown.
        PingbackReporter.sendPopupPingback(PingbackUtils.copyPingbackMap(mPingbackMap));

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> pingbackMap = PingbackUtils.copyPingbackMap(mPingbackMap);
                PingbackUtils.addParam(pingbackMap, "bk", "sign_in_button");
                PingbackUtils.addParam(pingbackMap, "ps", "gosign");
                PingbackReporter.sendClickPingback(pingbackMap);
                // The button stays disabled until showSignReward or showSignError enables it
                // again, which blocks repeat requests while one is pending. Without a presenter,
                // nothing is sent and the button stays enabled.
                if (mPresenter != null) {
                    signButton.setEnabled(false);
                    ((SignPresenter) mPresenter).requestSign();
                }
            }
        });
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only toggles made after this listener is attached are written to SIGN_NOTICE_KEY.
        signNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.getInstance().putBoolean("SIGN_NOTICE_KEY", isChecked);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PassportUtils.getInstance().unregisterLoginListener(this);
    }


    /**
     * A login reported while this screen is alive closes it.
     */
    public void onLoginSucceeded() {
        finish();
    }

    /**
     * On logout, a status pingback with status 0 is sent and the user is asked to log in again;
     * status 1 is sent if that login succeeds.
     */
    public void onLogout() {
        HashMap<String, String> copyMap = PingbackUtils.cloneMap(mPingbackMap);
        PingbackUtils.addParam(copyMap, "status", "0");
        PingbackReporter.sendStatusPingback(copyMap);
        PassportUtils.loginWithCallback(this, new Callback() {
            @Override
            public void onSuccess(Object o) {
                HashMap<String, String> copy = PingbackUtils.cloneMap(mPingbackMap);
                PingbackUtils.addParam(copy, "status", "1");
                PingbackReporter.sendStatusPingback(copy);
            }
        });
    }

    @Override
    public String getRpage() {
        return "signtask";
    }


    public SignPresenter createSignPresenter(Bundle saveInstanceState) {
        return new SignPresenter(this);
    }

    @Override
    public void onSignLoadStart() {

    }

    @Override
    public void onSignLoadEnd() {

    }

    @Override
    public void showSignReward(SignRewardBean signRewardBean) {
        // Enabled first; the refresh below may disable it again through updateSignButton once
        // today counts as signed.
        signButton.setEnabled(true);

        if (signRewardBean.getData() != null) {
            ViewUtils.setText(signDesView, "已连续签到");

            // Patches the cached user info with the sign result so that refreshSignList can redraw
            // at once, before fresh user info is fetched.
            if (UserDataManager.getInstance().getUserInfo() != null && UserDataManager.getInstance().getUserInfo().getData() != null) {
                UserDataManager.getInstance().getUserInfo().getData().setContinueDays(signRewardBean.getData().getContinueDays());
                UserDataManager.getInstance().getUserInfo().getData().setTodayReward(signRewardBean.getData().isReward());
                UserDataManager.getInstance().getUserInfo().getData().setTotalTime(signRewardBean.getData().getTotalTime());
                UserDataManager.getInstance().getUserInfo().getData().setTodaySign(true);
            }

            // Shows the reward text when this sign earned a reward, otherwise the text for the
            // next reward.
            showSignTipDialog(signRewardBean.getData().isReward() ? signRewardBean.getData().getRewardText() : signRewardBean.getData().getNextRewardText());

            refreshSignList();

            // Fetches fresh user info and redraws the row again on success; on error the locally
            // patched values remain.
            refreshUserInfo();
        }

    }

    public void refreshUserInfo() {
        UserInfoManager.getInstance().fetchUserInfo(this, new UserInfoManager.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UserInfoData userInfoData) {
                refreshSignList();
            }

            @Override
            public void onUserInfoError() {

            }
        }, mPingbackMap);
    }

    @Override
    public void onSignRetry() {

    }

    @Override
    public void onSignShowEmpty() {

    }

    @Override
    public void showSignError(String errorMsg) {
        signButton.setEnabled(true);
        // An empty or null message only re-enables the button.
        if (!TextUtils.isEmpty(errorMsg)) {
            showErrorDialog(errorMsg);
        }
    }

    private void showErrorDialog(String errorMessage) {
        Map<String, String> copy = PingbackUtils.copyPingbackMap(mPingbackMap);
        PingbackUtils.addParam(copy, "bk", "sign_error_popup");
        PingbackReporter.sendPopupPingback(copy);
        // Both button texts are null and a touch outside cancels the dialog.
        DialogBuilder.create(UserSignActivity.this).showDialog().setStyledTitle("领取失败!", getResources().getColor(R.color.white), 20.0F, Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD))
                .setStyledMessage(errorMessage, getResources().getColor(R.color.color_808e94), 16.0F, Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL))
                .setFirstButtonText(null).setSecondButtonText(null).setTouchOutsideCancel(true).setDialogBackground(R.drawable.corner_5_dark_grey_background);
    }

    /**
     * Both button listeners add ps to the same copy map, which already carries bk sign_tips; the
     * first button also passes that map to the VIP page.
     */
    private void showSignTipDialog(String tipContent) {
        Map<String, String> copy = PingbackUtils.copyPingbackMap(mPingbackMap);
        PingbackUtils.addParam(copy, "bk", "sign_tips");
        PingbackReporter.sendPopupPingback(copy);

        DialogContentView dialogContentView = new DialogContentView(UserSignActivity.this);
        dialogContentView.setDialogContent(tipContent);
        DialogBuilder.create(UserSignActivity.this).showDialog().setCustomView(dialogContentView)
                .setMessage(null).setFirstButton("开通会员", getResources().getColor(R.color.white)).setFirstButtonBackground(R.drawable.dialog_right_button_shape).setFirstButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.addParam(copy, "ps", "join_membership");
                PingbackReporter.sendClickPingback(copy);
                FeedbackLauncher.openVipPage(UserSignActivity.this, copy);
            }
        }).setSecondButton("确定", getResources().getColor(R.color.color_16E05A)).setSecondButtonBackground(R.drawable.game_center_dialog_stroke_button_shape).setDialogBackground(R.drawable.corner_down_white)
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.addParam(copy, "ps", "submit");
                        PingbackReporter.sendClickPingback(copy);
                    }
                }).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void onSignConfigLoaded(UserSignConfigBean signConfigBean) {
        // Rule text items are added even when the reward list is empty. They are appended without
        // clearing ruleListLayout, so each call adds another set.
        addRuleItems(signConfigBean.getData().getRewardTextConfig());

        if (CollectionUtils.isEmpty(signConfigBean.getData().getRewardRuleConfigList())) {
            return;
        }
        // Stored only when there is at least one reward rule.
        this.signConfig = signConfigBean;

        refreshSignList();
    }

    private void addRuleItems(List<RewardTextConfig> rewardTextConfigList) {
        if (rewardTextConfigList == null || CollectionUtils.isEmpty(rewardTextConfigList)) {
            return;
        }

        for (RewardTextConfig rewardTextConfig : rewardTextConfigList) {
            View view = LayoutInflater.from(UserSignActivity.this).inflate(R.layout.sign_rule_list_item_layout, null);
            TextView titleView = view.findViewById(R.id.tv_rule_title);
            TextView contentView = view.findViewById(R.id.tv_rule_content);

            ViewUtils.setText(titleView, rewardTextConfig.getTitle());

            // A vertical bar in the config content marks a line break.
            ViewUtils.setText(contentView, rewardTextConfig.getContent().replace("|", "\n"));

            ruleListLayout.addView(view);
        }
    }

    // 刷新签到列表
    private void refreshSignList() {
        // Each refresh rebuilds every item from signConfig and the cached user info, so the
        // selection and old children are cleared first.
        selectedIndex = -1;
        signListLayout.removeAllViewsInLayout();

        UserInfoBean userInfoBean = UserDataManager.getInstance().getUserInfo();
        if (signConfig == null || signConfig.getData() == null || userInfoBean == null
                || userInfoBean.getData() == null || CollectionUtils.isEmpty(signConfig.getData().getRewardRuleConfigList())) {
            return;
        }

        List<RewardRuleConfig> rewardRuleConfigList = signConfig.getData().getRewardRuleConfigList();
        // Example with rules for 1 to 7 days: a user at 7 continue days who has not signed today
        // gets true, so every item below is drawn unsigned and index 0 is selected. At 7 days and
        // already signed, the flag stays false and all seven items show as signed.
        if (rewardRuleConfigList.get(rewardRuleConfigList.size() - 1) != null
				&& !userInfoBean.getData().isTodaySign()
        		&& userInfoBean.getData().getContinueDays() >= rewardRuleConfigList.get(rewardRuleConfigList.size() - 1).getContinueDays()) {
            hasUnclaimedReward = true;
		} else {
            hasUnclaimedReward = false;
        }

        for (int i = 0; i < rewardRuleConfigList.size(); i++) {
            RewardRuleConfig rewardRuleConfig = rewardRuleConfigList.get(i);

            View view = LayoutInflater.from(UserSignActivity.this).inflate(R.layout.sign_list_item_layout, null);
            if (rewardRuleConfig == null || view == null) {
                continue;
            }
            View lineCircleBg = view.findViewById(R.id.sign_circle_bg);
            View lineView = view.findViewById(R.id.sign_line_view);
            ImageView signSuccess = view.findViewById(R.id.iv_signed_icon);
            TextView signDayView = view.findViewById(R.id.tv_sign_day);
            final View viewItem = view.findViewById(R.id.rl_sign_item);

            // Only the third item registers the listener; its measured width stands for every
            // item.
            if (i == 2) {
                // Centres the list once the item width is known
                viewItem.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
                        // Removed at once so the centring runs in a single pre-draw pass.
                        viewItem.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Example: a screen width of 1080 and an item width of 140 give (1080 -
                        // 980) / 2 = 50, so the scroll view gets margins of 55 and 50 and the card
                        // gets 45 on both sides. An offset of 5 or less, including a negative one,
                        // leaves the layout unchanged.
                        scrollOffset = (ScreenUtils.getScreenWidth(UserSignActivity.this) - viewItem.getWidth() * 7) / 2;
                        if (scrollOffset > 5 && !scrollMarginsSet) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) signScrollView.getLayoutParams();
                            layoutParams.setMargins(scrollOffset + 5, 0, scrollOffset, 0);
                            signScrollView.setLayoutParams(layoutParams);

                            layoutParams = (LinearLayout.LayoutParams) signCardView.getLayoutParams();
                            layoutParams.setMargins(scrollOffset - 5, 0, scrollOffset - 5, 0);
                            signCardView.setLayoutParams(layoutParams);

                            scrollMarginsSet = true;
                        }
				        // Returning false cancels this drawing pass, so the next pass uses the new
				        // margins.
				        return false;
					}
				});
            }

            ViewUtils.setText(signDayView, rewardRuleConfig.getContinueDays() + "天");

            // Example with rules for 1 to 7 days and 3 continue days: items 0 to 2 show the signed
            // icon, item 3 is the first to set selectedIndex, and later unsigned items keep it at
            // 3.
            if (userInfoBean.getData().getContinueDays() >= rewardRuleConfig.getContinueDays() && !hasUnclaimedReward) {
                //已签到待领取状态
                ViewUtils.setViewVisibility(signSuccess, View.VISIBLE);
                ViewUtils.setViewVisibility(signDayView, View.GONE);
                lineView.setBackgroundResource(R.drawable.sign_config_item_line_default_bg);
                lineCircleBg.setBackgroundResource(R.drawable.sign_config_item_bg);
            } else {

                // When a full streak is waiting to be claimed, the first day is the one to claim,
                // whatever i is.
                if (hasUnclaimedReward) {
                    selectedIndex = 0;
                } else if (selectedIndex == -1) {
                    selectedIndex = i;
                }

                //可领取状态或待领取状态
                ViewUtils.setViewVisibility(signSuccess, View.GONE);
                ViewUtils.setViewVisibility(signDayView, View.VISIBLE);
                ViewUtils.setTextColor(signDayView, getResources().getColor(R.color.color_72767a));
                lineView.setBackgroundColor(getResources().getColor(R.color.color_232b33));
                lineCircleBg.setBackgroundResource(R.drawable.sign_config_item_default_bg);
            }


            final int index = i;
            view.setTag(index);
            // A click first toggles the previously focused item off, then focuses this one.
            // Clicking the item that already has focus toggles it off and back on, so it stays
            // focused.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFocusedDay();
                    selectedItemView = view;
                    toggleFocusedDay();
                }
            });


            view.setPadding(i == 0 ? 0 : -9, 0, 0, 0);
            // The last item has no connecting line.
            ViewUtils.setViewVisibility(lineView, i == rewardRuleConfigList.size() - 1 ? View.GONE : View.VISIBLE);

            signListLayout.addView(view);

        }


		// Example: selectedIndex is 3 after the loop. If today is signed it moves to 2, the day
		// just signed, and the connector after item 2 is marked. If not, it stays 3 and the same
		// connector is marked. If today is signed and no item was unsigned, the last item is
		// selected.
		if (userInfoBean.getData().isTodaySign()) {
            if (selectedIndex > 0)
            selectedIndex = selectedIndex - 1;
            else if (selectedIndex < 0) {
                selectedIndex = rewardRuleConfigList.size() - 1;
            }

            markSignedLine(selectedIndex);
		} else if (selectedIndex > 0) {
            markSignedLine(selectedIndex - 1);
        }

        // A programmatic click runs the same focus and button update that a user click would.
        if (selectedIndex >= 0 && selectedIndex < signListLayout.getChildCount()) {
            signListLayout.getChildAt(selectedIndex).performClick();
		}
    }

    private void markSignedLine(int i) {
        // The last child has no visible line, so it and any out-of-range index are ignored.
        if (i < 0 || i >= signListLayout.getChildCount() - 1) {
            return;
        }

        View child = signListLayout.getChildAt(i);
        if (child == null) {
            return;
        }

        View lineView = child.findViewById(R.id.sign_line_view);
        View mask = child.findViewById(R.id.sign_line_corner_view);
        lineView.setBackgroundColor(getResources().getColor(R.color.color_232b33));
        mask.setBackgroundResource(R.drawable.sign_config_item_line_bg);
        ViewUtils.setViewVisibility(mask, View.VISIBLE);
    }

    // 签到时间点切换
    private void toggleFocusedDay() {
        // 按钮对应的天数对应判断状态
        if (selectedItemView == null) return;

        // The tag holds the item's index in the rule list, set in refreshSignList.
        int signDayIndex = (int) selectedItemView.getTag();

        if (signConfig == null || signConfig.getData() == null
                || CollectionUtils.isEmpty(signConfig.getData().getRewardRuleConfigList())
                || signConfig.getData().getRewardRuleConfigList().size() - 1 < signDayIndex) {
            return;
        }

        RewardRuleConfig signRulerConfig = signConfig.getData().getRewardRuleConfigList().get(signDayIndex);
        if (signRulerConfig == null) {
            return;
        }

        View focusCardView = selectedItemView.findViewById(R.id.iv_sign_card_tag);
        ImageView signSuccessView = selectedItemView.findViewById(R.id.iv_signed_icon);
        TextView signDayView = selectedItemView.findViewById(R.id.tv_sign_day);

        // The focus flag lives on the config entry, which outlasts redraws of the row, so this
        // flag rather than the view decides the toggle direction.
        if (signRulerConfig.isFocus()) { //已选中改为未选中
            signRulerConfig.setFocus(false);

            // 时间点处于可领取状态，且已经有聚焦态存在，需要重置默认背景和时间点
            if (signSuccessView.getVisibility() != View.VISIBLE) {
                ViewUtils.setTextColor(signDayView, getResources().getColor(R.color.color_72767a));
                ViewUtils.setViewVisibility(signDayView, View.VISIBLE);
            }
            ViewUtils.setViewVisibility(focusCardView, View.GONE);
        } else {

            Map<String, String> copyMap = PingbackUtils.copyPingbackMap(mPingbackMap);
            PingbackUtils.addParam(copyMap, "bk", "day_button");
            PingbackUtils.addParam(copyMap, "ps", "day" + (signDayIndex + 1));
            // The click pingback is sent only when a day gains focus, with ps set to day1, day2
            // and so on.
            PingbackReporter.sendClickPingback(copyMap);

            signRulerConfig.setFocus(true);// 聚焦态

            // 时间点处于可领取状态，点击后需要切换成聚焦态
            if (signSuccessView.getVisibility() != View.VISIBLE) {
                ViewUtils.setTextColor(signDayView, getResources().getColor(R.color.white));
                ViewUtils.setViewVisibility(signDayView, View.VISIBLE);
            }
            ViewUtils.setViewVisibility(focusCardView, View.VISIBLE);

            // 点击某个时间点后，需要更新领取按钮状态。点击后的时间点对应的状态可能为聚焦可领取，聚焦待领取，聚焦已领取。下面根据不同情况更新按钮状态
            updateSignButton(signRulerConfig, signDayIndex);
        }

    }

    /**
     * Days whose count the streak already reaches get the first text of each pair, and other days
     * get the second; the button always starts disabled. Example with 3 continue days: focusing
     * the 2-day rule or the 5-day rule both leave it disabled. Only the day at selectedIndex, when
     * today is not signed, gets the active background and an enabled button.
     */
    private void updateSignButton(RewardRuleConfig signRulerConfig, int signDayIndex) {
        // Expects cached user info with data; refreshSignList builds items only after checking
        // both.
        UserInfoBean userInfoBean = UserDataManager.getInstance().getUserInfo();
        int storeContinueDays = userInfoBean.getData().getContinueDays();
        int ruleContinueDays = signRulerConfig.getContinueDays();

        ViewUtils.setText(signDesView, storeContinueDays >= ruleContinueDays ? "已连续签到" : "连续签到");

        signButton.setBackgroundResource(R.drawable.sign_icon_default_bg);
        ViewUtils.setText(signButton, storeContinueDays >= ruleContinueDays ? "已领取" : "待领取");
        signButton.setEnabled(false);

        if (selectedIndex >= 0 && signDayIndex >= 0 && selectedIndex == signDayIndex && !userInfoBean.getData().isTodaySign()) {
            signButton.setBackgroundResource(R.drawable.sign_icon_bg);
            ViewUtils.setText(signButton, "立即领取");
            signButton.setEnabled(true);
        }

        ViewUtils.setText(cardSignDayView, signRulerConfig.getContinueDays() + " ");
        ViewUtils.setText(signRewardView, signRulerConfig.getRewardText());

		// INVISIBLE rather than GONE keeps the space reserved when there is no extra reward text.
		ViewUtils.setViewVisibility(signRewardAppendView, TextUtils.isEmpty(signRulerConfig.getExtraRewardText()) ?
        		View.INVISIBLE : View.VISIBLE);
        ViewUtils.setText(signRewardAppendView, signRulerConfig.getExtraRewardText());
    }

    // Makes the resources of installed split modules available to this activity.
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
