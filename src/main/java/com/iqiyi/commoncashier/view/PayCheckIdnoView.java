/*
 * A full-panel form that collects a name and an ID number and submits them for a real-name check.
 * initViews must run first because every other method uses the views it finds. After it come
 * setActivity, setPartner and setOnResultCallback, and then bindListeners, which wires the inputs
 * and buttons and sends the entry pingback with the partner. Text watchers keep the next button
 * enabled only while both fields are non-empty, and tapping it sends the request through
 * CashierApi. Outcomes reach the caller through OnResultCallback: the check status on success, or
 * an empty status when the panel is closed or the response is null.
 */
package com.iqiyi.commoncashier.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.util.ShapeUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.model.CheckStatusResult;
import com.iqiyi.commoncashier.pingback.QidouCashierPingback;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;
import com.velreren.net.http.ApiCallback;

public class PayCheckIdnoView extends LinearLayout {
    /**
     * The inflated layout. Every view field below is looked up from it in initViews and stays null
     * until then.
     */
    private View rootView;
    private View titleBar;
    private View closeButton;
    private TextView titleText;

    private TextView nameErrorText;
    private TextView nextButton;
    private EditText nameEdit;
    private ImageView nameClearButton;
    private View nameDivider;

    private TextView identificationErrorText;
    private ImageView identificationClearButton;
    private View identificationDivider;
    private EditText identificationEdit;

    /**
     * Sent with both the entry and the submit pingbacks. Set it before bindListeners, which sends
     * the first one.
     */
    private String partner;
    /**
     * Used both for the check request and for hiding the keyboard in hide.
     */
    private Activity activity;
    /**
     * Receives the check outcome; notifyCancelled skips it when it is unset.
     */
    private OnResultCallback resultCallback;
    /**
     * Kept so that hide can detach the exact watcher instances added by bindListeners.
     */
    private TextWatcher nameWatcher, identificationWatcher;

    public PayCheckIdnoView(Context context) {
        super(context);
    }

    public PayCheckIdnoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayCheckIdnoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PayCheckIdnoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initViews() {
        // Inflating with this as the root attaches the layout as this view's children, so the
        // returned rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_check_idno, this);
        // The skin is applied and reloaded before the ViewStyleUtil calls below, so they read the
        // current mode's styles.
        StyleSwitcher.applyTheme(getContext(), AppConfig.isNightMode(getContext()));
        ThemeConfig.loadRemoteConfig(); // 更新皮肤配置

        titleBar = rootView.findViewById(R.id.page_title_pannel);
        ViewStyleUtil.applyStyle(titleBar, "");

        closeButton = rootView.findViewById(R.id.page_close_btn);// 标题栏的退出按钮
        ViewStyleUtil.applyIconStyle((ImageView) closeButton, "pic_top_back");

        titleText = (TextView) rootView.findViewById(R.id.page_Title);
        ViewStyleUtil.applyStyle(titleText, "");

        nameErrorText = (TextView) rootView.findViewById(R.id.check_name);
        identificationErrorText = (TextView) rootView.findViewById(R.id.check_identification);

        nextButton = (TextView) rootView.findViewById(R.id.check_next_btn);

        nameEdit = (EditText) rootView.findViewById(R.id.name_edit);
        nameClearButton = (ImageView) rootView.findViewById(R.id.name_close);
        identificationClearButton = (ImageView) rootView.findViewById(R.id.identification_close);

        nameDivider = rootView.findViewById(R.id.name_divider);
        identificationDivider = rootView.findViewById(R.id.identification_divider);

        identificationEdit = (EditText) rootView.findViewById(R.id.identification_edit);

        applyViewStyles();
    }

    /**
     * Styles the static texts, inputs, clear icons and dividers. It runs once from initViews,
     * after all fields have been found.
     */
    private void applyViewStyles() {
        // 容器
        ViewStyleUtil.applyStyle((View) findViewById(R.id.page_container), "");

        // 标题
        ViewStyleUtil.applyStyle((TextView) findViewById(R.id.check_title), "");

        // 副标题
        ViewStyleUtil.applyStyle((TextView) findViewById(R.id.check_sub_title), "");

        // 姓名校验错误信息
        ViewStyleUtil.applyStyle(nameErrorText, "");

        // 姓名输入框
        ViewStyleUtil.applyStyle(nameEdit, "");
        ViewStyleUtil.applyStyle((TextView) nameEdit, "");

        // 清除姓名按钮
        ViewStyleUtil.applyIconStyle(nameClearButton, "");

        // 姓名输入框分隔线
        ViewStyleUtil.applyStyle(nameDivider, "");

        // 证件校验错误信息
        ViewStyleUtil.applyStyle(identificationErrorText, "");

        // 证件号码输入框
        ViewStyleUtil.applyStyle(identificationEdit, "");
        ViewStyleUtil.applyStyle((TextView) identificationEdit, "");

        // 清除证件号码按钮
        ViewStyleUtil.applyIconStyle(identificationClearButton, "");

        // 证件号码输入框分割线
        ViewStyleUtil.applyStyle(identificationDivider, "");
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void bindListeners() {
        // 姓名空值校验
        nameEdit.setText("");
        nameClearButton.setVisibility(GONE);
        ViewStyleUtil.applyStyle(nameDivider, "");
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change re-evaluates the next button. An empty field hides its clear icon;
                // a non-empty one shows the icon together with the error text view.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    updateNextButton();
                    nameErrorText.setVisibility(INVISIBLE);
                    nameClearButton.setVisibility(GONE);
                    ViewStyleUtil.applyStyle(nameDivider, "");
                } else {
                    updateNextButton();
                    nameErrorText.setVisibility(VISIBLE);
                    nameClearButton.setVisibility(VISIBLE);
                    ViewStyleUtil.applyStyle(nameDivider, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };
        nameEdit.removeTextChangedListener(nameWatcher);
        nameEdit.addTextChangedListener(nameWatcher);
        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the watcher fires, which hides the clear icon
                // and disables the next button.
                nameEdit.setText("");
            }
        });

        // 证件号码空值校验
        identificationEdit.setText("");
        identificationClearButton.setVisibility(GONE);
        ViewStyleUtil.applyStyle(identificationDivider, "");
        identificationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(identificationEdit.getText().toString())) {
                    updateNextButton();
                    identificationErrorText.setVisibility(INVISIBLE);
                    identificationClearButton.setVisibility(GONE);
                    ViewStyleUtil.applyStyle(identificationDivider, "");
                } else {
                    updateNextButton();
                    identificationErrorText.setVisibility(VISIBLE);
                    identificationClearButton.setVisibility(VISIBLE);
                    ViewStyleUtil.applyStyle(identificationDivider, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };
        identificationEdit.removeTextChangedListener(identificationWatcher);
        identificationEdit.addTextChangedListener(identificationWatcher);
        identificationClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the name clear button: the watcher reacts to the emptied field and
                // updates the icon and the next button.
                identificationEdit.setText("");
            }
        });

        // 默认按钮不亮
        updateNextButton();
        // 点击下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击下一步开始提交校验
                if (nameEdit != null && identificationEdit != null) {
                    // The button is disabled while either field is empty, so both values are
                    // non-empty when this runs.
                    submitIdno(nameEdit.getText().toString(), identificationEdit.getText().toString());
                }
            }
        });

        // 点击标题栏的退出按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the panel first and then reports an empty status, which the
                // callback defines as closed.
                hide();
                notifyCancelled();
            }
        });

        // The entry pingback is sent every time the listeners are bound.
        QidouCashierPingback.sendRealNameCheck(partner);
    }

    // 刷新按钮颜色及可点样式
    private void updateNextButton() {
        // Reads both fields directly, so it gives the same answer whether called from either
        // watcher or from bindListeners. For example, a name of "A" with an empty ID gives false,
        // so the button is disabled with alpha 0.8.
        boolean canClick = !StringUtils.isEmpty(nameEdit.getText().toString())
                && !StringUtils.isEmpty(identificationEdit.getText().toString());
        nextButton.setEnabled(canClick);
        ViewStyleUtil.applyStyle(nextButton, "");

        // 圆角背景 + 皮肤颜色
        ShapeUtil.setCornerBackground(nextButton, ThemeManager.getInstance().getColor(""),
                ThemeManager.getInstance().getColor(""),
                StringUtils.dp2px(getContext(), 22), StringUtils.dp2px(getContext(),22),
                StringUtils.dp2px(getContext(), 22), StringUtils.dp2px(getContext(), 22));

        // A disabled button stays visible at 0.8 alpha rather than being hidden.
        if (canClick) {
            nextButton.setAlpha(1f); // 高亮
        } else {
            nextButton.setAlpha(0.8f); // 不可点击
        }
    }

    /**
     * Detaching the watchers stops the hidden panel from reacting to text changes. bindListeners
     * must run again to reattach them.
     */
    public void hide() {
        setVisibility(View.GONE); // 隐藏校验窗口

        // 移除对输入框的监听
        if (identificationWatcher != null && identificationEdit != null) {
            identificationEdit.removeTextChangedListener(identificationWatcher);
        }

        if (nameEdit != null && nameWatcher != null) {
            nameEdit.removeTextChangedListener(nameWatcher);

        }

        // Uses the activity passed to setActivity.
        StringUtils.hideKeyboard(activity);
    }

    /**
     * Reports an empty status, which the interface defines as closed or failed. Does nothing when
     * no callback is set.
     */
    public void notifyCancelled() {
        if (resultCallback != null) {
            resultCallback.onResult("");
        }
    }

    // 提交真实姓名校验
    public void submitIdno(String name, String identification) {
        // The request carries the activity and the two raw field values; the response is handled
        // by the callback below.
        CashierApi.buildMinorCertCheckRequest(activity, "", name, identification)
                .execute(new ApiCallback<CheckStatusResult>() {
                    @Override
                    public void onResponse(CheckStatusResult result) {
                        handleResponse(result);
                    }

                    public void handleResponse(CheckStatusResult result) {
                        // There are four outcomes. SUCC passes the status to the caller. Any other
                        // status shows the server message or a default toast, leaves the panel
                        // open and makes no callback. A null result shows the default toast and
                        // reports an empty status. A transport error only shows the toast.
                        if (result != null) {
                            String status = result.checkStatus;
                            if (!"SUCC".equals(status)) {
                                if (!StringUtils.isEmpty(result.msg))  {
                                    ToastUtils.showToast(getContext(), result.msg);
                                } else {
                                    ToastUtils.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                                }
                            } else  {
                                // On success this view stays visible; hiding it is left to the
                                // callback.
                                resultCallback.onResult(status);
                            }
                        } else {
                            ToastUtils.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));

                            // 失败时回调空状态
                            resultCallback.onResult("");
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        // No callback is made here, so the panel stays open for another attempt.
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                    }
                });

        // The submit pingback is sent once per submit, right after execute is called, whatever the
        // outcome.
        QidouCashierPingback.sendRealNameContinue(partner);
    }

    /**
     * SUCC means the check passed. An empty status means the panel was closed or the response was
     * null.
     */
    public interface OnResultCallback {
        /**
         * 返回信息
         *@param status 校验状态，"SUCC"为成功校验，""为关闭或失败
         */
        void onResult(String status);
    }
}
