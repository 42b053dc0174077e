/*
 * Builds statistics beans and hands them to MessageDelivery: share QoS records, share-success
 * records enriched with device and network parameters, and click pingbacks. Each bean gets a dfp
 * value from the fingerprint module through getDfp. Click pingbacks go out twice: once as a bean
 * through MessageDelivery and once as a field map through PingbackMaker via sendPingbackMap. Extra
 * parameters are turned into query strings by ShareUtils.mapToQueryString and joined to the bean's
 * r1 with "&".
 */
package com.velreren.share.deliver;

import android.content.Context;

import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.device.DeviceUtils;
import com.velreren.share.ShareStatistics;
import com.velreren.share.util.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.DeviceId;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosShareStatistics;
import org.velreren.video.module.deliver.exbean.ShareSuccessQosStatistics;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Deliver tool for statistics
 */
public class ShareDeliver {
    /**
     * Send qos share statistics
     *
     * @param context   context
     * @param shareBean share bean
     */
    public static void sendShareStatistics(Context context, ShareBean shareBean) {
        // A null bean ends the call without sending anything.
        if (shareBean == null) {
            return;
        }
        DeliverQosShareStatistics deliverQosShareStatistics = new DeliverQosShareStatistics();
        deliverQosShareStatistics.setRseat(shareBean.getRseat());
        deliverQosShareStatistics.setC1(shareBean.getShareC1());
        deliverQosShareStatistics.setShrtp(shareBean.getShrtp());
        deliverQosShareStatistics.setShrtgt(shareBean.getShrtgt());
        deliverQosShareStatistics.setS2(shareBean.getShareLocation());
        deliverQosShareStatistics.setDfp(getDfp());
        // The security query string is appended after "&" to the bean's r1, so r1 "x" with query
        // string "q" becomes "x&q".
        LinkedHashMap securityParams = UrlAppendCommonParamTool.getNetworkSecurityParams(context);
        // Add security parameters
        deliverQosShareStatistics.setR1(shareBean.getR1() + "&" + ShareUtils.mapToQueryString(securityParams));
        MessageDelivery.getInstance().deliver(context, deliverQosShareStatistics);
    }

    /**
     * Get dfp id
     *
     * @return dfp
     */
    private static String getDfp() {
        // The module result is cast to String, so a non-String result would throw
        // ClassCastException, while null passes through as the dfp.
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
    }

    public static void sendShareSuccessStatistics(Context context, ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        // Callers may pass a null context, since the application context is used instead.
        if (context == null) {
            context = QyContext.getAppContext();
        }
        // HashMap gives no key-order guarantee, so parameter order in the resulting query string
        // is not fixed.
        Map<String, String> params = new HashMap<>();
        params.put("qpid", shareBean.getTvid());
        params.put("aid", shareBean.getR());
        params.put("ct", "shrback");
        params.put("st", "1");
        params.put("ntwk", NetworkUtils.getNetworkType(context));
        params.put("dfp", getDfp());
        String macAddress = QyContext.getMacAddress(context);
        params.put("mac_address", macAddress);
        params.put("android_id", QyContext.getAndroidId(context));
        params.put("imei", QyContext.getIMEI(context));
        params.put("iqid", DeviceId.getIQID(context));
        params.put("biqid", DeviceId.getBaseIQID(context));
        // Device model, URL-encoded
        params.put("model", getEncodedModel());
        params.put("rpage", shareBean.getRpage());
        params.put("block", shareBean.getBlock());
        // ext is always sent as an empty value.
        params.put("ext", "");
        // Convert to query string
        String clientParams = ShareUtils.mapToQueryString(params);
        // Security information
        String securityParams = ShareUtils.mapToQueryString(UrlAppendCommonParamTool.getNetworkSecurityParams(context));
        // Combine all parameters
        ShareSuccessQosStatistics statistics = new ShareSuccessQosStatistics();
        // r1 is joined in a fixed order: the bean's r1, then client parameters, then security
        // parameters, each separated by "&".
        statistics.setR1(shareBean.getR1() + "&" + clientParams + "&" + securityParams);
        statistics.setC1(shareBean.getShareC1());
        // rseat comes from the ShareStatistics constant here, not from the bean as in
        // sendShareStatistics.
        statistics.setRseat(ShareStatistics.RSEAT);
        statistics.setShrtp(shareBean.getShrtp());
        statistics.setShrtgt(shareBean.getShrtgt());
        statistics.setS2(shareBean.getShareLocation());
        MessageDelivery.getInstance().deliver(context, statistics);
    }

    /**
     * URLEncoder encodes a space as "+", so model "A B" becomes "A+B". If the encoding throws, the
     * error is logged and the raw model is returned.
     */
    private static String getEncodedModel() {
        String model = DeviceUtils.getMobileModel();
        try {
            model = URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.log("ShareDeliver:", e);
        }
        return model;
    }

    /**
     * Send clicked statistics
     *
     * @param context                    context
     * @param clickPingbackNewStatistics click pingback statistics
     */
    public static void sendClickPingback(Context context, ClickPingbackNewStatistics clickPingbackNewStatistics) {
        // Overwrites any dfp already on the bean. The context is used only for MessageDelivery,
        // since the PingbackMaker path takes none.
        clickPingbackNewStatistics.dfp = getDfp();
        MessageDelivery.getInstance().deliver(context, clickPingbackNewStatistics);
        // Also send through PingbackMaker
        sendPingbackMap(clickPingbackNewStatistics.t, clickPingbackNewStatistics.rpage,
                clickPingbackNewStatistics.block, clickPingbackNewStatistics.rseat, clickPingbackNewStatistics);
    }

    /**
     * Builds the bean from the five strings and delivers it with the application context, so
     * callers need no context of their own.
     */
    public static void sendClickPingbackFields(String rpage, String block, String rseat, String t, String bstp) {
        ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();
        clickPingbackNewStatistics.rpage = rpage;
        clickPingbackNewStatistics.block = block;
        clickPingbackNewStatistics.rseat = rseat;
        clickPingbackNewStatistics.t = t;
        clickPingbackNewStatistics.bstp = bstp;
        clickPingbackNewStatistics.dfp = getDfp();
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingbackNewStatistics);
        // Also send through PingbackMaker
        sendPingbackMap(clickPingbackNewStatistics.t, clickPingbackNewStatistics.rpage,
                clickPingbackNewStatistics.block, clickPingbackNewStatistics.rseat, clickPingbackNewStatistics);
    }

    /**
     * t, rPage, block and rSeat come in as arguments, while the remaining fields are read from the
     * bean. Unset bean fields go in as null values, which HashMap allows. The map is handed to
     * PingbackMaker.act and sent at once.
     */
    public static void sendPingbackMap(String t, String rPage, String block, String rSeat, ClickPingbackNewStatistics statistics) {
        Map<String, String> fields = new HashMap<>();
        fields.put("purl", statistics.purl);
        fields.put("qpid", statistics.qpid);
        fields.put("c1", statistics.c1);
        fields.put("position", statistics.position);
        fields.put("bstp", statistics.bstp);
        fields.put("aid", statistics.aid);
        fields.put("r", statistics.getR());
        fields.put("term", statistics.getTerm());
        fields.put("eid", statistics.getEid());
        // The "cxid" key carries the bean's getMcnt value.
        fields.put("cxid", statistics.getMcnt());
        PingbackMaker.act(t, rPage, block, rSeat, fields).send();
    }
}
