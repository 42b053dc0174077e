// Stand-in for the cloud-game SDK's MTC video player (not served); CGPlayerView always picks the RTC player, so this only adds its own surface and plays like RtcPlayer.
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

public class QYVideoPlayer extends RtcPlayer {
    private final Context context;

    public QYVideoPlayer(Context context) {
        super(context, 0);
        this.context = context;
    }

    public void attachToLayout(RelativeLayout layout) {
        SurfaceView surfaceView = new SurfaceView(context);
        layout.addView(surfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        attachSurface(surfaceView, null);
    }
}
