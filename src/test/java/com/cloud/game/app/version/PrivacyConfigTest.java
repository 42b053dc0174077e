package com.cloud.game.app.version;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreren.baselib.privacy.PrivacyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's privacy settings handed to the privacy API: without a licence, the API's guarded
 * reads are off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyConfigTest {

    @Before
    public void setUp() {
        // the app's start registers the settings; this test starts from none
        PrivacyApi.setPrivacyListener(null);
    }

    @After
    public void tearDown() {
        PrivacyApi.setPrivacyListener(null);
    }

    @Test
    public void registeredSettingsTurnTheGuardedReadsOffWithoutALicence() {
        assertTrue(PrivacyApi.isEnabled());
        PrivacyConfig.registerPrivacy();
        assertFalse(PrivacyApi.isEnabled());
    }
}
