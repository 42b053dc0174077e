/*
 * Builds the account tab: on creation it binds the views, registers for sign-in and sign-out
 * events and runs two refreshes. refreshUserInfo sets the name line and posts to "user/center" for
 * the played games; refreshMemberInfo asks UserInfoManager for the membership line. Both refreshes
 * run again whenever the account changes, and the listener is removed in onDestroyView.
 * playedGames is shared between the list shown and the "more" click, which hands that same list to
 * the full list screen.
 */
package com.cloud.game.cloudgame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.bean.PlayedGame;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.mvp.PageFragment;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.UserCenterInfoBean;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.nbbean.sub.UserInfoData;
import com.cloud.game.cloudgame.recycleview.TemplatesContainer;
import com.cloud.game.cloudgame.utils.CardFactory;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.UserInfoManager;
import com.cloud.game.cloudgame.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Mine tab: the account (sign in, or the user's name and membership), the entries to sign-in,
 * membership and settings, and the games played, as the game-centre server returns them for
 * "user/center".
 */
public class MineFragment extends PageFragment implements View.OnClickListener, PassportUtils.AccountListener {
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
    private TextView userNameView;
    private TextView memberView;
    private TemplatesContainer playedContainer;
    private View moreView;
    /**
     * The games of the last answer, held as an ArrayList so it can go into an Intent as a
     * parcelable array list; each answer replaces it with a new list.
     */
    private ArrayList<PlayedGame> playedGames = new ArrayList<>();
    /**
     * Page name under "rpage", passed to the user-info fetch and to every screen opened from this
     * tab.
     */
    private final HashMap<String, String> pingbackMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        userNameView = view.findViewById(R.id.mine_user_name);
        memberView = view.findViewById(R.id.mine_member_info);
        playedContainer = view.findViewById(R.id.mine_played_templates);
        moreView = view.findViewById(R.id.mine_played_more);
        userNameView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        view.findViewById(R.id.mine_sign_entry).setOnClickListener(this);
        view.findViewById(R.id.mine_vip_entry).setOnClickListener(this);
        view.findViewById(R.id.mine_setting_entry).setOnClickListener(this);
        pingbackMap.put("rpage", getRpage());
        // Paired with the unregister in onDestroyView; while registered, a sign-in or sign-out
        // elsewhere reruns both refreshes.
        PassportUtils.getInstance().registerLoginListener(this);
        refreshUserInfo();
        refreshMemberInfo();
        return view;
    }

    /** The account line and the played games. */
    public void refreshUserInfo() {
        // Returns when the views were never created, since this public method can be called before
        // onCreateView.
        if (userNameView == null) {
            return;
        }
        boolean loggedIn = PassportUtils.isLoggedIn();
        ViewUtils.setText(userNameView, loggedIn ? PassportUtils.getUserName2() : getString(R.string.mine_login_hint));
        HashMap<String, String> params = new HashMap<>();
        if (loggedIn) {
            // Signed-out users still get the request, only without the auth cookie.
            params.put("authCookie", PassportUtils.getAuthCookie());
        }
        HttpUtils.request(ApiConfig.getBaseUrl() + "user/center", params, new NetworkCallback<UserCenterInfoBean>() {
            @Override
            public void onSuccess(UserCenterInfoBean bean) {
                List<PlayedGame> games = bean != null && bean.getData() != null ? bean.getData().getPlayedGames() : null;
                showPlayedGames(games);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed request shows like an empty history: the "more" entry hides and the
                // list is cleared.
                showPlayedGames(null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PassportUtils.getInstance().unregisterLoginListener(this);
    }

    /** A sign-in or sign-out elsewhere (the login sheet, settings) shows here at once. */
    @Override
    public void onLoginSucceeded() {
        refreshUserInfo();
        refreshMemberInfo();
    }

    @Override
    public void onLogout() {
        // Sign-out takes the same path; the refreshes then see the signed-out state and show the
        // login hint and the no-membership text.
        onLoginSucceeded();
    }

    /** The membership line, from the user's game-centre info. */
    public void refreshMemberInfo() {
        if (memberView == null) {
            return;
        }
        // Signed out: shows the no-membership text without any request.
        if (!PassportUtils.isLoggedIn()) {
            ViewUtils.setText(memberView, getString(R.string.mine_member_none));
            return;
        }
        UserInfoManager.getInstance().fetchUserInfo(getContext(), new UserInfoManager.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UserInfoData userInfoData) {
                // The user info can arrive after the fragment is detached, when getString would
                // throw.
                if (isAdded()) {
                    ViewUtils.setText(memberView, userInfoData.isVip()
                            ? getString(R.string.mine_member_until, userInfoData.getVipExpireDate())
                            : getString(R.string.mine_member_none));
                }
            }

            @Override
            public void onUserInfoError() {
            }
        }, pingbackMap);
    }

    private void showPlayedGames(List<PlayedGame> games) {
        if (!isAdded()) {
            return;
        }
        // A new ArrayList, so a null answer becomes empty and later changes to the answer's list
        // do not reach playedGames.
        playedGames = games == null ? new ArrayList<>() : new ArrayList<>(games);
        // Visibility counts null entries while the card below skips them: [g1, null, g2] shows
        // "more" and a card of two items, and the "more" screen gets all three.
        ViewUtils.setVisibility(moreView, playedGames.isEmpty() ? View.GONE : View.VISIBLE);
        if (CollectionUtils.isEmpty(playedGames)) {
            playedContainer.clearTemplates();
            return;
        }
        // One card, titled with the played-games title, holds every non-null game as an item.
        NBCardView card = CardFactory.createCardView(-103);
        card.setTitle(getString(R.string.mine_played_title));
        List<NBItemInfo> items = new ArrayList<>();
        for (PlayedGame game : playedGames) {
            if (game != null) {
                items.add(CardFactory.createItemInfo(game));
            }
        }
        card.setItems(items);
        playedContainer.setTemplates(Collections.singletonList(card));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mine_user_name) {
            // Tapping the name while signed in does nothing.
            if (!PassportUtils.isLoggedIn()) {
                PassportUtils.login(getContext());
            }
        } else if (id == R.id.mine_sign_entry) {
            FeedbackLauncher.openSignPage(getContext(), pingbackMap);
        } else if (id == R.id.mine_vip_entry) {
            FeedbackLauncher.openVipPage(getContext(), pingbackMap);
        } else if (id == R.id.mine_setting_entry) {
            Intent intent = new Intent();
            // The screen is named by a class string, so it must exist in the app package;
            // requireContext throws if the fragment is detached.
            intent.setClassName(requireContext().getPackageName(), "com.cloud.game.cloudgame.activity.UserSettingActivity");
            FeedbackLauncher.openActivity(getContext(), intent, pingbackMap);
        } else if (id == R.id.mine_played_more) {
            Intent intent = new Intent();
            intent.setClassName(requireContext().getPackageName(), "com.cloud.game.cloudgame.activity.MoreGameListActivity");
            // The full list screen gets the whole played list, "history" as its page name and the
            // played-games title.
            intent.putParcelableArrayListExtra("MORE_GAME_LIST_DATA", playedGames);
            intent.putExtra("NEXT_RP", "history");
            intent.putExtra("NEXT_RP_TITLE", getString(R.string.mine_played_title));
            FeedbackLauncher.openActivity(getContext(), intent, pingbackMap);
        }
    }

    @Override
    public String getRpage() {
        return "mine";
    }
}
