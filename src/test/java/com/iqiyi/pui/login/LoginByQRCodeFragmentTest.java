/*
 * Opens PhoneAccountActivity with action 11 and checks that LoginByQRCodeFragment shows a QR
 * bitmap fetched from PassportServer. It then has the server confirm the code for a phone and
 * waits for the app to sign in as that phone. Fresco is re-initialised in setUp with Java buffer
 * memory and restored to its defaults in tearDown, since its setup is process-wide. await polls a
 * condition for up to 250 rounds of 20 ms, pumping the main looper each round.
 */
package com.iqiyi.pui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The QR login page (account route, action 11): the code drawn by the sign-in server stand-in,
 * scanned and confirmed on another device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginByQRCodeFragmentTest {
    private static final String PHONE = "13800000061";
    private PassportServer server;
    /**
     * Kept as a field so tearDown can destroy the activity even when an assertion fails partway
     * through.
     */
    private ActivityController<PhoneAccountActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        CurrentUserHolder.logout();
        // Fresco's native memory (libimagepipeline) is not on the JVM: here its pipeline keeps the
        // fetched bytes in Java buffers (the fetch failed silently otherwise); NATIVE graphics decode the PNG.
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    @After
    public void tearDown() {
        // Null when setup failed before the activity was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CurrentUserHolder.logout();
        PassportPrefs.prefs().edit().clear().commit();
        server.stop();
        // Restores Fresco's default config so later tests do not inherit buffer memory.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 250 rounds of 20 ms, about five seconds in all. It returns silently on timeout and
     * leaves the failure to the assertions after it.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scanningTheDrawnCodeSignsIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class).putExtra("actionid", 11);
        controller = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup();
        assertTrue(controller.get().getCurrentUIPage() instanceof LoginByQRCodeFragment);
        View page = controller.get().getCurrentUIPage().getView();
        final View tip = page.findViewById(R.id.tv_qrlogin_tip);
        // The tip is expected to turn visible once the code is loaded. The bitmap cast below
        // throws if the drawable is not a BitmapDrawable.
        await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_qrlogin)).getDrawable()).getBitmap());

        // The server marks the code as scanned and confirmed for PHONE. The page is expected to
        // learn this through its own requests.
        server.confirmQrLogin(PHONE);
        // idleFor moves Robolectric's clock two seconds ahead, so delayed tasks on the main looper
        // run without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(PassportManager::isLogin);

        assertTrue(PassportManager.isLogin());
        // The signed-in user should be the phone that confirmed the code.
        assertEquals(PHONE, CurrentUserHolder.getCurrentUser().getUserPhoneNum());
    }
}
