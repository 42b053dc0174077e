package org.velreren.android.corejar.deliver;

import org.velreren.android.pingback.Pingback;

/** A short pingback of a block and its type t (e.g. t=21 block shown). */
public class PingbackSimplified {
    private String block;
    private String t;

    public static PingbackSimplified obtain() {
        return new PingbackSimplified();
    }

    public PingbackSimplified setBlock(String block) {
        this.block = block;
        return this;
    }

    public PingbackSimplified setT(String t) {
        this.t = t;
        return this;
    }

    public void send() {
        Pingback.instantPingback().addParam("t", t).addParam("block", block).send();
    }
}
