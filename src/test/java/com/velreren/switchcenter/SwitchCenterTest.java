/*
 * Checks how the reader from SwitchCenter.getInstance resolves a name from the switchcenter
 * KvStorage store. Each name is stored under one of two prefixes: the m_ app prefix wins when its
 * value is non-empty, and the android_tech prefix is used otherwise. The same reader is queried
 * after each put with no reload step, so it reads the store's current values.
 */
package com.velreren.switchcenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iqiyi.storage.KvStorage;
import com.iqiyi.storage.KvStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwitchCenterTest {

    @Test
    public void appSwitchWinsOverTechSwitchAndMissingReadsEmpty() throws Exception {
        // The reader is a process-wide singleton: drop the one an earlier test built on its own store.
        java.lang.reflect.Field cache = SwitchCenter.class.getDeclaredField("cache");
        cache.setAccessible(true);
        // cache is static, so it is set with a null receiver; clearing it makes getInstance build
        // a new reader on the storage initialised below.
        cache.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        KvStorageManager.init(context);
        KvStorage store = KvStorageManager.getStorage("switchcenter");
        // Only the tech key exists at this point, so its value is the answer.
        store.put("switchs.android_tech.global_gray_skin", "{\"gray\":0}");

        SwitchReader reader = SwitchCenter.getInstance();
        assertEquals("{\"gray\":0}", reader.getSwitch("global_gray_skin"));

        store.put("switchs.m_qiyi_android_tech.global_gray_skin", "{\"gray\":1}");
        assertEquals("{\"gray\":1}", reader.getSwitch("global_gray_skin"));
        // An empty app value does not hide the tech one.
        store.put("switchs.m_qiyi_android_tech.global_gray_skin", "");
        assertEquals("{\"gray\":0}", reader.getSwitch("global_gray_skin"));
        // A name stored under neither prefix reads as the empty string, not null.
        assertEquals("", reader.getSwitch("absent"));
    }
}
