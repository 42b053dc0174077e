/*
 * Shows one bound bank card, filled from the fragment arguments, with a "management" action that
 * uses the presenter's click listener. The verify step is opened as a new `UnbindVerifyFragment`
 * whose presenter reports back whether a refresh is needed. The next `onResume` then asks this
 * page's presenter to refresh. While the presenter reports an unbind in progress, back presses are
 * intercepted, and a back press finishes the whole activity.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.bankcard.cardinput.BankCardPwdPresenter;
import com.velreren.financesdk.forpay.bankcard.cardinput.UnbindVerifyPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.UnbindCardContract;
import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.base.PayStepFragment;
import com.velreren.financesdk.forpay.util.ActivityUtils;

/**
 * 解绑已绑定银行卡
 */
public class UnbindCardFragment extends PayStepFragment implements UnbindCardContract.View {

    /**
     * Set by the verify listener in `goToVerify` and read in `onResume` to decide whether to call
     * `presenter.refresh()`.
     */
    private boolean needRefresh;
    private UnbindCardContract.Presenter presenter;
    private String cardId;

    @Override
    public void setPresenter(UnbindCardContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            // A null presenter is replaced by a `BankCardPwdPresenter` bound to this view.
            this.presenter = new BankCardPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.finishActivity(getActivity());
    }

    @Override
    public boolean interceptBack(){
        // Back is intercepted only while the presenter reports an unbind in progress.
        return presenter.isUnbinding();
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
    }

    @Override
    public void hideLoading() {
        showLoading3();
    }

    @Override
    public void onLoadFinished() {
        dismissLoading();
    }

    @Override
    public void goToVerify() {
        UnbindVerifyFragment fragment = new UnbindVerifyFragment();
        // The listener copies the verify result into `needRefresh`, which this page acts on when
        // it resumes.
        new UnbindVerifyPresenter(getActivity(), fragment).setOnVerifyListener(new UnbindVerifyPresenter.OnVerifyListener() {
            @Override
            public void onResult(boolean needRefresh) {
                UnbindCardFragment.this.needRefresh = needRefresh;
            }
        });
        Bundle bundle = new Bundle();
        // Tells the verify page it was opened from the unbind flow.
        bundle.putString("fromPage", "from_unbind_bank_card");
        fragment.setArguments(bundle);
        // Replaces this page with the verify page, passing `true` and `false` as the two
        // `switchFragment` flags.
        switchFragment(fragment, true, false);
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_unbind_bank_card, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            presenter.refresh();
        }
        PingbackBuilder.newPingback("t", "22")
                .add("rpage", "binded_card")
                .send();
        PayAnalytics.track("pay_binded_card");
    }

    @Override
    protected void onResumeSetup() {
        super.onResumeSetup();
        setupTitleAndListener(presenter, getString(R.string.p_w_my_bank_card));
        saveViewState();
    }

    @Override
    protected void setupTitleAndListener(ClickListenerProvider provider,
                                         String title) {
        super.setupTitleAndListener(provider, title);
        TextView manageTv = getRightTextView();
        manageTv.setText(getString(R.string.p_w_management));
        manageTv.setVisibility(View.VISIBLE);
        // The right-hand "management" text uses the same provider's click listener as the title
        // bar, so the presenter handles its taps.
        manageTv.setOnClickListener(provider.getClickListener());
    }

    private void saveViewState() {
        ImageView bankIconImg = (ImageView) findViewInLayout(R.id.p_w_my_bank_card_item_bank_icon);
        // The icon argument is stored as the image view's tag before `ImageLoader.load`, which
        // receives only the view.
        bankIconImg.setTag(getArguments().getString("bank_icon"));
        ImageLoader.load(bankIconImg);
        TextView tv = (TextView) findViewInLayout(R.id.p_w_my_bank_card_item_bank_name);
        tv.setText(getArguments().getString("bank_name"));
        tv = (TextView) findViewInLayout(R.id.p_w_my_bank_card_item_card_type);
        tv.setText(getArguments().getString("card_type"));
        tv = (TextView) findViewInLayout(R.id.p_w_my_bank_card_item_card_num);
        // Only the last digits are shown after a fixed mask, e.g. "1234" becomes "**** **** ****
        // 1234".
        tv.setText("**** **** **** " + getArguments().getString("card_num_last"));
        // Kept so `getCardId` can report which card this page refers to.
        cardId = getArguments().getString("card_id");
    }
}
