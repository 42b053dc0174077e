package org.velreren.android.video.ui.account.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the passport activities.
 */
public class AccountBaseActivity extends AppCompatActivity {
}
