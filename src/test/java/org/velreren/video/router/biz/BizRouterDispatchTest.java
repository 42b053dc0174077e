package org.velreren.video.router.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.router.ActivityRouter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizRouterDispatchTest {

    static class Recorder implements ICommunication<ModuleBean> {
        final List<ModuleBean> beans = new ArrayList<>();

        @Override
        public void sendDataToModule(ModuleBean bean) {
            beans.add(bean);
        }
    }

    @Test
    public void registryJsonReachesTheBusinessRouterOfItsBizId() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder pay = new Recorder();
        Recorder pluginCenter = new Recorder();
        ModuleManager.getInstance().registerModule(ModuleManager.PAY, pay);
        ModuleManager.getInstance().registerModule(ModuleManager.PLUGIN_CENTER, pluginCenter);
        ActivityRouter router = ActivityRouter.getInstance();

        String payJson = "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyipay\",\"biz_params\":{\"biz_sub_id\":\"1\"}}";
        assertTrue(router.start(context, payJson));
        assertEquals(1, pay.beans.size());
        assertEquals(113, pay.beans.get(0).getAction());
        assertEquals(payJson, ((PayExBean) pay.beans.get(0)).url);

        String centerJson = "{\"biz_id\":\"117\",\"biz_plugin\":\"any\"}";
        assertTrue(router.start(context, centerJson));
        assertEquals(127, pluginCenter.beans.get(0).getAction());
        assertEquals(centerJson, ((PluginCenterExBean) pluginCenter.beans.get(0)).sValue1);

        // Plugin ids 1-99 go to the plugin centre as a start request (105) with the plugin id.
        assertTrue(router.start(context, "{\"biz_id\":\"8\",\"biz_plugin\":\"com.example.plugin\"}"));
        PluginCenterExBean start = (PluginCenterExBean) pluginCenter.beans.get(1);
        assertEquals(105, start.getAction());
        assertEquals("com.example.plugin", start.startIntent.getStringExtra("plugin_id"));

        // 101 with the wallet plugin matches no router and no page.
        assertFalse(router.start(context, "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyiwallet\"}"));
        assertEquals(1, pay.beans.size());
    }
}
