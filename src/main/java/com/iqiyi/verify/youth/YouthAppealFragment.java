/*
 * Shows one of two youth-mode appeal forms, chosen by a page type and JSON passed through the
 * activity's transform data. The identity form asks for a contact phone number and an uploaded
 * photo; the tail form asks for the last characters of an ID number. onViewCreated reads the data,
 * binds the views with every form hidden, and then showPageByType fills in the real name and
 * process id and reveals one form. AvatarModifier handles the photo and reports back through the
 * AvatarCallback methods, where onIconChanged stores the URL that submitting and the full-picture
 * preview need. Each form posts to YouthRequests with the stored process id.
 */
package com.iqiyi.verify.youth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.page.BaseUiPage;
import com.iqiyi.avatar.AvatarCallback;
import com.iqiyi.avatar.AvatarModifier;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import psdk.otherlogin.PDV;
import psdk.otherlogin.PLL;

public class YouthAppealFragment extends BaseUiPage implements View.OnClickListener, AvatarCallback {
    private PLL identityLayout;
    private PLL identityTailLayout;
    private PLL fullPicLayout;
    private TextView realNameText;
    private TextView tailRealNameText;
    private EditText phoneInput;
    private TextView tailIdentityTips;
    private EditText tailIdentityInput;
    private TextView submitCheckButton;
    private TextView tailSubmitButton;
    private ImageView phoneClearButton;
    private ImageView tailIdentityClearButton;
    private TextView tailTopTips;
    private PDV identityPicView;
    private PDV fullPicView;
    private TextView uploadTipText;
    private AvatarModifier imageUploadHelper;
    /**
     * Read from the JSON and sent with both requests; it stays null when no JSON arrived.
     */
    private String processId;
    private String realName;
    private String uploadedImageUrl; // 鉴权图片
    /**
     * Set only by onIconChanged. It gates submitting the phone form, enabling its button and
     * opening the preview.
     */
    private boolean imageUploaded = false; // 图片是否已上传
    /**
     * Lets the back key close the preview before anything else happens.
     */
    private boolean fullPicVisible = false;
    /**
     * Bundle.getInt gives 0 when the key is missing, so a bundle without it opens the identity
     * form.
     */
    private int pageType;
    private JSONObject jsonData;
    /**
     * Set only for page type 2; otherwise it stays 0.
     */
    private int idNoSuffixLen;
    @Override
    protected int getLayoutId() {
        return R.layout.psdk_layout_youth_appeal;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        readTransformData();

        bindViews(rootView);

        showPageByType(pageType, jsonData);
    }

    private void readTransformData() {
        Object transformData = activity.getTransformData();
        // instanceof is false for null, so missing data leaves pageType at 0 and jsonData at null.
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            this.pageType = bundle.getInt("youth_page_type");
            String str = bundle.getString("youth_json_data");
            // An empty string or a parse failure leaves jsonData null. The handlers still show
            // their form, but without a name or process id.
            if (!CommonUtils.isEmpty(str)) {
                try {
                    this.jsonData = new JSONObject(str);
                } catch (JSONException exception) {
                    ErrorLog.logError(exception);
                }
            }
        }
    }

    private void bindViews(View rootView) {
        // Both forms and the preview start hidden, and only showPageByType or showFullPic reveals
        // one.
        this.identityLayout = (PLL) rootView.findViewById(R.id.psdk_ll_identity_layout); // 身份证填写布局包裹
        this.identityLayout.setVisibility(View.GONE);
        this.identityTailLayout = (PLL) rootView.findViewById(R.id.psdk_ll_identity_tail_layout); // 身份证尾号填写布局包裹
        this.identityTailLayout.setVisibility(View.GONE);
        this.fullPicLayout = (PLL) rootView.findViewById(R.id.psdk_ll_full_pic); // 查看全图布局包裹
        this.fullPicLayout.setVisibility(View.GONE);
        this.realNameText = (TextView) rootView.findViewById(R.id.psdk_tv_realname); // 真实姓名填充
        this.phoneInput = (EditText) rootView.findViewById(R.id.psdk_et_phone_num); // 可联系到本人的手机号
        this.phoneClearButton = (ImageView) rootView.findViewById(R.id.psdk_phone_clear);
        this.phoneClearButton.setOnClickListener(this);
        this.uploadTipText = (TextView) rootView.findViewById(R.id.psdk_click_upload_tv);
        this.uploadTipText.setOnClickListener(this);
        this.identityPicView = (PDV) rootView.findViewById(R.id.psdk_iv_identity_pic); // 上传的照片
        this.identityPicView.setOnClickListener(this);
        this.fullPicView = (PDV) rootView.findViewById(R.id.psdk_iv_full_pic); // 查看全图
        this.fullPicView.setOnClickListener(this);
        // The helper gets this fragment as its callback. Pointing avatarView at identityPicView
        // makes the chosen image appear in the identity form.
        this.imageUploadHelper = new AvatarModifier(activity, this, this, rootView, null);
        this.imageUploadHelper.avatarView = this.identityPicView;
        this.imageUploadHelper.refreshAvatarForMode(true);
        this.submitCheckButton = (TextView) rootView.findViewById(R.id.psdk_tv_submit_check); // 提交校验
        this.submitCheckButton.setOnClickListener(this);
        this.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // 改变提交按钮状态
                    updateSubmitState();
                }
                // The clear icon follows emptiness on every edit; for example, typing one
                // character shows it.
                setPhoneClearVisible(s.length() > 0);
            }
        });
        this.phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the icon only if the field has text, and losing focus always
                // hides it, so only the focused field offers clearing.
                if (hasFocus) {
                    setPhoneClearVisible(!CommonUtils.isEmpty(phoneInput.getText().toString()));
                } else {
                    setPhoneClearVisible(false);
                }
            }
        });
        this.tailRealNameText = (TextView) rootView.findViewById(R.id.psdk_tv_tail_real_name);
        this.tailIdentityInput = (EditText) rootView.findViewById(R.id.psdk_et_tail_identity_card); // 身份证尾号
        this.tailIdentityClearButton = (ImageView) rootView.findViewById(R.id.psdk_tail_identity_clear);
        this.tailIdentityClearButton.setOnClickListener(this);
        this.tailIdentityTips = (TextView) rootView.findViewById(R.id.psdk_tv_tail_identity_tips);
        this.tailTopTips = (TextView) rootView.findViewById(R.id.psdk_tv_tail_top_tips);
        this.tailSubmitButton = (TextView) rootView.findViewById(R.id.psdk_tv_tail_submit); // 提交身份证尾号
        this.tailSubmitButton.setOnClickListener(this);
        this.tailIdentityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tail submit button is enabled only at exactly idNoSuffixLen characters. With
                // 8, for example, seven or nine characters disable it.
                if (s.length() == idNoSuffixLen) {
                    tailSubmitButton.setEnabled(true);
                } else {
                    tailSubmitButton.setEnabled(false);
                }
                setTailClearVisible(s.length() > 0);
            }
        });
        this.tailIdentityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setTailClearVisible(!CommonUtils.isEmpty(tailIdentityInput.getText().toString()));
                } else {
                    setTailClearVisible(false);
                }
            }
        });
    }

    private void setPhoneClearVisible(boolean visible) {
        // INVISIBLE keeps the icon's layout space, so the input does not shift when it toggles.
        this.phoneClearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTailClearVisible(boolean visible) {
        this.tailIdentityClearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void fillRealName() {
        // An empty name leaves both name texts as the layout set them.
        if (!CommonUtils.isEmpty(this.realName)) {
            this.realNameText.setText(this.realName);
            this.tailRealNameText.setText(this.realName);
        }
    }

    private void showPageByType(int pageType, JSONObject jsonData) {
        // 0 opens the identity form, 1 opens the identity form with the upload prompt changed to
        // the upload-again text, and 2 opens the tail form.
        switch (pageType) {
            case 0:
                handleIdentityResult(jsonData);
                break;
            case 1:
                handleUploadResult(jsonData);
                break;
            case 2:
                handleAppealResult(jsonData);
                break;
            default:
                DebugLog.logDebug("PsdkYouthAppealPage--->", "none of useful pageType");
                // Any other type logs and leaves the page through a back key.
                activity.sendBackKey();
                break;
        }
    }

    private void handleAppealResult(JSONObject jsonData) {
        if (jsonData != null) {
            this.realName = JsonUtils.readString(jsonData, "real_name");
            this.processId = JsonUtils.readString(jsonData, "process_id");
            String tips = JsonUtils.readString(jsonData, "msg");
            this.idNoSuffixLen = JsonUtils.readInt(jsonData, "id_no_suffix_len");
            // The tip is formatted with the required length, for example 8.
            this.tailIdentityTips.setText(getString(R.string.psdk_youth_identity_card_id_tail8, this.idNoSuffixLen));
            // A non-empty server message replaces the default top tip.
            if (!CommonUtils.isEmpty(tips)) {
                this.tailTopTips.setText(tips);
            }
            fillRealName();
        }
        // The tail form is shown even when jsonData is null. In that case idNoSuffixLen stays 0
        // and the tip is not formatted.
        showTailForm();
    }

    private void showIdentityForm() {
        this.identityTailLayout.setVisibility(View.GONE);
        this.identityLayout.setVisibility(View.VISIBLE);
    }

    private void showTailForm() {
        this.identityTailLayout.setVisibility(View.VISIBLE);
        this.identityLayout.setVisibility(View.GONE);
    }

    private void handleIdentityResult(JSONObject jsonData) {
        if (jsonData != null) {
            this.realName = JsonUtils.readString(jsonData, "real_name");
            this.processId = JsonUtils.readString(jsonData, "process_id");
            fillRealName();
        }
        showIdentityForm();
    }

    private void handleUploadResult(JSONObject jsonData) {
        if (jsonData  != null) {
            this.realName = JsonUtils.readString(jsonData, "real_name");
            this.processId = JsonUtils.readString(jsonData, "process_id");
            fillRealName();
            this.uploadTipText.setText(R.string.psdk_upload_again);
        }
        showIdentityForm();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the helper, which runs the photo flow.
        this.imageUploadHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the helper's temporary file once the view is gone.
        this.imageUploadHelper.clearTempFile();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // With the preview open, back only closes it. Otherwise the helper's onBackPressed result
        // decides, and only other keys reach the base class.
        if (this.fullPicVisible && keyCode == KeyEvent.KEYCODE_BACK) {
            hideFullPic();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return this.imageUploadHelper.onBackPressed();
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.psdk_phone_clear){
            // Clearing the text fires the watcher, which hides the clear icon.
            this.phoneInput.setText(null);
        } else if(vid == R.id.psdk_click_upload_tv){
            this.imageUploadHelper.showPopupMenu();
        } else if(vid == R.id.psdk_tv_submit_check){
            submitPhoneNumber();
        } else if(vid == R.id.psdk_tail_identity_clear){
            this.tailIdentityInput.setText(null);
        } else if(vid == R.id.psdk_tv_tail_submit){
            submitTailIdentity();
        } else if(vid == R.id.psdk_iv_identity_pic){
            showFullPic();
        } else if(vid == R.id.psdk_iv_full_pic){
            hideFullPic();
        }
    }

    private void showFullPic() {
        // Nothing is previewed until an upload has succeeded.
        if (!this.imageUploaded) return;
        this.fullPicVisible = true;
        this.fullPicLayout.setVisibility(View.VISIBLE);
        this.fullPicView.setImageURI(this.uploadedImageUrl);
    }

    private void hideFullPic() {
        this.fullPicVisible = false;
        this.fullPicLayout.setVisibility(View.GONE);
    }

    private void submitTailIdentity() {
        String tailIdentity = this.tailIdentityInput.getText().toString();
        // Example with idNoSuffixLen 8 and input "12345678": the length passes, front is "123456",
        // which must be digits, and validationCode is the single character "7" at index 6. The
        // character at index 7 is not inspected here.
        if (CommonUtils.isEmpty(tailIdentity) || tailIdentity.length() != this.idNoSuffixLen) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
            return;
        } else {
            // 除最后两位外必须全是数字
            String front = tailIdentity.substring(0, this.idNoSuffixLen - 2);
            if (!CommonUtils.isDigits(front)) {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
                return;
            }
            String validationCode = tailIdentity.substring(this.idNoSuffixLen - 2, this.idNoSuffixLen - 1);
            if (!CommonUtils.isDigits(validationCode) && !"".equalsIgnoreCase(validationCode)) {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
                return;
            }
        }
        // The keyboard is hidden before the loading bar and the request.
        InputViewUtils.hideKeyboard(this.tailIdentityInput);
        submitYouthIdentity(tailIdentity);
    }

    private void submitYouthIdentity(String tailIdentityCard) {
        // Each callback below dismisses this loading bar before reporting.
        activity.showLoginLoadingBar(null);
        YouthRequests.verifyIdTail(this.processId, tailIdentityCard, new RequestCallback() {
            public void openYouthModelSetting(String token) {
                activity.dismissLoadingBar();
                // On success the result is cast to a String and passed as the token to the youth
                // mode setting route, together with type 4. The activity is then finished.
                QYIntent qyIntent = new QYIntent("iqiyi://router/youth_model_set");
                qyIntent.withParams("type", 4);
                qyIntent.withParams("token", token);
                ActivityRouter.getInstance().start(activity, qyIntent);
                activity.finish();
            }

            @Override
            public void onNetworkError(Object object) {
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_net_err);
            }

            @Override
            public void onFailed(String code, String message) {
                activity.dismissLoadingBar();
                DialogHelper.showErrorDialog(activity, message, null);
            }

            @Override
            public void onSuccess(Object object) {
                openYouthModelSetting((String) object);
            }
        });
    }

    private void submitPhoneNumber() {
        String phoneNumber = this.phoneInput.getText().toString();
        // The number is validated against area code 86 before the upload check, so a bad number is
        // reported first.
        if (!CommonUtils.isValidPhone("86", phoneNumber)) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_phone_num);
            return;
        }
        if (!this.imageUploaded) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_please_upload_pic);
            return;
        }
        InputViewUtils.hideKeyboard(this.phoneInput);
        activity.showLoginLoadingBar(null);
        // The third argument is sent empty; the image URL comes from onIconChanged.
        YouthRequests.submitAppeal(processId, phoneNumber, "", uploadedImageUrl, new RequestCallback() {
            @Override
            public void onNetworkError(Object object) {
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_net_err);
            }

            public void showSubmitResult(String s) {
                activity.dismissLoadingBar();
                // Dismissing the result dialog sends a back key, so the page closes after the user
                // reads it.
                DialogHelper.showErrorDialog(activity, s, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.sendBackKey();
                    }
                });
            }

            @Override
            public void onFailed(String code, String message) {
                activity.dismissLoadingBar();
                DialogHelper.showErrorDialog(activity, message, null);
            }

            @Override
            public void onSuccess(Object object) {
                showSubmitResult((String) object);
            }
        });
    }


    @Override
    public void onAvatarReady() {
        // Shows the activity's loading bar; dismissLoading hides it again.
        activity.showLoadingBar(null, false);
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onIconChanged(String imageUrl) {
        // An empty URL is ignored and the previous upload state is kept.
        if (!CommonUtils.isEmpty(imageUrl)) {
            uploadedImageUrl = imageUrl;
            imageUploaded = true;
            this.identityPicView.setImageURI(imageUrl);
            // An upload can enable the submit button if a phone number is already entered.
            updateSubmitState();
            this.uploadTipText.setText(R.string.psdk_upload_again);
        }
    }

    /**
     * 更新提交按钮的状态
     */
    private void updateSubmitState() {
        // Without an image the button is disabled. With one, it is enabled only when the phone is
        // not blank; a blank phone leaves its state unchanged.
        if (!imageUploaded) {
            submitCheckButton.setEnabled(false);
            return;
        }

        String phone = this.phoneInput.getText().toString();
        if (!CommonUtils.isBlank(phone)) {
            submitCheckButton.setEnabled(true);
        }
    }

    public void onUploadFailed(String errorMsg) {

    }

    @Override
    public void onCancel() {

    }

    public void onAvatarReset() {

    }
}
