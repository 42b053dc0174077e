/*
 * Robolectric test that creates the check box outside any layout, checks it starts unchecked and
 * that one performClick ticks it, and that a fresh IconSelectImageView already has a drawable.
 */
package org.velreren.basecore.widget.selectview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The agreement box of the login screens: starts unchecked, a tap ticks it.
 */
@RunWith(RobolectricTestRunner.class)
public class IconSelectCheckBoxTest {

    @Test
    public void tapTicksTheAgreementBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IconSelectCheckBox box = new IconSelectCheckBox(activity);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(box.isChecked());

        // Built from the context alone with no attributes, so the drawable has to come from the
        // view's own defaults.
        assertNotNull(new IconSelectImageView(activity).getDrawable());
    }
}
