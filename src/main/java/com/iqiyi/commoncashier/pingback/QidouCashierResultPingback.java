/*
 * Records analytics events for the qidou cashier result page, sending each event as a plain record
 * through send() and a biz record through sendBiz(). The page name comes from qidouResultRpage,
 * and both bstp values are read from CommonCashierPingback's static fields at each call. The biz
 * record renames mcnt to ext and rtime to tm, while pay_type, bzid, rseat and block keep their
 * keys.
 */
package com.iqiyi.commoncashier.pingback;

import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class QidouCashierResultPingback {

    /**
     * This is separate from qidouRpage and CommonCashierResultPingback.rpage; each result class
     * reads only its own page field.
     */
    public static String qidouResultRpage = "qidou_cashier_result";

    /**
     * Arguments arrive as pay_type, mcnt, bzid, which is the reverse of
     * CommonCashierResultPingback.sendResultError, so moving a call between them needs the
     * arguments reordered.
     */
    public static void sendResultError(String pay_type, String mcnt, String bzid) {
        PayPingbackHelper.createPingback().add("t", "22")
                .add("rpage", qidouResultRpage).add("bstp", CommonCashierPingback.bstp)
                .add("pay_type", pay_type).add("mcnt", mcnt)
                .add("bzid", bzid).send();
        PayPingbackHelper.createBizPingback().add("t", "22")
                .add("rpage", qidouResultRpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("pay_type", pay_type).add("ext", mcnt)
                .add("bzid", bzid).sendBiz();
    }
    /**
     * Takes no bzid, so neither timing record carries one, unlike
     * CommonCashierResultPingback.sendResultTime.
     */
    public static void sendResultLoadTime(String pay_type, String rtime) {
        PayPingbackHelper.createPingback().add("t", "30")
                .add("rpage", qidouResultRpage).add("bstp", CommonCashierPingback.bstp)
                .add("pay_type", pay_type).add("rtime", rtime).send();
        PayPingbackHelper.createBizPingback().add("t", "30")
                .add("rpage", qidouResultRpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("pay_type", pay_type).add("tm", rtime).sendBiz();
    }

    /**
     * Sets rseat to finish with no block. sendResultBlockFinish adds a caller-supplied block but
     * takes no mcnt.
     */
    public static void sendResultFinish(String pay_type, String mcnt, String bzid) {
        PayPingbackHelper.createPingback().add("t", "20")
                .add("rpage", qidouResultRpage).add("bstp", CommonCashierPingback.bstp).add("rseat", "finish")
                .add("mcnt", mcnt).add("pay_type", pay_type)
                .add("bzid", bzid).send();
        PayPingbackHelper.createBizPingback().add("t", "20")
                .add("rpage", qidouResultRpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp).add("rseat", "finish")
                .add("ext", mcnt).add("pay_type", pay_type)
                .add("bzid", bzid).sendBiz();
    }

    /**
     * Same parameter order, keys and fixed rseat as CommonCashierResultPingback.sendResultBack;
     * only rpage differs.
     */
    public static void sendResultBack(String bzid, String pay_type) {
        PayPingbackHelper.createPingback().add("t", "20")
                .add("rpage", qidouResultRpage).add("bstp", CommonCashierPingback.bstp).add("rseat", "back")
                .add("bzid", bzid).add("pay_type", pay_type).send();
        PayPingbackHelper.createBizPingback().add("t", "20")
                .add("rpage", qidouResultRpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp).add("rseat", "back")
                .add("bzid", bzid).add("pay_type", pay_type)
                .sendBiz();
    }

    /**
     * Matches CommonCashierResultPingback.sendResultFinish without mcnt, so neither record carries
     * mcnt or ext.
     */
    public static void sendResultBlockFinish(String bzid, String pay_type, String block) {
        PayPingbackHelper.createPingback().add("t", "20")
                .add("rpage", qidouResultRpage).add("bstp", CommonCashierPingback.bstp)
                .add("rseat", "finish").add("block", block)
                .add("bzid", bzid).add("pay_type", pay_type).send();
        PayPingbackHelper.createBizPingback().add("t", "20")
                .add("rpage", qidouResultRpage).add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("rseat", "finish").add("block", block)
                .add("bzid", bzid).add("pay_type", pay_type).sendBiz();
    }
}
