/*
 * Handles a page's request to be reminded of an event. It validates the times, then adds a
 * calendar event if calendar read and write permission is held. Otherwise it asks for the
 * permission or, when permission was refused before, collects a phone number and sends it to a
 * marketing HTTP endpoint. A stored preference flag remembers a refused system permission, so
 * later subscribe calls skip the prompt. Outcomes reach the page through the ValueListener as
 * codes: 10 after a successful calendar add, 11 for either of two accepted endpoint codes, and 12
 * for invalid input or failure. The later asynchronous steps read the fields set by the most
 * recent subscribe call.
 */
package com.iqiyi.webcontainer.business;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.iqiyi.resource.R;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.model.CalendarEventInfo;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.QyContext;

public class PhoneSubscribeMarketing {

    private final String tag = "PhoneSubscribeMarketing";
    private final String apiUrl = "https://marketing.example/api/process.action";

    private Activity activity;

    /**
     * Receives the numeric result code and, on the endpoint path, the response code string.
     */
    private ValueListener callback;
    /**
     * Passed unchanged as the interfaceCode query parameter of the marketing request.
     */
    private String interfaceCode;

    //日历接口参数
    private String title;
    /**
     * These three times are in milliseconds, converted from the seconds strings passed to
     * subscribe.
     */
    private long startTime;
    private long endTime;
    private long remindTime;
    private String description;
    private String remark;


    public interface CalendarAddCallback {
        void onResult(int result);
        void onError(String message);
    }

    public PhoneSubscribeMarketing(Activity activity, ValueListener callback){
        this.activity = activity;
        this.callback = callback;

    }

    /**
     * The times arrive as strings of whole seconds. A null or non-numeric string makes
     * Long.parseLong throw NumberFormatException before any check runs.
     */
    public void subscribe(String interfaceCode,String title,String startTime, String endTime,
                          String remindTime, String description,String remark){
        this.interfaceCode = interfaceCode;

        this.title = title;
        this.startTime = parseMillis(startTime);
        this.endTime = parseMillis(endTime);
        this.remindTime = parseMillis(remindTime);
        this.description = description;
        this.remark = remark;

        // Invalid input gets a failure toast and code 12, and stops before any permission prompt.
        if(!checkParams()){
            ToastUtils.defaultToast(activity, R.string.phone_calendar_event_add_failure);
            callback.onResult(12, null);
            return;
        }

        if(hasCalendarPermission((Context) activity)){
            DebugLog.d(tag,"有日历权限");
            // Resetting the flag means that, if permission is lost later, the user sees the prompt
            // again rather than going straight to SMS.
            SharedPreferencesFactory.set(QyContext.getAppContext(),"SP_HAS_REJECTED_CALENDAR_PERMISSSION",false,"webview_sp");
            addEventToCalendar();
        } else{
            // This flag is true only after the user denied the system request here. Declining the
            // in-app dialog does not set it.
            if(SharedPreferencesFactory.get(activity,"SP_HAS_REJECTED_CALENDAR_PERMISSSION",false,"webview_sp")){
                DebugLog.d(tag,"用户拒绝过日历权限，直接短信提醒");
                fallbackToSms();
            }
            else{
                DebugLog.d(tag,"没有日历权限，弹出权限请求弹框");
                requestCalendarPermission();
            }

        }
    }

    /**
     * Converts seconds to milliseconds: "90" becomes 90000.
     */
    private long parseMillis(String second) {
        return Long.parseLong(second) * 1000;
    }

    private boolean checkParams(){
        // The check requires an activity, a non-empty description, positive times, a start not
        // after the end, and a reminder not after the start. Equal values pass, and title and
        // remark are not checked.
        if(activity == null || TextUtils.isEmpty(description) || startTime <= 0 || endTime <= 0 || remindTime <= 0 || startTime > endTime || remindTime > startTime){
            DebugLog.d(tag,"H5传入的参数不合法！");
            return false;
        }
        DebugLog.d(tag,"H5传入的参数合法");
        return true;
    }

    private void requestCalendarPermission() {
        final String[] requiredPermissions = new String[] {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };
        // An in-app dialog comes first. Only its positive button starts the system request, with
        // request code 100, and its negative button goes to the SMS path without storing a
        // refusal.
        new AlertDialog2.Builder(activity).setTitle(R.string.phone_iqiyi_want_to_access_calendar)
                .setMessage(R.string.phone_iqiyi_want_to_access_calendar)
                .setPositiveButton(R.string.phone_allow_permission_request, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ((CommonWebView)activity).requestPermissions(100, requiredPermissions, new IPermissionsCallBack() {
                            @Override public void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
                                // Fewer than two entries in either array leads to the SMS path
                                // without storing the refusal flag.
                                if (permissions.length < 2 || grantResults.length < 2) {
                                    DebugLog.d(tag,"onRequestPermissionsResult invalid，走短信通知逻辑");
                                    fallbackToSms();
                                    return;
                                }
                                // Any other request code does nothing, so no code reaches the
                                // page.
                                if (requestCode == 100) {
                                    // Both read and write must be granted.
                                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){//允许日历权限
                                        DebugLog.d(tag,"用户授予日历读写权限");
                                        addEventToCalendar();
                                    }else{//拒绝日历权限
                                        DebugLog.d(tag,"用户拒绝授予日历权限");
                                        // Storing the refusal sends later subscribe calls straight
                                        // to SMS without prompting.
                                        SharedPreferencesFactory.set(QyContext.getAppContext(),"SP_HAS_REJECTED_CALENDAR_PERMISSSION",true,"webview_sp");
                                        fallbackToSms();
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton(R.string.phone_forBid_permission_request, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                DebugLog.d(tag,"取消权限请求");
                fallbackToSms();
            }
        }).show();
    }

    private boolean hasCalendarPermission(Context context) {
        DebugLog.d(tag,"首先检查日历权限");
        // Below API 23, permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (context == null ) {
            return false;
        }
        int permissionState1 = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
        int permissionState2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        return permissionState1 == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows an informational dialog whose only button dismisses it.
     */
    private void showMessageDialog(String string){
        new AlertDialog1.Builder(activity).setMessage(string)
                .setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if(dialog!=null){dialog.dismiss();}
                    }
                }).show();
    }

    /**
     * Builds the event from the fields set by subscribe and hands it to CalendarUtils. A result of
     * 1 shows the success dialog and sends 10. Any other result shows the already-subscribed
     * dialog and sends no code. onError sends 12 and shows a toast.
     */
    private void addEventToCalendar(){
        DebugLog.d(tag,"添加活动到日历-----开始");
        CalendarEventInfo calendarEventInfo = new CalendarEventInfo.Builder()
                .setTitle(title)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setRemindTime(remindTime)
                .setDescription(description)
                .setRemark(remark)
                .build();

        DebugLog.d(tag, new Object[]{"待添加的CalendarEvent：",calendarEventInfo.toString()});

        CalendarUtils.addCalendarEvent(activity, calendarEventInfo, new CalendarAddCallback() {
            @Override
            public void onResult(int result) {
                if(result == 1){
                    DebugLog.d(tag,"添加活动到日历-----成功！");
                    showMessageDialog(activity.getResources().getString(R.string.phone_calendar_event_add_sucsess));
                    callback.onResult(10, null);//add日历成功，传 JS 10
                }else{
                    DebugLog.d(tag,"已经日历预约过了！");
                    showMessageDialog(activity.getResources().getString(R.string.phone_has_subscribed));
                }
            }

            @Override
            public void onError(String message) {
                DebugLog.d(tag,"添加活动到日历-----失败！");
                DebugLog.d(tag, new Object[]{"失败信息：",message});
                callback.onResult(12, null);//返回错误码 JS 12
                ToastUtils.defaultToast(QyContext.getAppContext(), R.string.phone_calendar_event_add_failure);
            }
        });
    }

    private void fallbackToSms(){
        DebugLog.d(tag,"走短信通知逻辑");
        showPhoneInputDialog();
    }

    /**
     * Asks for a phone number and, when confirmed, sends it to the marketing endpoint. The number
     * saved by the last accepted input is prefilled, with the cursor at its end, if it still
     * passes isValidPhone.
     */
    private void showPhoneInputDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_phone_num, null);
        EditText inputPhoneNum = (EditText) view.findViewById(R.id.phone_num_edittext);

        String userNumber = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_USER_PHONE_FOR_SUBSCRIBE", "", "webview_sp");
        if(isValidPhone(userNumber)){//手机号合法
            inputPhoneNum.setText(userNumber);
            inputPhoneNum.requestFocus();
            inputPhoneNum.setSelection(userNumber.length());// 设置光标到手机号的尾部位置
        }

        CustomDialog customDialog = new CustomDialog.Builder(activity)
                .setContentView(view)
                .setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        String phoneNumber = inputPhoneNum.getText().toString();
                        // An invalid number shows a toast and is neither saved nor sent.
                        if(!isValidPhone(phoneNumber)){
                            ToastUtils.defaultToast(activity, R.string.phone_phone_num_is_invalid);
                        }else{
                            // Saving before the request means the number is prefilled next time
                            // even if the request fails.
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_USER_PHONE_FOR_SUBSCRIBE", phoneNumber, "webview_sp");//存储输入的号码到SP
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            requestMarketingUrl(phoneNumber);
                        }
                    }
                }).setNegativeButton(R.string.phone_cancel, new DialogInterface.OnClickListener() {
                    // Cancelling sends no code to the page.
                    @Override public void onClick(DialogInterface dialog, int which) {
                        DebugLog.d(tag,"取消输入手机号");
                        if(dialog!=null){dialog.dismiss();}
                    }
                }).create();

        customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                showKeyboard(activity);
            }
        });
        customDialog.show();

    }

    private void showKeyboard(Activity activity){
        if(activity!=null && activity.getCurrentFocus()!=null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Accepts exactly 11 ASCII digits. "12345678901" passes, while a 10-digit string or one
     * containing a hyphen fails.
     */
    private boolean isValidPhone(String phone){
        return !StringUtils.isEmpty(phone) && phone.length()==11 && isDigits(phone);
    }

    private boolean isDigits(String phoneNumbers) {
        // The pattern also matches an empty string, so the emptiness and length checks in
        // isValidPhone are what reject it.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher isNum = p.matcher(phoneNumbers);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Sends interfaceCode and the entered number as uid in a GET request. A response goes to
     * handleResponse, and an error response sends 12 and shows a failure toast.
     */
    private void requestMarketingUrl(String phoneNumber){
        ApiRequest apiRequest = new ApiRequest.Builder<JSONObject>()
                .url(apiUrl)
                .method(ApiRequest.HttpMethod.GET)
                .addParam("interfaceCode", interfaceCode)
                .addParam("uid", phoneNumber)
                .responseClass(JSONObject.class)
                .build();

        DebugLog.d(tag,new Object[]{"营销后台URL：",apiRequest.getUrl()});

        apiRequest.sendRequest(new ApiCallback(){
            @Override
            public void onResponse(Object response){
                // onResponse casts the response and forwards it to onSuccess, which is a plain
                // method of this anonymous class.
                onSuccess((JSONObject) response);
            }
            public void onSuccess(JSONObject jsonObject) {
                DebugLog.d(tag,"请求营销后台成功！");
                handleResponse(jsonObject);
            }

            @Override
            public void onErrorResponse(Exception error) {
                callback.onResult(12, null);//返回错误码 JS 12
                ToastUtils.defaultToast(activity, R.string.phone_calendar_event_add_failure);
                DebugLog.d(tag,error.getMessage());
            }
        });
    }

    /**
     * Reads code, msg and data.ruleId, of which msg and ruleId are only logged. Both accepted
     * codes send 11 with the code string but show different dialogs, and any other code value
     * sends 12 with that code.
     */
    private void handleResponse(JSONObject jsonObj){
        String code = JsonUtils.readString(jsonObj, "code");
        String msg = JsonUtils.readString(jsonObj,"msg");
        JSONObject data = JsonUtils.readJsonObject(jsonObj, "data");
        String ruleId = JsonUtils.readString(data, "ruleId");
        DebugLog.d(tag,new Object[]{"onResponse # code-->",code});
        DebugLog.d(tag,new Object[]{"onResponse # msg-->",msg});
        DebugLog.d(tag,new Object[]{"onResponse # ruleId-->",ruleId});

        if(StringUtils.equals(code, "A00000")){
            callback.onResult(11, code);//JS 11
            showMessageDialog(activity.getResources().getString(R.string.phone_calendar_event_add_sucsess));
        }else if(StringUtils.equals(code, "Q00382")){
            callback.onResult(11, code);//JS 11
            showMessageDialog(activity.getResources().getString(R.string.phone_has_subscribed));
        }else{
            callback.onResult(12, code);//JS 12
            ToastUtils.defaultToast(activity, R.string.phone_calendar_event_add_failure);
        }
    }

}
