/*
 * Robolectric test of VipOperationSkin: each category is registered with a JSON string of colours,
 * and a top_bg_color holding two colours split by a semicolon gives separate _start and _end
 * lookups. Text that is not JSON registers nothing, so contains is false and lookups return null.
 */
package org.velreren.video.qyskin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.qyskin.base.impl.operation.OperationSkinManager;
import org.velreren.video.qyskin.base.impl.vip.VipOperationSkin;

/**
 * VIP channel colours registered per category from the operation config.
 */
@RunWith(RobolectricTestRunner.class)
public class VipOperationSkinTest {

    @Test
    public void categoryColoursAndGradientEnds() {
        VipOperationSkin skin = new VipOperationSkin();
        skin.register("5", "{\"top_bg_color\":\"#111111;#222222\",\"title_color\":\"#333333\"}");
        skin.register("6", "{\"top_bg_color\":\"#444444\"}");
        skin.register("7", "not json");

        assertTrue(skin.contains("5"));
        assertFalse(skin.contains("7"));
        assertEquals("#222222", skin.getSkinColor("5", "top_bg_color_end"));
        assertEquals("#333333", skin.getSkinColor("5", "title_color"));
        // A single top_bg_color serves as both start and end.
        assertEquals("#444444", skin.getSkinColor("6", "top_bg_color_start"));
        assertEquals("#444444", skin.getSkinColor("6", "top_bg_color_end"));
        assertNull(skin.getSkinColor("7", "title_color"));

        // isEnable follows the shared OperationSkinManager flag, which is set back to false at the
        // end so it does not carry into other tests.
        assertFalse(skin.isEnable());
        OperationSkinManager.getInstance().setEnable(true);
        assertTrue(skin.isEnable());
        OperationSkinManager.getInstance().setEnable(false);
    }
}
