/*
 * Routes numeric plugin biz_ids to the plugin center module. check accepts a range of ids, and
 * dispatch packs the plugin name, the url and the caller's extras into an Intent that a
 * PluginCenterExBean carries to the host process.
 */
package org.velreren.video.router.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.utils.StringUtils;

public class PluginRouter implements IBizRouter {
    @Override
    public boolean check(RegistryBean settings) {
        if (settings != null){
            int plugin = StringUtils.parseInt(settings.biz_id);
            // For example, "5" passes, "7" and "13" are excluded, "100" is out of range, and "107"
            // is accepted as a single extra id. VRAppRouter claims "13".
            if ((plugin > 0 && plugin < 100 && plugin != 7 && plugin != 13) || 107 == plugin){
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispatch(Context context, RegistryBean settings, String url, Bundle bundle) {
        if (settings == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("plugin_id", settings.biz_plugin);
        intent.putExtra("plugin_intent_jump_extra", url);
        // The caller's extras are merged after the two fixed keys, so a bundle entry with the same
        // key replaces them.
        intent.putExtras(bundle);
        ICommunication communication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean pluginBean = PluginCenterExBean.obtain(105);
        pluginBean.startIntent = intent;
        pluginBean.mContext = context;
        // The extra is added after startIntent is set and still reaches the module, because the
        // bean holds this same Intent object and is sent only afterwards.
        if (context instanceof Activity && QyContext.isPluginProcess(context)) {
            //标记从用户点击进入插件
            intent.putExtra("plugin_invoke_from_user", true);
        }
        communication.sendDataToHostProcessModule(pluginBean);
    }
}
