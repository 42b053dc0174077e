package com.velreren.financesdk.forpay.pwd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;

/**
 * Opens the pwd flow (phone check, identity check, new password) for an account type: 1000 set
 * a first password, 1001 change it, 1002 reset a forgotten one.
 */
public class PwdNavigator {

    public static void open(Context context, int accountType) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), SmallChangePlusPayActivity.class.getName()));
        intent.putExtra("page_type", 2);
        intent.putExtra("account_type", accountType);
        context.startActivity(intent);
    }
}
