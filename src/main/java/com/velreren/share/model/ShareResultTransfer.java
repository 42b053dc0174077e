/*
 * Holds the state of the share in progress in one process-wide instance: the ShareBean, listeners
 * of both API styles, callbacks, the platform and the task to return to. Callers fill this state
 * through the setters before sharing. When a result arrives, setResultCode, setResultCodeAndNotify
 * or setResultStatus store a numeric code. notifyResult then passes it to an optional report, the
 * ShareBean listener, the ShareParams listener and the JSON string callback, and may bring the
 * saved task to the front. The instance is never replaced, so state from one share stays until it
 * is overwritten or cleared.
 */
package com.velreren.share.model;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.text.TextUtils;

import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.context.QyContext;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.Callback;

public class ShareResultTransfer
{
    /**
     * taskId starts at -1, which bringTaskToFront treats as no task to restore.
     */
    private ShareResultTransfer()
    {
        taskId = -1;
    }

    public static ShareResultTransfer getInstance()
    {
        return instance;
    }

    public void setResultCode(int i)
    {
        // Notifies with back-to-stack set to true, so a saved task is brought to the front.
        setResultCodeAndNotify(i, true);
    }

    public void setResultCodeAndNotify(int i, boolean flag)
    {
        resultCode = i;
        notifyResult(flag);
    }

    /**
     * Maps success to 1, failed to 2, cancel to 3 and any other text to -1; these are the same
     * codes that notifyResult turns back into strings. s must not be null, because its hashCode is
     * taken.
     */
    public void setResultStatus(String s)
    {
        byte byte0 = -1;
        switch(s.hashCode())
        {
        default:
            break;

        // The case labels are the hashCodes of the three strings; equals rules out other strings
        // that share the same hash.
        case -1867169789: 
            if(s.equals("success"))
                byte0 = 2;
            break;

        case -1367724422: 
            if(s.equals("cancel"))
                byte0 = 0;
            break;

        case -1281977283: 
            if(s.equals("failed"))
                byte0 = 1;
            break;
        }
        switch(byte0)
        {
        default:
            resultCode = -1;
            break;

        case 0:
            resultCode = 3;
            break;

        case 1:
            resultCode = 2;
            break;

        case 2:
            resultCode = 1;
            break;
        }
        notifyResult(true);
    }

    /**
     * Delivery depends on order and state. When no platform is set, the result is dropped and the
     * listeners are kept. Otherwise each listener and the string callback fires at most once and
     * is then cleared.
     */
    private void notifyResult(boolean flag)
    {
        DebugLogger.log("ShareResultTransfer", (new StringBuilder()).append("shareResultListener : ").append(shareResultListener).append(" transResult : ").append(resultCode).append(" sharePlstform is :").append(sharePlatform).append(" resultExJson is ").append(resultExtJson).toString());
        // The report is sent before the platform check, so it goes out even when no listener is
        // notified.
        if(shouldReportResult)
            ShareUtils.sendThirdPartyShareResult(resultCode, sharePlatform, reportExtra);
        if(TextUtils.isEmpty(sharePlatform))
        {
            DebugLogger.log("ShareResultTransfer", "sharePlatfrom is null , so not trans result");
            if(DebugLogger.isDebug())
                ShareToastHolder.showToast(QyContext.getAppContext(), "");
            return;
        }
        if(shareResultListener != null)
        {
            shareResultListener.onShareResult(resultCode, sharePlatform, resultExtJson);
            // Clearing sharePlatform here means that a ShareParams listener set at the same time
            // receives toAppPlatform(null) below, not the real platform name.
            shareResultListener = null;
            sharePlatform = null;
        }
        if(paramsResultListener != null)
        {
            int i = resultCode;
            String s = "";
            String s1;
            // Converts the numeric code back into a status string, e.g. 3 becomes cancel; -1 and
            // any other code give an empty status.
            switch(i)
            {
            default:
                s1 = s;
                break;

            case 1:
                s1 = "success";
                break;

            case 2:
                s1 = "failed";
                break;

            case 3:
                s1 = "cancel";
                break;
            }
            paramsResultListener.onShareResult(s1, ShareParamsConverter.toAppPlatform(sharePlatform));
            paramsResultListener = null;
            sharePlatform = null;
        }
        // The JSON sent here carries share_result, platform, from and back_to_stack. putOpt skips
        // null values, so platform is left out once a listener above has cleared it.
        if(getStringCallback() != null)
            try
            {
                JSONObject jsonobject = new JSONObject();
                jsonobject.putOpt("share_result", Integer.valueOf(resultCode));
                jsonobject.putOpt("platform", sharePlatform);
                jsonobject.putOpt("from", from);
                jsonobject.putOpt("back_to_stack", Boolean.valueOf(flag));
                getStringCallback().onSuccess(jsonobject.toString());
                DebugLogger.log("ShareResultTransfer", (new StringBuilder()).append("callback success : ").append(jsonobject.toString()).toString());
                setStringCallback(null);
            }
            catch(JSONException jsonexception)
            {
                DebugLogger.log("ShareResultTransfer", (new StringBuilder()).append("callback failed : ").append(jsonexception.getMessage()).toString());
                // On a JSON error the same callback gets onFail instead, and it is cleared in
                // either case.
                getStringCallback().onFail((new StringBuilder()).append("[callback failed] :").append(jsonexception.getMessage()).toString());
                setStringCallback(null);
            }
        // Runs last, after every listener has been told, and only when the caller asked to return
        // to the stack.
        if(flag)
            bringTaskToFront(taskId);
    }

    public void setSharePlatform(String s)
    {
        sharePlatform = s;
    }

    public void setResultExtJson(String s)
    {
        resultExtJson = s;
    }

    public void setShouldReportResult(boolean flag)
    {
        shouldReportResult = flag;
    }

    public void setReportExtra(String s)
    {
        reportExtra = s;
    }

    public ShareBean.IonShareResultListener getShareResultListener()
    {
        return shareResultListener;
    }

    public void setShareResultListener(ShareBean.IonShareResultListener ionshareresultlistener)
    {
        shareResultListener = ionshareresultlistener;
    }

    public ShareBean.IOnDismissListener getDismissListener()
    {
        return dismissListener;
    }

    public void setDismissListener(ShareBean.IOnDismissListener iondismisslistener)
    {
        dismissListener = iondismisslistener;
    }

    public ShareBean.IOnShareItemClickListener getShareItemClickListener()
    {
        return shareItemClickListener;
    }

    public void setShareItemClickListener(ShareBean.IOnShareItemClickListener ionshareitemclicklistener)
    {
        shareItemClickListener = ionshareitemclicklistener;
    }

    public ShareBean.IOnCustomizedShareItemClickListener getCustomizedItemClickListener()
    {
        return customizedItemClickListener;
    }

    public void setCustomizedItemClickListener(ShareBean.IOnCustomizedShareItemClickListener ionshareitemclicklistener)
    {
        customizedItemClickListener = ionshareitemclicklistener;
    }

    public ShareBean getShareBean()
    {
        return shareBean;
    }

    public void setShareBean(ShareBean sharebean)
    {
        shareBean = sharebean;
    }

    public Callback<String> getStringCallback()
    {
        return stringCallback;
    }

    public void setStringCallback(Callback<String> callback)
    {
        stringCallback = callback;
    }

    public void setFrom(String s)
    {
        from = s;
    }

    public void setTaskId(int i)
    {
        taskId = i;
    }

    public ShareBean.IOnWrapperDismissListener getWrapperDismissListener()
    {
        return wrapperDismissListener;
    }

    public void setWrapperDismissListener(ShareBean.IOnWrapperDismissListener wrapperDismissListener)
    {
        this.wrapperDismissListener = wrapperDismissListener;
    }

    public void setParamsResultListener(ShareParams.IOnShareResultListener ionshareresultlistener)
    {
        paramsResultListener = ionshareresultlistener;
    }

    public ShareParams.IOnDismissListener getParamsDismissListener()
    {
        return paramsDismissListener;
    }

    public void setParamsDismissListener(ShareParams.IOnDismissListener iondismisslistener)
    {
        paramsDismissListener = iondismisslistener;
    }

    public ShareParams.IOnShareItemClickListener getParamsItemClickListener()
    {
        return paramsItemClickListener;
    }

    public void setParamsItemClickListener(ShareParams.IOnShareItemClickListener ionshareitemclicklistener)
    {
        paramsItemClickListener = ionshareitemclicklistener;
    }

    public Map<String, Object> getExtras()
    {
        return extras;
    }

    public void setExtras(Map<String, Object> map)
    {
        extras = map;
    }

    public Callback<Object> getObjectCallback()
    {
        return objectCallback;
    }

    public void setObjectCallback(Callback<Object> callback)
    {
        objectCallback = callback;
    }

    /**
     * Acts only when a task id has been recorded and PingbackManager supplies an application
     * context. moveTaskToFront relies on the REORDER_TASKS permission, and the lint check for it
     * is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private void bringTaskToFront(int i)
    {
        if(i != -1 && PingbackManager.getApplicationContext() != null)
        {
            ActivityManager activitymanager = (ActivityManager)PingbackManager.getApplicationContext().getSystemService("activity");
            if(activitymanager != null)
                activitymanager.moveTaskToFront(i, 0);
        }
    }

    private ShareBean shareBean;
    private Callback<String> stringCallback;
    private int taskId;
    private ShareBean.IonShareResultListener shareResultListener;
    private ShareBean.IOnDismissListener dismissListener;
    private ShareBean.IOnShareItemClickListener shareItemClickListener;
    private ShareBean.IOnCustomizedShareItemClickListener customizedItemClickListener;
    private ShareBean.IOnWrapperDismissListener wrapperDismissListener;
    private ShareParams.IOnShareResultListener paramsResultListener;
    private ShareParams.IOnDismissListener paramsDismissListener;
    private ShareParams.IOnShareItemClickListener paramsItemClickListener;
    private Callback<Object> objectCallback;
    private String from;
    private String sharePlatform;
    private String reportExtra;
    /**
     * Holds 1 for success, 2 for failed, 3 for cancel or -1 for unknown when set by
     * setResultStatus; setResultCode stores any int as given.
     */
    private int resultCode;
    private String resultExtJson;
    /**
     * When true, every notification also sends a third-party result report that carries
     * reportExtra.
     */
    private boolean shouldReportResult;
    private Map<String, Object> extras;
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static ShareResultTransfer instance = new ShareResultTransfer();
}
