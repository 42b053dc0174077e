/*
 * Runs VideoCodecInfoCtl's codec-settings request against a local MockWebServer, then checks what
 * the answer leaves in the CodecRuntimeStatus reached through DLController.getInstance() and in
 * shared preferences. setUp points OkHttpRequestHandler at the server through a system property,
 * runs the player initialisation the app runs at start, and resets the rate list. tearDown clears
 * the property and resets the list again, because that status is reached the same way by every
 * test in the JVM. fetch queues one answer, fires the request, and then pumps the main looper for
 * three seconds, so work posted there has run before the assertions read the state.
 */
package org.velreren.android.coreplayer.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.teldetix.video.http.facade.OkHttpRequestHandler;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCodecInfoCtlTest {

    /**
     * One server per test instance. setUp starts it and tearDown shuts it down, so queued answers
     * never leak into another test.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The property holds the server's root URL and is set before any request is made. The path
        // assertions below only pass if VideoCodecInfoCtl's request lands here.
        System.setProperty(OkHttpRequestHandler.BASE_URL_PROPERTY, server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        // The player init calls of the app's start.
        org.teldetix.video.a.a.PlayerNetworkInit.init();
        org.teldetix.video.d.PlayerInitializer.getInstance().setup(false, app);
        org.teldetix.video.d.PlayerInitializer.getInstance().init(app, null, new org.teldetix.video.c.PlayerInitConfig.Builder().timeout(25).loadKernel(true).build());
        // Resets the rate list to its defaults. The error-code test relies on this, expecting the
        // list to read [16, 8, 4, 128] when the answer is rejected.
        DLController.getInstance().getCodecRuntimeStatus().initRateList();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(OkHttpRequestHandler.BASE_URL_PROPERTY);
        server.shutdown();
        // Resets the list again so later tests in the same JVM do not see the rates applied here.
        DLController.getInstance().getCodecRuntimeStatus().initRateList();
    }

    /**
     * Copies each PlayerRate's rt in list order, so the string comparisons check order as well as
     * content.
     */
    private static List<Integer> rates() {
        List<Integer> rates = new ArrayList<>();
        for (PlayerRate rate : DLController.getInstance().getCodecRuntimeStatus().mRateList) {
            rates.add(rate.rt);
        }
        return rates;
    }

    private RecordedRequest fetch(String answer) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        new VideoCodecInfoCtl().getVideoCodecInfo();
        // Waits up to five seconds for the request and returns null if none arrived. Waiting here
        // first means the looper pumping below starts only after the request has gone out.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // This is a fixed three-second window rather than a wait on a condition. Every 20 ms it
        // runs whatever has been posted to the main looper, which lets callbacks that apply the
        // answer finish.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return request;
    }

    /**
     * Before fetching, a decoder reporting the video/hevc format at 1920x1080 is registered with
     * the shadow codec list, so the device appears to decode HEVC.
     */
    @Test
    public void theServersCodecSettingsAreApplied() throws Exception {
        // A device that decodes HEVC.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hevc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/hevc", 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(new int[0])
                        .build()).build());
        // The answer has code 0, hdr and widevine set to 1, one decoder entry for each of rates 16
        // and 512, and dl_res listing 16 then 512.
        RecordedRequest request = fetch("{\"code\":0,\"hdr\":1,\"widevine\":1,"
                + "\"rate\":{\"16\":[{\"bid\":500,\"codectype\":4,\"decoder\":\"hevc\",\"v_flag\":0}],"
                + "\"512\":[{\"bid\":600,\"codectype\":4,\"decoder\":\"avc\",\"v_flag\":0}]},"
                + "\"dl_res\":[16,512]}");

        // Besides the endpoint, the query must carry sdk_ctrl_v=11.9.5 with an & on both sides, so
        // it is neither the first nor the last parameter.
        assertTrue(request.getPath(), request.getPath().startsWith("/video/3.0/v_ctrl_codec?"));
        assertTrue(request.getPath(), request.getPath().contains("&sdk_ctrl_v=11.9.5&"));
        CodecRuntimeStatus status = DLController.getInstance().getCodecRuntimeStatus();
        assertEquals(1, status.hdr);
        assertEquals(1, status.widevine);
        // The answer lists rate 16 first, yet the applied list reads 512 then 16.
        assertEquals("[512, 16]", rates().toString());
        // dl_res [16, 512] is stored as each value followed by a comma, giving "16,512," with a
        // trailing comma.
        assertEquals("16,512,", status.mDownloadRate);
        // -1 is the value returned for a key that was never written. Reading 1 here therefore
        // proves the answer wrote the flag, and the error-code test uses the same default to prove
        // nothing was written.
        assertEquals(1, SharedPreferencesFactory.get(app, "spt_1080p", -1));
        assertEquals(1, SharedPreferencesFactory.get(app, "spt_h265", -1));
        // Rate 512 has only avc: the device's HEVC decoder is added for it too, after rate 16's.
        assertTrue(status.getDecoderInfo(), status.getDecoderInfo().contains(
                "{\"bid\":600,\"decoder_type\":4,\"encoder_type\":1,"));
    }

    @Test
    public void anAnswerWithAnErrorCodeChangesNothing() throws Exception {
        // A non-zero code must discard the whole answer, including its rate 512 entry.
        fetch("{\"code\":1,\"rate\":{\"512\":[{\"bid\":600,\"codectype\":4,\"decoder\":\"avc\"}]}}");

        // The list still holds the defaults that initRateList set in setUp.
        assertEquals("[16, 8, 4, 128]", rates().toString());
        assertEquals(-1, SharedPreferencesFactory.get(app, "spt_1080p", -1));
    }
}
