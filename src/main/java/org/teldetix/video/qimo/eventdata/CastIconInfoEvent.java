package org.teldetix.video.qimo.eventdata;

/**
 * Posted on the global event bus to the cast (DLNA) module: 101 asks for the cast icon state, 102
 * tells that the icon was clicked; from names the page.
 */
public class CastIconInfoEvent {

    private final int action;
    private final String from;

    public CastIconInfoEvent(int action, String from) {
        this.action = action;
        this.from = from;
    }

    public int getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }
}
