/*
 * Taps a BreathMenuView ten times through performClick and counts the listener calls. Each tap
 * reaches onMenuClick, and the tenth tap fires onSecretClick and onSecretRelease exactly once
 * each. The image library is initialised before the view is built.
 */
package com.iqiyi.cloudgame.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.iqiyi.cloudgame.CloudGameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The breathing menu button: each tap opens the menu, ten taps within 20 s fire the hidden action.
 */
@RunWith(RobolectricTestRunner.class)
public class BreathMenuViewTest {
    private int menuClicks;
    private int secretClicks;
    private int secretReleases;

    @Test
    public void tenTaps_fireTheSecretOnce() {
        CloudGameServer.initFresco();
        Activity activity = Robolectric.setupActivity(Activity.class);
        BreathMenuView menu = new BreathMenuView(activity);
        menu.setOnMenuClickListener(new BreathMenuView.MenuClickListener() {
            @Override
            public void onMenuClick() {
                menuClicks++;
            }

            @Override
            public void onSecretClick() {
                secretClicks++;
            }

            @Override
            public void onSecretRelease() {
                secretReleases++;
            }
        });

        // Nine taps must not fire the secret action; only the next tap brings the count to ten.
        // All ten taps run far inside 20 s of real time, so the time window does not affect the
        // outcome.
        for (int i = 0; i < 9; i++) {
            menu.performClick();
        }
        assertEquals(0, secretClicks);
        menu.performClick();

        assertEquals(10, menuClicks);
        assertEquals(1, secretClicks);
        assertEquals(1, secretReleases);
    }
}
