/*
 * Sends the SDK's signed requests to the cloud-game backend through VolleyManager and turns each
 * outcome into listener callbacks, event records and preference writes. Initialization runs
 * getDeviceId, which on success chains into getConfigure; getCloudServiceRequestV2 then applies
 * for a cloud instance, stores the returned cid and connects to the access URL. Per-session calls
 * such as confirmEnqueue, refreshStoken, switchResolution, updateGameUID and stopCloudService
 * address that cid. Each request Base64-encodes its JSON payload into the shared
 * requestJsonEncoded, wraps it with common fields and adds an MD5 sign built from the same fields
 * and the cached token. Each of the four callback paths (transport error, success, empty body,
 * server error) maps its result to string codes for the retry, init or caller listeners.
 */
package com.privilin.hmcp.business;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.privilin.hmcp.Constants;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.R;
import com.privilin.hmcp.beans.BaseResult;
import com.privilin.hmcp.beans.DeviceInfo;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.MessagePayload;
import com.privilin.hmcp.beans.RequestSaveGameResult;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.ScreenInfo;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.beans.quantum.AndroidDeviceInfo;
import com.privilin.hmcp.beans.quantum.ApplyRequestData;
import com.privilin.hmcp.beans.quantum.ApplyResponse;
import com.privilin.hmcp.beans.quantum.ArchiveResponse;
import com.privilin.hmcp.beans.quantum.ChannelInfoList;
import com.privilin.hmcp.beans.quantum.CommonInfoRequest;
import com.privilin.hmcp.beans.quantum.ConfigResponse;
import com.privilin.hmcp.beans.quantum.DidResponse;
import com.privilin.hmcp.beans.quantum.GetConfigRequest;
import com.privilin.hmcp.beans.quantum.GetDidRequest;
import com.privilin.hmcp.beans.quantum.RefreshStokenResponse;
import com.privilin.hmcp.beans.quantum.SpeedMeasureRequest;
import com.privilin.hmcp.beans.quantum.SpeedMeasureResponse;
import com.privilin.hmcp.beans.quantum.StopResponse;
import com.privilin.hmcp.beans.quantum.TryplayResponse;
import com.privilin.hmcp.beans.quantum.UpdatechannelRequest;
import com.privilin.hmcp.beans.quantum.UserInfoQuantum;
import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.OnGameIsAliveListener;
import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.listeners.OnSaveGameCallBackListener;
import com.privilin.hmcp.listeners.OnSpeedTestCallBackListener;
import com.privilin.hmcp.listeners.OnUpdataGameUIDListener;
import com.privilin.hmcp.utils.CountlyUtil;
import com.privilin.hmcp.utils.CryptoUtils;
import com.privilin.hmcp.utils.DataUtils;
import com.privilin.hmcp.utils.FileDownloadUtil;
import com.privilin.hmcp.utils.LogUtils;
import com.privilin.hmcp.utils.SpeedGather;
import com.privilin.hmcp.utils.TimeUtil;
import com.privilin.hmcp.widgets.HmcpVideoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求实现类，完成与后台服务器交互
 */
public class HmcpRequest extends HmcpRequestManager {
    public String TAG = "HmcpRequest";
    /**
     * User fields in the form requests send them, rebuilt by every setUserInfo call; gameArchived,
     * queryResidentCid and updateGameUID put it in their payload as userInfo.
     */
    private UserInfoQuantum mUserInfoQuantum;
    /**
     * Resolution options from the last successful apply response, also handed to
     * HmcpManager.setResolutionDatas, whose list switchResolution later searches.
     */
    private List<ResolutionInfo> resolutionList;
    /**
     * Built on the first getDeviceInfo call and returned again on later calls, which only refresh
     * its androidId.
     */
    private AndroidDeviceInfo androidDeviceInfo;
    /**
     * Payload of the request being built: the Base64 of its JSON. Every request shares this one
     * field. buildPrivilinRequestJSONObj, buildPrivilinStopRequestJSONObj and all sign methods read it
     * when they are called, so each request must set it before it builds its body and signs. The
     * "encoded" field and the sign then carry the same value.
     */
    private String requestJsonEncoded = "";
    /**
     * Sent as clientType in app-level bodies and signs, and passed to several URL builders.
     */
    private String clientType = "Android";
    /**
     * Written into every body and used as the first field of every sign string.
     */
    private String env = "Formal";

    /**
     * Both constructors call setTokenData right after the superclass call, so any request built
     * later signs with the token data cached in CountlyUtil.
     */
    public HmcpRequest(Context context, OnHmcpSaasRequestListener mListener, IWebSocket webSocket) {
        super(context, mListener, webSocket);
        setTokenData();
    }

    /**
     * Takes an init listener in place of the web socket; token setup is the same as in the other
     * constructor.
     */
    public HmcpRequest(Context context, OnHmcpSaasRequestListener mListener, OnInitCallBackListener initListener) {
        super(context, mListener, initListener);
        setTokenData();
    }

    /**
     * Copies token, expiry interval, timestamp and rand together, and only when CountlyUtil holds
     * a non-empty token; otherwise the inherited fields keep their current values. All four values
     * feed every body or sign.
     */
    private void setTokenData() {
        if (!TextUtils.isEmpty(CountlyUtil.mAccessToken)) {
            mQuantumToken = CountlyUtil.mAccessToken;
            mExpiryInterval = CountlyUtil.mExpiryInterval;
            mQuantumTimestamp = CountlyUtil.mQuantumTimestamp;
            mRand = CountlyUtil.mRand;
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        LogUtils.d(TAG, userInfo.toString());
        super.setUserInfo(userInfo);
        mUserInfoQuantum = new UserInfoQuantum();
        mUserInfoQuantum.token = userInfo.userToken;
        mUserInfoQuantum.userId = userInfo.userId;
        mUserInfoQuantum.userType = userInfo.userType;
        mUserInfoQuantum.priority = userInfo.userLevel;
    }

    /**
     * First step of initialization. It checks channel and access key, posts screen and device info
     * signed with getDidSign, and on success keeps the positive did, starts CountlyUtil with the
     * returned URL and key, saves the did and calls getConfigure with an empty package name. Every
     * failure path reports to the init listener instead of continuing.
     */
    @Override
    public void getDeviceId() {
        // A missing channel id or access key id ends here with code 100000001, before the attempt
        // counter or any network work.
        if(mChannelId==null || mChannelId.isEmpty()){
            notifyInitListener("100000001", mContext.getResources().getString(R.string.Error_000001), null);
            return;
        }
        if(mAccessKeyId==null || mAccessKeyId.isEmpty()){
            notifyInitListener("100000001", mContext.getResources().getString(R.string.Error_000001), null);
            return;
        }
        // Attempt counter; a successful apply response sets it back to 0.
        mRequestTime++;
        CountlyUtil.openCache();
        String url = getVolleyManager(mContext).setAuthUrlQuantum("getDeviceInfo",clientType);
        // getAppToken returns the cached quantum token; mCToken must hold it before signing
        // because every sign ends with it.
        mCToken = getAppToken();
        GetDidRequest getDidRequest = new GetDidRequest();
        ScreenInfo screenInfo = HmcpManager.getInstance().getScreenInfo(mContext);
        getDidRequest.screenInfo = screenInfo;
        AndroidDeviceInfo deviceInfo = getDeviceInfo();
        getDidRequest.androidDeviceInfo = deviceInfo;
        String requestGetDidJson = getGson().toJson(getDidRequest);
        LogUtils.d(TAG, "getDeviceId: " + requestGetDidJson);
        // Reset first, so if UTF-8 encoding threw, the body and sign would carry an empty payload
        // rather than the previous request's.
        requestJsonEncoded = "";
        try {
            // NO_WRAP keeps the Base64 on one line, so the string placed in the body is exactly
            // the one hashed into the sign.
            requestJsonEncoded = Base64.encodeToString(requestGetDidJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getDeviceId: " + requestJsonEncoded);
        // The default builder takes pkgName from mAppName and reads the payload just stored; the
        // sign is computed next from the same payload.
        JSONObject jsonRequest = buildPrivilinRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            // The device-id sign covers only env, bid, clientType, payload and token; pkgName and
            // channel travel in the body without being signed.
            requestBodyJSONObj.put("sign", getDidSign());
            // transId is "test: " plus the cached timestamp, so requests sent with unchanged token
            // data share the same transId.
            requestBodyJSONObj.put("transId", "test: " + mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getDeviceId: " + requestBodyJSONObj.toString());
        // Send time captured before posting; callbacks report durations from it, e.g. a success
        // 230 ms later records "230" with event 12078.
        final long time = System.currentTimeMillis();
        CountlyUtil.recordEvent("12084");
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<DidResponse>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, "getDeviceId onError: " + errorMessage + " code:" + errorCode);
                setResultNetData("104", "fail", errorCode + ":" + errorMessage, time);
                notifyPlayerListener(ErrorType.OTHER, errorMessage);
                try {
                    JSONObject errorObj = new JSONObject();
                    // -1000 maps to the parse error 100104004, -1002 to the network error
                    // 100104001, and -1003 to timeout 100104002 with start and error times
                    // attached. Any other code also gives 100104002 but appends the number to
                    // volleyMessage, e.g. "reset" with 500 becomes "reset500".
                    if (errorCode == -1000) {
                        errorObj.put("message", mContext.getResources().getString(R.string.privilin_hmcp_parse_error));
                        errorObj.put("volleyMessage", errorMessage);
                        notifyRetryPromptListener("100104004", errorObj.toString());
                        notifyInitListener("100104004", errorObj.toString(), null);
                    }else if (errorCode == -1002) {
                        errorObj.put("message", mContext.getResources().getString(R.string.privilin_hmcp_net_error));
                        errorObj.put("volleyMessage", errorMessage);
                        notifyRetryPromptListener("100104001", errorObj.toString());
                        notifyInitListener("100104001", errorObj.toString(), null);
                    } else if (errorCode == -1003) {
                        errorObj.put("message", mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                        errorObj.put("volleyMessage", errorMessage);
                        errorObj.put("startTime", time);
                        errorObj.put("errorTime", System.currentTimeMillis());
                        notifyRetryPromptListener("100104002", errorObj.toString());
                        notifyInitListener("100104002", errorObj.toString(), null);
                    } else {
                        errorObj.put("message", mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                        errorObj.put("volleyMessage", errorMessage + errorCode);
                        notifyRetryPromptListener("100104002", errorObj.toString());
                        notifyInitListener("100104002", errorObj.toString(), null);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, e.toString());
                }
            }

            @Override
            public void onSuccess(DidResponse didResponse) {
                LogUtils.d(TAG, "getDeviceId onSuccess: " + didResponse.toString());
                // Only a positive did is accepted; zero or negative reports 100104005 and returns,
                // so getConfigure is not called and mDeviceId keeps its earlier value.
                if (didResponse.did > 0){
                    mDeviceId = String.valueOf(didResponse.did);
                }else{
                    notifyInitListener("100104005", mContext.getResources().getString(R.string.privilin_hmcp_did_error), null);
                    return;
                }
                // The returned info is not kept here; the apply request calls the same method
                // again with mDeviceId.
                HmcpManager.getInstance().getAndroidDeviceInfo(mContext, mDeviceId);
                // Event reporting is set up from the server's URL and app key only once a did
                // exists; the did is handed to CountlyUtil right after.
                CountlyUtil.init(mContext, didResponse.countlyUrl , didResponse.countlyAppKey);
                CountlyUtil.mDeviceID = mDeviceId;
                long currentTime = System.currentTimeMillis();
                CountlyUtil.recordEvent("12078", (currentTime - time)+"");
                // The did is persisted under key_preference_did; empty and server-error responses
                // below write "-1" under the same key.
                DataUtils.getSharedInstance(mContext).putPreferences("key_preference_did", mDeviceId);
                // The empty package name marks this as the init-time config load, which controls
                // the detailed error reporting and the flag passed to handleConfigureMetaInfo.
                getConfigure("");
            }

            @Override
            public void onEmptyResponse() {
                // Unlike onError, an empty body overwrites the did with "-1" in both the field and
                // preferences.
                mDeviceId = "-1";
                DataUtils.getSharedInstance(mContext).putPreferences("key_preference_did", mDeviceId);
                LogUtils.d(TAG, "getDeviceId onError: 100104003" + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                notifyPlayerListener(ErrorType.OTHER, "");
                notifyInitListener("100104003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data), null);
                notifyRetryPromptListener("100104003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
            }

            @Override
            public void onSaasError(BaseResult e) {
                // A server error also stores did "-1" and forwards the server's own code and
                // message to both the init and retry listeners.
                mDeviceId = "-1";
                DataUtils.getSharedInstance(mContext).putPreferences("key_preference_did", mDeviceId);
                LogUtils.d(TAG, "getDeviceId onError: " + e.toString());
                setResultNetData("104", "fail", e.code + ":" + e.msg, time);
                notifyPlayerListener(ErrorType.OTHER, e.msg);
                notifyInitListener(e.code+"", e.msg, null);
                notifyRetryPromptListener(e.code+"", e.msg);
            }
        });
    }

    /**
     * Loads configuration for the access key and app name. An empty packageName marks the init
     * flow: only then do transport errors produce detailed init and retry notifications, and
     * handleConfigureMetaInfo gets true. All failure paths end in
     * notifyGetConfigureErrorListener(packageName); success notifies the init listener with null
     * code and message.
     */
    @Override
    public void getConfigure(String packageName) {
        String url = getVolleyManager(mContext).setAuthUrlQuantum("getConfig", CountlyUtil.mAccessKey, mAppName,clientType);
        mCToken = getAppToken();
        GetConfigRequest getConfigRequest = new GetConfigRequest();
        // With no test key set the server is asked for all config; otherwise only the non-empty
        // keys are listed, in order 1, 2, 3. With only testKey2 set, keyList is [testKey2] and
        // allConfig is left unset.
        if (TextUtils.isEmpty(Constants.testKey1) && TextUtils.isEmpty(Constants.testKey2) && TextUtils.isEmpty(Constants.testKey3)) {
            getConfigRequest.allConfig = true;
        } else {
            ArrayList<String> keyList = new ArrayList<>();
            if (!TextUtils.isEmpty(Constants.testKey1)) {
                keyList.add(Constants.testKey1);
            }
            if (!TextUtils.isEmpty(Constants.testKey2)) {
                keyList.add(Constants.testKey2);
            }
            if (!TextUtils.isEmpty(Constants.testKey3)) {
                keyList.add(Constants.testKey3);
            }
            getConfigRequest.keyList = keyList;
        }
        String requestGetConfigJson = getGson().toJson(getConfigRequest);
        LogUtils.d(TAG, "getConfig: " + requestGetConfigJson);
        requestJsonEncoded = "";
        try {
            requestJsonEncoded = Base64.encodeToString(requestGetConfigJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getConfig: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            // getSign() signs mAppName as pkgName, the value the no-argument builder put in the
            // body.
            requestBodyJSONObj.put("sign", getSign());
            requestBodyJSONObj.put("transId", "test: " + mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getConfig: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        CountlyUtil.recordEvent("12084");
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<ConfigResponse>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, "getConfig onError: " + errorMessage + " code:" + errorCode);
                CountlyUtil.recordEvent("12081", errorCode + "");
                setResultNetData("108", "fail", errorCode + ":" + errorMessage, time);
                notifyPlayerListener(ErrorType.OTHER, errorMessage);
                // Detailed error codes go out only for the init call; a call for a named package
                // skips straight to notifyGetConfigureErrorListener.
                if (TextUtils.isEmpty(packageName)) {
                    JSONObject errorObj = new JSONObject();
                    try {
                        if (errorCode == -1000) {
                            errorObj.put("message", mContext.getResources().getString(R.string.privilin_hmcp_parse_error));
                            errorObj.put("volleyMessage", errorMessage);
                            notifyInitListener("100108004", errorObj.toString(), packageName);
                            notifyRetryPromptListener("100108004", errorObj.toString());
                        } else if (errorCode == -1002) {
                            errorObj.put("message", mContext.getResources().getString(R.string.privilin_hmcp_net_error));
                            errorObj.put("volleyMessage", errorMessage);
                            notifyRetryPromptListener("100108001", errorObj.toString());
                            notifyInitListener("100108001", errorObj.toString(), packageName);
                        } else if (errorCode == -1003) {
                            errorObj.put("message", mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                            errorObj.put("volleyMessage", errorMessage);
                            errorObj.put("startTime", time);
                            errorObj.put("errorTime", System.currentTimeMillis());
                            notifyInitListener("100108002", errorObj.toString(), packageName);
                            notifyRetryPromptListener("100108002", errorObj.toString());
                        } else {
                            // Unlike getDeviceId, the numeric code is not appended to
                            // volleyMessage for unlisted codes.
                            errorObj.put("message", mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                            errorObj.put("volleyMessage", errorMessage);
                            notifyInitListener("100108002", errorObj.toString(), packageName);
                            notifyRetryPromptListener("100108002", errorObj.toString());
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e.toString());
                    }
                }
                // Runs for every transport error, whether or not packageName is empty.
                notifyGetConfigureErrorListener(packageName);
            }

            @Override
            public void onSuccess(ConfigResponse getConfigResponse) {
                setResultNetData("108", "success", "", time);
                long currentTime = System.currentTimeMillis();
                CountlyUtil.recordEvent("12080", (currentTime - time) + "");
                // true tells handleConfigureMetaInfo this is the init-time config; the init
                // listener is notified only after it returns.
                handleConfigureMetaInfo(getConfigResponse, TextUtils.isEmpty(packageName));
                notifyInitListener(null, null, packageName);
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, "getConfig onError: " + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                setResultNetData("108", "success", "", time);
                // Event 12081 carries "-1001" for an empty body, the same event that transport and
                // server errors record with their own code.
                CountlyUtil.recordEvent("12081", "-1001");
                notifyPlayerListener(ErrorType.OTHER, "Failed to get config");
                notifyInitListener("100108003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data), packageName);
                notifyGetConfigureErrorListener(packageName);
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, "getConfig onError: " + e.toString());
                setResultNetData("108", "success", "", time);
                CountlyUtil.recordEvent("12081", e.code + "");
                notifyPlayerListener(ErrorType.OTHER, e.msg);
                notifyInitListener(e.code+"", e.msg, packageName);
                notifyGetConfigureErrorListener(packageName);
            }
        });
    }

    /**
     * Reapply: drops the current access connection when a web socket manager exists, then sends a
     * fresh apply with an empty package name.
     */
    @Override
    public void getReCloudServiceRequestV2() {
        LogUtils.e(TAG,"getReCloudServiceRequestV2");
        if(mWebSocketManager != null){
            mWebSocketManager.disconnect2Access();
        }
        getCloudServiceRequestV2();
    }

    /**
     * Applies for a cloud instance. It clears the stop flags, checks token and user, picks a cid
     * to resume, fills the apply request from session fields, signs and posts. On success with a
     * positive cid it stores cid, did and resolutions, notifies the SaaS listener and connects to
     * the access URL; failures clear the cid and prompt a retry.
     */
    @Override
    public void getCloudServiceRequestV2(String packageName) {
        // Reads the field directly, not through getVolleyManager(mContext), so the call ends here
        // when no manager exists and records isStopPlay and the stack.
        if(mVolleyManager == null){
            LogUtils.e(TAG,"getCloudServiceRequestV2-----getVolleyManager(mContext)==null");
            CountlyUtil.recordErrorEvent("getCloudServiceRequestV2() getVolleyManager(mContext) == null; isStopPlay = " + isStopPlay + "; " + Log.getStackTraceString(new Throwable()));
            return;
        }
        // Clears the flags stopCloudService sets, so a new session can start after a stop.
        mVolleyManager.setIsStop(false);
        isStopPlay = false;
        LogUtils.d(TAG, "getCloudServiceRequestV3 start:" + System.currentTimeMillis());
        String url = getVolleyManager(mContext).setAuthUrlQuantum("apply", CountlyUtil.mAccessKey, mAppName, clientType);
        mCToken = getAppToken();
        // A token and a user are both required; otherwise retry prompt 100099100 and nothing is
        // sent.
        if (TextUtils.isEmpty(mCToken) || mUserInfo == null) {
            notifyRetryPromptListener("100099100", mContext.getResources().getString(R.string.privilin_hmcp_SDK_parse_error));
            LogUtils.d(TAG, "getCloudServiceRequestV3----request----> mCToken empty = " + TextUtils.isEmpty(mCToken) + ":mUserInfo == null");
            CountlyUtil.recordErrorEvent("getCloudServiceRequestV3() mcToken empty = " + TextUtils.isEmpty(mCToken) + " mUserInfo = " + mUserInfo + Log.getStackTraceString(new Throwable()));
            return;
        }
        //取上次缓存的cloudid
        builder = new StringBuilder();
        // Cache key for the cid is user id, app name, access key id and app channel joined with no
        // separator, e.g. "u1", "app", "k", "ch" give "u1appkch". Success saves this key under
        // HMCP_CID.
        builder.append(mUserInfo2.userId).append(mAppName).append(mAccessKeyId).append(mAppChannel);
        mCloudId = DataUtils.getSharedInstance(mContext).getCidPreferences(builder.toString(),"");
        // Fields not set below keep the values the returned request object already holds.
        ApplyRequestData getCloudRequest = HmcpManager.getInstance().getmApplyRequest();
        getCloudRequest.ahead = mIsAhead;
        // For a normal apply a pending CountlyUtil.mLastCloudID wins and is cleared once used;
        // otherwise the cid cached in preferences is sent. With neither, cid stays as it was.
        // Either string must parse as a long or parseLong throws.
        if (!mIsAhead) {
            if (!TextUtils.isEmpty(CountlyUtil.mLastCloudID)) {
                getCloudRequest.cid = Long.parseLong(CountlyUtil.mLastCloudID);
                CountlyUtil.mLastCloudID = "";
            } else if(!TextUtils.isEmpty(mCloudId)){
                getCloudRequest.cid = TextUtils.isEmpty(mCloudId) ? -1:Long.parseLong(mCloudId);
            }
        }
        // mIsAhead covers a single apply and is reset here, so the next call is a normal apply
        // unless it is set again.
        mIsAhead = false;

        getCloudRequest.archive = mArchive;
        getCloudRequest.clientISP = clientISP;
        getCloudRequest.clientProvince = clientProvince;
        getCloudRequest.clientCity = clientCity;
        getCloudRequest.configInfo = mConfigInfo;
        getCloudRequest.extraId = mExtraId;
        getCloudRequest.noInputTimeout = mNoInputLimitTime;
        // Landscape is sent as 0 and every other orientation as 1.
        getCloudRequest.orientation = (mOrientation == ScreenOrientation.LANDSCAPE) ? 0 : 1;
        getCloudRequest.payStr = mPayStr;
        getCloudRequest.playingTime = mPlayTime;
        getCloudRequest.protoData = mProtoData;
        getCloudRequest.requestBitRate = mBitRate;
        ScreenInfo screenInfo = HmcpManager.getInstance().getScreenInfo(mContext);
        getCloudRequest.screenInfo = screenInfo;
        getCloudRequest.streamingTypes = null;
        AndroidDeviceInfo deviceInfo = HmcpManager.getInstance().getAndroidDeviceInfo(mContext,mDeviceId);
        getCloudRequest.androidDeviceInfo = deviceInfo;
        // User id, type and level come from mUserInfo2, but the token is the app token mCToken
        // rather than the user's own token.
        UserInfoQuantum userInfo = new UserInfoQuantum();
        userInfo.priority = mUserInfo2.userLevel;
        userInfo.token = mCToken;
        userInfo.userId = mUserInfo2.userId;
        userInfo.userType = mUserInfo2.userType;
        getCloudRequest.userInfo = userInfo;
        String requestApplyJson = getGson().toJson(getCloudRequest);
        LogUtils.d(TAG, "getCloudServiceRequestV3 applyRequestJson: " + requestApplyJson);
        try {
            // The apply payload replaces the shared payload; the body and sign below both read
            // this value.
            requestJsonEncoded = Base64.encodeToString(requestApplyJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getCloudServiceRequestV3 applyRequestJsonEncoded: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getSign());
            requestBodyJSONObj.put("transId", "test: " + mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getCloudServiceRequestV3 requestBodyString: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        // Marks an apply in flight; each callback path and stopCloudService set it back to false.
        isGetCloudServiceRequestV2Requesting = true;
        SendSceneState.applyCloudInstance(mContext,mPlayerListener);
        // Resets play info, so isGetCloudServiceSuccess turns true again only after this apply, a
        // refresh or a confirm succeeds.
        HmcpVideoView.cloudPlayInfo.reset();
        CountlyUtil.recordEvent("12120", diffTimestampMark());
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<ApplyResponse>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, "getCloudServiceRequestV3 onError: " + errorMessage + " code:" + errorCode);
                isGetCloudServiceRequestV2Requesting = false;
                SendSceneState.applyCloudInstanceFail(mContext,mPlayerListener);
                // A failed apply forgets the cid in memory, so stopCloudService returns early
                // until a new apply succeeds; the saved preference value is left.
                mCloudId = "";
                CountlyUtil.recordEvent("12122", "errorCode = " + errorCode + " errorMessage = " + errorMessage);
                setResultNetData("211", "fail", errorCode + ":" + errorMessage, time);
                notifyPlayerListener(ErrorType.OTHER,errorMessage);
                // -1000 gives 100211004. -1002 and -1003 both give 100211001, with network-error
                // and timeout text. -1004 gives 100211002 with timeout text, and any other code
                // 100211002 with network-error text.
                if (errorCode == -1000) {
                    notifyRetryPromptListener("100211004",mContext.getResources().getString(R.string.privilin_hmcp_parse_error));
                }else if (errorCode == -1002) {
                    notifyRetryPromptListener("100211001",mContext.getString(R.string.privilin_hmcp_net_error));
                } else if (errorCode == -1003) {
                    notifyRetryPromptListener("100211001",mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                } else if (errorCode == -1004) {
                    notifyRetryPromptListener("100211002", mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                } else {
                    notifyRetryPromptListener("100211002", mContext.getString(R.string.privilin_hmcp_net_error));
                }
            }

            @Override
            public void onSuccess(ApplyResponse getCloudServiceResult2) {
                LogUtils.d(TAG, "getCloudServiceRequestV3 onSuccess: " + getCloudServiceResult2.toString());
                isGetCloudServiceRequestV2Requesting = false;
                setResultNetData("211", "success", "", time);
                // A cid of 0 or less counts as failure: retry prompt 100211005, an error event and
                // return, leaving did, resolutions and flags unchanged.
                if(getCloudServiceResult2.cid > 0) {
                    mCloudId = String.valueOf(getCloudServiceResult2.cid);
                    CountlyUtil.mCloudID = mCloudId;
                    // The lookup key and the cid are saved under the fixed names HMCP_CID and
                    // HMCP_CID_VALUE.
                    DataUtils.getSharedInstance(mContext).putPreferences("HMCP_CID", builder.toString());
                    DataUtils.getSharedInstance(mContext).putPreferences("HMCP_CID_VALUE", mCloudId);
                }else{
                    notifyRetryPromptListener("100211005",mContext.getResources().getString(R.string.privilin_hmcp_cid_error));
                    CountlyUtil.recordErrorEvent("getCloudServiceRequestV2() getCloudServiceResult2.cid <= 0 " + Log.getStackTraceString(new Throwable()));
                    return;
                }

                // The did from the apply response replaces the one from getDeviceId, without the
                // positivity check used there.
                mDeviceId = String.valueOf(getCloudServiceResult2.did);
                DataUtils.getSharedInstance(mContext).putPreferences("key_preference_did", mDeviceId);
                CountlyUtil.recordEvent("12121", diffTimestampMark(System.currentTimeMillis() - time + "; apkType = ?; currentOPType = " + currentOPType));
                mRequestTime = 0;
                isAllowConnect2Access = true;
                HmcpVideoView.cloudPlayInfo.isGetCloudServiceSuccess = true;
                LogUtils.d("cloudPlayInfo", "isGetCloudServiceSuccess true");
                // Everything after this needs configResponse; without it the listener gets no
                // stream notice and no access connection is opened.
                if (getCloudServiceResult2.configResponse != null) {
                    resolutionList = getCloudServiceResult2.configResponse.resolutionList;
                    HmcpManager.getInstance().setResolutionDatas(Color.GREEN, resolutionList);
                    isAllowConnect2Access = true;
                    // With an RTMP address the listener can prepare playback at once; without one
                    // it is told to wait for a stream URL.
                    if (getCloudServiceResult2.rtmpAddressInfo != null) {
                        if (mSaasListener != null) {
                            mSaasListener.playPreparation(2, getCloudServiceResult2.rtmpAddressInfo);
                        }
                    } else {
                        if (mSaasListener != null) {
                            mSaasListener.waitStreamUrl("getCloudServiceV2 Success apkType");
                        }
                    }
                    if (mSaasListener != null) {
                        if (getCloudServiceResult2.configResponse != null && getCloudServiceResult2.configResponse.resolutionList != null) {
                            // Only the first resolution whose defaultChoice is "1" is reported; if
                            // none is marked, onGetCloudServiceSuccess is not called.
                            for (int i = 0; i < getCloudServiceResult2.configResponse.resolutionList.size();i++){
                                ResolutionInfo resolutionInfo = getCloudServiceResult2.configResponse.resolutionList.get(i);
                                if ("1".equals(resolutionInfo.defaultChoice)){
                                    mSaasListener.onGetCloudServiceSuccess(mCloudId, false, resolutionInfo.id);
                                    break;
                                }
                            }
                        }
                    }
                    if(getCloudServiceResult2.configResponse != null) {
                        // linkUrl becomes the access URL, which connect2Access opens with the
                        // current operation type.
                        mAccessURL = getCloudServiceResult2.configResponse.linkUrl;
                        connect2Access(currentOPType);
                    }
                }
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, "getCloudServiceRequestV3 onError: " + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                isGetCloudServiceRequestV2Requesting = false;
                SendSceneState.applyCloudInstanceFail(mContext, mPlayerListener);
                mCloudId = "";
                CountlyUtil.recordEvent("12122", "-1001");
                notifyPlayerListener(ErrorType.OTHER,"Failed to get cloud service v2");
                notifyRetryPromptListener("100211003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, "getCloudServiceRequestV3 onError onSaasError: " + e.toString());
                isGetCloudServiceRequestV2Requesting = false;
                SendSceneState.applyCloudInstanceFail(mContext, mPlayerListener);
                mCloudId = "";
                CountlyUtil.recordEvent("12122", e.code + "");
                notifyPlayerListener(ErrorType.OTHER, e.msg);
                notifyRetryPromptListener(e.code + "", e.msg);
                // After the retry prompt, server code 1002 also sends the player listener a type 4
                // message whose payload carries code 101 and the user id.
                if (1002 == e.code && mPlayerListener != null) {
                    Message message = new Message();
                    message.type = 4;
                    MessagePayload payload = new MessagePayload();
                    payload.code = 101;
                    payload.uid = mUserInfo.userId;
                    payload.description = "User token invalid...";
                    message.payload = payload.toString();
                    mPlayerListener.onMessage(message);
                }
            }
        });
    }

    @Override
    public void getCloudServiceRequestV2() {
        getCloudServiceRequestV2("");
    }

    /**
     * Delegates with an empty cid.
     */
    @Override
    public void getCloudService(int type, int isStoken) {
        getCloudService(type, isStoken,"");
    }

    /**
     * Routes on type first: type 1 confirms the queue even when isStoken is 1, else isStoken 1
     * refreshes the stream token, else the superclass handles it. Only the superclass path gets
     * cid; the other two read mCloudId.
     */
    @Override
    public void getCloudService(int type,int isStoken, String cid) {
        if(type == 1){
            //上线确认
            confirmEnqueue();
        }else if(isStoken == 1){
            //上线刷新token
            refreshStoken();
        }else{
            super.getCloudService(type,isStoken,cid);
        }
    }

    /**
     * Per-session request for mCloudId with an empty payload, built by the cid body builder and
     * signed with getOtherSign. Success sets isGetCloudServiceSuccess and passes any returned RTMP
     * address to the SaaS listener; each failure path prompts a retry and drops the web socket
     * connection.
     */
    private void refreshStoken(){
        // The cid goes into the URL as text; string concatenation turns a null mCloudId into
        // "null".
        String url = getVolleyManager(mContext).setAuthUrlQuantum("refreshStoken", "" + mCloudId);
        mCToken = getAppToken();
        // Empty payload, so the sign is taken over "encoded:" with nothing after it.
        requestJsonEncoded = "";
        LogUtils.d(TAG, "refreshStoken: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinStopRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getOtherSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "requestBodyString refreshStoken: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        CountlyUtil.recordEvent("14014", formatTimestampMark(mCloudId, 1));
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<RefreshStokenResponse>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, "refreshStoken onError code: " + errorCode + " msg:" + errorMessage);
                CountlyUtil.recordEvent("14016", "errorCode = " + errorCode + " errorMessage = " + errorMessage );
                setResultNetData("201", "fail", errorCode + ":" + errorMessage, time);
                LogUtils.d(TAG, "refreshStoken" + "-->onError");
                SendSceneState.applyCloudInstanceFail(mContext,mPlayerListener);
                notifyPlayerListener(ErrorType.OTHER,errorMessage);
                // -1000 gives 100201004; -1002 and -1003 give 100201001; -1004 gives 100201002
                // with network-error text; any other code gives 100201002 with timeout text.
                // confirmEnqueue and switchResolution use the same table.
                if (errorCode == -1000) {
                    notifyRetryPromptListener("100201004",mContext.getResources().getString(R.string.privilin_hmcp_parse_error));
                }else if (errorCode == -1002) {
                    notifyRetryPromptListener("100201001",mContext.getString(R.string.privilin_hmcp_net_error));
                } else if (errorCode == -1003) {
                    notifyRetryPromptListener("100201001",mContext.getString(R.string.privilin_hmcp_net_error));
                } else if (errorCode == -1004) {
                    notifyRetryPromptListener("100201002", mContext.getString(R.string.privilin_hmcp_net_error));
                } else {
                    notifyRetryPromptListener("100201002", mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                }
                // The web socket connection is dropped only after the listeners are told, on this
                // and each other failure path.
                mWebSocketManager.disconnect();
            }

            @Override
            public void onSuccess(RefreshStokenResponse getCloudServiceResult2) {
                LogUtils.d(TAG, " refreshStoken onSuccess: " + getCloudServiceResult2);
                CountlyUtil.recordEvent("14015", diffTimestampMark(System.currentTimeMillis() - time + " ; mSaasListener = " + mSaasListener));
                HmcpVideoView.cloudPlayInfo.isGetCloudServiceSuccess = true;
                LogUtils.d("cloudPlayInfo", "isGetCloudServiceSuccess true");
                // Each part is checked, so a success without an RTMP address only sets the
                // play-info flag.
                if (mSaasListener != null && getCloudServiceResult2 != null && getCloudServiceResult2.rtmpAddressInfo != null) {
                    mSaasListener.playPreparation(2, getCloudServiceResult2.rtmpAddressInfo);
                }
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, "refreshStoken onError code:ERROR_DATA_EMPTY_CODE ");
                CountlyUtil.recordEvent("14016", "-1001");
                LogUtils.e(TAG, "timeframe--getCloudService--result--> null");
                notifyPlayerListener(ErrorType.OTHER,"Failed to get cloud service");
                notifyRetryPromptListener("100201003",mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                mWebSocketManager.disconnect();
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.e(TAG, "refreshStoken onError code: " + e.toString());
                CountlyUtil.recordEvent("14016", e.code + "");
                notifyPlayerListener(ErrorType.OTHER,e.msg);
                notifyRetryPromptListener(e.code + "",e.msg);
                mWebSocketManager.disconnect();
            }
        });
    }

    /**
     * Confirms the queued session for mCloudId with an empty payload, using the same body and sign
     * as refreshStoken. The reply is read as a plain string and only its arrival matters: success
     * records result 201 and sets isGetCloudServiceSuccess, while failures prompt a retry and drop
     * the web socket connection.
     */
    public void confirmEnqueue(){
        String url = getVolleyManager(mContext).setAuthUrlQuantum("confirmEnqueue", "" + mCloudId);
        mCToken = getAppToken();
        requestJsonEncoded = "";
        LogUtils.d(TAG, " confirmEnqueue: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinStopRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getOtherSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " requestBodyString confirmEnqueue: " + requestBodyJSONObj.toString());
        CountlyUtil.recordEvent("14014", mCloudId);
        final long time = System.currentTimeMillis();
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, " confirmEnqueue onError code: " + errorCode + " msg:" + errorMessage);
                CountlyUtil.recordEvent("14016", "errorCode = " + errorCode + " errorMessage = " + errorMessage );
                setResultNetData("201", "fail", errorCode + ":" + errorMessage, time);
                LogUtils.d(TAG, "confirmEnqueue" + "-->onError");
                SendSceneState.applyCloudInstanceFail(mContext,mPlayerListener);
                notifyPlayerListener(ErrorType.OTHER,errorMessage);
                if (errorCode == -1000) {
                    notifyRetryPromptListener("100201004", mContext.getResources().getString(R.string.privilin_hmcp_parse_error));
                } else if (errorCode == -1002) {
                    notifyRetryPromptListener("100201001", mContext.getString(R.string.privilin_hmcp_net_error));
                } else if (errorCode == -1003) {
                    notifyRetryPromptListener("100201001", mContext.getString(R.string.privilin_hmcp_net_error));
                } else if (errorCode == -1004) {
                    notifyRetryPromptListener("100201002", mContext.getString(R.string.privilin_hmcp_net_error));
                } else {
                    notifyRetryPromptListener("100201002", mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                }
                mWebSocketManager.disconnect();
            }

            @Override
            public void onSuccess(String getCloudServiceResult2) {
                LogUtils.d(TAG, " confirmEnqueue onSuccess: " + getCloudServiceResult2);
                setResultNetData("201", "success", "", time);
                CountlyUtil.recordEvent("14015", System.currentTimeMillis() - time + " ; mSaasListener = " + mSaasListener);
                HmcpVideoView.cloudPlayInfo.isGetCloudServiceSuccess = true;
                LogUtils.d("cloudPlayInfo", "confirmEnqueue true");
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, " confirmEnqueue onError: 100201003" + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                setResultNetData("201", "success", "", time);
                CountlyUtil.recordEvent("14016", "-1001");
                notifyPlayerListener(ErrorType.OTHER,"Failed to confirmEnqueue");
                notifyRetryPromptListener("100201003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                mWebSocketManager.disconnect();
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, " confirmEnqueue onError: " + e.toString());
                CountlyUtil.recordEvent("14016", e.code + "");
                notifyPlayerListener(ErrorType.OTHER,e.msg);
                notifyRetryPromptListener(e.code + "", e.msg);
                mWebSocketManager.disconnect();
            }
        });
    }

    /**
     * 切换分辨率
     *
     * @param resolutionID 分辨率ID
     * @param bitRate   码率
     */
    @Override
    public void switchResolution(String resolutionID, int bitRate) {
        LogUtils.d(TAG, "switchResolution===resolutionID == >" + resolutionID +": mBitRate = " + bitRate);
        // Both values are stored before the lookup, so they change even when the id is not found
        // and no request is sent.
        mResolutionID = resolutionID;
        mBitRate = bitRate;
        List<ResolutionInfo> tempResolutionList = HmcpManager.getInstance().getResolutionDatas();
        ResolutionInfo resolutionInfo = null;
        // Scans the whole list and keeps the last entry whose id equals the requested one.
        for (int i = 0; i < tempResolutionList.size(); i++) {
            ResolutionInfo info = tempResolutionList.get(i);
            if (info.id.equals(mResolutionID)) {
                resolutionInfo = info;
            }
        }
        // Unknown id: returns without a request or any callback.
        if (resolutionInfo == null) {
            return;
        }
        // The URL carries cid, resolution id and resolution text, and the payload is the whole
        // ResolutionInfo as JSON.
        String url = getVolleyManager(mContext).setAuthUrlQuantum("changeResolution", ""+mCloudId, resolutionInfo.id, resolutionInfo.resolution);
        mCToken = getAppToken();
        requestJsonEncoded = "";
        String requestResolutionJson = getGson().toJson(resolutionInfo);
        LogUtils.d(TAG, " changeResolution: " + requestResolutionJson);
        try {
            requestJsonEncoded = Base64.encodeToString(requestResolutionJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " changeResolution: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinStopRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getOtherSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " changeResolution: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        CountlyUtil.recordEvent("13014", formatTimestampMark(mCloudId, 1));
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, " changeResolution onError code: " + errorCode + " msg: " + errorMessage);
                CountlyUtil.recordEvent("13016", mCloudId + " code:" + errorCode + " msg:" + errorMessage);
                SendSceneState.applyCloudInstanceFail(mContext,mPlayerListener);
                notifyPlayerListener(ErrorType.OTHER,errorMessage);
                if (errorCode == -1000) {
                    notifyRetryPromptListener("100201004", mContext.getResources().getString(R.string.privilin_hmcp_parse_error));
                } else if (errorCode == -1002) {
                    notifyRetryPromptListener("100201001", mContext.getString(R.string.privilin_hmcp_net_error));
                } else if (errorCode == -1003) {
                    notifyRetryPromptListener("100201001", mContext.getString(R.string.privilin_hmcp_net_error));
                } else if (errorCode == -1004) {
                    notifyRetryPromptListener("100201002", mContext.getString(R.string.privilin_hmcp_net_error));
                } else {
                    notifyRetryPromptListener("100201002", mContext.getResources().getString(R.string.privilin_hmcp_net_timeout));
                }
                mWebSocketManager.disconnect();
                // Every failure path also reports 201 with no data to the SaaS listener; the
                // empty-body path does so before disconnecting, the others after.
                notifySaasListenerResponse(201, null);
            }

            @Override
            public void onSuccess(String getCloudServiceResult2) {
                LogUtils.d(TAG, " changeResolution onSuccess: "+ getCloudServiceResult2);
                CountlyUtil.recordEvent("13015", diffTimestampMark(System.currentTimeMillis() - time + " ; mSaasListener = " + mSaasListener));
                // Success only tells the listener to wait for the new stream URL; no flags change
                // here.
                mSaasListener.waitStreamUrl("changeResolution Success opType");
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, " changeResolution onError code: 100201003" + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                CountlyUtil.recordEvent("13016", "-1001");
                LogUtils.e(TAG, "timeframe--getCloudService--result--> null");
                notifyPlayerListener(ErrorType.OTHER,"Failed to change resolution");
                notifySaasListenerResponse(201, null);
                notifyRetryPromptListener("100201003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                mWebSocketManager.disconnect();
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, " changeResolution onError code: "+ e.toString());
                CountlyUtil.recordEvent("13016", e.code + "");
                notifyPlayerListener(ErrorType.OTHER,e.msg);
                notifyRetryPromptListener(e.code + "", e.msg);
                LogUtils.e(TAG, "timeframe--getCloudService-->error");
                mWebSocketManager.disconnect();
                notifySaasListenerResponse(201, null);
            }
        });
    }

    /**
     * Sets the stop flag on any existing manager first, even when there is no cid, then posts stop
     * for the cid. Only success clears the cid, flags and saved cid value. Each outcome ends in
     * quitVolleyManager, whether or not the server acknowledged.
     */
    @Override
    public void stopCloudService() {
        if (mVolleyManager != null) {
            mVolleyManager.setIsStop(true);
        }
        // No cid means nothing to stop, whether no apply was made, the apply failed or a stop
        // already succeeded; the stop flag set above stays.
        if (TextUtils.isEmpty(mCloudId)) {
            LogUtils.d(TAG, "timeframe--stopCloudService--request-->mCloudId isEmpty");
            return;
        }
        CountlyUtil.recordEvent("12091");
        String url = getVolleyManager(mContext).setAuthUrlQuantum("stop", "" + mCloudId);
        // Clears the in-flight apply flag before the stop is sent.
        isGetCloudServiceRequestV2Requesting = false;
        mCToken = getAppToken();
        requestJsonEncoded = "";
        JSONObject jsonRequest = buildPrivilinStopRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getOtherSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "stopCloudServiceV3 requestBodyString: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<StopResponse>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, "stopCloudServiceV3 onError code: " + errorCode + " msg: " + errorMessage);
                setResultNetData("202", "fail", errorCode + ":" + errorMessage, time);
                LogUtils.d(TAG, "stopCloudServiceV3" + "--respone-->onError-->" + errorMessage);
                notifyPlayerListener(ErrorType.OTHER,errorMessage);
                CountlyUtil.recordEvent("12077", errorCode + "");
                quitVolleyManager();
            }

            @Override
            public void onSuccess(StopResponse getCloudServiceResult2) {
                // Marks the session ended: the access connection is disallowed, the first-frame
                // time reset, and the cid cleared in memory, in CountlyUtil and under
                // HMCP_CID_VALUE; the HMCP_CID key is left as is.
                isAllowConnect2Access(false);
                isStopPlay = true;
                TimeUtil.FirstFrameArrival = 0;
                mCloudId = null;
                CountlyUtil.mCloudID = "";
                DataUtils.getSharedInstance(mContext).putPreferences("HMCP_CID_VALUE", "");
                LogUtils.d(TAG, "stopCloudServiceV3 onSuccess: " + getCloudServiceResult2);
                setResultNetData("202", "success", "", time);
                long currentTime = System.currentTimeMillis();
                CountlyUtil.recordEvent("12076", (currentTime - time) + "");
                LogUtils.d(TAG, "stopCloudService" + "--respone-->Success");
                quitVolleyManager();
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, "stopCloudServiceV3 onError" + "--respone-->Success"+" onEmptyResponse");
                setResultNetData("202", "success", "", time);
                CountlyUtil.recordEvent("12077", "-1001");
                quitVolleyManager();
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, "stopCloudServiceV3 onError" + "-->onError-->" + e.toString());
                setResultNetData("202", "fail", e.code+":"+e.msg, time);
                notifyPlayerListener(ErrorType.OTHER,e.msg);
                CountlyUtil.recordEvent("12077", e.code + "");
                quitVolleyManager();
            }
        });
    }

    /**
     * Asks whether the user has an archive for pkgName. A null user, a null user id or an empty
     * pkgName returns with no callback. The given user replaces the current one via setUserInfo,
     * and both body and sign carry pkgName instead of mAppName. listener may be null; success
     * passes hasArchive.
     */
    @Override
    public void gameArchived(String pkgName, UserInfo userInfo, OnSaveGameCallBackListener listener) {
        if (userInfo == null || userInfo.userId == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        setUserInfo(userInfo);
        // This URL builder gets pkgName, access key and env.
        String url = getVolleyManager(mContext).setAuthUrlQuantum("queryArchive", pkgName, CountlyUtil.mAccessKey, env);
        mCToken = getAppToken();
        CommonInfoRequest commonInfoRequest = new CommonInfoRequest();
        LogUtils.d(TAG, " queryArchive userInfo");
        commonInfoRequest.userInfo = mUserInfoQuantum;
        String requestCommonJson = getGson().toJson(commonInfoRequest);
        LogUtils.d(TAG, " queryArchive: " + requestCommonJson);
        requestJsonEncoded = "";
        try {
            requestJsonEncoded = Base64.encodeToString(requestCommonJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " queryArchive: " + requestJsonEncoded);
        // The pkgName overloads of body builder and sign go together, so both hash and body name
        // the same package.
        JSONObject jsonRequest = buildPrivilinRequestJSONObj(pkgName);
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getSign(pkgName));
            requestBodyJSONObj.put("transId", "test: " + mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "queryArchive requestBodyString: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<ArchiveResponse>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, " queryArchive onError: " + errorMessage + " code:" + errorCode);
                setResultNetData("113", "fail", errorCode + ":" + errorMessage, time);
                if (listener == null) {
                    return;
                }
                // -1000 gives 100110004, -1002 gives 100108001, and any other code 100108002 with
                // timeout text. getSpecialInfo, tryPlay and updateGameUID use the same table.
                if (errorCode == -1000) {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_parse_error), "100110004"));
                } else if (errorCode == -1002) {
                    listener.fail(concatErrorCode(mContext.getString(R.string.privilin_hmcp_net_error), "100108001"));
                } else {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_net_timeout), "100108002"));
                }
            }

            @Override
            public void onSuccess(ArchiveResponse commonInfoResult) {
                LogUtils.d(TAG, " queryArchive onSuccess: " + commonInfoResult.toString());
                setResultNetData("113", "success", "", time);
                if (listener != null) {
                    listener.success(commonInfoResult.hasArchive);
                }
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, " queryArchive onError: " + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data) + " code:100104003");
                setResultNetData("113", "success", "", time);
                if (listener != null) {
                    listener.fail(concatErrorCode("100104003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data)));
                }
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, " queryArchive onError: " + e.toString());
                setResultNetData("113", "success", "",  time);
                if (listener != null) {
                    listener.fail(concatErrorCode(e.code+"", e.msg));
                }
            }
        });
    }

    @Override
    public void getGameArchiveStatus(String pkgName, UserInfo userInfo, OnSaveGameCallBackListener listener) {
        // Passes the given userInfo. tryPlay returns without any callback when it is null.
        tryPlay(pkgName, userInfo, listener);
    }

    /**
     * Same as queryResidentCid with the same arguments.
     */
    @Override
    public void checkPlayingGameRequest(UserInfo userInfo, OnGameIsAliveListener listener) {
        queryResidentCid(userInfo, listener);
    }

    /**
     * Lists the user's still-running channels. userInfo must be non-null because setUserInfo logs
     * it, and it replaces the current user. listener is called on every path without a null check,
     * so it must be non-null.
     */
    public void queryResidentCid(UserInfo userInfo, OnGameIsAliveListener listener) {
        setUserInfo(userInfo);
        String url = getVolleyManager(mContext).setAuthUrlQuantum("queryResidentCid", CountlyUtil.mAccessKey, clientType);
        mCToken = getAppToken();
        requestJsonEncoded = "";
        CommonInfoRequest commonInfoRequest = new CommonInfoRequest();
        commonInfoRequest.userInfo = mUserInfoQuantum;
        String requestCommonJson = getGson().toJson(commonInfoRequest);
        LogUtils.d(TAG, " queryResidentCid: " + requestCommonJson);
        try {
            requestJsonEncoded = Base64.encodeToString(requestCommonJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " queryResidentCid: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getSign());
            requestBodyJSONObj.put("transId", "test: " + mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " queryResidentCid requestBodyString: " + requestBodyJSONObj.toString());
        CountlyUtil.recordEvent("12093");
        final long time = System.currentTimeMillis();
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<ChannelInfoList>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, " queryResidentCid onError: " + errorMessage + " code:" + errorCode);
                // A transport error passes the raw message to the listener and records "-1001",
                // the same value the empty-body path records.
                CountlyUtil.recordEvent("12095", "-1001");
                listener.fail(errorMessage);
            }

            @Override
            public void onSuccess(ChannelInfoList commonInfoResult) {
                LogUtils.d(TAG, " queryResidentCid onSuccess: " + commonInfoResult.toString());
                setResultNetData("217", "success", "",  time);
                long currentTime = System.currentTimeMillis();
                CountlyUtil.recordEvent("12094", (currentTime - time) + "");
                // A missing or empty list counts as success and is reported as success(null), not
                // as failure.
                if (commonInfoResult.channelInfoList != null && commonInfoResult.channelInfoList.size() > 0) {
                    listener.success(commonInfoResult.channelInfoList);
                } else {
                    listener.success(null);
                }
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, " queryResidentCid onError: " + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                setResultNetData("217", "success", "",  time);
                CountlyUtil.recordEvent("12095", "-1001");
                // The empty-body path fails with the text "12095" as its message.
                listener.fail("12095");
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, " queryResidentCid onError: " + e.toString());
                setResultNetData("217", "success", "",  time);
                CountlyUtil.recordEvent("12095", e.code + "");
                listener.fail(e.msg);
            }
        });
    }

    /**
     * Delegates with an empty routingIp.
     */
    @Override
    public void getSpecialInfo(int duration, String clientISP, String clientProvince, String clientCity, OnSpeedTestCallBackListener listener) {
        getSpecialInfo(duration, clientISP, clientProvince, clientCity, "", listener);
    }

    /**
     * Delegates with the demo test off and both demo ids 0.
     */
    @Override
    public void getSpecialInfo(int duration, String clientISP, String clientProvince, String clientCity, String routingIp, OnSpeedTestCallBackListener listener) {
        getSpecialInfo(duration, clientISP, clientProvince, clientCity, routingIp, false, 0, 0, listener);
    }

    /**
     * Asks the server for a speed-test target for the given region, then downloads from it for
     * duration to measure bandwidth. The download helper is kept in mFileDownloadUtil. listener
     * must be non-null; errors use the shared code table.
     */
    public void getSpecialInfo(int duration, String clientISP, String clientProvince, String clientCity, String routingIp, boolean demoTest, long demoTestInstanceId, long demoTestInterfaceId, OnSpeedTestCallBackListener listener) {
        String url = getVolleyManager(mContext).setAuthUrlQuantum("speedMeasure");
        mCToken = getAppToken();
        requestJsonEncoded = "";
        SpeedMeasureRequest speedMeasureRequest = new SpeedMeasureRequest();
        speedMeasureRequest.clientISP = clientISP;
        speedMeasureRequest.clientProvince = clientProvince;
        speedMeasureRequest.clientCity = clientCity;
        speedMeasureRequest.routingIp = routingIp;
        // The same routingIp value is sent as both routingIp and clientIp.
        speedMeasureRequest.clientIp = routingIp;
        // bid is the access key, as in the app-level body.
        speedMeasureRequest.bid = CountlyUtil.mAccessKey;
        speedMeasureRequest.demoTest = demoTest;
        speedMeasureRequest.demoTestInstanceId = demoTestInstanceId;
        speedMeasureRequest.demoTestInterfaceId = demoTestInterfaceId;
        String requestCommonJson = getGson().toJson(speedMeasureRequest);
        LogUtils.d(TAG, " getSpecialInfo: " + requestCommonJson);
        try {
            requestJsonEncoded = Base64.encodeToString(requestCommonJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " getSpecialInfo: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getSign());
            requestBodyJSONObj.put("transId", "test: " + mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " getSpecialInfo requestBodyString: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<SpeedMeasureResponse>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, " getSpecialInfo onError: " + errorMessage + " code:" + errorCode);
                setResultNetData("110", "fail", errorCode + ":" + errorMessage, time);
                if (errorCode == -1000) {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_parse_error), "100110004"));
                } else if (errorCode == -1002) {
                    listener.fail(concatErrorCode(mContext.getString(R.string.privilin_hmcp_net_error), "100108001"));
                } else {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_net_timeout), "100108002"));
                }
            }

            @Override
            public void onSuccess(SpeedMeasureResponse getSpecialInfoResult) {
                LogUtils.d(TAG, " getSpecialInfo onSuccess: " + getSpecialInfoResult.toString());
                setResultNetData("110", "success", "",  time);
                // The measurement runs against the returned URL; its result arrives later on the
                // completion listener, not in this callback.
                mFileDownloadUtil = speedTest(getSpecialInfoResult.url, duration, new FileDownloadUtil.OnSpeedTestCompletionListener() {
                    @Override
                    public void onCompletion(float diffTimes, SpeedGather sGather) {
                        // Zero elapsed time or no sample data fails with "speed test error"
                        // instead of computing a speed.
                        if (diffTimes == 0 || sGather == null) {
                            listener.fail("speed test error");
                            return;
                        }
                        // myStd's result is passed into getSpeed, and the speed is cut to an int
                        // toward zero, so 1234.9 reports 1234.
                        float std = sGather.myStd(diffTimes);
                        listener.success((int) sGather.getSpeed(diffTimes, std));
                    }
                });
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, " getSpecialInfo onError: " + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                setResultNetData("110", "success", "",  time);
                String error = mContext.getResources().getString(R.string.privilin_hmcp_network_no_data);
                listener.fail(concatErrorCode(error, "100110003"));
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, " getSpecialInfo onError: " + e.toString());
                setResultNetData("110", "success", "",  time);
                // A server error reports the no-data text with 100110003, the same as an empty
                // body; the server's code and message are only logged.
                listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_network_no_data), "100110003"));
            }
        });
    }

    /**
     * Asks whether the user may play pkgName. Null user, null user id or empty pkgName returns
     * with no callback. Unlike gameArchived, the user payload is built locally, so
     * mUserInfoQuantum and the stored user stay unchanged. ifCanPlay true gives success(true);
     * false gives fail with the server's reason.
     */
    public void tryPlay(String pkgName, UserInfo userInfo, OnSaveGameCallBackListener listener) {
        if (userInfo == null || userInfo.userId == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        String url = getVolleyManager(mContext).setAuthUrlQuantum("tryplay");
        mCToken = getAppToken();
        requestJsonEncoded = "";
        CommonInfoRequest commonInfoRequest = new CommonInfoRequest();
        UserInfoQuantum userInfoQuantum = new UserInfoQuantum();
        userInfoQuantum.userId = userInfo.userId;
        userInfoQuantum.token = userInfo.userToken;
        userInfoQuantum.priority = userInfo.userLevel;
        userInfoQuantum.userType = userInfo.userType;
        commonInfoRequest.userInfo = userInfoQuantum;
        String requestCommonJson = getGson().toJson(commonInfoRequest);
        LogUtils.d(TAG, " tryplay: " + requestCommonJson);
        try {
            requestJsonEncoded = Base64.encodeToString(requestCommonJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " tryplay: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinRequestJSONObj(pkgName);
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getSign(pkgName));
            requestBodyJSONObj.put("transId", "test: " + mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " tryplay requestBodyString: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<TryplayResponse>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, " tryplay onError: " + errorMessage + " code:" + errorCode);
                setResultNetData("113", "fail", errorCode + ":" + errorMessage, time);
                if (errorCode == -1000) {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_parse_error), "100110004"));
                } else if (errorCode == -1002) {
                    listener.fail(concatErrorCode(mContext.getString(R.string.privilin_hmcp_net_error), "100108001"));
                } else {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_net_timeout), "100108002"));
                }
            }

            @Override
            public void onSuccess(TryplayResponse commonInfoResult) {
                LogUtils.d(TAG, " tryplay onSuccess: " + commonInfoResult.toString());
                setResultNetData("113", "success", "",  time);
                if (commonInfoResult.ifCanPlay) {
                    listener.success(true);
                } else {
                    listener.fail(commonInfoResult.reason);
                }
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, "tryplay onError: " + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                setResultNetData("113", "success", "",  time);
                listener.fail(concatErrorCode("100104003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data)));
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, " tryplay onError: " + e.toString());
                setResultNetData("113", "success", "",  time);
                listener.fail(concatErrorCode(e.msg, e.code + ""));
            }
        });
    }

    /**
     * Moves the running session to another user built from bundle keys "userid" and "cToken". It
     * sends playTime, protoData and message for mCloudId. On success it keeps that user and
     * rewrites the HMCP_CID lookup key from the current mUserInfo2. listener must be non-null.
     */
    @Override
    public void updateGameUID(Bundle data, OnUpdataGameUIDListener listener) {
        // A non-empty cToken from the bundle becomes the new user's token; mCToken is set back to
        // the app token before signing, so the sign uses the app token.
        if (!TextUtils.isEmpty(data.getString("cToken"))) {
            mCToken = data.getString("cToken");
        }
        UserInfo user = new UserInfo();
        user.userId = data.getString("userid");
        user.userToken = mCToken;
        this.setUserInfo(user);
        String url = getVolleyManager(mContext).setAuthUrlQuantum("updateChannel", mCloudId,"/");
        mCToken = getAppToken();
        requestJsonEncoded = "";
        UpdatechannelRequest updatechannelRequest = new UpdatechannelRequest();
        // Bundle.getLong returns 0 when playTime is absent.
        updatechannelRequest.playingTime = data.getLong("playTime");
        updatechannelRequest.protoData = data.getString("protoData");
        // The bundle's "message" entry is sent as tip.
        updatechannelRequest.tip = data.getString("message");
        updatechannelRequest.userInfo = mUserInfoQuantum;
        String requestCommonJson = getGson().toJson(updatechannelRequest);
        // Reference to the user just sent; the success callback adopts it as mUserInfoQuantum even
        // if setUserInfo replaced that field in between.
        final UserInfoQuantum userInfoQuantum = updatechannelRequest.userInfo;
        LogUtils.d(TAG, " updateGameUID: " + requestCommonJson);
        try {
            requestJsonEncoded = Base64.encodeToString(requestCommonJson.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " updateGameUID: " + requestJsonEncoded);
        JSONObject jsonRequest = buildPrivilinStopRequestJSONObj();
        JSONObject requestBodyJSONObj = new JSONObject();
        try {
            requestBodyJSONObj.put("request", jsonRequest);
            requestBodyJSONObj.put("sign", getOtherSign());
            requestBodyJSONObj.put("transId", "test: " + mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, " updateGameUID requestBodyString: " + requestBodyJSONObj.toString());
        final long time = System.currentTimeMillis();
        getVolleyManager(mContext).postQuantumRequest(url, requestBodyJSONObj, new VolleyManager.ResultCallback<RequestSaveGameResult>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, " updateGameUID onError: " + errorMessage + " code:" + errorCode);
                LogUtils.e(TAG, "updateGameUID" + "--respone-->onError-->" + errorCode + errorMessage);
                setResultNetData("214", "fail", errorCode + ":" + errorMessage, time);
                if (errorCode == -1000) {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_parse_error), "100110004"));
                } else if (errorCode == -1002) {
                    listener.fail(concatErrorCode(mContext.getString(R.string.privilin_hmcp_net_error), "100108001"));
                } else {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.privilin_hmcp_net_timeout), "100108002"));
                }

            }

            @Override
            public void onSuccess(RequestSaveGameResult requestSaveGameResult) {
                LogUtils.d(TAG, " updateGameUID onSuccess: " + requestSaveGameResult.toString());
                setResultNetData("214", "success", "",  time);
                mUserInfoQuantum = userInfoQuantum;
                builder = new StringBuilder();
                // Same key layout as in the apply, now from mUserInfo2; only the key is saved
                // here, HMCP_CID_VALUE is left.
                builder.append(mUserInfo2.userId).append(mAppName).append(mAccessKeyId).append(mAppChannel);
                DataUtils.getSharedInstance(mContext).putPreferences("HMCP_CID", builder.toString());
                listener.success(true);
            }

            @Override
            public void onEmptyResponse() {
                LogUtils.d(TAG, "updateGameUID onError: " + mContext.getResources().getString(R.string.privilin_hmcp_network_no_data));
                setResultNetData("214", "onEmptyResponse", "",  time);
                listener.fail(concatErrorCode("100104003", mContext.getResources().getString(R.string.privilin_hmcp_network_no_data)));
            }

            @Override
            public void onSaasError(BaseResult e) {
                LogUtils.d(TAG, "updateGameUID onError: " + e.toString());
                setResultNetData("214", "onSaasError", "",  time);
                listener.fail(concatErrorCode(e.msg, e.code + ""));
            }
        });
    }

    /**
     * Default app-level body, with pkgName set to mAppName as getSign() expects.
     */
    private JSONObject buildPrivilinRequestJSONObj(){
        return buildPrivilinRequestJSONObj(mAppName);
    }

    /**
     * Common fields of app-level requests. encoded is read from the shared payload when this is
     * called, so the payload must be set first. If a put throws, the exception is only printed and
     * the fields added so far are returned.
     */
    private JSONObject buildPrivilinRequestJSONObj(String pkgName){
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("bid", CountlyUtil.mAccessKey);
            jsonRequest.put("channel", mAppChannel);
            jsonRequest.put("clientType", clientType);
            jsonRequest.put("encoded", requestJsonEncoded);
            jsonRequest.put("env", env);
            jsonRequest.put("expiryInterval", mExpiryInterval);
            jsonRequest.put("pkgName", pkgName);
            jsonRequest.put("rand", mRand);
            jsonRequest.put("timestamp", mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Body for per-session requests: cid takes the place of bid, channel, pkgName and clientType,
     * and the payload, expiry, rand and timestamp are the same as in the app-level body.
     */
    private JSONObject buildPrivilinStopRequestJSONObj(){
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cid", mCloudId);
            jsonRequest.put("encoded", requestJsonEncoded);
            jsonRequest.put("env", env);
            jsonRequest.put("expiryInterval", mExpiryInterval);
            jsonRequest.put("rand", mRand);
            jsonRequest.put("timestamp", mQuantumTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Sign for bodies built by buildPrivilinRequestJSONObj(). It is the MD5 of a fixed-order
     * "key:value" list, so adding, dropping or reordering a field changes every sign. pkgName here
     * is always mAppName, the same value the no-argument body builder writes. Example: env Formal,
     * clientType Android, payload P and token T give
     * "env:Formal,bid:…,pkgName:…,clientType:Android,channel:…,encoded:P,token:T".
     */
    private String getSign(){
        LogUtils.d(TAG, "getSign");
        String signRaw = String.format("env:%s,bid:%s,pkgName:%s,clientType:%s,channel:%s,encoded:%s,token:%s", env, CountlyUtil
                .mAccessKey, mAppName, clientType, mAppChannel, requestJsonEncoded, mCToken);
        String sign = CryptoUtils.md5(signRaw);
        LogUtils.d(TAG, " sign: " + sign);
        return sign;
    }

    /**
     * Used with buildPrivilinRequestJSONObj(pkgName), which writes pkgName as given. gameArchived and
     * tryPlay both reject an empty pkgName before getting here, so the mAppName fallback never
     * makes the signed name differ from the sent one.
     */
    private String getSign(String pkgName){
        LogUtils.d(TAG, "getSign");
        String signRaw = String.format("env:%s,bid:%s,pkgName:%s,clientType:%s,channel:%s,encoded:%s,token:%s", env, CountlyUtil
                .mAccessKey, TextUtils.isEmpty(pkgName)?mAppName:pkgName, clientType, mAppChannel, requestJsonEncoded, mCToken);
        String sign = CryptoUtils.md5(signRaw);
        LogUtils.d(TAG, " sign: " + sign);
        return sign;
    }

    /**
     * MD5 over "env:%s,bid:%s,clientType:%s,encoded:%s,token:%s" in that fixed order, e.g.
     * "env:Formal,bid:K,clientType:Android,encoded:P,token:T" for key K, payload P and token T.
     */
    private String getDidSign(){
        LogUtils.d(TAG, "getDidSign");
        String signRaw = String.format("env:%s,bid:%s,clientType:%s,encoded:%s,token:%s", env, CountlyUtil
                .mAccessKey, clientType, requestJsonEncoded, mCToken);
        String sign = CryptoUtils.md5(signRaw);
        LogUtils.d(TAG, " sign: " + sign);
        return sign;
    }

    /**
     * Sign for per-session requests built by buildPrivilinStopRequestJSONObj. It covers only env,
     * cid, payload and token. With cid 42 and no payload the raw string is
     * "env:Formal,cid:42,encoded:,token:" followed by the token. A null mCloudId is written as
     * "null" by String.format.
     */
    private String getOtherSign(){
        LogUtils.d(TAG, "getOtherSign");
        String signRaw = String.format("env:%s,cid:%s,encoded:%s,token:%s", env, mCloudId, requestJsonEncoded, mCToken);
        String sign = CryptoUtils.md5(signRaw);
        LogUtils.d(TAG, "getOtherSign: " + sign);
        return sign;
    }

    /**
     * Returns the token setTokenData copied, or the superclass's value when nothing was cached.
     */
    private String getAppToken(){
        return mQuantumToken;
    }

    /**
     * Builds the device description getDeviceId sends, once, and caches it. Later calls refresh
     * only androidId from CountlyUtil, so values read the first time, deviceIndexId included, stay
     * as they were then.
     */
    public AndroidDeviceInfo getDeviceInfo(){
        if(androidDeviceInfo != null){
            androidDeviceInfo.androidId = CountlyUtil.getAndroidID(mContext);
            return androidDeviceInfo;
        }

        androidDeviceInfo = new AndroidDeviceInfo();
        androidDeviceInfo.androidId = CountlyUtil.getAndroidID(mContext);
        DeviceInfo deviceInfo = HmcpManager.getInstance().getDeviceInfo(mContext);
        LogUtils.d(TAG, deviceInfo.toString());
        ScreenInfo screenInfo = HmcpManager.getInstance().getScreenInfo(mContext);
        // For a newly built record, HmcpManager's androidId replaces the value set from
        // CountlyUtil just above.
        androidDeviceInfo.androidId = deviceInfo.androidInfo.androidId;
        androidDeviceInfo.apn = deviceInfo.androidInfo.apn;
        androidDeviceInfo.phoneNumber = deviceInfo.androidInfo.phonenum;
        androidDeviceInfo.mac = deviceInfo.androidInfo.macAddress;
        androidDeviceInfo.btMac = deviceInfo.androidInfo.bluetoothMac;
        androidDeviceInfo.brand = deviceInfo.brand;
        androidDeviceInfo.dpi = screenInfo.dpi;
        androidDeviceInfo.resolution = screenInfo.resolution;
        androidDeviceInfo.imei = deviceInfo.imei;
        androidDeviceInfo.imsi = deviceInfo.imsi;
        androidDeviceInfo.model = deviceInfo.model;
        androidDeviceInfo.osVersion = deviceInfo.osVersion;
        androidDeviceInfo.sdkVersion = "master-4.24.3-80e01d37";
        androidDeviceInfo.model = deviceInfo.model;
        androidDeviceInfo.operator = deviceInfo.operator;
        androidDeviceInfo.clientType = deviceInfo.osType;
        androidDeviceInfo.channelNumber = deviceInfo.clientChannelId;
        // deviceIndexId is the current did when set, else -1; the "-1" stored after a failed
        // device-id request also parses to -1. Any other non-numeric value would make parseLong
        // throw.
        if(!TextUtils.isEmpty(mDeviceId)){
            androidDeviceInfo.deviceIndexId = Long.parseLong(mDeviceId);
        }else{
            androidDeviceInfo.deviceIndexId = -1;
        }
        return androidDeviceInfo;
    }
}
