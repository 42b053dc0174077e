package com.cloud.game.cloudgame.utils.log;

import android.content.Context;

import com.velreren.xlog.QyXlogParameters;

/**
 * The app's parameters for the xlog file log (named after the package).
 */
public class XlogConfig extends QyXlogParameters {

    public XlogConfig(Context context) {
        super(context);
    }
}
