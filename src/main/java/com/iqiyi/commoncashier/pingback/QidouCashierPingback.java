/*
 * Records analytics events for the qidou cashier and its telephone-fee variant through
 * PayPingbackHelper. Each event is sent twice: as a plain record finished by send() and as a biz
 * record finished by sendBiz(). Most events use qidouRpage as the page name, while the
 * load-failure and telephone events use literal page strings. Both bstp values come from
 * CommonCashierPingback's static fields at each call, and the biz record renames bstp to business,
 * mcnt to ext and rtime to tm. The methods hold no state and return nothing, so they can be called
 * in any order.
 */
package com.iqiyi.commoncashier.pingback;

import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class QidouCashierPingback {

    /**
     * Read at each call only by the methods that reference it. The load-failure and telephone
     * methods use literal page names, so reassigning this field leaves their events unchanged.
     */
    public static String qidouRpage = "qidou_cashier";
    /*
    * 收银台加载失败
    * */
    public static void sendLoadFail(String bzid) {
        // Unlike CommonCashierPingback.sendLoadFail, this method takes a bzid and adds it to both
        // records. The failure message is fixed and joined with underscores.
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", "qidou_cashier_loadfail")
                .add("bstp", CommonCashierPingback.bstp)
                .add("mcnt", "qidou_cashier_loads_failed").
                add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "22").add("rpage", "qidou_cashier_loadfail")
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("ext", "qidou_cashier_loads_failed")
                .add("bzid", bzid)
                .sendBiz();
    }

    /*
    * 支付方式及第三方支付渠道
    * */
    public static void sendPayInfo(String pay_type, String bzid, String e_1, String e_2, String e_3, String mcnt, String p_paytypelist) {
        // e_1, e_2 and e_3 map to s2, s3 and s4 in both records, exactly as in
        // CommonCashierPingback.sendPayInfo; only the page name differs.
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("bzid", bzid).add("pay_type", pay_type)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .add("mcnt", mcnt).add("p_paytypelist", p_paytypelist).send();
        // The biz record keeps p_paytypelist and the s2 to s4 keys unchanged; only mcnt is
        // renamed, to ext.
        PayPingbackHelper.createBizPingback().add("t", "22").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("bzid", bzid).add("pay_type", pay_type)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .add("ext", mcnt).add("p_paytypelist", p_paytypelist).sendBiz();

    }


    /**
     * Uses the same keys as CommonCashierPingback.sendGoPay, with block and rseat both set to
     * go_pay; only rpage differs.
     */
    public static void sendGoPay(String pay_type, String bzid, String e_1, String e_2, String e_3, String mcnt) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "go_pay").add("rseat", "go_pay")
                .add("bzid", bzid).add("pay_type", pay_type)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .add("mcnt", mcnt)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "go_pay").add("rseat", "go_pay")
                .add("bzid", bzid).add("pay_type", pay_type)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .add("ext", mcnt)
                .sendBiz();
    }

    /**
     * The parameter order rseat, mcnt, bzid, p_paytypelist matches
     * CommonCashierPingback.sendPayTypeSelect, so a call can move between the two classes without
     * reordering arguments.
     */
    public static void sendPayTypeSelect(String rseat, String mcnt, String bzid, String p_paytypelist) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "pay_type").add("rseat", rseat)
                .add("mcnt", mcnt)
                .add("bzid", bzid)
                .add("p_paytypelist", p_paytypelist)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "pay_type").add("rseat", rseat)
                .add("ext", mcnt)
                .add("bzid", bzid)
                .add("p_paytypelist", p_paytypelist)
                .sendBiz();
    }

    /**
     * Works like sendPayTypeSelect with rseat fixed to MOBILEFEE, but it sends no mcnt or
     * p_paytypelist, so the biz record carries no ext either.
     */
    public static void sendMobileFeeSelect(String bzid) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "pay_type").add("rseat", "MOBILEFEE")
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "pay_type").add("rseat", "MOBILEFEE")
                .add("bzid", bzid)
                .sendBiz();
    }

    /**
     * The caller's rseat is sent under the product_display block. sendTelephoneProductDisplay
     * sends the same keys under the telephone page name.
     */
    public static void sendProductDisplay(String rseat, String bzid) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "product_display").add("rseat", rseat)
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "product_display").add("rseat", rseat)
                .add("bzid", bzid)
                .sendBiz();
    }

    /**
     * rtime is sent as given, under rtime in the plain record and tm in the biz record; no
     * pay_type is included.
     */
    public static void sendLoadTime(String rtime, String bzid) {
        PayPingbackHelper.createPingback().add("t", "30").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("rtime", rtime).add("bzid", bzid).send();
        PayPingbackHelper.createBizPingback().add("t", "30").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("tm", rtime).add("bzid", bzid).sendBiz();
    }


    /*
    * 以下是话费支付相关
    * */
    public static void sendTelephoneGoPay(String bzid, String e_1, String e_2, String e_3) {
        // This takes no pay_type or mcnt, so neither record carries them, or ext in the biz
        // record. e_1, e_2 and e_3 still map to s2, s3 and s4.
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", "qidou_cashier_telephone")
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "go_pay").add("rseat", "go_pay")
                .add("bzid", bzid)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", "qidou_cashier_telephone")
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "go_pay").add("rseat", "go_pay")
                .add("bzid", bzid)
                .add("s2", e_1).add("s3", e_2).add("s4", e_3)
                .sendBiz();

    }

    public static void sendTelephonePage(String bzid) {
        // Carries only t, the page name, the bstp values and bzid. It shares t 22 with the
        // load-failure events but uses the telephone page name rather than a loadfail one.
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", "qidou_cashier_telephone")
                .add("bstp", CommonCashierPingback.bstp)
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "22").add("rpage", "qidou_cashier_telephone")
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("bzid", bzid)
                .sendBiz();
    }

    public static void sendTelephoneLoadFail(String bzid) {
        // The fixed message here is a space-separated sentence rather than the underscore-joined
        // form in sendLoadFail. Anything that matches on this text must use the string exactly as
        // written.
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", "qidou_cashier_telephone_loadfail")
                .add("bstp", CommonCashierPingback.bstp)
                .add("mcnt", "qidou cashier of telphone loads failed")
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "22").add("rpage", "qidou_cashier_telephone_loadfail")
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("ext", "qidou cashier of telphone loads failed")
                .add("bzid", bzid)
                .sendBiz();
    }

    /**
     * Same keys and rseat handling as sendProductDisplay; only the page name differs.
     */
    public static void sendTelephoneProductDisplay(String rseat, String bzid) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", "qidou_cashier_telephone")
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "product_display").add("rseat", rseat)
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", "qidou_cashier_telephone")
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "product_display").add("rseat", rseat)
                .add("bzid", bzid)
                .sendBiz();
    }

    public static void sendTelephoneLoadTime(String rtime, String bzid) {
        // The page name is the telephone literal, not qidouRpage, so the timing events here and in
        // sendLoadTime are told apart only by rpage.
        PayPingbackHelper.createPingback().add("t", "30").add("rpage", "qidou_cashier_telephone")
                .add("bstp", CommonCashierPingback.bstp)
                .add("rtime", rtime)
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "30").add("rpage", "qidou_cashier_telephone")
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("tm", rtime).add("bzid", bzid)
                .sendBiz();
    }

    /**
     * The plain record uses t 21 while the biz record uses t 22, so the two records for this event
     * carry different t values. Neither record sets an rseat.
     */
    public static void sendRealNameCheck(String bzid) {
        PayPingbackHelper.createPingback().add("t", "21").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "realnamecheck")
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "22").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "realnamecheck")
                .add("bzid", bzid)
                .sendBiz();
    }

    /**
     * Same block as sendRealNameCheck, but with rseat continue and t 20 in both records.
     */
    public static void sendRealNameContinue(String bzid) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "realnamecheck").add("rseat", "continue")
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "realnamecheck").add("rseat", "continue")
                .add("bzid", bzid)
                .sendBiz();
    }

    /**
     * Mirrors sendRealNameCheck with block replenishcheck, including the different t values in the
     * plain and biz records.
     */
    public static void sendReplenishCheck(String bzid) {
        PayPingbackHelper.createPingback().add("t", "21").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "replenishcheck")
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "22").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "replenishcheck")
                .add("bzid", bzid)
                .sendBiz();
    }

    /**
     * Mirrors sendRealNameContinue with block replenishcheck, and t 20 in both records.
     */
    public static void sendReplenishContinue(String bzid) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", qidouRpage)
                .add("bstp", CommonCashierPingback.bstp)
                .add("block", "replenishcheck").add("rseat", "continue")
                .add("bzid", bzid)
                .send();
        PayPingbackHelper.createBizPingback().add("t", "20").add("rpage", qidouRpage)
                .add("business", CommonCashierPingback.bstp).add("bstp", CommonCashierPingback.businessBstp)
                .add("block", "replenishcheck").add("rseat", "continue")
                .add("bzid", bzid)
                .sendBiz();
    }
}
