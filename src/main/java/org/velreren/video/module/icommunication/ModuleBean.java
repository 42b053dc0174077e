package org.velreren.video.module.icommunication;

import android.os.Parcel;

/**
 * A message to a module; its action id tells the module what to do (the bits above the low 22
 * bits name the module).
 */
public class ModuleBean {
    protected int mAction;

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
    }

    /** The action: the low 22 bits of the action id. */
    public int getAction() {
        return mAction & 0x3fffff;
    }

    /** The module bits of the action id, above the low 22 bits. */
    public int getModule() {
        return mAction & ~0x3fffff;
    }
}
