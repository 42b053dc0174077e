/*
 * Registers the privacy content provider under its authority and writes a string and an int with
 * SharedPreferencesFactory. It then reads them back through
 * SharedPreferencesFactoryCable.mainProcess(). Stored keys must return their values and missing
 * keys must return the default passed in, for both strings and ints.
 */
package org.velreren.basecore.ipc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Another process reads the main process's preferences through the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesFactoryCableTest {

    @Test
    public void readsStoredValuesAndFallsBackToDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is registered under this authority before any mainProcess() read goes
        // through it.
        Robolectric.setupContentProvider(QiyiApiProvider.class, "com.cloud.game.app.privacy.provider");
        SharedPreferencesFactory.set(context, "ad_store", "vivo");
        SharedPreferencesFactory.set(context, "ad_way", 3);

        assertEquals("vivo", SharedPreferencesFactoryCable.mainProcess().get("ad_store", "none"));
        assertEquals(3, SharedPreferencesFactoryCable.mainProcess().get("ad_way", 0));
        // A missing key containing a space and an ampersand must still come back as the given
        // default.
        assertEquals("none", SharedPreferencesFactoryCable.mainProcess().get("missing key&x", "none"));
        // The int default passes through unchanged for a key that was never written.
        assertEquals(7, SharedPreferencesFactoryCable.mainProcess().get("missing", 7));
    }
}
