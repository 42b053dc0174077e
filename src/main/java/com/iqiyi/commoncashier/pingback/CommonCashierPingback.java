/*
 * Records analytics events for the common cashier page through PayPingbackHelper. Every public
 * method builds two key-value records for one event. The first comes from createPingback() and is
 * finished with send(); the second comes from createBizPingback() and is finished with sendBiz().
 * The two records carry the same event values under different keys: the biz record puts bstp under
 * "business", businessBstp under "bstp", mcnt under "ext" and rtime under "tm". The three static
 * fields are also read by the other pingback classes in this package at each call. No method keeps
 * state or returns a value, so the methods can be called in any order.
 */
package com.iqiyi.commoncashier.pingback;

import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class CommonCashierPingback {

    /**
     * Sent as rpage by every event in this class except sendLoadFail, which uses its own literal
     * page name.
     */
    public static String rpage = "common_cashier";
    /**
     * This field is not final, and CommonCashierResultPingback, QidouCashierPingback and
     * QidouCashierResultPingback read it at call time. Reassigning it therefore changes every
     * later event in all four classes, under "bstp" in plain records and "business" in biz
     * records.
     */
    public static String bstp = "55_1_2";
    /**
     * Only biz records carry this value, under their "bstp" key; plain records never include it.
     */
    public static String businessBstp = "55";

    /**
     * The e_1, e_2 and e_3 arguments become s2, s3 and s4 in both records, in that order.
     * p_paytypelist keeps the same key in both records.
     */
    public static void sendPayInfo(String pay_type, String bzid, String e_1, String e_2, String e_3, String mcnt, String p_paytypelist) {
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", rpage).add("bstp", bstp)
                .add("bzid", bzid).add("pay_type", pay_type)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .add("mcnt", mcnt).add("p_paytypelist", p_paytypelist).send();
        // Argument values match the record above one for one; only the keys for bstp and mcnt
        // differ.
        PayPingbackHelper.createBizPingback().add("t", "22").add("rpage", rpage).add("business", bstp).add("bstp", businessBstp)
                .add("bzid", bzid).add("pay_type", pay_type)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .add("ext", mcnt).add("p_paytypelist", p_paytypelist).sendBiz();

    }

    /**
     * This method takes no arguments, so neither record carries a bzid. The failure message is a
     * fixed string, sent under mcnt in the plain record and ext in the biz record.
     */
    public static void sendLoadFail() {
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", "common_cashier_loadfail").add("bstp", bstp)
                .add("mcnt", "common_cashier_loads_failed").send();
        PayPingbackHelper.createBizPingback().add("t", "22").add("rpage", "common_cashier_loadfail").add("business", bstp).add("bstp", businessBstp)
                .add("ext", "common_cashier_loads_failed").sendBiz();
    }

    /**
     * Unlike sendPayInfo, this sets both block and rseat to go_pay and sends no p_paytypelist.
     */
    public static void sendGoPay(String pay_type, String bzid, String e_1, String e_2, String e_3, String mcnt) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", rpage).add("bstp", bstp)
                .add("block", "go_pay").add("rseat", "go_pay")
                .add("bzid", bzid).add("pay_type", pay_type)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .add("mcnt", mcnt).send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", rpage).add("business", bstp).add("bstp", businessBstp)
                .add("block", "go_pay").add("rseat", "go_pay")
                .add("bzid", bzid).add("pay_type", pay_type)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .add("ext", mcnt).sendBiz();
    }

    /**
     * The caller's rseat is sent under the pay_type block. sendMorePayType uses the same block
     * with rseat fixed to more_type, so a caller passing "more_type" here would produce the same
     * block and rseat pair.
     */
    public static void sendPayTypeSelect(String rseat, String mcnt, String bzid, String p_paytypelist) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", rpage).add("bstp", bstp)
                .add("block", "pay_type").add("rseat", rseat)
                .add("bzid", bzid)
                .add("mcnt", mcnt).add("p_paytypelist", p_paytypelist).send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", rpage).add("business", bstp).add("bstp", businessBstp)
                .add("block", "pay_type").add("rseat", rseat)
                .add("bzid", bzid)
                .add("ext", mcnt).add("p_paytypelist", p_paytypelist).sendBiz();
    }

    /**
     * Takes only bzid; block and rseat are fixed, and no mcnt or pay_type is sent.
     */
    public static void sendMorePayType(String bzid) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", rpage).add("bstp", bstp)
                .add("block", "pay_type").add("rseat", "more_type")
                .add("bzid", bzid).send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", rpage).add("business", bstp).add("bstp", businessBstp)
                .add("block", "pay_type").add("rseat", "more_type")
                .add("bzid", bzid).sendBiz();
    }

    /**
     * rtime is passed through unchanged, with no unit conversion; the biz record stores it under
     * tm.
     */
    public static void sendLoadTime(String rtime, String bzid) {
        PayPingbackHelper.createPingback().add("t", "30").add("rpage", rpage).add("bstp", bstp)
                .add("rtime", rtime).add("bzid", bzid).send();
        PayPingbackHelper.createBizPingback().add("t", "30").add("rpage", rpage).add("business", bstp).add("bstp", businessBstp)
                .add("tm", rtime).add("bzid", bzid).sendBiz();
    }

    /**
     * sendGiveUp and sendContinue differ only in their rseat value, and neither sets a block.
     * sendBack, by contrast, sets both block and rseat to back.
     */
    public static void sendGiveUp(String bzid, String payId) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", rpage)
                .add("bstp", bstp).add("rseat", "giveup")
                .add("bzid", bzid).add("pay_id", payId).send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", rpage).add("business", bstp).add("bstp", businessBstp)
                .add("rseat", "giveup")
                .add("bzid", bzid).add("pay_id", payId).sendBiz();
    }

    public static void sendBack(String bzid) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", rpage)
                .add("bstp", bstp).add("rseat", "back")
                .add("block", "back").add("bzid", bzid).send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", rpage).add("business", bstp).add("bstp", businessBstp)
                .add("rseat", "back")
                .add("block", "back").add("bzid", bzid).sendBiz();
    }

    public static void sendContinue(String bzid, String payId) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", rpage)
                .add("bstp", bstp).add("rseat", "continue")
                .add("bzid", bzid).add("pay_id", payId).send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", rpage).add("business", bstp).add("bstp", businessBstp)
                .add("rseat", "continue")
                .add("bzid", bzid).add("pay_id", payId).sendBiz();
    }

    /**
     * Uses t 21 with block continue and no rseat. sendContinue instead uses t 20 with rseat
     * continue and no block.
     */
    public static void sendBlockContinue(String bzid, String payId) {
        PayPingbackHelper.createPingback().add("t", "21").add("rpage", rpage)
                .add("block", "continue").add("bstp", bstp)
                .add("bzid", bzid).add("pay_id", payId).send();
        PayPingbackHelper.createBizPingback().add("t", "21").add("rpage", rpage)
                .add("block", "continue").add("business", bstp).add("bstp", businessBstp)
                .add("bzid", bzid).add("pay_id", payId).sendBiz();
    }
}
