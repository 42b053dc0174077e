package org.velreren.video.router.router;

import java.util.Map;

/**
 * Fills ActivityRouter's tables: route URL -> activity class name, and registry id
 * (biz_id_biz_sub_id) -> route URL.
 */
public interface IRouterTableInitializer {

    void initRouterTable(Map<String, String> routerTable);

    void initMappingTable(Map<String, String> mappingTable);
}
