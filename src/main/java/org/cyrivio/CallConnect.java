/*
 * Connects an Android app to real-time audio/video streams through a PeerConnectionManager and
 * routes each stream's video to SurfaceViewRenderer views. Initialize must run first, because it
 * builds the EGL base and the manager that SetWindow and Start use. SetWindow prepares a
 * full-screen renderer or a local view plus a pool of spare views. Each Start overload builds the
 * connection parameters once, picks a view for the stream and calls addPeerConnectionStart.
 * Manager and renderer events come back through onIceCollected and onFirstFrameRendered and reach
 * the registered IRTCPlayerHandler. A static key log records events and is read back through
 * GetValue("RTCKEYLOG").
 */
package org.cyrivio;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cyrivio.util.AppRTCUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the manager's StatusEvents listener, which receives onIceCollected, and as the
 * full-screen renderer's RendererEvents listener, which receives the first-frame and resolution
 * callbacks.
 */
public class CallConnect implements AppRTCClient.StatusEvents, RendererCommon.RendererEvents {
    private static final String TAG = "CallConnect";
    /**
     * Passed to every SurfaceViewRenderer constructor, so set_video_channel_type only affects
     * renderers created after it is set; init resets it to 0.
     */
    private int videoChannelType;
    private RTCPlayerParameter playerParam;

    public CallConnect() {
        init();
    }

    /**
     * The constructor calls this to reset the per-session flags; hasAddLog is static, so resetting
     * it here affects every instance.
     */
    public void init() {
        isInnerStart = false;
        isClosed = false;
        seiDelayMessage = null;
        startTimeMS = 0;
        sendStart = false;
        notifyFirstFrameRender = false;
        hasAddLog = false;
        videoChannelType = 0;
    }

    /* Initialize */
    public boolean Initialize(final Context context, RTCPlayerParameter parameter) {
        // With a null context nothing is built, so peerConnectionManager stays null and the later
        // calls that check for null quietly do nothing.
        if (context == null) {
            Logging.d(TAG, "Initialize context is null");
            importantLog.append(AppRTCUtils.getCurrentTime()).append("Initialize Context is null\n");
            onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                    RTCPlayerError.RTCErrorType.RTCSetValueFailed.getValue(),
                    1,
                    "set Context is null",
                    "fatal");
            return false;
        }
        this.context = context;
        playerParam = parameter;
        sdcard_path = parameter.sdcard_path;
        // Its boolean result is not checked, so if the module path can't be read, modulePath keeps
        // its previous value when the manager is built below.
        initializePlayerParam(parameter);

        // Every renderer is initialized with this base's context, so SetWindow and Start both
        // depend on Initialize having succeeded.
        rootEglBase = EglBase.create();

        peerConnectionManager = new PeerConnectionManager(context, rootEglBase, modulePath, CallConnect.this);
        return true;
    }

    /**
     * Sets up the full-screen view used by game play; a later call rebuilds the renderer on the
     * new view.
     */
    public void SetWindow(final SurfaceView surface) {
        this.surface = surface;
        SetWindowInner(surface);
    }

    private void SetWindowInner(SurfaceView surface) {
        // Releases the previous renderer so that a repeated SetWindow does not leave an old one
        // attached to the EGL context.
        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
        }
        fullscreenRenderer = new SurfaceViewRenderer(context, surface, videoChannelType);
        // Only this renderer gets this object as its event listener, so first-frame notification
        // comes from the full-screen view alone.
        fullscreenRenderer.init(rootEglBase.getEglBaseContext(), CallConnect.this);
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // This adds the proxy, not the renderer. The proxy drops frames until setSwappedFeeds
        // points it at fullscreenRenderer. The proxy is added only once.
        if (!remoteRenderers.contains(remoteProxyRenderer)) {
            remoteRenderers.add(remoteProxyRenderer);
        }
        fullscreenRenderer.setEnableHardwareScaler(false);
    }

    /**
     * Example: three views give list.get(0) as the local renderer and two pool entries, both free;
     * an empty list creates nothing.
     */
    public void SetWindow(final List<SurfaceView> list) {
        Logging.d(TAG, "set view size: " + list.size());
        /* first view is local, the rest are for other streams */
        if (!list.isEmpty()) {
            localRenderer = new SurfaceViewRenderer(context, list.get(0), videoChannelType);
            localRenderer.init(rootEglBase.getEglBaseContext(),null);
            localRenderer.setEnableHardwareScaler(true);
        }

        if (list.size() > 1) {
            for (int i = 1; i < list.size(); i++) {
                SurfaceViewRenderer surface = new SurfaceViewRenderer(context, list.get(i), videoChannelType);
                surface.init(rootEglBase.getEglBaseContext(), null);
                surface.setEnableHardwareScaler(true);
                // False marks the view as free; getSurfaceView switches it to true and
                // Stop(stream) switches it back.
                viewHashMap.put(surface, new Boolean(false));
            }
        }
    }

    /**
     * Dispatches on mode: push modes use the local view, audio-only modes need no view, play-video
     * modes take a pool view or fall back to the local view, and PLAY_GAME uses the full-screen
     * renderer.
     */
    public void Start(final String url, RTCMode mode) {
        if (url==null || url.isEmpty()) {
            Log.e(TAG, "url is null");
            return ;
        }

        // The parameters are built only from the first URL that reaches either Start overload;
        // later URLs don't rebuild them, because nothing shown here clears the flag.
        if (!hasSetConnectionParameters) {
            initManagerParameters(url, url);
        }

        Log.d(TAG, "start url: " + url + ", mode: " + mode);
        // The stream ID is the key both for streamView and for the manager's per-stream
        // connection.
        final String stream = AppRTCUtils.getStreamID(url);
        if (mode == RTCMode.PUSH_AUDIO_VIDEO || mode == RTCMode.PUSH_VIDEO) {
            if (localRenderer != null) {
                // The push sink now feeds the local view until disconnect clears its target.
                localProxyVideoSink.setTarget(localRenderer);
                streamView.put(stream, this.localRenderer);
                peerConnectionManager.addPeerConnectionStart(url, stream, mode, localProxyVideoSink, localRenderer);
                localRenderer.Start(false, mode);
                // Once set, later play requests can no longer fall back to the local view.
                isPushStream = true;
            } else {
                /* no surface view, notify app */
                onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                        RTCPlayerError.RTCErrorType.RTCSetValueFailed.getValue(),
                        1,
                        "no surface",
                        "fatal");
                Logging.d(TAG, "push video: " + url + " no surface");
            }
        } else if (mode == RTCMode.PUSH_AUDIO) {
            // Audio-only push goes through the same overload as video push, but with no sink and
            // no renderer.
            peerConnectionManager.addPeerConnectionStart(url, stream, mode, null, null);
        } else if (mode == RTCMode.PLAY_AUDIO) {
            // Audio-only play uses the play overload with a null renderer.
            peerConnectionManager.addPeerConnectionStart(url, stream, null, mode);
        } else if (mode == RTCMode.PLAY_AUDIO_VIDEO || mode == RTCMode.PLAY_VIDEO) {
            ProxyVideoSink proxy = new ProxyVideoSink();
            // Pool views are used first. Only with an empty pool does play fall back to the local
            // view. If every pool view is taken, getSurfaceView returns null and the app gets a
            // "no surface" error.
            if (!viewHashMap.isEmpty()) {
                SurfaceViewRenderer surface = getSurfaceView();
                if (surface != null) {
                    proxy.setTarget(surface);
                    streamView.put(stream, surface);
                    peerConnectionManager.addPeerConnectionStart(url, stream, surface, mode);
                    surface.Start(false, mode);
                } else {
                    /* no free surface view, notify app */
                    onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                            RTCPlayerError.RTCErrorType.RTCSetValueFailed.getValue(),
                            1,
                            "no surface",
                            "fatal");
                    Logging.d(TAG, "play video: " + url + " no surface");
                }
            } else {
                if (!isPushStream && localRenderer != null) {
                    proxy.setTarget(localRenderer);
                    streamView.put(stream, localRenderer);
                    peerConnectionManager.addPeerConnectionStart(url, stream, localRenderer, mode);
                } else {
                    /* no surface view, notify app */
                    onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                            RTCPlayerError.RTCErrorType.RTCSetValueFailed.getValue(),
                            1,
                            "no surface",
                            "fatal");
                    Logging.d(TAG, "play video: " + url + " no surface");
                }
            }
        } else if (mode == RTCMode.PLAY_GAME) {
            // Uses the full-screen renderer, which is null unless SetWindow(SurfaceView) ran
            // first.
            peerConnectionManager.addPeerConnectionStart(url, stream, fullscreenRenderer, mode);
        }
    }

    /**
     * Both callers pass the full URL as the stream argument. netType, videoRate and gameID are
     * read at this moment, so the matching SetValue keys must come before the first Start. The
     * handler is also passed to the manager only here, so RegisterCallBack should be called before
     * the first Start.
     */
    private void initManagerParameters(String url, String stream) {
        roomConnectionParameters = new AppRTCClient.RoomConnectionParameters(
                url, stream, false,
                "org.appspot.apprtc.URLPARAMETERS", netType,
                videoRate, gameID);
        peerConnectionManager.setRoomConnectionParameters(this.roomConnectionParameters);
        peerConnectionManager.registerCallBack(playerHandler);
        hasSetConnectionParameters = true;
    }

    /**
     * Game-play start. It needs Initialize and SetWindow(SurfaceView) beforehand, because it uses
     * the context, the manager and fullscreenRenderer.
     */
    @TargetApi(9)
    public void Start(final String url) {
        if (url.isEmpty() || context == null) {
            importantLog.append(AppRTCUtils.getCurrentTime()).append("set url or context is null\n");
            return;
        }

        // startTimeMS is set only once until init runs again, so both the Stop delta and the
        // first-frame tick are measured from the first Start.
        if (startTimeMS == 0) {
            startTimeMS = System.currentTimeMillis();
        }
        // Outside an inner start, the key log is cleared and restarted with the URL and version,
        // and hasAddLog is reset so the manager's log is appended again on the next Stop.
        if (!isInnerStart) {
            importantLog.setLength(0);
            importantLog.append(AppRTCUtils.getCurrentTime()).append(" player start, Url:").append(url).append("\n")
                    .append(AppRTCUtils.getCurrentTime()).append(" Version: ").append("1.1.5.4").append("\n");
            hasAddLog = false;
            Log.d(TAG, "Start player, version: 1.1.5.4");
        }
        Log.d(TAG, "play url: " + url);

        if (!hasSetConnectionParameters) {
            initManagerParameters(url, url);
        }

        /*PLAY_GAME*/
        fullscreenRenderer.Start(false, RTCMode.PLAY_GAME);
        // The list holds remoteProxyRenderer, which SetWindowInner added, so remote frames go
        // through the proxy rather than straight to the renderer.
        peerConnectionManager.setRemoteRenderers(remoteRenderers);
        final String stream = AppRTCUtils.getStreamID(url);
        peerConnectionManager.addPeerConnectionStart(url, stream, fullscreenRenderer, RTCMode.PLAY_GAME);
        // Clearing isClosed lets setSwappedFeeds act again and makes Release call Stop.
        isClosed = false;
    }

    public void Pause() {
        Log.d(TAG, "RTC Player Pause");
    }

    public void Resume() {
        Log.d(TAG, "RTC Player Resume");
    }

    /**
     * Stops first if still open, then releases every renderer, and releases the EGL base last
     * because the renderers were initialized with its context. Context is static, so nulling it
     * affects all instances; Initialize must run again before any reuse.
     */
    public void Release() {
        Log.d(TAG, "Release RTC Player");
        importantLog.append("Rlease RTC Player\n");
        if (!isClosed) {
            Stop();
        }

        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }
        for (SurfaceViewRenderer renderer : viewHashMap.keySet()) {
            renderer.release();
        }
        viewHashMap.clear();
        streamView.clear();
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }

        if (context != null) {
            context = null;
        }
        if (surface != null) {
            surface = null;
        }
    }

    /**
     * Closes a single stream's connection and writes its view back to the pool as free. That is
     * true even for the local renderer, which then joins the pool; the streamView entry is kept.
     */
    public void Stop(String stream) {
        Logging.d(TAG, "close stream: " + stream);
        if (peerConnectionManager != null) {
            peerConnectionManager.close(stream);
        }
        if (streamView.containsKey(stream)) {
            SurfaceViewRenderer surface = streamView.get(stream);
            viewHashMap.put(surface, new Boolean(false));
        }
    }

    /**
     * isClosed is set first so that a late setSwappedFeeds is ignored. Example: Start at 1000 ms
     * and Stop at 6000 ms log a delta of 5000.
     */
    public void Stop() {
        Log.d(TAG, "Stop RTC play");
        isClosed = true;
        long endTime = System.currentTimeMillis();
        long delta = endTime - startTimeMS;
        importantLog.append(AppRTCUtils.getCurrentTime()).append(" Stop RTC play, delta:").append(delta).append("\n");

        // disconnect stops only the pool views and detaches the push sink; the local and
        // full-screen renderers keep running until Release.
        disconnect();
        // The manager's log is copied into the key log before the manager is closed.
        addLogUtil();
        notifyFirstFrameRender = false;
        if (peerConnectionManager != null) {
            peerConnectionManager.close();
        }
        // With this flag reset, the next session's first frame fires OnStart again.
        notifyFirstFrameRender = false;
    }

    /**
     * Only stores the handler; the manager gets it in initManagerParameters, which runs once.
     */
    public void RegisterCallBack(IRTCPlayerHandler handler) {
        playerHandler = handler;
    }

    public void ReleaseCallBack() {
        if (playerHandler != null) {
            playerHandler = null;
        }
        if (peerConnectionManager != null) {
            peerConnectionManager.releaseCallBack();
        }
    }

    public void SetVolume(int volume) {
        if (peerConnectionManager != null) {
            peerConnectionManager.setVolume(volume);
        }
        Log.d(TAG, "SetVolume: " + volume);
    }

    /**
     * set_backup_url is handled here and never reaches the manager; any other key is forwarded,
     * and a JSONException from the manager is reported with type 2.
     */
    public void SetValue(String key, String value) {
        Logging.d(TAG, "set value: " + key + ", value: " + value);
        if (key.equals("set_backup_url")) {
            parseBackupUrl(value);
            Logging.d(TAG, "set backup url: " + backupUrl);
            return;
        }
        if (peerConnectionManager != null) {
            try {
                peerConnectionManager.setValue(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                        RTCPlayerError.RTCErrorType.RTCParseParamError.getValue(),
                        2,
                        e.getMessage(),
                        "fatal");
            }
        }
    }

    /**
     * Only set_face_id_data is handled. An empty array is logged and skipped, and the length
     * argument is forwarded apart from the array's own length.
     */
    public void SetValue(String key, byte[] value, int length) {
        if (key.equals("set_face_id_data")) {
            if (peerConnectionManager != null) {
                if (value.length <= 0) {
                    Logging.d(TAG, "set face id failed, data length is null");
                    importantLog.append("set face id failed, length: ").append(length).append(", data length: ").append(value.length).append("\n");
                    return;
                }
                peerConnectionManager.setValue(key, value, length);
            }
        }
    }

    /**
     * The keys are tested in else-if order, so a single call applies only the first one present.
     * Example: {"set_game_id":"5","set_video_rate":"2"} sets gameID alone.
     */
    public void SetValue(String param) {
        try {
            JSONObject json = new JSONObject(param);
            if (json.has("set_livenet_params")) {
                JSONObject obj = json.getJSONObject("set_livenet_params");
                // The key livecloud_game is only tested for presence; the sent value comes from
                // the sibling "value" field and is wrapped as {"msg":"control","value":...}.
                if (obj.has("livecloud_game")) {
                    String value = obj.getString("value");
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("msg", "control");
                    dataObj.put("value", value);
                    if (peerConnectionManager != null) {
                        peerConnectionManager.setValue("control", dataObj.toString());
                        Log.d(TAG, "set control message " + dataObj.toString());
                    }
                }
            } else if (json.has("set_mcto_network_type")) {
                // Used only when the connection parameters are built, so it has no effect after
                // the first Start.
                netType = json.getString("set_mcto_network_type");
                Log.d(TAG, "set net type: " + netType);
            } else if (json.has("set_game_id")) {
                gameID = json.getString("set_game_id");
                Logging.d(TAG, "set game id: " + gameID);
            } else if (json.has("set_video_rate")) {
                videoRate = json.getString("set_video_rate");
                Log.d(TAG, "set video rate: " + videoRate);
            } else if (json.has("set_log_level")) {
                String value = json.getString("set_log_level");
                if (peerConnectionManager != null) {
                    // Level keys go to setLog with 1 as the second argument and type keys with 2;
                    // a non-numeric string throws NumberFormatException, which the catch below
                    // handles.
                    int level = Integer.parseInt(value);
                    peerConnectionManager.setLog(level, 1);
                    Log.d(TAG, "set log level: " + level);
                }
            } else if (json.has("set_log_type")) {
                String value = json.getString("set_log_type");
                if (peerConnectionManager != null) {
                    int level = Integer.parseInt(value);
                    peerConnectionManager.setLog(level, 2);
                    Log.d(TAG, "set log level: " + level);
                }
            } else if (json.has("set_video_channel_type")) {
                // This must precede SetWindow to affect the renderers it creates.
                videoChannelType = Integer.parseInt(json.getString("set_video_channel_type"));
                Log.d(TAG, "set video channel type: " + videoChannelType);
            } else if (json.has("set_video_codec_type")) {

            }
        } catch (JSONException | NumberFormatException e) {
            // A parse error is always written to the key log. It is reported to the app only
            // when a handler is registered.
            importantLog.append(AppRTCUtils.getCurrentTime()).append(" SetValue parse json error, type:1, code:2").append(e.getMessage()).append("\n");
            if (playerHandler != null) {
                onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                        RTCPlayerError.RTCErrorType.RTCParseParamError.getValue(),
                        2,
                        e.getMessage(),
                        "fatal");
                Log.d(TAG, "notify app OnError, reason parse set json failed: " + e.toString());
            }
        }
    }

    /**
     * Scaling applies only to the full-screen renderer.
     */
    public void SetVideoScale(int value) {
        if (fullscreenRenderer != null) {
            fullscreenRenderer.setVideoScale(value);
        }
    }

    public void SwitchCamera() {
        if (peerConnectionManager != null) {
            peerConnectionManager.SwitchCamera();
        }
    }

    /**
     * Appends to the caller's builder. SEIDELAY appends seiDelayMessage, which init sets to null,
     * and StringBuilder appends a null String as "null"; an unknown key leaves the builder
     * unchanged.
     */
    public void GetValue(String key, StringBuilder value) {
        if (key.equals("SEIDELAY")) {
            value.append(seiDelayMessage);
        } else if (key.equals("RTCKEYLOG")) {
            value.append(getImportantLog());
        }
    }

    public void SetAudioFrameBuffer(byte[] input, int length, int pts) {
        if (peerConnectionManager != null) {
            peerConnectionManager.setAudioFrameBuffer(input, length, pts);
        }
    }

    public void enablePCMSource(boolean enable) {
        if (peerConnectionManager != null) {
            peerConnectionManager.enablePCMSource(enable);
        }
    }

    /**
     * Clearing the push sink's target makes ProxyVideoSink drop local frames instead of drawing
     * them.
     */
    public void disconnect() {
        localProxyVideoSink.setTarget(null);
        SurfaceViewRenderer fullscreenRenderer = this.fullscreenRenderer;
        for (Map.Entry<SurfaceViewRenderer, Boolean> entry : viewHashMap.entrySet()) {
            entry.getKey().Stop();
        }
    }

    /**
     * Points the remote proxy at the full-screen renderer and uses the argument as the mirror
     * flag; it does nothing after Stop until the game-play Start clears isClosed.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        Logging.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
        if (isClosed) {
            return;
        }
        this.isSwappedFeeds = isSwappedFeeds;
        if (remoteProxyRenderer != null && fullscreenRenderer != null) {
            remoteProxyRenderer.setTarget(fullscreenRenderer);
            fullscreenRenderer.setMirror(isSwappedFeeds);
        } else {
            Logging.e(TAG, "Render is null");
        }
    }

    /**
     * Called only by the full-screen renderer, and it reports OnStart once per session. Example:
     * Start at 1000 ms and first frame at 1850 ms give startDelta 850.
     */
    @Override
    public void onFirstFrameRendered() {
        if (playerHandler != null && !notifyFirstFrameRender) {
            playerHandler.OnStart();
            if (peerConnectionManager != null)
                peerConnectionManager.setPlayGameSuccess(true);
            long endTime = System.currentTimeMillis();
            startDelta = endTime - startTimeMS;
            Log.d(TAG, "FirstFrameRendered, useTick: " + startDelta);
            importantLog.append(AppRTCUtils.getCurrentTime()).append(" Play success, first frame rendered, use tick:").append(startDelta).append("\n");
            notifyFirstFrameRender = true;
        }
    }

    @Override
    public void onFrameResolutionChanged(int width, int height, int rotation) {
    }

    /**
     * A module_path_json that is empty or shorter than 10 characters is rejected. The pingback
     * parameters and device ID are set statically before the JSON is parsed. A missing library key
     * returns false, but a parse error returns true and is reported only if a handler is already
     * registered.
     */
    private boolean initializePlayerParam(RTCPlayerParameter param) {
        if (param.module_path_json.isEmpty()
                || param.module_path_json.length() < 10) {
            return false;
        }

        String plugin_json = param.module_path_json;
        pingbackParams = new WebSocketRTCClient.PingbackParams(param.device_id,
                param.app_version,
                param.platform,
                param.p1_id,
                param.p2_id,
                param.sdcard_path,
                param.user_id,
                param.user_role,
                param.sdk_user);
        WebSocketRTCClient.setPlayerParam(pingbackParams);
        PeerConnectionManager.setDeviceID(param.device_id);

        try {
            JSONObject json = new JSONObject(plugin_json);
            if (json.has("libhcdnlivenet.so")) {
                this.modulePath = json.getString("libhcdnlivenet.so");
            } else {
                return false;
            }
        } catch (JSONException e) {
            if (playerHandler != null) {
                onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                        RTCPlayerError.RTCErrorType.RTCParseParamError.getValue(),
                        1,
                        e.toString(),
                        "fatal");
            }
        }
        return true;
    }

    /**
     * Maps the arguments onto RTCPlayerError: code goes to type, type becomes the detail string,
     * the message goes to extend_info and errorMode goes to streamID; every caller here passes
     * "fatal". The error is logged before it is delivered.
     */
    private void onErrorCallback(int business, int code, int type, String errorMsg, String errorMode) {
        RTCPlayerError error = new RTCPlayerError();
        error.business = business;
        error.type = code;
        error.detail = type + "";
        error.extend_info = errorMsg;
        error.streamID = errorMode;

        importantLog.append(AppRTCUtils.getCurrentTime()).append("Fatal Error callback:").append(error.toString()).append("\n");
        // The lock is held while the handler is read and called, so each OnError call finishes
        // before the next can begin.
        synchronized (handlerCallBackLock) {
            if (playerHandler != null) {
                playerHandler.OnError(error);
            }
        }
    }

    /**
     * Appends the manager's log at most once, until init or a non-inner Start resets hasAddLog.
     */
    private void addLogUtil() {
        if (peerConnectionManager != null && !hasAddLog) {
            importantLog.append(peerConnectionManager.getPCManagerLog());
            hasAddLog = true;
        }

    }

    private String getImportantLog() {
        Logging.d(TAG, "Get important log");
        addLogUtil();
        return importantLog.toString();
    }

    /**
     * Takes the rtmp_url of the first multi_push entry whose index is 1 and stops there. An entry
     * with no index throws a JSONException, which ends the loop and is only logged.
     */
    private void parseBackupUrl(String backup) {
        try {
            JSONObject json = new JSONObject(backup);
            if (json.has("multi_push")) {
                JSONArray multiPush = json.getJSONArray("multi_push");
                int length = multiPush.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = multiPush.optJSONObject(i);
                    int index = object.getInt("index");
                    if (index == 1) {
                        backupUrl = object.getString("rtmp_url");
                        if (peerConnectionManager != null) {
                            peerConnectionManager.setValue("backup", backupUrl);
                        }
                        Logging.d(TAG, "backup url: " + backupUrl);
                        return;
                    }
                }
            }
        } catch (JSONException ex) {
            Logging.d(TAG, "parse json url error: " + ex.toString());
        }
    }

    /**
     * Fixed numeric codes, read through getCode.
     */
    public enum PingbackErrorCode {
        SUCCESS(0),
        SIGNALERROR(1000),
        DECODERERROR(2001),
        RENDERERROR(2002),
        NETWORDERROR(3000),
        ICECONNECTIONERROR(3001);

        private int code;
        PingbackErrorCode(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

    /**
     * Null stream or mode is ignored. Push and non-game play modes report success by stream ID,
     * while game mode reports through OnStart on the first frame. Only a game reconnect re-targets
     * the remote proxy.
     */
    @Override
    public void onIceCollected(boolean isReconnect, String stream, RTCMode mode) {
        if (stream == null || mode == null) {
            Logging.e(TAG, "onIceCollected failed, for mode equals null or stream equals null");
            return;
        }
        if (playerHandler != null && mode != RTCMode.PLAY_GAME) {
            Log.d(TAG, "ice connected, notify mic success, stream: " + stream);
            playerHandler.onSuccess(stream);
        }
        if (isReconnect && mode == RTCMode.PLAY_GAME) {
            setSwappedFeeds(false);
        }
    }

    /**
     * Returns the first free view in HashMap iteration order, which is not insertion order, and
     * marks it taken. Putting a new value on an existing key changes no structure, and the method
     * returns right after, so iteration stays valid.
     */
    private SurfaceViewRenderer getSurfaceView() {
        if (viewHashMap.isEmpty()) {
            Log.d(TAG, "surface is null");
            return null;
        }
        Iterator<Map.Entry<SurfaceViewRenderer, Boolean>> it = viewHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<SurfaceViewRenderer, Boolean> entry = it.next();
            SurfaceViewRenderer surface = entry.getKey();
            Boolean res = entry.getValue();
            Log.d(TAG, "res: " + res + ", surface: " + surface);
            if (!res) {
                viewHashMap.put(surface, new Boolean(true));
                Log.d(TAG, "xxxx surface: " + surface);
                return surface;
            }
        }
        Log.d(TAG, "surface is null");
        return null;
    }

    /*------------------------------*/
    /*             global           */
    /*------------------------------*/
    public static Context context = null;
    /**
     * Static, so the key log is shared by every instance; a non-inner Start clears it.
     */
    public static StringBuilder importantLog = new StringBuilder();
    public static String sdcard_path;
    private static boolean hasAddLog = false;

    private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    @Nullable private PeerConnectionManager peerConnectionManager;
    private WebSocketRTCClient.PingbackParams pingbackParams;
    private EglBase rootEglBase;
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer fullscreenRenderer;
    private SurfaceView surface;

    /**
     * The only sink placed in remoteRenderers; its target is set in setSwappedFeeds.
     */
    private final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    private final ProxyVideoSink localProxyPlaySink = new ProxyVideoSink();
    /**
     * Pool view mapped to a taken flag, where false means free.
     */
    private Map<SurfaceViewRenderer, Boolean> viewHashMap = new HashMap<>();

    /**
     * Stream ID mapped to the view it renders on; Stop(stream) uses it to return the view to the
     * pool.
     */
    private Map<String, SurfaceViewRenderer> streamView = new HashMap<>();
    private final List<VideoSink> remoteRenderers = new ArrayList<>();

    private boolean isPushStream;
    private boolean isSwappedFeeds;
    private boolean isClosed;
    private boolean isInnerStart;
    private boolean micEnabled = true;

    private IRTCPlayerHandler playerHandler;
    private String seiDelayMessage;
    private String modulePath;

    private long startTimeMS;
    private final Object handlerCallBackLock = new Object();
    private boolean sendStart;
    private boolean notifyFirstFrameRender;
    private String backupUrl;
    private long startDelta;
    private StringBuilder retryValue = new StringBuilder();

    /**
     * Defaults used by initManagerParameters unless SetValue changes them before the first Start.
     */
    private String netType = "-1";
    private String gameID = "";
    private String videoRate = "1";

    private boolean hasSetConnectionParameters = false;
    private Map<String, SurfaceViewRenderer> videoRenderMap = new HashMap<>();

    /*------------------------------*/
    /*    Video Sink and Playing    */
    /*------------------------------*/
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.");
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }
}
