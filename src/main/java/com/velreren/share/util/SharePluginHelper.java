/*
 * Talks to the plugin center module to find out whether the share plugin is present and to start
 * its activities. No query is sent when ShareManager is initialized; otherwise a query with action
 * code 100 decides availability. The three public share entry points all go through dispatchShare
 * to startPluginShare, which builds the start Intent and hands it to sendPluginRequest.
 * sendShareResponse forwards a response Intent with action code 105 but without a callback.
 */
package com.velreren.share.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velreren.share.ShareStatistics;
import com.velreren.share.config.ShareManager;
import com.velreren.share.wrapper.debug.DebugLogger;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

/**
 * helper methods to handle things about share plugin
 */
public class SharePluginHelper {
    /**
     *
     * @return true if share plugin is installed .
     */
    public static boolean isSharePluginAvailable() {
        // isSharePluginEnabled holds isUninitialized(); when it is false, the method returns true
        // without querying the plugin center.
        boolean isSharePluginEnabled = ShareManager.getInstance().isUninitialized();
        if (!isSharePluginEnabled) {
            return true;
        }
        PluginCenterExBean exBean = PluginCenterExBean.obtain(100);
        exBean.packageName = "com.iqiyi.share";
        Object data = getPluginData(exBean);
        // Anything other than a Boolean true, including null or another type, counts as
        // unavailable.
        return data instanceof Boolean && (Boolean) data;
    }

    /**
     * get data from plugin center module.
     */
    private static Object getPluginData(PluginCenterExBean exBean) {
        ICommunication<PluginCenterExBean> pluginCenterModule = ModuleManager.getInstance().getPluginCenterModule();
        Context context = QyContext.getAppContext();
        // Outside the main process, the query is routed to the host process's module instead of
        // the local one.
        if (QyContext.isMainProcess(context)) {
            return pluginCenterModule.getDataFromModule(exBean);
        } else {
            return pluginCenterModule.getDataFromHostProcessModule(exBean);
        }
    }

    /**
     * start share activity in plugin with callback
     * @param context current activity
     * @param bean share data
     * @param listener listener handling share result
     */
    public static void shareWithCallback(Context context, ShareBean bean, Callback<PluginExBean> listener) {
        dispatchShare(context, bean, listener);
    }

    /**
     * start share activity in plugin.
     * @param context current activity
     * @param bean share data
     * @param listener listener handling share result
     */
    public static void shareInPluginProcess(Context context, ShareBean bean, Callback<PluginExBean> listener) {
        dispatchShare(context, bean, listener);
    }

    public static void shareFromPlugin(Context mContext, ShareBean mShareBean, Callback<PluginExBean> listener) {
        dispatchShare(mContext, mShareBean, listener);
    }

    private static void dispatchShare(Context context, ShareBean bean, Callback<PluginExBean> listener) {
        // dispatchShare checks availability and startPluginShare checks it again, so a share that
        // goes ahead queries the plugin center twice while ShareManager is uninitialized.
        if (!isSharePluginAvailable()) {
            DebugLogger.log("SharePluginUtils", "shareViaPlugin return for no available package!");
            return;
        }
        startPluginShare(context, bean, listener);
    }

    /**
     * 启动分享activity
     */
    public static void startPluginShare(Context context, ShareBean bean, Callback<PluginExBean> listener) {
        if (!isSharePluginAvailable()) {
            DebugLogger.log("SharePluginUtils", "startPluginForShare return for no available package!");
            return;
        }
        DebugLogger.log("SharePluginUtils", "startPluginForShare");
        // The Intent targets the plugin's transfer activity by explicit component and carries the
        // bean under "shareBean". The bean's rpage and block go into the statistics extras, and
        // plugin_id names the plugin package alongside the component.
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "com.iqiyi.share");
        ComponentName componentName = new ComponentName("com.iqiyi.share", "com.iqiyi.share.ShareTransferActivity");
        intent.putExtra("biz_plugin_center_statistics_from", bean.getRpage());
        intent.putExtra("biz_plugin_center_statistics_sub_from", bean.getBlock());
        intent.setComponent(componentName);
        intent.putExtra("shareBean", bean);
        sendPluginRequest(context, intent, listener);
    }

    public static void sendShareResponse(Context mContext, Intent intent) {
        // Wraps the incoming Intent as the "shareRespIntent" extra of an Intent for the plugin's
        // entry activity, with statistics taken from ShareStatistics' static fields. It always
        // sends through sendDataToModule with no callback, in whichever process it runs.
        if (!isSharePluginAvailable()) {
            DebugLogger.log("SharePluginUtils", "startPluginAPResp return for no available package!");
            return;
        }
        Intent startIntent = new Intent();
        startIntent.putExtra("plugin_id", "com.iqiyi.share");
        startIntent.setComponent(new ComponentName("com.iqiyi.share", "com.iqiyi.share.ap.ShareEntryActivity"));
        startIntent.putExtra("shareRespIntent", intent);
        startIntent.putExtra("biz_plugin_center_statistics_from", ShareStatistics.statisticsFrom);
        startIntent.putExtra("biz_plugin_center_statistics_sub_from", ShareStatistics.statisticsSubFrom);
        ICommunication<PluginCenterExBean> pluginCenterModule = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.mContext = mContext;
        bean.packageName = "com.iqiyi.share";
        bean.startIntent = startIntent;

        pluginCenterModule.sendDataToModule(bean);
    }

    /**
     * call plugin center to start share plugin activity.
     * @param context current activity
     * @param intent intent of the plugin activity to start
     * @param listener listener handle the share result
     */
    @SuppressWarnings("unchecked")
    private static void sendPluginRequest(Context context, Intent intent, Callback<PluginExBean> listener) {
        // Action code 105 carries the context and the start Intent. The listener gets the module's
        // result: directly in the main process, or through the host process elsewhere.
        PluginCenterExBean exbean = PluginCenterExBean.obtain(105);
        exbean.mContext = context;
        exbean.startIntent = intent;
        ICommunication<PluginCenterExBean> pluginCenterModule = ModuleManager.getInstance().getPluginCenterModule();
        if (QyContext.isMainProcess(context)) {
            pluginCenterModule.sendDataToModule(exbean, listener);
        } else {
            pluginCenterModule.sendDataToHostProcessModule(exbean, listener);
        }
    }
}
