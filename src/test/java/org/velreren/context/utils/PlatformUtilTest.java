/*
 * Robolectric test of how PlatformUtil combines the providers given to setPlatformInfoProvider:
 * the later provider is asked first, and where it returns an empty string the earlier provider's
 * value is used. The nested Provider returns only its id and p1, and an empty string from every
 * other getter.
 */
package org.velreren.context.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformUtilTest {

    static class Provider implements PlatformUtil.PlatformInfoProvider {
        private final String id;
        private final String p1;

        Provider(String id, String p1) {
            this.id = id;
            this.p1 = p1;
        }

        @Override public String getPlatformCode(Context ctx) { return ""; }
        @Override public String getPlatformId(Context ctx) { return id; }
        @Override public String getPlatformType(Context ctx) { return ""; }
        @Override public String getPingbackP1(Context ctx) { return p1; }
        @Override public String getPingbackPlatform(Context ctx) { return ""; }
        @Override public String getBossPlatform(Context ctx) { return ""; }
        @Override public String getAgentType(Context ctx) { return ""; }
        @Override public String getAppT(Context ctx) { return ""; }
        @Override public String getPlayerId(Context ctx) { return ""; }
        @Override public String getGoogleChannelKey(Context ctx) { return ""; }
    }

    @Test
    public void laterProviderIsAskedFirstAndEarlierOneFillsItsGaps() {
        Context context = RuntimeEnvironment.getApplication();
        PlatformUtil.setPlatformInfoProvider(new Provider("02023211010000000000", "2_22_118"));
        // With one provider set, its p1 is returned as it is.
        assertEquals("2_22_118", PlatformUtil.getPingbackP1(context));

        // After the second provider is set, p1 comes from it, while the platform id, empty there,
        // still comes from the first.
        PlatformUtil.setPlatformInfoProvider(new Provider("", "9_9_9"));
        assertEquals("9_9_9", PlatformUtil.getPingbackP1(context));
        assertEquals("02023211010000000000", PlatformUtil.getPlatformId(context));
    }
}
