/*
 * Shows a phone-payment screen for buying a chosen amount: it reads an order URI from the fragment
 * arguments, lets the user enter a phone number and pick a product, and hands both to a presenter.
 * The presenter answers through the UriView callbacks. showUriResult fills the product grid and
 * exchange ratio, or shows a retry view. showUriError opens an SMS-code dialog whose submit calls
 * openPayWeb. showUriInfo either moves to a result fragment or finishes the activity with a result
 * code. The fields uri, orderInfo and selectedProduct are shared across these callbacks, so views
 * and arguments must be set up before the presenter first opens the URI.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.web.WebParams;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.ProductAdapter;
import com.iqiyi.commoncashier.contract.UriContract;
import com.iqiyi.commoncashier.model.AmountOption;
import com.iqiyi.commoncashier.model.PayRequest;
import com.iqiyi.commoncashier.model.PayResultInfo;
import com.iqiyi.commoncashier.model.PrepayInfo;
import com.iqiyi.commoncashier.pingback.QidouCashierPingback;
import com.iqiyi.commoncashier.presenter.QuickPayPresenter;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;
import com.iqiyi.commoncashier.view.QiDouSmsDialog;

import java.util.ArrayList;

/**
 * Serves as both the click listener for the clear and submit buttons and the view half of the URI
 * contract, so presenter callbacks arrive here on the same instance.
 */
public class QiDouSmsFragment extends BaseCashierFragment implements View.OnClickListener, UriContract.UriView {

    private EditText telEdit;
    private ImageView clearButton;
    /**
     * Kept after parsing so the retry view can reopen it and the result fragment can receive its
     * string form.
     */
    private Uri uri;
    private UriContract.UriPresenter presenter;
    private PayRequest orderInfo;
    /**
     * Set by the grid listener or by selectDefaultProduct; its amount is read on submit and when
     * the dialog asks for a new code.
     */
    private AmountOption selectedProduct;
    private ProductAdapter productAdapter;
    /**
     * Derived in updateExchangeRatio and passed to the adapter before each product update.
     */
    private double exchangeRatio;
    /**
     * Stays null until the first showUriError, which is why onBackPressed and showUriInfo check it
     * before hiding.
     */
    private QiDouSmsDialog smsDialog;

    /**
     * Stores the URI's string form in the arguments, which the framework restores on recreation,
     * and parseArguments reads them back; the uri must be non-null because toString is called on
     * it.
     */
    public static QiDouSmsFragment newInstance(Uri uri) {
        QiDouSmsFragment fragment = new QiDouSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.p_qd_phone_tele_pay_page, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        parseArguments();
        // Views are bound before the presenter starts, because its callbacks (showUriResult,
        // showLoading) write to the adapter and the layout.
        initViews(contentView);
        // Created only after parseArguments and initViews, since openUri needs this.uri and its
        // callbacks touch the adapter and layout.
        this.presenter = new QuickPayPresenter(getActivity(), this);
        this.presenter.openUri(this.uri);
        // Relies on partnerOrderNo already being filled by parseArguments.
        QidouCashierPingback.sendTelephonePage(this.partnerOrderNo);
        setTitleBar(getString(R.string.p_qd_title), ThemeManager.getInstance().getColor("color_ffffffff_dbffffff"), ThemeManager.getInstance().getColor("color_ff191919_ff202d3d"), ThemeManager.getInstance().getDrawable("pic_top_back"));
        initAgreementText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is reapplied only when the dark-mode setting differs from the value stored
        // last time, so an ordinary resume does no restyling.
        if (this.isDarkMode != AppConfig.isDarkMode(getContext())) {
            this.isDarkMode = AppConfig.isDarkMode(getContext());
            StyleSwitcher.applyTheme(getContext(), this.isDarkMode);
            ThemeConfig.loadRemoteConfig();
            this.refreshTheme();
        }
    }

    private void parseArguments() {
        if (this.getArguments() != null) {
            this.uri = UriUtil.getUri(this.getArguments());
            // Order fields are read only when a URI exists and its scheme matches; otherwise they
            // keep whatever values the base class holds.
            if (this.uri != null && "streamco".equals(this.uri.getScheme())) {
                this.partnerOrderNo = this.uri.getQueryParameter("partner_order_no");
                this.partner = this.uri.getQueryParameter("partner");
                this.platform = this.uri.getQueryParameter("platform");
                this.cashierType = this.uri.getQueryParameter("cashierType");
            }
        }
    }

    /**
     * clearButton is bound before bindPhoneInput because prefilling the phone fires the text
     * watcher, which toggles that button.
     */
    private void initViews(View contentView) {
        telEdit = contentView.findViewById(R.id.qd_phone_pay_tel_et);
        clearButton = contentView.findViewById(R.id.qd_phone_pay_tel_X);
        clearButton.setOnClickListener(this);
        TextView submitButton = contentView.findViewById(R.id.txt_phone_submit);
        ViewStyleUtil.setTextColor(submitButton, "color_ffffffff_fix");
        ViewStyleUtil.setBackgroundColor(submitButton, "color_ffff7e00_ffeb7f13");
        submitButton.setOnClickListener(this);
        bindPhoneInput(submitButton);
        initProductGrid(contentView);
        refreshTheme();
    }

    /**
     * Recolors views by theme key; it runs once at setup and again from onResume when dark mode
     * flips.
     */
    private void refreshTheme() {
        ViewStyleUtil.setBackgroundColor(findView(R.id.page_container), "color_ffffffff_ff131f30");
        ViewStyleUtil.setTextColor((TextView) findView(R.id.title_select_amount), "color_ff333333_dbffffff");
        ViewStyleUtil.setTextColor((TextView) findView(R.id.qd_phone_pay_tel_et), "color_ff333333_dbffffff");
        ((EditText) findView(R.id.qd_phone_pay_tel_et)).setHintTextColor(ThemeManager.getInstance().getColor("color_ff999999_75ffffff"));
        ViewStyleUtil.setImage(findView(R.id.qd_phone_pay_tel_X), "pic_qidou_sms_tel_x");
        ViewStyleUtil.setBackgroundColor(findView(R.id.p_phone_no_line), "color_ffededed_14ffffff");
        ViewStyleUtil.setTextColor((TextView) findView(R.id.qd_bottom_tip), "color_ff999999_75ffffff");
        ViewStyleUtil.setTextColor((TextView) findView(R.id.qd_agree_title), "color_ff999999_75ffffff");
    }

    private void bindPhoneInput(@NonNull final TextView submitButton) {
        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed slice, so the checks below always
                // see the full current number.
                String tel = telEdit.getText().toString();
                if (!StringUtils.isEmpty(tel)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Submit is enabled only at exactly 11 characters, with no digit check: 10 or 12
                // characters disable it.
                if (tel.length() == 11) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setText fires the watcher synchronously, so a prefilled 11-character number shows the
        // clear button and enables submit at once; the cursor is then moved to the end.
        String tel = LoginUtils.getUserPhone();
        if (!TextUtils.isEmpty(tel)) {
            telEdit.setText(tel);
            telEdit.setSelection(tel.length());
        }
    }

    private void initProductGrid(View contentView) {
        GridView gridView = contentView.findViewById(R.id.qd_phone_orders);
        // Assigned to the field here because updateProducts, reached from showUriResult, uses it
        // later.
        this.productAdapter = new ProductAdapter(activity);
        productAdapter.setColors(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"),
                ThemeManager.getInstance().getColor("color_ffffffff_fix"),
                ThemeManager.getInstance().getColor("color_ffff6201_ffeb7f13"));
        productAdapter.setType("qidou");
        productAdapter.setListener(new ProductAdapter.OnProductChangedListener() {
            @Override
            public void onProductChanged(AmountOption amountOption, boolean manually) {
                selectedProduct = amountOption;
                // A pingback is sent only for a non-null product chosen with manually set to true.
                if (selectedProduct != null && manually) {
                    QidouCashierPingback.sendTelephoneProductDisplay(String.valueOf(selectedProduct.index), partnerOrderNo);
                }
            }

            @Override
            public void onInputOverMax() {
            }
        });
        gridView.setAdapter(productAdapter);
    }

    @Override
    public void showUriResult(PayRequest payRequest) {
        // If the UI can no longer be updated, the result is dropped and counted as a load failure.
        if (!isUISafe()) {
            QidouCashierPingback.sendTelephoneLoadFail(this.partnerOrderNo);
            return;
        }
        orderInfo = payRequest;
        // The ratio is computed before updateProducts so the adapter gets the value for this
        // order.
        updateExchangeRatio(orderInfo);
        // A non-empty product list reveals the scroll view; a null order or an empty list logs a
        // failure and swaps in the retry view instead.
        if (this.orderInfo != null && this.orderInfo.products != null && (!this.orderInfo.products.isEmpty())) {
            setVisible(R.id.sview, true);
            updateProducts(this.orderInfo.products);
        } else {
            //埋点：面板换请求失败
            QidouCashierPingback.sendTelephoneLoadFail(this.partnerOrderNo);
            showLoading();
            setVisible(R.id.sview, false);
        }
    }

    private void updateExchangeRatio(PayRequest payRequest) {
        if (payRequest != null && payRequest.qdPayTypes != null && !payRequest.qdPayTypes.isEmpty()) {
            // Uses only the first pay type, scaled by 100: a ratio of 0.5 gives 50.0; with no pay
            // types the fixed 50 below is used.
            exchangeRatio = payRequest.qdPayTypes.get(0).exchargeRatio * 100.0;
        } else {
            exchangeRatio = 50d;
        }
    }

    @Override
    public void showUriInfo(PayResultInfo payResultInfo) {
        // The dialog and keyboard are cleared first, so neither stays over the next screen or over
        // the finishing activity.
        if (smsDialog != null) {
            smsDialog.hide();
        }
        StringUtils.hideSoftKeyboard(getActivity());
        if (payResultInfo != null) {
            // Needs this.uri to be non-null, since its string is passed to the result fragment.
            replaceFragment(QidouResultFragment.newInstance(payResultInfo.generateCashierResult(), this.uri.toString()), true);
        } else if (null != activity) {
            // With no result info, the activity finishes with RESULT_OK and a fixed
            // PAY_RESULT_STATE code in the intent.
            Intent intent = new Intent();
            intent.putExtra("PAY_RESULT_STATE", 620002);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void finishUri() {
        showProgress("");
    }

    /**
     * Despite its name, this hides the loading indicator and shows the empty view, whose click
     * reopens the same URI and so repeats the load path through showUriResult.
     */
    @Override
    public void showLoading() {
        hideLoading();
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openUri(uri);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        //埋点: 加载总时长
        QidouCashierPingback.sendTelephoneLoadTime(String.valueOf(loadTime), this.partnerOrderNo);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.qd_phone_pay_tel_X) {
            // Clearing the text fires the watcher, which hides this button and disables submit.
            telEdit.setText("");
        } else if (id == R.id.txt_phone_submit) {
            QidouCashierPingback.sendTelephoneGoPay(partnerOrderNo, partner, platform, cashierType);
            // Sends the order, the selected product's amount and the typed phone number; a reply
            // comes back through showUriError or showUriInfo.
            presenter.openUrl(orderInfo, selectedProduct.amount, telEdit.getText().toString());
        } else {
            PayLog.log("QiDouSmsFragment", "doNothing");
        }
    }

    @Override
    public void showUriError(final PrepayInfo prepayInfo) {
        if (getActivity() != null) {
            // The phone is captured once here, so later dialog actions use this number even if the
            // field changes.
            final String phone = telEdit.getText().toString();
            // The dialog is a view already in the layout, and its listeners are rebound on every
            // error callback.
            smsDialog = (QiDouSmsDialog) findView(R.id.p_half_screen_pay);
            smsDialog.setSubmitColors(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), ThemeManager.getInstance().getColor("color_ffffffff_fix"));
            smsDialog.setTel(phone);
            smsDialog.setIInputListener(new QiDouSmsDialog.SubmitListener() {

                @Override
                public void onSubmit(boolean isClick, @Nullable String code) {
                    // Payment is opened only when the submit came from a click, passing the prepay
                    // pay type and order number with the code.
                    if (isClick) {
                        presenter.openPayWeb(prepayInfo.payType, prepayInfo.partnerOrderNo, phone, code);
                    }
                }
            });
            smsDialog.setIClickCloseImgListener(new QiDouSmsDialog.CloseImgListener() {
                @Override
                public void onCloseImgClick(View view) {
                    smsDialog.hide();
                }
            });
            smsDialog.setIGetMsgCodeListener(new QiDouSmsDialog.GetMsgCodeListener() {
                @Override
                public void onGetMsgCodeClick(View view) {
                    // Requesting a new code repeats the submit request, using the current product
                    // amount and the captured phone.
                    presenter.openUrl(orderInfo, selectedProduct.amount, phone);
                }
            });
            smsDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // An open SMS dialog takes the back press first; only when none is showing does the screen
        // go back.
        if (smsDialog != null && smsDialog.isShowing()) {
            smsDialog.hide();
        } else {
            goBack();
        }
    }

    /**
     * Left empty because the presenter is built in onViewCreated.
     */
    @Override
    public void setPresenter(UriContract.UriPresenter payUriPresenter) {
    }

    @Override
    public boolean interceptBack() {
        // Returning true routes back presses to onBackPressed above.
        return true;
    }

    private void updateProducts(ArrayList<AmountOption> amountOptions) {
        // The default is chosen before setData so the adapter can highlight it; a null list leaves
        // the adapter's old data in place.
        selectDefaultProduct();
        this.productAdapter.setOneMoneyToBeans(this.exchangeRatio);
        if (amountOptions != null) {
            productAdapter.setData(amountOptions);
        }
        productAdapter.selectProduct(selectedProduct);
    }

    /**
     * An existing choice is kept, for example across a retry; otherwise the first product with
     * checked "1" wins, else the first item. For products A(checked "0") and B(checked "1") this
     * picks B; if none is checked it picks A.
     */
    private void selectDefaultProduct() {
        if (selectedProduct != null) {
            return;
        }
        if (orderInfo != null && orderInfo.products != null) {
            for (AmountOption amountOption : orderInfo.products) {
                if ("1".equals(amountOption.checked)) {
                    selectedProduct = amountOption;
                    break;
                }
            }
        }
        if (selectedProduct == null && (orderInfo != null && orderInfo.products != null && !orderInfo.products.isEmpty())) {
            selectedProduct = orderInfo.products.get(0);
        }
    }

    private void initAgreementText() {
        TextView textView = (TextView) findView(R.id.qd_agree_title);
        ViewStyleUtil.setTextColor(textView, "color_ff999999_75ffffff");
        if (textView != null) {
            String hint = getString(R.string.p_qd_agreement);
            SpannableString ss = new SpannableString(hint);
            // highlight the last 8 characters (the agreement link text)
            ss.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market")),
                    hint.length() - 8, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(ss);
            // A tap anywhere on the text, not only on the highlighted part, opens the agreement
            // page in a web view.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebParams webParams = new WebParams.WebParamsBuilder().setUrl("https://www.streamco.example/common/virtualCoinProtocol.html").build();
                    AppConfig.openWebView(getContext(), webParams);
                }
            });
        }
    }

}
