package org.velreren.video.module.deliver.exbean;

/** QoS record of a share's success, sent through MessageDelivery (its fields become the pingback's parameters). */
public class ShareSuccessQosStatistics {
    public String rseat;
    public String c1;
    public String shrtp;
    public String shrtgt;
    public String s2;
    public String r1;

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setShrtp(String shrtp) {
        this.shrtp = shrtp;
    }

    public void setShrtgt(String shrtgt) {
        this.shrtgt = shrtgt;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public void setR1(String r1) {
        this.r1 = r1;
    }
}
