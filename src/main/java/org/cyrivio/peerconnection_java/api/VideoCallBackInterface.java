package org.cyrivio.peerconnection_java.api;

import android.graphics.Point;

public interface VideoCallBackInterface {
    /**
     * Gives the position as x and y, and the size as width and height.
     */
    void videoLayout(boolean counter, int layout_x, int layout_y, int layout_width , int layout_height);

    /**
     * 软解视频尺寸变化通知
     * @param layout_width w
     * @param layout_height h
     * @return 测量后的视频尺寸
     */
    Point measureCallBack(int layout_width , int layout_height);
}
