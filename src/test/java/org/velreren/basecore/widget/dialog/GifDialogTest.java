/*
 * Shows a GifDialog built with a GIF URL, a show listener and a click listener. Showing it must
 * fire onShow, and pressing the close view must report close and dismiss the dialog. Fresco is
 * initialised before the dialog is built, and hasBeenInitialized keeps that from running twice in
 * one process.
 */
package org.velreren.basecore.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen GIF dialog: shown over the page, it reports image and close clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class GifDialogTest {

    @Test
    public void showsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity.getApplicationContext());
        }
        final List<String> events = new ArrayList<>();
        // Only the show and click paths are checked here, not whether the image at this URL loads.
        GifDialog dialog = new GifDialog.Builder(activity)
                .setGifUrl("http://127.0.0.1:9/anim.gif")
                .setGifListener(new GifDialog.SimpleGifListener() {
                    @Override
                    public void onShow(GifDialog gifDialog) {
                        events.add("show");
                    }
                })
                .setClickListener(new GifDialog.OnClickListener() {
                    @Override
                    public void onClick(View v, GifDialog gifDialog) {
                        // The listener tells the close view from any other view by id and
                        // dismisses the dialog itself, which is why the dialog is no longer
                        // showing afterwards.
                        events.add(v.getId() == org.velreren.widget.R.id.close ? "close" : "image");
                        gifDialog.dismiss();
                    }
                }).build();
        dialog.show();
        // Drains the main looper so the show listener has run before events is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("show", events.get(0));

        // The close view is looked up on the most recent dialog the Robolectric shadow recorded as
        // shown.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(org.velreren.widget.R.id.close).performClick();
        assertEquals("close", events.get(events.size() - 1));
        assertFalse(dialog.isShowing());
    }
}
