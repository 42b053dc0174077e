/*
 * Claims registry entries with biz_id "117" and forwards the url to the plugin center module in a
 * PluginCenterExBean that is sent to the host process.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.registry.RegistryBean;

public class PluginCenterRouter implements IBizRouter {
    @Override
    public boolean check(RegistryBean settings) {
        // Only biz_id is checked here; PluginRouter, by contrast, copies biz_plugin into its
        // intent.
        return settings!=null && "117".equals(settings.biz_id);
    }

    @Override
    public void dispatch(Context context, RegistryBean settings, String url, Bundle bundle) {
        ICommunication pluginCenterModule = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean pluginBean = PluginCenterExBean.obtain(127);
        pluginBean.mContext = context;
        // The url travels in sValue1, and the caller's bundle is dropped.
        pluginBean.sValue1 = url;
        pluginCenterModule.sendDataToHostProcessModule(pluginBean);
    }
}
