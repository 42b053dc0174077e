/*
 * One parsed registry request as flat strings. Each field starts as "", so a missing biz_sub_id
 * makes the registry id "100_" for biz_id "100".
 */
package org.velreren.video.router.registry;

/**
 * A registry request: {"biz_id":..,"biz_plugin":..,"biz_params":{"biz_sub_id":..,"biz_params":..,
 * "biz_dynamic_params":..,"biz_extend_params":..,"biz_statistics":..}}.
 */
public class RegistryBean {
    public String biz_id = "";
    public String biz_plugin = "";
    public String biz_sub_id = "";
    public String biz_params = "";
    public String biz_dynamic_params = "";
    public String biz_extend_params = "";
    public String biz_statistics = "";
}
