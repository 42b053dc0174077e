/*
 * Acts as a router-registered entry activity that turns a registration JSON extra into game launch
 * parameters, then hands off to a game-play route. onCreate checks the network, parses the
 * registry bean and fills gameId, fromId, manufacturerType and the queue flag, finishing early
 * with a code-20 report on bad input or no network. onResume then calls launchDetailActivity,
 * which either jumps straight away when queued or first fetches game info through CloudGameApi and
 * jumps from the callback. jumpToGamePlay wraps the three biz strings, the optional game info and
 * three timestamps in a JSON request for ActivityRouter. The fields carry state between these
 * lifecycle steps, and reportEvent calls record progress along the way.
 */
package com.velreren.video.cloudgame.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.teldetix.video.network.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Registers the activity with the router under the given URI and registry key; its fields are
 * filled in onCreate and read later by onResume and the async game-info callback, so they must be
 * set before launchDetailActivity runs.
 */
@RouterMap(
    value = "iqiyi://router/qiyicloudgame/main_entrance",
    registry = "124_1"
)
public class CloudGameInstaller extends Activity {
    /**
     * Starts at -1, so reports sent before parsing, such as the network-failure one, carry -1;
     * parsing sets it to 0 or 1, and parseSwanSource may then override it with 4 or 5.
     */
    private int fromId = -1;
    /**
     * True only when the dynamic params hold isQueue parsed as the integer 1; it makes
     * launchDetailActivity skip the game-info request.
     */
    private boolean isQueue = false;
    private Map<String, String> dynamicParamsMap;
    private String gameId;
    private String bizDynamicParams;
    private String bizExtendParams;
    private String bizStatistics;
    private String regJson;
    private int manufacturerType;
    /**
     * Filled only from the game-info response and used for the reports sent from that callback,
     * while manufacturerType keeps the value parsed from the launch parameters.
     */
    private int responseManufacturerType;
    /**
     * Millisecond wall-clock stamps: create is set once in onCreate, complete in onResume or on
     * the first back press, and jump in jumpToGamePlay; all three are sent on as time_info.
     */
    private long installerCreateTime;
    private long installerCompleteTime;
    private long installerJumpTime;
    private boolean isUserVip;
    /**
     * Guards onBackPressed so its duration report is sent at most once per instance.
     */
    private boolean backPressed = false;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.installerCreateTime = System.currentTimeMillis();
        Intent intent = this.getIntent();
        DebugLog.i("CloudGameInstaller", "onCreate:" + this.hashCode());
        if (intent.getExtras() != null) {
            // reg_key carries the registry JSON parsed below; without extras regJson stays null
            // and the regJson-is-null branch finishes the activity.
            this.regJson = intent.getExtras().getString("reg_key");
            DebugLog.i("CloudGameInstaller", "onCreate, regJson " + this.regJson);
        }

        // Adds a moduleNames extra holding the single entry QYCloudGame to the launch intent.
        ArrayList moduleList;
        if (intent != null) {
            moduleList = new ArrayList();
            moduleList.add("QYCloudGame");
            intent.putStringArrayListExtra("moduleNames", moduleList);
        }

        // When offline, reports code 20 and finishes; because finish is called inside onCreate,
        // the platform goes straight to onDestroy without onResume, so no launch is attempted.
        if (!this.isNetworkAvailable(this)) {
            ToastUtils.defaultToast(this, "网络连接异常");
            DebugLog.e("CloudGameInstaller", "NetWork is not available");
            CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 20, this.isUserVip, "network error");
            this.finish();
        } else {
            // Parsing runs even for an empty regJson; the isEmpty check together with a non-null
            // bean decides which path is taken.
            RegistryBean bean = RegistryJsonUtil.parse(this.regJson);
            if (!TextUtils.isEmpty(this.regJson) && bean != null) {
                this.bizDynamicParams = bean.biz_dynamic_params;
                this.bizExtendParams = bean.biz_extend_params;
                this.bizStatistics = bean.biz_statistics;
                String value;
                String s;
                // At least one of the two parameter strings is required; when both are empty it
                // reports code 20 with the raw regJson appended and finishes.
                if (TextUtils.isEmpty(this.bizDynamicParams) && TextUtils.isEmpty(this.bizExtendParams)) {
                    DebugLog.e("CloudGameInstaller", "dynamic and extend are both null ");
                    value = "dynamic and extend are both null, regJson: " + this.regJson;
                    CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 20, this.isUserVip, value);
                    this.finish();
                } else {
                    // Dynamic params win: when they are non-empty the extend params are never
                    // parsed, even if they also hold a game id.
                    if (!TextUtils.isEmpty(this.bizDynamicParams)) {
                        this.dynamicParamsMap = RegistryJsonUtil.getBizParamsMap(this.bizDynamicParams);
                        // The keys below are read only when gameId is present; without it fromId,
                        // isQueue and manufacturerType keep their defaults and the empty-gameId
                        // check further down finishes the activity unless gameCenter is set.
                        if (this.dynamicParamsMap.containsKey("gameId")) {
                            this.gameId = this.dynamicParamsMap.get("gameId");
                            if (this.dynamicParamsMap.containsKey("fromId")) {
                                s = this.dynamicParamsMap.get("fromId");

                                try {
                                    // A missing or non-numeric fromId falls back to 1, so both
                                    // fromId "abc" and no fromId give 1.
                                    this.fromId = Integer.parseInt(s);
                                } catch (NumberFormatException e) {
                                    this.fromId = 1;
                                }
                            } else {
                                this.fromId = 1;
                            }

                            if (this.dynamicParamsMap.containsKey("isQueue")) {
                                s = this.dynamicParamsMap.get("isQueue");

                                try {
                                    // Only the integer 1 enables queueing: "1" gives true, "2" or
                                    // "yes" gives false.
                                    this.isQueue = Integer.parseInt(s) == 1;
                                } catch (NumberFormatException e) {
                                    this.isQueue = false;
                                }
                            }

                            if (this.dynamicParamsMap.containsKey("manufacturerType")) {
                                try {
                                    this.manufacturerType = Integer.parseInt(this.dynamicParamsMap.get("manufacturerType"));
                                } catch (NumberFormatException e) {
                                    this.manufacturerType = 0;
                                }
                            }

                            // An explicit isDebug value decides the shared debug flag; only
                            // without it does the presence of the cloudgame.debug file on external
                            // storage turn debugging on.
                            if (this.dynamicParamsMap.containsKey("isDebug")) {
                                s = this.dynamicParamsMap.get("isDebug");

                                try {
                                    DebugConfig.debugEnabled = Integer.parseInt(s) == 1;
                                } catch (NumberFormatException e) {
                                    DebugConfig.debugEnabled = false;
                                }
                            } else if ((new File("/sdcard/cloudgame.debug")).exists()) {
                                DebugConfig.debugEnabled = true;
                            } else {
                                DebugConfig.debugEnabled = false;
                            }
                        }
                    } else if (!TextUtils.isEmpty(this.bizExtendParams)) {
                        // Extend params are decoded by parseQipuId and parseManufacturerType; this
                        // path always sets fromId to 0.
                        this.fromId = 0;
                        this.gameId = this.parseQipuId(this.bizExtendParams);
                        this.manufacturerType = this.parseManufacturerType(this.bizExtendParams);
                    }

                    // A gameCenter key forces fromId to 1 and skips the empty-gameId check, so
                    // launch continues even without a game id. Trace: dynamic params with gameId
                    // and no fromId give 1, extend params give 0, gameCenter gives 1, and a
                    // SWANSource of launcher or qy_home then turns any of these into 5 or 4.
                    if (this.dynamicParamsMap != null && this.dynamicParamsMap.containsKey("gameCenter")) {
                        this.fromId = 1;
                    } else if (TextUtils.isEmpty(this.gameId)) {
                        DebugLog.e("CloudGameInstaller", "gameId is null");
                        this.finish();
                        CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 20, this.isUserVip, "gameId is null");
                        return;
                    }

                    this.parseSwanSource(this.bizStatistics);
                    // Code 10 is sent once parsing succeeds; the launch itself waits for onResume.
                    CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 10, this.isUserVip, "");
                }
            } else {
                DebugLog.e("CloudGameInstaller", "regJson is null ");
                CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 20, this.isUserVip, "regJson is null");
                this.finish();
            }
        }
    }

    /**
     * Reports code 19 with the ms since onCreate, e.g. created at 1000 and back at 3500 gives
     * 2500; the flag keeps later presses from reporting again.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (!this.backPressed) {
            this.installerCompleteTime = System.currentTimeMillis();
            CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 19, this.isUserVip, this.installerCompleteTime - this.installerCreateTime);
            this.backPressed = true;
        }

    }

    /**
     * Runs on each resume, so every resume stamps installerCompleteTime, reports code 11 and
     * starts a new launch attempt.
     */
    protected void onResume() {
        super.onResume();
        this.installerCompleteTime = System.currentTimeMillis();
        DebugLog.d("CloudGameInstaller", "onInstallComplete");
        CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 11, this.isUserVip, "");
        this.launchDetailActivity();
    }

    public void onDestroy() {
        DebugLog.d("CloudGameInstaller", "onDestroy");
        super.onDestroy();
    }

    private void launchDetailActivity() {
        DebugLog.i("CloudGameInstaller", "launchDetailActivity");
        // Queued launches jump immediately with null content, so biz_params gets no game_info
        // entry.
        if (this.isQueue) {
            this.jumpToGamePlay(this.bizDynamicParams, this.bizExtendParams, this.bizStatistics, null);
            this.finish();
        } else {
            DebugLog.d("CloudGameInstaller", "getGameConfigInfo start:");
            // Asynchronous request on the /v1/api/games/info path; both callbacks finish the
            // activity, so it stays open until the response or failure arrives.
            CloudGameApi.getGameInfo(this.gameId, this.fromId, this.manufacturerType, new CloudGameApi.GameInfoCallback() {
                public void onResult(JSONObject gameConfigInfo) {
                    if (gameConfigInfo != null) {
                        DebugLog.d("CloudGameInstaller", "getGameConfigInfo onResult:" + gameConfigInfo.toString());
                        // optInt and optBoolean give 0 and false when the keys are missing, so a
                        // response without them still launches.
                        CloudGameInstaller.this.responseManufacturerType = gameConfigInfo.optInt("manufacturer_type");
                        CloudGameInstaller.this.isUserVip = gameConfigInfo.optBoolean("is_user_vip");
                        String content = gameConfigInfo.toString();
                        // The whole response goes on as a string under game_info, not as a nested
                        // object.
                        CloudGameInstaller.this.jumpToGamePlay(CloudGameInstaller.this.bizDynamicParams, CloudGameInstaller.this.bizExtendParams, CloudGameInstaller.this.bizStatistics, content);
                        CloudGameApi.reportEvent(CloudGameInstaller.this.gameId, CloudGameInstaller.this.responseManufacturerType, CloudGameInstaller.this.fromId, 13, CloudGameInstaller.this.isUserVip, "");
                    } else {
                        // A null result reports code 20 and does not jump, but still finishes
                        // below.
                        CloudGameApi.reportEvent(CloudGameInstaller.this.gameId, CloudGameInstaller.this.responseManufacturerType, CloudGameInstaller.this.fromId, 20, CloudGameInstaller.this.isUserVip, "gameConfigInfo is null");
                    }

                    CloudGameInstaller.this.finish();
                }

                public void onFail(String errorMsg) {
                    CloudGameApi.reportEvent(CloudGameInstaller.this.gameId, CloudGameInstaller.this.responseManufacturerType, CloudGameInstaller.this.fromId, 20, CloudGameInstaller.this.isUserVip, "gameConfigInfo onFail, errorMsg is: " + errorMsg);
                    CloudGameInstaller.this.finish();
                }
            }, "/v1/api/games/info");
        }

    }

    /**
     * Reports code 2002 with the ms between installerCompleteTime and now, then builds the router
     * request: biz_id 124, an empty biz_plugin, and biz_params holding the three biz strings,
     * biz_sub_id 200, optional game_info and time_info. On a JSONException it reports code 20 and
     * the router is not started.
     */
    private void jumpToGamePlay(String bizDynamicParams, String bizExtendParams, String bizStatistics, String content) {
        this.installerJumpTime = System.currentTimeMillis();
        CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 2002, this.isUserVip, this.installerJumpTime - this.installerCompleteTime);
        DebugLog.d("CloudGameInstaller", "jump2GamePlayActivity start");

        try {
            JSONObject json = new JSONObject();
            json.put("biz_id", "124");
            json.put("biz_plugin", "");
            JSONObject biz_params = new JSONObject();
            // org.json put with a null value leaves the key out, so a null biz string simply does
            // not appear in biz_params.
            biz_params.put("biz_dynamic_params", bizDynamicParams);
            biz_params.put("biz_extend_params", bizExtendParams);
            biz_params.put("biz_statistics", bizStatistics);
            biz_params.put("biz_sub_id", "200");
            if (content != null) {
                biz_params.put("game_info", content);
            }

            // time_info is a JSON string nested inside the object, e.g.
            // {"installerCreate":1000,...} as text, so the receiver must parse it again.
            biz_params.put("time_info", this.buildTimeInfo());
            json.put("biz_params", biz_params);
            ActivityRouter.getInstance().start(this, json.toString());
        } catch (JSONException e) {
            DebugLog.e("CloudGameInstaller", "jump2GamePlayActivity exception");
            String value = "jump queueActivity but meet exception: " + e.getMessage();
            CloudGameApi.reportEvent(this.gameId, this.manufacturerType, this.fromId, 20, this.isUserVip, value);
        }

    }

    /**
     * On a JSONException the partly filled object is still returned as a string.
     */
    private String buildTimeInfo() {
        JSONObject timeJson = new JSONObject();

        try {
            timeJson.put("installerCreate", this.installerCreateTime);
            timeJson.put("installerComplete", this.installerCompleteTime);
            timeJson.put("installerJump", this.installerJumpTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return timeJson.toString();
    }

    /**
     * Returns false and shows a toast when NetworkUtils reports the network off; otherwise returns
     * true.
     */
    private boolean isNetworkAvailable(Context context) {
        if (NetworkUtils.isNetworkOff(context)) {
            ToastUtils.defaultToast(context, "网络未连接，请检查网络设置!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns qipu_id from the decoded extend params; optString gives an empty string when the key
     * is missing, and null comes back only when parsing fails, both of which onCreate treats as no
     * game id.
     */
    private String parseQipuId(String biz_extend_params) {
        String qipu_id = null;

        try {
            String json = CloudGameApi.decodeRegJson(biz_extend_params);
            JSONObject jo = new JSONObject(json);
            qipu_id = jo.optString("qipu_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return qipu_id;
    }

    /**
     * Decodes the extend params again, as parseQipuId does; returns 0 when the key is missing or
     * not numeric, or when the JSON cannot be parsed.
     */
    private int parseManufacturerType(String biz_extend_params) {
        int manufacturerType = 0;

        try {
            String json = CloudGameApi.decodeRegJson(biz_extend_params);
            JSONObject jo = new JSONObject(json);
            manufacturerType = jo.optInt("manufacturerType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return manufacturerType;
    }

    /**
     * Only launcher (fromId 5) and qy_home (fromId 4) change fromId; any other source, an empty
     * statistics string or invalid JSON leaves the earlier value.
     */
    public void parseSwanSource(String bizStatistics) {
        if (!TextUtils.isEmpty(bizStatistics)) {
            try {
                JSONObject json = new JSONObject(bizStatistics);
                String source = json.optString("SWANSource");
                if (TextUtils.equals(source, "launcher")) {
                    this.fromId = 5;
                } else if (TextUtils.equals(source, "qy_home")) {
                    this.fromId = 4;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * SplitInstallHelper.loadResources adds the resources of installed feature splits to this
     * activity before they are returned, so resources from such a module can be resolved here.
     */
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
