/*
 * Hosts a cloud-game player inside an inflated layout and turns screen touches into normalized
 * input for it. initPlayer must run first: it creates the playerController, attaches it to the RTC
 * surface view (or to the layout root on the other branch), and optionally stacks a touch overlay
 * on top. onTouchEvent clamps each pointer to the view, maps the touch action to event and touch
 * codes, and passes everything to sendTouchEvent. sendTouchEvent scales coordinates to 0..32768,
 * may rotate or clamp them using liveTouchArray, and forwards them to the controller. Almost every
 * other public method just forwards to playerController and does nothing while it is still null.
 */
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.cloudgame.R;
import com.iqiyi.cloudgame.callback.CGPlayerListener;
import com.iqiyi.cloudgame.consts.QYGameConst;
import com.iqiyi.cloudgame.listener.ResultCallback;
import com.iqiyi.cloudgame.utils.CloudLog;
import com.iqiyi.cloudgame.utils.FeatureSwitch;
import com.iqiyi.cloudgame.entity.AudioEntity;
import com.iqiyi.cloudgame.entity.CameraEntity;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.TerminalEntity;

import org.velreren.android.corejar.debug.DebugLog;

public class CGPlayerView extends RelativeLayout {
    private Context context;
    private View rootView;

    /**
     * Instance number from GamePlayEntity; onTouchEvent and the overlay pass it as userNo on every
     * touch they send.
     */
    private int instNo;
    /**
     * Picks the osName sent with touches (1 gives "HuaWei", anything else "Intel"), and decides
     * whether portrait coordinates are rotated (2 skips the rotation).
     */
    private int manufacturer;

    private int playerType = PLAYER_MTC;
    private static final int PLAYER_MTC = 0;
    private static final int PLAYER_RTC = 1;

    private SurfaceView surfaceView;
    /**
     * Optional limits for live interaction, set by setLiveTouchArray; indices 0 and 2 bound x and
     * indices 1 and 3 bound y, so a non-null array needs at least four entries. Null turns the
     * clamping off.
     */
    private float[] liveTouchArray;

    public CGPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CGPlayerView(Context context) {
        this(context, null);
    }

    public CGPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Null until initPlayer runs, so every delegating method below checks it first.
     */
    private PlayerController playerController;

    private void initView(Context context) {
        this.context = context;
        // With a non-null root, inflate attaches the layout's children to this view and returns
        // the root, so rootView is this view itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_cg_player_view, this);
    }

    /**
     * Reads instNo and manufacturer, which later touch conversion depends on, before building the
     * controller; the playerSelect value read here is only logged.
     */
    public void initPlayer(GamePlayEntity gamePlayEntity) {

        int playerSelect = gamePlayEntity.getPlayerSelect();
        instNo = gamePlayEntity.getInstNo();
        manufacturer = gamePlayEntity.getManufacturer();

        DebugLog.i("CGPlayerView", "initQYVideoView playerSelect " + playerSelect);

        playerType = playerSelect;
        // always use the RTC player
        playerType = PLAYER_RTC;

        // Container used when the player attaches to a layout rather than to a surface.
        RelativeLayout mPlayerView = (RelativeLayout) rootView.findViewById(R.id.cg_player_view_root);
        if (playerType == PLAYER_MTC) {
            playerController = new QYVideoPlayer(context);
            ((QYVideoPlayer) playerController).attachToLayout(mPlayerView);
        } else {
            // The SurfaceView comes from the inflated layout and is made visible before RtcPlayer
            // draws into it; the VIP flag is passed as 1 or 0 and the game id goes to
            // attachSurface.
            surfaceView = (SurfaceView) rootView.findViewById(R.id.rtc_surface_view);
            surfaceView.setVisibility(VISIBLE);
            playerController = new RtcPlayer(context, gamePlayEntity.isVipUser() ? 1 : 0);
            ((RtcPlayer) playerController).attachSurface(surfaceView, gamePlayEntity.getGameId());
        }
        // Added last, so the overlay sits above the player views in z-order and fills the whole
        // view.
        if (FeatureSwitch.isTouchOverlayEnabled()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            TouchOverlayView touchOverlay = new TouchOverlayView(getContext());
            touchOverlay.setListener(new TouchOverlayView.TouchListener() {
                @Override
                public void onButtonEvent(int type, int index) {
                    // Overlay button index 0 becomes button event 3 and any other index becomes 4;
                    // for example, index 1 sends 4.
                    int btnEvent = index == 0 ? 3 : 4;
                    playerController.sendButtonEvent(type, btnEvent);
                }

                @Override
                public void onTouchRegion(int type, int x, int y, int w, int h) {
                    // 0 -> 0, 2 -> 1, 其它 -> 2
                    int tcpType = (type == 0)
                            ? 0
                            : ((type == 2)
                            ? 1
                            : 2);
                    // Region touches use isLandscape false, tuchEvent 0 and finger 0, with the
                    // region size as the screen size, so they take the portrait path. For example,
                    // x=100, y=50, w=1000, h=500 with manufacturer 0 gives
                    // newX=(500-50)*32768/500=29491 and newY=100*32768/1000=3276.
                    sendTouchEvent(false, instNo, 0, tcpType,
                            0, x, y, w, h);
                }
            });
            addView(touchOverlay, lp);
        }
    }

    /**
     * 屏幕坐标转换成发送点击处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The measured view size is the coordinate space that touches are scaled against.
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        // True when the view is taller than wide; that case sends coordinates through the
        // unrotated scaling in sendTouchEvent.
        boolean isScreenLandscape = viewHeight > viewWidth;
        //enable chick multi finger
        int index = event.getActionIndex();
        int keyCode = event.getActionMasked();
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        // The pointer id, not the index, is sent as the finger id, because it stays stable while
        // other fingers go down or up.
        int finger = event.getPointerId(index);
        DebugLog.e("CGPlayerView", "view touch x=" + x + ", y=" + y);
        // Clamps the acting pointer into 0..size inclusive; for example, x=-5 becomes 0, and
        // x=1100 in a 1080-wide view becomes 1080.
        x = x > viewWidth ? viewWidth : x;
        y = y > viewHeight ? viewHeight : y;
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        DebugLog.e("CGPlayerView", "view adjust touch x=" + x + ", y=" + y);
        // Codes sent as (tuchEvent, touchType): DOWN (0,0), POINTER_DOWN (1,0), MOVE (0,1) for
        // each pointer, POINTER_UP (1,2), UP (0,2). Other actions, including CANCEL, send nothing.
        switch (keyCode) {
            case MotionEvent.ACTION_DOWN:
                sendTouchEvent(isScreenLandscape, instNo,
                        0, 0, finger, x, y, viewWidth, viewHeight);
                CloudLog.log("CGPlayerView, player touch ACTION_DOWN: x=" + x + ",y=" + y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                sendTouchEvent(isScreenLandscape, instNo, 1,
                        0, finger, x, y, viewWidth, viewHeight);
                break;
            case MotionEvent.ACTION_MOVE:
                //多手指触屏同步的话是一个一个finger依次move,x,y则是每次只送一个指头
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int finger2 = event.getPointerId(i);
                    // Each pointer's coordinates are read directly here and are not passed through
                    // the clamp applied above.
                    int x2 = (int) event.getX(event.findPointerIndex(event.getPointerId(i)));
                    int y2 = (int) event.getY(event.findPointerIndex(event.getPointerId(i)));
                    sendTouchEvent(isScreenLandscape, instNo, 0,
                            1, finger2, x2, y2, viewWidth, viewHeight);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                sendTouchEvent(isScreenLandscape, instNo, 1,
                        2,
                        finger, x, y, viewWidth, viewHeight);
                break;
            case MotionEvent.ACTION_UP:
                CloudLog.log("CGPlayerView, player touch ACTION_UP: " + "x=" + x + "," + "y=" + y);
                sendTouchEvent(isScreenLandscape, instNo, 0,
                        2,
                        finger, x, y, viewWidth, viewHeight);
                break;
            default:
                break;
        }

        // Consuming every event keeps this view as the gesture target, so later MOVE and UP events
        // keep arriving.
        return true;
    }

    /**
     * A listener set before initPlayer is not stored anywhere, so it is lost.
     */
    public void setPlayerListener(CGPlayerListener listener) {
        if (playerController != null) {
            playerController.setListener(listener);
        }
    }

    public void start() {
        if (playerController != null) {
            playerController.start();
        }
    }

    public void pause() {
        if (null != playerController) {
            playerController.pause();
        }
    }

    public void resume() {
        if (null != playerController) {
            playerController.resume();
        }
    }

    public void release() {
        if (null != playerController) {
            playerController.release();
        }
    }

    public void setMuted(boolean muted) {
        if (null != playerController) {
            playerController.setMuted(muted);
        }
    }

    public String getPlayerLog() {
        // Empty string while no controller exists.
        return (null != playerController) ? playerController.getLog() : "";
    }

    /**
     * 设置清晰度
     */
    public void setQuality(int definication) {
        if (null != playerController) {
            playerController.setQuality(definication);
        }
    }

    public boolean isReady() {
        if (null != playerController) {
            // Reports not ready (false) before initPlayer.
            return playerController.isReady();
        } else {
            return false;
        }
    }

    public void sendCommand(String command) {
        if (null != playerController) {
            playerController.sendCommand(command);
        }
    }

    public void sendEvent(String type, String code, int count, String desc) {
        if (null != playerController) {
            playerController.sendEvent(type, code, count, desc);
        }
    }

    public void setResolution(int screenX, int screenY) {
        if (playerController != null) {
            playerController.setResolution(screenX, screenY);
        }
    }

    /**
     * 将触点坐标换算到 0~32768 后发送
     *
     * @param isLandscape 视图高度大于宽度
     * @param userNo 实例号
     * @param tuchEvent 0主触点 1多指按下/抬起
     * @param touchType 0touchdown 1touchmove 2touchup
     * @param eventIndex 触点id
     * @param x 点击 x 坐标
     * @param y 点击 y 坐标
     * @param screenX 视图宽度
     * @param screenY 视图高度
     */
    public void sendTouchEvent(boolean isLandscape, int userNo, int tuchEvent, int touchType, int eventIndex, int x,
                               int y, int screenX, int screenY) {
        //主播touch需要根据观众把事件区分开
        if (QYGameConst.isLiveInteract && QYGameConst.isAudience) {
            // Offsets an audience member's finger ids so they don't clash with other users: the
            // tag is the audience index minus 1, with a minimum of 1. For example, index 3 turns
            // finger 0 into 200, and index 1 or 2 turns it into 100.
            int touchTag = QYGameConst.sAudienceIndex - 1;
            if (touchTag < 1) {
                touchTag = 1;
            }
            eventIndex += touchTag * 100; //不同用户touch事件不能重复
        }
        // With inputs inside 0..size, results fall in 0..32768; an input equal to the full size
        // maps to exactly 32768.
        int newX = 0;
        int newY = 0;
        if (isLandscape) {
            if (liveTouchArray != null) {
                y = clampTouchCoordinate(liveTouchArray[1], liveTouchArray[3], y, screenY);
            }
            // For example, x=540 in a 1080-wide view gives 540*32768/1080=16384.
            newX = (x * 32768) / screenX;
            newY = (y * 32768) / screenY;
        } else {
            if (liveTouchArray != null) {
                x = clampTouchCoordinate(liveTouchArray[0], liveTouchArray[2], x, screenX);
            }
            // Rotation: the inverted y becomes X and x becomes Y. For example, in a 1080x1920
            // view, x=270, y=480 gives newX=(1920-480)*32768/1920=24576 and
            // newY=270*32768/1080=8192.
            if (manufacturer != 2) {
                // 坐标轴旋转
                newX = (screenY - y) * 32768 / screenY;
                newY = (x * 32768) / screenX;
            } else {
                newX = (x * 32768) / screenX;
                newY = (y * 32768) / screenY;
            }
        }
        String osName = (manufacturer == 1) ? "HuaWei" : "Intel";
        Log.e("CGPlayerView", "fingerId: " + eventIndex + ", touchevent: " + touchType + " setCloudState-> "
                + "newX:" + newX + ", newY:" + newY + ", " + "screenX=" + screenX + ", " + "screenY=" + screenY);
        // The controller overload is chosen by mode: an audience member sends sAudienceId, the
        // live host sends "0", and outside live interaction no id is sent.
        if (playerController != null) {
            //直播互动时，需要传递观众id
            if (QYGameConst.isLiveInteract) {
                if (QYGameConst.isAudience) {
                    playerController.sendTouchEvent(tuchEvent, osName, userNo, newX, newY, eventIndex, touchType, QYGameConst
                            .sAudienceId);
                } else {
                    playerController.sendTouchEvent(tuchEvent, osName, userNo, newX, newY, eventIndex, touchType, "0");
                }
            } else {
                playerController.sendTouchEvent(tuchEvent, osName, userNo, newX, newY, eventIndex, touchType);
            }

        }
    }

    /**
     * value2 must lie strictly between 0 and 1; it is a fraction of screenSize that sets the
     * limit. If value1 < value2 the coordinate is capped from above, otherwise from below. For
     * example, value1=0, value2=0.5, screenSize 1000: origin 700 becomes 500 and 300 stays. With
     * value1=0.6, origin 300 becomes 500.
     */
    public int clampTouchCoordinate(float value1, float value2, int origin, int screenSize) {
        int result = origin;
        // Outside live interaction, or with no array set, the coordinate passes through unchanged.
        if (QYGameConst.isLiveInteract && liveTouchArray != null) {
            if (value2 > 0 && value2 < 1) {
                float maxTouchDis = screenSize * value2;
                if ((value1 < value2 && origin > maxTouchDis) || (value1 >= value2 && origin < maxTouchDis)) {
                    result = (int) maxTouchDis;
                }
            }
        }
        return result;
    }

    public void setParam(String param, String value) {
        if (null != playerController) {
            playerController.setParam(param, value);
        }
    }

    public void enableInput() {
        if (playerController != null) {
            playerController.enableInput();
        }
    }

    public void disableInput() {
        if (playerController != null) {
            playerController.disableInput();
        }
    }

    public void setEnabledFlags(boolean flag, boolean restart) {
        if (playerController != null) {
            playerController.setEnabledFlags(flag, restart);
        }
    }

    public void setDataCallback(String type, ResultCallback callback) {
        if (playerController != null) {
            playerController.setDataCallback(type, callback);
        }
    }

    public void setTerminalInfo(TerminalEntity info) {
        if (playerController != null) {
            playerController.setTerminalInfo(info);
        }
    }

    public void setCameraInfo(CameraEntity info) {
        if (playerController != null) {
            playerController.setCameraInfo(info);
        }
    }

    public void setAudioInfo(AudioEntity info) {
        if (playerController != null) {
            playerController.setAudioInfo(info);
        }
    }

    public void setFlag(String key, boolean value) {
        if (playerController != null) {
            playerController.setFlag(key, value);
        }
    }

    public void setVideoRegion(String enable, boolean interactive, int callbackInterval, float left, float right,
                               float top, float bottom) {
        if (playerController != null) {
            playerController.setVideoRegion(enable, interactive, callbackInterval, left, right, top, bottom);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        if (playerController != null) {
            playerController.setAutoPlay(autoPlay);
        }
    }

    public void setLiveTouchArray(float[] touchArray) {
        // The array reference is kept as given, so later writes by the caller change the clamping
        // of following touches.
        liveTouchArray = touchArray;
    }

    public void enableTouch() {
        if (playerController != null) {
            playerController.enableTouch();
        }
    }

    public void disableTouch() {
        if (playerController != null) {
            playerController.disableTouch();
        }
    }
}
