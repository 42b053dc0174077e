/*
 * Drives MsgDialogActivity through its static show entry with a JSON body and checks how it reacts
 * to the nested biz_sub_id. With id 156 it shows an OfflineDialog fragment and stays open until
 * that dialog's positive button is pressed. With id 1 it finishes without adding any fragment.
 * open builds the activity from the intent that show queues on the application and idles the main
 * looper before returning it.
 */
package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.iqiyi.pui.dialog.OfflineDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server message dialogs: "logged out elsewhere" (156) and any other id.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgDialogActivityTest {

    private MsgDialogActivity open(String body) {
        Application app = RuntimeEnvironment.getApplication();
        MsgDialogActivity.show(app, body);
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() runs the activity through create, start and resume with the queued intent, so it
        // reads the same extras a real launch would give it.
        MsgDialogActivity activity = Robolectric.buildActivity(MsgDialogActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void offlineMessageShowsUntilItsButtonCloses() {
        // biz_params is nested twice: the outer object carries biz_sub_id and the inner one holds
        // the message fields the offline dialog displays.
        MsgDialogActivity activity = open("{\"biz_params\":{\"biz_sub_id\":156,\"biz_params\":"
                + "{\"msg\":\"You were logged out on this phone\",\"msg_highlight\":\"logged out\",\"sub_msg\":\"\",\"link_url\":\"\",\"msg_type\":1}}}");
        // The dialog is looked up by its fragment tag; the cast expects that tag to hold an
        // OfflineDialog.
        OfflineDialog dialog = (OfflineDialog) activity.getSupportFragmentManager().findFragmentByTag("OfflineDialog");
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        assertTrue(shown.isShowing());

        // Pressing the positive button is what ends the flow; once the looper drains, the activity
        // must be finishing.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherMessagesCloseAtOnce() {
        // An empty inner biz_params is enough because id 1 must produce no dialog at all.
        MsgDialogActivity activity = open("{\"biz_params\":{\"biz_sub_id\":1,\"biz_params\":{}}}");
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }
}
