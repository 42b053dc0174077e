/*
 * Registers the cloud game routes. initRouterTable maps each router URI to the class name it
 * opens, and initMappingTable maps short keys onto those URIs, so a key resolves to a class in two
 * lookups.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializerQYCloudGame implements IRouterTableInitializer {
    @Override
    public void initRouterTable(Map<String, String> m) {
        m.put("iqiyi://router/qiyicloudgame/gameplay", "com.iqiyi.cloudgame.activity.GamePlayActivity");
        m.put("iqiyi://router/qiyicloudgame/gamequeue", "com.iqiyi.cloudgame.activity.GameQueueActivity");
        m.put("iqiyi://router/qiyicloudgame/main_entrance", "com.velreren.video.cloudgame.app.CloudGameInstaller");
    }

    @Override
    public void initMappingTable(Map<String, String> m) {
        // Both 124_201 and 124_202 lead to the same gameplay URI; a later put with an existing key
        // would replace the earlier value.
        m.put("124_201", "iqiyi://router/qiyicloudgame/gameplay");//云游戏播放页
        m.put("124_202", "iqiyi://router/qiyicloudgame/gameplay");
        m.put("124_200", "iqiyi://router/qiyicloudgame/gamequeue");//云游戏排队页面
        m.put("124_1", "iqiyi://router/qiyicloudgame/main_entrance");
    }
}
