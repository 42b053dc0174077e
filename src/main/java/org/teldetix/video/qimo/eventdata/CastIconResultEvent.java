package org.teldetix.video.qimo.eventdata;

/**
 * The cast (DLNA) module's answer on the global event bus: the state of the cast icon and extra
 * info for showing it.
 */
public class CastIconResultEvent {

    private final int iconState;
    private final String extraInfo;

    public CastIconResultEvent(int iconState, String extraInfo) {
        this.iconState = iconState;
        this.extraInfo = extraInfo;
    }

    public int getIconState() {
        return iconState;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
