package org.velreren.android.video.ui.account.base;

import org.velreren.basecore.widget.ui.BasePermissionActivity;

/**
 * Base of the passport activities: runtime permissions come from BasePermissionActivity.
 */
public class AccountBaseActivity extends BasePermissionActivity {
}
