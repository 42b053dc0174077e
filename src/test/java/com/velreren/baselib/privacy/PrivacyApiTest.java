/*
 * Each test registers its own PrivacyConfig as PrivacyApi's listener, writes ANDROID_ID into
 * Robolectric's secure settings and reads it back through PrivacyApi.getAndroidId. The config's
 * answers select the path taken: consent given or not, main process or not, and how long a read
 * value is reused. tearDown clears the static listener so no config carries into the next test.
 */
package com.velreren.baselib.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.provider.Settings;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device ids through PrivacyApi as the app registers it (PrivacyConfig): read in the main process
 * once the user agreed, kept for the configured period, asked of the main process elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyApiTest {
    /**
     * Robolectric's application; writes through its content resolver land in the simulated secure
     * settings that the first test reads back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every privacy level gets the same period, and getAppContext always answers with the test
     * application, whatever context PrivacyApi passes in.
     */
    private static PrivacyConfig config(final boolean licensed, final boolean mainProcess, final long period) {
        return new PrivacyConfig() {
            @Override
            public long getPeriod(int privacyLevel) {
                return period;
            }

            @Override
            public boolean isLicensed() {
                return licensed;
            }

            @Override
            public boolean isMainProcess(Context context) {
                return mainProcess;
            }

            @Override
            public Context getAppContext() {
                return RuntimeEnvironment.getApplication();
            }
        };
    }

    private void setAndroidId(String id) throws InterruptedException {
        // This only changes the settings; PrivacyApi may still answer with a value it kept
        // earlier, which the second half of the first test relies on.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        // the record's time stamp must be older than a zero period
        Thread.sleep(5);
    }

    @After
    public void tearDown() {
        // The listener is static, so without this the last test's config would govern the next
        // one.
        PrivacyApi.setPrivacyListener(null);
    }

    @Test
    public void mainProcessReadsTheSystemAndKeepsTheValueForThePeriod() throws Exception {
        // A zero period makes any kept record stale after the sleep, so "id-1" is read fresh from
        // settings.
        PrivacyApi.setPrivacyListener(config(true, true, 0));
        setAndroidId("id-1");
        assertEquals("id-1", PrivacyApi.getAndroidId(context));

        // With a period of 3600 the record kept for "id-1" is still current, so the new "id-2" in
        // settings is not read.
        PrivacyApi.setPrivacyListener(config(true, true, 3600));
        setAndroidId("id-2");
        assertEquals("id-1", PrivacyApi.getAndroidId(context));
    }

    @Test
    public void withoutConsentTheSystemIsNotAsked() throws Exception {
        PrivacyApi.setPrivacyListener(config(false, true, 0));
        setAndroidId("id-3");
        // Only proves the settings value was not returned; what comes back instead is not fixed
        // here.
        assertNotEquals("id-3", PrivacyApi.getAndroidId(context));
    }

    @Test
    public void otherProcessAsksTheMainProcessProvider() throws Exception {
        // The non-main path queries this provider; without registering it under that authority the
        // remote read would not reach the settings.
        Robolectric.setupContentProvider(QiyiApiProvider.class, "com.cloud.game.app.privacy.provider");
        PrivacyApi.setPrivacyListener(config(true, false, 0));
        setAndroidId("id-remote");
        assertEquals("id-remote", PrivacyApi.getAndroidId(context));
    }

    @Test
    public void nullContextGivesEmptyValues() {
        // A null context gives "" for the id and -1 for the network type.
        assertEquals("", PrivacyApi.getAndroidId(null));
        assertEquals(-1, PrivacyApi.getNetworkType(null));
    }
}
