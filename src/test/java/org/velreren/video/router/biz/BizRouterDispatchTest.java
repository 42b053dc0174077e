/*
 * Checks that registry JSON strings given to ActivityRouter.start reach the module or page chosen
 * by their biz_id and biz_plugin. Recorder objects are registered on the ModuleManager singleton
 * under the pay, plugin-centre and finance keys. The tests then read the recorded beans' action
 * codes and payload fields. Other routes are checked through the shadow package manager and the
 * shadow application's started-activity queue.
 */
package org.velreren.video.router.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.iqiyi.pay.finance.bean.FinanceExBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.router.ActivityRouter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizRouterDispatchTest {

    /**
     * Records every bean it is sent, in arrival order, and does nothing else. The tests can
     * therefore count the calls and inspect each action code and payload by index.
     */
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
        // Registering the recorders under these keys makes the router's dispatch for pay and
        // plugin-centre requests land in the two lists.
        ModuleManager.getInstance().registerModule(ModuleManager.PAY, pay);
        ModuleManager.getInstance().registerModule(ModuleManager.PLUGIN_CENTER, pluginCenter);
        ActivityRouter router = ActivityRouter.getInstance();

        String payJson = "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyipay\",\"biz_params\":{\"biz_sub_id\":\"1\"}}";
        assertTrue(router.start(context, payJson));
        assertEquals(1, pay.beans.size());
        // biz_id 101 with plugin qiyipay is sent to pay as action 113, with the full JSON as the
        // bean's url.
        assertEquals(113, pay.beans.get(0).getAction());
        assertEquals(payJson, ((PayExBean) pay.beans.get(0)).url);

        String centerJson = "{\"biz_id\":\"117\",\"biz_plugin\":\"any\"}";
        assertTrue(router.start(context, centerJson));
        // biz_id 117 goes to the plugin centre as action 127 whatever the plugin name ("any"
        // here), with the JSON in sValue1.
        assertEquals(127, pluginCenter.beans.get(0).getAction());
        assertEquals(centerJson, ((PluginCenterExBean) pluginCenter.beans.get(0)).sValue1);

        // Plugin ids 1-99 go to the plugin centre as a start request (105) with the plugin id.
        assertTrue(router.start(context, "{\"biz_id\":\"8\",\"biz_plugin\":\"com.example.plugin\"}"));
        // Index 1, because index 0 still holds the 117 request recorded above.
        PluginCenterExBean start = (PluginCenterExBean) pluginCenter.beans.get(1);
        assertEquals(105, start.getAction());
        assertEquals("com.example.plugin", start.startIntent.getStringExtra("plugin_id"));

        // 101 with the wallet plugin matches no router and no page.
        assertFalse(router.start(context, "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyiwallet\"}"));
        // The pay count is still 1, so the wallet registry under 101 was neither routed nor
        // forwarded to pay.
        assertEquals(1, pay.beans.size());
    }

    @Test
    public void walletVrAppAndShortVideoRegistriesReachTheirTargets() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityRouter router = ActivityRouter.getInstance();
        Recorder finance = new Recorder();
        ModuleManager.getInstance().registerModule(ModuleManager.FINANCE, finance);

        String walletJson = "{\"biz_id\":\"104\",\"biz_plugin\":\"qiyiwallet\"}";
        assertTrue(router.start(app, walletJson));
        // biz_id 104 with qiyiwallet goes to the finance module as action 1000, carrying the JSON
        // as url.
        assertEquals(1000, finance.beans.get(0).getAction());
        assertEquals(walletJson, ((FinanceExBean) finance.beans.get(0)).url);

        // Biz 13 opens the VR app's launcher page when the VR app is installed.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Installs a fake package that has a ".Home" activity with a MAIN/LAUNCHER filter. This
        // gives the router a launcher activity to resolve for that package name.
        PackageInfo vr = new PackageInfo();
        vr.packageName = "com.iqiyi.ivrcinema.cb";
        vr.applicationInfo = new ApplicationInfo();
        vr.applicationInfo.packageName = vr.packageName;
        pm.installPackage(vr);
        ComponentName home = new ComponentName(vr.packageName, vr.packageName + ".Home");
        pm.addActivityIfNotPresent(home);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(home, launcher);
        assertTrue(router.start(app, "{\"biz_id\":\"13\",\"biz_plugin\":\"vr\"}"));
        assertEquals(home, shadowOf(app).getNextStartedActivity().getComponent());

        // Short video is taken by its router, whose page this app does not have: nothing opens.
        assertTrue(router.start(app, "{\"biz_id\":\"112\",\"biz_plugin\":\"qiyiverticalplayer\"}"));
        // start still answers true, yet the started-activity queue is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
