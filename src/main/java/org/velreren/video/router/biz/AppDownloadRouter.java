/*
 * Claims registry entries whose biz_id is "6" or "10" and that AdAppJump accepts through
 * isJumpOemOrYYB. It hands dispatch to AdAppJump's jumpOemAppstoreOrYYBWithRouter.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.adapp.AdAppJump;
import org.velreren.video.router.registry.RegistryBean;

public class AppDownloadRouter implements IBizRouter {
    @Override
    public boolean check(RegistryBean settings) {
        return settings != null && ("6".equals(settings.biz_id) || "10".equals(settings.biz_id) )&& AdAppJump.getInstance().isJumpOemOrYYB(settings);
    }

    @Override
    public void dispatch(Context context, RegistryBean settings, String url, Bundle bundle) {
        // Only the context and the registry entry reach AdAppJump; the url and bundle are not
        // used.
        AdAppJump.getInstance().jumpOemAppstoreOrYYBWithRouter(context, settings);
    }
}
