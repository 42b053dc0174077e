/*
 * Extends Fresco's SimpleDraweeView. Each constructor calls applyDebugFlag, which sets DebugSwitch
 * from the two debug constants, but only while DebugLog reports debug mode.
 */
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.cloudgame.consts.HMGameConst;
import com.iqiyi.cloudgame.consts.QYGameConst;
import com.iqiyi.cloudgame.util.DebugSwitch;

import org.velreren.android.corejar.debug.DebugLog;

public class GameSimpleDraweeView extends SimpleDraweeView {

    public GameSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDebugFlag();
    }

    public GameSimpleDraweeView(Context context) {
        super(context);
        applyDebugFlag();
    }

    public GameSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDebugFlag();
    }

    private void applyDebugFlag() {
        // Outside debug mode DebugSwitch is left as it is. Inside it, the switch turns on if
        // either constant is true.
        if (DebugLog.isDebug()) {
            DebugSwitch.setDebug(HMGameConst.isHMDebug || QYGameConst.isQYDebug);
        }
    }
}
