/*
 * Carries a pingback as public string fields that the sender reads directly; only r, term, eid and
 * mcnt also have getters, and no field is checked or given a default.
 */
package org.velreren.video.module.deliver.exbean;

/** A click pingback (t=20) or block-show pingback (t=21), sent through MessageDelivery. */
public class ClickPingbackNewStatistics {
    public String t;
    public String rpage;
    public String block;
    public String rseat;
    public String bstp;
    public String dfp;
    public String purl;
    public String qpid;
    public String c1;
    public String position;
    public String aid;
    public String r;
    public String term;
    public String eid;
    public String mcnt;

    public String getR() {
        return r;
    }

    public String getTerm() {
        return term;
    }

    public String getEid() {
        return eid;
    }

    public String getMcnt() {
        return mcnt;
    }
}
