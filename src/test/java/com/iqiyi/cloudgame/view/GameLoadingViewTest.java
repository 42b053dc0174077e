/*
 * Checks the game screen's loading overlay. With an entity that carries only a game name, show()
 * reveals the info layer with that name, keeps the loading picture hidden, and hosts a progress
 * bar whose text follows updateProgress. A second test loads both Lottie progress assets
 * synchronously and checks that each parses and lasts 100 frames. findText walks the view tree
 * depth first for a TextView with exactly the given text.
 */
package com.iqiyi.cloudgame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.iqiyi.cloudgame.CloudGameServer;
import com.iqiyi.cloudgame.R;
import com.iqiyi.cloudgame.entity.GamePlayEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The loading overlay of the game screen and its Lottie progress bar.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoadingViewTest {

    @Test
    public void withoutLoadingPicture_showsCoverAndNameAndTheProgress() {
        CloudGameServer.initFresco();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Orientation is fixed to portrait before the overlay is built.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GameLoadingView loading = new GameLoadingView(activity);
        // The entity has no loading picture set, which is why game_loading_pic is expected to be
        // GONE.
        GamePlayEntity entity = new GamePlayEntity();
        entity.setGameName("坦克大战");
        loading.setGamePlayEntity(entity);
        activity.setContentView(loading);
        // Idling runs layout and any posted work before show() is called.
        shadowOf(Looper.getMainLooper()).idle();

        loading.show();

        assertEquals(View.VISIBLE, loading.findViewById(R.id.game_info_layer).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.game_loading_pic).getVisibility());
        assertEquals("坦克大战", ((TextView) loading.findViewById(R.id.game_name)).getText().toString());
        GameLoadingBar bar = loading.findViewById(R.id.cloud_game_loading_bar);
        // Progress is a fraction: 0.5f must appear on the bar as the text 50%.
        bar.updateProgress(0.5f);
        assertNotNull(findText(bar, "50%"));
    }

    @Test
    public void progressAnimations_areValidLottieFiles() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        for (String asset : new String[]{"loading/port_loading_data.json", "loading/land_loading_data.json"}) {
            LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(activity, asset);
            // getException is null on success; its string form becomes the failure message
            // otherwise.
            assertNull(String.valueOf(result.getException()), result.getException());
            // The duration must be 100 frames within a tolerance of 1, so any value from 99 to 101
            // passes.
            assertEquals(100f, result.getValue().getDurationFrames(), 1f);
        }
    }

    private static View findText(View view, String text) {
        // contentEquals compares characters, so a spanned or builder text matches the plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no TextView in the subtree holds the exact text; hidden views are
        // searched too.
        return null;
    }
}
