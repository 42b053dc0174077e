/*
 * Requests a share command word from a remote generate endpoint and hands the finished text to a
 * ResultCallback. generateCommandWord reads its settings from a JSON string and fills in defaults,
 * then builds the GET URL through buildCommandUrl. The request's parser turns the response body
 * into a JSONObject, and the ApiCallback routes it to onResult, onMessage or onRetry. Nothing is
 * kept between calls, so each call is an independent request.
 */
package com.velreren.share.model;

import com.velreren.baselib.utils.JsonUtils;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;
import com.velreren.net.http.parser.ResponseParser;
import com.velreren.share.util.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class ShareCommandModel
{
    public void generateCommandWord(String s, final ResultCallback<String> callback)
    {
        String appType = null;
        String business = null;
        String commandUrl = "";
        String commandContent = null;
        String expireStartTime = "";
        String expireTime = "";
        String actId = "";
        // A blank input leaves the defaults above in place. A parse error is only logged, not
        // passed to the callback, and the request is still sent with whatever values were set
        // before the error.
        if(!ShareUtils.isBlank(s))
        {
            try
            {
                JSONObject jsonobject = new JSONObject(s);
                appType = JsonUtils.readString(jsonobject, "appType");
                business = JsonUtils.readString(jsonobject, "business");
                commandUrl = JsonUtils.readString(jsonobject, "command_url");
                commandContent = JsonUtils.readString(jsonobject, "command_content");
                expireStartTime = JsonUtils.readString(jsonobject, "expireStartTime");
                expireTime = JsonUtils.readString(jsonobject, "expireTime");
                actId = JsonUtils.readString(jsonobject, "actId");
            }
            catch(JSONException jsonexception)
            {
                ExceptionUtils.printStackTrace(jsonexception);
            }
        }
        if(ShareUtils.isBlank(appType))
            appType = ShareUtils.isOwnPackage(QyContext.getAppContext()) ? "" : "";
        // business falls back to "0" when the input omits it or leaves it blank.
        String businessValue = ShareUtils.isBlank(business) ? "0" : business;
        // Copied into a final local so the anonymous callback below can still use it after this
        // method has returned.
        final String contentTemplate = commandContent;

        // cacheable(false) and retryable(false) make every call go to the network exactly once; a
        // failed request is reported through callback.onRetry rather than retried here.
        new ApiRequest.Builder().parser(new ResponseParser() {
            @Override
            public Object convert(String response, String charset) throws Exception {
                return parse(response, charset);
            }

            public JSONObject parse(String response, String charset) throws Exception {
                return new JSONObject(response);
            }
        }).url(buildCommandUrl(commandUrl, appType, businessValue, actId, expireStartTime, expireTime)).method(ApiRequest.HttpMethod.GET).cacheable(false).retryable(false).
            responseType(JSONObject.class).build().send(new ApiCallback() {

            @Override
            public void onResponse(Object obj)
            {
                handleResponse((JSONObject)obj);
            }

            @Override
            public void onErrorResponse(Exception ex)
            {
                ExceptionUtils.printStackTrace(ex);
                DebugLog.d(TAG, "onErrorResponse");
                // The callback is optional. With a null callback the request still runs, but
                // errors are only logged and results are discarded.
                if(callback != null)
                    callback.onRetry(ex);
            }

            public void handleResponse(JSONObject jsonObject)
            {
                DebugLog.d(TAG, new Object[]{
                    (new StringBuilder()).append("generateCommandWord response is : ").append(jsonObject).toString()
                });
                String s  = JsonUtils.readString(jsonObject, "code");
                String s1 = JsonUtils.readString(jsonObject, "msg");
                // Only this code value leads to a result; any other code is passed to onMessage
                // together with its msg text.
                if("".equals(s))
                {
                    JSONObject jsonobject2 = JsonUtils.readJsonObject(jsonObject, "data");
                    String s2 = JsonUtils.readString(jsonobject2, "icode");
                    // Without a template the raw icode is the result. With one, String.replace
                    // swaps every "$$" occurrence, e.g. template "code $$ now" and icode "A1B2"
                    // give "code A1B2 now".
                    String s3 = s2;
                    // the content template marks the place of the generated code with "$$"
                    if(!ShareUtils.isBlank(contentTemplate))
                        s3 = contentTemplate.replace("$$", s2);
                    if(callback != null)
                        callback.onResult(s3);
                    return;
                }
                if(callback != null)
                    callback.onMessage(s, s1);
            }
        });
    }

    /**
     * Only the first argument, the content, is URL-encoded as UTF-8. The other five are appended
     * as given, so callers must pass values that are already safe in a query string. The parameter
     * order is content, appType, business, actId, expireStartTime, expireTime.
     */
    private static String buildCommandUrl(String s, String s1, String s2, String s3, String s4, String s5)
    {
        String s6 = "";
        try
        {
            s6 = URLEncoder.encode(s, "utf-8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            ExceptionUtils.printStackTrace(unsupportedencodingexception);
        }
        // The host comes from the share.icode.base system property when that is set, and otherwise
        // from the built-in default.
        return (new StringBuilder()).append(System.getProperty("share.icode.base", "http://icode.share.example")).append("/common/icode/generate/?").append("content=").append(s6).append("&appType=").append(s1).append("&business=").append(s2).append("&actId=").append(s3).append("&expireStartTime=").append(s4).append("&expireTime=").append(s5).toString();
    }

    private static final String TAG = "ShareCommandModel: ";
}
