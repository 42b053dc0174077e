/*
 * Requests the growth task list from the community server. fetchGrowthTasks builds a signed
 * parameter map and puts those parameters into the query string. It then adds more fields and
 * sends the whole map as a JSON body in a POST. The response is parsed into a JSONObject and
 * judged by its top-level and nested code fields, and the outcome goes to the DataCallback as
 * success, failure or network error.
 */
package com.iqiyi.passportsdk.task;

import com.iqiyi.passportsdk.callback.DataCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;
import com.velreren.net.http.RequestBody;
import com.velreren.net.http.parser.ResponseParser;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class GrowthTaskFetcher
{
    public GrowthTaskFetcher() {}

    private String buildUrl(Map<String, String> params)
    {
        // The query string holds only the map's contents at the time of this call.
        return ResourceUrls.getCommunityBaseUrl() + "openApi/task/execute?" + PsdkUtils.buildQueryString(params);
    }

    private Map<String, String> buildSignedParams()
    {
        // A TreeMap keeps keys sorted, so the signing helper and the query builder see them in a
        // fixed order.
        Map<String, String> params = new TreeMap<>();
        params.put("task_code", "growth_task_list");
        // A fresh millisecond timestamp makes each signature differ.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("appKey", "YOUR_APP_KEY");
        params.put("userId", PBUtil.getUserId());
        params.put("authCookie", PBUtil.getAuthCookie());
        params.put("agenttype", "21");
        params.put("agentversion", PsdkUtils.getVersionName(CurrentUserHolder.getAppContext()));
        // The sign is computed before it is inserted, so it covers the other seven entries but not
        // itself.
        params.put("sign", PsdkUtils.signParams(params, ""));
        return params;
    }

    public void fetchGrowthTasks(final DataCallback<JSONObject> callback)
    {
        Map<String, String> params = buildSignedParams();
        // The URL is built here, before the next five entries are added, so those appear only in
        // the JSON body and are not covered by the sign.
        String url = buildUrl(params);
        params.put("channelCodes", "Portrait,Nickname");
        params.put("verticalCode", "");
        params.put("typeCode", "point");
        params.put("appver", PsdkUtils.getVersionName(CurrentUserHolder.getAppContext()));
        params.put("srcplatform", "21");
        // Copies the map, sign included, and becomes the value of the growth_task_list key in the
        // request body.
        JSONObject taskParams = new JSONObject(params);
        JSONObject requestJson = new JSONObject();
        JsonUtils.putValue(requestJson, "growth_task_list", taskParams);
        RequestBody requestBody = new RequestBody(String.valueOf(requestJson), "application/json", RequestBody.BodyType.JSON_BODY);
        // Each call sends one POST with retry and caching turned off.
        new ApiRequest.Builder().parser(new ResponseParser()
        {
            @Override
            public JSONObject parse(String response, String charset)
                    throws Exception
            {
                return new JSONObject(response);
            }
        }).url(url).method(ApiRequest.HttpMethod.POST).retryOnFail(false).useCache(false).responseType(JSONObject.class).body(requestBody).build().sendRequest(new ApiCallback()
        {
            public void handleResponse(JSONObject response)
            {
                String code = JsonUtils.readString(response, "code");
                String message = JsonUtils.readString(response, "message");
                // Success needs both the top-level code and the code inside data to equal the
                // expected literal, plus a non-null callback; every other case reports the
                // top-level code and message through onFailed.
                if ("".equals(code))
                {
                    JSONObject data = JsonUtils.readObject(response, "data");
                    if (("".equals(JsonUtils.readString(data, "code"))) && (callback != null))
                    {
                        callback.onSuccess(data);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }

            @Override
            public void onErrorResponse(Exception exception)
            {
                // The exception is logged before the callback, and logged even when no callback
                // was given.
                ErrorLog.log(exception);
                if (callback != null) {
                    callback.onNetworkError(exception);
                }
            }

            @Override
            public void onResponse(Object response) {
                // The parser above always returns a JSONObject, so this cast matches what it
                // produced.
                JSONObject jsonResponse = (JSONObject) response;
                handleResponse(jsonResponse);
            }
        });
    }
}
