/*
 * Shows the bank-card list in a transparent container. The fragment is built from the intent's
 * string extras and paired with a BankCardListPresenter. Back presses pop the fragment back stack.
 * Popping the last entry also schedules the activity to finish after a delay.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.os.Bundle;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.bankcard.cardinput.BankCardListPresenter;
import com.velreren.financesdk.forpay.bankcard.pages.CardListFragment;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.ActivityUtils;
import com.velreren.financesdk.forpay.util.WindowUtils;

public class WPopBankCardListActivity extends WBaseActivity {
  private static final String TAG = "WPopBankCardListActivity";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowUtils.initWindow(this);
    setContentView(AppResources.LayoutRes.p_base_trans_maincontainer);
    // On recreation the fragment manager restores the existing fragment. Adding it again only on a
    // fresh start avoids stacking a duplicate list.
    if (savedInstanceState == null) {
      showBankCardList();
    }
  }

  private void showBankCardList() {
    ErrorLogger.debug(TAG, "toBankCardListPage");
    CardListFragment cardListFragment = new CardListFragment();
    BankCardListPresenter presenter = new BankCardListPresenter(this, cardListFragment);

    Bundle bundle = new Bundle();
    // The five extras are copied unchanged, so a missing extra becomes a null argument.
    bundle.putString("fromPage", getIntent().getStringExtra("fromPage"));
    bundle.putString("cardId", getIntent().getStringExtra("cardId"));
    bundle.putString("isSetPwd", getIntent().getStringExtra("isSetPwd"));
    bundle.putString("orderCode", getIntent().getStringExtra("orderCode"));
    bundle.putString("partner", getIntent().getStringExtra("partner"));
    cardListFragment.setArguments(bundle);

    addFragment(cardListFragment, true, false);
  }

  @Override
  public void handleBackPressed() {
    try {
      // With exactly one entry the list is popped and the activity is passed to
      // ActivityUtils.finishWithDelay with 500 ms. With any other count it only pops, so an empty
      // stack leaves the activity open.
      if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
        this.getSupportFragmentManager().popBackStack();
        ActivityUtils.finishWithDelay(this, 500);
      } else {
        this.getSupportFragmentManager().popBackStack();
      }
    } catch (Exception error) {
      ErrorLogger.log(error);
      // If popping throws, the error is logged and the activity is finished directly.
      super.finish();
    }
  }
}
