package org.velreren.video.module.fingerprint.exbean;

import org.velreren.video.module.icommunication.ModuleBean;

/** A message to the "fingerprint" module: the action says what is asked. */
public class FingerPrintExBean extends ModuleBean {
    public FingerPrintExBean(int action) {
        mAction = action;
    }

}
