// Stand-in for the cloud-game SDK's RTC stream player (not served): no stream is received; it shows a placeholder picture and keeps the state the game screen sets.
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iqiyi.cloudgame.callback.CGPlayerListener;
import com.iqiyi.cloudgame.entity.AudioEntity;
import com.iqiyi.cloudgame.entity.CameraEntity;
import com.iqiyi.cloudgame.entity.TerminalEntity;
import com.iqiyi.cloudgame.listener.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A PlayerController that receives no stream. While started, it draws a solid picture labeled with
 * the game id onto an attached SurfaceView. Setting and input calls are recorded as lines in an
 * in-memory log that getLog returns. started and paused decide what is drawn, and inputEnabled and
 * touchEnabled decide whether button and touch calls are logged.
 */
public class RtcPlayer implements PlayerController {
    /**
     * Opaque fill color of the drawn picture.
     */
    private static final int PICTURE_COLOR = 0xFF1B2838;

    /**
     * Only written into the log by attachSurface.
     */
    private final int vipLevel;
    /**
     * Keyed by type: a second registration for the same type replaces the first, and release
     * clears them all.
     */
    private final Map<String, ResultCallback> dataCallbacks = new HashMap<>();
    /**
     * Grows for the life of the player and is not cleared by release, so getLog after release
     * still returns the whole history.
     */
    private final StringBuilder log = new StringBuilder();
    private SurfaceView surfaceView;
    private String gameId;
    private CGPlayerListener listener;
    private boolean started;
    private boolean paused;
    /**
     * Both flags start true, so input is logged until disableInput or disableTouch is called.
     */
    private boolean inputEnabled = true;
    private boolean touchEnabled = true;

    public RtcPlayer(Context context, int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * The surface callback redraws when the surface is created or changes size. The gameId passed
     * here is the one the picture shows, so passing null shows "game null". Each call adds one
     * more callback to the view's holder.
     */
    public void attachSurface(SurfaceView view, String gameId) {
        this.surfaceView = view;
        this.gameId = gameId;
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                drawPicture();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                drawPicture();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        record("attach game=" + gameId + " vip=" + vipLevel);
    }

    private void drawPicture() {
        // Nothing is drawn before start or after release, and the view itself is not touched then.
        if (surfaceView == null || !started) {
            return;
        }
        // Clearing the SurfaceView's own background lets the surface content show; a solid view
        // background would cover it.
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        SurfaceHolder holder = surfaceView.getHolder();
        // Before surfaceCreated the surface is not valid yet. The callback redraws once it exists,
        // so a start that comes first still ends up drawn.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        // lockCanvas can return null, for example while the surface is going away; that frame is
        // then skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(PICTURE_COLOR);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        // The text starts 40px from the left with its baseline at half the height, and " (paused)"
        // is added while paused.
        canvas.drawText("game " + gameId + (paused ? " (paused)" : ""), 40, canvas.getHeight() / 2f, paint);
        // Posts the frame and releases the canvas locked above; each path that gets a non-null
        // canvas reaches this call.
        holder.unlockCanvasAndPost(canvas);
    }

    private void record(String line) {
        log.append(line).append('\n');
    }

    @Override
    public void setListener(CGPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // start also clears paused, so a start after a pause draws without the suffix.
        started = true;
        paused = false;
        record("start");
        drawPicture();
        if (listener != null) {
            // The listener hears onMovieStart and then onSuccess, synchronously on the calling
            // thread, and only if it was set before start.
            listener.onMovieStart();
            listener.onSuccess();
        }
    }

    @Override
    public void pause() {
        paused = true;
        record("pause");
        drawPicture();
    }

    @Override
    public void resume() {
        paused = false;
        record("resume");
        drawPicture();
    }

    @Override
    public void release() {
        // Clearing started stops further drawing and makes isReady return false.
        started = false;
        dataCallbacks.clear();
        record("release");
    }

    @Override
    public void setMuted(boolean muted) {
        record("muted=" + muted);
    }

    @Override
    public String getLog() {
        return log.toString();
    }

    @Override
    public void setQuality(int quality) {
        record("quality=" + quality);
    }

    @Override
    public boolean isReady() {
        return started;
    }

    @Override
    public void sendCommand(String command) {
        record("command=" + command);
    }

    @Override
    public void sendEvent(String type, String code, int count, String desc) {
        record("event=" + type + "," + code + "," + count + "," + desc);
    }

    @Override
    public void setResolution(int screenX, int screenY) {
        record("resolution=" + screenX + "x" + screenY);
    }

    @Override
    public void sendButtonEvent(int type, int event) {
        // Button events are dropped without a log line while input is disabled.
        if (inputEnabled) {
            record("button=" + type + "," + event);
        }
    }

    @Override
    public void sendTouchEvent(int touchEvent, String osName, int userNo, int x, int y, int index, int touchType) {
        sendTouchEvent(touchEvent, osName, userNo, x, y, index, touchType, "0");
    }

    @Override
    public void sendTouchEvent(int touchEvent, String osName, int userNo, int x, int y, int index, int touchType,
                               String userId) {
        // A touch needs both flags: disableInput also blocks touches, while disableTouch leaves
        // button events alone.
        if (inputEnabled && touchEnabled) {
            record("touch=" + touchEvent + "," + touchType + "," + x + "," + y + ",finger=" + index + ",user=" + userId);
        }
    }

    @Override
    public void setParam(String param, String value) {
        record("param " + param + "=" + value);
    }

    @Override
    public void enableInput() {
        inputEnabled = true;
    }

    @Override
    public void disableInput() {
        inputEnabled = false;
    }

    @Override
    public void setEnabledFlags(boolean flag, boolean restart) {
        record("enabled=" + flag + " restart=" + restart);
    }

    @Override
    public void setDataCallback(String type, ResultCallback callback) {
        // HashMap also accepts a null type as a key.
        dataCallbacks.put(type, callback);
    }

    @Override
    public void setTerminalInfo(TerminalEntity info) {
        record("terminal=" + info);
    }

    @Override
    public void setCameraInfo(CameraEntity info) {
        record("camera=" + info);
    }

    @Override
    public void setAudioInfo(AudioEntity info) {
        record("audio=" + info);
    }

    @Override
    public void setFlag(String key, boolean value) {
        record("flag " + key + "=" + value);
    }

    @Override
    public void setVideoRegion(String enable, boolean interactive, int callbackInterval, float left, float right,
                               float top, float bottom) {
        record("region=" + enable + "," + left + "," + right + "," + top + "," + bottom);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        record("autoPlay=" + autoPlay);
    }

    @Override
    public void enableTouch() {
        touchEnabled = true;
    }

    @Override
    public void disableTouch() {
        touchEnabled = false;
    }
}
