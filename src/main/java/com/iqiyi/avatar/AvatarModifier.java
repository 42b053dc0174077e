/*
 * Lets the user replace their profile avatar and nickname, either from a camera shot or gallery
 * image or by importing the picture from a linked QQ or WeChat account. A menu (a popup window or
 * a custom bottom menu) sends each choice to onClick or to onItemClick. Local images are picked
 * and cropped through the host fragment's startActivityForResult, re-encoded off the main thread
 * and handed to an AvatarUploader, whose result comes back through uploadHandler. Account imports
 * run as network callbacks that end in saveIconUrl; these callbacks hold only soft references to
 * the activity, the views and the AvatarCallback. The path of the current temporary image lives in
 * avatarPath, and it survives recreation through saveState and the constructor's bundle.
 */
package com.iqiyi.avatar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.j.bitmap.BitmapUtils;
import com.iqiyi.passportsdk.PassportLoader;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportSocialApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.res.R;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.LoginSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.basecore.widget.ui.IPermissionCallBack;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.BottomMenu;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.CustomBottomMenu;
import org.velreren.video.module.icommunication.Callback;

import psdk.otherlogin.PDV;

public class AvatarModifier implements View.OnClickListener {
    public static String qqImgTempName = "qqImgTemp";
    /**
     * Selects between two gallery flows in launchPicker and decides whether startCrop asks for a
     * fixed output size.
     */
    private final static boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Static, so it is shared by every instance; onBackPressed only uses it together with
     * uploaded.
     */
    private static boolean finishOnBack = false;
    /**
     * Static and shared by every instance. It is set to true after a local upload succeeds or
     * after saveIconUrl succeeds, and nothing in this class sets it back to false.
     */
    private static boolean uploaded = false;
    public PDV avatarView;
    public EditText nicknameEdit;
    public PopupWindow popupWindow;
    WechatCodeReceiver wechatReceiver;
    /**
     * 0 by default, and 1 when the host fragment is a PersonalInfoEditFragment; applyPickedAvatar
     * currently does the same thing for both values.
     */
    int fragmentType = 0;
    private PBActivity activity;
    private Fragment fragment; // 头像修改所在的fragment
    private AvatarCallback callback;
    private View anchorView;
    /**
     * Path of the temporary image file for the current pick/crop round. launchPicker and startCrop
     * each replace it with a fresh name, and onActivityResult and processPickedImage read it to
     * find the image.
     */
    private String avatarPath;
    /**
     * saveState sets this to false, so clearTempFile keeps the temp files while a saved avatarPath
     * may still be restored.
     */
    private boolean shouldClearTemp = true;
    /**
     * Set by refreshAvatarForMode. It chooses the youth or regular toast strings, the second
     * argument passed to uploadFile, and whether a successful upload's URL is written into the
     * cached user info.
     */
    private boolean isYouth;
    /**
     * Runs on the main looper and receives AvatarUploader results: what 1 is success with the icon
     * URL in obj, and what 2 is failure with an optional message in obj.
     */
    @SuppressLint("HandlerLeak")
    private final Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Records the success statically so onBackPressed can finish the activity when
                    // finishOnBack is set.
                    setUploaded(true);
                    callback.dismissLoading();
                    String iconUrl = (String) msg.obj;
                    callback.onIconChanged(iconUrl);
                    // When uploads are under audit, an "upload under review" message replaces the
                    // plain success message.
                    if (ResourceUrls.isAuditing()) {
                        ToastUtils.showToast(activity, isYouth ? R.string.psdk_icon_upload_auditing : R.string.psdk_avatar_upload_auditing);
                    } else {
                        ToastUtils.showToast(activity, isYouth ? R.string.psdk_youth_upload_pic_success : R.string.psdk_tips_upload_avator_success);
                    }
                    if(!CommonUtils.isEmpty(iconUrl)){
                        callback.refreshAuditingTip();
                    }
                    // In youth mode the returned URL is not stored in the user info and is not
                    // shown in avatarView.
                    if(!isYouth){
                        updateIconUrl(iconUrl);
                    }
                    break;
                case 2:
                    callback.dismissLoading();
                    // Error strings starting with P00181 carry their display text after the first
                    // '#'. For example, "P00181#msg" shows "msg" in a dialog; if there is no '#',
                    // indexOf returns -1 and substring(0) shows the whole string.
                    if(msg.obj instanceof  String && ((String)msg.obj).startsWith("P00181")){
                        String errorMsg = (String)msg.obj;
                        int index = errorMsg.indexOf("#");
                        DialogHelper.showErrorDialog(activity, errorMsg.substring(index + 1), null);
                    } else if(msg.obj instanceof  String){
                        ToastUtils.showToast(CurrentUserHolder.getAppContext(), (String) msg.obj);
                    }else{
                        // A failure with no String message falls back to the generic youth or
                        // regular failure text.
                        ToastUtils.showToast(CurrentUserHolder.getAppContext(), isYouth ? R.string.psdk_youth_upload_pic_failed : R.string.psdk_tips_upload_avator_failure);
                    }
                    break;

            }

        }

    };

    /**
     * When savedInstanceState is present, the temp image path is restored from it, so a camera or
     * crop result delivered after recreation still finds its file.
     */
    public AvatarModifier(PBActivity activity, Fragment fragment, AvatarCallback callback, View anchorView, Bundle savedInstanceState) {
        if (fragment instanceof PersonalInfoEditFragment) {
            fragmentType = 1;
        }
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
        this.anchorView = anchorView;
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }
        shouldClearTemp = true;
    }

    /**
     * Affects all instances because the flag is static.
     */
    public static void setFinishOnBack(boolean isFinish) {
        finishOnBack = isFinish;
    }

    public static boolean isUploaded() {
        return uploaded;
    }

    private static void setUploaded(boolean uploaded) {
        AvatarModifier.uploaded = uploaded;
    }

    /**
     * Same as refreshAvatarForMode(false), i.e. regular mode.
     */
    public void refreshAvatar() {
        refreshAvatarForMode(false);
    }

    /**
     * Records the mode, then shows the default edit icon only in regular mode. It also attaches a
     * nickname watcher and moves the caret to the end of the current text; the watcher is added on
     * every call.
     */
    public void refreshAvatarForMode(boolean isYouth) {
        this.isYouth = isYouth;
        if (avatarView != null && !isYouth) {
            avatarView.setImageResource(R.drawable.psdk_edit_head_icon);
        }

        if (nicknameEdit != null) {
            nicknameEdit.addTextChangedListener(new NicknameTextWatcher());
            nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }


    }


    /**
     * The QQ auth result goes to QqAuthCallback, which calls fetchThirdPartyInfo with login type 4
     * to load that account's icon and nickname.
     */
    public void loginWithQq() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportSocialApi.requestQqLogin(new QqAuthCallback(activity, nicknameEdit, avatarView, callback));
    }

    /**
     * Static and working only through soft references, so a pending request keeps no activity or
     * view alive. Login type 4 is called with a QQ uid and token, and type 29 with a WeChat code
     * passed as other. A non-empty icon goes on to saveIconUrl; otherwise the loading bar is
     * closed, a failure toast is shown and only the nickname is applied.
     */
    private static void fetchThirdPartyInfo(final SoftReference<PBActivity> activityRef, int loginType, String uid, String token, String other,
                                            final SoftReference<ImageView> avatarRef, final SoftReference<EditText> editRef, final SoftReference<AvatarCallback> fragmentRef) {
        if (activityRef.get() != null) {
            activityRef.get().showLoginLoadingBar(activityRef.get().getString(R.string.psdk_loading_wait));
        }
        PassportExtraApi.thirdExtInfo(loginType, token, uid, other, new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                parseThirdPartyInfo(obj);
            }

            @Override
            public void onFailed(Object obj) {
                // If the page has been destroyed the failure is silently dropped, and so is the
                // loading bar dismissal.
                PBActivity activity = activityRef.get();
                if (activity == null) {
                    // 当前页面被销毁，不弹吐司
                    return;
                }
                activity.dismissLoadingBar();
                // A String payload is shown as the server's message; anything else gets the
                // generic network failure text.
                if (obj instanceof String) {
                    ToastUtils.showToast(activity, (String) obj);
                } else {
                    ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            void parseThirdPartyInfo(JSONObject data) {
                if (data == null) {
                    // A null body is handled as a failure, which leads to the network failure
                    // toast.
                    onFailed(null);
                    return;
                }
                String icon = data.optString("icon");
                String name = data.optString("nickname");
                if(!CommonUtils.isEmpty(icon)){
                    // saveIconUrl applies the nickname itself once its request ends, whether the
                    // request succeeds or fails.
                    saveIconUrl(activityRef, fragmentRef, avatarRef, icon, editRef, name);
                }else{
                    if(activityRef.get() != null){
                        activityRef.get().dismissLoadingBar();
                    }
                    ToastUtils.showToast(CurrentUserHolder.getAppContext(), R.string.psdk_tips_upload_avator_failure);
                    // The avatar could not be imported, but a non-empty nickname from the account
                    // is still filled in.
                    setNicknameText(editRef.get(), name);

                }

            }
        });
    }

    /**
     * Sends the icon URL to the server. On success it updates the cached user info, the avatar
     * view and the AvatarCallback, then applies the nickname; on failure it shows a toast and
     * still applies the nickname. Each reference may be null or cleared, and IconUrlCallback
     * passes a null editRef so the nickname is left alone.
     */
    private static void saveIconUrl(final SoftReference<PBActivity> activityRef, final SoftReference<AvatarCallback> fragmentRef, final SoftReference<ImageView> avatarRef,
                                    final String url, final SoftReference<EditText> editRef, final String name) {
        PassportExtraApi.modify_icon(url, new PassportCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                // The server now holds the new icon, so the pending-upload flag is cleared before
                // the local state is updated.
                ResourceUrls.setUploadPending(false);
                setUploaded(true);
                UserInfo userInfo = CurrentUserHolder.getUserInfo();
                // The stored user info is rewritten only when the URL differs from the current
                // login response's icon.
                if(!url.equals(CurrentUserHolder.getCurrentUserInfo().getLoginResponse().icon)){
                    userInfo.getLoginResponse().icon = url;
                    CurrentUserHolder.saveUserInfo(userInfo);
                }
                if (avatarRef != null && avatarRef.get() != null) {
                    avatarRef.get().setImageURI(Uri.parse(url));
                }
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().onIconChanged(url);
                }

                if (editRef != null) {
                    setNicknameText(editRef.get(), name);
                }
            }

            @Override
            public void onFailed(Object obj) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastUtils.showToast(CurrentUserHolder.getAppContext(), R.string.psdk_tips_upload_avator_failure);
                if (editRef != null) {
                    setNicknameText(editRef.get(), name);
                }
            }
        });
    }

    /**
     * An empty name or a field that has been collected leaves the text unchanged; otherwise the
     * caret is placed after the new text.
     */
    private static void setNicknameText(EditText editText, String name) {
        if (!CommonUtils.isEmpty(name) && editText != null) {
            editText.setText(name);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Without network info it shows a toast and does nothing else. The receiver is created once
     * and reused, registered again on each call, and it unregisters itself when the code broadcast
     * arrives, so each call handles one broadcast.
     */
    public void authWithWechat() {
        if (CommonUtils.getNetworkInfo(activity) == null) {
            ToastUtils.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        if (wechatReceiver == null) {
            wechatReceiver = new WechatCodeReceiver(activity, nicknameEdit, avatarView, callback);
        }
        // Registration must happen before authFromWechat is started so the code broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(PassportManager.getAppContext()).registerReceiver(wechatReceiver,
                new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportHelper.authFromWechat();
    }

    private static void fetchWechatInfo(String code, final SoftReference<PBActivity> activityRef,
                                        SoftReference<ImageView> avatarRef, SoftReference<EditText> editRef,
                                        SoftReference<AvatarCallback> fragmentRef) {
        // WeChat uses login type 29 with empty uid and token; the auth code travels as the other
        // argument.
        fetchThirdPartyInfo(activityRef, 29, "", "", code, avatarRef, editRef, fragmentRef);
    }

    @Override
    public void onClick(View v) {
        // Root-layout and cancel taps only dismiss the popup and keep it for reuse. The menu
        // choices also drop it, so the next show call inflates it again.
        int id = v.getId();
        if (id == R.id.avatar_root_layout || id == R.id.avatar_popup_cancel) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.avatar_popup_menu_choice_one) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            // choice_one starts the camera flow, whatever label the layout gives it.
            takePhoto();
        } else if (id == R.id.avatar_popup_menu_choice_two) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            // choice_two starts the gallery flow.
            pickFromAlbum();
        } else if (id == R.id.avatar_popup_menu_choice_wechat) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            pickFromWechat();
        } else if (id == R.id.avatar_popup_menu_choice_qq) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            pickFromQq();
        }
    }

    protected void pickFromAlbum() {
        // The pingback is sent only for logged-in users, with "0" in youth mode and "1" otherwise.
        if (LoginManager.getInstance().isLoggedIn()) {
            PingbackUtils.sendClick("psprt_album", "", "profile_edit", PassportPrefs.isYouthFlag() ? "0" : "1");
        }
        // Storage permission uses request code 3. The gallery is launched only when permission is
        // granted; a denial is left to the client's permission helper.
        activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new IPermissionCallBack() {
            @Override
            public void onRequestPermissionsResult(String permission, boolean granted, boolean hasShown) {
                PassportManager.getClient().getPermissionHelper().onStorageRequestResult(activity, granted, hasShown);
                if (granted) {
                    launchPicker(1);
                }
            }

            @Override
            public void onNeverAskAgainChecked(boolean granted, boolean hasShown) {
                PassportManager.getClient().getPermissionHelper().onStorageNeverAsk(activity, granted, hasShown);
            }
        });
    }

    protected void takePhoto() {
        if (LoginManager.getInstance().isLoggedIn()) {
            PingbackUtils.sendClick("psprt_photo", "", "profile_edit", PassportPrefs.isYouthFlag() ? "0" : "1");
        }
        // Camera permission uses request code 1; launchPicker(0) runs only when it is granted.
        activity.checkPermission(Manifest.permission.CAMERA, 1, new IPermissionCallBack() {
            @Override
            public void onRequestPermissionsResult(String permission, boolean granted, boolean hasShown) {
                PassportManager.getClient().getPermissionHelper().onCameraRequestResult(activity, granted, hasShown);
                if (granted) {
                    launchPicker(0);
                }
            }

            @Override
            public void onNeverAskAgainChecked(boolean granted, boolean hasShown) {
                PassportManager.getClient().getPermissionHelper().onCameraNeverAsk(activity, granted, hasShown);
            }
        });
    }
    private void pickFromQq() {
        // Unlike loginWithQq, this asks for the icon of the already linked QQ account, and the
        // result goes through IconUrlCallback to saveIconUrl.
        chooseQqIcon(activity, callback, avatarView);
        EventTracker.sendClick(" ins_icon_from_qq", "Passport", "profile_edit", getStatusFlag());
    }

    private void pickFromWechat() {
        chooseWechatIcon(activity, callback, avatarView);
        EventTracker.sendClick(" ins_icon_from_wechat", "Passport", "profile_edit", getStatusFlag());
    }
    /**
     * "0" in youth mode, "1" otherwise, matching the pingback flag used for the camera and gallery
     * clicks.
     */
    private String getStatusFlag() {
        return ResourceUrls.isYouthFlag() ? "0" : "1";
    }

    private void chooseWechatIcon(PBActivity activity, AvatarCallback listener, ImageView imageView) {
        // The loading bar is shown on the field activity; the parameters are passed to the
        // callback as soft references.
        this.activity.showLoginLoadingBar("");
        PassportSocialApi.fetchWechatIcon(new IconUrlCallback(activity, listener, imageView));
    }

    private void chooseQqIcon(PBActivity activity, AvatarCallback listener, ImageView imageView) {
        this.activity.showLoginLoadingBar("");
        PassportSocialApi.fetchQqIcon(new IconUrlCallback(activity, listener, imageView));
    }

    /**
     * Does nothing when the activity is gone, so callers may pass a cleared reference's result.
     */
    private static void showIconUploadError(final PBActivity activity) {
        if (activity != null) {
            activity.dismissLoadingBar();
            ToastUtils.showToast(activity, R.string.psdk_tips_upload_avator_failure);
        }
    }

    // type 0: take a photo with the camera, type 1: choose from the gallery
    private void launchPicker(int type) {
        // Each launch picks a new temp name, and it replaces avatarPath before the intent starts.
        avatarPath = ImageFileHelper.createTempFileName(activity, "EditPersonalTemp");
        Uri imageUri = ImageFileHelper.getTempUri(activity, avatarPath);
        switch (type) {
            case 0:
                // A file URI may point at a leftover file, so it is deleted before the camera is
                // told to write there.
                if (imageUri != null && ImageFileHelper.isFileUri(imageUri)) {
                    File file = new File(imageUri.getPath());
                    file.delete();
                }
                Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                takePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePhoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // When no app can handle the intent, nothing is started and no result will arrive.
                if (PsdkUtils.canResolveIntent(activity, takePhoto)) {
                    fragment.startActivityForResult(takePhoto, 0);
                }
                // Grants read/write access on the output URI to the apps that can handle the
                // intent, since a content URI needs this for the camera app to write to it.
                ImageFileHelper.grantUriPermissions(activity, takePhoto, imageUri);
                break;
            case 1:
                // Before KitKat, the picker itself is asked to crop 1:1 at 750×750 and write a
                // JPEG to imageUri; its result comes back as request 1 and goes straight to
                // processPickedImage.
                if (!isKitKatOrLater) {
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    pickIntent.setType("image/*");
                    pickIntent.putExtra("crop", "true");
                    pickIntent.putExtra("aspectX", 1);
                    pickIntent.putExtra("aspectY", 1);
                    int size = getCropSize();
                    pickIntent.putExtra("outputX", size);
                    pickIntent.putExtra("outputY", size);
                    pickIntent.putExtra("scale", true);
                    pickIntent.putExtra("scaleUpIfNeeded", true);
                    pickIntent.putExtra("return-data", false);
                    pickIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    pickIntent.putExtra("noFaceDetection", false);
                    pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pickIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (PsdkUtils.canResolveIntent(activity, pickIntent)) {
                        fragment.startActivityForResult(pickIntent, 1);
                    }
                } else {
                    // From KitKat on, only the image is picked, as request 5; handleCropResult
                    // then copies it and starts a separate crop.
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.setType("image/*");
                    pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    if (PsdkUtils.canResolveIntent(activity, pickIntent)) {
                        fragment.startActivityForResult(pickIntent, 5);
                    }

                }
            default:
                break;
        }
    }

    /**
     * Copies the picked content URI into a new temp file, because the crop intent is given that
     * file's URI rather than the picker's. The copy's path does not become avatarPath; startCrop
     * sets avatarPath to its own output file. Errors are only logged, so a failed copy shows
     * nothing to the user.
     */
    private void handleCropResult(Intent data) {
        if (data != null && data.getData() != null) {
            ContentResolver resolver = activity.getContentResolver();
            FileInputStream fis = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor = resolver.openFileDescriptor(data.getData(), "r");
                if (parcelFileDescriptor != null) {
                    fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    String imagePath = ImageFileHelper.createTempFileName(activity, "EditPersonalTemp");
                    ImageFileHelper.saveStreamToFile(imagePath, fis);
                    startCrop(ImageFileHelper.getTempUri(activity, imagePath));
                }
            } catch (FileNotFoundException e) {
                ErrorLog.log(e);
            } catch (SecurityException e) {
                ErrorLog.log(e);
            } catch (IllegalStateException e) {
                ErrorLog.log(e);
            } finally {
                // Both the descriptor and the stream are closed, each in its own try, so a failure
                // closing one does not skip the other.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        ErrorLog.log(e);
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        ErrorLog.log(e);
                    }
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // temp is derived from avatarPath before branching. Request codes: 0 is camera, 5 is the
        // gallery from KitKat on, 1 is the legacy crop-in-picker gallery, and 2 is the crop
        // result. Any result that is not RESULT_OK ends in callback.onCancel.
        Uri temp = ImageFileHelper.getTempUri(activity, avatarPath);
        // For a successful camera request, a file temp URI goes straight to cropping.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && ImageFileHelper.isFileUri(temp)) {
            startCrop(temp);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ImageFileHelper.deleteTempFile(avatarPath);
                    startCrop(temp);
                    break;
                case 5:
                    handleCropResult(data);
                    break;
                // For both codes the final image is expected at avatarPath; temp is passed only as
                // a non-null check and the data intent is not read.
                case 1:
                case 2:
                    processPickedImage(temp);
                    break;
                default:
                    break;
            }
        } else {
            callback.onCancel();
        }
    }

    private void processPickedImage(final Uri data) {
        // Only the null check uses data; the worker thread reads and rewrites the file at
        // avatarPath. SERIAL_EXECUTOR runs these jobs one at a time, away from the main thread.
        if (data != null) {
            // Extract bitmap and do other stuff in background
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {

                @Override
                public void run() {
                    if (activity == null) {
                        // Fragment already detached and discard result
                        return;
                    }
                    // Decodes the image and saves it back to the same path. If decoding fails the
                    // file is uploaded unchanged, and the upload still starts on the UI thread
                    // either way.
                    Bitmap avatar = ImageFileHelper.loadTempBitmap(activity, avatarPath);
                    if (avatar != null) {
                        BitmapUtils.saveBitmapToFile(avatarPath, avatar);
                        BitmapUtils.recycleBitmap(avatar);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyPickedAvatar();
                        }
                    });
                }
            });
        }
    }

    private void applyPickedAvatar() {
        // Both fragment types get the same handling: notify the callback, then upload.
        switch (fragmentType) {
            case 0:
                callback.onAvatarReady();
                uploadAvatar(avatarPath);
                break;
            case 1:
                callback.onAvatarReady();
                uploadAvatar(avatarPath);
                break;
        }
    }

    private void uploadAvatar(final String avatarPath) {
        // A new uploader is made for each upload and reports to uploadHandler. An empty path
        // starts no upload, so the handler is never called.
        AvatarUploader uploader = new AvatarUploader();
        uploader.setHandler(uploadHandler);
        if (!CommonUtils.isEmpty(avatarPath)) {
            // Upload photo
            String authCookie = PBUtil.getAuthCookie();
            // The second argument is false in youth mode and true otherwise.
            uploader.uploadFile(avatarPath, !isYouth, authCookie);
        }
    }

    private int getCropSize() {
        // Width and height in pixels for the 1:1 crop output, for example 750×750.
        return 750;
    }

    /**
     * The crop writes a JPEG to a fresh temp file that becomes avatarPath, and its result returns
     * as request 2. The output size is requested only from KitKat on. If no temp URI can be made,
     * the toast asks the user to insert storage and the crop is not started.
     */
    private void startCrop(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        if (isKitKatOrLater) {
            int size = getCropSize();
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
        }
        avatarPath = ImageFileHelper.createTempFileName(activity, "EditPersonalTemp");
        Uri tempUri = ImageFileHelper.getTempUri(activity, avatarPath);
        if (tempUri == null) {
            ToastUtils.showToast(activity, "请插入内存卡后重试");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // As in launchPicker, the crop is started only if some app can resolve the intent, and URI
        // permissions are then granted for tempUri.
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (PsdkUtils.canResolveIntent(activity, intent)) {
            fragment.startActivityForResult(intent, 2);
        }
        ImageFileHelper.grantUriPermissions(activity, intent, tempUri);
    }

    public void updateIconUrl(String url) {
        // An empty URL changes nothing.
        if (CommonUtils.isEmpty(url)) {
            return;
        }

        UserInfo userInfo = PassportLoader.loadUserInfo();
        // The stored user info is written only when a login response exists and its icon differs
        // from the URL; the view is updated in either case.
        if (userInfo.getLoginResponse() != null && !url.equals(userInfo.getLoginResponse().icon)) {
            userInfo.getLoginResponse().icon = url;
            PassportLoader.saveUserInfo(userInfo);
        }
        if (avatarView != null) {
            avatarView.setImageURI(Uri.parse(url));
        }
    }

    /**
     * Does nothing while the activity is finishing. The window is inflated once and reused, is
     * shown centred over anchorView, and has handlers only for the camera, gallery and root views.
     */
    public void showPopupMenu() {
        if (activity.isFinishing()) {
            return;
        }
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View popupView = inflater.inflate(R.layout.psdk_avatar_modify_popup_menu_layout, null);
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popupView.findViewById(R.id.avatar_popup_menu_choice_one).setOnClickListener(this);
            popupView.findViewById(R.id.avatar_popup_menu_choice_two).setOnClickListener(this);
            popupView.findViewById(R.id.avatar_root_layout).setOnClickListener(this);
        }
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * A preference chooses the custom bottom menu or the bottom-anchored popup. The popup shares
     * the popupWindow field with showPopupMenu, so whichever layout was built first is reused
     * until a menu choice clears it.
     */
    public void showAvatarMenu() {
        if(PassportPrefs.isBottomMenuEnabled()){
            showBottomMenu();
        }else{
            if (popupWindow == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View popupView = inflater.inflate(R.layout.psdk_avatar_modify_popup_menu_bottom_layout, null);
                popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                // Focusable with outside touches not dismissing, so only the root, cancel or menu
                // taps in onClick close it.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                TextView album = (TextView) popupView.findViewById(R.id.avatar_popup_menu_choice_one);
                album.setOnClickListener(this);

                TextView camera = (TextView) popupView.findViewById(R.id.avatar_popup_menu_choice_two);
                camera.setOnClickListener(this);

                // The WeChat and QQ rows get listeners and become visible only when those apps are
                // available.
                if (LoginSupport.isWechatAvailable(activity)) {
                    popupView.findViewById(R.id.rl_wx_import).setVisibility(View.VISIBLE);
                    popupView.findViewById(R.id.avatar_popup_menu_choice_wechat).setOnClickListener(this);
                }
                if (LoginSupport.isQqAvailable(activity)) {
                    popupView.findViewById(R.id.rl_qq_import).setVisibility(View.VISIBLE);
                    popupView.findViewById(R.id.avatar_popup_menu_choice_qq).setOnClickListener(this);
                }
                popupView.findViewById(R.id.avatar_popup_cancel).setOnClickListener(this);
            }
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }

    }

    private void showBottomMenu() {
        // Gallery and camera are always at positions 0 and 1; WeChat and QQ are appended only when
        // available.
        List<BottomMenu> menuList = new ArrayList<>();
        menuList.add(new BottomMenu(activity.getResources().getString(R.string.psdk_choose_pic_from_gallery)));
        menuList.add(new BottomMenu(activity.getResources().getString(R.string.psdk_choose_pic_from_camera)));
        final boolean showWechat = LoginSupport.isWechatAvailable(activity);
        final boolean showQQ = LoginSupport.isQqAvailable(activity);
        if(showWechat){
            menuList.add(new BottomMenu(activity.getResources().getString(R.string.psdk_use_wechat_icon), ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_wx_icon)));
        }
        if(showQQ){
            menuList.add(new BottomMenu(activity.getResources().getString(R.string.psdk_use_qq_icon), ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_qq_icon)));
        }
        new CustomBottomMenu.Builder(activity)
                .setContent(menuList).setConfirmBtn("取消", null)
                .setOnItemClickListener(new CustomBottomMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position 2 means WeChat only if it was added, otherwise QQ. For example,
                        // with WeChat missing and QQ present the list has 3 items, and tapping
                        // position 2 calls pickFromQq; with both present, position 3 reaches the
                        // else branch and calls pickFromQq.
                        if(position == 0){
                            pickFromAlbum();
                        }else if(position == 1){
                            takePhoto();
                        }else if(position == 2 && showWechat){
                            pickFromWechat();
                        }else{
                            pickFromQq();
                        }
                    }
                }).showMenu();
    }

    /**
     * Stores the temp path under the same key the constructor reads, and stops clearTempFile from
     * deleting the file it names.
     */
    public void saveState(Bundle outState) {
        outState.putString("mAvatarPath", avatarPath);
        shouldClearTemp = false;
    }

    public void clearTempFile() {
        // Deletes every temp file with the EditPersonalTemp prefix, but only when no state has
        // been saved since construction.
        if (shouldClearTemp) {
            ImageFileHelper.clearTempFiles(activity, "EditPersonalTemp");
        }
    }

    /**
     * Returns true when it consumed the back press: by dismissing a showing popup (which is kept
     * for reuse), or by finishing the activity when finishOnBack is set and any upload has
     * succeeded.
     */
    public boolean onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        } else if (finishOnBack && isUploaded()) {
            activity.finish();
            return true;
        }
        return false;
    }
    private class NicknameTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher can outlive the field's assignment, so a missing field is ignored.
            if(nicknameEdit == null){
                return;
            }
            String name = nicknameEdit.getText().toString();
            // Names longer than 30 as counted by CommonUtils.getByteLength get a toast and are not
            // passed to the callback, so the callback keeps the last accepted name.
            if (CommonUtils.getByteLength(name) > 30) {
                ToastUtils.showToast(activity,
                        R.string.psdk_half_info_nickname_within_number);
                return;
            }
            callback.onNicknameChanged(name);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Handles the linked-account icon lookup from pickFromQq and pickFromWechat. It is static and
     * holds soft references only, so a late response does nothing visible once the page is gone.
     */
    private static class IconUrlCallback extends Callback {
        SoftReference<PBActivity> activityRef;
        SoftReference<AvatarCallback> fragmentRef;
        SoftReference<ImageView> viewRef;

        @Override
        public void onSuccess(Object obj) {
            // The success payload is expected to be a JSON string with an "icon" field.
            parseIcon((String) obj);
        }

        public IconUrlCallback(PBActivity activity, AvatarCallback listener, ImageView imageView) {
            activityRef = new SoftReference<>(activity);
            fragmentRef = new SoftReference<>(listener);
            viewRef = new SoftReference<>(imageView);
        }

        void parseIcon(String response) {
            try {
                final String icon = JsonUtils.getString(new JSONObject(response), "icon");
                // An empty icon field only closes the loading bar and shows a toast, and only if
                // the activity still exists.
                if(PsdkUtils.isNullOrEmpty(icon)){
                    DebugLog.log("EditNameIconViewHolder", "get icon url is null");
                    if(activityRef.get() != null){
                        activityRef.get().dismissLoadingBar();
                        ToastUtils.showToast(activityRef.get(), R.string.psdk_tips_upload_avator_failure);
                    }
                    return;
                }
                // A null editRef and an empty name leave the nickname field untouched.
                saveIconUrl(activityRef, fragmentRef, viewRef, icon, null, "");
            } catch (JSONException e) {
                // Malformed JSON is logged and reported as a generic upload failure.
                ErrorLog.log(e);
                showIconUploadError(activityRef.get());
            }

        }

        @Override
        public void onFail(Object obj) {
            // A String payload is shown as it is; in all other cases, or when the activity is
            // gone, showIconUploadError handles it, and that does nothing without an activity.
            if (obj instanceof String && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastUtils.showToast(activityRef.get(), (String) obj);
            } else {
                showIconUploadError(activityRef.get());
            }
        }
    }
    private static class WechatCodeReceiver extends BroadcastReceiver {
        private SoftReference<PBActivity> activityRef;
        private SoftReference<EditText> editRef;
        private SoftReference<ImageView> avatarRef;
        private SoftReference<AvatarCallback> callbackRef;

        /**
         * 获取授权码成功后，开始获取用户信息
         */
        private WechatCodeReceiver(PBActivity activity, EditText editText, ImageView avatar, AvatarCallback listener) {
            this.activityRef = new SoftReference<>(activity);
            this.editRef = new SoftReference<>(editText);
            this.avatarRef = new SoftReference<>(avatar);
            this.callbackRef = new SoftReference<>(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes each registration handle exactly one broadcast, whether or
            // not it carries a code.
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).unregisterReceiver(this);
            String code = null;
            if (intent != null) {
                code = intent.getStringExtra("code");
            }
            // A missing code gives an auth error toast through the application context, so it
            // shows even after the page is gone.
            if (code != null) {
                fetchWechatInfo(code, activityRef, avatarRef, editRef, callbackRef);
            } else {
                if(activityRef.get() != null){
                    activityRef.get().dismissLoadingBar();
                }
                LogUtils.log("EditNameIconViewHolder", "intent is null or wxCode is null");
                ToastUtils.showToast(CurrentUserHolder.getAppContext(), R.string.psdk_auth_err);
            }
        }
    }
    /**
     * Receives the QQ authorization result from loginWithQq and, on success, loads that account's
     * icon and nickname through fetchThirdPartyInfo.
     */
    private static class QqAuthCallback extends Callback {
        SoftReference<PBActivity> activityRef;
        SoftReference<EditText> nicknameRef;
        SoftReference<ImageView> avatarRef;
        SoftReference<AvatarCallback> callbackRef;

        @Override
        public void onSuccess(Object obj) {
            parseAuthResult((String) obj);
        }

        QqAuthCallback(PBActivity activity, EditText editText, ImageView avatar, AvatarCallback callback) {
            this.activityRef = new SoftReference<>(activity);
            this.nicknameRef = new SoftReference<>(editText);
            this.avatarRef = new SoftReference<>(avatar);
            this.callbackRef = new SoftReference<>(callback);
        }

        void parseAuthResult(String response) {
            // An empty response is treated like a failed authorization.
            if(PsdkUtils.isNullOrEmpty(response)){
                onFail(null);
                return;
            }
            // The login loading bar is dismissed here; fetchThirdPartyInfo shows it again while
            // its request runs.
            if(activityRef.get() != null){
                activityRef.get().dismissLoadingBar();
            }
            try {
                JSONObject respObj = new JSONObject(response);
                String uid = JsonUtils.getString(respObj, "uid");
                String token = JsonUtils.getString(respObj, "access_token");
                JsonUtils.getString(respObj, "expires_in");
                // QQ uses login type 4 with uid and access token, and an empty other argument.
                fetchThirdPartyInfo(activityRef, 4, uid, token, "", avatarRef, nicknameRef, callbackRef);

            } catch (JSONException e) {
                ErrorLog.log(e);
                onFail(null);
            }
        }

        @Override
        public void onFail(Object obj) {
            // When the activity is gone nothing is shown, unlike WechatCodeReceiver, which toasts
            // through the application context.
            if(activityRef.get() != null){
                PBActivity activity = activityRef.get();
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_auth_err);
            }
        }

    }
}
