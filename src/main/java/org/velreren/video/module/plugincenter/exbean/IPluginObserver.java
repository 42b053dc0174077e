package org.velreren.video.module.plugincenter.exbean;

/**
 * Watches plugin state changes; a PluginCenterExBean carries one to the plugin-center module.
 */
public interface IPluginObserver {
}
