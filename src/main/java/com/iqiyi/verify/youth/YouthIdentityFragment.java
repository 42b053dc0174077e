/*
 * Collects a real name and an ID number for youth mode, verifies them with YouthRequests, and on
 * success replaces itself with the youth appeal page. The process id comes from JSON in the
 * activity's transform data and is sent with the request. Text watchers keep each clear icon and
 * the next button in step with the two fields. submitRealName checks the name length and the ID
 * format before sending.
 */
package com.iqiyi.verify.youth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.login.util.InputViewUtils;
import com.iqiyi.passportsdk.callback.RequestCallback;
import com.iqiyi.passportsdk.request.YouthRequests;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import org.velreren.android.video.ui.account.R;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.page.BaseUiPage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;

/*
 * 身份信息填写
 * */
public class YouthIdentityFragment extends BaseUiPage implements View.OnClickListener {
    private TextView nextButton;
    private EditText identityInput;
    private ImageView identityClearButton;
    private EditText realNameInput;
    private ImageView realNameClearButton;
    /**
     * Parsed once in readProcessId; it stays null if the transform data is missing or its JSON
     * fails to parse.
     */
    private String processId;
    @Override
    protected int getLayoutId() {
        return R.layout.psdk_layout_youth_indetity_info;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        readProcessId();

        this.realNameClearButton = (ImageView) rootView.findViewById(R.id.psdk_iv_real_name_clear);
        this.realNameClearButton.setOnClickListener(this);
        this.realNameInput = (EditText) rootView.findViewById(R.id.psdk_et_realname);
        this.identityClearButton = (ImageView) rootView.findViewById(R.id.psdk_identity_clear);
        this.identityClearButton.setOnClickListener(this);
        this.nextButton = (TextView) rootView.findViewById(R.id.psdk_tv_next);
        this.nextButton.setOnClickListener(this);
        this.identityInput = (EditText) rootView.findViewById(R.id.psdk_et_phone_num);
        this.realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of either field updates its clear icon and re-checks the next button.
                setRealNameClearVisible(s.length() > 0);
                updateNextButton();
            }
        });
        this.realNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The clear icon shows only while the field has focus and text.
                    setRealNameClearVisible(!CommonUtils.isEmpty(realNameInput.getText().toString()));
                } else {
                    setRealNameClearVisible(false);
                }
            }
        });
        this.identityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setIdentityClearVisible(s.length() > 0);
                updateNextButton();
            }
        });
        this.identityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setIdentityClearVisible(!CommonUtils.isEmpty(identityInput.getText().toString()));
                } else {
                    setIdentityClearVisible(false);
                }
            }
        });
    }

    private void setRealNameClearVisible(boolean visible) {
        // INVISIBLE keeps the icon's layout space, so the input does not shift.
        this.realNameClearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setIdentityClearVisible(boolean visible) {
        this.identityClearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateNextButton() {
        String realName = this.realNameInput.getText().toString();
        String identityNo = this.identityInput.getText().toString();
        // Enabled only when both fields are non-empty; for example, a name alone keeps it
        // disabled.
        nextButton.setEnabled(!(CommonUtils.isEmpty(realName) || CommonUtils.isEmpty(identityNo)));
    }

    private void readProcessId() {
        Object transformData = activity.getTransformData();
        // A null or non-Bundle value skips parsing and leaves processId null.
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            String str = bundle.getString("youth_json_data");
            try {
                JSONObject jsonObject = new JSONObject(str);
                this.processId = JsonUtils.readString(jsonObject, "process_id");
            } catch (JSONException exception) {
                ErrorLog.logError(exception);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Clicks are told apart by view id. Clearing with setText(null) fires the watcher, which
        // hides the icon and disables next.
        if(vid == R.id.psdk_iv_real_name_clear){
            this.realNameInput.setText(null);
        } else if(vid == R.id.psdk_identity_clear){
            this.identityInput.setText(null);
        } else if(vid == R.id.psdk_tv_next){
            submitRealName();
        }
    }

    private void submitRealName() {
        String realName = this.realNameInput.getText().toString();
        try {
            int length = realName.getBytes("").length;
            // A name of 2 bytes or fewer gets the name toast. A longer one moves on to the ID
            // check by PsdkUtils.isValidTail.
            if (length > 2) {
                String identityNo = this.identityInput.getText().toString();
                if (!PsdkUtils.isValidTail(identityNo)) {
                    ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
                    return;
                } else {
                    // The keyboard is hidden and the loading bar shown only after both checks
                    // pass; each callback dismisses the bar.
                    InputViewUtils.hideKeyboard(realNameInput);
                    activity.showLoginLoadingBar(null);
                    YouthRequests.verifyIdentity(processId, realName, identityNo, new RequestCallback() {
                        public void handleVerifyResult(JSONObject jsonObject) {
                            activity.dismissLoadingBar();
                            // The server's process id and real name, not the local input, are
                            // passed on to the appeal page.
                            String processId = JsonUtils.readString(jsonObject, "process_id");
                            String realName = JsonUtils.readString(jsonObject, "real_name");
                            openYouthAppeal(processId, realName);
                        }

                        @Override
                        public void onNetworkError(Object object) {
                            activity.dismissLoadingBar();
                            ToastUtils.showToast(CurrentUserHolder.getContext(), R.string.psdk_net_err);
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            activity.dismissLoadingBar();
                            DialogHelper.showErrorDialog(activity, message, null);
                        }

                        @Override
                        public void onSuccess(Object object) {
                            handleVerifyResult((JSONObject) object);
                        }
                    });
                }
            }else{
                ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_name);
            }
        } catch (UnsupportedEncodingException exception) {
            ErrorLog.logError(exception);
        }
    }

    private void openYouthAppeal(String processId, String realName) {
        Bundle bundle = new Bundle();
        JSONObject jsonObject = new JSONObject();
        try {
            // The bundle carries no youth_page_type, so YouthAppealFragment reads 0 and shows its
            // identity form. It fills the name from this real_name.
            jsonObject.put("process_id", processId);
            jsonObject.put("real_name", realName);
            bundle.putString("youth_json_data", String.valueOf(jsonObject));
            // The bundle is stored as transform data because YouthAppealFragment reads it back
            // from the activity.
            activity.setTransformData(bundle);
            activity.replaceUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), true, bundle);
        } catch (JSONException exception) {
            ErrorLog.logError(exception);
        }
    }
}
