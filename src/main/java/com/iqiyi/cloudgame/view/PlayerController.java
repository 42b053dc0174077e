/*
 * Lists the operations a game screen performs on a stream player. These cover the lifecycle
 * (start, pause, resume, release), output settings (mute, quality, resolution, video region,
 * auto-play) and input forwarding (commands, events, button and touch events). Input forwarding is
 * gated by the enable and disable calls for input and touch, and there are setters for device info
 * and per-type data callbacks. In RtcPlayer, isReady is true from start until release.
 */
package com.iqiyi.cloudgame.view;

import com.iqiyi.cloudgame.callback.CGPlayerListener;
import com.iqiyi.cloudgame.entity.AudioEntity;
import com.iqiyi.cloudgame.entity.CameraEntity;
import com.iqiyi.cloudgame.entity.TerminalEntity;
import com.iqiyi.cloudgame.listener.ResultCallback;

/**
 * The player of a cloud-game stream, driven by CGPlayerView.
 */
public interface PlayerController {
    void setListener(CGPlayerListener listener);

    void start();

    void pause();

    void resume();

    void release();

    void setMuted(boolean muted);

    String getLog();

    void setQuality(int quality);

    boolean isReady();

    void sendCommand(String command);

    void sendEvent(String type, String code, int count, String desc);

    void setResolution(int screenX, int screenY);

    void sendButtonEvent(int type, int event);

    /**
     * This is the form without userId; RtcPlayer forwards it to the eight-argument form with
     * userId "0".
     */
    void sendTouchEvent(int touchEvent, String osName, int userNo, int x, int y, int index, int touchType);

    void sendTouchEvent(int touchEvent, String osName, int userNo, int x, int y, int index, int touchType, String userId);

    void setParam(String param, String value);

    void enableInput();

    void disableInput();

    void setEnabledFlags(boolean flag, boolean restart);

    void setDataCallback(String type, ResultCallback callback);

    void setTerminalInfo(TerminalEntity info);

    void setCameraInfo(CameraEntity info);

    void setAudioInfo(AudioEntity info);

    void setFlag(String key, boolean value);

    void setVideoRegion(String enable, boolean interactive, int callbackInterval, float left, float right, float top,
                        float bottom);

    void setAutoPlay(boolean autoPlay);

    void enableTouch();

    void disableTouch();
}
