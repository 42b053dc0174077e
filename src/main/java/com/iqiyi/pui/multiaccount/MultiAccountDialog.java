/*
 * Shows a modal list of accounts from a MultiAccountInfo so the user can switch to one, cancel, or
 * opt out of future reminders. setData must run before the dialog starts, because onStart reads
 * the data and clicks call the presenter. onCreateView inflates the layout and styles the window.
 * onStart binds the two buttons and builds one divider plus one clickable row per account, with
 * each row tagged with its UserLoginInfo. A row click records that account as selected in
 * LoginManager and asks the presenter to switch by uid, while cancel, no-remind and the back key
 * dismiss the dialog and notify the optional dismiss listener.
 */
package com.iqiyi.pui.multiaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.otherlogin.PLL;
import psdk.otherlogin.PLV;
import psdk.otherlogin.PRL;

/**
 * 这个是多账号弹窗
 *
 */
public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {

    private MultiAccountContract.UserPresenter callback;
    private PLL accountLayout;
    private View contentView;
    /**
     * Set only when the host context is a PBActivity; row building and row clicks use it without a
     * null check.
     */
    private PBActivity activity;
    private TextView tipView;
    private MultiAccountInfo data;
    private View.OnClickListener dismissListener;
    /**
     * Guards fillAccountList so rows are added once per instance, even though onStart runs again
     * each time the fragment restarts.
     */
    private boolean populated = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PBActivity) {
            activity = (PBActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.psdk_multi_account, parent);

        if (getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // The title feature has to be requested before the dialog's content view is installed,
            // which is why this runs while the view is being created.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the inflated layout visible;
            // FLAG_DIM_BEHIND with dimAmount 0.3 darkens the screen behind to 30%.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.3f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getDialog().setCanceledOnTouchOutside(false);
        // Back is consumed by returning true and goes through dismissWithCallback, so the dismiss
        // listener fires just as it does for cancel; other keys fall through to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissWithCallback();
                    return true;
                }
                return false;
            }
        });
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;

        return contentView;
    }

    @Override
    public void onStart() {
        // The page pingback is sent on every start, and views are looked up again each time, but
        // the rows are built only once because of the populated flag.
        String pageName = getPageName();
        PingbackUtils.sendPingback(pageName);
        bindViews();
        fillAccountList();
        super.onStart();
    }

    private void bindViews() {
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);
        TextView noRemindView = contentView.findViewById(R.id.tv_no_longer_remind);
        tipView = contentView.findViewById(R.id.tv_multi_account_tip);
        accountLayout = contentView.findViewById(R.id.pl_multi_account);

        cancelView.setOnClickListener(this);
        noRemindView.setOnClickListener(this);
    }

    @Override
    public void onClick(@Nullable View v) {
        // Account rows are the PRL views built in fillAccountList, and their tag holds the
        // account. The selection stored in LoginManager is read later for the name in the success
        // toast and for the phone used by SMS verification. The loading bar stays up until the
        // switch result arrives or onDismiss hides it.
        if (v instanceof PRL) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            MultiAccountInfo.UserLoginInfo loginInfo = (MultiAccountInfo.UserLoginInfo) v.getTag();
            LoginManager.getInstance().setSelectedAccount(loginInfo);
            callback.switchAccount(loginInfo.uid);
            return;
        }

        // instanceof is false for null, so a null view reaches this check and stops before getId
        // is called.
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Both buttons dismiss first and notify the listener. No-remind also asks the presenter to
        // store the opt-out, and the two buttons send different click pingback names.
        if (id == R.id.tv_cancel || id == R.id.tv_no_longer_remind) {
            dismissWithCallback();
            // 点击了不再提醒
            if (id == R.id.tv_no_longer_remind) {
                callback.setNoLongerRemind();
                PingbackUtils.sendClickPingback("Multi_account_noremind", "Passport", getPageName());
            } else {
                PingbackUtils.sendClickPingback("Multi_account_cancel", "Passport", getPageName());
            }
        }
    }

    /**
     * The listener is called after dismiss and always receives a null view.
     */
    private void dismissWithCallback() {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onClick(null);
        }
    }

    /**
     * Must be called before the dialog starts: fillAccountList dereferences data, and the click
     * handlers dereference callback.
     */
    public void setData(MultiAccountContract.UserPresenter callback, MultiAccountInfo data) {
        this.callback = callback;
        this.data = data;
    }

    private void fillAccountList() {
        if (populated) {
            return;
        }
        populated = true;
        tipView.setText(data.tip);
        // The tip text is set even for an empty list; a null or empty list leaves only the tip and
        // the two buttons.
        if (data.accounts == null || data.accounts.isEmpty()) {
            return;
        }

        // The dp values are converted to pixels once, outside the loop, and reused for every row.
        int tenPx = CommonUtils.dpToPx(10.0f);
        int sixteenPx = CommonUtils.dpToPx(16.0f);
        int fortyFivePx = CommonUtils.dpToPx(45.0f);

        ConfigBase config = ConfigHolder.getInstance().getConfig();
        for (MultiAccountInfo.UserLoginInfo info : data.accounts) {
            // Each account adds two children: a full-width divider 1 pixel tall, then a row 45dp
            // tall with 16dp side margins. For example, three accounts add six children to the
            // list, which starts with a divider.
            PLV div = new PLV(activity);
            div.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

            PRL divItem = new PRL(activity);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fortyFivePx);
            itemParams.setMargins(sixteenPx, 0, sixteenPx, 0);
            divItem.setLayoutParams(itemParams);
            divItem.setOnClickListener(this);
            // the tag carries the account for the click handler
            divItem.setTag(info);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView textView = new TextView(activity);
            textView.setLayoutParams(textParams);
            textView.setText(info.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  16);
            // The text colour comes from the global config. Middle ellipsis keeps both the start
            // and the end of a long name visible, and the mark drawable sits 10dp to the right of
            // the text.
            textView.setTextColor(PsdkUtils.parseColor(config.textColor));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_multi_account_mark, 0);
            textView.setCompoundDrawablePadding(tenPx);
            divItem.addView(textView);

            accountLayout.addView(div);
            accountLayout.addView(divItem);
        }

    }

    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Runs on every dismissal path, so a loading bar shown by a row click is hidden even if no
     * switch result ever arrives.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (activity != null) {
            activity.dismissLoadingBar();
        }
    }

    private String getPageName() {
        return "Multi_account_page";
    }
}
