/*
 * Carries an action id plus an optional Context, Bundle and untyped object as public fields for
 * the community module to read.
 */
package org.velreren.video.module.paopao.exbean;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/** A message to the "paopao" (community) module. */
public class PaoPaoExBean extends ModuleBean {
    public Context mContext;
    public Bundle mExtras;
    public Object obj1;

    public PaoPaoExBean(int action) {
        mAction = action;
    }
}
