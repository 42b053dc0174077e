/*
 * Recognizes short-video registry entries and opens the short-video main entrance through
 * ActivityRouter, passing the original url under reg_key. check and dispatch share
 * isShortVideoRelated, so dispatch repeats the test and does nothing for any other entry.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.router.ActivityRouter;

public class ShortVideoRouter implements IBizRouter {

    private static final String BIZ_SV_CEP_OLD = "com.iqiyi.paopao";
    private static final String BIZ_SV_CEP = "qiyiverticalplayer";
    private static final String BIZ_SV_COLLECTION = "collection";

    @Override
    public boolean check(RegistryBean settings) {
        return isShortVideoRelated(settings);
    }

    @Override
    public void dispatch(Context context, RegistryBean settings, String url, Bundle bundle) {
        if (isShortVideoRelated(settings)) {
            // A fresh Bundle is built, so the caller's bundle is not forwarded.
            Bundle args = new Bundle();
            args.putString("reg_key", url);
            ActivityRouter.getInstance().start(context, "iqiyi://router/shortvideo/main_entrance", args);
        }
    }

    /**
     * Accepts biz_id "123" with BIZ_SV_COLLECTION, or "112" with either BIZ_SV_CEP or
     * BIZ_SV_CEP_OLD. A null entry or any other pair yields false.
     */
    private boolean isShortVideoRelated(RegistryBean settings) {
        if (settings != null) {
            if ("123".equals(settings.biz_id) && BIZ_SV_COLLECTION.equals(settings.biz_plugin)) {
                return true;
            }
            if ("112".equals(settings.biz_id) && (BIZ_SV_CEP.equals(settings.biz_plugin)
                    || BIZ_SV_CEP_OLD.equals(settings.biz_plugin))) {
                return true;
            }
        }
        return false;
    }
}
