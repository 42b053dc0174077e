package com.velreren.share;

import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * The share module's base: the module interface both ModuleManagers use and the IShareApi that
 * ShareModuleImpl fills. Beans that are no ShareBean are dropped.
 */
public abstract class ShareModuleBase implements ICommunication<ModuleBean>, IShareApi {

    @Override
    public void sendDataToModule(ModuleBean data) {
    }

    @Override
    public <V> void sendDataToModule(ModuleBean data, org.velreren.video.module.icommunication.Callback<V> callback) {
    }

    @Override
    public <V> V getDataFromModule(ModuleBean data) {
        return null;
    }

    public String getModuleName() {
        return "share";
    }
}
