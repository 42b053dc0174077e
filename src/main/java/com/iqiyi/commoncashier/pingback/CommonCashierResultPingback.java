/*
 * Records analytics events for the common cashier result page using the same two-record pattern as
 * CommonCashierPingback: a plain record via send() and a biz record via sendBiz() for each event.
 * The page name comes from this class's rpage field. Both bstp values are read from
 * CommonCashierPingback's static fields at each call, so reassigning them there changes these
 * events too.
 */
package com.iqiyi.commoncashier.pingback;

import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class CommonCashierResultPingback {

    /**
     * This is a separate field from CommonCashierPingback.rpage, so the cashier page name and the
     * result page name can be changed independently.
     */
    public static String rpage = "common_cashier_result";

    /**
     * rtime is sent under rtime in the plain record and under tm in the biz record; pay_type keeps
     * its key in both.
     */
    public static void sendResultTime(String rtime, String bzid, String pay_type) {
        PayPingbackHelper.createPingback().add("t", "30")
                .add("rpage", rpage).add("bstp", CommonCashierPingback.bstp)
                .add("rtime", rtime).add("bzid", bzid).add("pay_type", pay_type).send();
        PayPingbackHelper.createBizPingback().add("t", "30")
                .add("rpage", rpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("tm", rtime).add("bzid", bzid).add("pay_type", pay_type).sendBiz();
    }

    /**
     * The parameter order is bzid, mcnt, pay_type. QidouCashierResultPingback.sendResultError
     * takes pay_type, mcnt, bzid, so moving a call between the two classes needs the arguments
     * reordered.
     */
    public static void sendResultError(String bzid, String mcnt, String pay_type) {
        PayPingbackHelper.createPingback().add("t", "22")
                .add("rpage", rpage).add("bstp", CommonCashierPingback.bstp)
                .add("bzid", bzid).add("mcnt", mcnt).add("pay_type", pay_type).send();
        PayPingbackHelper.createBizPingback().add("t", "22")
                .add("rpage", rpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("bzid", bzid).add("ext", mcnt).add("pay_type", pay_type).sendBiz();
    }

    /**
     * block is supplied by the caller while rseat is fixed to finish; mcnt moves to ext in the biz
     * record.
     */
    public static void sendResultFinish(String mcnt, String bzid, String pay_type, String block) {
        PayPingbackHelper.createPingback().add("t", "20")
                .add("rpage", rpage).add("bstp", CommonCashierPingback.bstp)
                .add("rseat", "finish").add("mcnt", mcnt).add("block", block)
                .add("bzid", bzid).add("pay_type", pay_type).send();
        PayPingbackHelper.createBizPingback().add("t", "20")
                .add("rpage", rpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("rseat", "finish").add("ext", mcnt).add("block", block)
                .add("bzid", bzid).add("pay_type", pay_type).sendBiz();
    }

    /**
     * Sets rseat to back but sends no block, unlike CommonCashierPingback.sendBack, which sets
     * both.
     */
    public static void sendResultBack(String bzid, String pay_type) {
        PayPingbackHelper.createPingback().add("t", "20")
                .add("rpage", rpage).add("bstp", CommonCashierPingback.bstp)
                .add("rseat", "back")
                .add("bzid", bzid).add("pay_type", pay_type).send();
        PayPingbackHelper.createBizPingback().add("t", "20")
                .add("rpage", rpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("rseat", "back")
                .add("bzid", bzid).add("pay_type", pay_type).sendBiz();
    }
}
