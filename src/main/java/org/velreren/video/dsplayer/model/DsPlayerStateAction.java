/*
 * Mutable event message in the style of a handler message: a what code, two ints, a long, an
 * object and a lazily created Bundle. Instances can be cleared and reused.
 */
package org.velreren.video.dsplayer.model;

import android.os.Bundle;

import org.velreren.video.dsplayer.interfaces.IDsPlayerStateAction;

public class DsPlayerStateAction implements IDsPlayerStateAction {
    public int what;
    public int arg1;
    public int arg2;
    public long arg3;
    public Object obj;
    private Bundle data;

    public Bundle getData() {
        if (null == data) {
            data = new Bundle();
        }
        return data;
    }

    public void clear() {
        // arg3 is not reset here, and an existing Bundle is emptied rather than dropped.
        arg2 = 0;
        arg1 = 0;
        what = 0;
        obj = null;
        if (data != null) {
            data.clear();
        }
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DsPlayerStateAction{" +
                "what=" + what +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", obj=" + obj +
                ", data=" + data +
                '}';
    }
}
