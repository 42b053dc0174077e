/*
 * Runs a debug screen for passport account actions: a grid of five fixed entries, plus one button
 * whose label and click action follow the login state. onCreate inflates the layout and wires the
 * views, then registers a UserTracker whose callback re-runs updateUI, so the button follows
 * account switches; onDestroy stops that tracker. At start the screen also refreshes the user info
 * and, only if that succeeds, renews the auth cookie. A failure at either step opens
 * GuideReLoginActivity with the failure reason and code.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.res.PassportResources;
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.passport.dialog.DialogHelper;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.event.passport.UserTracker;

public class PassportTestActivity extends Activity {
    private GridView gv_main;
    private Button bt_login;
    private UserTracker userTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PsdkUtils.setPortraitWindow(this);

        setContentView(PassportResources.LayoutRes.psdk_activity_test_passport);

        initView();
        // Created after initView, because its callback calls updateUI, which dereferences
        // bt_login, and bt_login is only assigned in initView.
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo currentUser, UserInfo previousUser) {
                updateUI(currentUser);
            }
        };
        // Draws the current state once directly instead of waiting for a change notification from
        // the tracker.
        updateUI(PassportManager.getCurrentUser());
        updateUserInfo();

        SwitchLoginHelper.instance.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous tracker holds a reference to this activity, so stopping it here keeps it
        // from calling updateUI on a destroyed screen.
        userTracker.stopTracking();
    }

    private void initView() {
        bt_login = findViewById(PassportResources.IdRes.bt_login);
        gv_main = findViewById(PassportResources.IdRes.gv_main);
        gv_main.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1,
                new String[]{"换肤", "账号与安全页", "最近的passport接口log", "wiki", "退登"}));
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the string array above; position 0 (换肤) has no
                // action.
                switch (position) {
                    case 0:
                        break;
                    case 1://账号与安全页
                         PassportHelper.toAccountActivity(getActivity(), -2, false, -1);
                        break;
                    case 2://最近的passport接口log
                        Intent intent = new Intent();
                        // The target activity is named by a string, not a class literal, and the
                        // "text" extra carries this class's fully qualified name.
                        intent.setClassName(getPackageName(), "org.velreren.android.video.activitys.SearchLogActivity");
                        intent.putExtra("text",PassportTestActivity.class.getName());
                        startActivity(intent);
                        break;
                    case 3://wiki
                        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                        // The clip gets a null label; the toast then repeats the copied text.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null,"Demo demo"));
                        ToastUtils.showToast(getActivity(),"已复制:" +
                                "Demo demo");
                        break;
                    case 4://退出登录
                        PassportManager.logout();
                        break;
                }
            }
        });
    }

    /**
     * The login check comes from PassportManager.isLogin(), not from currentUser being null. The
     * "view info" listener captures currentUser, so the dialog shows the user from the last
     * update, not one read at click time.
     */
    private void updateUI(final UserInfo currentUser) {
        if (PassportManager.isLogin()) {
            bt_login.setText("查看用户信息");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showErrorDialog(getActivity(), currentUser.toString(), null, "");
                }
            });
        } else {
            bt_login.setText("未登录");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportHelper.toAccountActivity(getActivity(), 1, false, -1);
                }
            });
        }
    }

    private void updateUserInfo() {
        // The calls run as a chain: cookie renewal starts only from onSuccess, so a failed refresh
        // never reaches renewAuthcookie.
        PassportManager.updateUserInfo(new LoginCallback() {
            @Override
            public void onSuccess() {
                renewAuthcookie();
            }

            @Override
            public void onFailed(String code, String failReason) {
                GuideReLoginActivity.show(getActivity(), failReason, code);
            }

            @Override
            public void onNetworkError() {
                // do nothing
            }
        });
    }

    private void renewAuthcookie() {
        PassportManager.renewAuthcookie(PassportApi.getAuthcookie(), new LoginCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String failReason) {
                GuideReLoginActivity.show(getActivity(), failReason, code);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }


    /**
     * Lets anonymous listeners pass the activity, since inside them `this` refers to the listener.
     */
    private Activity getActivity() {
        return this;
    }
}
