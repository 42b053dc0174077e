/*
 * Drives the split-install confirmation activity through intents that carry a session id, a byte
 * count and module names, then reads back the prompt text, the activity result and whether it
 * finishes. Confirming sets RESULT_OK and leaves the session uncancellable through the remote
 * service. Cancelling sets RESULT_CANCELED. An empty module list closes the activity during
 * create.
 */
package com.iqiyi.android.qigsaw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.android.qigsaw.core.splitinstall.SplitInstallManager2;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultObtainUserConfirmationDialogTest {

    /**
     * Builds the explicit intent the dialog expects, with a one-element module list so the prompt
     * is shown.
     */
    private static Intent request(int sessionId, long bytes) {
        return new Intent(RuntimeEnvironment.getApplication(), DefaultObtainUserConfirmationDialog.class)
                .putExtra("sessionId", sessionId)
                .putExtra("realTotalBytesNeedToDownload", bytes)
                .putStringArrayListExtra("moduleNames", new ArrayList<>(Collections.singletonList("yungame")));
    }

    @Test
    public void showsTheSizeAndConfirmsOnce() {
        DefaultObtainUserConfirmationDialog dialog = Robolectric.buildActivity(
                DefaultObtainUserConfirmationDialog.class, request(7, 5242880L)).setup().get();
        TextView prompt = dialog.findViewById(R.id.user_conformation_tv);
        // 5242880 bytes is 5 × 1048576, which is shown with two decimals as 5.00 MB.
        assertEquals("此功能需要下载5.00 MB，是否立即下载？", prompt.getText().toString());

        dialog.findViewById(R.id.user_confirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The session is confirmed; a later cancel of it is refused.
        assertFalse(SplitInstallManager2.getRemoteService().cancelInstall(7));
    }

    @Test
    public void cancelReportsCanceledAndMissingExtrasCloseAtOnce() {
        DefaultObtainUserConfirmationDialog dialog = Robolectric.buildActivity(
                DefaultObtainUserConfirmationDialog.class, request(8, 524288L)).setup().get();
        // 524288 bytes is half of 1048576, and it is shown as .50 with no leading zero.
        assertEquals("此功能需要下载.50 MB，是否立即下载？",
                ((TextView) dialog.findViewById(R.id.user_conformation_tv)).getText().toString());
        dialog.findViewById(R.id.user_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

        // Same session data but an empty module list; only create() is run, because the activity
        // is already finishing after it.
        Intent noModules = request(9, 100L).putStringArrayListExtra("moduleNames", new ArrayList<String>());
        DefaultObtainUserConfirmationDialog empty = Robolectric.buildActivity(
                DefaultObtainUserConfirmationDialog.class, noModules).create().get();
        assertTrue(empty.isFinishing());
    }
}
